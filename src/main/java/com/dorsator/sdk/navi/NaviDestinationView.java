/*
 * Fills and toggles the destination panel: the constructor finds the name, address and panel views
 * once, showAddress sets both texts and shows the panel, and hideAddress hides it.
 */
package com.dorsator.sdk.navi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorsator.sdk.R;

/**
 * 目的地详细地址
 */
public class NaviDestinationView {

    private Activity mActivity;
    private TextView descTitle;
    private TextView descAddress;
    private ConstraintLayout naviTitle;

    public NaviDestinationView(Activity activity) {
        this.mActivity = activity;
        descTitle = mActivity.findViewById(R.id.destination_name_text);
        descAddress = this.mActivity.findViewById(R.id.destination_address_desc_text);
        naviTitle = this.mActivity.findViewById(R.id.navigation_destination_info_cl);
    }

    /**
     * 显示地址信息
     *
     * @param name    名称
     * @param address 具体地址
     */
    public void showAddress(String name, String address) {
        // The text views are null-checked but the panel is not, so the panel id must exist in the
        // activity's layout.
        if (descTitle != null)
            descTitle.setText(name);
        if (descAddress != null)
            descAddress.setText(address);
        naviTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏地址信息
     */
    public void hideAddress() {
        naviTitle.setVisibility(View.GONE);
    }
}
