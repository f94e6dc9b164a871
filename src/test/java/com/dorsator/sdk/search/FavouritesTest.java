/*
 * Favourites on a w360dp-h800dp screen. favourite searches a place, returns to the main map and
 * presses the address card's favourite box. openFavourites opens the search screen on its
 * favourites tab, and stored lists each stored favourite's getTable value. The test favourites 故宫
 * and then 天坛. It expects the later one first, checks that picking a row shows it on the main map,
 * and swipe-deletes the first row from both the list and the database.
 */
package com.dorsator.sdk.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.CollectAddressEntity;
import com.dorsator.sdk.map.HUDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 3: places favourited on the main map are listed in the search screen's favourites tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FavouritesTest {

    /** Searches a place, returns it to the main map and taps the address card's favourite box. */
    private static void favourite(PhoneHost phone, String keyword) {
        // Leaves the main map in the foreground with the picked place's card, where the favourite
        // box lives.
        SearchPhone.searchAndPick(phone, keyword);
        PhoneUser.press(phone.foreground().findViewById(R.id.hud_address_collect));
        phone.run(200);
    }

    private static RecyclerView openFavourites(PhoneHost phone) {
        SearchActivity search = (SearchActivity) PhoneUser.click(phone, R.id.hud_search);
        search.findViewById(R.id.search_rl_collect).performClick();
        phone.run(1000);
        return search.findViewById(R.id.smrl_collect_list);
    }

    private static String stored() {
        List<String> names = new ArrayList<>();
        for (CollectAddressEntity e : DataSupport.findAll(CollectAddressEntity.class)) {
            // getTable holds the place name, as the asserted "[故宫博物院]" shows.
            names.add(e.getTable());
        }
        // List.toString gives "[a, b]", so one stored favourite reads "[故宫博物院]".
        return names.toString();
    }

    @Test
    public void favouritesListPickAndDelete() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        PhoneUser.fix(phone.run(2000), 39.903179, 116.397755);
        favourite(phone, "故宫");
        favourite(phone, "天坛");

        RecyclerView list = openFavourites(phone);
        // 天坛 was favourited last and is listed first.
        assertArrayEquals(new String[]{"天坛公园", "故宫博物院"}, SearchPhone.titles(list));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        phone.run(500);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        assertEquals("故宫博物院", ((TextView) phone.foreground().findViewById(R.id.hud_address_name)).getText().toString());

        // Picking a favourite left the search screen, so it is opened again before the delete.
        list = openFavourites(phone);
        // Row 0 is 天坛公园; a swipe shows its 删除 action, and the deletion then asks for confirmation.
        PhoneUser.swipeAndTap(phone, list, 0, "删除");
        PhoneUser.answer(phone, "确定");
        assertArrayEquals(new String[]{"故宫博物院"}, SearchPhone.titles(list));
        assertEquals("[故宫博物院]", stored());
    }
}
