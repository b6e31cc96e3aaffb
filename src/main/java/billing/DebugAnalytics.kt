/*
 * Passes its arguments through to billing.EventTracker unchanged, so debug events follow the same
 * origin rule as every other event.
 */
package billing

import android.content.Context
import android.os.Bundle

/** The debug events, which go the same way as the others. */
object DebugAnalytics {
    fun logEvent(context: Context, name: String, data: Bundle, source: String) {
        EventTracker.logEvent(context, name, data, source)
    }
}
