/*
 * Shows the saved addresses stored with LitePal in a swipeable vertical list, with the stored
 * order reversed, and hands the tapped address back to the hosting activity as its result.
 * initView finds the list and initData builds it, loads it, then subscribes to events. refresh
 * reloads every saved row, reverses it and passes it to the adapter. Deleting through the right
 * swipe menu asks for confirmation, removes the row from the database, posts a
 * "refresh_collect_data" event and reloads; that event from any poster also triggers a reload
 * until onDestroyView unregisters the fragment.
 */
package com.dorsator.sdk.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.maps.model.LatLng;
import com.dorsator.sdk.R;
import com.dorsator.sdk.adapter.CollectListAdapter;
import com.dorsator.sdk.base.HUDBaseFragment;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.entity.CollectAddressEntity;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.widget.DividerItemDecoration;
import com.dorsator.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.dorsator.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.dorsator.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.dorsator.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.dorsator.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.dorsator.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.dorsator.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * @Function 收藏等页面
 */
public class CollectFragment extends HUDBaseFragment {
    private static final String TAG = CollectFragment.class.getSimpleName();
    private SwipeMenuRecyclerView rlv;
    /**
     * Replaced on each refresh; clicks and deletes index into it by adapter position, so it must
     * hold the same list, in the same order, that the adapter was given.
     */
    private List<CollectAddressEntity> data = new ArrayList<>();
    private CollectListAdapter adapter;

    @Override
    public int setViewId() {
        return R.layout.fragment_collect;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        rlv = contantView.findViewById(R.id.smrl_collect_list);
    }

    @Override
    public void initData() {
        // The list and adapter are built before registering, so an event that calls refresh always
        // finds an adapter to update.
        initRecycleView();
        EventUtil.register(this);
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(linearLayoutManager);
        rlv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST));
        adapter = new CollectListAdapter(getContext());
        // Starts as the empty list so the adapter has data before the first database query.
        adapter.setData(data);
        rlv.setAdapter(adapter);
        // 设置菜单创建器。
        rlv.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        rlv.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // 设置Item点击监听。
        rlv.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Positions follow the reversed order: if the database returns A, B, C, the list
                // shows C, B, A and tapping position 0 picks C.
                CollectAddressEntity collectAddressEntity = data.get(position);
                LocationMessage locationMessage = new LocationMessage();
                // Latitude and longitude are stored as strings; a value that is not a number makes
                // parseDouble throw NumberFormatException.
                locationMessage.setLatLng(new LatLng(Double.parseDouble(collectAddressEntity.getLat()), Double.parseDouble(collectAddressEntity.getLon())));
                locationMessage.setName(collectAddressEntity.getTable());
                locationMessage.setAddressDesc(collectAddressEntity.getDetailDesc());
                Intent intent = new Intent();
                intent.putExtra("LOCATION",locationMessage);
                // The result is set before finish so the caller receives RESULT_OK with the place
                // under the "LOCATION" key.
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        });
        refresh();
    }

    private void refresh() {
        data = queryDB();
        if (null != data) {
            // Reverses the order findAll returned, so the last returned row is shown first.
            Collections.reverse(data);
            adapter.setData(data);
        }
    }

    private List<CollectAddressEntity> queryDB() {
        return DataSupport.findAll(CollectAddressEntity.class);
    }

    /**
     * 创建菜单：删除时。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Each row gets a single right-side delete item whose width comes from resources and
            // whose height fills the row.
            int width = getResources().getDimensionPixelSize(R.dimen.search_delete_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.drawable.shape_background_red_eb394e)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Item的菜单点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The swiped menu is closed before anything else, so the row does not stay open while
            // the dialog is showing.
            menuBridge.closeMenu();

            final int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                new OrdinaryMsgDialog(getContext()).setStrTitle("提示").setStrContent("是否删除该记录?").setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                    @Override
                    public void doAction() {
                        // Uses the position captured when the menu was tapped, read against the
                        // list as it stands when the user confirms.
                        data.get(adapterPosition).delete();
                        EventMsg eventMsg = new EventMsg<>("refresh_collect_data", "刷新数据");
                        // Other subscribers reload their copies; this fragment is registered too,
                        // so its own handler also calls refresh.
                        EventUtil.post(eventMsg);
                        refresh();
                    }
                }).show();
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg eventMsg) {
        // Only this message type reloads the list; every other EventMsg is ignored.
        if ("refresh_collect_data".equals(eventMsg.msgType)) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops later events from calling refresh on a
        // fragment whose list is gone.
        EventUtil.unregister(this);
        super.onDestroyView();
    }
}
