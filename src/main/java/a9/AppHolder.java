/*
 * Shares the application context through a static field that every reader reaches directly, while
 * the two fixed labels are read through the shared INSTANCE.
 */
package a9;

import android.content.Context;

/**
 * Holds the application context (set by AppInitializer at start) and names the two kinds of
 * request that RequestManager sends.
 */
public final class AppHolder {
    /**
     * Null until AppInitializer.initialize sets it, so any reader must run after that call.
     */
    public static Context context;

    public static final AppHolder INSTANCE = new AppHolder();

    /** The label of release requests. */
    public String releaseLabel() {
        return "release";
    }

    /** The label of debug requests. */
    public String debugLabel() {
        return "debug";
    }
}
