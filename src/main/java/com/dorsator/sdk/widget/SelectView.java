package com.dorsator.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorsator.sdk.R;

/**
 *  设置页的选择项 (same shape as CruiseSelectView, without the check flag)
 */
public class SelectView extends RelativeLayout {
    private TextView tvText;
    private FrameLayout bg;
    private ImageView ivBg;
    private Context mContext;

    public SelectView(Context context) {
        super(context);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        View.inflate(context, R.layout.layout_select_view, this);
        tvText = findViewById(R.id.select_view_text);
        ivBg = findViewById(R.id.select_view_icon);
        bg = findViewById(R.id.select_view_bg);
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setTextColor(int id) {
        tvText.setTextColor(ContextCompat.getColor(mContext, id));
    }

    public void hintSelectIv() {
        ivBg.setVisibility(GONE);
    }

    public void showSelectIv() {
        ivBg.setVisibility(VISIBLE);
    }

    /**
     * The first argument is the background of the item, the second that of the selection icon
     * (drawable or mipmap ids).
     */
    public void setBackground(int bgId, int ivBgId) {
        ivBg.setBackground(ContextCompat.getDrawable(mContext, ivBgId));
        bg.setBackground(ContextCompat.getDrawable(mContext, bgId));
    }
}
