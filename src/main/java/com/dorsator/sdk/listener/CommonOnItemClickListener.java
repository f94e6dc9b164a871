/*
 * Callback interface reporting which item view was clicked and its position.
 */
package com.dorsator.sdk.listener;

import android.view.View;

public interface CommonOnItemClickListener {

    void onItemClick(View view, int position);

}
