/*
 * Stand-in for Firebase's entry point: the default app holds the components registered on it, by
 * type. The host registers them; a test may register one.
 */
package com.google.firebase

object Firebase

class FirebaseApp {
    private val components = HashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, component: T) {
        components[type] = component
    }

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(type: Class<T>): T = components[type] as T
}

private val defaultApp = FirebaseApp()

val Firebase.app: FirebaseApp
    get() = defaultApp
