package com.dorsator.sdk.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Offline maps from the settings: the list, download to done, pause, delete, update, a failed download. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobsTest {

    private PhoneHost phone;
    private RecyclerView list;

    @Test
    public void citiesDownloadPauseDeleteUpdateAndFail() throws Exception {
        phone = PhoneUser.toMainMap(new PhoneHost().launch());
        PhoneUser.click(phone, R.id.hud_setting);
        PhoneUser.click(phone, R.id.hud_setting_rl_offline_map_down);
        assertEquals(OfflineMapActivity2.class, phone.foreground().getClass());
        list = phone.foreground().findViewById(R.id.offline_map_list);

        // Sections and one-map provinces with their size.
        assertEquals("全国", text(row("全国概要图"), R.id.title));
        // Sizes read with one decimal and an M, as in 6.5M and 90.0M.
        assertEquals("6.5M", text(row("全国概要图"), R.id.mapSize));
        assertEquals("直辖市", text(row("北京市"), R.id.title));
        assertEquals("90.0M", text(row("北京市"), R.id.mapSize));
        assertEquals("省份", text(row("安徽省"), R.id.title));

        // A province opens to its whole-province row and its cities.
        row("安徽省").findViewById(R.id.cityNameColor).performClick();
        phone.run(200);
        // City rows exist only after the province is opened.
        assertEquals("18.0M", text(row("芜湖市"), R.id.mapSize));
        // A city not yet downloaded shows only the download button.
        assertShown(row("合肥市"), true, false);

        // Download: progress, then done (delete only).
        row("芜湖市").findViewById(R.id.downloadImage).performClick();
        phone.run(700);
        // While downloading, the size reads done/total, such as 9.3M/18.0M. The leading [1-9]
        // rules out 0.xM, so more than 1 M has arrived by 700 ms.
        assertTrue(text(row("芜湖市"), R.id.mapSize).matches("[1-9][0-9.]*M/18.0M"));
        assertShown(row("芜湖市"), true, true);
        phone.run(2500);
        assertEquals("18.0M", text(row("芜湖市"), R.id.mapSize));
        // Once done, the download button hides and the size reads the total alone.
        assertShown(row("芜湖市"), false, true);

        // Pause: the download icon comes back and the row shows the size again.
        row("黄山市").findViewById(R.id.downloadImage).performClick();
        phone.run(700);
        // A second tap on the same button pauses the download.
        row("黄山市").findViewById(R.id.downloadImage).performClick();
        phone.run(1000);
        assertEquals(R.mipmap.offline_download, icon(row("黄山市")));
        assertShown(row("黄山市"), true, true);
        assertEquals("12.0M", text(row("黄山市"), R.id.mapSize));

        // Delete, after the question is answered.
        row("芜湖市").findViewById(R.id.deleteImage).performClick();
        // The row stays as it is until the dialog is answered.
        Dialog dialog = PhoneHost.openDialog();
        assertEquals("是否删除 芜湖市", ((TextView) dialog.findViewById(R.id.ordinary_msg_content)).getText().toString());
        PhoneUser.answer(phone, "确定");
        assertShown(row("芜湖市"), true, false);

        // Wuxi's map on the phone is older than the list's: update offered, then downloaded.
        // A quick second tap, before the list is laid out again, is ignored.
        View jiangsu = row("江苏省").findViewById(R.id.cityNameColor);
        jiangsu.performClick();
        // Both taps come before phone.run, so no layout happens between them.
        jiangsu.performClick();
        phone.run(200);
        // Both buttons show: the old map can be deleted or updated.
        assertShown(row("无锡市"), true, true);
        assertEquals(R.mipmap.offline_download, icon(row("无锡市")));
        row("无锡市").findViewById(R.id.downloadImage).performClick();
        phone.run(3000);
        assertShown(row("无锡市"), false, true);

        // Wenzhou has no map data: the download fails and says so.
        row("浙江省").findViewById(R.id.cityNameColor).performClick();
        phone.run(200);
        row("温州市").findViewById(R.id.downloadImage).performClick();
        phone.run(500);
        assertEquals("温州市 下载失败", ShadowToast.getTextOfLatestToast());
        assertShown(row("温州市"), true, true);
        assertEquals(R.mipmap.offline_download, icon(row("温州市")));
    }

    /** The laid-out row of the named province or city (city rows before a same-named province row). */
    private View row(String name) {
        // Searches the adapter's data rather than the children, since the row may be scrolled out
        // of view.
        List<OfflineMap> rows = ((OfflineMapAdapter) list.getAdapter()).getOfflineMapList();
        int found = -1;
        // The first match wins; the loop stops as soon as one is found.
        for (int i = 0; i < rows.size() && found < 0; i++) {
            OfflineMap map = rows.get(i);
            String rowName = map.getCity() != null ? map.getCity().getCity() : map.getProvince().getProvinceName();
            // Rows with no city count only when they are province rows.
            if (rowName.equals(name) && (map.getCity() != null || map.isProvince())) {
                found = i;
            }
        }
        assertTrue(name, found >= 0);
        // The scroll and the run lay the row out; before that it has no holder.
        list.scrollToPosition(found);
        phone.run(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(found);
        // Confirms the laid-out row is the one asked for.
        assertEquals(name, text(holder.itemView, R.id.cityName));
        return holder.itemView;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Hidden text reads as "", so a hidden size compares as empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static int icon(View row) {
        // Which drawable resource the download button's background was created from.
        return shadowOf(row.findViewById(R.id.downloadImage).getBackground()).getCreatedFromResId();
    }

    private static void assertShown(View row, boolean download, boolean delete) {
        assertEquals("download", download, row.findViewById(R.id.downloadImage).getVisibility() == View.VISIBLE);
        assertEquals("delete", delete, row.findViewById(R.id.deleteImage).getVisibility() == View.VISIBLE);
    }
}
