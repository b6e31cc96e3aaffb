package com.google.firebase.sessions

import android.content.ServiceConnection
import android.os.Messenger
import com.google.firebase.Firebase
import com.google.firebase.app
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * Registers a binder that does nothing on the default Firebase app and expects getInstance to
 * return that same object. It runs without Robolectric.
 */
class SessionLifecycleServiceBinderTest {
    @Test
    fun lookupReturnsTheBinderRegisteredOnTheDefaultApp() {
        val binder = object : SessionLifecycleServiceBinder {
            override fun bindToService(messenger: Messenger, serviceConnection: ServiceConnection) {}
        }
        Firebase.app.register(SessionLifecycleServiceBinder::class.java, binder)
        assertSame(binder, SessionLifecycleServiceBinder.getInstance())
    }
}
