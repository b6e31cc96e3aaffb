/*
 * Static helpers over one private preferences file, fetched afresh from AppHolder.context on every
 * call, so that context must be set before first use. The typed getters and putters map straight
 * onto SharedPreferences; putLong, putString and putInt always apply asynchronously, while putData
 * lets the caller choose.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;

import a9.AppHolder;

/**
 * The app's one settings store, over Android's SharedPreferences of the application context.
 * getData / putData keep an object as JSON.
 */
public final class SharedPrefs {
    private static final String NAME = "app_settings";

    private static SharedPreferences prefs() {
        // Android caches SharedPreferences per name, so repeated lookups return the same object.
        return AppHolder.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static <T> T getData(String key, T defValue, Class<T> type) {
        String json = prefs().getString(key, null);
        // Only a missing key yields defValue, and a stored string is parsed with Gson into type; a
        // key that holds a non-string value throws ClassCastException.
        return json == null ? defValue : GsonUtils.fromJson(json, type);
    }

    /** commit writes at once; otherwise the write is applied in the background. */
    public static void putData(String key, Object value, boolean commit) {
        // The value is serialized to JSON and stored as a string, which is the form getData reads
        // back.
        SharedPreferences.Editor editor = prefs().edit().putString(key, GsonUtils.toJson(value));
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
