package com.dorsator.sdk.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;
import com.dorsator.sdk.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Trip summary opened from the records: markers, the track from the trip's file framed on the map, the figures. */
@RunWith(RobolectricTestRunner.class)
public class TripSummaryTest {

    @Test
    public void tripSummary() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        // The track leaves the straight line from start to end, out to the north-west.
        double[][] track = {{39.90, 116.39}, {40.00, 116.30}, {39.95, 116.45}};
        // The trip is saved before the records open, so it is the row at position 0.
        TripRecordsTest.saveTrip(System.currentTimeMillis() - 3600000L, 20, 10000, 70, "天安门", "望京", track);

        Activity records = TripRecordsTest.openRecords(phone);
        RecyclerView list = records.findViewById(R.id.rlv_more_history);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.run(2000);
        Activity summary = phone.foreground();
        assertEquals(NaviFinishActivity.class, summary.getClass());

        AMap map = ((MapView) summary.findViewById(R.id.mapView)).getMap();
        // The track file is read on a worker thread after a one-second wait.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && "0".equals(PhoneUser.text(summary, R.id.navi_finish_tv_mileage)); ) {
            // Running the queue and sleeping give the worker thread time to finish and post its
            // result.
            phone.run(100);
            Thread.sleep(50);
        }
        List<Marker> markers = map.getMapScreenMarkers();
        // There are only two markers, at the first and last track points, with none on the middle
        // point.
        assertEquals(2, markers.size());
        assertEquals(new LatLng(39.90, 116.39), markers.get(0).getPosition());
        assertEquals(new LatLng(39.95, 116.45), markers.get(1).getPosition());
        // Framed to the track's bounds, not only start and end.
        assertEquals(39.95, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(116.375, map.getCameraPosition().target.longitude, 1e-9);

        assertEquals("天安门", PhoneUser.text(summary, R.id.navi_finish_tv_start));
        assertEquals("望京", PhoneUser.text(summary, R.id.navi_finish_tv_end));
        assertEquals("20.00", PhoneUser.text(summary, R.id.navi_finish_tv_time));
        assertEquals("30", PhoneUser.text(summary, R.id.navi_finish_tv_average_speed));
        assertEquals("70", PhoneUser.text(summary, R.id.navi_finish_tv_max_speed));
        // Mileage from the trace query over the track's points.
        double metres = (double) AMapUtils.calculateLineDistance(new LatLng(39.90, 116.39), new LatLng(40.00, 116.30))
                + AMapUtils.calculateLineDistance(new LatLng(40.00, 116.30), new LatLng(39.95, 116.45));
        // This is not the stored 10000 m: the two legs are summed, rounded to whole metres and
        // formatted as the record's distance is.
        assertEquals(StringUtils.m2km3((int) Math.round(metres)), PhoneUser.text(summary, R.id.navi_finish_tv_mileage));
    }
}
