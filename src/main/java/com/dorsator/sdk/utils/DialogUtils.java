package com.dorsator.sdk.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorsator.sdk.dialog.OrdinaryMsgDialog;

/**
 * Shared confirm dialogs.
 */
public class DialogUtils {

    /**
     * Shows a title / content confirm dialog. OK calls action(), Cancel calls onCancel(), and
     * onDismiss() follows whenever the dialog closes. Nothing tells what the boolean means (both
     * callers pass false), so it is not used.
     */
    public static void hintTextDialog(Activity activity, String title, String content, boolean flag, final CommonActionListener listener) {
        // A dialog shown on a finishing activity can fail with a bad window token, so nothing is
        // shown and no callback runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // listener may be null. Every callback checks it.
        OrdinaryMsgDialog dialog = new OrdinaryMsgDialog(activity)
                .setStrTitle(title)
                .setStrContent(content)
                .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                    @Override
                    public void doAction() {
                        if (listener != null) {
                            listener.action();
                        }
                    }
                })
                .setOnCancelClickListener(new OrdinaryMsgDialog.OnCancelClickListener() {
                    @Override
                    public void cancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        // Set apart from the action and cancel listeners, so onDismiss also runs after OK or
        // Cancel and after closing by Back or an outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }

    public interface CommonActionListener {
        void action();

        void onCancel();

        void onDismiss();
    }
}
