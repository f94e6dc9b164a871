// Stand-in for the yanzhenjie SwipeRecyclerView library (repackaged under com.dorsator): told when an
// item of an open swipe menu is tapped.
package com.dorsator.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
