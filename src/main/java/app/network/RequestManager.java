package app.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.m_2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.r_2;

import r8.SessionConfig;

import s8.CacheStore;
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

/**
 * 处理请求
 *
 */
public class RequestManager {
    /**
     * Built lazily by the synchronized getInstance, so only one shared instance comes from there;
     * the public constructor can still make others.
     */
    public static RequestManager instance;
    public HttpClient client = null;
    public Context context;
    public String tag ="RequestManager";


    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            // AppHolder.e must be non-null by the first call, since the constructor calls
            // getApplicationContext on it.
            instance = new RequestManager(AppHolder.e);
        }
        return instance;
    }

    public RequestManager(Context ctx) {

        // Keeps only the application context, so a short-lived context passed in is not held.
        context = ctx.getApplicationContext();

        initClient();
    }


    /**
     * The whole request, including the network check, runs on TaskExecutor.a() rather than on the
     * caller's thread.
     */
    public void request(final String api, final RequestInfo request, final Class responseClazz,
                        final ResponseCallback callback) {
        TaskExecutor.a().execute(new Runnable() {
            @Override
            public void run() {
                performRequest(api, callback, request, responseClazz);
            }
        });
    }

    public void requestDebug(final String api, final RequestInfo request, final Class responseClazz,
                             final ResponseCallback callback) {
        TaskExecutor.a().execute(new Runnable() {
            @Override
            public void run() {
                performDebugRequest(api, callback, request, responseClazz);
            }
        });
    }
    /**
     * Never returns null; falls back to a new SessionConfig when StateHolder has none.
     */
    public SessionConfig getConfig(){
        SessionConfig ret = StateHolder.a.b();

        if (ret != null) {
            return ret;
        } else {
            return new SessionConfig();
        }
    }
    public final void initClient() {
        HttpConfig config = new HttpConfig();

        // Written as seconds times 1000: 20000, 30000 and 30000.
        config.a = 20 * 1000;
        config.b = 30 * 1000;
        config.c = 30 * 1000;
        config.d = null;
        client = new HttpClient(config);
    }
    public final void performRequest(String api, ResponseCallback callback,
                                 RequestInfo requestInfo, Class responseClazz) {

        // 检查net是否可用
        boolean isNetOk = NetworkUtils.b(context);
        if (!isNetOk) {
            // 直接返回错误
            sendError(api, callback, -17);

            return;
        }

        r_2 req = r_2.l(api);
        // When r_2.l gives null, the method returns without calling the callback.
        if(req==null)
            return;
        req.j();

        Map<String, String> customHeaders = new HashMap<>();

        requestInfo.setAppVersion(RemoteConfig.o(context));

        SessionConfig info= getConfig();
        // With a non-empty h(), all eight session fields come from the session config. Otherwise
        // only locale is set, from StateHolder, and the other seven keep whatever they already
        // held.
        if(!TextUtils.isEmpty(info.h())) {
            requestInfo.setDeviceId(info.a());
            requestInfo.setOsVersion(info.b());
            requestInfo.setLocale(info.h());
            requestInfo.setScreenSize(info.c());
            requestInfo.setTimeZone(info.g());
            requestInfo.setCountryCode(info.d());
            requestInfo.setSdkVersion(info.e());
            requestInfo.setBrand(info.f());
        }else{
            requestInfo.setLocale(StateHolder.a.a());
        }
        requestInfo.setDeviceModel(RemoteConfig.d(context));
        requestInfo.setLanguage(RemoteConfig.h(context));
        requestInfo.setRegion(RemoteConfig.i(context));
        requestInfo.setNetworkName(RemoteConfig.j(context));
        requestInfo.setUserAgent(com.blankj.utilcode.util.c_2.b());
        requestInfo.setTimestamp(RemoteConfig.n());
        requestInfo.setConnectionType(com.blankj.utilcode.util.c_2.a());
        requestInfo.setRooted(RemoteConfig.q(context));

        requestInfo.setDebuggable(NetworkUtils.c());
        requestInfo.setAppName(AppInfo.a());


        requestInfo.setPackageName(AppInfo.b());
        requestInfo.setInstaller(AppInfo.c());

        CacheStore.a.a();

        // Serialized only after every setter, because this exact string is signed; a field set
        // later would not be covered.
        String requestStr = com.blankj.utilcode.util.d_2.f(requestInfo);

        SignatureHelper signatureHelper = SignatureHelper.a;

        String timestamp = signatureHelper.j();
        // The timestamp header carries the same value that goes into the signature below.
        customHeaders.put(HeaderKeys.b, timestamp);

        byte[] bresult = signatureHelper.f(m_2.a(), timestamp, requestStr);
        // Base64.DEFAULT inserts line breaks, so the encoded text has newlines before
        // CryptoUtils.a sees it.
        String header = Base64.encodeToString(bresult, Base64.DEFAULT);

        header = CryptoUtils.a(header, KeyProvider.a());
        // TextUtils.isEmpty also treats null as empty, so no header is added when CryptoUtils.a
        // gives null or "".
        if (!TextUtils.isEmpty(header)) {
            customHeaders.put(HeaderKeys.a, header);
        }

        String headerKey = HeaderKeys.a;
        AppHolder.a.b();
        throw null;

    }

    /**
     * Only the code is set; the message stays null and data stays null.
     */
    public final void sendError(final String apiMethod, final ResponseCallback callback,
                           final int status) {
        ErrorResponse errorResp = new ErrorResponse();
        errorResp.setCode(status);

        RequestUtils.dispatchError(context, apiMethod, errorResp, callback);
    }
    /**
     * Same steps as performRequest, but signs with g instead of f, uses KeyProvider.b() and calls
     * AppHolder.a.d().
     */
    public final void performDebugRequest(String api, ResponseCallback callback,
                                RequestInfo requestInfo, Class responseClazz) {

        // 检查net是否可用
        boolean isNetOk = NetworkUtils.b(context);
        if (!isNetOk) {
            // 直接返回错误
            sendError(api, callback, -17);

            return;
        }

        r_2 req = r_2.l(api);

        req.j();

        Map<String, String> customHeaders = new HashMap<>();

        requestInfo.setAppVersion(RemoteConfig.o(context));
        SessionConfig info= getConfig();

        if(!TextUtils.isEmpty(info.h())) {
            requestInfo.setDeviceId(info.a());
            requestInfo.setOsVersion(info.b());
            requestInfo.setLocale(info.h());
            requestInfo.setScreenSize(info.c());
            requestInfo.setTimeZone(info.g());
            requestInfo.setCountryCode(info.d());
            requestInfo.setSdkVersion(info.e());
            requestInfo.setBrand(info.f());
        }else{
            requestInfo.setLocale(StateHolder.a.a());
        }
        requestInfo.setDeviceModel(RemoteConfig.d(context));
        requestInfo.setLanguage(RemoteConfig.h(context));
        requestInfo.setRegion(RemoteConfig.i(context));
        requestInfo.setNetworkName(RemoteConfig.j(context));
        requestInfo.setUserAgent(com.blankj.utilcode.util.c_2.b());
        requestInfo.setTimestamp(RemoteConfig.n());
        requestInfo.setConnectionType(com.blankj.utilcode.util.c_2.a());
        requestInfo.setRooted(RemoteConfig.q(context));
        requestInfo.setDebuggable(NetworkUtils.c());
        requestInfo.setAppName(AppInfo.a());

        requestInfo.setPackageName(AppInfo.b());
        requestInfo.setInstaller(AppInfo.c());

        CacheStore.a.a();

        String requestStr = com.blankj.utilcode.util.d_2.f(requestInfo);

        SignatureHelper signatureHelper = SignatureHelper.a;

        String timestamp = signatureHelper.j();
        customHeaders.put(HeaderKeys.b, timestamp);

        byte[] bresult = signatureHelper.g(m_2.a(), timestamp, requestStr);
        String header = Base64.encodeToString(bresult, Base64.DEFAULT);
        header = CryptoUtils.a(header, KeyProvider.b());
        if (!TextUtils.isEmpty(header)) {
            customHeaders.put(HeaderKeys.a, header);
        }
        String headerKey = HeaderKeys.a;
        AppHolder.a.d();
        throw null;

    }

}
