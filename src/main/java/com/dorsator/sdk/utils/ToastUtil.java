/*
 * Shows short text toasts at the bottom of the screen through one shared Toast, Handler and
 * dismissal task. Each call replaces any pending dismissal and posts a new one 1000 ms later. That
 * task cancels the toast and clears the shared field, so the next call after it builds a fresh
 * Toast. The no-argument Handler binds to the Looper of the thread that loads this class, so that
 * thread must have one.
 */
package com.dorsator.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private static Toast mToast;

    private static Handler mHandler = new Handler();

    /**
     * Clearing mToast after cancel is what makes the next showShortToast take the creation branch.
     */
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        }
    };

    /**
     * 显示底部Toast
     * @param context  上下文
     * @param text 提示内容
     */
    public static void showShortToast(Context context, String text) {

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.BLACK);
        textView.setPadding(10,10,10,10);


        if (mToast != null) {
            // An existing toast takes the new TextView, and its pending dismissal is replaced by
            // the one below.
            mHandler.removeCallbacks(hideToastTask);
            mToast.setView(textView);
        } else {
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM, 0, 150);
            mToast.setView(textView);
        }
        // Rapid calls keep pushing the dismissal back, so the toast stays until 1000 ms after the
        // last call.
        mHandler.postDelayed(hideToastTask, 1000);
        mToast.show();
    }

}
