/*
 * Periodically sends a fixed six-byte request frame, checksummed and sent as ^Base64$ in 10 bytes,
 * every 30 s for 150 s after request.
 */
package com.dorsator.sdk.ble;

import android.os.CountDownTimer;
import android.util.Base64;

public class RequestOBDMessage extends RequestDevice {

    private final String TAG = RequestOBDMessage.class.getSimpleName();

    public RequestOBDMessage(PostBleData postBleData) {
        super(postBleData);
    }

    private void requestOBDMessage() {
        byte[] data = {'R','d',0,0, 16, 0x03};
        calcChecksum(data);

        String reqOBD = "^" + Base64.encodeToString(data, Base64.NO_WRAP) + '$';

        writeDataToBle(reqOBD.getBytes());
    }

    @Override
    public void request() {
        if (countDownTimer == null) {
            // Only the first request starts a timer; calling request again during or after the 150
            // s run has no effect until stop.
            countDownTimer = new CountDownTimer(150000, 30000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    requestOBDMessage();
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
