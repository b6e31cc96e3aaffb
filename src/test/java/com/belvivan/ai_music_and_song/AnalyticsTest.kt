/*
 * Tests what AnalyticsManager passes on to its listeners and to the measurement SDK. Each test's
 * recorder appends every event it hears to the shared events list as a name and params pair, and
 * then the test compares that list with the expected sequence. The tests cover the events of a
 * purchase flow, page shows that repeat, the collection switch published through a
 * ComponentContainer, the checks on event names and params, and the rule of one listener per
 * allowed origin.
 */
package com.belvivan.ai_music_and_song

import android.os.Bundle
import app.analytics.AnalyticsManager
import app.analytics.EventTracker
import billing.PageEvents
import com.google.android.gms.measurement.api.AppMeasurementSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import u5.AppConfig
import u5.CollectionComponent
import u6.ComponentContainer

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val app = AppHarness()
    private val events = mutableListOf<Pair<String, Bundle>>()
    /**
     * Keeps only the event name and its params and ignores the first listener argument, so
     * assertions see names and params in the order they were logged.
     */
    private val recorder = EventTracker.Listener { _, name, params -> events += name to params }

    @After
    fun stop() = app.stop()

    @Test
    fun purchaseFlowEventsReachTheMeasurementSdk() {
        app.start()
        // The recorder is registered after start, so it hears only events logged from here on, as
        // the last test below also expects.
        AnalyticsManager.instance.registerListener("fiam", recorder)
        app.startIapFlow("coins_100", "inapp")
        val flow = events.filter { it.first == "ud_purchase_flow" }.map { it.second.getInt("purchase_action") }
        // The stub billing client cancels every flow unless nextFlowPaid is set, so this is the
        // action sequence of an unpaid in-app flow: exactly these two actions, in this order.
        assertEquals(listOf(300, 222), flow)
    }

    @Test
    fun secondPageShowIsReportedOnce() {
        val context = RuntimeEnvironment.getApplication()
        // The app is never started here, but building the AppHarness field already ran
        // resetProcessState, so getInstance builds a fresh manager and PageEvents starts with
        // secondShowSent false.
        AnalyticsManager.getInstance(AppConfig(true, true), context, ComponentContainer()).registerListener("fiam", recorder)
        repeat(3) { PageEvents.reportPage(context, 10) }
        // Three reports give three page events. The extra event appears only once, right after the
        // first of them.
        assertEquals(
            listOf("ud_purchase_page", "uac_show_purchase_2", "ud_purchase_page", "ud_purchase_page"),
            events.map { it.first })
        // Only the three page events carry an action, and it is built from the page number: 10
        // gives "10_page_show".
        assertEquals(3, events.count { it.second.getString("action") == "10_page_show" })
    }

    @Test
    fun collectionEventTurnsMeasurementOffAndOn() {
        val components = ComponentContainer()
        val manager = AnalyticsManager.getInstance(AppConfig(true, true), RuntimeEnvironment.getApplication(), components)
        manager.registerListener("fiam", recorder)
        // While collection is off, "off" is dropped; once it is back on, "on" goes through.
        components.publish(CollectionComponent(false))
        manager.logEvent("app", "off", null)
        components.publish(CollectionComponent(true))
        manager.logEvent("app", "on", null)
        assertEquals(listOf("on"), events.map { it.first })
    }

    @Test
    fun eventsBreakingTheRulesAreDropped() {
        val sdk = AppMeasurementSdk()
        val manager = AnalyticsManager(sdk)
        // This listener sits on the SDK itself, so it hears only what survives the manager's
        // checks.
        sdk.registerOnMeasurementEventListener { _, name, _, _ -> events += name to Bundle() }
        // Builds count string params named p0, p1 and so on, each set to value.
        fun params(count: Int, value: String = "v") = Bundle().apply { repeat(count) { putString("p$it", value) } }
        manager.logEvent("app", "1bad", null)
        manager.logEvent("app", "firebase_open", null)
        manager.logEvent("app", "e" + "x".repeat(40), null)
        manager.logEvent("", "no_origin", null)
        manager.logEvent("app", "too_many", params(26))
        manager.logEvent("app", "long_value", params(1, "x".repeat(101)))
        manager.logEvent("app", "bad_key", Bundle().apply { putInt("bad key", 1) })
        manager.logEvent("app", "ga_key", Bundle().apply { putInt("ga_session", 1) })
        // This is the only event that should pass, and it sits exactly on each limit: a
        // 40-character name ("good_" plus 35), 25 params and 100-character values. The events
        // above each go one past a limit or break a naming rule: a leading digit, the "firebase_"
        // or "ga_" prefix, an empty origin, or a space in a key.
        manager.logEvent("app", "good_" + "x".repeat(35), params(25, "x".repeat(100)))
        assertEquals(listOf("good_" + "x".repeat(35)), events.map { it.first })
    }

    @Test
    fun oneListenerPerOriginForFiamAndClxOnly() {
        val manager = AnalyticsManager(AppMeasurementSdk())
        manager.logEvent("app", "before", null)
        // Registration returns non-null only for a new listener on "fiam" or "clx". Registering a
        // second one on the same origin, or on any other or empty origin, returns null.
        assertNotNull(manager.registerListener("fiam", recorder))
        assertNull(manager.registerListener("fiam", recorder))
        assertNull(manager.registerListener("xyz", recorder))
        assertNull(manager.registerListener("", recorder))
        assertNotNull(manager.registerListener("clx", EventTracker.Listener { _, _, _ -> }))
        manager.logEvent("app", "after", null)
        // "before" was logged while no listener was registered, so it never reaches the recorder.
        assertEquals(listOf("after"), events.map { it.first })
    }
}
