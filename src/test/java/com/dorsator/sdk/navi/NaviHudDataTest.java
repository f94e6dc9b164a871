package com.dorsator.sdk.navi;

import static com.dorsator.sdk.ble.BleTestKit.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.clj.fastble.HudDevice;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;
import com.dorsator.sdk.ble.BleTestKit;
import com.dorsator.sdk.ble.HudApp;
import com.dorsator.sdk.record.NaviFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** With a HUD connected, simulated navigation sends its data to the HUD, from the start to the stop. */
@RunWith(RobolectricTestRunner.class)
public class NaviHudDataTest {

    @Test
    public void simulatedNavigationSendsStartRoadNamesProgressTurnsLanesLimitAndStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost phone = HudApp.launchAndConnect(app, true);
        NaviTestPhone.setUp();
        phone.run(2000);
        // Packets from connecting and setup are counted now, so only this trip's packets are
        // checked.
        int mark = HudDevice.received(MAC).size();

        // The second route turns once on the way; navigate it simulated to its end.
        Activity plan = NaviTestPhone.planTo(phone, NaviTestPhone.WANGFUJING, "王府井步行街", "东城区王府井大街");
        plan.findViewById(R.id.hud_route2).performClick();
        plan.findViewById(R.id.route_plan_simulate_navi).performClick();
        assertTrue(PhoneUser.runUntil(phone, 120000, () -> phone.foreground() instanceof NaviFinishActivity));
        // The write thread catches up while the phone's clock stands (no heartbeat comes due).
        int seen = -1;
        // Repeat until the count stays the same over one 300 ms pass, at most 400 passes (120 s).
        for (int i = 0; i < 400 && seen != HudDevice.received(MAC).size(); i++) {
            seen = HudDevice.received(MAC).size();
            // A real sleep, because the writes happen off the main looper.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> all = BleTestKit.received(MAC);
        List<String> sent = all.subList(mark, all.size());

        // Start (its payload is blank: header and command only) before the first progress frame.
        int firstProgress = startsWith(sent, "070C");
        // Greater than 0 means at least one packet, the start, comes before the first progress
        // frame.
        assertTrue(firstProgress > 0);
        assertTrue(indexOf(sent, "07") >= 0 && indexOf(sent, "07") < firstProgress);
        // Road names in UTF-8, each step's.
        assertTrue(indexOf(sent, roadName("第1段道路")) >= 0);
        assertTrue(indexOf(sent, roadName("第2段道路")) >= 0);
        // Each progress frame (driven metres, seconds left, one traffic span) follows the blank time/distance frame.
        int progresses = 0;
        String last = null;
        for (int i = 0; i < sent.size(); i++) {
            if (command(sent.get(i)).startsWith("070C")) {
                // This compares the raw packet, not its command: the frame before each progress
                // frame is the empty string.
                assertEquals("", sent.get(i - 1));
                last = command(sent.get(i));
                progresses++;
            }
        }
        assertTrue(progresses > 20);
        // Progress layout after 070C: [4,12) metres driven, [12,20) seconds left, [20,22) span
        // count, then per span one status byte and four distance bytes, so [24,32) is the single
        // span's metres.
        int driven = Integer.parseInt(last.substring(4, 12), 16);
        // At the end no seconds are left, and the one span covers the whole driven distance.
        assertEquals(0, Integer.parseInt(last.substring(12, 20), 16));
        assertEquals("01", last.substring(20, 22));
        assertEquals(driven, Integer.parseInt(last.substring(24, 32), 16));
        assertTrue(driven > 1400);
        // Turn info frames (blank payload) all along the way.
        int turns = 0;
        for (String p : sent) {
            if (command(p).equals("07")) {
                turns++;
            }
        }
        assertTrue(turns > 20);
        // Lanes near the turn (three, the outer turning one), cleared after it.
        int lanes = -1;
        // The loop stops at the first lane frame that matches.
        for (int i = 0; i < sent.size() && lanes < 0; i++) {
            // A lane frame is 0704 plus 12 payload bytes, here 3 bytes of lanes padded with 18
            // zero digits.
            if (command(sent.get(i)).matches("0704(020101|010103)0{18}")) {
                lanes = i;
            }
        }
        assertTrue(lanes > 0);
        // The clearing frame is the same length with all 12 payload bytes zero, and it must come
        // after the lanes.
        assertTrue(indexOf(sent.subList(lanes, sent.size()), "0704" + "000000000000000000000000") > 0);
        // The speed limit of each ordinary road (60 km/h: class 4) as it is entered.
        int limits = 0;
        for (String p : sent) {
            if (command(p).equals("070204")) {
                limits++;
            }
        }
        // Exactly two: one for each of the two road segments, sent once on entry and not repeated.
        assertEquals(2, limits);
        // The stop (blank: the bare frame) after the last progress frame, and nothing after it.
        assertEquals("", sent.get(sent.size() - 1));
        assertTrue(command(sent.get(sent.size() - 2)).startsWith("070C"));
    }

    /**
     * Strips the 4-byte header (8 hex digits); packets shorter than that, such as the blank
     * frames, give "".
     */
    private static String command(String packet) {
        return packet.length() >= 8 ? packet.substring(8) : "";
    }

    /** The first packet whose command bytes ([4..]) start with the prefix. */
    private static int startsWith(List<String> packets, String prefix) {
        for (int i = 0; i < packets.size(); i++) {
            if (command(packets.get(i)).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /** The first packet whose command bytes ([4..]) are exactly the given ones. */
    private static int indexOf(List<String> packets, String command) {
        for (int i = 0; i < packets.size(); i++) {
            if (command(packets.get(i)).equals(command)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds 0706, a one-byte length, then the UTF-8 bytes in hex. "第1段道路" is 13 bytes (four
     * 3-byte characters plus "1"), so 07060D...; the length only fits two digits up to 255 bytes.
     */
    private static String roadName(String name) {
        byte[] b = name.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(String.format("0706%02X", b.length));
        for (byte x : b) {
            // The mask turns the signed byte into 0..255 for the hex output.
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
