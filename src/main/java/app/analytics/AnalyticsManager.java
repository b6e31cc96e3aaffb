package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzds;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import u5.AppConfig;

import u5.CollectionComponent;

import u6.ComponentContainer;

import x5.CrashListener;
import x5.EventFilter;
import x5.FiamListener;

/**
 * Implementation of the facade {@link EventTracker}.
 *
 */
public class AnalyticsManager implements EventTracker {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    public static volatile EventTracker instance;

    public final AppMeasurementSdk measurement;
    public final Map<String, Object> handlers;

    /**
     * Returns the process-wide tracker. The arguments only matter on the call that builds it, but
     * all four checks run on every call, so every call still needs non-null arguments and an
     * application context.
     */
    public static EventTracker getInstance(
            AppConfig firebaseApp,
            Context context,
            ComponentContainer deferredComponent) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(deferredComponent);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                // Second check under the lock stops two threads that both passed the first check
                // from each building a manager.
                if (instance == null) {
                    // Sized for its one possible entry; stays empty unless firebaseApp is the default app.
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.isDefaultApp()) {
                        deferredComponent.subscribe(
                                CollectionComponent.class,
                                Runnable::run,
                                event -> ((AnalyticsManager) instance).measurement
                                        .setMeasurementEnabled(event.enabled));
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsManager(zzds.zza(context, null, null, null, bundle).zzb());
                }
            }
        }
        return instance;
    }

    /**
     * Public, so callers can skip the singleton; each instance starts with its own empty handler
     * map.
     */
    public AnalyticsManager(AppMeasurementSdk appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.measurement = appMeasurement;
        this.handlers = new ConcurrentHashMap<>();
    }

    /**
     * Allows at most one listener per origin, and only for "fiam" or "clx". Returns null for an
     * invalid, already registered or other origin. The listener must be non-null even when null is
     * returned.
     */
    @Override
    public Registration registerListener(
            String origin, Listener listener) {
        Preconditions.checkNotNull(listener);

        // Return early if the origin/name is invalid.
        if (!EventFilter.isValidOrigin(origin)) {
            return null;
        }
        // We don't want to override an existing listener
        if (hasListener(origin)) {
            return null;
        }
        Object listenerRegistration = null;
        if ("fiam".equals(origin)) {
            listenerRegistration = new FiamListener(measurement, listener);
        } else if ("clx".equals(origin)) {
            listenerRegistration = new CrashListener(measurement, listener);
        }
        if (listenerRegistration != null) {
            // Stored by origin so hasListener rejects a second registration for it.
            handlers.put(origin, listenerRegistration);
            return new Registration() {};
        }
        return null;
    }

    @Override
    public void logEvent(String origin, String name, Bundle extras) {
        // A null extras becomes an empty Bundle, so the checks below never see null.
        extras = extras == null ? new Bundle() : extras;

        // Return early if the origin is invalid.
        if (!EventFilter.isValidOrigin(origin)) {
            return;
        }
        // Return early if the name is invalid.
        if (!EventFilter.isValidEvent(name, extras)) {
            return;
        }
        // Return early if the params are rejected.
        if (!EventFilter.areValidParams(origin, name, extras)) {
            return;
        }
        EventFilter.adjustParams(origin, name, extras);
        measurement.logEvent(origin, name, extras);
    }

    /**
     * Checks whether a non-null listener is registered for the given origin.
     *
     * @param origin the origin to check for an existing registered listener
     * @return {@code true} if there is a listener already registered for the given origin; {@code
     *     false} otherwise
     */
    public final boolean hasListener(String origin) {
        // A null origin throws here; an empty one returns false without touching the map.
        return !origin.isEmpty() && handlers.containsKey(origin) && handlers.get(origin) != null;
    }
}
