/*
 * Builds one OkHttpClient in the constructor from the config's values and creates every call from
 * it, so changes to the config afterwards have no effect.
 */
package y8;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** An OkHttp client built from an HttpConfig. */
public class HttpClient {
    private final OkHttpClient client;

    public HttpClient(HttpConfig config) {
        // The timeouts are read as milliseconds, and in OkHttp a value of 0 means no timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);
        if (config.interceptor != null) {
            builder.addInterceptor(config.interceptor);
        }
        client = builder.build();
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
