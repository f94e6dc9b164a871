// Stand-in for the yanzhenjie SwipeRecyclerView library (repackaged under com.dorsator): what a tapped
// menu item belongs to (row adapter position, item index, menu side) and a way to close that menu.
package com.dorsator.yanzhenjie.recyclerview.swipe;

import android.view.View;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;
    private final View row;
    private final int direction;
    private final int position;
    private final int adapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, View row, int direction, int position, int adapterPosition) {
        this.recyclerView = recyclerView;
        this.row = row;
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    /** SwipeMenuRecyclerView.RIGHT_DIRECTION or LEFT_DIRECTION. */
    public int getDirection() {
        return direction;
    }

    /** Index of the item in its menu. */
    public int getPosition() {
        return position;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void closeMenu() {
        recyclerView.closeRow(row);
    }
}
