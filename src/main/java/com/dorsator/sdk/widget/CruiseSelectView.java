/*
 * A selectable entry of the cruise menu: a text label over a background frame, with an image layer
 * that can be shown or hidden. Every constructor goes through init, which inflates the layout into
 * this view and caches the three child views; the setters then restyle them by resource id. The
 * checked flag is only stored and returned, and nothing here restyles the view when it changes, so
 * callers pair setCheck with the styling methods themselves.
 */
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
 *  巡航菜单的选择项
 */
public class CruiseSelectView extends RelativeLayout {
    private TextView tvText;
    private FrameLayout bg;
    private ImageView ivBg;
    /**
     * Kept from construction to resolve color and drawable resource ids in the setters.
     */
    private Context mContext;
    private boolean isCheck = false;

    public CruiseSelectView(Context context) {
        super(context);
        init(context);
    }

    public CruiseSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CruiseSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CruiseSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context){
        mContext = context;
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below search them.
        View.inflate(context, R.layout.layout_cruise_menu_select,this);
        tvText = findViewById(R.id.custom_layout_text);
        ivBg = findViewById(R.id.custom_layout_background);
        bg = findViewById(R.id.bg);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    public void setText(String text){
        // If the layout lacks the expected id, the field is null and the call does nothing.
        if (tvText != null) {
            tvText.setText(text);
        }
    }

    /**
     * id is a color resource id, not a color value; ContextCompat resolves it against the stored
     * context.
     */
    public void setTextColor(int id){
        if (tvText != null) {
            tvText.setTextColor(ContextCompat.getColor(mContext,id));
        }
    }

    public void hideSelectIv(){
        if (ivBg != null) {
            ivBg.setVisibility(GONE);
        }
    }

    public void showSelectIv(){
        if (ivBg != null) {
            ivBg.setVisibility(VISIBLE);
        }
    }

    /**
     * Both arguments are drawable resource ids: bgId for the outer frame, ivBgId for the image
     * layer that showSelectIv and hideSelectIv toggle.
     */
    public void setBackground(int bgId,int ivBgId){
        if (ivBg != null) {
            ivBg.setBackground(ContextCompat.getDrawable(mContext,ivBgId));
        }
        if (bg != null) {
            bg.setBackground(ContextCompat.getDrawable(mContext,bgId));
        }
    }

    public  boolean isCheck(){
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
