// Stand-in for the yanzhenjie SwipeRecyclerView library (repackaged under com.dorsator): told when a
// row of a SwipeMenuRecyclerView is tapped, with the row's view and adapter position.
package com.dorsator.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
