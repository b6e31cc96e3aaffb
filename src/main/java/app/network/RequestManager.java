/*
 * Sends signed JSON POST requests and reports each outcome to a ResponseCallback on the main
 * thread. request and requestDebug move the work to an executor, where performRequest or
 * performDebugRequest checks the network and URL. They then fill a RequestInfo from session,
 * remote and app data, serialize it, and sign the timestamp and body. send posts the body through
 * the shared client and parses code, message and data. Every failure becomes an ErrorResponse via
 * sendError and RequestUtils. The singleton's client is built once by initClient in the
 * constructor.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.blankj.utilcode.util.m_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import r8.SessionConfig;

import s8.CacheStore;
import s8.MainThreadRunner;
import s8.NetworkUtils;
import s8.RemoteConfig;
import s8.StateHolder;
import s8.TaskExecutor;
import s8.AppInfo;

import y8.HttpClient;
import y8.HttpConfig;

import a9.AppHolder;

import t8.SignatureHelper;

import u8.CryptoUtils;

import x8.HeaderKeys;
import x8.KeyProvider;

import z8.ResponseCallback;
import z8.ServerResponse;

/**
 * 处理请求
 *
 */
public class RequestManager {
    /**
     * Filled lazily by getInstance; the constructor is public, so other instances, each with its
     * own client, can still be created.
     */
    public static RequestManager instance;
    /**
     * Assigned by initClient during construction and then used by send for every call.
     */
    public HttpClient client = null;
    /**
     * Keeps ctx's application context rather than ctx itself; the network check and RemoteConfig
     * lookups use it.
     */
    public Context context;
    /**
     * Used only as the Log.w tag when send catches a failure.
     */
    public String tag ="RequestManager";


