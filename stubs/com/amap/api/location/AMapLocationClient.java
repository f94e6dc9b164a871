// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClient): hands positioning on
// to Android's LocationManager (GPS provider, updates on the main looper at the option's interval).
// Each android fix becomes an AMapLocation (error code 0, GPS accuracy good, bad under 4 satellites) whose city, city code,
// AOI name and description ("在<place>附近") come from the nearest place of the stand-in's place
// list. Once-location stops after the first fix. Without the location permission the listener gets
// one AMapLocation with error code 12. Background location posts the notification it is given.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

public class AMapLocationClient {
    /** A fix farther than this from every place of the place list gets no address part. */
    private static final double ADDRESS_RANGE_METRES = 50000;

    private final LocationManager locationManager;
    private final NotificationManager notificationManager;
    private int notificationId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastLocation;
    private boolean started;
    private boolean backgroundLocation;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        this.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.clone();
        if (started) {
            // Re-register so a new interval takes effect.
            stopLocation();
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started || locationManager == null) {
            return;
        }
        try {
            // Only the GPS provider is used and the location mode is never read; AMap's own client
            // also positions by network in Hight_Accuracy and Battery_Saving modes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            final AMapLocation error = new AMapLocation(LocationManager.GPS_PROVIDER);
            error.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLocationChanged(error);
                    }
                }
            });
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(gpsListener);
            started = false;
        }
    }

    /** The last fix this client delivered, else the GPS provider's last known fix, else null. */
    public AMapLocation getLastKnownLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        if (locationManager == null) {
            return null;
        }
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return last == null ? null : toAMapLocation(last);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void onDestroy() {
        stopLocation();
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        backgroundLocation = false;
    }

    /** The SDK starts a foreground service here; the stand-in posts its notification. */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        backgroundLocation = true;
        this.notificationId = notificationId;
        notificationManager.notify(notificationId, notification);
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        backgroundLocation = false;
        if (removeNotification) {
            notificationManager.cancel(notificationId);
        }
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(Location location) {
        AMapLocation aMapLocation = toAMapLocation(location);
        lastLocation = aMapLocation;
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(aMapLocation);
        }
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation result = new AMapLocation(location);
        // A GPS fix seen by fewer than 4 satellites (Android's "satellites" extra, when given) is weak.
        int satellites = location.getExtras() == null ? 4 : location.getExtras().getInt("satellites", 4);
        result.setGpsAccuracyStatus(!LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? AMapLocation.GPS_ACCURACY_UNKNOWN
                : satellites < 4 ? AMapLocation.GPS_ACCURACY_BAD : AMapLocation.GPS_ACCURACY_GOOD);
        if (option.isNeedAddress()) {
            PlaceData.Place place = PlaceData.nearest(location.getLatitude(), location.getLongitude(), ADDRESS_RANGE_METRES);
            if (place != null) {
                result.setAddress(place.city, place.cityCode, place.name, "在" + place.name + "附近");
            }
        }
        return result;
    }
}
