// Stand-in for the yanzhenjie SwipeRecyclerView library (repackaged under com.dorsator): fills the
// left and right menus of each row created for the given view type.
package com.dorsator.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
