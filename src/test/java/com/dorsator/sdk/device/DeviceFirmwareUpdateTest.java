package com.dorsator.sdk.device;

import static com.dorsator.sdk.ble.BleTestKit.MAC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.clj.fastble.HudDevice;
import com.clj.fastble.data.BleDevice;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.api.ShadowCommonRequest;
import com.dorsator.sdk.ble.BleTestKit;
import com.dorsator.sdk.ble.HudApp;
import com.dorsator.sdk.dialog.FileUploadProgressDialog;
import com.dorsator.sdk.map.HUDMainActivity;
import com.dorsator.sdk.set.DeviceSettingActivity;
import com.dorsator.sdk.set.SettingActivity;
import com.dorsator.server.HudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.TreeMap;

/**
 * Job 2 behind the licence check: the check's success path is run the way checkDevice passes it (the server
 * stand-in refuses every device), then the version is read, the newer firmware is found, downloaded and sent
 * to the HUD block by block, with background, cancel, resume, verification and restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCommonRequest.class, instrumentedPackages = "com.dorsator.sdk.api")
public class DeviceFirmwareUpdateTest {

    @Test
    public void newerFirmwareIsDownloadedAndInstalled() throws Exception {
        PhoneHost phone = HudApp.launchAndConnect(RuntimeEnvironment.getApplication(), true);
        // The shadow keeps the licence listener only once the check has been issued, so this waits
        // up to 8 s for the check to start.
        assertTrue(PhoneUser.runUntil(phone, 8000, () -> ShadowCommonRequest.licenceListener != null));
        assertEquals("48554401A0B1C2D3E4F50617", ShadowCommonRequest.checkedSerial);

        // The server's yes, as checkIsValid reports it: version and settings are read.
        int mark = HudDevice.received(MAC).size();
        ShadowCommonRequest.licenceListener.checkSucceed(true);
        BleDevice hud = HUDSDK.getBleClient().getCurrentConnectDevice();
        // The version is compared exactly as a double, so it must be parsed to the same value as
        // the literal 1.05.
        assertTrue(PhoneUser.runUntil(phone, 5000, () -> hud.getHardwareVersion() == 1.05));
        assertEquals(1, hud.getDeviceLabel());
        // At least one 0B03 packet goes out after the success; it is the read of version and
        // settings.
        assertFalse(BleTestKit.sentSince(MAC, mark, "0B03").isEmpty());
        assertTrue(HUDSDK.getShared().getBoolean("device_authentication_state"));

        // The newer firmware for label 1 is found on the server, downloaded, and its path and version kept.
        assertTrue(PhoneUser.runUntil(phone, 10000, () -> hud.getServiceHardwareVersion() == 1.06
                && HUDMainActivity.oldServerVersion[1] == 6));
        phone.run(500);
        File file = new File(HUDSDK.getShared().getString("device_upgrade_file_path", ""));
        assertEquals("HUD_V1.06_L1.bin", file.getName());
        // The expected bytes come straight from the server's resource, so the comparison covers
        // the whole download, not just the name.
        byte[] firmware = serverFile("HUD_V1.06_L1.bin");
        assertArrayEquals(firmware, Files.readAllBytes(file.toPath()));
        assertArrayEquals(new int[]{1, 6}, HUDMainActivity.oldServerVersion);

        // The HUD reports no cached update: the update is offered; confirming announces version 1.06 and 32 blocks.
        HudDevice.pushCommand(MAC, new byte[]{(byte) 0xCB, 0x08, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        String offer = phone.foreground().getString(R.string.the_device_software_has_a_version_that_can_be_updated);
        assertTrue(PhoneUser.runUntil(phone, 3000, () -> BleTestKit.showingWithText(offer) != null));
        // The mark is taken just before confirming, so the first 0B01 after it is the
        // announcement.
        mark = HudDevice.received(MAC).size();
        BleTestKit.showingWithText(offer).findViewById(R.id.ordinary_msg_ok).performClick();
        assertTrue(PhoneUser.runUntil(phone, 3000, () -> BleTestKit.showing(FileUploadProgressDialog.class) != null));
        // substring(8) skips the 4 header bytes (8 hex chars). Then 01 06 is version 1.06 and
        // 00000020 is 0x20 = 32 blocks.
        assertEquals("0B01010600000020" + "10", BleTestKit.sentSince(MAC, mark, "0B01").get(0).substring(8));

        // Background: the dialog goes, the blocks go on.
        BleTestKit.showing(FileUploadProgressDialog.class).findViewById(R.id.upload_progress_background).performClick();
        double before = hud.getUpdateProgress();
        phone.run(3000);
        assertNull(BleTestKit.showing(FileUploadProgressDialog.class));
        // Progress must grow while no dialog is shown, so the blocks keep going in the background.
        assertTrue(hud.getUpdateProgress() > before);

        // Device settings, firmware row: the progress shows again; cancel stops the blocks.
        phone.foreground().findViewById(R.id.hud_setting).performClick();
        phone.run(300);
        assertTrue(phone.foreground() instanceof SettingActivity);
        phone.foreground().findViewById(R.id.setting_rl_set).performClick();
        phone.run(300);
        Activity settings = phone.foreground();
        assertTrue(settings instanceof DeviceSettingActivity);
        settings.findViewById(R.id.firmware_version_rl).performClick();
        FileUploadProgressDialog progress = BleTestKit.showing(FileUploadProgressDialog.class);
        assertNotNull(progress);
        progress.findViewById(R.id.upload_progress_cancel).performClick();
        Dialog confirmCancel = BleTestKit.showingWithText(settings.getString(R.string.confirm_the_exit_cancel_upgrade));
        confirmCancel.findViewById(R.id.ordinary_msg_ok).performClick();
        phone.run(500);
        // This counts from 0, so every block packet sent so far is included.
        int blocksAtCancel = BleTestKit.sentSince(MAC, 0, "0B06").size();
        phone.run(5000);
        // The count must not change over the next 5 s, which shows cancel stopped the sending.
        assertEquals(blocksAtCancel, BleTestKit.sentSince(MAC, 0, "0B06").size());
        assertEquals(-1, hud.getUpdateProgress(), 0);
        // With 32 blocks in all, fewer than 32 shows the cancel came before the end.
        assertTrue(blocksAtCancel < 32);

        // The HUD upgrade row: the current version is the HUD's, the latest the server's.
        settings.findViewById(R.id.hudUpdate).performClick();
        phone.run(300);
        Activity update = phone.foreground();
        assertEquals("1.05", ((TextView) update.findViewById(R.id.nowVersion)).getText().toString());
        assertEquals("1.06", ((TextView) update.findViewById(R.id.newVersion)).getText().toString());
        update.finish();
        phone.run(300);

        // The HUD offers the update again (cache 1.6 at the block reached): confirming sends it to the end.
        HudDevice.pushCommand(MAC, new byte[]{(byte) 0xCB, 0x08, 1, 6, 0, 0, 0, 0, 0, 0, 0, 0, (byte) blocksAtCancel});
        assertTrue(PhoneUser.runUntil(phone, 3000, () -> BleTestKit.showingWithText(offer) != null));
        BleTestKit.showingWithText(offer).findViewById(R.id.ordinary_msg_ok).performClick();
        String restart = settings.getString(R.string.restart_device_hints);
        // The whole rest of the file is sent before the restart hint shows, hence the long wait.
        assertTrue(PhoneUser.runUntil(phone, 60000, () -> BleTestKit.showingWithText(restart) != null));
        assertEquals(1, hud.getVerificationValue());

        // What the HUD holds is the downloaded file, block by block.
        TreeMap<Integer, byte[]> blocks = new TreeMap<>();
        for (byte[] p : HudDevice.received(MAC)) {
            // Only block packets (0B06 at bytes 4–5) are taken, and only those long enough to hold
            // an id and data.
            if (p.length > 10 && p[4] == 0x0B && p[5] == 0x06) {
                // The block id is big-endian in bytes 6 to 9, and the data starts at byte 10.
                int id = (p[6] & 0xFF) << 24 | (p[7] & 0xFF) << 16 | (p[8] & 0xFF) << 8 | (p[9] & 0xFF);
                // The block at the resume point may be sent twice. The TreeMap keeps one entry per
                // id, sorted, so the joined bytes follow block order.
                blocks.put(id, java.util.Arrays.copyOfRange(p, 10, p.length));
            }
        }
        // All 32 ids must be present; a gap left by the resume would show here.
        assertEquals(32, blocks.size());
        ByteArrayOutputStream held = new ByteArrayOutputStream();
        for (byte[] b : blocks.values()) {
            held.write(b);
        }
        assertArrayEquals(firmware, held.toByteArray());

        // Restart now: the HUD is told to restart and the phone waits for it.
        BleTestKit.showingWithText(restart).findViewById(R.id.ordinary_msg_ok).performClick();
        phone.run(300);
        assertNotNull(BleTestKit.showingWithText(settings.getString(R.string.reboot_of_equipment)));
    }

    private static byte[] serverFile(String name) throws Exception {
        // A missing resource gives null here, and the read then throws.
        try (InputStream in = HudServer.class.getResourceAsStream("data/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
