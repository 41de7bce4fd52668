package hu.jalmetra.EContentViewer.Util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Gets the device location (last known, else a single update), keeps it in getLastLocation()
 * and runs onFound. The caller checks the location permission first.
 */
public class MyMyLocation implements LocationListener {

    private static Location lastLocation;

    private final Runnable onFound;

    /**
     * @param onNotFound runs when the provider is off and nothing is known; may be null
     * @param provider   the provider to ask; null means GPS when it is on, else network
     */
    public MyMyLocation(Activity activity, Runnable onFound, Runnable onNotFound, String provider) {
        this.onFound = onFound;
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (provider == null) {
            provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        }
        Location last = lm.getLastKnownLocation(provider);
        if (last != null) {
            onLocationChanged(last);
        } else if (lm.isProviderEnabled(provider)) {
            lm.requestSingleUpdate(provider, this, Looper.getMainLooper());
        } else if (onNotFound != null) {
            onNotFound.run();
        }
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        onFound.run();
    }
}
