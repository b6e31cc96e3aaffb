/*
 * Tests purchase flows from the Dart channel through PurchaseManager to the stub billing client,
 * checking the order of calls the app makes to Dart and the state of BillingClient.owned. A flow
 * is cancelled unless a test sets nextFlowPaid after start. Paid in-app items end up consumed,
 * while subscriptions are acknowledged, recorded in prefs and reported again at the next start.
 * One test shows a purchase that arrives while the activity goes away and is then handed to a
 * later listener.
 */
package com.belvivan.ai_music_and_song

import android.os.Looper
import app.billing.PurchaseManager
import callback.PurchaseEventListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import model.PurchaseResult
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import prefs.SharedPrefs

@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {
    private var app = AppHarness()

    @After
    fun stop() = app.stop()

    @Test
    fun unpaidFlowsFailForInAppAndSubscription() {
        app.start().startIapFlow("coins_100", "inapp")
        assertEquals(listOf("onPurchaseBegin", "onPurchaseFailure"), app.methods())
        app.dartCalls.clear()
        app.startIapFlow("vip_weekly", "subs")
        assertEquals(listOf("onSubsBegin", "onSubsFailure"), app.methods())
    }

    @Test
    fun paidInAppPurchaseIsConsumedAndItsTokenReachesDart() {
        app.start()
        // This is set after start because the harness constructor resets it. launchBillingFlow
        // reads it and clears it, so it pays for one flow only.
        BillingClient.nextFlowPaid = true
        app.startIapFlow("coins_100", "inapp")
        assertEquals(listOf("onPurchaseBegin", "onPurchaseSuccess"), app.methods())
        // The second call to Dart is the success, and its argument map carries googleToken.
        val token = (app.dartCalls[1].arguments as Map<*, *>)["googleToken"] as String
        assertTrue(token.isNotEmpty())
        // An in-app purchase is consumed, which removes it from owned.
        assertTrue(BillingClient.owned.isEmpty())
    }

    @Test
    fun paidSubscriptionIsAcknowledgedKeptAndRestoredAtTheNextStart() {
        app.start()
        BillingClient.nextFlowPaid = true
        app.startIapFlow("vip_weekly", "subs")
        assertEquals(listOf("onSubsBegin", "onSubsSuccess"), app.methods())
        // single throws unless exactly one purchase is owned.
        val purchase = BillingClient.owned.single().second
        assertTrue(purchase.isAcknowledged)
        val notified = JSONObject(SharedPrefs.getString("sp_iap_notify_status", ""))
        assertEquals(purchase.purchaseToken, notified.getString("purchaseToken"))

        // The copy is needed because the new harness's constructor clears owned. Adding it back
        // plays a store that still holds the subscription.
        val owned = BillingClient.owned.toList()
        app.stop()
        app = AppHarness()
        BillingClient.owned += owned
        app.start()
        // At restart the owned subscription is reported as a success only, with no begin call.
        assertEquals(listOf("onSubsSuccess"), app.methods())
    }

    @Test
    fun unavailableServiceReportsConnectionFailure() {
        // Must be set before start, because the billing connection is made during start.
        BillingClient.serviceAvailable = false
        app.start().startIapFlow("coins_100", "inapp")
        assertEquals(listOf("GPConnectionFailure"), app.methods())
    }

    @Test
    fun userEventIsLoggedToAppsFlyer() {
        val args = mapOf("eventAction" to "tap", "eventLabel" to "home", "eventCategory" to "ui")
        // The app answers "ok" and logs the three arguments under renamed keys.
        assertEquals("ok", app.start().call("postUserEvent", args))
        assertEquals(
            listOf("user_action_event {e_action=tap, e_label=home, e_category=ui}"),
            ShadowLog.getLogsForTag("AppsFlyer").map { it.msg })
    }

    @Test
    fun purchaseDeliveredWithoutListenerIsKeptAndHandedOnAtStart() {
        app.start()
        BillingClient.nextFlowPaid = true
        app.call("startIapFlow", mapOf("productCode" to "coins_100", "purchaseType" to "inapp"))
        // Runs main-looper tasks one at a time and stops right after the task that records the
        // purchase and calls the purchases listener. The activity is then destroyed before any
        // later task runs.
        while (BillingClient.owned.isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask()
        app.controller.pause().stop().destroy()
        app.settle()
        assertTrue(BillingClient.owned.isEmpty())

        val restored = mutableListOf<PurchaseResult?>()
        PurchaseManager.addListener(object : PurchaseEventListener() {
            override fun onPurchaseRestored(code: Int, errorMsg: String, result: PurchaseResult?, productDetails: ProductDetails?, purchaseType: String) {
                restored += result
            }
        })
        // A listener added after the destroy should get the kept purchase exactly once. The second
        // initialize finds nothing left to hand on.
        PurchaseManager.initialize(RuntimeEnvironment.getApplication(), false)
        assertEquals("coins_100", restored.single()!!.productDetails.productId)
        restored.clear()
        PurchaseManager.initialize(RuntimeEnvironment.getApplication(), false)
        assertTrue(restored.isEmpty())
    }
}
