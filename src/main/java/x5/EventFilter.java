/*
 * Static predicates on an event's origin, name and params that return a verdict without changing
 * the Bundle; event names and param keys follow one shared rule.
 */
package x5;

import android.os.Bundle;

import java.util.regex.Pattern;

/** The rules that an event passes before it is logged. */
public final class EventFilter {
    /**
     * One letter followed by up to 39 more, so 40 characters at most: a1 passes, while 1a and _a
     * fail.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};
    private static final int MAX_PARAMS = 25;
    private static final int MAX_STRING_LENGTH = 100;

    /** A valid origin is non-empty. */
    public static boolean isValidOrigin(String origin) {
        return origin != null && !origin.isEmpty();
    }

    public static boolean isValidEvent(String name, Bundle extras) {
        // Only the name is checked here; the extras are left to areValidParams.
        return isValidName(name);
    }

    /** False when the params break the limits: count, key names and string lengths. */
    public static boolean areValidParams(String origin, String name, Bundle extras) {
        // size counts keys, so 25 passes and 26 fails, and keys with null values count too.
        if (extras.size() > MAX_PARAMS) {
            return false;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Only String values are length-checked: a 100-character string passes, 101 characters
            // fails, and other types always pass.
            if (!isValidName(key) || (value instanceof String && ((String) value).length() > MAX_STRING_LENGTH)) {
                return false;
            }
        }
        return true;
    }

    /** What is done to the params before they are logged: they go as they are. */
    public static void adjustParams(String origin, String name, Bundle extras) {
    }

    /** 1 to 40 letters, digits or underscores, starting with a letter, and no reserved prefix. */
    private static boolean isValidName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            return false;
        }
        // The prefix check is case-sensitive, so Firebase_x passes while firebase_x fails.
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
