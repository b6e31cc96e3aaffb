package s8;

import android.content.Context;

import a9.AppHolder;

/** The running app's name, package and installer. */
public final class AppInfo {
    public static String a() {
        Context context = AppHolder.e;
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String b() {
        return AppHolder.e.getPackageName();
    }

    /** The package that installed the app, empty when unknown. */
    @SuppressWarnings("deprecation")
    public static String c() {
        Context context = AppHolder.e;
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
