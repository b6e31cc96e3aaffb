/*
 * Static readers of request metadata, each taking the caller's context; nothing is cached, so
 * every call queries the system anew.
 */
package s8;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/** Device and app facts that go into each request. */
public final class RemoteConfig {
    /**
     * isRooted checks these in order and returns true at the first one that exists.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    /** The app's version name. */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package data, and versionName can itself be null when the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getRegion(Context context) {
        return locale(context).getCountry();
    }

    /** The mobile network operator's name, empty without one. */
    public static String getNetworkName(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The service can be null on devices without telephony, and the operator name is empty
        // when no network is registered.
        return telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Rooted when an su binary stands in one of the usual places. */
    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static Locale locale(Context context) {
        // Takes the first entry of the configuration's locale list, which getLanguage and
        // getCountry split: en-GB gives en and GB.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
