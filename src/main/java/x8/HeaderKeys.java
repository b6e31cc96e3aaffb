package x8;

/** Request header names: a carries the signature, b the timestamp. */
public final class HeaderKeys {
    public static final String a = "X-Signature";
    public static final String b = "X-Timestamp";
}
