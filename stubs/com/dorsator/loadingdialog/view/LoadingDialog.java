// Stand-in for the xiasuhuei321 LoadingDialog library (repackaged under com.dorsator): a Dialog built
// in code with a spinning ProgressBar above a text. show() shows the loading text; loadSuccess() and
// loadFailed() hide the spinner, show the success or failed text and close the dialog once the result
// has been shown for (repeatCount + 1) rounds of the load speed (SPEED_ONE 0.5 s, SPEED_TWO 1 s).
// With setInterceptBack(true) (the default) the back key does not close it.
package com.dorsator.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * This class is itself the Dialog. The library's LoadingDialog instead holds a Dialog internally,
 * so Dialog methods cannot be called on it there.
 */
public class LoadingDialog extends Dialog {

    public enum Speed {
        SPEED_ONE, SPEED_TWO
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private String loadingText = "加载中...";
    private String successText = "加载成功";
    private String failedText = "加载失败";
    private Speed speed = Speed.SPEED_ONE;
    private int repeatCount;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * dp);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth((int) (140 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar);

        textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * dp);
        root.addView(textView, textParams);
        textView.setText(loadingText);

        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public LoadingDialog setLoadingText(String text) {
        loadingText = text;
        if (progressBar.getVisibility() == View.VISIBLE) textView.setText(text);
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    /** true: the back key does not close the dialog. */
    public LoadingDialog setInterceptBack(boolean intercept) {
        setCancelable(!intercept);
        return this;
    }

    public LoadingDialog setLoadSpeed(Speed speed) {
        this.speed = speed;
        return this;
    }

    public LoadingDialog setRepeatCount(int count) {
        repeatCount = Math.max(0, count);
        return this;
    }

    @Override
    public void show() {
        handler.removeCallbacks(closeTask);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(loadingText);
        super.show();
    }

    public void loadSuccess() {
        showResult(true);
    }

    public void loadFailed() {
        showResult(false);
    }

    public void close() {
        handler.removeCallbacks(closeTask);
        if (isShowing()) dismiss();
    }

    private void showResult(final boolean success) {
        // The result may come from a connection callback thread; views change on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResult(success);
                }
            });
            return;
        }
        // The result appears only as text. The library draws an animated tick or cross for it.
        progressBar.setVisibility(View.GONE);
        textView.setText(success ? successText : failedText);
        long round = speed == Speed.SPEED_TWO ? 1000 : 500;
        handler.removeCallbacks(closeTask);
        handler.postDelayed(closeTask, round * (repeatCount + 1));
    }
}
