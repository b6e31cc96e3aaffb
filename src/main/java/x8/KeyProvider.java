/*
 * Each getter reads the settings afresh through SharedPrefs and returns an empty string while its
 * key is unset; the public constants are the settings keys.
 */
package x8;

import prefs.SharedPrefs;

/** The signing keys, from the app's settings. */
public final class KeyProvider {
    public static final String RELEASE_KEY = "sp_sign_key_release";
    public static final String DEBUG_KEY = "sp_sign_key_debug";

    public static String getReleaseKey() {
        return SharedPrefs.getString(RELEASE_KEY, "");
    }

    public static String getDebugKey() {
        return SharedPrefs.getString(DEBUG_KEY, "");
    }
}
