/*
 * Reads the JSON map stored under sp_event_sources through SharedPrefs; the cast is unchecked, so
 * the value types are whatever Gson parsed.
 */
package billing

import prefs.SharedPrefs

object RemoteConfig {
    /** Event name to source, as held in the settings under sp_event_sources; empty when none is. */
    @Suppress("UNCHECKED_CAST")
    fun getEventSources(): Map<String, Any?> =
        SharedPrefs.getData("sp_event_sources", emptyMap<String, Any?>(), Map::class.java) as Map<String, Any?>
}
