// Stand-in for the yanzhenjie SwipeRecyclerView library (repackaged under com.dorsator): an androidx
// RecyclerView that wraps its adapter so each row's view sits in a row layout with the menu buttons
// the SwipeMenuCreator builds for the row's view type. Dragging a row to the left past the touch slop
// slides its right menu in (to the right, its left menu); released past half the menu it stays open.
// A tap on a menu button calls SwipeMenuItemClickListener, a tap on a closed row calls
// SwipeItemClickListener (on an open row it closes the menu). The creator and the listeners may be
// set before or after setAdapter.
package com.dorsator.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator mMenuCreator;
    private SwipeMenuItemClickListener mMenuItemClickListener;
    private SwipeItemClickListener mItemClickListener;
    private MenuAdapter mMenuAdapter;

    private final int mTouchSlop;
    private SwipeMenuLayout mOpenRow;
    private SwipeMenuLayout mTouchRow;
    private boolean mSwiping;
    private float mDownX, mDownY;
    private int mStartOffset;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
        // Rows bound before the creator was set get their menus on the rebind.
        if (mMenuAdapter != null) mMenuAdapter.notifyDataSetChanged();
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mMenuAdapter != null) mMenuAdapter.release();
        mOpenRow = null;
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    void closeRow(View row) {
        if (row instanceof SwipeMenuLayout) ((SwipeMenuLayout) row).setOffset(0);
        if (mOpenRow == row) mOpenRow = null;
    }

    private int positionOf(View row) {
        ViewHolder holder = findContainingViewHolder(row);
        if (holder == null) return NO_POSITION;
        int position = holder.getAdapterPosition();
        return position != NO_POSITION ? position : holder.getLayoutPosition();
    }

    private void onRowClick(SwipeMenuLayout row) {
        if (row.getScrollX() != 0) {
            closeRow(row);
            return;
        }
        int position = positionOf(row);
        if (mItemClickListener != null && position != NO_POSITION) {
            mItemClickListener.onItemClick(row.content, position);
        }
    }

    private void onMenuItemClick(SwipeMenuLayout row, int direction, int index) {
        int position = positionOf(row);
        if (mMenuItemClickListener != null && position != NO_POSITION) {
            mMenuItemClickListener.onItemClick(new SwipeMenuBridge(this, row, direction, index, position));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (trackSwipe(e)) return true;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (trackSwipe(e)) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The list itself did not take part in the swipe; let it drop its touch state.
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(e);
    }

    /** Follows a sideways drag on a row with a menu; returns true while the drag is a swipe. */
    private boolean trackSwipe(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mSwiping = false;
                mDownX = e.getX();
                mDownY = e.getY();
                View child = findChildViewUnder(mDownX, mDownY);
                if (mOpenRow != null && mOpenRow != child) closeRow(mOpenRow);
                mTouchRow = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).hasMenu()
                        ? (SwipeMenuLayout) child : null;
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchRow == null) return false;
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (!mSwiping) {
                    if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) return false;
                    mSwiping = true;
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                mTouchRow.setOffset(mStartOffset - (int) dx);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean swiped = mSwiping;
                mSwiping = false;
                if (swiped && mTouchRow != null) {
                    SwipeMenuLayout row = mTouchRow;
                    int x = row.getScrollX();
                    int right = row.rightBox.getMeasuredWidth();
                    int left = row.leftBox.getMeasuredWidth();
                    int target = x > 0 && x * 2 >= right ? right : x < 0 && -x * 2 >= left ? -left : 0;
                    row.setOffset(target);
                    mOpenRow = target != 0 ? row : null;
                }
                mTouchRow = null;
                return swiped;
            }
            default:
                return mSwiping;
        }
    }

    private static final class RowHolder extends ViewHolder {
        final SwipeMenuLayout row;
        final ViewHolder content;
        SwipeMenuCreator creator;

        RowHolder(SwipeMenuLayout row, ViewHolder content) {
            super(row);
            this.row = row;
            this.content = content;
        }
    }

    /** Hands the work to the caller's adapter and puts each of its rows in a SwipeMenuLayout. */
    @SuppressWarnings("unchecked")
    private final class MenuAdapter extends Adapter<RowHolder> {
        final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) notifyItemMoved(fromPosition, toPosition);
                else notifyDataSetChanged();
            }
        };

        MenuAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder content = inner.createViewHolder(parent, viewType);
            return new RowHolder(new SwipeMenuLayout(parent.getContext(), content.itemView), content);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            if (holder.row == mOpenRow) mOpenRow = null;
            holder.row.setOffset(0);
            if (holder.creator != mMenuCreator) {
                SwipeMenu left = new SwipeMenu();
                SwipeMenu right = new SwipeMenu();
                if (mMenuCreator != null) mMenuCreator.onCreateMenu(left, right, holder.getItemViewType());
                holder.row.setMenus(left, right);
                holder.creator = mMenuCreator;
            }
            inner.bindViewHolder(holder.content, position);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position, @NonNull List<Object> payloads) {
            // In this stub the payload list is dropped: the row is rebound in full, and the
            // caller's adapter gets bindViewHolder without payloads. A plain androidx RecyclerView
            // adapter would get that list in its payload-aware onBindViewHolder.
            onBindViewHolder(holder, position);
        }
    }

    /**
     * One row: the caller's row view over the full width, the left menu laid out before it and the
     * right menu after it; opening a menu scrolls the row by the menu's width.
     */
    private final class SwipeMenuLayout extends ViewGroup {
        final View content;
        final LinearLayout leftBox;
        final LinearLayout rightBox;

        SwipeMenuLayout(Context context, View content) {
            super(context);
            this.content = content;
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            if (contentParams == null) {
                contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addView(content, contentParams);
            leftBox = menuBox(context);
            rightBox = menuBox(context);
            setLayoutParams(new RecyclerView.LayoutParams(contentParams.width, contentParams.height));
            View.OnClickListener rowClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(SwipeMenuLayout.this);
                }
            };
            setOnClickListener(rowClick);
            if (!content.hasOnClickListeners()) content.setOnClickListener(rowClick);
        }

        private LinearLayout menuBox(Context context) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.setGravity(Gravity.CENTER_VERTICAL);
            box.setVisibility(INVISIBLE);
            addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return box;
        }

        boolean hasMenu() {
            return leftBox.getChildCount() > 0 || rightBox.getChildCount() > 0;
        }

        void setMenus(SwipeMenu left, SwipeMenu right) {
            fillBox(leftBox, left, LEFT_DIRECTION);
            fillBox(rightBox, right, RIGHT_DIRECTION);
        }

        private void fillBox(LinearLayout box, SwipeMenu menu, final int direction) {
            box.removeAllViews();
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                if (item.background != 0) button.setBackgroundResource(item.background);
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, direction, index);
                    }
                });
                box.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
            }
        }

        /** Scrolls the row: > 0 shows the right menu, < 0 the left one, 0 closes both. */
        void setOffset(int x) {
            x = Math.max(-leftBox.getMeasuredWidth(), Math.min(rightBox.getMeasuredWidth(), x));
            scrollTo(x, 0);
            rightBox.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
            leftBox.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }

        // Tells a horizontally paging parent (ViewPager) that the row itself can move sideways.
        @Override
        public boolean canScrollHorizontally(int direction) {
            int x = getScrollX();
            return direction > 0 ? x < rightBox.getMeasuredWidth() : x > -leftBox.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
            int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
            int boxWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int boxHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            leftBox.measure(boxWidth, boxHeight);
            rightBox.measure(boxWidth, boxHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            leftBox.layout(-leftBox.getMeasuredWidth(), 0, 0, height);
            rightBox.layout(width, 0, width + rightBox.getMeasuredWidth(), height);
        }
    }
}
