/*
 * A dialog that cannot be dismissed by back or by touching outside, showing a caller-supplied
 * hint. Its only exit is the confirm text, which posts an
 * `AUTHENTICATION_CONFIRMATION_GET_DEVICE_INFO` event carrying `errorCode` and then dismisses.
 * Callers set the hint and the error code before showing it.
 */
package com.dorsator.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.utils.EventUtil;

public class AuthenticationConfirmationDialog extends BaseDialog{

    private TextView hintText;
    private Context mContext;
    private TextView confirmText;
    private String errorCode = null;

    public AuthenticationConfirmationDialog(final Context context) {
        super(context, R.style.dialog_style);
        this.setOutCancel(false);
        mContext = context;
        setContentView(R.layout.dialog_authentication_confirmation);
        hintText = findViewById(R.id.hint_text);
        confirmText = findViewById(R.id.confirm_text);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back press and lets repeats through. Together with
                // `setCancelable(false)`, this keeps back from closing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        this.setCancelable(false);

        confirmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // `errorCode` is read at click time, so it is null unless `setErrorCode` was
                // called first.
                EventUtil.post(new EventMsg("AUTHENTICATION_CONFIRMATION_GET_DEVICE_INFO",errorCode));
                AuthenticationConfirmationDialog.this.dismiss();
            }
        });
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setHintText(String msg) {
        hintText.setText(msg);
    }
}
