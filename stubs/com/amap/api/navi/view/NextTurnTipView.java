// Stand-in for AMap's navigation SDK (com.amap.api.navi): the next-turn icon view. A plain View
// with a plain background that keeps the icon it is given.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class NextTurnTipView extends View {
    private Bitmap iconBitmap;

    public NextTurnTipView(Context context) {
        this(context, null);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
        invalidate();
    }
}
