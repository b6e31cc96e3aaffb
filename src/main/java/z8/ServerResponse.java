/*
 * Read-only after construction: the fields have getters but no setters.
 */
package z8;

/** A config server's answer: its code, message and data. */
public class ServerResponse {
    private int code;
    private String message;
    private Object data;

    /**
     * Leaves code at 0 and message and data null; reflection-based parsers such as Gson can still
     * fill the private fields.
     */
    public ServerResponse() {
    }

    public ServerResponse(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
