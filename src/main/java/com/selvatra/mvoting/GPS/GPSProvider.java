/*
 * Wraps an Android LocationManager to read the device's last known position from a provider picked
 * by fixed criteria: medium accuracy, low power, no altitude, bearing or speed, cost allowed. The
 * caller supplies a LocationListener through setMlocListener. startGetMyLoation and both
 * coordinate getters register that listener for updates and then read the provider's last known
 * fix. Each of these calls first checks fine-location permission; without it, the getters return 0
 * and the other methods return at once. removeUpdate unregisters the same listener.
 */
package com.selvatra.mvoting.GPS;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.selvatra.mvoting.common.Log;

public class GPSProvider {
    private static final Log LOG = Log.createLog("GPSProvider");

    private Criteria criteria;
    private Location location;
    private LocationManager mlocManager;
    private Context context;
    private String provider;
    /**
     * Overwritten by each lookup, so it only reflects the most recent call.
     */
    private String bestProvider = "";

    private double latitude;
    private double longitude;

    private LocationListener mlocListener;

    public GPSProvider(Context context, LocationManager mlocManager ) {
        this.mlocManager = mlocManager;
        this.context = context;
        this.criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

    }

    public void startGetMyLoation()
    {
        latitude = 0;
        longitude = 0;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Passing true limits the choice to enabled providers; when nothing matches, the result is
        // null or empty and the code falls back to the GPS provider.
        bestProvider = mlocManager.getBestProvider(criteria, true);

        if(bestProvider==null || bestProvider.equals("")) {
            LOG.printDbg("bestProvider is null");
            bestProvider = LocationManager.GPS_PROVIDER;
        }
        LOG.printDbg("bestProvider : "+ bestProvider);
        // A minimum time and distance of zero ask for every update; mlocListener is passed as is,
        // so setMlocListener should be called first.
        mlocManager.requestLocationUpdates(bestProvider, 0, 0, mlocListener);

        // The fix is only stored in location, not returned, and may be null when the provider has
        // no cached position.
        location = mlocManager.getLastKnownLocation(bestProvider);
    }

    public double getLatitude(){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }

        bestProvider = mlocManager.getBestProvider(criteria, true);

        if(bestProvider==null || bestProvider.equals("")) {
            LOG.printDbg("bestProvider is null");
            bestProvider = LocationManager.GPS_PROVIDER;
        }
        LOG.printDbg("bestProvider : "+ bestProvider);
        mlocManager.requestLocationUpdates(bestProvider, 0, 0, mlocListener);

        location = mlocManager.getLastKnownLocation(bestProvider);
        // 0 is also returned for missing permission or no fix, so a caller cannot tell it from a
        // real latitude of 0.
        if(location!=null) {
            return location.getLatitude();
        }else
        {
            return 0;
        }
    }

    public double getLongitude()
    {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }

        bestProvider = mlocManager.getBestProvider(criteria, true);

        if(bestProvider==null || bestProvider.equals("")) {
            LOG.printDbg("bestProvider is null");
            bestProvider = LocationManager.GPS_PROVIDER;
        }
        LOG.printDbg("bestProvider : "+ bestProvider);
        // Each getter repeats the lookup and registration, so getLatitude followed by getLongitude
        // may pick different providers and read different fixes.
        mlocManager.requestLocationUpdates(bestProvider, 0, 0, mlocListener);

        location = mlocManager.getLastKnownLocation(bestProvider);
        if(location!=null) {
            return location.getLongitude();
        }else
        {
            return 0;
        }
    }

    public void setMlocListener(LocationListener mlocListener)
    {
        this.mlocListener = mlocListener;
    }

    public void removeUpdate()
    {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Skips unregistering when no listener has been set.
        if(this.mlocManager!=null && this.mlocListener!=null)
            mlocManager.removeUpdates(mlocListener);
    }
}
