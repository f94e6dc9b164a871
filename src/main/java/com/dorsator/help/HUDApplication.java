/*
 * Sets up crash reporting, logging and the HUD SDK when the process starts, and kills the process
 * after the app has idled in the background. A lifecycle callback counts started activities, and a
 * broadcast receiver marks a home-key press through isBackground. When the last activity stops
 * after such a press and navigation is not running, a shared handler schedules process exit ten
 * minutes later. Any activity start cancels that exit.
 */
package com.dorsator.help;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.multidex.MultiDexApplication;

import com.dorsator.sdk.HUDSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class HUDApplication extends MultiDexApplication {

    /**
     * Read from the manifest meta-data in onCreate and passed to the SDK; MainActivity compares it
     * to choose its welcome image.
     */
    public static String APP_TYPE = "APP_TYPE_HUD";

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        PackageManager pm = HUDApplication.this.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(HUDApplication.this.getPackageName(),PackageManager.GET_META_DATA);
            // Falls back to APP_TYPE_HUD when the meta-data has no APP_TYPE entry.
            APP_TYPE = appInfo.metaData.getString("APP_TYPE", "APP_TYPE_HUD");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HUDSDK.init(HUDApplication.this, APP_TYPE);

        HUDSDK.getShared().putBoolean("ACTION_SDK_INTO",false);
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // With DEBUG false in this build, every log call through Logger is dropped.
                return BuildConfig.DEBUG;
            }
        });

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Number of activities started but not yet stopped; for example, two started and one stopped
     * leaves 1, and only reaching 0 can arm the exit timer.
     */
    private int activityCount = 0;
    private boolean isBackground = false;
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 从后台回来
            activityCount++;
            isBackground = false;
            // Clears any pending exit message, so coming back within the delay keeps the process
            // alive.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 切换到后台
            activityCount--;
            if (activityCount == 0 && !HUDSDK.isStartNavigation() && isBackground) {
                // 1000 * 60 * 10 = 600000 ms, a ten-minute delay before handleMessage exits the
                // process.
                mHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 10);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private static final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 关掉本身进程
            Logger.d("------------强行关闭进程------------");
            System.exit(0);
        }
    };

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    Logger.d("点击home 键");
                    // The next activity start is the only place that resets this flag, so it must
                    // already be true when the last activity stops for the exit timer to be armed.
                    isBackground = true;
                    break;
            }
        }
    };
}
