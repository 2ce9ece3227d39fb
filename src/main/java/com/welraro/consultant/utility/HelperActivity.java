/*
 * Registration follows the activity's time in front: onResume and any permission answer call
 * startLocationUpdates, and onPause unregisters. The locationManager field is set only after
 * registration succeeds and is cleared on pause. That lets startLocationUpdates return early
 * instead of registering twice.
 */
package com.welraro.consultant.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Base activity of the dashboard screens. While it is in front and a location permission is
 * granted, it listens to the GPS and network providers and hands every fix to
 * onLocationChanged, which subclasses override.
 */
public class HelperActivity extends BaseActivity implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the minimum interval (10 s) and minimum distance (10 m)
     * between updates.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;
    private LocationManager locationManager;

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries after any permission answer, whatever the request code; without a grant the
        // check inside returns at once.
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // Either location permission is enough; it only stops here when both fine and coarse are
        // denied.
        if (locationManager != null || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Only providers the device actually has are requested.
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                    Location known = manager.getLastKnownLocation(provider);
                    // Keeps the newer cached fix of the two providers, e.g. a network fix with
                    // time 5000 wins over a GPS fix with time 3000.
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
            // Left null when a SecurityException is thrown, so the next resume tries again.
            locationManager = manager;
            if (last != null) {
                // Delivers the cached fix at once, so subclasses need not wait for the first live
                // update.
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
