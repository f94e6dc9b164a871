/*
 * Checks SharedPreferencesUtils on the "HUD_SDK" preference file. One-argument getters default to
 * true and 0, while two-argument getters return the default given. A null string removes its key.
 * Device IDs are stored per MAC address and can be read back through a second instance.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The preference defaults the first start, device state and device authentication rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilsTest {

    private SharedPreferencesUtils shared;

    @Before
    public void setUp() {
        // Each test builds a new instance on the same file name "HUD_SDK".
        shared = new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "HUD_SDK");
    }

    @Test
    public void oneArgumentGettersDefaultToTrueAndZero() {
        // MainActivity treats an unset app_first_start as the first start.
        assertTrue(shared.getBoolean("app_first_start"));
        // An unset int reads as 0.
        assertEquals(0, shared.getInt("DEVICE_ID_STATE"));
        shared.putBoolean("app_first_start", false);
        assertFalse(shared.getBoolean("app_first_start"));
    }

    @Test
    public void twoArgumentGettersUseTheGivenDefault() {
        assertFalse(shared.getBoolean("APP_AGREE_DISCLAIMER", false));
        assertEquals(120, shared.getInt("ANALOG_NAVIGATION_SPEED", 120));
        // The long default is passed as an int literal, 0, and is widened to 0L.
        assertEquals(0L, shared.getLong("UPDATE_TIME", 0));
        assertNull(shared.getString("DEVICE_ADDRESS", null));
    }

    @Test
    public void puttingNullStringRemovesTheKey() {
        shared.putString("DEVICE_ADDRESS", "AA:BB:CC:DD:EE:FF");
        assertEquals("AA:BB:CC:DD:EE:FF", shared.getString("DEVICE_ADDRESS", null));
        shared.putString("DEVICE_ADDRESS", null);
        // After the null put the key is absent, so the supplied default "" comes back instead of
        // an empty stored value.
        assertEquals("", shared.getString("DEVICE_ADDRESS", ""));
    }

    @Test
    public void deviceIdIsKeptPerMacAndNullWhenAbsent() {
        assertNull(shared.getDeviceId("AA:BB:CC:DD:EE:FF"));
        // A null MAC gives null without throwing.
        assertNull(shared.getDeviceId(null));
        shared.putDeviceId("AA:BB:CC:DD:EE:FF", "000102030405060708090A0B");
        assertEquals("000102030405060708090A0B", shared.getDeviceId("AA:BB:CC:DD:EE:FF"));
        // IDs are keyed by MAC address, so a different address finds nothing.
        assertNull(shared.getDeviceId("11:22:33:44:55:66"));
        // Another instance on the same file sees it (HUDSDK keeps one, but the file is the store).
        SharedPreferencesUtils again = new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "HUD_SDK");
        // A second instance on the same file name reads the same ID, because the stored data lives
        // in the preference file, not in the instance.
        assertEquals("000102030405060708090A0B", again.getDeviceId("AA:BB:CC:DD:EE:FF"));
    }
}
