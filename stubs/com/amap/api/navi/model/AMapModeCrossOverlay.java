// Stand-in for AMap's navigation SDK (com.amap.api.navi): turns the bytes of a model crossing
// into a bitmap. The stand-in decodes the bytes when they are an image and otherwise makes a plain
// bitmap of one colour; the callback arrives on the main looper with code 0 (success).
package com.amap.api.navi.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;

public class AMapModeCrossOverlay {
    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AMapModeCrossOverlay(Context context, AMap aMap) {
    }

    public void createModelCrossBitMap(final byte[] bytes, final OnCreateBitmapFinish listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (bytes != null && bytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.DKGRAY);
                }
                if (listener != null) {
                    listener.onGenerateComplete(bitmap, 0);
                }
            }
        });
    }

    public interface OnCreateBitmapFinish {
        void onGenerateComplete(Bitmap bitmap, int resultCode);
    }
}
