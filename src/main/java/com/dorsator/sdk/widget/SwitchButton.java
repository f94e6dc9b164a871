/*
 * Draws a two-state switch straight onto the canvas, with the state held in one boolean field.
 * onMeasure asks for 48 by 28 dp plus padding, and onDraw paints the track and thumb from the
 * current state. Every state change goes through setChecked, which ignores unchanged values,
 * repaints and then tells the listener. A tap reaches performClick, which toggles before passing
 * on to View's click handling, so a click listener already sees the new state.
 */
package com.dorsator.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch drawn as a rounded track with a round thumb: blue track with the thumb on the
 * right when on, grey track with the thumb on the left when off. A click toggles it before the
 * click listener runs; the change listener is called whenever the state actually changes, from a
 * click or from setChecked.
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = Color.parseColor("#0064E9");
    private static final int COLOR_OFF = Color.parseColor("#BDBDBD");
    private static final int COLOR_THUMB = Color.WHITE;

    /**
     * One paint is shared by the track and the thumb, so its colour is set again before each
     * shape; the rect is reused on every draw instead of being allocated inside onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        super(context);
        // Each constructor makes the view clickable, so taps reach performClick even when the
        // layout does not set clickable.
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2 with 4 px padding on each side the wanted width is 96 + 8 = 104
        // px; resolveSize keeps it unless an EXACTLY spec fixes the size or an AT_MOST limit is
        // smaller.
        int w = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Padding larger than the view leaves no area, so drawing stops here rather than producing
        // a negative radius.
        if (right <= left || height <= 0) {
            return;
        }
        // Half the height makes the track's ends semicircles, and the thumb's centre sits one
        // radius in from the end of the active side. For a 56 px height: radius 28, inset 5.6,
        // thumb radius 22.4.
        float radius = height / 2f;
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = height * 0.1f;
        float cx = checked ? right - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }

    @Override
    public boolean performClick() {
        // The toggle runs first, so the change listener fires before any click listener that
        // super.performClick calls.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Because of this check the listener fires only on a real change; setting the same value
        // twice notifies once.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
