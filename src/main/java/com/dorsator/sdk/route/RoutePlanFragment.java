/*
 * Plans drive routes from a start to an end place and lets the user start real or simulated
 * navigation on one. initData reads the two places from the arguments and asks NaviManager to
 * calculate, with mRoutePlanListener receiving the answer. A success fills up to three route rows
 * and selects the first; a failure or empty result shows the failure hint. Row taps set mSelect
 * and tell NaviManager the chosen route id. The two buttons launch NavigationActivity through the
 * host activity and save the trip to history. onDestroyView detaches the listener and nulls
 * contantView, which the display methods check before touching views.
 */
package com.dorsator.sdk.route;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDBaseFragment;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.navi.NaviManager;
import com.dorsator.sdk.navi.NaviPath;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.TimeUtils;
import com.dorsator.sdk.utils.Utils;
import com.dorsator.sdk.widget.RoutePlanView;

import java.util.List;

/**
 * 路线规划：起点到终点的至多三条路线，选择一条后真实导航或模拟导航
 */
public class RoutePlanFragment extends HUDBaseFragment implements View.OnClickListener {

    /**
     * The four arrays are parallel: row i uses entry i of each and shows path i. Their length of 3
     * caps how many routes can be shown.
     */
    private static final int[] ROUTE_IDS = {R.id.hud_route1, R.id.hud_route2, R.id.hud_route3};
    private static final int[] TITLE_IDS = {R.id.hud_routeTitle1, R.id.hud_routeTitle2, R.id.hud_routeTitle3};
    private static final int[] TIME_IDS = {R.id.hud_routeTime1, R.id.hud_routeTime2, R.id.hud_routeTime3};
    private static final int[] DISTANCE_IDS = {R.id.hud_distance1, R.id.hud_distance2, R.id.hud_distance3};

    private LocationMessage mStart;
    private LocationMessage mEnd;
    /**
     * Null until a calculation succeeds and reset on failure; selection and navigation do nothing
     * while it is null.
     */
    private List<NaviPath> mPaths;
    /**
     * Index into mPaths; showPaths resets it to 0.
     */
    private int mSelect;

    private TextView mHint, mOverview;
    private RoutePlanView mRoutePlanView;
    private View mButtons;

