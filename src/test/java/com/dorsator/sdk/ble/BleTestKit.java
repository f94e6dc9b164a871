package com.dorsator.sdk.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.media.MediaPlayer;

import com.clj.fastble.HudDevice;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Test helpers for the BLE jobs: the phone's Bluetooth, a HUD's advertisement, the chime, what the HUD got. */
public final class BleTestKit {

    public static final String MAC = "00:11:22:33:AA:BB";
    public static final String NAME = "HUD";

    private static final List<MediaPlayer> players = new ArrayList<>();

    private BleTestKit() {
    }

    /**
     * Bluetooth on, the app's permissions granted, HUD mode on, media players counted. Returns a phone (not launched)
     * that runs at a tenth of real speed, so the app's BLE writer thread (50 ms between pieces) keeps pace.
     */
    public static PhoneHost phoneWithBluetooth(Application app) {
        // The Bluetooth adapter must be on, or the scan and the connect fail before they start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app).grantPermissions(PhoneUser.ASKED);
        com.dorsator.sdk.HUDSDK.getShared().putBoolean("navi_hud_switch", true);
        // The list is static and outlives a test, so counting starts fresh for each phone.
        players.clear();
        // Every data source gets a 300 ms duration, so preparing any sound succeeds instead of
        // failing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Records every player created, so chimes() can count them later by source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return new PhoneHost().pace(10);
    }

    /** How many times the connection chime was created to play. */
    public static int chimes() {
        int n = 0;
        for (MediaPlayer player : players) {
            // Only players built from the chime resource count; other sounds the app plays are
            // ignored.
            if (((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(player)).getSourceResId() == R.raw.edog_dingdong) {
                n++;
            }
        }
        return n;
    }

    /** The HUD advertising near the phone: its result goes to every LE scan running. Returns false if none runs. */
    public static boolean advertise(String mac, String name, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        // Flags structure: length 2 covers the type byte 0x01 and the one flag byte 0x06.
        adv.write(2);
        adv.write(0x01);
        adv.write(0x06);
        // Length 17 = type byte 0x07 (complete list of 128-bit service UUIDs) + 16 UUID bytes.
        adv.write(17);
        adv.write(0x07);
        UUID uuid = UUID.fromString(HudDevice.SERVICE_UUID);
        long lsb = uuid.getLeastSignificantBits();
        long msb = uuid.getMostSignificantBits();
        // BLE carries UUIDs little-endian, so the low 8 bytes go first, each from its lowest byte
        // up.
        for (int i = 0; i < 8; i++) {
            adv.write((int) (lsb >> (8 * i)));
        }
        for (int i = 0; i < 8; i++) {
            adv.write((int) (msb >> (8 * i)));
        }
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // Complete local name (type 0x09): the length counts the type byte, so "HUD" gives 4.
        adv.write(n.length + 1);
        adv.write(0x09);
        adv.write(n, 0, n.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), rssi, 0);
        // A copy, so a callback that stops or starts a scan while receiving the result does not
        // disturb the loop.
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return !callbacks.isEmpty();
    }

    /** The packets the HUD got from the app, each as hex ("" for the bare '^$' frame). */
    public static List<String> received(String mac) {
        List<String> out = new ArrayList<>();
        for (byte[] p : HudDevice.received(mac)) {
            StringBuilder sb = new StringBuilder();
            for (byte b : p) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            out.add(sb.toString());
        }
        return out;
    }

    /** The latest dialog of the type still showing, or null. */
    public static <T extends android.app.Dialog> T showing(Class<T> type) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searched from the newest shown dialog back, so a later dialog of the same type wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The latest dialog still showing that shows the text, or null. */
    public static android.app.Dialog showingWithText(String text) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && PhoneHost.texts(shown.get(i).getWindow().getDecorView()).contains(text)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Connects the HUD the way a user does: device screen, rescan, tap the row found. */
    public static com.dorsator.sdk.device.HUDDeviceActivity connectByTap(PhoneHost phone, Application app) {
        com.dorsator.sdk.device.HUDDeviceActivity screen = org.robolectric.Robolectric.buildActivity(
                com.dorsator.sdk.device.HUDDeviceActivity.class,
                new android.content.Intent(app, com.dorsator.sdk.device.HUDDeviceActivity.class)).setup().get();
        screen.findViewById(R.id.right_ll).performClick();
        advertise(MAC, NAME, -50);
        phone.run(300);
        android.widget.ListView list = screen.findViewById(R.id.rlv_list_bluetooth);
        // Row 0 is the only HUD advertised here.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The outcome is not asserted here; the extra 3 s let the steps that follow a connect run.
        PhoneUser.runUntil(phone, 3000, () -> com.dorsator.sdk.HUDSDK.getBleClient().isConnected());
        phone.run(3000);
        return screen;
    }

    /** The received packets from index from on whose command bytes ([4..]) start with the given hex. */
    public static List<String> sentSince(String mac, int from, String commandHex) {
        List<String> all = received(mac);
        List<String> out = new ArrayList<>();
        // Math.min turns a mark past the end into an empty list instead of an exception.
        for (String p : all.subList(Math.min(from, all.size()), all.size())) {
            // Hex text, so skipping 8 characters skips the 4 leading bytes; for example
            // "AABBCCDD0900" matches "0900". An empty prefix matches only the bare frame.
            if (commandHex.isEmpty() ? p.isEmpty() : p.length() >= 8 && p.substring(8).startsWith(commandHex)) {
                out.add(p);
            }
        }
        return out;
    }
}
