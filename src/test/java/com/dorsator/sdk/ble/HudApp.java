package com.dorsator.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.map.HUDMainActivity;

/** The app started from its launcher by a returning user up to the main map, with a HUD nearby. */
public final class HudApp {

    private HudApp() {
    }

    /** Launches to the main map; with remembered set, the HUD was connected before and is connected again when found. */
    public static PhoneHost launchAndConnect(Application app, boolean remembered) throws Exception {
        BleTestKit.phoneWithBluetooth(app);
        if (remembered) {
            // A stored address marks the HUD as connected before, so finding it again connects
            // with no tap.
            HUDSDK.getShared().putString("DEVICE_ADDRESS", BleTestKit.MAC);
        }
        // Runs at a tenth of real speed, like phoneWithBluetooth, so the BLE writer thread keeps
        // pace.
        PhoneHost phone = PhoneUser.laterStart().pace(10);
        assertTrue(PhoneUser.runUntil(phone, 8000, () -> phone.foreground() instanceof HUDMainActivity));
        // Lets the main screen start its scan; advertise reaches only scans already running.
        phone.run(300);
        if (remembered) {
            // False here would mean no scan was running, so the HUD was never seen.
            assertTrue(BleTestKit.advertise(BleTestKit.MAC, BleTestKit.NAME, -55));
            assertTrue(PhoneUser.runUntil(phone, 5000, () -> HUDSDK.getBleClient().isConnected()));
        }
        return phone;
    }

    public static void assertConnected(boolean connected) {
        assertEquals(connected, HUDSDK.getBleClient().isConnected());
    }
}
