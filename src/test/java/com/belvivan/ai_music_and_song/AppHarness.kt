/*
 * Drives one app process per test. The constructor clears statics and writes the server URL and
 * signing keys into SharedPrefs before any app code runs. start then brings the activity up and
 * hooks the Dart side, call sends channel calls and settle pumps the main looper. stop tears both
 * the activity and the server down. The calls must come in that order, because call and
 * startIapFlow use controller, which only start sets.
 */
package com.belvivan.ai_music_and_song

import android.os.Looper
import app.analytics.AnalyticsManager
import app.api.ApiUrlBuilder
import app.billing.PurchaseConfigManager
import app.billing.PurchaseManager
import app.network.RequestManager
import billing.PageEvents
import com.android.billingclient.api.BillingClient
import config.ConnectivityTracker
import configserver.ConfigServer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import prefs.SharedPrefs
import x8.KeyProvider
import java.nio.file.Paths
import java.time.Duration

/**
 * Starts the app as Android does under Robolectric (MyApplication is already created; MainActivity
 * is created, started and resumed), after starting the config server stand-in on a free port of
 * this machine and pointing the app at it. It plays the Dart side of the channel.
 */
class AppHarness(
    configFile: String = "stubs/config-sample.json",
    private val onDartCall: (MethodCall) -> Unit = {}
) {
    // Port 0 lets the server take any free port, and port() reads the chosen one back for the base
    // URL.
    val server = ConfigServer(0, Paths.get(configFile))
    // Holds the app's calls to Dart in the order they arrive. Tests clear it between steps.
    val dartCalls = mutableListOf<MethodCall>()
    // Set only by start. stop checks isInitialized, so a harness that was never started can still
    // be stopped.
    lateinit var controller: ActivityController<MainActivity>

    init {
        // The reset comes first so that the prefs written next, and everything that start builds,
        // begin from an empty process.
        resetProcessState()
        SharedPrefs.putString(ApiUrlBuilder.BASE_URL_KEY, "http://127.0.0.1:" + server.port())
        // NetworkTest recomputes request signatures with these two exact key values.
        SharedPrefs.putString(KeyProvider.RELEASE_KEY, "release-key")
        SharedPrefs.putString(KeyProvider.DEBUG_KEY, "debug-key")
    }

    fun start(): AppHarness {
        controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        controller.get().flutterEngine.dartExecutor.binaryMessenger.setDartListener { _, call ->
            dartCalls += call
            onDartCall(call)
        }
        // Lets start-up work finish before start returns, such as the config fetch and the billing
        // connection whose answers are posted to the main looper.
        settle()
        return this
    }

    /** Sends a method call from Dart and gives its reply: the value, "notImplemented" or the error. */
    fun call(method: String, arguments: Any? = null): Any? {
        // Only what the Result receives before send returns is given back. An answer that comes
        // later leaves null.
        var reply: Any? = null
        controller.get().flutterEngine.dartExecutor.binaryMessenger.send(
            CHANNEL, MethodCall(method, arguments), object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    // An error comes back as one string, for example "error CODE message".
                    reply = "error $errorCode $errorMessage"
                }
                override fun notImplemented() { reply = "notImplemented" }
            })
        return reply
    }

    /** Runs posted and delayed work on the main thread while background work finishes, until done() or the time is up. */
    fun settle(millis: Long = 1500, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) {
            // Each pass moves the looper clock on 50 ms and sleeps 10 ms of real time, so both
            // delayed main-thread tasks and server or network threads make progress. With the
            // default done, the loop always runs for the full time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun methods() = dartCalls.map { it.method }

    fun startIapFlow(productCode: String, purchaseType: String) {
        call("startIapFlow", mapOf("productCode" to productCode, "purchaseType" to purchaseType))
        // Billing answers are posted to the main looper, so without settling the flow's callbacks
        // to Dart would not have run yet.
        settle()
    }

    fun stop() {
        // The activity is torn down only if start ran and no test destroyed it already, as
        // purchaseDeliveredWithoutListenerIsKeptAndHandedOnAtStart does.
        if (::controller.isInitialized && !controller.get().isDestroyed) controller.pause().stop().destroy()
        server.stop()
    }

    companion object {
        /**
         * Must equal the channel name the app listens on, or every call goes unanswered.
         */
        const val CHANNEL = "com.belvivan.hemanaimusic"

        /** A process starts empty: clears what an earlier app start in this JVM left in statics. */
        fun resetProcessState() {
            // Writes a private static field by reflection. set(null, ...) works only because these
            // fields are static.
            fun clear(owner: Class<*>, name: String, value: Any?) =
                owner.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
            clear(PurchaseManager::class.java, "billingClient", null)
            clear(PurchaseManager::class.java, "listener", null)
            (PurchaseManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }
                .get(null) as MutableList<*>).clear()
            clear(PurchaseConfigManager::class.java, "cachedConfig", null)
            clear(PurchaseConfigManager::class.java, "refreshing", false)
            PurchaseConfigManager.listeners.clear()
            clear(PageEvents::class.java, "secondShowSent", false)
            clear(ConnectivityTracker::class.java, "trackedApp", null)
            RequestManager.instance = null
            AnalyticsManager.instance = null
            // Puts the stub billing client back to its defaults: nothing owned, service available,
            // next flow unpaid.
            BillingClient.owned.clear()
            BillingClient.serviceAvailable = true
            BillingClient.nextFlowPaid = false
        }
    }
}
