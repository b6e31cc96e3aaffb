/*
 * Tests on a harness that is already started: the device id must be a UUID in canonical form, and
 * an unknown method must come back as "notImplemented".
 */
package com.belvivan.ai_music_and_song

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = AppHarness().start()

    @After
    fun stop() = app.stop()

    @Test
    fun startedAppAnswersDeviceIdAndRefusesUnknownMethods() {
        val id = app.call("getDeviceId") as String
        assertEquals(id, UUID.fromString(id).toString())
        assertEquals("notImplemented", app.call("noSuchMethod"))
    }
}
