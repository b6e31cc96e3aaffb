/*
 * Signatures are raw HMAC bytes from the static hmac method, which both sign methods and
 * CryptoUtils share; a new Mac is created on every call, so calls share no state.
 */
package t8;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs request bodies: HMAC-SHA256 over the timestamp followed by the body. */
public final class SignatureHelper {
    public static final SignatureHelper INSTANCE = new SignatureHelper();

    /** The timestamp of a request: the current time in milliseconds. */
    public String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The signature of a release request. */
    public byte[] signRelease(String key, String timestamp, String body) {
        // Joins the two strings with no separator, so timestamp 123 and body {} sign the string
        // 123{}.
        return hmac(key, timestamp + body);
    }

    /** The signature of a debug request: signed alike; the debug key is applied by CryptoUtils. */
    public byte[] signDebug(String key, String timestamp, String body) {
        return signRelease(key, timestamp, body);
    }

    public static byte[] hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Checked errors such as a missing algorithm become unchecked, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
