package com.dorsator.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置页的选择项: the same option tile as CruiseSelectView (text, frame and selection mark).
 */
public class SelectView extends CruiseSelectView {

    public SelectView(Context context) {
        super(context);
    }

    /**
     * Used for layout inflation; attributes go to CruiseSelectView.
     */
    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
