/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), with only the members that
 * PurchaseManager calls. It answers as the store would, computed from what it is asked, always on
 * the main thread, and unpaid: a purchase flow is cancelled unless a test's own call sets
 * nextFlowPaid. A test may also set serviceAvailable to false to reach the failure paths.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONObject
import java.util.UUID

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

/** A purchase is its own JSON; every field is read from originalJson. */
class Purchase(val originalJson: String) {
    private fun json() = JSONObject(originalJson)
    val orderId: String get() = json().optString("orderId")
    val purchaseToken: String get() = json().optString("purchaseToken")
    val packageName: String get() = json().optString("packageName")
    val products: List<String> get() = listOf(json().optString("productId"))
    val purchaseState: Int get() = json().optInt("purchaseState")
    val isAcknowledged: Boolean get() = json().optBoolean("acknowledged")

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class ProductDetails(
    val productId: String,
    val productType: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
) {
    class SubscriptionOfferDetails(val offerToken: String)
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(id: String) = apply { productId = id }
            fun setProductType(type: String) = apply { productType = type }
            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productList = listOf<Product>()
        fun setProductList(list: List<Product>) = apply { productList = list }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams(val productType: String) {
    class Builder {
        private var productType = ""
        fun setProductType(type: String) = apply { productType = type }
        fun build() = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

/** Token-only params of consumeAsync. */
class ConsumeParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

/** Token-only params of acknowledgePurchase. */
class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(details: ProductDetails) = apply { productDetails = details }
            fun setOfferToken(token: String) = apply { offerToken = token }
            fun build() = ProductDetailsParams(productDetails!!, offerToken)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(params: List<ProductDetailsParams>) = apply { list = params }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(
    private val context: Context,
    private val purchasesUpdatedListener: PurchasesUpdatedListener
) {
    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing here, while in the library this call turns on support for pending
         * purchases.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(context.applicationContext, listener!!)
    }

    var isReady = false
        private set
    private val main = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        main.post {
            isReady = serviceAvailable
            listener.onBillingSetupFinished(
                if (isReady) BillingResult(BillingResponseCode.OK)
                else BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Billing service unavailable")
            )
        }
    }

    /**
     * Answers OK for any feature, while the library answers FEATURE_NOT_SUPPORTED when the store
     * lacks the feature.
     */
    fun isFeatureSupported(feature: String) = BillingResult(BillingResponseCode.OK)

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        Log.i(TAG, "queryProductDetails " + params.productList.joinToString { it.productId + ":" + it.productType })
        val badType = params.productList.any { it.productType != ProductType.INAPP && it.productType != ProductType.SUBS }
        val result = when {
            !isReady -> BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected")
            badType -> BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Invalid product type")
            else -> BillingResult(BillingResponseCode.OK)
        }
        val details = if (result.responseCode != BillingResponseCode.OK) emptyList() else params.productList.map {
            val offers = if (it.productType == ProductType.SUBS) listOf(ProductDetails.SubscriptionOfferDetails("offer-" + it.productId)) else null
            ProductDetails(it.productId, it.productType, offers)
        }
        main.post { listener.onProductDetailsResponse(result, details) }
    }

    /**
     * Answers OK without checking isReady, while the library answers SERVICE_DISCONNECTED before a
     * connection is set up. acknowledgePurchase and consumeAsync below skip that check too.
     */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val list = owned.filter { it.first == params.productType }.map { it.second }
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), list) }
    }

    /**
     * Ignores the activity and shows no purchase screen, and returns OK even when not connected.
     * The library opens the store's purchase UI over the activity and returns SERVICE_DISCONNECTED
     * before setup.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val details = params.productDetailsParamsList.first().productDetails
        val paid = nextFlowPaid
        nextFlowPaid = false
        main.post {
            if (!paid) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null)
            } else {
                val json = JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("packageName", context.packageName).put("productId", details.productId)
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", false)
                val purchase = Purchase(json.toString())
                owned.add(details.productType to purchase)
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val index = owned.indexOfFirst { it.second.purchaseToken == params.purchaseToken }
        if (index >= 0) {
            val (type, purchase) = owned[index]
            owned[index] = type to Purchase(JSONObject(purchase.originalJson).put("acknowledged", true).toString())
        }
        main.post { listener.onAcknowledgePurchaseResponse(ownedResult(index)) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val index = owned.indexOfFirst { it.second.purchaseToken == params.purchaseToken }
        if (index >= 0) owned.removeAt(index)
        main.post { listener.onConsumeResponse(ownedResult(index), params.purchaseToken) }
    }

    private fun ownedResult(index: Int) =
        if (index >= 0) BillingResult(BillingResponseCode.OK) else BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned")

    companion object {
        private const val TAG = "BillingClient"

        /** Set only by a test: the service answers unavailable to every connection. */
        @JvmField var serviceAvailable = true

        /** Set only by a test: the next purchase flow is paid. */
        @JvmField var nextFlowPaid = false

        /** The purchases this device owns, with their product type. */
        @JvmField val owned = mutableListOf<Pair<String, Purchase>>()

        @JvmStatic fun newBuilder(context: Context) = Builder(context)
    }
}
