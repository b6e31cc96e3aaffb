/* Stand-in for the measurement SDK's internal entry point: zza(...) opens it, zzb() gives its API. */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class zzds {
    private final AppMeasurementSdk sdk = new AppMeasurementSdk();

    public static zzds zza(Context context, String origin, String appId, String firebaseAppId, Bundle settings) {
        return new zzds();
    }

    public AppMeasurementSdk zzb() {
        return sdk;
    }
}
