/*
 * Reads the "calls" property as separate specs, turns each into a method name and an optional map
 * of string values, sends it through AppHarness and settles after each one, so every reply prints
 * before the next call.
 */
package com.belvivan.ai_music_and_song

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The README's start: runs the app under Robolectric and sends the method calls given in the
 * system property "calls" (space-separated; name or name:key=value,key=value) over the channel,
 * printing each reply and each call that the app makes back to Dart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // Sends Log output to stdout so the app's logs interleave with the printed calls.
        ShadowLog.stream = System.out
        val app = AppHarness { println("<- app calls Dart: ${it.method} ${it.arguments}") }
        println("[start] config server stand-in on http://127.0.0.1:${app.server.port()}")
        app.start()
        for (spec in System.getProperty("calls", "").split(" ").filter { it.isNotBlank() }) {
            val name = spec.substringBefore(':')
            // For example, "startIapFlow:productCode=coins_100,purchaseType=inapp" gives
            // startIapFlow with {productCode=coins_100, purchaseType=inapp}. A pair with no '='
            // maps its text to itself, and every value stays a String.
            val args = if (':' in spec) spec.substringAfter(':').split(',').associate {
                it.substringBefore('=') to it.substringAfter('=')
            } else null
            println("-> Dart calls $name ${args ?: ""}")
            println("<- reply: ${app.call(name, args)}")
            app.settle()
        }
        app.stop()
    }
}
