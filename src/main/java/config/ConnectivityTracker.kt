/*
 * Registers one default-network callback per application; on every onAvailable it posts a config
 * request through PurchaseConfigManager to the main looper.
 */
package config

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import app.billing.PurchaseConfigManager

/** Asks for the purchase config again, on the main thread, each time a network comes back. */
object ConnectivityTracker {
    private var trackedApp: Application? = null

    fun start(app: Application) {
        // The identity check turns a repeat call with the same app into a no-op, so the callback
        // is never registered twice in a row.
        if (trackedApp === app) return
        trackedApp = app
        val mainHandler = Handler(Looper.getMainLooper())
        app.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Network callbacks arrive off the main thread, which is why the request is
                    // posted.
                    mainHandler.post { PurchaseConfigManager.requestConfig(app) }
                }
            })
    }
}
