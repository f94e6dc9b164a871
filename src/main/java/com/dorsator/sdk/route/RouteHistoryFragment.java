/*
 * Shows the route-planning history screen: shortcut tiles for home and company, and a list of
 * saved routes loaded from the LitePal table of RoutePlanningEntity, newest first. initView builds
 * the views and the adapter, and initData then fills that adapter. Tapping a saved route or a
 * shortcut builds start and end LocationMessage values, hands the destination to the host
 * RoutePlanActivity, and replaces the hud_fragment container with a RoutePlanFragment carrying
 * them as arguments. Deleting one row or clearing the whole list only happens after the user
 * confirms in a dialog.
 */
package com.dorsator.sdk.route;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.adapter.HistoryAdapter;
import com.dorsator.sdk.base.HUDBaseFragment;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.map.MapLocation;
import com.dorsator.sdk.record.MoreHistoryActivity;
import com.dorsator.sdk.utils.DialogUtils;
import com.dorsator.sdk.utils.ToastUtil;
import com.dorsator.sdk.widget.SwipeItemLayout;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 类描述：这是默认的历史记录路线规划fragment
 */
public class RouteHistoryFragment extends HUDBaseFragment implements View.OnClickListener {

    /**
     * Shortcut tiles start a route to the saved home or company address, and the edit icons open
     * the location chooser to change those addresses.
     */
    private ConstraintLayout goHome, goCompany;
    private ImageView homeEdit, companyEdit;
    //历史列表
    private RecyclerView mHistoryList;
    /**
     * Created in initView and filled in initData, so initData depends on initView having run
     * first; delete and clearAll act on it directly.
     */
    private HistoryAdapter mHistoryAdapter;
    //更多历史
    private TextView mMoreHistory, mClearAll;

