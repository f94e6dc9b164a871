/*
 * Each write queues a message and posts to a main-thread Handler, whose postTime submits a drain
 * task to the single worker unless one is running. The drain sends until the queue empties, the
 * device is cleared or isStop is set, so connectBle must come first. priorityWrite turns on
 * priority mode, in which plain writes wait in cacheList until stopPriority moves them onto the
 * queue behind everything already there.
 */
package com.dorsator.sdk.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dorsator.sdk.Config;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serialises BLE writes: messages are queued and drained on one worker thread, 50 ms apart. The
 * queue is thread-safe; the callers' methods that change the queue, cache and flags are
 * synchronized with each other.
 */
public class PostBleData {

    private final String TAG = PostBleData.class.getSimpleName();

    private static final int DATA_INTERVAL_TIME = 50;

    private volatile BleDevice mBleDevice;

    private Queue<BleMessage> datas = new ConcurrentLinkedQueue<>();

    /**
     * Set and cleared by the drain task itself; postTime reads it to avoid submitting another task
     * while one runs.
     */
    private volatile boolean isRuning = false;

    private Handler mHandler;

    private long writeTime = 0;
    private final ExecutorService mExecutorService;

    /**
     * Starts true, so nothing is sent until connectBle; bleDisconnect sets it again to end a
     * running drain.
     */
    private volatile boolean isStop = true;
    private boolean isPriority = false;
    private List<BleMessage> cacheList = new ArrayList<>();
    private boolean mIsDisconnectFromUser = false;

    public PostBleData() {
        mExecutorService = Executors.newSingleThreadExecutor();

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                postTime();
            }
        };
    }

    synchronized void  connectBle(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        isStop = false;
        mIsDisconnectFromUser = false;
    }

    synchronized void write(BleMessage message) {
        // 如果已经手动断开连接了，不发送数据
        if (mIsDisconnectFromUser)
            return;

        // In priority mode plain messages wait in cacheList, and no drain is scheduled for them.
        if (!isPriority) {
            datas.offer(message);
            if (writeTime ==0) {
                writeTime = System.currentTimeMillis();
            }
            mHandler.sendEmptyMessage(1);
        } else {
            cacheList.add(message);
        }
    }

    /**
     * Moved messages are not scheduled here; they go out with a drain already running or the next
     * one that a write or priorityWrite schedules.
     */
    synchronized void stopPriority() {
        isPriority = false;
        // 将因优先设置发送数据屏蔽的消息 现在放在队列中
        if (!cacheList.isEmpty()) {
            for (BleMessage data : cacheList) {
                datas.offer(data);
            }
            cacheList.clear();
        }
    }

    /**
     * 有需要优先发送的消息
     */
    synchronized void priorityWrite(BleMessage message) {
        // 如果已经手动断开连接了，不发送数据
        if (mIsDisconnectFromUser)
            return;

        // Priority mode stays on until stopPriority or bleDisconnect clears it; the priority
        // message itself joins the shared queue, behind anything already there.
        isPriority = true;
        datas.offer(message);
        if (writeTime ==0) {
            writeTime = System.currentTimeMillis();
        }
        mHandler.sendEmptyMessage(1);
    }

    private void postTime() {
        try {
            // isRuning is only set once the task starts, so two quick posts can submit two tasks;
            // the single-thread executor runs them one after the other, so BLE writes never
            // overlap.
            if (!isRuning) {
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        isRuning =true;
                        // The conditions are rechecked before every message, so clearing the
                        // device or setting isStop ends the loop at the next check.
                        while (!datas.isEmpty() && mBleDevice != null && !isStop) {
                            try {
                                BleMessage message = datas.poll();
                                if (message != null) {
                                    byte[] bytes = message.getMessage();
                                    BleManager.getInstance().write(mBleDevice, Config.BLE_SERVICE_UUID_STRING, Config.BLE_WRITE_UUID_STRING, bytes, mBleWriteCallback);
                                }
                                // Sleeps 50 ms after each message, so writes start at least 50 ms
                                // apart; a failed or interrupted write is only printed, and the
                                // loop goes on.
                                Thread.sleep(DATA_INTERVAL_TIME);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        isRuning =false;
                        // A write that came after the last check above finds isRuning still set and
                        // schedules nothing, so the drain is scheduled again for it here.
                        if (!datas.isEmpty() && mBleDevice != null && !isStop) {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public synchronized void setDisconnectFromUser(boolean isDisconnectFromUser) {
        mIsDisconnectFromUser = isDisconnectFromUser;
    }

    synchronized void clear() {
        datas.clear();
        cacheList.clear();
    }

    /**
     * Resets every flag and buffer; isStop makes a running drain exit at its next check, and
     * connectBle is needed before anything is sent again.
     */
    synchronized void bleDisconnect() {
        isPriority = false;
        mBleDevice = null;
        isRuning = false;
        datas.clear();
        cacheList.clear();
        isStop = true;
    }


    /**
     * Results are only logged; a failed write is neither retried nor requeued.
     */
    private final BleWriteCallback mBleWriteCallback = new BleWriteCallback() {

        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Logger.e("发送数据失败===>" + exception.toString());
        }
    };
}
