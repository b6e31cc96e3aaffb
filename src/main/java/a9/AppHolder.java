package a9;

import android.content.Context;

/**
 * Holds the application context (set by AppInitializer at start) and names the two kinds of
 * request that RequestManager sends.
 */
public final class AppHolder {
    public static Context e;

    public static final AppHolder a = new AppHolder();

    /** The label of release requests. */
    public String b() {
        return "release";
    }

    /** The label of debug requests. */
    public String d() {
        return "debug";
    }
}
