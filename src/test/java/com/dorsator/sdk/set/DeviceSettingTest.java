/*
 * Connects a simulated HUD over BLE, opens the device settings screen and drives each control,
 * checking how many frames it sends and what it stores in the shared preferences. It then pushes
 * two reports from the HUD and checks that the controls follow them. The click helper counts only
 * frames that arrive after the HUD's received count at the start of a step. The settle helper
 * gives the app's writer thread real time to send. A second test checks only that the update row
 * opens the update screen.
 */
package com.dorsator.sdk.set;

import static com.dorsator.sdk.ble.BleTestKit.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;

import com.clj.fastble.HudDevice;
import com.dorsator.help.PhoneHost;
import com.dorsator.indicatorSeekBar.IndicatorSeekBar;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.ble.BleTestKit;
import com.dorsator.sdk.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the device settings controls store and send their values; values the HUD reports update them. Job 5. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    /**
     * Host of the connected phone; settle runs it, so it must be set before click or settle is
     * used.
     */
    private PhoneHost phone;
    /**
     * The screen under test; click and selected look their views up in it.
     */
    private DeviceSettingActivity screen;

    @Test
    public void controlsStoreAndSendAndFollowTheHud() {
        Application app = RuntimeEnvironment.getApplication();
        phone = BleTestKit.phoneWithBluetooth(app);
        BleTestKit.connectByTap(phone, app);
        // Built after connectByTap, so the screen opens with the simulated HUD already connected.
        screen = Robolectric.buildActivity(DeviceSettingActivity.class, new Intent(app, DeviceSettingActivity.class)).setup().get();
        phone.run(500);

        // Frames with content.
        click(R.id.svFuel, "080B01", 1);
        assertEquals(1, HUDSDK.getShared().getInt("HUD_SETTING_OIL", 0));
        click(R.id.svTemp, "080B03", 1);
        assertEquals(1, HUDSDK.getShared().getInt("HUD_SETTING_TEMP", 0));
        click(R.id.allEye, "08200101000100", 1);
        assertEquals(0, HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1));
        click(R.id.road, "08200101000000", 1);
        assertEquals(0, HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1));
        click(R.id.hud_setting_sb_moni_lukuang_img, "08200100000000", 1);
        assertFalse(HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", true));
        click(R.id.hud_setting_sb_odb_upload_img, "08200100000001", 1);
        assertEquals(1, HUDSDK.getShared().getInt("KEY_ODB_UPLOAD", 0));
        click(R.id.roadName, "070600", 1);
        assertEquals(0, HUDSDK.getShared().getInt("HUD_SETTING_ROAD_NAME", 1));

        // Frames whose payload the code leaves empty go out as they are ('^$').
        click(R.id.hudsetting_sv_1, "", 1);
        assertEquals(2, HUDSDK.getShared().getInt("DEVICE_OBD_PARAMETER", 0));
        click(R.id.hud_setting_sv_60, "", 1);
        assertEquals(1, HUDSDK.getShared().getInt("DEVICE_SPEED_LIMIT_60", 0));
        click(R.id.clock_selectView, "", 1);
        assertEquals(0, HUDSDK.getShared().getInt("HUD_SETTING_CLOCK", 1));
        click(R.id.hud_setting_iv_top, "", 1);
        // This control sends two frames for one tap, hence a count of 2.
        click(R.id.hud_setting_iv_add_2, "", 2);
        assertEquals(1, HUDSDK.getShared().getInt("DEVICE_VOLUME_PARAMETER", 0));
        // The slider has no click to drive, so it is moved with setProgress and its frames are
        // counted from this mark directly.
        int mark = HudDevice.received(MAC).size();
        ((SeekBar) screen.findViewById(R.id.sb_luminance)).setProgress(2);
        settle();
        assertEquals(1, BleTestKit.sentSince(MAC, mark, "").size());
        assertEquals(2, HUDSDK.getShared().getInt("DEVICE_LIGHT_PARAMETER", 0));
        mark = HudDevice.received(MAC).size();
        IndicatorSeekBar correction = screen.findViewById(R.id.mIndicatorSeekBar);
        // Calls the listener the shadow recorded, with fromUser true as for a drag; the value
        // stored afterwards is 2, not the raw progress 33.
        shadowOf(correction).getOnSeekBarChangeListener().onProgressChanged(correction, 33, true);
        settle();
        assertEquals(1, BleTestKit.sentSince(MAC, mark, "").size());
        assertEquals(2, HUDSDK.getShared().getInt("DEVICE_SPEED_CORRECTION_PARAMETER", 0));

        // Settings reported by the HUD: economy mode, 60 and 100 alarms, correction 3, road name and remaining time.
        HudDevice.pushCommand(MAC, new byte[]{(byte) 0xCA, (byte) 0xAA, 0, 0x01, 3, 0, 0, 0, 0x05, 3, 0, 0, 1, 0, 0x03, 0x02});
        phone.run(500);
        assertEquals(2, ((SeekBar) screen.findViewById(R.id.sb_luminance)).getProgress());
        assertEquals(3, ((SeekBar) screen.findViewById(R.id.sb_voice)).getProgress());
        assertEquals(48, correction.getProgress());
        assertTrue(selected(R.id.hudsetting_sv_2));
        assertFalse(selected(R.id.hudsetting_sv_1));
        assertTrue(selected(R.id.hud_setting_sv_60));
        assertFalse(selected(R.id.hud_setting_sv_80));
        assertTrue(selected(R.id.hud_setting_sv_100));
        assertTrue(selected(R.id.roadName));
        assertFalse(selected(R.id.clock_selectView));
        // OIL was stored as 1 at the start and reads 0 after the report, so the report rewrites
        // stored values as well as the controls; TEMP keeps 1.
        assertEquals(1, HUDSDK.getShared().getInt("HUD_SETTING_TEMP", 0));
        assertEquals(0, HUDSDK.getShared().getInt("HUD_SETTING_OIL", 1));

        // App data reported by the HUD: crossing image off, speed cameras only, road condition on, no upload.
        HudDevice.pushCommand(MAC, new byte[]{(byte) 0xCA, 0x20, 0, 1, 0, 1, 1, 0});
        phone.run(500);
        assertFalse(((SwitchButton) screen.findViewById(R.id.hud_setting_sb_moni_lukuang_img)).isChecked());
        assertFalse(((SwitchButton) screen.findViewById(R.id.hud_setting_sb_odb_upload_img)).isChecked());
        assertTrue(selected(R.id.speed));
        assertFalse(selected(R.id.allEye));
        assertTrue(selected(R.id.road));
    }

    /**
     * Opens the settings screen with no HUD connected and checks that a tap on the update row
     * starts the update screen, which then shows its current-version view.
     */
    @Test
    public void hudUpdateRowOpensTheUpdateScreen() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent(app, DeviceSettingActivity.class)).setup().get();
        settings.findViewById(R.id.hudUpdate).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // update screen from that same intent.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(HUDUpdateActivity.class.getName(), started.getComponent().getClassName());
        HUDUpdateActivity update = Robolectric.buildActivity(HUDUpdateActivity.class, started).setup().get();
        assertTrue(update.findViewById(R.id.nowVersion).isShown());
    }

    /** Clicks the control and checks it sent count frames with the given command (hex from [4]; "" = '^$'). */
    private void click(int id, String command, int count) {
        // Frames received before the tap are skipped, so frames from earlier steps never count
        // toward this control.
        int mark = HudDevice.received(MAC).size();
        screen.findViewById(id).performClick();
        settle();
        List<String> sent = BleTestKit.sentSince(MAC, mark, command);
        // The control's resource name is the failure message, so a mismatch names the control.
        assertEquals(screen.getResources().getResourceEntryName(id), count, sent.size());
    }

    /** Lets the app's BLE writer thread (50 ms a piece) send what the step queued, with little app time passing. */
    private void settle() {
        // run(100) lets the click's work on the main looper queue its frames; the real sleep is
        // needed because the writer is a thread of its own; run(200) then handles what the sends
        // posted back.
        phone.run(100);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
        phone.run(200);
    }

    /**
     * A choice control counts as selected when its custom_layout_background child is visible.
     */
    private boolean selected(int id) {
        return screen.findViewById(id).findViewById(R.id.custom_layout_background).getVisibility() == View.VISIBLE;
    }
}
