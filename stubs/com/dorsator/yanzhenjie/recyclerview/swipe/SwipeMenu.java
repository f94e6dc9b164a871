// Stand-in for the yanzhenjie SwipeRecyclerView library (repackaged under com.dorsator): the items of
// one side's menu of a row, in the order they were added.
package com.dorsator.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
