/*
 * Feeds navigation progress and interval speeds into HUDSDK as a host app would. It then checks
 * the exact frames the connected HUD received after a mark taken once the connection has settled.
 * Each expected frame is compared from character 8 on, past the four-byte header.
 */
package com.dorsator.sdk.navi;

import static com.dorsator.sdk.ble.BleTestKit.MAC;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.clj.fastble.HudDevice;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.ble.BleTestKit;
import com.dorsator.sdk.ble.HudApp;
import com.dorsator.sdk.ble.NaviProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A host app's own navigation data through HUDSDK reaches the connected HUD. */
@RunWith(RobolectricTestRunner.class)
public class NaviHudSdkForwardTest {

    @Test
    public void progressAndIntervalSpeedReachTheHud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost phone = HudApp.launchAndConnect(app, true);
        phone.run(2000);
        int mark = HudDevice.received(MAC).size();

        List<NaviProgress> spans = new ArrayList<>();
        spans.add(span(1, 500));
        spans.add(span(3, 70000));
        // 1200 driven and 300 left come out as 000004B0 and 0000012C, then a span count 02, then
        // for each span one status byte and four distance bytes: 500 is 000001F4 and 70000 is
        // 00011170.
        HUDSDK.navigationProgress(1200, 300, spans);
        // Average speeds in buckets of 10 km/h from 30 up, 10 above 110.
        HUDSDK.intervalVelocity(3, 10, 75, 80);
        HUDSDK.intervalVelocity(0, 10, 130, 120);
        final int from = mark;
        // Waits up to 10 s of phone time for both 070A frames, which were handed over after the
        // progress frame; the single 070C frame is then looked for in the same range.
        PhoneUser.runUntil(phone, 10000, () -> BleTestKit.sentSince(MAC, from, "070A").size() >= 2);

        List<String> progress = BleTestKit.sentSince(MAC, mark, "070C");
        assertEquals(1, progress.size());
        assertEquals("070C" + "000004B0" + "0000012C" + "02" + "01000001F4" + "0300011170", progress.get(0).substring(8));
        List<String> interval = BleTestKit.sentSince(MAC, mark, "070A");
        assertEquals(2, interval.size());
        // The fourth argument is written as four bytes (80 is 00000050, 120 is 00000078), and 130
        // km/h lands in the top bucket 0A.
        assertEquals("070A" + "030A06" + "00000050", interval.get(0).substring(8));
        assertEquals("070A" + "000A0A" + "00000078", interval.get(1).substring(8));
    }

    private static NaviProgress span(int status, int metres) {
        NaviProgress p = new NaviProgress();
        p.status = status;
        p.distance = metres;
        return p;
    }
}
