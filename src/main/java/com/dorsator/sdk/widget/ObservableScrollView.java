/*
 * A ScrollView that forwards each scroll position change to one optional listener.
 */
package com.dorsator.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView{
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setScrollViewListener(OnScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    private OnScrollChangeListener scrollViewListener;
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // 监听滚动距离
        super.onScrollChanged(x, y, oldx, oldy);
        // 通知监听者
        if (scrollViewListener != null){
            scrollViewListener.onScrollChange(x,y,oldx,oldy);
        }
    }

    public interface OnScrollChangeListener{
        /**
         * Receives the new and previous scroll offsets in pixels, e.g. scrolling down 40px from
         * the top gives y 40 and oldy 0.
         */
        void onScrollChange(int x, int y, int oldx, int oldy);
    }
}
