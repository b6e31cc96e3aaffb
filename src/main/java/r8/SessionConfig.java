/*
 * Captures the device facts once, in the constructor, into final fields, so later locale or time
 * zone changes don't show in an existing instance. StateHolder builds one instance and keeps it
 * for reuse.
 */
package r8;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import a9.AppHolder;

/** The device facts of this session, read from Android when it is built. */
public class SessionConfig {
    private final String deviceId;
    private final String osVersion;
    private final String screenSize;
    private final String country;
    private final String sdkVersion;
    private final String brand;
    private final String timeZone;
    private final String locale;

    public SessionConfig() {
        Context context = AppHolder.context;
        // Without a context, or when the system returns null, deviceId becomes an empty string
        // rather than null.
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
        osVersion = Build.VERSION.RELEASE;
        // Resources.getSystem needs no context, so this works even when AppHolder.context is null.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Width comes first, then height, in pixels: 1080 and 2340 give 1080x2340.
        screenSize = metrics.widthPixels + "x" + metrics.heightPixels;
        country = Locale.getDefault().getCountry();
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        brand = Build.BRAND;
        timeZone = TimeZone.getDefault().getID();
        // toLanguageTag gives a full tag such as en-US, whereas country above holds only the
        // region code.
        locale = Locale.getDefault().toLanguageTag();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getCountry() {
        return country;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getLocale() {
        return locale;
    }
}
