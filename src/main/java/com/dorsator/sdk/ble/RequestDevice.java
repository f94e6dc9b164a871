/*
 * Base for timed device requests: subclasses build a frame, fill its checksum with calcChecksum
 * and send it with writeDataToBle, and countDownTimer, null when idle, tracks their request timer.
 */
package com.dorsator.sdk.ble;

import android.os.CountDownTimer;

public abstract class RequestDevice {

    /**
     * 向指定的蓝牙设备发送指令，按20字节分包
     */
    void writeDataToBle(final byte[] nums) {

        if (mPostBleData == null) {
            return;
        }

        int datasLength = nums.length;
        int length = 0;
        // Cuts the data into chunks of at most 20 bytes, each queued in order: 45 bytes become 20,
        // 20 and 5, and an empty array sends nothing.
        for (int i = 0; i < datasLength; i += length) {
            int needLength = datasLength - i;
            length = needLength < 20 ? needLength : 20;
            byte[] newData = new byte[length];
            System.arraycopy(nums, i, newData, 0, length);
            BleMessage message = new BleMessage(newData);
            mPostBleData.write(message);
        }
    }

    public abstract void request();

    public abstract void stop();

    CountDownTimer countDownTimer;

    private PostBleData mPostBleData;

    RequestDevice(PostBleData postBleData) {
        mPostBleData = postBleData;
    }

    // 计算2个字节校验位
    void calcChecksum(byte[] datas) {
        if (datas.length < 4)
            return;

        // The checksum bytes are zeroed first so they don't count toward the sum; for
        // {'R','d',0,0,16,3} the sum is 201, giving bytes 2 and 3 the values 0 and 201.
        datas[2] = 0;
        datas[3] = 0;
        int checksum = 0;
        for (byte data : datas) {
            checksum += (0xff & data);
        }

        datas[2] = (byte) ((checksum & 0xff00) >> 8); // 下标从 0 开始算第3位

        datas[3] = (byte) (0xff & checksum);
    }
}
