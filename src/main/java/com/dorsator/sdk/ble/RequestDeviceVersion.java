/*
 * Sends a six-byte version request frame that is checksummed, Base64-encoded to 8 characters and
 * framed by ^ and $ into 10 bytes, one BLE chunk. request resends it every 2 s for 10 s.
 */
package com.dorsator.sdk.ble;

import android.os.CountDownTimer;
import android.util.Base64;

import com.dorsator.sdk.Config;

public class RequestDeviceVersion extends RequestDevice {

    private final String TAG = RequestDeviceVersion.class.getSimpleName();

    public RequestDeviceVersion(PostBleData postBleData) {
        super(postBleData);
    }

    private void requestDeviceVersion() {
        byte[] data = {'R','d',0,0, 11, Config.COMMAND_DEVICE_VERSION};

        calcChecksum(data);

        String reqVersion = "^" + Base64.encodeToString(data, Base64.NO_WRAP) + '$';

        writeDataToBle(reqVersion.getBytes());
    }


    @Override
    public void request() {
        // A timer left over from a finished run still blocks request until stop sets it back to
        // null.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(10000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    requestDeviceVersion();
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
        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = null;
    }
}
