/*
 * Has a single method, so a lambda can implement it.
 */
package z8;

/** Receives a request's response, on the main thread. */
public interface ResponseCallback {
    void onResponse(ServerResponse response);
}
