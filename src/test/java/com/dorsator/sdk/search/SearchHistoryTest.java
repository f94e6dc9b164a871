/*
 * Picks three places by search from the main map, then checks the search screen's history list
 * both on screen and in the database. The newest pick comes first, with a footer row after the
 * picks. A tapped row returns to the map showing that place, and a swiped row is deleted once the
 * dialog is confirmed. A tap on the footer, once confirmed, clears every row.
 */
package com.dorsator.sdk.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.SearchHistrotyEntity;
import com.dorsator.sdk.map.HUDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: the search history tab lists picks newest first; pick, swipe-delete and clear all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SearchHistoryTest {

    /**
     * Reads the stored history newest first and renders it with List.toString, so two rows read
     * "[王府井步行街, 故宫博物院]" and none read "[]".
     */
    private static String stored() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (SearchHistrotyEntity e : DataSupport.order("time desc").find(SearchHistrotyEntity.class)) {
            names.add(e.getTable());
        }
        return names.toString();
    }

    @Test
    public void historyListsNewestFirstAndDeletesRowsAndAll() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        // run(2000) lets the map settle and hands the host to fix, which places the phone at the
        // given coordinates before any search.
        PhoneUser.fix(phone.run(2000), 39.903179, 116.397755);
        SearchPhone.searchAndPick(phone, "故宫");
        phone.run(100);
        SearchPhone.searchAndPick(phone, "天坛");
        phone.run(100);
        SearchPhone.searchAndPick(phone, "王府井");

        SearchActivity search = (SearchActivity) PhoneUser.click(phone, R.id.hud_search);
        RecyclerView history = search.findViewById(R.id.rlv_content_history);
        // Picks were made in the order 故宫, 天坛, 王府井, so they list reversed; the trailing null is
        // the footer row, which has no title view for titles to read.
        assertArrayEquals(new String[]{"王府井步行街", "天坛公园", "故宫博物院", null}, SearchPhone.titles(history));
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        phone.run(500);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        assertEquals("天坛公园", ((TextView) phone.foreground().findViewById(R.id.hud_address_name)).getText().toString());

        search = (SearchActivity) PhoneUser.click(phone, R.id.hud_search);
        history = search.findViewById(R.id.rlv_content_history);
        // Row 1 is 天坛公园 here; it is removed only after the dialog is answered.
        PhoneUser.swipeAndTap(phone, history, 1, "删除");
        PhoneUser.answer(phone, "确定");
        assertArrayEquals(new String[]{"王府井步行街", "故宫博物院", null}, SearchPhone.titles(history));
        assertEquals("[王府井步行街, 故宫博物院]", stored());

        // The footer row has no delete button of its own; a tap on it clears everything.
        assertNull(PhoneUser.swipe(phone, history, 2, "删除"));
        // With one pick deleted, position 2 is now the footer row.
        history.findViewHolderForAdapterPosition(2).itemView.performClick();
        phone.run(300);
        PhoneUser.answer(phone, "确定");
        // Both counts are zero, so the footer row goes too once the history is empty.
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(0, history.getChildCount());
        assertEquals("[]", stored());
    }
}
