package com.dorsator.sdk.set;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图: the provinces and cities of the OfflineMapManager, shown through OfflineMapAdapter.
 * Download, pause and delete are done by the adapter's rows; this screen refreshes the rows on
 * every report of the manager and says when a download fails.
 */
public class OfflineMapActivity2 extends HUDSDKBaseActivity implements OfflineMapManager.OfflineMapDownloadListener {

    private OfflineMapManager mOfflineMapManager;

    private OfflineMapAdapter mAdapter;

    @Override
    public int initLayoutId() {
        return R.layout.activity_offline_map;
    }

    @Override
    public void initView() {
        viewOnClick(R.id.root_ll_left);
        RecyclerView list = findViewById(R.id.offline_map_list);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The manager reports downloads, update checks and removals to this activity through the
        // listener methods below.
        mOfflineMapManager = new OfflineMapManager(this, this);
        mAdapter = new OfflineMapAdapter(this, mOfflineMapManager);
        list.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
        // The adapter and the update loop both use this list, so the rows read the same city
        // objects that the manager updates.
        ArrayList<OfflineMapProvince> provinceList = mOfflineMapManager.getOfflineMapProvinceList();
        mAdapter.setProvinces(buildList(provinceList));
        // Downloaded cities are checked for a newer map; a newer one turns the row back to download.
        for (OfflineMapProvince province : provinceList) {
            for (OfflineMapCity city : province.getCityList()) {
                if (city.getState() == OfflineMapStatus.SUCCESS) {
                    try {
                        // The result arrives later in onCheckUpdate. A failing city is only
                        // logged, and the loop goes on with the next one.
                        mOfflineMapManager.updateOfflineCityByName(city.getCity());
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Rows in the order the adapter's section headers need: 全国 first, then the one-map provinces
     * (直辖市, 北京 first), then the provinces with cities (安徽 first). A one-map province is a
     * row of level 0 (downloaded directly); a province with cities is a row of level 1 that
     * expands to a "whole province" row (city null) and one row per city.
     */
    private List<OfflineMap> buildList(List<OfflineMapProvince> provinceList) {
        List<OfflineMapProvince> country = new ArrayList<>();
        List<OfflineMapProvince> single = new ArrayList<>();
        List<OfflineMapProvince> multiple = new ArrayList<>();
        for (OfflineMapProvince province : provinceList) {
            if (province.getCityList() == null || province.getCityList().isEmpty()) {
                // The adapter reads a province row's state from its first city.
                continue;
            }
            String name = province.getProvinceName();
            // Matching uses contains, so any province whose name holds 全国 goes to the top group.
            if (name.contains("全国")) {
                country.add(province);
            } else if (province.getCityList().size() == 1) {
                // A province with exactly one city is downloaded as a single map, so it gets no
                // city rows.
                addHeadFirst(single, province, "北京");
            } else {
                addHeadFirst(multiple, province, "安徽");
            }
        }
        List<OfflineMap> maps = new ArrayList<>();
        for (OfflineMapProvince province : country) {
            // Both the country row and the one-map rows are level 0, so they sit at the same
            // depth.
            maps.add(provinceRow(province, 0));
        }
        for (OfflineMapProvince province : single) {
            maps.add(provinceRow(province, 0));
        }
        for (OfflineMapProvince province : multiple) {
            maps.add(provinceRow(province, 1));
            // This is the "whole province" row. Its city stays null, which is how the adapter
            // tells it apart from a real city row.
            OfflineMap whole = new OfflineMap();
            // false marks a child row. Only provinceRow sets true.
            whole.setProvince(false);
            whole.setProvince(province);
            whole.setParentName(province.getProvinceName());
            maps.add(whole);
            for (OfflineMapCity city : province.getCityList()) {
                OfflineMap row = new OfflineMap();
                row.setProvince(false);
                row.setProvince(province);
                row.setCity(city);
                row.setParentName(province.getProvinceName());
                maps.add(row);
            }
        }
        return maps;
    }

    /**
     * Moves the first matching province to index 0. If several names contain head, the last one
     * added ends up first.
     */
    private void addHeadFirst(List<OfflineMapProvince> group, OfflineMapProvince province, String head) {
        if (province.getProvinceName().contains(head)) {
            group.add(0, province);
        } else {
            group.add(province);
        }
    }

    private OfflineMap provinceRow(OfflineMapProvince province, int level) {
        OfflineMap map = new OfflineMap();
        map.setProvince(true);
        map.setProvince(province);
        map.setLevel(level);
        return map;
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // -1 is an error, 101-103 the download exceptions (network, AMap, storage).
        if (status == OfflineMapStatus.ERROR || status == 101 || status == 102 || status == 103) {
            Toast.makeText(this, getString(R.string.offline_map_download_failed, downName), Toast.LENGTH_SHORT).show();
        }
        // The rows read state and progress from the manager's city objects when bound.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        // The check result is not read here. Redrawing lets each row show the state the manager
        // now holds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        if (!success) {
            // Only failures are shown. describe is the manager's own text.
            Toast.makeText(this, describe, Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.root_ll_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null when the screen is destroyed before initView ran.
        if (mOfflineMapManager != null) {
            // Releases the manager. No listener call is expected after this.
            mOfflineMapManager.destroy();
        }
    }
}
