/*
 * The shared INSTANCE builds one SessionConfig lazily and keeps it, whereas getLocale reads the
 * default locale on every call and so follows later changes.
 */
package s8;

import java.util.Locale;

import a9.AppHolder;
import r8.SessionConfig;

/** The session state that requests read. */
public final class StateHolder {
    public static final StateHolder INSTANCE = new StateHolder();

    private SessionConfig session;

    public String getLocale() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The session's device facts, built once the app context is known; null before. */
    public synchronized SessionConfig getSession() {
        // Synchronized so that two threads can't build two sessions; while the context is null
        // nothing is kept, so a later call tries again.
        if (session == null && AppHolder.context != null) {
            session = new SessionConfig();
        }
        return session;
    }
}
