package com.dorsator.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. Width and dim amount are kept and applied to the window both when
 * they are set and again in onStart, because the window's layout may be reset when the content
 * view is installed.
 */
public class BaseDialog extends Dialog {

    private int mWidth = 0; // 0 = leave the theme's width
    private float mDimAmount = -1f; // < 0 = leave the theme's dim

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * false: neither back nor a touch outside closes the dialog.
     */
    public void setOutCancel(boolean outCancel) {
        setCancelable(outCancel);
        setCanceledOnTouchOutside(outCancel);
    }

    /**
     * Width in px; -1 is MATCH_PARENT, -2 WRAP_CONTENT.
     */
    public void setWidth(int width) {
        mWidth = width;
        applyWindowParams();
    }

    public void setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        applyWindowParams();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyWindowParams();
    }

    private void applyWindowParams() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (mWidth != 0) {
            params.width = mWidth; // -1 == ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (mDimAmount >= 0f) {
            params.dimAmount = mDimAmount;
            if (mDimAmount == 0f) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        window.setAttributes(params);
    }
}
