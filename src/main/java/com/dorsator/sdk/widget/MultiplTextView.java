package com.dorsator.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the navigation title bar (distance, unit, road name); only the TextView API is used.
 */
public class MultiplTextView extends AppCompatTextView {

    public MultiplTextView(Context context) {
        super(context);
    }

    /**
     * The constructor used when inflated from a layout.
     */
    public MultiplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr passes through so themed default styles still apply.
     */
    public MultiplTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
