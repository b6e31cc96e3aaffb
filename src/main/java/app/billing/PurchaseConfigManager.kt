package app.billing

import android.content.Context

import androidx.appcompat.app.t_2

import app.api.ApiUrlBuilder
import app.assets.AssetReader
import app.network.RequestInfo
import app.network.RequestManager
import app.purchase.PurchaseConfigResponse
import app.server.ServerResponse
import app.storage.SharedPrefs

import com.blankj.utilcode.util.GsonUtils

import kotlin.jvm.internal.Ref

/**
 * Config is looked up in memory, then in SharedPrefs under "sp_iap_purchase_config_data", then in
 * the bundled asset. It is fetched from the server at most once per 24 hours unless forceRefresh
 * is set.
 */
object PurchaseConfigManager {
    private var cachedConfig: PurchaseConfigResponse? = null
    private var forceRefresh: Boolean = false
    var listeners = ArrayList<Any>()
    /**
     * Set while a request is in flight. It is reset only by a response with code 0 and a non-null
     * result.
     */
    private var refreshing: Boolean = false

    private val pendingListeners = ArrayList<Any>()

    // A non-empty product list below aborts with a NullPointerException.
    private fun onConfigResponse(response: ServerResponse) {
        // Any other response changes nothing: no cache, no stored data and no fetch time.
        if (response.code == 0 && response.result != null) {
            refreshing = false
            val config = response.result as PurchaseConfigResponse
            val lastConfig = SharedPrefs.getData(
                "sp_iap_purchase_config_data",
                PurchaseConfigResponse(),
                PurchaseConfigResponse::class.java
            ) as PurchaseConfigResponse

            val uiPrimaryIterator = config.uiConfig.primarySection.products.iterator()
            if (uiPrimaryIterator.hasNext()) {
                t_2.a(uiPrimaryIterator.next())
                val lastItems = lastConfig.uiConfig.primarySection.products
                val lastIterator = lastItems.listIterator(lastItems.size)
                if (!lastIterator.hasPrevious()) {
                    t_2.a(null)
                    throw NullPointerException()
                }
                t_2.a(lastIterator.previous())
                throw NullPointerException()
            }

            val uiSecondaryIterator = config.uiConfig.secondarySection.products.iterator()
            if (uiSecondaryIterator.hasNext()) {
                t_2.a(uiSecondaryIterator.next())
                val lastItems = lastConfig.uiConfig.secondarySection.products
                val lastIterator = lastItems.listIterator(lastItems.size)
                if (!lastIterator.hasPrevious()) {
                    t_2.a(null)
                    throw NullPointerException()
                }
                t_2.a(lastIterator.previous())
                throw NullPointerException()
            }

            val uiExtraIterator = config.uiConfig.extraSection.products.iterator()
            if (uiExtraIterator.hasNext()) {
                t_2.a(uiExtraIterator.next())
                val lastItems = lastConfig.uiConfig.extraSection.products
                val lastIterator = lastItems.listIterator(lastItems.size)
                if (!lastIterator.hasPrevious()) {
                    t_2.a(null)
                    throw NullPointerException()
                }
                t_2.a(lastIterator.previous())
                throw NullPointerException()
            }

            val openPrimaryIterator = config.openConfig.primarySection.products.iterator()
            if (openPrimaryIterator.hasNext()) {
                t_2.a(openPrimaryIterator.next())
                val lastItems = lastConfig.openConfig.primarySection.products
                val lastIterator = lastItems.listIterator(lastItems.size)
                if (!lastIterator.hasPrevious()) {
                    t_2.a(null)
                    throw NullPointerException()
                }
                t_2.a(lastIterator.previous())
                throw NullPointerException()
            }

            val openSecondaryIterator = config.openConfig.secondarySection.products.iterator()
            if (openSecondaryIterator.hasNext()) {
                t_2.a(openSecondaryIterator.next())
                val lastItems = lastConfig.openConfig.secondarySection.products
                val lastIterator = lastItems.listIterator(lastItems.size)
                if (!lastIterator.hasPrevious()) {
                    t_2.a(null)
                    throw NullPointerException()
                }
                t_2.a(lastIterator.previous())
                throw NullPointerException()
            }

            val openExtraIterator = config.openConfig.extraSection.products.iterator()
            if (openExtraIterator.hasNext()) {
                t_2.a(openExtraIterator.next())
                val lastItems = lastConfig.openConfig.extraSection.products
                val lastIterator = lastItems.listIterator(lastItems.size)
                if (!lastIterator.hasPrevious()) {
                    t_2.a(null)
                    throw NullPointerException()
                }
                t_2.a(lastIterator.previous())
                throw NullPointerException()
            }

            val localIterator = config.localConfig.products.iterator()
            if (localIterator.hasNext()) {
                t_2.a(localIterator.next())
                val lastItems = lastConfig.localConfig.products
                val lastIterator = lastItems.listIterator(lastItems.size)
                if (!lastIterator.hasPrevious()) {
                    t_2.a(null)
                    throw NullPointerException()
                }
                t_2.a(lastIterator.previous())
                throw NullPointerException()
            }

            // The memory cache is set before processPurchaseConfig so that its getConfig returns
            // this config, not the stored or default one. The fetch time is saved last, so if an
            // earlier step throws, shouldRefresh stays true.
            cachedConfig = config
            SharedPrefs.putData("sp_iap_purchase_config_data", config, true)
            notifyListeners(config)
            processPurchaseConfig()
            saveLastFetchTime()
        }
    }

