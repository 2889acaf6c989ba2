/*
 * MainActivityTest reaches this shadow through Shadow.extract on the location service.
 * simulateGnssStatus stores the status before notifying anyone, so a listener that calls
 * getGpsStatus from its callback already reads the new satellites.
 */
package online.obnovan.itsamsung.autolocator;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the phone's GPS. A phone lets an app that targets API 30 or lower use the
 * GpsStatus API; Robolectric refuses it above API 30 and never calls GpsStatus listeners. This
 * shadow keeps the listeners, builds getGpsStatus() from the last simulated GnssStatus and calls
 * each listener with GPS_EVENT_SATELLITE_STATUS on simulateGnssStatus().
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

    /**
     * MainActivityTest reads this by reflection to check that pause and resume leave exactly one
     * listener; add never checks for duplicates.
     */
    private final List<GpsStatus.Listener> gpsListeners = new ArrayList<>();
    private GnssStatus lastStatus;

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsListeners.add(listener);
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // The argument is ignored: every call builds a new GpsStatus from the last simulated
        // status.
        return GpsStatus.create(lastStatus, 0);
    }

    @Override
    public void simulateGnssStatus(GnssStatus status) {
        lastStatus = status;
        super.simulateGnssStatus(status);
        // Iterates over a copy, so a listener may remove itself in its callback without a
        // ConcurrentModificationException.
        for (GpsStatus.Listener listener : new ArrayList<>(gpsListeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