    @Override
    public int setViewId() {
        // Layout resource id for this fragment; initView looks up every view through contantView.
        return R.layout.hud_history_route_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        goHome = contantView.findViewById(R.id.hud_routeHome);
        goCompany = contantView.findViewById(R.id.hud_routeCompany);
        homeEdit = contantView.findViewById(R.id.hud_editHome);
        companyEdit = contantView.findViewById(R.id.hud_editCompany);

        mHistoryList = contantView.findViewById(R.id.hud_historyList);


        mMoreHistory = contantView.findViewById(R.id.hud_moreHistory);
        mClearAll = contantView.findViewById(R.id.hud_clearAll);

        goHome.setOnClickListener(this);
        goCompany.setOnClickListener(this);
        homeEdit.setOnClickListener(this);
        companyEdit.setOnClickListener(this);
        mMoreHistory.setOnClickListener(this);
        mClearAll.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mHistoryList.setLayoutManager(manager);
        SwipeItemLayout.OnSwipeItemTouchListener mOnSwipeItemTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(getActivity());
        mHistoryList.addOnItemTouchListener(mOnSwipeItemTouchListener);
        mHistoryAdapter = new HistoryAdapter();
        mHistoryList.setAdapter(mHistoryAdapter);
        // The divider is inserted at decoration index 0, so it sits before any other decoration on
        // the list.
        mHistoryList.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL), 0);
        mHistoryAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RoutePlanningEntity planning = mHistoryAdapter.getRoutePlanning(position);
                LatLng start;
                LatLng end;
                if (TextUtils.equals(planning.getStartDesc(), getString(R.string.hud_my_location))||
                        TextUtils.equals(planning.getStartDesc(),"当前位置")) {
                    // HUDSDK.getLocation() must be non-null even when the MapLocation branch is
                    // used, because this check runs first and returns with a toast.
                    if (HUDSDK.getLocation() == null) {
                        ToastUtil.showShortToast(getActivity(), getString(R.string.seek_failed_please_restart));
                        return;
                    }
                    // The last MapLocation fix is preferred once MapLocation is initialized;
                    // otherwise the SDK's stored location supplies the coordinates.
                    if (MapLocation.isInit()){
                        AMapLocation location = MapLocation.getLastLocation();
                        start = new LatLng(location.getLatitude(),location.getLongitude());
                    }else{
                        start = HUDSDK.getLocation().getLatLng();
                    }

                } else {
                    // Any other start is replayed exactly as saved, using its stored latitude and
                    // longitude.
                    start = new LatLng(planning.getStartLat(), planning.getStartLon());
                }
                // The end point always comes from the saved record, whatever the start was.
                end = new LatLng(planning.getEndLat(), planning.getEndLon());
                ((RoutePlanActivity) (getActivity())).setStartAndEnd(planning.getStartDesc(), planning.getEndDesc());

                // The start uses the description as both its name and its address, while the end
                // takes its name from the end description and its address from the detailed
                // address field.
                LocationMessage startLoc = new LocationMessage();
                startLoc.setLatLng(start);
                startLoc.setAddressDesc(planning.getStartDesc());
                startLoc.setName(planning.getStartDesc());
                LocationMessage endLoc = new LocationMessage();
                endLoc.setLatLng(end);
                endLoc.setName(planning.getEndDesc());
                endLoc.setAddressDesc(planning.getAddressDetails());
                ((RoutePlanActivity) (getActivity())).setEndLocation(endLoc);
                //开始地图路线规划
                RoutePlanFragment hudRoutePlanFragment = new RoutePlanFragment();
                // The planning fragment gets both points under the keys "start" and "end"; the
                // host activity must be a RoutePlanActivity, or the casts above throw
                // ClassCastException.
                Bundle bundle = new Bundle();
                bundle.putParcelable("start", startLoc);
                bundle.putParcelable("end", endLoc);
                hudRoutePlanFragment.setArguments(bundle);
                // commitAllowingStateLoss lets the swap happen even after the activity has saved
                // its state, at the cost of the change being lost if that state is later restored.
                getFragmentManager().beginTransaction().replace(R.id.hud_fragment, hudRoutePlanFragment).commitAllowingStateLoss();
            }

            @Override
            public void onItemDelete(int position) {
                // The row is removed only from action(), when the user confirms; dismissing or
                // cancelling does nothing. The position is the one captured when the delete was
                // tapped.
                DialogUtils.hintTextDialog(getActivity(), getString(R.string.notifyTitle), getString(R.string.confirm_deletion), false, new DialogUtils.CommonActionListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void action() {
                        mHistoryAdapter.delete(position);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Reads every saved route ordered by the time column, descending; an empty table gives an
        // empty list to the adapter.
        List<RoutePlanningEntity> all = DataSupport.order("time desc").find(RoutePlanningEntity.class);
        mHistoryAdapter.setList(all);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hud_editHome) {
            Bundle bundle = new Bundle();
            // CHOOSE_LOCATION_FLAG tells HUDChooseLocationActivity which address to edit: 2 from
            // the home edit icon, 3 from the company edit icon.
            bundle.putInt("CHOOSE_LOCATION_FLAG", 2);
            startActivity(HUDChooseLocationActivity.class, bundle);
        } else if (v.getId() == R.id.hud_editCompany) {//修改公司地址
            Bundle bundle = new Bundle();
            bundle.putInt("CHOOSE_LOCATION_FLAG", 3);
            startActivity(HUDChooseLocationActivity.class, bundle);
        } else if (v.getId() == R.id.hud_routeHome) {//前往家
            // Common address 1 is the home slot; it is fetched again on each use below rather than
            // stored in a local.
            if (HUDSDK.getCommonAddress(1) != null) {
                // Writes the destination name into the host activity's hud_endLocation view so the
                // header matches the route being planned.
                TextView endLocation = getActivity().findViewById(R.id.hud_endLocation);
                endLocation.setText(HUDSDK.getCommonAddress(1).getName());
                ((RoutePlanActivity) (getActivity())).setEndLocation(HUDSDK.getCommonAddress(1));
                //开始地图路线规划
                RoutePlanFragment hudRoutePlanFragment = new RoutePlanFragment();
                Bundle bundle = new Bundle();
                // Unlike a history tap, the start here is always the SDK's current location,
                // passed as-is.
                bundle.putParcelable("start", HUDSDK.getLocation());
                bundle.putParcelable("end", HUDSDK.getCommonAddress(1));
                hudRoutePlanFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.hud_fragment, hudRoutePlanFragment).commitAllowingStateLoss();
            } else {//还没有设置家的位置
                ToastUtil.showShortToast(getActivity(), getString(R.string.not_have_home_location));
            }
        } else if (v.getId() == R.id.hud_routeCompany) {//前往公司
            // Common address 2 is the company slot, handled the same way as home.
            if (HUDSDK.getCommonAddress(2) != null) {
                TextView endLocation = getActivity().findViewById(R.id.hud_endLocation);
                endLocation.setText(HUDSDK.getCommonAddress(2).getName());
                ((RoutePlanActivity) (getActivity())).setEndLocation(HUDSDK.getCommonAddress(2));
                //开始地图路线规划
                RoutePlanFragment hudRoutePlanFragment = new RoutePlanFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("start", HUDSDK.getLocation());
                bundle.putParcelable("end", HUDSDK.getCommonAddress(2));
                hudRoutePlanFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.hud_fragment, hudRoutePlanFragment).commitAllowingStateLoss();
            } else {//还没有设置公司的位置
                ToastUtil.showShortToast(getActivity(), getString(R.string.not_have_company_location));
            }
        } else if (v.getId() == R.id.hud_moreHistory) {//显示更多的历史记录
            // Opens the full history list in its own activity; this fragment shows only what
            // initData loaded.
            startActivity(MoreHistoryActivity.class);
        } else if (v.getId() == R.id.hud_clearAll) {//清空所有历史记录
            (new OrdinaryMsgDialog(getActivity()))
                    .setStrTitle("提示")
                    .setStrContent("确认清空?")
                    .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                        @Override
                        public void doAction() {
                            // The adapter's clearAll runs only when the user confirms the dialog.
                            mHistoryAdapter.clearAll();
                        }
                    }).show();
        }

    }
}
