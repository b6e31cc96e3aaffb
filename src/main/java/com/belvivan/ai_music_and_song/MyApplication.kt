/*
 * Runs AppInitializer against this application once, right after base Application setup.
 */
package com.belvivan.ai_music_and_song

import android.app.Application
import startup.AppInitializer

class MyApplication: Application() {
    override fun onCreate() {
        super.onCreate()
        AppInitializer().withApplication(this).initialize()
    }
}
