/*
 * Opens the settings screen from the main map and checks that its choices and switches land in the
 * shared preferences under the keys navigation reads, and that they take effect. Picked options
 * replace the defaults, the voice switch mutes and restores spoken guidance, and the HUD-mode
 * switch starts and stops the BLE scan. Each SelectView's state is read from whether its highlight
 * view is visible.
 */
package com.dorsator.sdk.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.utils.tts.TTSController;
import com.dorsator.sdk.widget.SelectView;
import com.dorsator.sdk.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The settings screen: each setting stored under its readers' key and acting there; the hidden taps. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Set by openSettings; the test runs it to let the main screen react to the HUD switch.
     */
    private PhoneHost phone;

    /**
     * Starts the app, gets to the main map, then taps its settings button; click's result is cast
     * to the settings screen that tap opened.
     */
    private SettingActivity openSettings() throws Exception {
        phone = PhoneUser.toMainMap(new PhoneHost().launch());
        return (SettingActivity) PhoneUser.click(phone, R.id.hud_setting);
    }

    @Test
    public void optionsAreStoredWhereNavigationReadsThem() throws Exception {
        SettingActivity settings = openSettings();
        // The first start's defaults show: highways first, day, road ahead on; speed cameras are on
        // while unset (the preferences' boolean default is true).
        assertSelected(settings, R.id.setting_sv_1, R.id.setting_sv_5, R.id.setting_sv_7, R.id.setting_sv_8);

        // Tapping sv_3 and sv_6 picks new options; tapping sv_7 and sv_8, which are selected by
        // default, turns them off.
        for (int id : new int[]{R.id.setting_sv_3, R.id.setting_sv_6, R.id.setting_sv_7, R.id.setting_sv_8, R.id.setting_sv_10}) {
            settings.findViewById(id).performClick();
        }
        assertSelected(settings, R.id.setting_sv_3, R.id.setting_sv_6, R.id.setting_sv_10);
        // sv_1 and sv_5 lost their selection when sv_3 and sv_6 were picked, and sv_9 was never
        // tapped.
        for (int id : new int[]{R.id.setting_sv_1, R.id.setting_sv_5, R.id.setting_sv_7, R.id.setting_sv_8, R.id.setting_sv_9}) {
            assertFalse(selected(settings, id));
        }
        // Read as NaviManager and NavigationActivity read them.
        assertEquals(3, HUDSDK.getShared().getInt("navi_setting_planning_mode", 1));
        // As with the planning mode's 3 from sv_3, the stored day/night value is the number of the
        // picked view, 6 from sv_6.
        assertEquals(6, HUDSDK.getShared().getInt("navi_setting_day_night", 4));
        assertFalse(HUDSDK.getShared().getBoolean("navi_setting_road_ahead"));
        assertFalse(HUDSDK.getShared().getBoolean("navi_setting_electronic_eyes"));
        assertEquals(60, HUDSDK.getShared().getInt("navi_setting_navi_eyes"));

        // Voice broadcast off: guidance is not spoken; on again: it is.
        settings.findViewById(R.id.hud_setting_sb_switch_voice).performClick();
        assertFalse(HUDSDK.getShared().getBoolean("navi_voice_switch"));
        // The controller is asked to speak with the voice switch off; nothing reaches
        // TextToSpeech, so its last spoken text stays null.
        TTSController.getInstance(settings).speek("前方右转");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNull(tts.getLastSpokenText());
        settings.findViewById(R.id.hud_setting_sb_switch_voice).performClick();
        assertTrue(HUDSDK.getShared().getBoolean("navi_voice_switch"));
        TTSController.getInstance(settings).speek("前方右转");
        // The shadow taken while muted is checked again, so the controller speaks through the same
        // TextToSpeech instance both times.
        assertEquals("前方右转", tts.getLastSpokenText());

        // HUD mode (on while unset) off: no BLE scan; on: the main screen starts the scan; off: it stops.
        BluetoothAdapter adapter = ((BluetoothManager) settings.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled so that a scan can start at all when HUD mode comes on.
        shadowOf(adapter).setEnabled(true);
        SwitchButton hud = settings.findViewById(R.id.hud_setting_sb_hud_model);
        assertTrue(hud.isChecked());
        hud.performClick();
        // run(300) gives the main screen time to react before the scanner's registered callbacks
        // are counted.
        phone.run(300);
        assertFalse(HUDSDK.getShared().getBoolean("navi_hud_switch"));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        hud.performClick();
        phone.run(300);
        assertTrue(HUDSDK.getShared().getBoolean("navi_hud_switch"));
        // One registered callback means exactly one scan is running.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        hud.performClick();
        phone.run(300);
        assertFalse(HUDSDK.getShared().getBoolean("navi_hud_switch"));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    private static boolean selected(SettingActivity settings, int id) {
        SelectView view = settings.findViewById(id);
        return view.findViewById(R.id.custom_layout_background).getVisibility() == View.VISIBLE;
    }

    /**
     * Uses each id's resource name as the failure message, so a failure names the control.
     */
    private static void assertSelected(SettingActivity settings, int... ids) {
        for (int id : ids) {
            assertTrue(settings.getResources().getResourceEntryName(id), selected(settings, id));
        }
    }
}
