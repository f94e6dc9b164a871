/*
 * Asks the device for its ID. The five-byte frame gets its checksum, is Base64-encoded to 8
 * characters and is wrapped in ^ and $, which gives 10 bytes, one BLE chunk. request repeats this
 * every 3 s for 20 s.
 */
package com.dorsator.sdk.ble;

import android.os.CountDownTimer;
import android.util.Base64;

import com.dorsator.sdk.Config;
import com.dorsator.sdk.utils.HUDLog;

public class RequestDeviceID extends RequestDevice {

    private final String TAG = RequestDeviceID.class.getSimpleName();

    RequestDeviceID(PostBleData postBleData) {
        super(postBleData);
       
    }

    public void getDeviceID() {
        byte[] id = {'R','d',0,0, Config.COMMAND_DEVICE_ID};

        calcChecksum(id);

        // NO_WRAP keeps newlines out of the framed ^...$ payload.
        byte[] reqID = ("^" + Base64.encodeToString(id, Base64.NO_WRAP) + "$").getBytes();

        writeDataToBle(reqID);
    }


    @Override
    public void request() {
        // Once the 20 s run finishes the timer stays non-null, so request does nothing until stop
        // clears it.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(20000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    HUDLog.i(TAG, "====获取设备ID======");
                    getDeviceID();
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
