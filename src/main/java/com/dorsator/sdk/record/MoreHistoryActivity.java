/*
 * Lists saved trips from the LitePal database and lets the user delete a trip, navigate again to
 * its end point, or open its detail screen. initData loads the records into the list field, and
 * the adapter holds that same list by reference. Each later change to the list is therefore
 * followed by refreshData, which redraws the rows and toggles the empty-state layout. Deleting
 * removes the record, its location points and its track file. Navigating first asks NaviManager
 * for a driving route from the current location and opens NavigationActivity only when the route
 * succeeds.
 */
package com.dorsator.sdk.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.entity.LocationPoint;
import com.dorsator.sdk.entity.PathRecord;
import com.dorsator.sdk.navi.NaviManager;
import com.dorsator.sdk.navi.NaviPath;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.route.RoutePlan;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.widget.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 历史行程
 */
public class MoreHistoryActivity extends HUDSDKBaseActivity {
    private MoreHistoryAdapter adapter;
    /**
     * Set when a navigate button is tapped and read later inside the route callback, so a second
     * tap before the route returns changes which trip's end point is used.
     */
    private PathRecord pathRecord = null;
    /**
     * Shared with the adapter through setData, which keeps this same list, so removals made here
     * change what the adapter shows once it is notified.
     */
    private List<PathRecord> data = new ArrayList<>();

    public static void actionStart(Activity context) {
        Intent starter = new Intent(context, MoreHistoryActivity.class);
        context.startActivity(starter);
    }

    RecyclerView rlv;
    LinearLayout commonLayoutNoDatasLl;

    @Override
    public int initLayoutId() {
        return R.layout.activity_more_history;
    }

    @Override
    public void initView() {
        rlv = findViewById(R.id.rlv_more_history);
        commonLayoutNoDatasLl = findViewById(R.id.common_layout_no_datas_ll);

        findViewById(R.id.root_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // rv布局控件
        initRecycleView();

    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
        // Newest trips come first, and records with a distance of 0 or less are left out.
        List<PathRecord> pathRecords = DataSupport.order("startTime desc").where("mDistance > 0").find(PathRecord.class);
        data.addAll(pathRecords);
        refreshData();
    }

    /**
     * Uses adapter and commonLayoutNoDatasLl, both assigned in initView, so it must run after
     * them. setData calls notifyDataSetChanged, so this one call both redraws the rows and shows
     * the empty layout when no trips remain.
     */
    private void refreshData() {
        adapter.setData(data);
        if (data != null && data.size() > 0) {
            commonLayoutNoDatasLl.setVisibility(View.GONE);
        } else {
            commonLayoutNoDatasLl.setVisibility(View.VISIBLE);
        }
    }

    private void initRecycleView() {
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv.setLayoutManager(mLayoutManager);

        adapter = new MoreHistoryAdapter(this);
        adapter.setData(data);
        rlv.setAdapter(adapter);
        adapter.setItemOnClickListener(new MoreHistoryAdapter.CommonItemOnClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // position is the row index captured when the row was bound; refreshData after
                // each delete rebinds the rows, so later taps carry current indexes.
                new OrdinaryMsgDialog(MoreHistoryActivity.this).setStrTitle("提示").setStrContent("确认删除该条记录?")
                        .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                            @Override
                            public void doAction() {
                                //在数据库中删除数据
                                PathRecord pathRecord = data.get(position);
                                pathRecord.delete();
                                // Location points are matched by the trip's startTime as a string,
                                // so every point stored with that startTime is deleted along with
                                // the record.
                                DataSupport.deleteAll(LocationPoint.class, "startTime = ?", String.valueOf(data.get(position).getStartTime()));

                                // The per-trip track file is named by startTime under
                                // <external files>/HUD/location, where NaviDataManager writes it.
                                // The directory is created here only so the path can be built.
                                File storage = new File(getExternalFilesDir(null).getAbsolutePath() + "/HUD/location");
                                if (!storage.exists()) {
                                    storage.mkdirs();
                                }
                                File file = new File(storage.getAbsolutePath() + "/" + data.get(position).getStartTime());
                                if (file.exists()) {
                                    file.delete();
                                }

                                // Removed by object after the database and file deletes.
                                // refreshData then redraws the list and shows the empty layout if
                                // this was the last trip.
                                data.remove(pathRecord);
                                refreshData();
                            }
                        }).show();
            }
        });
        adapter.setNaviClickListener(new MoreHistoryAdapter.NaviClickListener() {
            @Override
            public void onNavi(View view, int position) {
                pathRecord = data.get(position);
                // Without a current position, a tap does nothing: no route is requested and no
                // message is shown.
                if (HUDSDK.getLocation() != null && HUDSDK.getLocation().getLatLng() != null) {
                    NaviManager.getIntance().calculateDriveRoute(HUDSDK.getLocation().getLatLng(),
                            new LatLng(pathRecord.getmEndLat(), pathRecord.getmEndLon()), new RoutePlan() {
                                @Override
                                public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
                                    NaviManager.removeListener();

                                    List<NaviPath> paths = NaviManager.returnRoutePlan(result);
                                    if (paths == null) {
                                        HUDLog.e("onCalculateRouteSuccess", "获取路线返回为NULL");
                                        return;
                                    }
                                    // The first route returned is selected, with no choice offered
                                    // to the user.
                                    NaviManager.getIntance().setSelectRouteId(paths.get(0).getId());

                                    // The destination is rebuilt from the record's stored end
                                    // coordinates and descriptions, the same point the route was
                                    // requested for.
                                    LocationMessage endMessage = new LocationMessage();
                                    endMessage.setLatLng(new LatLng(pathRecord.getmEndLat(), pathRecord.getmEndLon()));
                                    endMessage.setName(pathRecord.getEndDesc());
                                    endMessage.setAddressDesc(pathRecord.getEndDetailsDesc());

                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("start", HUDSDK.getLocation());
                                    bundle.putParcelable("end", endMessage);
                                    bundle.putInt("navi", 1);

                                    startActivity(NavigationActivity.class, bundle);
                                    NaviManager.removeListener();
                                }

                                @Override
                                public void onCalculateRouteFailure(AMapCalcRouteResult errorInfo) {
                                    // On failure, only a hint dialog is shown and this screen
                                    // stays open.
                                    showHintDialog(getString(R.string.routing_failure_please_redesign));
                                    NaviManager.removeListener();
                                }
                            });
                }
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the trip's detail screen, passing the record and its end description.
                NaviFinishActivity.actionStart(MoreHistoryActivity.this, data.get(position), 2, data.get(position).getEndDesc(), true);
            }
        });
    }

    void back() {
        finish();
    }
}
