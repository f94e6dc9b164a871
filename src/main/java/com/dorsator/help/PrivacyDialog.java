/*
 * Modal first-launch privacy dialog whose text links to PrivacyActivity and whose two buttons
 * report back through OnAgreeListener. onCreate makes the dialog non-dismissable, builds the
 * linked text with createPrivacy and wires up the buttons, leaving the caller to decide what agree
 * and refuse mean.
 */
package com.dorsator.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorsator.sdk.dialog.BaseDialog;
import com.dorsator.sdk.setting.PrivacyActivity;

class PrivacyDialog extends BaseDialog {

    private Context mContext;
    private OnAgreeListener mOnAgreeListener;

    public void setOnAgreeListener(OnAgreeListener listener) {
        this.mOnAgreeListener = listener;
    }

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog_style);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_privacy);

        createPrivacy();

        TextView tvAgree = findViewById(R.id.tvAgree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnAgreeListener != null)
                    mOnAgreeListener.onAgree();
            }
        });

        View tvExit = findViewById(R.id.tvExit);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike agree, refuse does not dismiss the dialog; closing is left to the
                // listener.
                if (mOnAgreeListener != null)
                    mOnAgreeListener.onRefuse();
            }
        });
    }



    private void createPrivacy() {
        String string = mContext.getString(R.string.privacy);
        SpannableString spannableString = new SpannableString(string);
        int firstIndex = string.indexOf("《");
        int lastIndex = string.lastIndexOf("》");
        // The span runs from the first 《 to the last 》 inclusive, hence lastIndex + 1 as the
        // exclusive end; for example, marks at 5 and 12 give the span [5, 13).
        spannableString.setSpan(new TextClickSpan(mContext), firstIndex, lastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvPrivacy = findViewById(R.id.tvPrivacy);
        tvPrivacy.setText(spannableString);
        // LinkMovementMethod routes touches to the ClickableSpan; without it the link would not
        // respond.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    interface OnAgreeListener {
        void onAgree();

        void onRefuse();
    }

    /**
     * Styles the linked title in light blue with no underline and opens PrivacyActivity from the
     * dialog's context when tapped.
     */
    static class TextClickSpan extends ClickableSpan {
        private Context mContext;

        public TextClickSpan(Context context) {
            this.mContext = context;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            mContext.startActivity(new Intent(mContext, PrivacyActivity.class));
        }
    }
}
