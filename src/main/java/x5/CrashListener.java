/*
 * Defines only a constructor that hands both arguments to the superclass unchanged, so the
 * registration happens there.
 */
package x5;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.EventTracker;

/** The listener of origin "clx": registers on the measurement SDK as FiamListener does. */
public class CrashListener extends FiamListener {
    public CrashListener(AppMeasurementSdk sdk, EventTracker.Listener listener) {
        super(sdk, listener);
    }
}
