// Stand-in for Play services location's FusedLocationProviderClient (com.google.android.gms.location): delivers the platform LocationManager's fixes.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A request is answered first with the newest last known location of the enabled providers, then
 * with the providers' new fixes until the request's number of updates has been delivered.
 */
public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A null looper means the calling thread's. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.myLooper();
        Location last = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        int[] left = {request.numUpdates};
        if (last != null) {
            Location fix = last;
            new Handler(target).post(() -> callback.onLocationResult(new LocationResult(Collections.singletonList(fix))));
            left[0]--;
        }
        if (left[0] <= 0) {
            return;
        }
        LocationListener listener = location -> {
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            if (--left[0] <= 0) {
                removeLocationUpdates(callback);
            }
        };
        listeners.put(callback, listener);
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, target);
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