    private final RoutePlan mRoutePlanListener = new RoutePlan() {
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            // A null or empty path list counts as a failure.
            List<NaviPath> paths = NaviManager.returnRoutePlan(aMapCalcRouteResult);
            if (paths == null || paths.isEmpty()) {
                showFailure();
                return;
            }
            showPaths(paths);
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            showFailure();
        }
    };

    /**
     * 起点和终点，在添加到界面之前调用
     */
    public void setPaths(LocationMessage start, LocationMessage end) {
        // The keys match the ones initData reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("start", start);
        bundle.putParcelable("end", end);
        setArguments(bundle);
    }

    @Override
    public int setViewId() {
        return R.layout.fragment_route_plan;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mHint = contantView.findViewById(R.id.route_plan_hint);
        mOverview = contantView.findViewById(R.id.route_plan_overview);
        mRoutePlanView = contantView.findViewById(R.id.route_plan_view);
        mButtons = contantView.findViewById(R.id.route_plan_buttons);
        // RoutePlanView only moves its highlight; these listeners also pick the route.
        for (int id : ROUTE_IDS) {
            mRoutePlanView.findViewById(id).setOnClickListener(this);
        }
        contantView.findViewById(R.id.route_plan_start_navi).setOnClickListener(this);
        contantView.findViewById(R.id.route_plan_simulate_navi).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStart = bundle.getParcelable("start");
            mEnd = bundle.getParcelable("end");
        }
        // Without a start argument the trip begins at the SDK's current location.
        if (mStart == null) {
            mStart = HUDSDK.getLocation();
        }
        // Either end lacking coordinates shows the failure hint without calculating.
        if (mStart == null || mStart.getLatLng() == null || mEnd == null || mEnd.getLatLng() == null) {
            showFailure();
            return;
        }
        mHint.setText(R.string.route_plan_calculating);
        NaviManager.getIntance().calculateDriveRoute(mStart.getLatLng(), mEnd.getLatLng(), mRoutePlanListener);
    }

    private void showPaths(List<NaviPath> paths) {
        // A callback arriving after onDestroyView finds contantView null and is dropped.
        if (contantView == null) {
            return;
        }
        mPaths = paths;
        mHint.setVisibility(View.GONE);
        mRoutePlanView.setVisibility(View.VISIBLE);
        mOverview.setVisibility(View.VISIBLE);
        mButtons.setVisibility(View.VISIBLE);
        for (int i = 0; i < ROUTE_IDS.length; i++) {
            View route = mRoutePlanView.findViewById(ROUTE_IDS[i]);
            // Example: two paths show rows 1 and 2 and hide row 3.
            if (i >= paths.size()) {
                route.setVisibility(View.GONE);
                continue;
            }
            route.setVisibility(View.VISIBLE);
            AMapNaviPath path = paths.get(i).getAMapNaviPath();
            // The distance text is the converted number plus a unit string, kilometres when
            // getDistanceUnit returns true for this length, metres otherwise.
            int length = path.getAllLength();
            ((TextView) mRoutePlanView.findViewById(TIME_IDS[i])).setText(TimeUtils.getFriendlyTime(path.getAllTime()));
            ((TextView) mRoutePlanView.findViewById(DISTANCE_IDS[i])).setText(StringUtils.m2kmString(length)
                    + getString(StringUtils.getDistanceUnit(length) ? R.string.kilometre : R.string.meter));
        }
        // Highlights row 1 and selects it, so the overview text and NaviManager's selected id
        // match the highlighted row from the start.
        mRoutePlanView.onClick(mRoutePlanView.findViewById(ROUTE_IDS[0]));
        select(0);
    }

    private void select(int index) {
        mSelect = index;
        NaviPath naviPath = mPaths.get(index);
        NaviManager.getIntance().setSelectRouteId(naviPath.getId());
        mOverview.setText(StringUtils.getRouteOverView(naviPath.getAMapNaviPath()));
        // An empty overview hides the line rather than leaving a blank gap.
        mOverview.setVisibility(TextUtils.isEmpty(mOverview.getText()) ? View.GONE : View.VISIBLE);
    }

    private void showFailure() {
        // Cleared before the view check, so the buttons do nothing even when the view is already
        // gone.
        mPaths = null;
        if (contantView == null) {
            return;
        }
        mHint.setVisibility(View.VISIBLE);
        mHint.setText(R.string.routing_failure_please_redesign);
        mRoutePlanView.setVisibility(View.GONE);
        mOverview.setVisibility(View.GONE);
        mButtons.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < ROUTE_IDS.length; i++) {
            if (id == ROUTE_IDS[i]) {
                // The highlight moves on any row tap; the selection changes only when a path
                // exists for that row.
                mRoutePlanView.onClick(v);
                if (mPaths != null && i < mPaths.size()) {
                    select(i);
                }
                return;
            }
        }
        if (id == R.id.route_plan_start_navi) {
            startNavigation(1);
        } else if (id == R.id.route_plan_simulate_navi) {
            startNavigation(2);
        }
    }

    /**
     * navi 1 真实导航，2 模拟导航；请求码 100 让 RoutePlanActivity 在导航正常结束后关闭
     */
    private void startNavigation(int navi) {
        if (mPaths == null || getActivity() == null) {
            return;
        }
        // The selected id is set again from mSelect right before launching.
        NaviManager.getIntance().setSelectRouteId(mPaths.get(mSelect).getId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("start", mStart);
        bundle.putParcelable("end", mEnd);
        bundle.putInt("navi", navi);
        Intent intent = new Intent(getActivity(), NavigationActivity.class);
        intent.putExtra("data", bundle);
        // Launched from the activity rather than the fragment, so request code 100 comes back to
        // the activity's onActivityResult.
        getActivity().startActivityForResult(intent, 100);
        // mStart and mEnd have coordinates here: mPaths is only set after initData checked both.
        addHistory();
    }

    /**
     * 存储记录（同 HUDSDK.addHistory）；起点名取标题栏的起点，"我的位置" 再次规划时用当前位置
     */
    private void addHistory() {
        String startDesc = null;
        if (getActivity() instanceof RoutePlanActivity) {
            startDesc = ((RoutePlanActivity) getActivity()).getStartName();
        }
        // Falls back to the start place's own name when the host gives none or is another
        // activity.
        if (TextUtils.isEmpty(startDesc)) {
            startDesc = mStart.getName();
        }
        RoutePlanningEntity routePlanningEntity = new RoutePlanningEntity();
        routePlanningEntity.setStartLat(mStart.getLatLng().latitude);
        routePlanningEntity.setStartLon(mStart.getLatLng().longitude);
        routePlanningEntity.setStartDesc(startDesc);
        routePlanningEntity.setEndLat(mEnd.getLatLng().latitude);
        routePlanningEntity.setEndLon(mEnd.getLatLng().longitude);
        routePlanningEntity.setEndDesc(mEnd.getName());
        routePlanningEntity.setAddressDetails(mEnd.getAddressDesc());
        routePlanningEntity.setTime(System.currentTimeMillis());
        Utils.deleteRoutePlan();
        // The where clause keys the record on start and end descriptions, so the same trip is
        // matched by name, not by coordinates.
        routePlanningEntity.saveOrUpdate("startDesc =? and endDesc=?", routePlanningEntity.getStartDesc(), routePlanningEntity.getEndDesc());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this fragment's listener: a replacing fragment may already have added its own.
        AMapNavi aMapNavi = NaviManager.getIntance().getAMapNavi();
        if (aMapNavi != null) {
            // Detaching the listener stops route results from reaching this fragment after its
            // view is gone.
            aMapNavi.removeAMapNaviListener(mRoutePlanListener);
        }
        // With the view reference cleared, showPaths and showFailure return early for late
        // callbacks.
        contantView = null;
    }
}
