package com.dorsator.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorsator.sdk.R;

/**
 * Title / content / OK / Cancel prompt. The setters return this so they can be chained before
 * show(). Either button dismisses the dialog before calling its listener, so callers never have to
 * dismiss it themselves. The title view is hidden while no title is set.
 */
public class OrdinaryMsgDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvOk;
    private TextView tvCancel;
    private OnActionClickListener onActionClickListener;
    private OnCancelClickListener onCancelClickListener;
    private int tag = 0;

    public OrdinaryMsgDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ordinary_msg);
        tvTitle = findViewById(R.id.ordinary_msg_title);
        tvContent = findViewById(R.id.ordinary_msg_content);
        tvOk = findViewById(R.id.ordinary_msg_ok);
        tvCancel = findViewById(R.id.ordinary_msg_cancel);
        tvTitle.setVisibility(View.GONE);
        tvOk.setText(context.getString(R.string.confirm));
        tvCancel.setText(context.getString(R.string.cancel));

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onActionClickListener != null) {
                    onActionClickListener.doAction();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.cancel();
                }
            }
        });
    }

    public OrdinaryMsgDialog setStrTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public OrdinaryMsgDialog setStrContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public OrdinaryMsgDialog setStrOk(String ok) {
        tvOk.setText(ok);
        return this;
    }

    public OrdinaryMsgDialog setStrCancel(String cancel) {
        tvCancel.setText(cancel);
        return this;
    }

    public OrdinaryMsgDialog setOnActionClickListener(OnActionClickListener listener) {
        this.onActionClickListener = listener;
        return this;
    }

    public OrdinaryMsgDialog setOnCancelClickListener(OnCancelClickListener listener) {
        this.onCancelClickListener = listener;
        return this;
    }

    /**
     * A caller-owned value kept with the dialog (HUDSDKBaseActivity stores the device's
     * verification value in it).
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public interface OnActionClickListener {
        void doAction();
    }

    public interface OnCancelClickListener {
        void cancel();
    }
}
