/*
 * Keeps the in-app purchase configuration in memory, in SharedPrefs under
 * "sp_iap_purchase_config_data", and in a bundled asset that is used when neither of the other two
 * holds products. requestConfig fetches from the server at most once per day unless forceRefresh
 * is set. A successful response is cached, persisted and sent to listeners, and the fetch time is
 * recorded. processPurchaseConfig then splits the product ids into in-app and subscription batches
 * and queries PurchaseManager for each. Once both batches answer, it persists the configuration
 * and notifies listeners a second time.
 */
package app.billing

import android.content.Context

import app.api.ApiUrlBuilder
import app.assets.AssetReader
import app.network.RequestInfo
import app.network.RequestManager
import app.purchase.PurchaseConfigResponse
import app.purchase.PurchaseProduct
import prefs.SharedPrefs
import z8.ServerResponse

import com.android.billingclient.api.BillingClient
import com.blankj.utilcode.util.GsonUtils

object PurchaseConfigManager {
    private var cachedConfig: PurchaseConfigResponse? = null
    private var forceRefresh: Boolean = false
    /**
     * Each callback receives the configuration when a server response replaces it, and again when
     * the product detail queries finish.
     */
    var listeners = ArrayList<(PurchaseConfigResponse) -> Unit>()
    /**
     * Set when a request is sent and cleared in onConfigResponse on a code 0 response with data;
     * requestConfig checks it so that it does not send a second request.
     */
    private var refreshing: Boolean = false

    private val pendingListeners = ArrayList<Any>()

    private fun onConfigResponse(response: ServerResponse) {
        // Responses with a nonzero code or no data change nothing: the cache, the stored copy and
        // the fetch time stay as they were.
        if (response.code == 0 && response.data != null) {
            refreshing = false
            val config = response.data as PurchaseConfigResponse

            cachedConfig = config
            SharedPrefs.putData("sp_iap_purchase_config_data", config, true)
            notifyListeners(config)
            // Runs after the new config is cached because processPurchaseConfig reads it back
            // through getConfig.
            processPurchaseConfig()
            saveLastFetchTime()
        }
    }

    private fun readDefaultConfig(): PurchaseConfigResponse {
        val json = AssetReader.readText(PurchaseManager.application, "iap_purchase_config.json")
        if (json.isEmpty()) {
            throw RuntimeException("DefaultPurchaseConfig is null,please init!!!")
        }
        // A parse failure gives an empty PurchaseConfigResponse; only an empty asset throws.
        runCatching {
            return GsonUtils.fromJson(json, PurchaseConfigResponse::class.java)
        }
        return PurchaseConfigResponse()
    }

    fun getConfig(): PurchaseConfigResponse {
        val current = cachedConfig
        if (current != null) {
            return current
        }
        val cfg = SharedPrefs.getData(
            "sp_iap_purchase_config_data",
            PurchaseConfigResponse(),
            PurchaseConfigResponse::class.java
        )
        // A stored copy counts only if its uiConfig primary section lists products, and the
        // default passed above lists none. The asset result is never cached, so the asset is read
        // again on every call until a usable copy exists.
        if (cfg.uiConfig.primarySection.products.isNotEmpty()) {
            cachedConfig = cfg
            return cfg
        }
        return readDefaultConfig()
    }

    private fun getLastFetchTime(): Long {
        return SharedPrefs.getLong(PrefKeys.configFetchTimeKey(), 0L)
    }

    private fun notifyListeners(config: PurchaseConfigResponse) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next()(config)
        }
    }

    fun processPurchaseConfig() {
        val config = getConfig()
        // Merges all seven product lists, so the same product can appear more than once.
        val productIds = ArrayList<PurchaseProduct>()
        productIds.addAll(config.openConfig.primarySection.products)
        productIds.addAll(config.openConfig.extraSection.products)
        productIds.addAll(config.openConfig.secondarySection.products)
        productIds.addAll(config.uiConfig.primarySection.products)
        productIds.addAll(config.uiConfig.extraSection.products)
        productIds.addAll(config.uiConfig.secondarySection.products)
        productIds.addAll(config.localConfig.products)

        val firstBatchIds = ArrayList<String>()
        val firstIterator = productIds.iterator()
        while (firstIterator.hasNext()) {
            val product = firstIterator.next()
            // Ids are deduplicated within a batch, so a product listed in both openConfig and
            // uiConfig is queried only once.
            if (product.productType == BillingClient.ProductType.INAPP && product.productId !in firstBatchIds) {
                firstBatchIds.add(product.productId)
            }
        }
        val secondBatchIds = ArrayList<String>()
        val secondIterator = productIds.iterator()
        while (secondIterator.hasNext()) {
            val product = secondIterator.next()
            if (product.productType == BillingClient.ProductType.SUBS && product.productId !in secondBatchIds) {
                secondBatchIds.add(product.productId)
            }
        }

        // An empty batch counts as finished, so the other batch's callback alone saves and
        // notifies. If both batches are empty, no query runs and nothing is notified.
        var firstBatchDone = firstBatchIds.isEmpty()
        var secondBatchDone = false
        if (firstBatchIds.isNotEmpty()) {
            PurchaseManager.queryProductDetailsWithRetry(firstBatchIds, BillingClient.ProductType.INAPP, 0, 0, object : PurchaseManager.ResponseCallback {
                // Runs whatever responseCode comes back, so a failed query still marks its batch
                // finished.
                override fun onResponse(responseCode: Int, debugMessage: String) {
                    cachedConfig = config
                    firstBatchDone = true
                    if (secondBatchDone) {
                        SharedPrefs.putData("sp_iap_purchase_config_data", config, true)
                        notifyListeners(config)
                    }
                }
            })
        } else {
            firstBatchDone = true
        }
        if (secondBatchIds.isNotEmpty()) {
            PurchaseManager.queryProductDetailsWithRetry(secondBatchIds, BillingClient.ProductType.SUBS, 0, 0, object : PurchaseManager.ResponseCallback {
                override fun onResponse(responseCode: Int, debugMessage: String) {
                    cachedConfig = config
                    secondBatchDone = true
                    if (firstBatchDone) {
                        SharedPrefs.putData("sp_iap_purchase_config_data", config, true)
                        notifyListeners(config)
                    }
                }
            })
        } else {
            secondBatchDone = true
        }
    }

    private fun saveLastFetchTime() {
        SharedPrefs.putLong(PrefKeys.configFetchTimeKey(), System.currentTimeMillis())
    }

    fun shouldRefresh(): Boolean {
        return when {
            forceRefresh -> true
            // 86400000 ms is 24 hours. A fetch 23 hours ago gives 82800000, which is inside the
            // window, so this returns false. A missing time reads as 0, so a refresh is due.
            System.currentTimeMillis() - getLastFetchTime() <= 86400000L -> false
            else -> true
        }
    }

    fun requestConfig(context: Context) {
        if (shouldRefresh()) {
            // This is checked only once a refresh is due, so overlapping calls return while a
            // request is pending.
            if (refreshing) return
            refreshing = true
            val url = ApiUrlBuilder.buildUrl("/prod/api/subscription/cfg")
            RequestManager.getInstance().request(
                url,
                RequestInfo(),
                PurchaseConfigResponse::class.java
            ) { res ->
                onConfigResponse(res)
            }
        }
    }
}
