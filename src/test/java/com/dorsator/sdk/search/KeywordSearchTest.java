package com.dorsator.sdk.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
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

import java.util.List;

/** Job 1: keyword and nearby search from the main map's search button. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {

    private static double km(String distance) {
        // Only digits, a point, exactly two decimals and "km" are accepted. A distance in metres
        // fails here.
        assertTrue(distance, distance.matches("\\d+\\.\\d\\dkm"));
        return Double.parseDouble(distance.replace("km", ""));
    }

    @Test
    public void keywordListsPlacesWithDistanceAndThePickReturnsToTheMap() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        SearchActivity search = (SearchActivity) PhoneUser.click(phone, R.id.hud_search);
        EditText input = search.findViewById(R.id.search_et_input);
        RecyclerView list = search.findViewById(R.id.rlv_search_list);

        // Before the first fix a preset finds nothing near, and typing then still searches.
        search.findViewById(R.id.search_tv_1).performClick();
        phone.run(500);
        // Before any position is known, the preset lists nothing.
        assertEquals(0, list.getAdapter().getItemCount());
        input.setText("故宫");
        phone.run(500);
        assertArrayEquals(new String[]{"故宫博物院"}, SearchPhone.titles(list));

        PhoneUser.fix(phone.run(2000), 39.903179, 116.397755); // 天安门广场
        input.setText("故宫");
        phone.run(500);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertArrayEquals(new String[]{"故宫博物院"}, SearchPhone.titles(list));
        // 故宫博物院 is about 1.65 km from 天安门广场, within 0.02 km.
        assertEquals(1.65, km(PhoneUser.text(list, 0, R.id.item_search_juli)), 0.02);

        // An empty keyword lists nothing, also from the keyboard's search key.
        input.setText("");
        // The empty keyword is also sent through the keyboard's search key. The list is hidden and
        // empty.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        phone.run(500);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        // The gas-station preset searches 5 km around the fix: the one 5.2 km away is not listed,
        // while the typed keyword finds it in the city; from a fix beside it the preset lists it.
        search.findViewById(R.id.search_tv_1).performClick();
        phone.run(500);
        assertEquals(0, list.getAdapter().getItemCount());
        input.setText("加油站");
        phone.run(500);
        assertArrayEquals(new String[]{"中国石化加油站(东二环)"}, SearchPhone.titles(list));
        // This position is beside the station, within the preset's radius.
        PhoneUser.fix(phone.run(2000), 39.9395, 116.4345);
        search.findViewById(R.id.search_tv_1).performClick();
        phone.run(500);
        assertArrayEquals(new String[]{"中国石化加油站(东二环)"}, SearchPhone.titles(list));
        // From here the station is under 1 km away.
        assertTrue(km(PhoneUser.text(list, 0, R.id.item_search_juli)) < 1);

        input.setText("故宫");
        phone.run(500);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.run(500);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        assertEquals("故宫博物院", ((TextView) phone.foreground().findViewById(R.id.hud_address_name)).getText().toString());
        // Only the picked place is stored, once. The typed searches above add no history rows.
        List<SearchHistrotyEntity> history = DataSupport.findAll(SearchHistrotyEntity.class);
        assertEquals(1, history.size());
        assertEquals("故宫博物院", history.get(0).getTable());
        assertEquals("东城区景山前街4号", history.get(0).getDetailDesc());
    }
}
