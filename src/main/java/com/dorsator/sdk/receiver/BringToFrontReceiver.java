package com.dorsator.sdk.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsator.sdk.map.HUDMainActivity;

import java.util.List;

/**
 * 用于在最前面显示
 *
 * A broadcast receiver who listens for broadcasted intent to bring this
 * activity to the front. You can test this by sending a broadcast intent to
 * bring this app the front, using am command from an ADB shell - adb shell am
 * broadcast -a neal.pushtest.action.BringToFront
 */
public class BringToFrontReceiver extends BroadcastReceiver {

    public static final String ACTION_BRING_TO_FRONT = "neal.pushtest.action.BringToFront";

    @Override
    public void onReceive(Context context, Intent intent) {
        /*
         * Check if the current activity is brought to the front or launch the
         * MainActvity, if it could not found
         */
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is limited on newer Android to the caller's own tasks, which is all this
        // check needs.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager
                .getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : tasks) {
            // Brings the first task whose top activity is in this package to the front, then
            // stops.
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(info.id, 0);
                return;
            }
        }
        /*
         * No task of this app is running, so launch the main activity.
         */
        Intent main = new Intent(context, HUDMainActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(main);
    }
}
