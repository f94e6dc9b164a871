package com.dorsator.sdk.voice;

import static com.dorsator.sdk.voice.VoiceTestSupport.assertShows;
import static com.dorsator.sdk.voice.VoiceTestSupport.awaitListening;
import static com.dorsator.sdk.voice.VoiceTestSupport.icon;
import static com.dorsator.sdk.voice.VoiceTestSupport.recognizer;
import static com.dorsator.sdk.voice.VoiceTestSupport.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Voice search from the main map: permission, listening, live text, the result list and the pick. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Test
    public void spokenPlaceIsListedPickedAndKeptInHistory() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch(), Manifest.permission.RECORD_AUDIO);
        // The fix sets the city the place search uses.
        PhoneUser.fix(phone, 39.9087, 116.3975);
        VoiceDiscernActivity voice = (VoiceDiscernActivity) PhoneUser.click(phone, R.id.hud_voice);

        // Without the permission it asks for it and does not listen.
        ShadowActivity.PermissionsRequest request = shadowOf(voice).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // No recogniser Intent yet: listening must wait for the grant.
        assertNull(recognizer().getLastRecognizerIntent());

        // The grant comes first so a permission check in the callback agrees with the result
        // handed in.
        shadowOf(voice.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not answer the request by itself, so the result is delivered by hand.
        voice.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent first = awaitListening(phone, null);

        // Loud speech raises the mic icon; a tap on the mic stops and the icon goes back.
        ImageView mic = voice.findViewById(R.id.voice_iv_start);
        // An RMS of 10 must map to icon_voice_status_5.
        recognizer().triggerOnRmsChanged(10f);
        phone.run(100);
        assertEquals(R.mipmap.icon_voice_status_5, icon(mic));
        mic.performClick();
        phone.run(300);
        // Stopping resets the icon to icon_voice_status_1.
        assertEquals(R.mipmap.icon_voice_status_1, icon(mic));

        // A second tap listens again; the words show while spoken.
        mic.performClick();
        // A new Intent object shows a fresh session, not the stopped one.
        assertNotSame(first, awaitListening(phone, first));
        recognizer().triggerOnPartialResults(words("火车"));
        phone.run(100);
        // The partial text shows in the voice list while speech goes on.
        assertShows(voice.findViewById(R.id.rlv_voice_list), "火车");

        // A place phrase lists the places found in the city of the fix.
        recognizer().triggerOnResults(words("火车站。"));
        // Time for the search and for the result screen to open.
        phone.run(1000);
        assertEquals(VoiceSearchResultListActivity.class, phone.foreground().getClass());
        RecyclerView list = phone.foreground().findViewById(R.id.rlv_voice_search_list);
        // Three places are found for 火车站 near the fix.
        assertEquals(3, list.getAdapter().getItemCount());
        assertShows(list, "北京西站");

        // The second row is picked, not the first, so the place that comes back is the one chosen.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertShows(row.itemView, "北京西站");
        row.itemView.performClick();
        phone.run(1000);

        // The pick comes back to the main map, and the history holds it as SearchActivity writes it.
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        assertShows(phone.foreground().findViewById(R.id.hud_address_name), "北京西站");
        // Exactly one history row: the pick is written once.
        assertEquals(1, DataSupport.findAll(SearchHistrotyEntity.class).size());
        // "time > 0" shows the row was written with a real timestamp.
        List<SearchHistrotyEntity> history = DataSupport.where("time > ?", "0").find(SearchHistrotyEntity.class);
        assertEquals(1, history.size());
        // The place name is kept in the "table" field and the address in detailDesc.
        assertEquals("北京西站", history.get(0).getTable());
        assertEquals("丰台区莲花池东路118号", history.get(0).getDetailDesc());
    }
}
