/*
 * Stand-in for Google's measurement SDK: while measurement is enabled, logEvent writes origin, name
 * and params to the log and tells each registered event listener.
 */
package com.google.android.gms.measurement.api;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMeasurementSdk {
    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }

    private final List<OnEventListener> listeners = new CopyOnWriteArrayList<>();

    private volatile boolean measurementEnabled = true;

    public void setMeasurementEnabled(boolean enabled) {
        measurementEnabled = enabled;
    }

    public void logEvent(String origin, String name, Bundle params) {
        if (!measurementEnabled) {
            return;
        }
        Log.i("AppMeasurement", "origin=" + origin + " name=" + name + " params=" + params);
        long now = System.currentTimeMillis();
        for (OnEventListener listener : listeners) {
            listener.onEvent(origin, name, params, now);
        }
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        listeners.add(listener);
    }
}
