package com.dorsator.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.map.HUDMainActivity;

/** The app started from its launcher by a returning user (terms agreed) up to the main map, with a HUD nearby. */
public final class HudApp {

    private HudApp() {
    }

    /** Launches to the main map; with remembered set, the HUD was connected before and is connected again when found. */
    public static PhoneHost launchAndConnect(Application app, boolean remembered) throws Exception {
        BleTestKit.phoneWithBluetooth(app);
        HUDSDK.getShared().putBoolean("app_first_start", false);
        HUDSDK.getShared().putBoolean("APP_AGREE_DISCLAIMER", true);
        if (remembered) {
            HUDSDK.getShared().putString("DEVICE_ADDRESS", BleTestKit.MAC);
        }
        PhoneHost phone = new PhoneHost().launch();
        assertTrue(BleTestKit.runUntil(phone, 8000, () -> phone.foreground() instanceof HUDMainActivity));
        BleTestKit.run(phone, 300);
        if (remembered) {
            assertTrue(BleTestKit.advertise(BleTestKit.MAC, BleTestKit.NAME, -55));
            assertTrue(BleTestKit.runUntil(phone, 5000, () -> HUDSDK.getBleClient().isConnected()));
        }
        return phone;
    }

    public static void assertConnected(boolean connected) {
        assertEquals(connected, HUDSDK.getBleClient().isConnected());
    }
}
