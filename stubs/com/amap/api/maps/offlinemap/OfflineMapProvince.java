// Stand-in for AMap's map SDK (com.amap.api.maps.offlinemap.OfflineMapProvince): a province and its
// cities' offline maps. Size is the sum of its cities; the percentage is weighted by size; the
// state is that of its cities (any loading, else waiting, else paused, else all done, else not
// downloaded).
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {
    private final String provinceName;
    private final ArrayList<OfflineMapCity> cityList;

    OfflineMapProvince(String provinceName, ArrayList<OfflineMapCity> cityList) {
        this.provinceName = provinceName;
        this.cityList = cityList;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cityList;
    }

    public long getSize() {
        long size = 0;
        for (OfflineMapCity c : cityList) {
            size += c.getSize();
        }
        return size;
    }

    public int getcompleteCode() {
        long size = getSize();
        if (size == 0) {
            return 0;
        }
        double done = 0;
        for (OfflineMapCity c : cityList) {
            done += (double) c.getSize() * c.getcompleteCode();
        }
        return (int) (done / size);
    }

    public int getState() {
        int[] order = {OfflineMapStatus.LOADING, OfflineMapStatus.WAITING, OfflineMapStatus.PAUSE};
        for (int s : order) {
            for (OfflineMapCity c : cityList) {
                if (c.getState() == s) {
                    return s;
                }
            }
        }
        boolean allDone = !cityList.isEmpty();
        for (OfflineMapCity c : cityList) {
            allDone &= c.getState() == OfflineMapStatus.SUCCESS;
        }
        if (allDone) {
            return OfflineMapStatus.SUCCESS;
        }
        for (OfflineMapCity c : cityList) {
            if (c.getState() == OfflineMapStatus.NEW_VERSION) {
                return OfflineMapStatus.NEW_VERSION;
            }
        }
        return OfflineMapStatus.CHECKUPDATES;
    }

    @Override
    public String toString() {
        return provinceName + cityList;
    }
}
