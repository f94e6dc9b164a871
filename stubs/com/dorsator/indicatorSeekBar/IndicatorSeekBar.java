// Stand-in for the warkiz IndicatorSeekBar 2.x library (repackaged under com.dorsator): a platform
// SeekBar (range 0..max, 100 unless set) whose customTickTexts become evenly spaced ticks, tick i at
// progress round(i * max / (ticks - 1)), with the texts drawn under the track. Progress set from code
// or by the user snaps to the nearest tick; each new value the user reaches is passed to
// OnSeekChangeListener.onSeeking (fromUser true), and touch start/stop to the tracking callbacks.
// setUserSeekAble(false) ignores touches.
package com.dorsator.indicatorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private String[] mTickTexts;
    private boolean mUserSeekAble;
    private OnSeekChangeListener mListener;
    private int mSettledProgress;
    private int mTextSpace;
    private Paint mTextPaint;

    public IndicatorSeekBar(Context context) {
        super(context);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mUserSeekAble = true;
        mSettledProgress = getProgress();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xFF666666);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                int snapped = snap(progress);
                if (snapped != progress) IndicatorSeekBar.super.setProgress(snapped);
                if (snapped == mSettledProgress) return;
                mSettledProgress = snapped;
                if (mListener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = snapped;
                    params.fromUser = true;
                    mListener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    /** One tick per text, spread over the whole range; the current progress moves to the nearest. */
    public void customTickTexts(String[] texts) {
        // Here the number of texts sets the number of ticks. In IndicatorSeekBar 2.x the tick
        // count is set separately (setTickCount or isb_ticks_count), and the texts only label
        // those ticks.
        mTickTexts = texts == null ? null : texts.clone();
        int bottom = getPaddingBottom() - mTextSpace;
        mTextSpace = mTickTexts == null ? 0 : (int) Math.ceil(mTextPaint.getFontSpacing());
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom + mTextSpace);
        setProgress(getProgress());
        invalidate();
    }

    public void setUserSeekAble(boolean seekAble) {
        mUserSeekAble = seekAble;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(snap(progress));
        mSettledProgress = getProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mUserSeekAble) return false;
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTickTexts == null || mTickTexts.length == 0) return;
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float y = getHeight() - mTextPaint.descent();
        int last = Math.max(1, mTickTexts.length - 1);
        for (int i = 0; i < mTickTexts.length; i++) {
            if (mTickTexts[i] != null) canvas.drawText(mTickTexts[i], left + width * i / last, y, mTextPaint);
        }
    }

    private int snap(int progress) {
        // Called by the SeekBar constructor too, before the tick texts exist.
        if (mTickTexts == null || mTickTexts.length < 2) return progress;
        int ticks = mTickTexts.length - 1;
        int max = getMax();
        int tick = Math.round(progress * ticks / (float) max);
        return Math.round(tick * max / (float) ticks);
    }
}