    /**
     * Synchronized on the class, so two threads making the first call at the same time still
     * create one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            // AppHolder.context must be non-null by the first call, since the constructor calls
            // getApplicationContext on it.
            instance = new RequestManager(AppHolder.context);
        }
        return instance;
    }

    public RequestManager(Context ctx) {

        // ctx must be non-null, since getApplicationContext is called on it before anything else.
        context = ctx.getApplicationContext();

        // Runs once per instance, so every request on this instance shares one client and its
        // timeouts.
        initClient();
    }


    /**
     * The whole request, including the network check, runs on TaskExecutor.getExecutor() rather
     * than on the caller's thread.
     */
    public void request(final String api, final RequestInfo request, final Class responseClazz,
                        final ResponseCallback callback) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // performRequest reports every result, including errors, through callback, so
                // request itself returns nothing.
                performRequest(api, callback, request, responseClazz);
            }
        });
    }

    /**
     * Same hand-off as request, but to performDebugRequest, which differs only in signing key,
     * sign call and log label.
     */
    public void requestDebug(final String api, final RequestInfo request, final Class responseClazz,
                             final ResponseCallback callback) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                performDebugRequest(api, callback, request, responseClazz);
            }
        });
    }
    /**
     * Never returns null: without a session, a new SessionConfig stands in, and its locale decides
     * which branch performRequest takes.
     */
    public SessionConfig getConfig(){
        SessionConfig ret = StateHolder.INSTANCE.getSession();

        if (ret != null) {
            return ret;
        } else {
            return new SessionConfig();
        }
    }
    /**
     * Builds a fresh client with connectTimeout 20 * 1000 = 20000 and readTimeout and writeTimeout
     * 30 * 1000 = 30000. The constructor calls it, and any later call replaces client.
     */
    public final void initClient() {
        HttpConfig config = new HttpConfig();

        config.connectTimeout = 20 * 1000;
        config.readTimeout = 30 * 1000;
        config.writeTimeout = 30 * 1000;
        config.interceptor = null;
        client = new HttpClient(config);
    }
    public final void performRequest(String api, ResponseCallback callback,
                                 RequestInfo requestInfo, Class responseClazz) {

        // 检查net是否可用
        boolean isNetOk = NetworkUtils.isNetworkAvailable(context);
        // -17 is the code RequestUtils.notifyCallback matches to call NetworkUtils.showNoNetwork;
        // nothing is sent.
        if (!isNetOk) {
            // 直接返回错误
            sendError(api, callback, -17);

            return;
        }

        // OkHttp's HttpUrl.parse gives null for text that is not a well-formed http or https URL,
        // so a bad api never reaches the client.
        HttpUrl req = HttpUrl.parse(api);
        // When HttpUrl.parse gives null, the callback gets -1, as for any failed exchange.
        if(req==null) {
            sendError(api, callback, -1);
            return;
        }

        // Holds just two headers, the timestamp and, when encoding gives text, the signature.
        Map<String, String> customHeaders = new HashMap<>();

        // Overwritten on every request, so a caller's appVersion is never sent.
        requestInfo.setAppVersion(RemoteConfig.getAppVersion(context));

        SessionConfig info= getConfig();
        // With a non-empty locale, all eight session fields come from the session config. Otherwise
        // only locale is set, from StateHolder, and the other seven keep whatever they already
        // held.
        if(!TextUtils.isEmpty(info.getLocale())) {
            requestInfo.setDeviceId(info.getDeviceId());
            requestInfo.setOsVersion(info.getOsVersion());
            requestInfo.setLocale(info.getLocale());
            requestInfo.setScreenSize(info.getScreenSize());
            requestInfo.setTimeZone(info.getTimeZone());
            requestInfo.setCountryCode(info.getCountry());
            requestInfo.setSdkVersion(info.getSdkVersion());
            requestInfo.setBrand(info.getBrand());
        }else{
            requestInfo.setLocale(StateHolder.INSTANCE.getLocale());
        }
        // These fields are set on every request no matter which session branch ran, replacing any
        // caller-supplied values.
        requestInfo.setDeviceModel(RemoteConfig.getDeviceModel(context));
        requestInfo.setLanguage(RemoteConfig.getLanguage(context));
        requestInfo.setRegion(RemoteConfig.getRegion(context));
        requestInfo.setNetworkName(RemoteConfig.getNetworkName(context));
        requestInfo.setUserAgent(com.blankj.utilcode.util.c_2.b());
        requestInfo.setTimestamp(RemoteConfig.getTimestamp());
        requestInfo.setConnectionType(com.blankj.utilcode.util.c_2.a());
        requestInfo.setRooted(RemoteConfig.isRooted(context));

        requestInfo.setDebuggable(NetworkUtils.isDebuggable());
        requestInfo.setAppName(AppInfo.getAppName());


        requestInfo.setPackageName(AppInfo.getPackageName());
        requestInfo.setInstaller(AppInfo.getInstaller());

        CacheStore.INSTANCE.getDir();

        // The body and the signature both use this one string, so every setter call must come
        // before this line; later changes to requestInfo would reach neither.
        String requestStr = com.blankj.utilcode.util.GsonUtils.toJson(requestInfo);

        SignatureHelper signatureHelper = SignatureHelper.INSTANCE;

        // The same timestamp string goes into the header and into the signature, keeping the two
        // paired for the receiver.
        String timestamp = signatureHelper.timestamp();
        customHeaders.put(HeaderKeys.TIMESTAMP, timestamp);

        // The signature covers m_2.a(), the timestamp and the exact body text.
        byte[] bresult = signatureHelper.signRelease(m_2.a(), timestamp, requestStr);
        // Base64.DEFAULT inserts line breaks, so the encoded text has newlines before
        // CryptoUtils.encode sees it.
        String header = Base64.encodeToString(bresult, Base64.DEFAULT);

        // Encoding with the release key turns the Base64 text into the value for the signature
        // header.
        header = CryptoUtils.encode(header, KeyProvider.getReleaseKey());
        // TextUtils.isEmpty also treats null as empty, so no header is added when CryptoUtils.encode
        // gives null or "".
        if (!TextUtils.isEmpty(header)) {
            customHeaders.put(HeaderKeys.SIGNATURE, header);
        }

        // This already runs on the executor thread, so send waiting for the Response does not hold
        // up the main thread.
        send(api, req, customHeaders, requestStr, responseClazz, callback, AppHolder.INSTANCE.releaseLabel());

    }

    /**
     * Wraps status in a new ErrorResponse whose message and data stay null. RequestUtils then
     * delivers it on the main thread.
     */
    public final void sendError(final String apiMethod, final ResponseCallback callback,
                           final int status) {
        ErrorResponse errorResp = new ErrorResponse();
        errorResp.setCode(status);

        RequestUtils.dispatchError(context, apiMethod, errorResp, callback);
    }
    /**
     * Same steps as performRequest, but signs with signDebug instead of signRelease, uses
     * KeyProvider.getDebugKey() and calls AppHolder.INSTANCE.debugLabel().
     */
    public final void performDebugRequest(String api, ResponseCallback callback,
                                RequestInfo requestInfo, Class responseClazz) {

        // 检查net是否可用
        boolean isNetOk = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOk) {
            // 直接返回错误
            sendError(api, callback, -17);

            return;
        }

        HttpUrl req = HttpUrl.parse(api);
        if(req==null) {
            sendError(api, callback, -1);
            return;
        }

        Map<String, String> customHeaders = new HashMap<>();

        requestInfo.setAppVersion(RemoteConfig.getAppVersion(context));
        SessionConfig info= getConfig();

        if(!TextUtils.isEmpty(info.getLocale())) {
            requestInfo.setDeviceId(info.getDeviceId());
            requestInfo.setOsVersion(info.getOsVersion());
            requestInfo.setLocale(info.getLocale());
            requestInfo.setScreenSize(info.getScreenSize());
            requestInfo.setTimeZone(info.getTimeZone());
            requestInfo.setCountryCode(info.getCountry());
            requestInfo.setSdkVersion(info.getSdkVersion());
            requestInfo.setBrand(info.getBrand());
        }else{
            requestInfo.setLocale(StateHolder.INSTANCE.getLocale());
        }
        requestInfo.setDeviceModel(RemoteConfig.getDeviceModel(context));
        requestInfo.setLanguage(RemoteConfig.getLanguage(context));
        requestInfo.setRegion(RemoteConfig.getRegion(context));
        requestInfo.setNetworkName(RemoteConfig.getNetworkName(context));
        requestInfo.setUserAgent(com.blankj.utilcode.util.c_2.b());
        requestInfo.setTimestamp(RemoteConfig.getTimestamp());
        requestInfo.setConnectionType(com.blankj.utilcode.util.c_2.a());
        requestInfo.setRooted(RemoteConfig.isRooted(context));
        requestInfo.setDebuggable(NetworkUtils.isDebuggable());
        requestInfo.setAppName(AppInfo.getAppName());

        requestInfo.setPackageName(AppInfo.getPackageName());
        requestInfo.setInstaller(AppInfo.getInstaller());

        CacheStore.INSTANCE.getDir();

        String requestStr = com.blankj.utilcode.util.GsonUtils.toJson(requestInfo);

        SignatureHelper signatureHelper = SignatureHelper.INSTANCE;

        String timestamp = signatureHelper.timestamp();
        customHeaders.put(HeaderKeys.TIMESTAMP, timestamp);

        // signDebug receives the same three inputs as signRelease in performRequest.
        byte[] bresult = signatureHelper.signDebug(m_2.a(), timestamp, requestStr);
        String header = Base64.encodeToString(bresult, Base64.DEFAULT);
        header = CryptoUtils.encode(header, KeyProvider.getDebugKey());
        if (!TextUtils.isEmpty(header)) {
            customHeaders.put(HeaderKeys.SIGNATURE, header);
        }
        // The label reaches send only as the kind text in its failure log line.
        send(api, req, customHeaders, requestStr, responseClazz, callback, AppHolder.INSTANCE.debugLabel());

    }

    /**
     * Posts the signed body as JSON. The answer's code, message and data (parsed as responseClazz)
     * reach the callback on the main thread; a failed exchange reaches it as an error code.
     */
    private void send(String api, HttpUrl url, Map<String, String> headers, String body,
                      Class responseClazz, ResponseCallback callback, String kind) {
        // The body is posted with the application/json; charset=utf-8 media type, and the headers
        // map becomes the request's only headers.
        Request request = new Request.Builder().url(url).headers(Headers.of(headers))
                .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")))
                .build();
        // try-with-resources closes the Response on every path, including the early return for a
        // non-success status.
        try (Response response = client.newCall(request).execute()) {
            // A status outside 200–299 becomes the error code as is. For example 404 reaches the
            // callback as 404, next to the local codes -17 and -1.
            if (!response.isSuccessful()) {
                sendError(api, callback, response.code());
                return;
            }
            // Reads the whole body as text. A malformed body or one that is not a JSON object
            // throws a RuntimeException, and the catch turns it into -1.
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement message = json.get("message");
            JsonElement data = json.get("data");
            // A missing "code" makes getAsInt run on null and throw, which also ends in -1.
            // "message" and "data" may be missing or JSON null and then become Java null. For
            // example {"code":0,"data":null} gives code 0, a null message and null data.
            final ServerResponse result = new ServerResponse(json.get("code").getAsInt(),
                    message == null || message.isJsonNull() ? null : message.getAsString(),
                    data == null || data.isJsonNull() ? null : new Gson().fromJson(data, responseClazz));
            // Only the success path posts from here; errors reach the main thread through
            // sendError's own post.
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onResponse(result);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            Log.w(tag, kind + " request to " + api + " failed", e);
            sendError(api, callback, -1);
        }
    }
}
