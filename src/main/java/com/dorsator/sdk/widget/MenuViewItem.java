/*
 * A FrameLayout whose touch area follows the opaque pixels of its background bitmap, so an
 * irregular menu shape only reacts where something is drawn. On the first ACTION_DOWN it caches
 * the current bitmap of its StateListDrawable background together with the view size, and later
 * presses reuse them. A press outside the cached bounds or on a fully transparent pixel is
 * declined by returning false. Other presses and all other actions get the normal FrameLayout
 * handling.
 */
package com.dorsator.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MenuViewItem extends FrameLayout {
    private Bitmap bitmap;
    /**
     * -1 marks the cache as empty until the first press fills it.
     */
    private int width = -1;
    private int height = -1;
    public MenuViewItem(Context context) {
        super(context);
    }

    public MenuViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对坐标
                int curX = (int) event.getX();
                int curY = (int) event.getY();

                // 如果背景未准备好就提前准备好
                if (width == -1 || height == -1) {
                    // The background must be a StateListDrawable whose current state is a
                    // BitmapDrawable.
                    bitmap = ((BitmapDrawable) ((StateListDrawable)getBackground()).getCurrent()).getBitmap();
                    width = this.getWidth();
                    height = this.getHeight();
                }
                // Bounds come from the view size; if the bitmap is smaller than the view, getPixel
                // throws and the catch below falls back to normal handling.
                if (bitmap == null || curX < 0
                        || curY < 0 || curX >= width || curY >= height) {
                    return false;
                } else {
                    try {
                        // 获取坐标点的像素颜色
                        int pixel = bitmap.getPixel(curX, curY);
                        // Only an exact Color.TRANSPARENT value counts, so a pixel with zero alpha
                        // but nonzero color channels still accepts the press.
                        if (pixel == Color.TRANSPARENT) {
                            // 像素透明
                            return false;
                        } else {
                            return super.onTouchEvent(event);
                        }
                    } catch (Exception e) {
                        return super.onTouchEvent(event);
                    }
                }
        }
        return super.onTouchEvent(event);
    }
}
