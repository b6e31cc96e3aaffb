package s8;

import java.util.Locale;

import a9.AppHolder;
import r8.SessionConfig;

/** The session state that requests read. */
public final class StateHolder {
    public static final StateHolder a = new StateHolder();

    private SessionConfig session;

    public String a() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The session's device facts, built once the app context is known; null before. */
    public synchronized SessionConfig b() {
        if (session == null && AppHolder.e != null) {
            session = new SessionConfig();
        }
        return session;
    }
}
