/*
 * Registers in the constructor and drops the SDK's timestamp argument, so the listener sees only
 * the origin, name and params.
 */
package x5;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.EventTracker;

/** Registers on the measurement SDK and hands each event that it logs to the listener. */
public class FiamListener {
    public FiamListener(AppMeasurementSdk sdk, EventTracker.Listener listener) {
        sdk.registerOnMeasurementEventListener(
                (origin, name, params, timestamp) -> listener.onEvent(origin, name, params));
    }
}
