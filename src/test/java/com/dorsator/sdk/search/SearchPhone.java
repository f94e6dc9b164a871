package com.dorsator.sdk.search;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;

/** Test helper: a search from the main map and what the search lists show. */
public final class SearchPhone {

    private SearchPhone() {
    }

    /** Searches the keyword from the main map's search button and picks the first result: back to the main map. */
    public static void searchAndPick(PhoneHost phone, String keyword) {
        // click returns the screen the tap opened.
        SearchActivity search = (SearchActivity) PhoneUser.click(phone, R.id.hud_search);
        ((EditText) search.findViewById(R.id.search_et_input)).setText(keyword);
        // The 500 ms lets the results for the typed keyword arrive before row 0 is read; row 0 has
        // no holder until it is laid out.
        phone.run(500);
        ((RecyclerView) search.findViewById(R.id.rlv_search_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.run(500);
    }

    /** The title texts of the rows a list shows, top to bottom. */
    public static String[] titles(RecyclerView list) {
        // Only laid-out rows count; rows scrolled out of view are not children.
        String[] out = new String[list.getChildCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_search_title);
            // A row without a title view, such as a footer, gives null.
            out[i] = title == null ? null : title.getText().toString();
        }
        return out;
    }
}
