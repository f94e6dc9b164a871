// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.GeocodeSearch): reverse geocoding
// against the stand-in's place list. The place nearest to the point within the query radius gives
// the formatted address (city + address) and one AoiItem (its name); with none in range the
// address is empty and there are no AOIs. Either way the code is 1000 and the result is posted to
// the main looper. (latLonType is not used: every point is taken as AMap (GCJ-02) coordinates.)
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        PlaceData.Place place = PlaceData.nearest(query.point.getLatitude(), query.point.getLongitude(), query.radius);
        List<AoiItem> aois = new ArrayList<>();
        // Empty when no place is in range, while AMap's own service still gives the district and
        // road for a point in China.
        String formatAddress = "";
        if (place != null) {
            formatAddress = place.city + place.address;
            aois.add(new AoiItem(place.name));
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(formatAddress, aois));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
