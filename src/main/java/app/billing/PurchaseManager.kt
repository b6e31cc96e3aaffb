/*
 * Wraps one Google Play Billing client in a process-wide object that connects it, looks up product
 * details, launches purchase flows, and finishes purchases. One-time products are finished by
 * consuming them and subscriptions by acknowledging them. A purchase starts in purchase(), which
 * connects if needed and queries what the user already owns. It then either reprocesses an owned
 * purchase through startPurchase, or fetches details and launches the flow, whose outcome Play
 * reports to onPurchasesUpdated. Consume, acknowledge and restore results are posted to the main
 * looper before handling. The shared productId and productType fields, set by startPurchase, label
 * every event and route incoming updates.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import prefs.SharedPrefs
import billing.DebugAnalytics
import billing.PurchaseEvents
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import config.ConnectivityTracker
import config.InitHelper
import callback.PurchaseEventListener
import callback.PurchasesListenerWrapper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Google Play Billing 对接的统一管理类。
 * 负责客户端生命周期、查询、购买、确认以及异常上报。
 */
object PurchaseManager {
    /**
     * Set by initialize. Nearly every method passes it to event logging, so calling them before
     * initialize throws, because the lateinit property is still unset.
     */
    lateinit var application: Application
    /**
     * The listener that receives results. addListener makes the newest one current, and
     * removeListener falls back to the last one still registered. While it is null, successful
     * consumes and subscriptions go to PurchaseRecorder.record instead of a callback.
     */
    internal var listener: PurchaseEventListener? = null
    /**
     * Keeps registration order only so that removeListener can pick a replacement current
     * listener.
     */
    private val listeners = mutableListOf<PurchaseEventListener>()
    /**
     * Built once, by initialize or queryProductDetailsWithRetry, with purchaseUpdateListener
     * attached. While it is still null, every ?. call on it does nothing and the callbacks passed
     * to those calls never fire.
     */
    private var billingClient: BillingClient? = null
    private val TAG = PurchaseManager::class.java.simpleName

    /**
     * Created lazily by getExecutor, unless setExecutor supplied one first.
     */
    private var executor: ExecutorService? = null
    /**
     * Holds the details most recently passed to launchBillingFlow.
     */
    private var pendingProductDetails: ProductDetails? = null
    /**
     * Consume, acknowledge and restore results are re-posted through this handler, so their
     * handling and listener calls run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Becomes true when the connection drops and returns to false on every setup result,
     * successful or not.
     */
    private var serviceDisconnected = false

    /** 记录最近一次发起购买的商品 ID 与类型(inapp|subs) */
    private var productId: String = ""
    /**
     * Compared with BillingClient.ProductType.INAPP to choose consume or acknowledge for incoming
     * updates. With the default value, updates that arrive before any startPurchase are treated as
     * one-time products.
     */
    private var productType: String = "inapp"

    /**
     * Receives the setup result from connectBillingClient whatever its response code, so every
     * implementation checks for OK itself.
     */
    interface BillingResultCallback {
        fun onResult(billingResult: BillingResult)
    }

    /**
     * Reports the final details query of queryProductDetailsWithRetry; a response code of -1 marks
     * an empty product list.
     */
    interface ResponseCallback {
        fun onResponse(responseCode: Int, debugMessage: String)
    }

