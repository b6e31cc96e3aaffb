/*
 * Builder-style setup in which withApplication must run before initialize, because reading the
 * unset lateinit field throws UninitializedPropertyAccessException.
 */
package startup

import android.app.Application
import a9.AppHolder

/**
 * Prepares, before any activity exists, what the app's parts read: the application context in
 * AppHolder.context, through which RequestManager and the settings store (SharedPrefs) reach Android.
 */
class AppInitializer {
    private lateinit var application: Application

    fun withApplication(app: Application): AppInitializer {
        application = app
        return this
    }

    fun initialize() {
        // Stores the Application itself, which serves as the application context.
        AppHolder.context = application
    }
}
