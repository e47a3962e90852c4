/*
 * Finds the device's place in two steps: requestLocation picks the newest last-known fix among the
 * enabled providers and stores its coordinates on the application, then requestCityInfo
 * reverse-geocodes them on a background executor. The place found is handed back to the main
 * thread, where it replaces the application's timeSource before the event is dispatched, so
 * listeners see the new value. Nothing is reported when permission, a fix or an address is
 * missing.
 */
package com.galmeto.kkcommon.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.task.CallbackManager;

import java.util.List;
import java.util.Locale;

/**
 * The user's place: the last known location of the device and the city it lies in. A city found
 * is kept as the application's timeSource, and the app is told with the event -65402.
 */
public class LocationUtil {

    public static boolean hasLocationPermission() {
        Context context = KKCommonApplication.getInstance();
        // Either fine or coarse permission is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Takes the last known location of any provider, then looks up its city. */
    public static void requestLocation() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Without permission nothing is read and no event follows.
        if (manager == null || !hasLocationPermission()) {
            return;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers; of their cached fixes, the one with
            // the latest time wins.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // A fix found before the exception is still used below.
            Logger.error("LocationUtil", "no location: " + e);
        }
        if (best != null) {
            // The coordinates are stored even when the city lookup later fails.
            app.latitude = best.getLatitude();
            app.longitude = best.getLongitude();
            requestCityInfo(best.getLatitude(), best.getLongitude());
        }
    }

    /** Looks up the city at the place, off the main thread. */
    public static void requestCityInfo(final double latitude, final double longitude) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final KKCommonApplication app = KKCommonApplication.getInstance();
                try {
                    // Geocoder can block on the network, which is why this runs off the main
                    // thread; only the first match is asked for.
                    List<Address> found = new Geocoder(app, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (found == null || found.isEmpty()) {
                        return;
                    }
                    Address address = found.get(0);
                    final TimeUtils.TimeSource place = new TimeUtils.TimeSource();
                    place.timeMillis = System.currentTimeMillis();
                    // city and cityName both take the locality; the area, city and province ids
                    // stay 0.
                    place.city = place.cityName = address.getLocality();
                    place.text = address.getAdminArea();
                    // The write and the event both happen on the main thread, in that order, so a
                    // listener reading timeSource sees the new place.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            app.timeSource = place;
                            CallbackManager.getInstance().dispatchWithArgs(-65402);
                        }
                    });
                } catch (Exception e) {
                    // Any failure of the lookup is only logged, and no event is sent.
                    Logger.error("LocationUtil", "no city: " + e);
                }
            }
        });
    }
}
