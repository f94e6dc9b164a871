package com.dorsator.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (started activities 0 -> 1), goes to the back (1 -> 0),
 * and reports every resumed activity.
 */
public class AppFrontBackHelper {

    private OnAppStatusListener mOnAppStatusListener;

    /**
     * Counts activities that are started and not yet stopped. When one activity opens another, the
     * new one starts before the old one stops. The count goes 1 -> 2 -> 1, so no back and front
     * pair is reported.
     */
    private int activityStartCount = 0;

    public void register(Application application, OnAppStatusListener listener) {
        // A second call replaces the listener.
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // Only the activity that took the count from 0 to 1 is passed on.
            if (activityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (mOnAppStatusListener != null) {
                mOnAppStatusListener.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // Reached only when the last visible activity stops, for example on Home or when the
            // screen turns off.
            if (activityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront(Activity activity);

        void onBack();

        void onResume(Activity activity);
    }
}
