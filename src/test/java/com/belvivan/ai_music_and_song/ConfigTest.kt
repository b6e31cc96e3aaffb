/*
 * Tests how PurchaseConfigManager gets its config. The tests cover the single fetch at start,
 * where it is stored, which products are then queried by type, a refetch of stale config when
 * networks return, and the order of fallbacks that getConfig reads from. Server requests are
 * counted on app.server.requests, and billing queries are read from the stub's "BillingClient" log
 * tag.
 */
package com.belvivan.ai_music_and_song

import android.net.ConnectivityManager
import app.billing.PrefKeys
import app.billing.PurchaseConfigManager
import app.billing.PurchaseManager
import app.purchase.PurchaseConfigResponse
import com.blankj.utilcode.util.GsonUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import prefs.SharedPrefs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val app = AppHarness()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = app.stop()

    /**
     * Throws if the primary section has no products.
     */
    private fun PurchaseConfigResponse.firstId() = uiConfig.primarySection.products.first().productId

    @Test
    fun configIsFetchedOnceAtStartStoredAndItsProductsQueriedByType() {
        val told = mutableListOf<PurchaseConfigResponse>()
        // Added before start so that the notification from the start-up fetch is caught.
        PurchaseConfigManager.listeners.add { told += it }
        app.start()
        assertEquals(1, app.server.requests.get())
        val stored = SharedPrefs.getData("sp_iap_purchase_config_data", PurchaseConfigResponse(), PurchaseConfigResponse::class.java)
        assertEquals("music_vip_weekly", stored.firstId())
        assertEquals("music_vip_weekly", PurchaseConfigManager.getConfig().firstId())
        assertEquals("music_vip_weekly", told.last().firstId())
        val queries = ShadowLog.getLogsForTag("BillingClient").map { it.msg }
        // In-app and subscription products go out in separate queries, each exactly once, with the
        // ids in config order.
        assertEquals(1, queries.count { it == "queryProductDetails music_coins_100:inapp, music_coins_500:inapp" })
        assertEquals(1, queries.count { it == "queryProductDetails music_vip_yearly:subs, music_vip_weekly:subs" })

        // The config is fresh, so asking again does not reach the server and the count stays at 1.
        PurchaseConfigManager.requestConfig(context)
        app.settle(300)
        assertEquals(1, app.server.requests.get())
    }

    @Test
    fun staleConfigIsFetchedOnceWhenNetworksComeBackTogether() {
        app.start()
        // 86,400,001 ms is one day plus 1 ms, so the stored fetch time now counts as stale.
        SharedPrefs.putLong(PrefKeys.configFetchTimeKey(), System.currentTimeMillis() - 86_400_001L)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Every registered network callback is told twice that a network is up, yet only one more
        // request is expected, for a total of 2.
        repeat(2) { shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) } }
        app.settle()
        assertEquals(2, app.server.requests.get())
    }

    @Test
    fun configFallsThroughMemoryThenSettingsThenAsset() {
        // The app is not started; setting application alone lets getConfig read the packaged
        // asset, whose ids lack the "music_" prefix of the server sample.
        PurchaseManager.application = context
        assertEquals("vip_weekly", PurchaseConfigManager.getConfig().firstId())
        val sample = GsonUtils.fromJson(File("stubs/config-sample.json").readText(), PurchaseConfigResponse::class.java)
        SharedPrefs.putData("sp_iap_purchase_config_data", sample, true)
        // The stored config wins over the asset, so the asset answer was not kept in memory.
        assertEquals("music_vip_weekly", PurchaseConfigManager.getConfig().firstId())
        SharedPrefs.putData("sp_iap_purchase_config_data", PurchaseConfigResponse(), true)
        // An empty stored config no longer changes the answer, so the stored one was kept in
        // memory on the previous read.
        assertEquals("music_vip_weekly", PurchaseConfigManager.getConfig().firstId())
    }
}
