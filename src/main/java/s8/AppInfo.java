/*
 * Static lookups through AppHolder.context and its PackageManager; each call reads afresh, and all
 * of them need the context to be set.
 */
package s8;

import android.content.Context;

import a9.AppHolder;

/** The running app's name, package and installer. */
public final class AppInfo {
    public static String getAppName() {
        Context context = AppHolder.context;
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return AppHolder.context.getPackageName();
    }

    /** The package that installed the app, empty when unknown. */
    @SuppressWarnings("deprecation")
    public static String getInstaller() {
        Context context = AppHolder.context;
        // Returns null when no installer is recorded, hence the fallback.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
