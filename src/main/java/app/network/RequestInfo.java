/*
 * Carries the device and app details that RequestManager serializes with GsonUtils.toJson. The
 * resulting text is both the JSON request body and the input to the signature. The constructor
 * starts every String field at "" and both flags at false, and operatingSystem is fixed to
 * "Android". performRequest and performDebugRequest then overwrite most fields through the setters
 * before serializing. A reused object keeps any value a request does not overwrite.
 */
package app.network;

public class RequestInfo {

    /**
     * Final and set only in the constructor, so every serialized body carries "Android" here.
     */
    public final String operatingSystem;
    public String appVersion;
    public String deviceId;
    public String deviceModel;
    public String osVersion;
    public String region;
    public String countryCode;
    public String timeZone;
    /**
     * carrier, manufacturer, buildId, platform and sessionId have no setter; unless assigned
     * directly, they stay "" from the constructor.
     */
    public String carrier;
    public String screenSize;
    public String manufacturer;
    public String brand;
    public String buildId;
    public String sdkVersion;
    public String language;
    public String locale;
    public String connectionType;
    public String networkName;
    public String userAgent;

    public String platform;


    /**
     * The only field the constructor leaves at its Java default, 0; RequestManager sets it from
     * RemoteConfig.getTimestamp() on every request.
     */
    public long timestamp;

    public String sessionId;
    public boolean rooted;
    public boolean debuggable;
    public String appName;
    public String packageName;
    public String installer;

    public RequestInfo() {
        operatingSystem = "Android";

        appVersion = "";
        deviceId = "";
        deviceModel = "";

        osVersion = "";

        locale = "";
        countryCode = "";
        timeZone = "";
        carrier = "";
        screenSize = "";
        manufacturer = "";
        brand = "";
        buildId = "";
        sdkVersion = "";
        language = "";
        region = "";
        connectionType = "";
        networkName = "";
        userAgent="";
        platform="";
        sessionId="";
        rooted=false;
        debuggable=false;
        appName="";
        packageName="";
        installer="";
    }

    /**
     * Setters store the argument as given, so a null replaces the "" default. RequestManager calls
     * this only when the session locale is non-empty, and otherwise leaves deviceId unchanged.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Set on every request from RemoteConfig.isRooted, so the default false is sent only if no
     * request path runs.
     */
    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * RequestManager always calls this, either with the session config's locale or, when that is
     * empty, with StateHolder's locale.
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }
}
