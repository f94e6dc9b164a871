/*
 * Drives the trip-records screen on a Robolectric phone. saveTrip writes a PathRecord row and its
 * track file, which trackFile names after the start time, and openRecords reaches the records list
 * through the route screen. The single test runs in a fixed order: it checks the empty view first,
 * then stores two trips a day apart plus a LocationPoint for the older one. It then checks order
 * and figures, deleting after confirmation, the summary screen and navigating again. Each visit to
 * the records leaves through the back buttons, so that the next openRecords starts again from the
 * main map.
 */
package com.dorsator.sdk.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.LocationPoint;
import com.dorsator.sdk.entity.PathRecord;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.route.RoutePlanActivity;
import com.dorsator.sdk.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Trip records, opened from the route history's "more": list, empty view, delete, navigate again, summary. */
@RunWith(RobolectricTestRunner.class)
public class TripRecordsTest {

    /**
     * Milliseconds in a minute, kept as a long so that products such as 2 * 24 * 60 * MINUTE are
     * computed in long arithmetic.
     */
    static final long MINUTE = 60000L;

    /** A trip stored as navigation's NaviDataManager stores it: the row keyed by start time and its track file. */
    public static PathRecord saveTrip(long startTime, int minutes, int metres, int maxSpeed, String start, String end,
                               double[][] track) throws IOException {
        // Start and end coordinates come from the first and last track points, so track needs at
        // least one point; an empty array throws ArrayIndexOutOfBoundsException.
        PathRecord record = new PathRecord();
        record.setStartTime(startTime);
        record.setStartDesc(start);
        record.setmStartLat(track[0][0]);
        record.setmStartLon(track[0][1]);
        record.setEndDesc(end);
        record.setEndDetailsDesc(end + "详细地址");
        record.setmEndLat(track[track.length - 1][0]);
        record.setmEndLon(track[track.length - 1][1]);
        // 20 minutes gives an end time 1,200,000 ms after the start.
        record.setEndTime(startTime + minutes * MINUTE);
        // Integer arithmetic, metres * 60 / minutes: 10000 m in 20 minutes stores "30000", and the
        // row later shows "30" for that trip. Zero minutes throws ArithmeticException.
        record.setmAveragespeed(String.valueOf(metres * 60 / minutes));
        record.setmDistance(StringUtils.m2km3(metres));
        record.setMaxSpeed(maxSpeed);
        // LitePal's saveOrUpdate updates any row with this start time and saves a new one only if
        // none matches, so saving the same start time twice keeps one row.
        record.saveOrUpdate("startTime = ?", String.valueOf(startTime));
        // Each point is written as "lat,lon " with a trailing space; {39.90, 116.39} becomes
        // "39.9,116.39 " because Java prints the double 39.90 as 39.9.
        StringBuilder points = new StringBuilder();
        for (double[] p : track) {
            points.append(p[0]).append(',').append(p[1]).append(' ');
        }
        // Try-with-resources closes the writer, so the file is complete before any screen reads
        // it.
        try (FileWriter w = new FileWriter(trackFile(startTime))) {
            w.write(points.toString());
        }
        return record;
    }

    static File trackFile(long startTime) {
        // The file lives under the app's external files directory in HUD/location, and mkdirs
        // creates missing folders so that FileWriter can open the file.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "HUD/location");
        dir.mkdirs();
        return new File(dir, String.valueOf(startTime));
    }

    public static Activity openRecords(PhoneHost phone) {
        // Requires the main map in the foreground; each assert stops the test at the first screen
        // that is not the one expected.
        Activity plan = PhoneUser.click(phone, R.id.hud_route);
        assertEquals(RoutePlanActivity.class, plan.getClass());
        Activity records = PhoneUser.click(phone, R.id.hud_moreHistory);
        assertEquals(MoreHistoryActivity.class, records.getClass());
        return records;
    }

