/*
 * Small static checks and a toast; only isDebuggable reads AppHolder.context, while the others use
 * the context passed in.
 */
package s8;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import a9.AppHolder;

public final class NetworkUtils {
    /** True when a network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, and the network must be
        // connected, not merely connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the app is built debuggable. */
    public static boolean isDebuggable() {
        // Bitwise test of FLAG_DEBUGGABLE in ApplicationInfo.flags, which follows the manifest's
        // debuggable attribute.
        return (AppHolder.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Tells the user that there is no network. */
    public static void showNoNetwork(Context context) {
        Toast.makeText(context, "No network connection", Toast.LENGTH_SHORT).show();
    }
}
