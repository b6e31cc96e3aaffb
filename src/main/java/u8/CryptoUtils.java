/*
 * Wraps SignatureHelper.hmac and encodes the 32-byte HMAC-SHA256 digest as Base64 on a single
 * line, which gives 44 characters.
 */
package u8;

import android.util.Base64;

import t8.SignatureHelper;

public final class CryptoUtils {
    /** The text encoded with the key (HMAC-SHA256, Base64); empty when no key is set. */
    public static String encode(String text, String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(SignatureHelper.hmac(key, text), Base64.NO_WRAP);
    }
}
