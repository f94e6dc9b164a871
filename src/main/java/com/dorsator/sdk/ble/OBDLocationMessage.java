/*
 * Sends the location reported by MapLocation to the BLE device. request starts location updates
 * and a timer, the listener stores the latest latitude, longitude and offset altitude, and each
 * timer tick sends them with the shared static speed through the HUD's BLE client when one exists.
 * Until the first fix arrives the fields hold 0. stop cancels the timer and detaches the listener,
 * after which request can start both again.
 */
package com.dorsator.sdk.ble;

import android.os.CountDownTimer;

import com.amap.api.location.AMapLocation;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.map.MapLocation;

public class OBDLocationMessage extends RequestDevice {

    private final String TAG = OBDLocationMessage.class.getSimpleName();

    private double latitude;

    private double longitude;

    private double altitude;

    public OBDLocationMessage(PostBleData postBleData) {
        super(postBleData);
    }

    @Override
    public void request() {
        // A non-null timer marks a running session, so a repeated request doesn't register a
        // second listener or timer.
        if (countDownTimer == null) {
            MapLocation.startLocation(mOnLocationListener);
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (HUDSDK.getBleClient() != null) {
                        HUDSDK.getBleClient().sendGPSMessageWithDate(latitude, longitude, (int) altitude, speed);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        MapLocation.removeListener(mOnLocationListener);
    }

    public static int speed = 0;


    private MapLocation.OnLocationListener mOnLocationListener = new MapLocation.OnLocationListener() {
        @Override
        public void onLocationChange(AMapLocation aMapLocation) {

            latitude =  aMapLocation.getLatitude();//纬度
            longitude = aMapLocation.getLongitude();//经度

            // Stored with 32768 added and cast to int only when sent, so an altitude of 120.0 m
            // goes out as 32888.
            altitude = aMapLocation.getAltitude() + 32768.0f;

        }

        @Override
        public void onLocationError() {

        }
    };
}
