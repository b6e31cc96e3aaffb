/*
 * Declares how a Messenger and ServiceConnection get bound to a service. getInstance looks up the
 * implementation registered as a component of the default Firebase app, and this lookup fails if
 * that app is not initialized.
 */
package com.google.firebase.sessions

import android.content.ServiceConnection
import android.os.Messenger
import com.google.firebase.Firebase
import com.google.firebase.app

internal interface SessionLifecycleServiceBinder {
  fun bindToService(messenger: Messenger, serviceConnection: ServiceConnection)

  companion object {
    fun getInstance() : SessionLifecycleServiceBinder = Firebase.app[SessionLifecycleServiceBinder::class.java]
  }
}
