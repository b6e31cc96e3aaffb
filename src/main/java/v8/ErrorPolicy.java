/*
 * A fixed set of six codes checked by a switch; any other value, including 0, returns false.
 */
package v8;

public final class ErrorPolicy {
    /** True for the codes that RequestUtils handles by themselves, without a message. */
    public static boolean isHandled(int code) {
        switch (code) {
            case 1:
            case 5:
            case 6:
            case 9:
            case 72:
            case -17:
                return true;
            default:
                return false;
        }
    }
}