    @Test
    public void tripRecords() throws Exception {
        // The fix taken here is the start that "navigate again" uses at the end of the test.
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        PhoneUser.fix(phone, 39.9000, 116.4000);
        assertTrue(HUDSDK.getLocation() != null && HUDSDK.getLocation().getLatLng() != null);

        // None yet: the empty view.
        Activity records = openRecords(phone);
        // No trips are stored yet, so the no-data layout shows and the adapter is empty.
        RecyclerView list = records.findViewById(R.id.rlv_more_history);
        assertEquals(View.VISIBLE, records.findViewById(R.id.common_layout_no_datas_ll).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        // Leaves the records and then the planner, returning to the main map for the next
        // openRecords.
        PhoneUser.click(phone, R.id.root_ll_left);
        PhoneUser.click(phone, R.id.hud_routeReturn);

        // older is two days back and newer one day back, so newest-first order puts the 天安门 to 望京
        // trip at position 0.
        long now = System.currentTimeMillis();
        long older = now - 2 * 24 * 60 * MINUTE;
        long newer = now - 24 * 60 * MINUTE;
        saveTrip(older, 30, 12000, 80, "西单", "国贸", new double[][]{{39.91, 116.37}, {39.91, 116.45}});
        saveTrip(newer, 20, 10000, 70, "天安门", "望京", new double[][]{{39.90, 116.39}, {39.99, 116.47}});
        // Only the older trip gets a LocationPoint, so deleting it can be seen removing its
        // points.
        LocationPoint point = new LocationPoint();
        point.setStartTime(older);
        point.save();

        // Newest first, with its figures.
        records = openRecords(phone);
        list = records.findViewById(R.id.rlv_more_history);
        assertEquals(View.GONE, records.findViewById(R.id.common_layout_no_datas_ll).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The start time shows as yyyy-MM-dd HH:mm:ss in the default locale.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(newer)),
                PhoneUser.text(row, R.id.item_trip_history_tv_navi_start_time));
        assertEquals("天安门", PhoneUser.text(row, R.id.item_trip_history_tv_start));
        assertEquals("望京", PhoneUser.text(row, R.id.item_trip_history_tv_end));
        // Figures for the newer trip: 10000 m shows "10.00", 20 minutes shows "20.00", and the
        // stored "30000" average shows "30".
        assertEquals("10.00", PhoneUser.text(row, R.id.item_trip_history_tv_mileage));
        assertEquals("20.00", PhoneUser.text(row, R.id.item_trip_history_tv_time));
        assertEquals("30", PhoneUser.text(row, R.id.item_trip_history_tv_average_speed));
        assertEquals("70", PhoneUser.text(row, R.id.item_trip_history_tv_max_speed));
        assertEquals("西单", PhoneUser.text(list.findViewHolderForAdapterPosition(1).itemView, R.id.item_trip_history_tv_start));

        // Delete the older one after confirming: row, its points and its track file go.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_trip_history_tv_clear).performClick();
        phone.run(200);
        assertEquals(1, DataSupport.where("startTime = ?", String.valueOf(older)).find(PathRecord.class).size());
        // Confirming in the dialog is what actually deletes the row.
        PhoneHost.openDialog().findViewById(R.id.ordinary_msg_ok).performClick();
        phone.run(500);
        assertEquals(0, DataSupport.where("startTime = ?", String.valueOf(older)).find(PathRecord.class).size());
        assertEquals(0, DataSupport.where("startTime = ?", String.valueOf(older)).find(LocationPoint.class).size());
        // Only the deleted trip's track file goes; the newer trip's file stays.
        assertFalse(trackFile(older).exists());
        assertTrue(trackFile(newer).exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // A tap opens the summary.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.run(1500);
        assertEquals(NaviFinishActivity.class, phone.foreground().getClass());
        assertEquals("导航详情", ((TextView) phone.foreground().findViewById(R.id.root_title_text)).getText().toString());
        PhoneUser.click(phone, R.id.root_ll_left);
        assertEquals(MoreHistoryActivity.class, phone.foreground().getClass());

        // Navigate again: a route from my location to the trip's end, then navigation.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_trip_history_tv_navi).performClick();
        phone.run(1000);
        assertEquals(NavigationActivity.class, phone.foreground().getClass());
        LocationMessage end = phone.foreground().getIntent().getBundleExtra("data").getParcelable("end");
        assertEquals("望京", end.getName());
        assertEquals(39.99, end.getLatLng().latitude, 1e-9);
        assertEquals(116.47, end.getLatLng().longitude, 1e-9);
        LocationMessage start = phone.foreground().getIntent().getBundleExtra("data").getParcelable("start");
        assertEquals(39.90, start.getLatLng().latitude, 1e-6);
    }
}
