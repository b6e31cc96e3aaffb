package y8;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** An OkHttp client built from an HttpConfig. */
public class HttpClient {
    private final OkHttpClient client;

    public HttpClient(HttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.a, TimeUnit.MILLISECONDS)
                .readTimeout(config.b, TimeUnit.MILLISECONDS)
                .writeTimeout(config.c, TimeUnit.MILLISECONDS);
        if (config.d != null) {
            builder.addInterceptor(config.d);
        }
        client = builder.build();
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
