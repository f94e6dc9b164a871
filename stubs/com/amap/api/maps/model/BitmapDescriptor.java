// Stand-in for AMap's map SDK (com.amap.api.maps.model.BitmapDescriptor): the image of a marker or
// line texture. It keeps what it was made from: a drawable resource id, a Bitmap, or a View drawn
// into a Bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Null for a descriptor made from a resource id (the stand-in has no context to decode it). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor{" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : "BitmapDescriptor{res=0x" + Integer.toHexString(resourceId) + "}";
    }
}
