/*
 * Shows a plain message set through `setHintText`, using the shared dialog style.
 */
package com.dorsator.sdk.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dorsator.sdk.R;

public class HintDialog extends BaseDialog {

    private TextView hintText;
    private Context mContext;
    private String warningStr = null;

    public HintDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        setContentView(R.layout.dialog_hint);
        hintText = findViewById(R.id.hint_text);
    }

    public void setHintText(String msg) {
        hintText.setText(msg);
    }
}
