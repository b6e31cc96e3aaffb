package y8;

import okhttp3.Interceptor;

/** Connect (a), read (b) and write (c) timeouts in ms, and an interceptor (d) or null. */
public class HttpConfig {
    public int a;
    public int b;
    public int c;
    public Interceptor d;
}