    /**
     * 初始化 Billing 客户端并检查是否需要恢复购买。
     */
    fun initialize(application: Application, callQueryPurchaseNow: Boolean) {
        // Stored first, because the config init, the tracker and all event logging below read it.
        PurchaseManager.application = application
        InitHelper.init(application)
        // Reusing an existing client keeps one connection and one update listener across repeated
        // calls.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(application).setListener(purchaseUpdateListener).enablePendingPurchases().build()
        }
        if (InitHelper.getConfig().isTrackerEnabled()) {
            ConnectivityTracker.start(application)
        }
        // Already connected: purchases are restored at once and the method returns, which also
        // skips the config request further down.
        if (billingClient?.isReady == true) {
            restoreAllPurchases(application)
            return
        }
        // Config processing and restore run only after a successful setup. A failed setup is
        // logged by connectBillingClient and nothing else follows.
        connectBillingClient(callQueryPurchaseNow, object : BillingResultCallback {
            override fun onResult(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    return
                }
                PurchaseConfigManager.processPurchaseConfig()
                restoreAllPurchases(application)
            }
        })

        // Requested immediately, alongside the pending connection, whatever that connection's
        // outcome turns out to be.
        if (InitHelper.getConfig().isConfigSyncEnabled()) {
            PurchaseConfigManager.requestConfig(application)
        }
    }

    /**
     * 添加购买事件监听器，并将其设为当前监听器。
     */
    fun addListener(listener: PurchaseEventListener) {
        // Duplicates are kept, so a listener added twice needs two removals before it leaves the
        // list.
        listeners.add(listener)
        PurchaseManager.listener = listener
    }

    fun removeListener(listener: PurchaseEventListener) {
        listeners.remove(listener)
        // For example, with A then B added, removing B makes A current again, removing A instead
        // leaves B current, and removing both leaves null.
        PurchaseManager.listener = listeners.lastOrNull()
    }

    /**
     * 将新的购买结果提供给客户端，用于为最新购买的商品发放奖励。
     *
     * @param purchasesBillingResult 购买的结果，使用ResponseCode枚举值。
     * @param purchaseList           购买的结果列表，
     */
    private fun onPurchasesUpdated(
        purchasesBillingResult: BillingResult,
        purchaseList: List<Purchase>?
    ) {
        // Only the first purchase of the batch is logged here; the loop below records every
        // purchase.
        Log.d(TAG, ("purchase order id = "+ purchaseList?.firstOrNull()?.orderId + " ,purchase token = "+purchaseList?.firstOrNull()?.purchaseToken+" ," +
                        "purchase state = "+purchaseList?.firstOrNull()?.purchaseState
                        ))
        // Every purchase, including ones from another package, gets a debug analytics event before
        // any result handling.
        if (purchaseList!= null ){
            for(p in purchaseList){
                val bundle = Bundle()
                bundle.putString("pkg", p.packageName)
                bundle.putString("order_id", p.orderId)
                bundle.putString("token", p.purchaseToken)
                DebugAnalytics.logEvent(application, "debug_purchase_info", bundle, "")
            }
        }
        // Every non-zero code is logged as an update failure here first. The branch below then
        // reports it again through the listener path.
        if (purchasesBillingResult.responseCode != 0){
            PurchaseEvents.onPurchaseUpdateFailed(
                application, productType, productId,
                purchaseList?.firstOrNull()?.purchaseToken,purchaseList?.firstOrNull()?.orderId,
                purchasesBillingResult.responseCode, purchasesBillingResult.debugMessage
            )
        }

        // Handling depends on the response code. Codes not listed fall into the empty else branch
        // and produce only the failure event above.
        when (purchasesBillingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null list with OK returns silently. An empty list is instead reported as error
                // 6 to both listener callbacks and logged.
                if (purchaseList == null) {
                    return
                }

                // Check if purchaseList is empty
                if (purchaseList.size == 0) {
                    listener?.onError(6, "purchases size is zero", productId)
                    listener?.onPurchaseError(6, "purchases size is zero", productId)
                    PurchaseEvents.onPurchaseUpdateFailed(
                        application, productType, productId,
                        purchaseList.firstOrNull()?.purchaseToken,purchaseList.firstOrNull()?.orderId,
                        purchasesBillingResult.responseCode, "purchases size is 0"
                    )
                    return
                }

                // Purchases from other packages are skipped. The shared productType from the
                // latest startPurchase picks the path for the whole batch: INAPP purchases are
                // consumed, and anything else is acknowledged as a subscription.
                for(p in purchaseList) {
                    if (p.packageName != application.packageName) {
                        continue
                    }
                    if (productType == BillingClient.ProductType.INAPP) {
                        handleInAppPurchase(p, "new")
                    } else {
                        handlePurchase(p, "new")
                    }
                }
            }

            // The item is already owned. Any purchases attached are processed as 'old' exactly
            // like new ones, so an owned one-time product gets consumed and a subscription
            // acknowledged or redelivered.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // With no purchase attached there is nothing to finish, so the failure goes to the
                // listener with Play's code and message.
                if (purchaseList == null || purchaseList.size == 0) {
                    ErrorReporter.notifyFailure(
                        listener,
                        productType,
                        productId,
                        purchasesBillingResult.responseCode,
                        purchasesBillingResult.debugMessage
                    )
                    return
                }

                for(p in purchaseList) {
                    if (p.packageName != application.packageName) {
                        continue
                    }
                    if (productType == BillingClient.ProductType.INAPP) {
                        handleInAppPurchase(p, "old")
                    } else {
                        handlePurchase(p, "old")
                    }
                }
            }

            // A cancellation goes straight to ErrorReporter, without passing through reportError.
            BillingClient.BillingResponseCode.USER_CANCELED -> ErrorReporter.notifyFailure(
                listener,
                productType,
                productId,
                purchasesBillingResult.responseCode,
                purchasesBillingResult.debugMessage
            )

            // Each remaining error code goes through reportError, which forwards Play's code and
            // debug message with the shared productType.
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "SERVICE_UNAVAILABLE",
                    "Network unavailable! Please check your network and try again"
                )
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "BILLING_UNAVAILABLE",
                    "Please upgrade Google Play and try again"
                )
            }

            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "ITEM_UNAVAILABLE",
                    "Please upgrade Google Play and try again"
                )
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "DEVELOPER_ERROR",
                    "Please upgrade APP and try again"
                )
            }

            BillingClient.BillingResponseCode.ERROR -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "ERROR",
                    "Google Play error.please try again"
                )
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "FEATURE_NOT_SUPPORTED",
                    "Please upgrade Google Play and try again"
                )
            }

            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "SERVICE_TIMEOUT",
                    "Google Play error.please try again"
                )
            }

            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "ITEM_NOT_OWNED",
                    "Google Play error.please try again"
                )
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                reportError(
                    productId, purchasesBillingResult.responseCode,
                    purchasesBillingResult.debugMessage, "SERVICE_DISCONNECTED",
                    "Google Play error.please try again"
                )
            }

            else -> {}
        }
    }

    /**
     * Posting defers the consume to the main thread. The product details travel along so that the
     * listener or recorder receives them together with the result.
     */
    private fun consumePurchaseAsync(purchase: Purchase, productDetails: ProductDetails, purchaseType: String) {
        mainHandler.post {
            consumePurchase(purchase, productDetails, purchaseType)
        }
    }

    /**
     * Called for PURCHASED one-time products once their details are found. It logs the start and
     * then consumes by token. With no client, the ?. call sends nothing and no result ever
     * arrives.
     */
    fun consumePurchase(purchase: Purchase, productDetails: ProductDetails, purchaseType: String) {
        PurchaseEvents.onConsumeStart(
            application, productType, productId,
            purchase.purchaseToken, purchase.orderId, purchaseType
        )
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient
            ?.consumeAsync(consumeParams) { billingResult, outToken ->
                onConsumeResult(productDetails, purchase, purchaseType, billingResult, outToken)
            }
    }

    private fun onConsumeResult(
        productDetails: ProductDetails,
        purchase: Purchase,
        purchaseType: String,
        billingResult: BillingResult,
        outToken: String
    ) {
        // The consumed token is not forwarded, because the original purchase already carries it.
        mainHandler.post {
            handleConsumeResult(
                billingResult,
                productDetails,
                purchase,
                purchaseType
            )
        }
    }

    private fun handleConsumeResult(
        billingResult: BillingResult,
        productDetails: ProductDetails,
        purchase: Purchase,
        purchaseType: String
    ) {
        // On success, delivery goes to the current listener, or to PurchaseRecorder.record when
        // none is set, and a success event is logged either way.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (listener != null) {
                ErrorReporter.notifyConsumed(listener, productDetails, purchase, purchaseType)
            } else {
                PurchaseRecorder.record(purchase, productDetails, purchaseType, BillingClient.ProductType.INAPP)
            }

            PurchaseEvents.onConsumeSuccess(
                application, productType, productId,
                purchase.purchaseToken,purchase.orderId, purchaseType
            )
        } else {
            // On failure, the listener gets error 6 with the purchase's first product id, while
            // the logged event carries Play's real response code.
            if (listener != null){
                listener?.onPurchaseError(
                    6, billingResult.debugMessage, purchase.products.first())
            }
            PurchaseEvents.onConsumeFailed(
                application, productType, productId, purchase.purchaseToken,
                purchase.orderId, billingResult.responseCode, billingResult.debugMessage, purchaseType
            )
        }
    }

    private fun onRestoreResult(
        productId: String,
        activity: Activity,
        productType: String,
        billingResult: BillingResult,
        purchaseList: List<Purchase>
    ) {
        // Returns to the main thread before deciding whether to resume an owned purchase or to
        // launch a new flow.
        mainHandler.post {
            handleRestoreResult(
                billingResult,
                purchaseList,
                productId,
                activity,
                productType
            )
        }
    }

    private fun handleRestoreResult(
        billingResult: BillingResult,
        purchaseList: List<Purchase>,
        productId: String,
        activity: Activity,
        productType: String
    ) {
        // OK: any owned purchase of this product, or null, goes to startPurchase, which either
        // reprocesses it or fetches details and launches the flow.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchase = findPurchase(purchaseList, productId)
            startPurchase(activity, productType, productId, purchase)
        } else {
            // The query failed: the listener gets the failure with an empty product id, and no
            // flow is launched.
            ErrorReporter.notifyFailure(
                listener,
                productType,
                "",
                billingResult.responseCode,
                billingResult.debugMessage
            )

            PurchaseEvents.onPurchaseQueryFailed(
                application,
                billingResult.responseCode,
                billingResult.debugMessage,
                productType
            )
        }
    }

    // 在商品详情列表中查找指定 productId；查询失败或找不到时上报错误并返回 null
    fun findProductDetails(
        billingResult: BillingResult,
        list: List<ProductDetails>?,
        productId: String,
        productType: String
    ): ProductDetails? {
        // Emptiness is tested before the response code. Every failure is reported with code 6 and
        // Play's debug message, so callers only need to check for null.
        if (list == null || list.isEmpty()) {
            ErrorReporter.notifyFailure(listener, productType, productId, 6, billingResult.debugMessage)
            return null
        }
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            ErrorReporter.notifyFailure(listener, productType, productId, 6, billingResult.debugMessage)
            return null
        }
        var productDetails: ProductDetails? = null
        val iterator =
            list.iterator()
        // A linear scan returns the first entry whose productId matches; for example, asking for b
        // in [a, b, b] returns the first b.
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.productId == productId) {
                productDetails = next
                break
            }
        }

        if (productDetails == null) {
            ErrorReporter.notifyFailure(listener, productType, productId, 6, billingResult.debugMessage)
            return null
        }
        return productDetails
    }

    /**
     * Returns the first purchase whose first listed product equals productId, or null for a null
     * list or no match. Products after index 0 of a multi-product purchase are not compared.
     */
    fun findPurchase(
        list: List<Purchase>?,
        productId: String
    ): Purchase? {
        if (list != null) {
            val iterator: Iterator<Purchase> =
                list.iterator()

            while (iterator.hasNext()) {
                val purchase = iterator.next()
                if (purchase.products[0] == productId) {
                    return purchase
                }
            }
        }
        return null
    }

    /**
     * Receives the details query started in handleInAppPurchase. The purchase's first product is
     * looked up as INAPP, and when found the consume is posted to the main thread. A miss has
     * already been reported by findProductDetails.
     */
    private fun onPurchaseDetailsFound(
        purchase: Purchase,
        purchaseType: String,
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        val productDetails: ProductDetails? = findProductDetails(
            billingResult,
            productDetailsList,
            purchase.products.first(),
            BillingClient.ProductType.INAPP
        )
        if (productDetails != null) {
            consumePurchaseAsync(purchase, productDetails, purchaseType)
        }
    }

    /**
     * Queries details for several products but reports only the response code and message to
     * listener, not the details. tryNum counts reconnect rounds and delay counts query retries;
     * each allows another attempt while it is at most 2.
     */
    fun queryProductDetailsWithRetry(
        purchaseItem: List<String>,
        productType: String,
        tryNum: Int,
        delay: Int,
        listener: ResponseCallback
    ) {
        // Empty input is answered at once with -1, and nothing is queried.
        if (purchaseItem.isEmpty()) {
            listener.onResponse(-1, "empty purchaseItem")
            return
        }
        val funSkuDetailsList = ArrayList<QueryProductDetailsParams.Product>()
        for (str in purchaseItem) {
            val productParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(str)
                .setProductType(productType)
                .build()
            funSkuDetailsList.add(productParams)
        }
        val paramsBuilder = QueryProductDetailsParams.newBuilder()
        paramsBuilder.setProductList(funSkuDetailsList)
        // No client yet: one is built and the method recurses. The fresh client is not connected,
        // so the recursive call takes the reconnect path below with the same counters.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(application.applicationContext)
                .setListener(purchaseUpdateListener).enablePendingPurchases().build()
            queryProductDetailsWithRetry(purchaseItem, productType, tryNum, delay, listener)
            return
        }
        // Ready: the query runs now, and onProductDetailsWithRetry decides whether to retry.
        if (billingClient!!.isReady) {
            billingClient?.queryProductDetailsAsync(
                paramsBuilder.build(),
                ProductDetailsResponseListener { productResult, productDetailsList ->
                    onProductDetailsWithRetry(
                        delay, purchaseItem, productType, tryNum,
                        listener, productResult, productDetailsList
                    )
                }
            )
            return
        }
        // 客户端未就绪时先重新连接，连接成功后再次查询
        connectBillingClient(true, object : BillingResultCallback {
            override fun onResult(billingResult: BillingResult) {
                // A retry happens only after an OK setup while tryNum is at most 2. Starting from
                // 0, that allows three reconnect rounds (0, 1 and 2). A failed setup or an
                // exhausted count ends without calling listener.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && tryNum <= 2) {
                    queryProductDetailsWithRetry(purchaseItem, productType, tryNum + 1, delay, listener)
                }
            }
        })
    }

    private fun onProductDetailsWithRetry(
        delay: Int,
        purchaseItem: List<String>,
        productType: String,
        tryNum: Int,
        listener: ResponseCallback,
        productResult: BillingResult,
        products: List<ProductDetails>
    ) {
        // A non-OK result re-queries with delay + 1 while delay is at most 2. Starting at 0, that
        // gives up to four queries (delay 0 to 3). If all of them fail, listener is never called.
        // Only an OK result reaches listener.
        if (productResult.responseCode != BillingClient.BillingResponseCode.OK) {
            if (delay <= 2) {
                queryProductDetailsWithRetry(purchaseItem, productType, tryNum, delay + 1, listener)
            }
        } else {
            listener.onResponse(productResult.responseCode, productResult.debugMessage)
        }
    }

    /**
     * Acknowledges by purchase token and hands Play's result directly to the caller's listener.
     * With no client, nothing is sent and the listener never runs.
     */
    fun acknowledgePurchaseWithListener(purchase: Purchase, listener: AcknowledgePurchaseResponseListener) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient?.acknowledgePurchase(acknowledgePurchaseParams, listener)
    }

    /**
     * Creates a two-thread pool on first use and returns the same instance afterwards, unless
     * setExecutor has replaced it.
     */
    fun getExecutor(): ExecutorService {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2)
        }
        return executor!!
    }

    fun setExecutor(executor: ExecutorService) {
        PurchaseManager.executor = executor
    }

    private fun notifyPurchasesResponse(
        listener: PurchasesResponseListener,
        billingResult: BillingResult,
        purchaseList: List<Purchase>
    ) {
        // Only OK results reach the caller's listener. Otherwise the current purchase listener
        // gets error 6, and the caller's callback is never invoked.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e(
                TAG, ("responseCode = "
                        + billingResult.responseCode + "; purchaseList = " + purchaseList)
            )
            listener.onQueryPurchasesResponse(
                billingResult,
                purchaseList
            )
        } else {
            PurchaseManager.listener?.onError(6, billingResult.debugMessage)
        }
    }

    /**
     * Starts the connection on the existing client. If none has been built, the call does nothing
     * and callback never fires.
     */
    fun connectBillingClient(callQueryPurchaseNow: Boolean, callback: BillingResultCallback) {
        billingClient?.startConnection(object : BillingClientStateListener {

            // A dropped connection only sets the flag. Nothing reconnects here, so later calls
            // find the client not ready and reconnect on their own.
            override fun onBillingServiceDisconnected() {
                serviceDisconnected = true
                Log.e(TAG, "onBillingServiceDisconnected() billingClient is disconnected.")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                serviceDisconnected = false

                Log.e(
                    TAG, ("onBillingSetupFinished() responseCode="
                            + billingResult.responseCode + "; msg="
                            + billingResult.debugMessage + "productId = "
                            + productId + "; productType = "
                            + productType
                            )
                )
                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                    PurchaseEvents.onSetupSuccess(application, billingResult.responseCode, billingResult.debugMessage)
                }else{
                    PurchaseEvents.onSetupFailed(application, billingResult.responseCode, billingResult.debugMessage)
                }

                // The callback runs for every setup result, failures included, after the matching
                // event has been logged.
                callback.onResult(billingResult)
            }
        })
    }

    /**
     * Looks up owned purchases of one type and sends them through onPurchasesQueried, where each
     * one is finished.
     */
    fun queryPurchasesForType(productType: String) {
        PurchaseEvents.onPurchaseQueryStart(application, productType)
        queryPurchasesAsync(productType) { responseCode, purchaseList ->
            onPurchasesQueried(
                productType,
                responseCode,
                purchaseList
            )
        }
    }

    fun queryPurchasesAsync(
        productType: String, listener: PurchasesResponseListener
    ) {
        // A built but unconnected client returns without ever calling listener. A missing client
        // also skips the query, through the ?. call below.
        val bc = billingClient
        if (bc != null && !bc.isReady) {
            return
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

        billingClient?.queryPurchasesAsync(params){ billingResult,
                                   out ->
            notifyPurchasesResponse(listener, billingResult, out) }
    }

    /**
     * 处理订阅类购买：已确认的购买在有通知记录时重新查询商品详情并发放，
     * 已购买但未确认的先进行确认。
     *
     * @param purchase 包含Google Play购买的对象。
     */
    fun handlePurchase(purchase: Purchase, purchaseType: String) {
        if (purchase.isAcknowledged) {
            val notifyStatus = SharedPrefs.getString("sp_iap_notify_status", "")
            // Any stored notification record enables redelivery, not only one written for this
            // purchase: the details are re-queried as SUBS and delivered. Without a record, an
            // acknowledged purchase is reported as an error with the extra true flag and logged.
            if (notifyStatus!!.length > 0) {
                queryProductDetails(
                    purchase.products[0],
                    BillingClient.ProductType.SUBS
                ) { responseCode, products ->
                    onSubsProductDetailsForPurchase(
                        purchase, purchaseType,
                        responseCode, products
                    )
                }
            } else {
                listener?.onError(
                    6, "purchase has been acknowledged",
                    purchase.products.first(), true
                )
                PurchaseEvents.onPurchaseUpdateFailed(
                    application, productType, productId, purchase.purchaseToken,
                    purchase.orderId, 0, "purchase has been acknowledged"
                )
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            PurchaseEvents.onPurchaseSuccess(
                application, productType, productId,
                purchase.purchaseToken, purchase.orderId, purchaseType
            )
            // An unacknowledged PURCHASED subscription is acknowledged first. Delivery happens
            // only after handleAcknowledgeResult sees a successful acknowledgement.
            acknowledgePurchase(purchase, purchaseType)
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            PurchaseEvents.onPurchasePending(
                application, productType, productId,
                purchase.purchaseToken, purchase.orderId, purchaseType
            )
            // A pending purchase is left unacknowledged and reported to the listener as error 6;
            // the pending event above is logged either way.
            listener?.onPurchaseError(
                6,
                "purchase state is pending", purchase.products.first()
            )
        } else {
            // Any other state is reported to the listener and logged as a failure with the numeric
            // state in the message.
            listener?.onError(
                6, "purchase state is not Purchase.PurchaseState.PURCHASED",
                purchase.products.first()
            )
            PurchaseEvents.onPurchaseUpdateFailed(
                application, productType, productId, purchase.purchaseToken,
                purchase.orderId,  0, "purchase state is "
                        + purchase.purchaseState
            )
        }
    }

    /**
     * Delivers a re-queried subscription using the first details entry. Only an empty list counts
     * as failure; the response code itself is not checked.
     */
    private fun onSubsProductDetailsForPurchase(
        purchase: Purchase,
        purchaseType: String,
        responseCode: BillingResult?,
        products: List<ProductDetails>
    ) {
        if (products.isNotEmpty()) {
            val productDetails = products[0]
            if (listener != null) {
                ErrorReporter.notifySubscribed(listener, responseCode, purchase, productDetails, purchaseType)
            } else {
                PurchaseRecorder.record(
                    purchase,
                    productDetails,
                    purchaseType,
                    BillingClient.ProductType.SUBS
                )
            }

            PurchaseEvents.onPurchaseDelivered(
                application, productType, productId, purchase.purchaseToken,
                purchase.orderId, purchaseType
            )
        } else {
            listener?.onError(6, responseCode?.debugMessage, productId)
        }
    }

    /**
     * Finishes a one-time purchase. PURCHASED items are consumed after their details are found,
     * PENDING ones are reported to the listener and left alone, and any other state is reported
     * and logged as a failure.
     */
    fun handleInAppPurchase(purchase : Purchase, purchaseType : String) {
        val purchaseState = purchase.purchaseState
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            PurchaseEvents.onPurchaseSuccess(
                application, productType, productId,
                purchase.purchaseToken, purchase.orderId, purchaseType
            )

            // 先查询商品详情，找到后再消耗
            queryProductDetails(
                purchase.products.first(),
                BillingClient.ProductType.INAPP
            ) { processResult, productDetails ->
                onPurchaseDetailsFound(
                    purchase, purchaseType,
                    processResult, productDetails
                )
            }

        } else if (purchaseState == Purchase.PurchaseState.PENDING) {
            listener?.onPurchaseError(
                6,
                "purchase state is pending", purchase.products.first()
            )
        } else {
            listener?.onPurchaseError(
                6, "purchase state is "
                        + purchase.purchaseState, purchase.products.first()
            )
            PurchaseEvents.onPurchaseUpdateFailed(
                application, productType, productId, purchase.purchaseToken,
                purchase.orderId, 0, "purchase state is "
                        + purchase.purchaseState
            )
        }
    }

    /**
     * Forwards Play's code and message to ErrorReporter.notifyFailure together with the shared
     * productType and the productId passed in.
     */
    fun reportError(
        productId: String, responseCode: Int, debugMessage: String, errorCode: String,
        errorMsg: String
    ) {
        ErrorReporter.notifyFailure(
            listener,
            productType,
            productId,
            responseCode,
            debugMessage
        )
    }

    /**
     * The single PurchasesUpdatedListener given to the client; every purchase update from Play
     * enters onPurchasesUpdated through it.
     */
    private val purchaseUpdateListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            onPurchasesUpdated(
                billingResult,
                purchases
            )
        }

    /**
     * Checks what the user already owns of this type before buying. The result continues in
     * onRestoreResult on the main thread.
     */
    private fun queryPurchasesForProduct(activity: Activity, productType: String, productId: String) {
        PurchaseEvents.onPurchaseQueryStart(application, productType)
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

        billingClient?.queryPurchasesAsync(params, PurchasesListenerWrapper { billingResult,
                                   out ->
            onRestoreResult(productId, activity, productType, billingResult, out)
        })
    }

    /**
     * After notifying the start, this attempt is recorded in the shared productId and productType
     * fields, which all later events and update routing read. An owned purchase is reprocessed as
     * 'old' instead of being bought again; otherwise the details are fetched and the flow is
     * launched.
     */
    fun startPurchase(activity: Activity, productType: String, productId: String, purchase: Purchase?) {
        if (productType == BillingClient.ProductType.SUBS) {
            ErrorReporter.notifySubsStart(listener)
        } else {
            ErrorReporter.notifyInAppStart(listener)
        }

        PurchaseManager.productId = productId
        PurchaseManager.productType = productType

        if (purchase != null) {
            if (productType == BillingClient.ProductType.INAPP) {
                handleInAppPurchase(purchase, "old")
            } else {
                handlePurchase(purchase, "old")
            }
        } else {
            PurchaseEvents.onNoPurchase(application, productType)
            PurchaseEvents.onProductQueryStart(application, productType, productId)
            queryProductDetails(productId, productType) { responseCode, productDetailsList ->
                onProductDetailsForPurchase(
                    productType, productId, activity, responseCode,
                    productDetailsList
                )
            }
        }
    }

    fun purchase(activity: Activity, productType: String, productId: String) {
        if (billingClient == null) {
            // With no client, this only starts initialization and reports the product unavailable,
            // so the caller must try again once connected.
            initialize(activity.application, false)
            listener?.onPurchaseUnavailable(productType, productId)
            return
        }

        if (!billingClient!!.isReady) {
            // An unconnected client is connected first; a failed setup is reported as unavailable,
            // and a successful one continues with the owned-purchase query.
            connectBillingClient(true, object : BillingResultCallback {
                override fun onResult(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        queryPurchasesForProduct(activity, productType, productId)
                    } else {
                        listener?.onPurchaseUnavailable(productType, productId)
                    }
                }
            })
        } else {
            queryPurchasesForProduct(activity, productType, productId)
        }
    }

    private fun onProductDetailsForPurchase(
        productType: String, productId: String, activity: Activity,
        processResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        //日志上报，此时的processResult的code和debugMessage
        if (processResult.responseCode == BillingClient.BillingResponseCode.OK) {
            PurchaseEvents.onProductQuerySuccess(application, productType, productId)
        } else {
            PurchaseEvents.onProductQueryFailed(
                application, productType, productId, processResult.responseCode,
                processResult.debugMessage
            )
        }

        // A null result covers a failed query, an empty list or no matching id; all three reach
        // the listener as unavailable.
        val productDetails: ProductDetails? = findProductDetails(
            processResult,
            productDetailsList,
            productId,
            productType
        )
        if (productDetails == null) {
            listener?.onPurchaseUnavailable(productType, productId)
        } else {
            PurchaseEvents.onLaunchStart(application, productType, productId)
            launchBillingFlow(activity, productType, productDetails)
        }
    }

    /**
     * Issues both asynchronous queries and then calls PurchaseRecorder.restore immediately,
     * without waiting for either query's results.
     */
    private fun restoreAllPurchases(context: Context) {
        queryPurchasesForType(BillingClient.ProductType.SUBS)
        queryPurchasesForType(BillingClient.ProductType.INAPP)
        PurchaseRecorder.restore(context)
    }

    /**
     * Queries details for a single product. A blank id returns without calling listener, and with
     * no client the ?. call sends nothing.
     */
    fun queryProductDetails(
        productId: String,
        productType: String,
        listener: ProductDetailsResponseListener
    ) {
        if (productId.isBlank()) {
            return
        }
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient?.queryProductDetailsAsync(params, listener)
    }

    /**
     * Builds the flow parameters for one product and launches the flow, logging either success or
     * the reason it could not launch.
     */
    fun launchBillingFlow(activity: Activity, productType: String, productDetails: ProductDetails) {
        pendingProductDetails = productDetails

        var productDetailsParams : BillingFlowParams.ProductDetailsParams? = null
        // Subscriptions need the SUBSCRIPTIONS feature and use the first offer's token. If that
        // offer has no token, the params stay null and the launch fails below.
        if (productType == BillingClient.ProductType.SUBS) {
            val billingResult = billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val offerToken = productDetails.subscriptionOfferDetails?.first()?.offerToken
                if (offerToken != null) {
                    productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build()
                }
            } else {
                PurchaseEvents.onLaunchFailed(
                    application,
                    productType,
                    productDetails.productId,
                    0,
                    "sdk not support subscribe"
                )
                listener?.onError(
                    6,
                    billingResult?.debugMessage,
                    productDetails.productId
                )
                return
            }
        }
        // One-time products need no offer token. Any type other than INAPP or SUBS leaves the
        // params null.
        if (productType == BillingClient.ProductType.INAPP) {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
        }
        if (productDetailsParams == null) {
            PurchaseEvents.onLaunchFailed(application, productType, productDetails.productId, 0, "productDetailsParams is null")
            return
        }

        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        // Launching on a finishing or destroyed activity is skipped, and a failure event is logged
        // instead.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val launchResult = billingClient?.launchBillingFlow(activity, params)
            if (launchResult != null) {
                if (launchResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    PurchaseEvents.onLaunchSuccess(
                        application, productDetails.productType,
                        productDetails.productId
                    )
                } else {
                    PurchaseEvents.onLaunchFailed(
                        application, productDetails.productType,
                        productDetails.productId, launchResult.responseCode,
                        launchResult.debugMessage
                    )
                }
            } else {
                PurchaseEvents.onLaunchFailed(application, productType, productDetails.productId, 0, "billingResult is null")
            }
        } else {
            PurchaseEvents.onLaunchFailed(application, productType, productDetails.productId, 0, "activity is finishing or destroyed")
        }
    }

    private fun onAcknowledgeResponse(purchase: Purchase, purchaseType: String, billingResult: BillingResult) {
        // Moves the acknowledgement result onto the main thread before any handling.
        mainHandler.post{
            handleAcknowledgeResult(billingResult, purchase, purchaseType)
        }
    }

    private fun handleAcknowledgeResult(
        billingResult: BillingResult, purchase: Purchase,
        purchaseType: String,
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // save local,a->s:archiving the subscription status notification
            SharedPrefs.putString(
                "sp_iap_notify_status",
                purchase.originalJson
            )

            // Delivery of the newly acknowledged subscription waits for its details, queried as
            // SUBS.
            queryProductDetails(
                purchase.products.first(),
                BillingClient.ProductType.SUBS
            ) { processResult, productDetailsList ->
                onSubsProductDetails(
                    purchase, purchaseType,
                    processResult, productDetailsList
                )
            }
        } else {
            // 确认失败时立即重新确认
            acknowledgePurchase(purchase, purchaseType)

            // The failure is logged after the retry has been issued, so a start event from
            // acknowledgePurchase precedes this failure event.
            PurchaseEvents.onAcknowledgeFailed(
                application, productType, productId, purchase.purchaseToken,
                purchase.orderId, billingResult.responseCode, billingResult.debugMessage,
                purchaseType
            )
        }
    }

    /**
     * Logs the start and acknowledges. The result returns through onAcknowledgeResponse to
     * handleAcknowledgeResult, which stores the record and delivers on success.
     */
    fun acknowledgePurchase(purchase: Purchase, purchaseType: String) {
        PurchaseEvents.onAcknowledgeStart(
            application, productType, productId,
            purchase.purchaseToken, purchase.orderId, purchaseType
        )
        acknowledgePurchaseWithListener(purchase) { billingResult ->
            onAcknowledgeResponse(
                purchase, purchaseType, billingResult
            )
        }
    }

    /**
     * Delivers a subscription acknowledged just now. The first details entry goes to the listener
     * or, when none is set, to PurchaseRecorder.record, and a delivered event follows. An empty
     * list gives error 6.
     */
    private fun onSubsProductDetails(
        purchase: Purchase,
        purchaseType: String,
        billingResult: BillingResult?,
        detailsList: List<ProductDetails>
    ) {
        if (detailsList.isNotEmpty()) {
            val productDetails = detailsList.first()
            if (listener != null) {
                ErrorReporter.notifySubscribed(listener, billingResult, purchase, productDetails, purchaseType)
            } else {
                PurchaseRecorder.record(
                    purchase,
                    productDetails,
                    purchaseType,
                    BillingClient.ProductType.SUBS
                )
            }
            PurchaseEvents.onPurchaseDelivered(
                application, productType, productId, purchase.purchaseToken,
                purchase.orderId, purchaseType
            )
        } else {
            listener?.onError(6, billingResult?.debugMessage, productId)
        }
    }

    /**
     * Finishes each owned purchase found by queryPurchasesForType as 'old'. Consume or acknowledge
     * is chosen by the queried type here, not by the shared productType field.
     */
    private fun onPurchasesQueried(
        productType: String,
        res: BillingResult,
        purchaseList: List<Purchase>
    ) {
        // 数据埋点：接口返回和各种失败回调
        if (res.responseCode != 0){
            // A non-zero code only logs the query failure; no purchase is processed.
            PurchaseEvents.onPurchaseQueryFailed(application, res.responseCode, res.debugMessage, productType)
            return
        }
        if (purchaseList.size > 0) {
            for (purchaseData in purchaseList) {
                if (productType == BillingClient.ProductType.INAPP) {
                    handleInAppPurchase(purchaseData, "old")
                } else {
                    handlePurchase(purchaseData, "old")
                }
            }
        }else{
            // No owned purchases of this type, so the result is logged as none found.
            PurchaseEvents.onNoPurchase(application, productType)
        }
    }

}
