/*
 * Full-width loading dialog that does not dim the screen behind it and cannot be closed by
 * touching outside. `setMsg` replaces its text.
 */
package com.dorsator.sdk.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsator.sdk.R;

public class LoadingDialog extends BaseDialog {

    private TextView tvMsg;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogBgIsWhite);
        setContentView(R.layout.dialog_loading);
        setOutCancel(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setDimAmount(0f);
        initWidget();
    }

    /**
     * Must run after `setContentView` so that `findViewById` finds the layout's views; the
     * constructor calls it in that order.
     */
    public void initWidget() {
        progressBar = findViewById(R.id.library_loading_progressBar);
        tvMsg = findViewById(R.id.library_loading_text);
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }
}
