/*
 * Each call fetches an instance from AnalyticsManager.getInstance with the same AppConfig and
 * ComponentContainer held in this object, then logs through that instance.
 */
package billing

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsManager
import u5.AppConfig
import u6.ComponentContainer

/** Hands the app's events to AnalyticsManager, with source as the origin ("app" when empty). */
object EventTracker {
    private val appConfig = AppConfig(true, true)
    private val components = ComponentContainer()

    fun logEvent(context: Context?, name: String, data: Bundle, source: String = "") {
        // A null context is passed on as it is.
        AnalyticsManager.getInstance(appConfig, context, components)
            .logEvent(source.ifEmpty { "app" }, name, data)
    }
}
