/*
 * Holds one Config that init replaces; until init runs, getConfig reports both switches as on.
 */
package config

import android.app.Application
import prefs.SharedPrefs

/**
 * The start-up switches, read from the app's settings by init: the connectivity tracker and the
 * config sync are on unless a setting holds 0.
 */
object InitHelper {
    class Config(private val trackerEnabled: Boolean, private val configSyncEnabled: Boolean) {
        fun isTrackerEnabled() = trackerEnabled
        fun isConfigSyncEnabled() = configSyncEnabled
    }

    private var config = Config(true, true)

    fun init(app: Application) {
        // An unset key reads as 1, so the switch is on, and any stored value other than 0 also
        // counts as on; getInt throws ClassCastException if a key holds a non-int value.
        config = Config(
            SharedPrefs.getInt("sp_tracker_enabled", 1) != 0,
            SharedPrefs.getInt("sp_config_sync_enabled", 1) != 0
        )
    }

    fun getConfig(): Config = config
}
