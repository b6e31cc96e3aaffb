/*
 * Holds the status of a failed request for ResponseCallback. RequestManager.sendError sets code to
 * -17, -1 or an HTTP status, while message and data keep their null defaults.
 */
package app.network;

import okhttp3.Response;

import z8.ServerResponse;

public class ErrorResponse extends ServerResponse {

    /**
     * Starts at -1 until setCode replaces it, and getCode reports this field.
     */
    public int code = -1;

    public Object data = null;

    public String message = null;

    public boolean cancelled = false;

    public Response response = null;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