    /**
     * An empty asset throws. JSON that fails to parse yields an empty PurchaseConfigResponse
     * instead. The result is not cached, so the asset is re-read on every getConfig that reaches
     * here.
     */
    private fun readDefaultConfig(): PurchaseConfigResponse {
        val json = AssetReader.readText(PurchaseManager.getApplication2(), "iap_purchase_config.json")
        if (json.isEmpty()) {
            throw RuntimeException("DefaultPurchaseConfig is null,please init!!!")
        }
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
        ) as PurchaseConfigResponse
        // Stored data counts only if its UI primary products are non-empty. A missing key yields
        // the empty default passed above, so the lookup falls through to the asset.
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
        if (iterator.hasNext()) {
            t_2.a(iterator.next())
            throw NullPointerException()
        }
    }

    fun processPurchaseConfig() {
        val config = getConfig()
        val productIds = ArrayList<Any>()
        productIds.addAll(config.openConfig.primarySection.products)
        productIds.addAll(config.openConfig.extraSection.products)
        productIds.addAll(config.openConfig.secondarySection.products)
        productIds.addAll(config.uiConfig.primarySection.products)
        productIds.addAll(config.uiConfig.extraSection.products)
        productIds.addAll(config.uiConfig.secondarySection.products)
        productIds.addAll(config.localConfig.products)

        val firstBatchIds = ArrayList<String>()
        val firstIterator = productIds.iterator()
        if (firstIterator.hasNext()) {
            t_2.a(firstIterator.next())
            throw NullPointerException()
        }
        val secondBatchIds = ArrayList<String>()
        val secondIterator = productIds.iterator()
        if (secondIterator.hasNext()) {
            t_2.a(secondIterator.next())
            throw NullPointerException()
        }

        // Each flag records whether its batch is finished, and an empty batch counts as finished
        // at once. Whichever callback runs second persists and notifies. Both callbacks ignore
        // code and message. If both batches are empty, nothing is stored or notified here.
        val hasFirstBatch = Ref.BooleanRef()
        hasFirstBatch.element = firstBatchIds.isEmpty()
        val hasSecondBatch = Ref.BooleanRef()
        if (firstBatchIds.isNotEmpty()) {
            PurchaseManager.queryProductDetailsWithRetry(firstBatchIds, 0, 0, object : PurchaseManager.QueryCallback {
                override fun onResult(code: Int, message: String) {
                    cachedConfig = config
                    hasFirstBatch.element = true
                    if (hasSecondBatch.element) {
                        SharedPrefs.putData("sp_iap_purchase_config_data", config, true)
                        notifyListeners(config)
                    }
                }
            })
        } else {
            hasFirstBatch.element = true
        }
        if (secondBatchIds.isNotEmpty()) {
            PurchaseManager.queryProductDetailsWithRetry(secondBatchIds, 0, 0, object : PurchaseManager.QueryCallback {
                override fun onResult(code: Int, message: String) {
                    cachedConfig = config
                    hasSecondBatch.element = true
                    if (hasFirstBatch.element) {
                        SharedPrefs.putData("sp_iap_purchase_config_data", config, true)
                        notifyListeners(config)
                    }
                }
            })
        } else {
            hasSecondBatch.element = true
        }
    }

    private fun saveLastFetchTime() {
        SharedPrefs.putLong(PrefKeys.configFetchTimeKey(), System.currentTimeMillis())
    }

    fun shouldRefresh(): Boolean {
        return when {
            forceRefresh -> true
            // 86400000 ms is 24 hours. After a fetch at time T, refresh is allowed only once the
            // clock passes T + 86,400,000. Before any fetch, the stored time is 0, so this is
            // true.
            System.currentTimeMillis() - getLastFetchTime() <= 86400000L -> false
            else -> true
        }
    }

    fun requestConfig(context: Context) {
        if (shouldRefresh()) {
            // Drops the call while a request is already pending, so overlapping calls send a
            // single request.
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
