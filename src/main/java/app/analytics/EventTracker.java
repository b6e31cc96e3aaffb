/*
 * Callers log events tagged with an origin, and each origin has one listener that watches them;
 * registering returns a handle whose type declares no members.
 */
package app.analytics;

import android.os.Bundle;

/** The app's analytics facade: logs events and lets one listener per origin see them. */
public interface EventTracker {
    /** Receives each event that the measurement SDK logs. */
    interface Listener {
        void onEvent(String origin, String name, Bundle params);
    }

    /** A listener's registration. */
    interface Registration {
    }

    Registration registerListener(String origin, Listener listener);

    void logEvent(String origin, String name, Bundle extras);
}
