/*
 * Shows the saved search history, newest first, in a swipeable list loaded from the LitePal table
 * of SearchHistrotyEntity rows. Tapping a record sends its location back to the host activity with
 * RESULT_OK and closes it. Tapping the row past the last record asks to clear the whole history.
 * Swiping a record shows a delete button that removes that row after confirmation. The list field
 * data is shared by the adapter, both click handlers and refresh, and refresh reloads it in place.
 * The fragment is registered for events in initData and unregistered in onDestroyView.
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
import com.dorsator.sdk.adapter.SearchHistoryListAdapter;
import com.dorsator.sdk.base.HUDBaseFragment;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.entity.SearchHistrotyEntity;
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class SearchHistoryFragment extends HUDBaseFragment {

    private SwipeMenuRecyclerView rlv;
    private SearchHistoryListAdapter adapter;
    /**
     * Holds the records behind the list; positions below data.size() are records, and the position
     * equal to data.size() is the clear-all row at the end.
     */
    private List<SearchHistrotyEntity> data = new ArrayList<>();

    @Override
    public int setViewId() {
        return R.layout.fragment_search_history;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rlv = contantView.findViewById(R.id.rlv_content_history);
    }

    @Override
    public void initData() {
        adapter = new SearchHistoryListAdapter(getContext());
        // Uses the same "time desc" query as queryDB, so opening and later reloads give the same
        // order.
        data.addAll(DataSupport.order("time desc").find(SearchHistrotyEntity.class));
        // initRecycleView uses rlv, so initView must already have set it.
        initRecycleView();
        // Registered only once the list is ready, because onEventMsg calls refresh, which uses
        // both adapter and data.
        EventUtil.register(this);
    }

    private void initRecycleView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(manager);
        adapter.setData(data);
        rlv.setAdapter(adapter);
        rlv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST));
        rlv.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 列表末尾的条目用于清空全部记录
                if (position >= data.size()) {
                    // Confirming deletes every stored row, empties the in-memory list and redraws,
                    // so the database and the screen both end up empty.
                    new OrdinaryMsgDialog(getContext()).setStrTitle("提示").setStrContent("是否删除所有记录?")
                            .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                                @Override
                                public void doAction() {
                                    DataSupport.deleteAll(SearchHistrotyEntity.class);
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }).show();
                } else {
                    // Here position is below data.size(), so the get is in range.
                    SearchHistrotyEntity bean = data.get(position);

                    LocationMessage messagePoint = new LocationMessage();
                    // Coordinates are stored as strings, so a record with a null or non-numeric
                    // lat or lon throws here before any result is set.
                    messagePoint.setLatLng(new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon())));
                    messagePoint.setName(bean.getTable());
                    messagePoint.setAddressDesc(bean.getDetailDesc());

                    Intent intent = new Intent();
                    // The caller reads the chosen place from the "LOCATION" extra.
                    intent.putExtra("LOCATION", messagePoint);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        rlv.setSwipeMenuCreator(swipeMenuCreator);
        rlv.setSwipeMenuItemClickListener(mMenuItemClickListener);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The footer row (view type 2, "clear all") holds no record, so it gets no delete button.
            if (viewType != 1) {
                return;
            }
            // 设置的高度
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The button fills the row height and takes its width from a dimension resource.
            int width = getResources().getDimensionPixelSize(R.dimen.search_delete_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.drawable.shape_background_red_eb394e)
                    .setText(getString(R.string.delete)) // 文字，还可以设置文字颜色，大小等。。
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。

        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(final SwipeMenuBridge menuBridge) {
            // Closed first, so the row slides back whether or not the user confirms in the dialog.
            menuBridge.closeMenu();
            final int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            final int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only the right menu has a button, added in swipeMenuCreator, so only this direction
            // deletes.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                new OrdinaryMsgDialog(getContext()).setStrTitle("提示")
                        .setStrContent(getString(R.string.confirm_deletion)).setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                    @Override
                    public void doAction() {
                        // Removes the database row for the record at that position; the in-memory
                        // list still holds it until refresh runs.
                        data.get(adapterPosition).delete();
                        // Tells other listeners the history changed; because onEventMsg handles
                        // this same type, this fragment may reload again when the event reaches
                        // it.
                        EventUtil.post(new EventMsg<String>("refresh_history_data", "刷新搜索历史数据"));
                        refresh();
                    }
                }).show();
            }

        }
    };


    private void refresh() {
        // The click handlers read data, so it is reloaded in place, newest first as on opening.
        data.clear();
        // Refills the same list object, so any handler that holds data sees the new rows.
        data.addAll(queryDB());
        adapter.setData(data);
    }

    private List<SearchHistrotyEntity> queryDB() {
        return DataSupport.order("time desc").find(SearchHistrotyEntity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg eventMsg) {
        // The constant is compared first, so an event with a null msgType is ignored rather than
        // throwing.
        if ("refresh_history_data".equals(eventMsg.msgType)) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so no refresh runs against a destroyed list.
        EventUtil.unregister(this);
        super.onDestroyView();
    }
}
