// Stand-in for AMap's navigation SDK (com.amap.api.navi): a crossing zoom-in picture. The
// stand-in engine has no crossing pictures and never creates one.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class AMapNaviCross {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
