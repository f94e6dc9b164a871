/*
 * Lays out a row whose first child fills the view and whose second child sits just past its right
 * edge, then reveals that second child by scrolling the layout horizontally between 0 and the
 * second child's measured width. The scroll position alone is the open state: any value above 0
 * counts as open. open and close animate with an OverScroller advanced in computeScroll, while
 * dragBy moves it directly. The nested touch listener, added to a RecyclerView, picks the row
 * under the first touch, closes other open rows, intercepts horizontal drags and turns each finger
 * movement into dragBy, then settles the row open or closed on release.
 */
package com.dorsator.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-reveal list row. The first child is the row's main view and fills the layout; the
 * second child is the menu, laid out just right of it. Swiping left scrolls the layout by up to the
 * menu's width to reveal the menu. The drags come from OnSwipeItemTouchListener, added to the
 * RecyclerView that holds these rows.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Length of the open and close animations, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Animates scrollX only; its y values are always 0.
     */
    private final OverScroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
    }

    private View getMainView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Any child after the second is neither measured nor laid out.
     */
    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * Zero when there is no menu or it has not been measured yet, which also keeps every scroll
     * clamp at 0.
     */
    public int getMenuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getMainView();
        int width = 0;
        int height = 0;
        if (main != null) {
            LayoutParams lp = main.getLayoutParams();
            // First pass: the main view is measured from its own layout params, and its size
            // becomes the wanted size of this layout.
            main.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            width = main.getMeasuredWidth();
            height = main.getMeasuredHeight();
        }
        // Example: a wrap_content main view measuring 300 px inside an EXACTLY 1080 px width spec
        // resolves to 1080, so the main view is measured again below at exactly 1080.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The main view always covers the whole row; the menu is as tall as the row.
        if (main != null && (main.getMeasuredWidth() != width || main.getMeasuredHeight() != height)) {
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        View menu = getMenuView();
        if (menu != null) {
            LayoutParams lp = menu.getLayoutParams();
            // The menu may be at most as wide as the row, per its own width param, and is exactly
            // the row's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View main = getMainView();
        if (main != null) {
            main.layout(0, 0, width, height);
        }
        View menu = getMenuView();
        if (menu != null) {
            // Placed outside this view's bounds at x = width, so it is only visible when scrollX
            // is above 0.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
        // If the menu got narrower, an open row is pulled back to the new width: open at 240 px
        // with a menu now 180 px wide ends at 180.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    public boolean isOpen() {
        // Also true while a close animation has not yet reached 0, and for a row dragged partly
        // open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /** Closes without animation. */
    public void closeNow() {
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        // Stopping first makes the new animation start from where the row is now, even in the
        // middle of another animation.
        scroller.abortAnimation();
        int startX = getScrollX();
        scroller.startScroll(startX, 0, x - startX, 0, ANIMATION_DURATION);
        // Asks for a redraw so computeScroll runs on the next frame and starts applying the
        // scroller position.
        postInvalidateOnAnimation();
    }

    /** Moves the menu by dx px (positive opens), kept within 0..menu width. */
    private void dragBy(int dx) {
        // Example: menu 240 px and scrollX 100; dx +200 gives 240, dx -150 gives 0.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw and keeps requesting frames until the scroller reports it has
        // finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        closeNow();
        super.onDetachedFromWindow();
    }

    /**
     * Routes horizontal drags in a RecyclerView to the SwipeItemLayout row under the finger.
     * A touch while another row is open only closes that row; a tap on an open row's main view
     * closes it; a tap on its menu goes to the menu and then closes the row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFlingVelocity;
        /**
         * Row the current gesture acts on; null when the touch did not start on a SwipeItemLayout
         * or the gesture turned vertical.
         */
        private SwipeItemLayout target;
        /**
         * lastX is the x of the previous applied drag step, so each move scrolls by the distance
         * since the last one rather than since the down.
         */
        private float downX, downY, lastX;
        /**
         * Set when ACTION_DOWN only closed rows; the rest of that gesture is then consumed without
         * moving anything.
         */
        private boolean swallow;
        /**
         * Created lazily per gesture and recycled by reset.
         */
        private VelocityTracker velocityTracker;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Each gesture starts from a clean state, recycling any tracker left from the
                    // previous one.
                    reset();
                    downX = lastX = e.getX();
                    downY = e.getY();
                    target = findSwipeItem(rv, e.getX(), e.getY());
                    trackVelocity(e);
                    boolean closed = false;
                    // Only rows currently attached to the list are checked and closed.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View child = rv.getChildAt(i);
                        if (child instanceof SwipeItemLayout && child != target
                                && ((SwipeItemLayout) child).isOpen()) {
                            ((SwipeItemLayout) child).close();
                            closed = true;
                        }
                    }
                    // The main view is shifted left by scrollX, so x < right - scrollX means the
                    // touch is on it; e.g. with right 1080 and scrollX 240, x below 840 closes the
                    // row, while x from 840 up falls on the menu and is left to it.
                    if (target != null && target.isOpen()
                            && e.getX() < target.getRight() - target.getScrollX()) {
                        target.close();
                        closed = true;
                    }
                    if (closed) {
                        swallow = true;
                        // Returning true hands every later event of this gesture to onTouchEvent,
                        // where swallow makes it a no-op until UP or CANCEL.
                        return true;
                    }
                    if (target != null) {
                        // Catching a row mid-animation freezes it where it is, so a drag continues
                        // from there.
                        target.scroller.abortAnimation();
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    trackVelocity(e);
                    if (target == null) {
                        return false;
                    }
                    float dx = Math.abs(e.getX() - downX);
                    float dy = Math.abs(e.getY() - downY);
                    // A drag counts as horizontal only past the touch slop and when wider than
                    // tall; lastX is reset here so the slop distance already moved is not applied
                    // as a jump.
                    if (dx > touchSlop && dx > dy) {
                        lastX = e.getX();
                        if (rv.getParent() != null) {
                            // Keeps ancestors of the list from taking over the horizontal drag.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                    if (dy > touchSlop) {
                        // A vertical scroll: this gesture belongs to the list.
                        target = null;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                    // Reaching UP here means no drag was intercepted and, for an open target, the
                    // DOWN was not on its main view.
                    if (target != null && target.isOpen()) {
                        // A tap on the menu: let the menu handle the click, then close the row.
                        final SwipeItemLayout item = target;
                        // Posting lets the UP still be dispatched to the menu first; the close
                        // then runs afterwards from the row's message queue.
                        item.post(new Runnable() {
                            @Override
                            public void run() {
                                item.close();
                            }
                        });
                    }
                    reset();
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            int action = e.getActionMasked();
            // Covers gestures that only closed rows and those without a row; only their end
            // matters, to clear the state.
            if (swallow || target == null) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    reset();
                }
                return;
            }
            trackVelocity(e);
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive step, which scrolls the menu into
                    // view.
                    target.dragBy((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float velocityX = 0;
                    if (action == MotionEvent.ACTION_UP && velocityTracker != null) {
                        // Velocity in px per second; leftward motion is negative.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocityX = velocityTracker.getXVelocity();
                    }
                    // A fast fling decides by direction; otherwise the row snaps to whichever end
                    // is nearer, e.g. with a 240 px menu a scrollX of 130 opens and 120 closes.
                    // CANCEL has no velocity and always uses the halfway rule.
                    if (velocityX < -minFlingVelocity) {
                        target.open();
                    } else if (velocityX > minFlingVelocity) {
                        target.close();
                    } else if (target.getScrollX() > target.getMenuWidth() / 2) {
                        target.open();
                    } else {
                        target.close();
                    }
                    reset();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private static SwipeItemLayout findSwipeItem(RecyclerView rv, float x, float y) {
            View child = rv.findChildViewUnder(x, y);
            // Only a SwipeItemLayout that is itself a direct child of the list is found; a row
            // wrapped in another view gives null.
            return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
        }

        private void trackVelocity(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        private void reset() {
            swallow = false;
            target = null;
            if (velocityTracker != null) {
                // The tracker comes from a shared pool and must be returned; nulling it makes
                // trackVelocity obtain a fresh one for the next gesture.
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
