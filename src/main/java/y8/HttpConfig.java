/*
 * Mutable public fields with Java defaults, so an untouched config has zero timeouts and no
 * interceptor.
 */
package y8;

import okhttp3.Interceptor;

/** Connect, read and write timeouts in ms, and an interceptor or null. */
public class HttpConfig {
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public Interceptor interceptor;
}
