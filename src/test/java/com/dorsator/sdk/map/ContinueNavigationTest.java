/*
 * Writes an unfinished navigation into the shared preferences before the main map opens, then
 * checks the dialog that offers to continue it. Confirming after a GPS fix opens
 * NavigationActivity with the stored place as "end". Cancelling closes the offer, and opening the
 * main map again shows none. offer() picks the OrdinaryMsgDialog that is still showing, and
 * leave() backs out until no activity is in front.
 */
package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.navi.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A navigation left unfinished is offered again when the main map opens. */
@RunWith(RobolectricTestRunner.class)
public class ContinueNavigationTest {

    /** The last destination as NavigationActivity stores it, with the navigation not ended. */
    private static void unfinishedNavigation() {
        // The JSON holds name, addressDesc and latLng. The confirm test reads the name and the
        // coordinates back from the navigation's "end".
        HUDSDK.getShared().putString("navigation_company",
                "{\"name\":\"北京饭店\",\"addressDesc\":\"北京市东城区东长安街33号\",\"latLng\":{\"latitude\":39.9087,\"longitude\":116.4074}}");
        HUDSDK.getShared().putBoolean("NAVIGATION_STATE", false);
    }

    private static OrdinaryMsgDialog offer() {
        // getShownDialogs also returns dialogs that have been dismissed, so isShowing() filters
        // down to the one still open. A null result means no offer is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OrdinaryMsgDialog && dialog.isShowing()) {
                return (OrdinaryMsgDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void confirmNavigatesToTheLastDestination() throws Exception {
        unfinishedNavigation();
        PhoneHost phone = MainMapUser.openMainMap();
        OrdinaryMsgDialog offer = offer();
        assertNotNull(offer);
        assertTrue(((TextView) offer.findViewById(R.id.ordinary_msg_content)).getText().toString().contains("北京饭店"));

        // A fix is given before confirming. MenuActionsTest shows that navigating with no fix only
        // gives a failure toast.
        PhoneUser.fix(phone, 39.9075, 116.4040);
        offer.findViewById(R.id.ordinary_msg_ok).performClick();
        phone.run(1000);
        assertEquals(NavigationActivity.class, phone.foreground().getClass());
        LocationMessage end = ((NavigationActivity) phone.foreground()).getData().getParcelable("end");
        assertEquals("北京饭店", end.getName());
        // The LatLng equals the coordinates stored in the JSON, so the destination comes from the
        // preference unchanged.
        assertEquals(new LatLng(39.9087, 116.4074), end.getLatLng());
    }

    @Test
    public void cancelStopsTheOffer() throws Exception {
        unfinishedNavigation();
        PhoneHost phone = MainMapUser.openMainMap();
        offer().findViewById(R.id.ordinary_msg_cancel).performClick();
        assertNull(offer());
        leave(phone);

        // The main map is opened again with the preferences as the cancel left them. A null offer
        // here therefore comes from what cancel left behind, not just from the dialog being
        // closed.
        PhoneHost later = MainMapUser.openMainMap();
        assertNull(offer());
        leave(later);
    }

    private static void leave(PhoneHost phone) {
        // Two Back presses and 200 ms leave no activity in front, as the assertion checks, so the
        // next openMainMap starts from nothing.
        phone.foreground().onBackPressed();
        phone.foreground().onBackPressed();
        phone.run(200);
        assertNull(phone.foreground());
    }
}
