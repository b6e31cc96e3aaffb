/*
 * Compile-time constants, so Java callers that use them inline the strings.
 */
package x8;

/** Request header names: SIGNATURE carries the signature, TIMESTAMP the timestamp. */
public final class HeaderKeys {
    public static final String SIGNATURE = "X-Signature";
    public static final String TIMESTAMP = "X-Timestamp";
}
