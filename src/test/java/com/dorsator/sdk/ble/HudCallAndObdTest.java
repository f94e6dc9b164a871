/*
 * Runs one connected session through the HUD's phone-call display, the OBD values and GPS feed, an
 * OBD socket relay and a HUD-announced disconnect. It checks what the app sent the HUD by counting
 * received packets first. It then searches only the packets after that mark for a command prefix.
 * The relay helper is static so the link test can reuse it on a reconnected link.
 */
package com.dorsator.sdk.ble;

import static com.dorsator.sdk.ble.BleTestKit.MAC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.clj.fastble.HudDevice;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.set.DeviceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** Job 4: a call shown on the HUD, the OBD's serial and version with the GPS feed, the OBD relay, the HUD's disconnect notice. */
@RunWith(RobolectricTestRunner.class)
public class HudCallAndObdTest {

    @Test
    public void callObdRelayAndDisconnectNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost phone = HudApp.launchAndConnect(app, true);
        // Two more seconds let the commands sent right after connecting finish, so they do not mix
        // with the call packets counted next.
        phone.run(2000);

        // A ringing call sends the number to the HUD; hanging up clears it.
        int mark = HudDevice.received(MAC).size();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
        // The lambda needs an effectively final copy because mark is reassigned below.
        final int ringing = mark;
        // The expected command hex carries the ringing number's digits as text, so it is found
        // only if the number itself reached the HUD.
        assertTrue(PhoneUser.runUntil(phone, 5000, () -> !BleTestKit.sentSince(MAC, ringing, "090B3133383030313338303030").isEmpty()));
        mark = HudDevice.received(MAC).size();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        final int idle = mark;
        // The idle state must produce the "0900" command after the new mark, not just the earlier
        // ringing one.
        assertTrue(PhoneUser.runUntil(phone, 5000, () -> !BleTestKit.sentSince(MAC, idle, "0900").isEmpty()));

        // The OBD's serial and version on the device settings screen; its GPS feed every 10 s.
        phone.foreground().findViewById(R.id.hud_setting).performClick();
        phone.run(300);
        phone.foreground().findViewById(R.id.setting_rl_set).performClick();
        phone.run(300);
        // The foreground activity is kept so its views and strings can be used after the relay and
        // disconnect below.
        Activity settings = phone.foreground();
        assertTrue(settings instanceof DeviceSettingActivity);
        assertEquals("A1B2C3D4E5F", ((TextView) settings.findViewById(R.id.obd_serial_number_text)).getText().toString());
        assertEquals("v1.02", ((TextView) settings.findViewById(R.id.obd_firmware_version_text)).getText().toString());
        mark = HudDevice.received(MAC).size();
        // 21 s of phone time spans two 10 s periods, so at least two GPS feed packets ("1004")
        // must appear.
        phone.run(21000);
        assertTrue(BleTestKit.sentSince(MAC, mark, "1004").size() >= 2);

        relay(phone);

        // The HUD announces it disconnects: the next disconnect hint says so.
        HudDevice.pushCommand(MAC, new byte[]{(byte) 0xCD, 0x0D});
        phone.run(300);
        // The HUD's notice is kept in shared settings so the later disconnect hint can tell a
        // HUD-side disconnect apart.
        assertTrue(HUDSDK.getShared().getBoolean("device_send_disconnect", false));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth goes off first so the app cannot reconnect by itself before the hint is
        // checked.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter.getRemoteDevice(MAC)).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        // The expected hint is the interrupted-connection text with the HUD-disconnect suffix
        // appended.
        String hint = settings.getString(R.string.device_connection_has_been_interrupted) + "设备主动断开";
        assertTrue(PhoneUser.runUntil(phone, 3000, () -> BleTestKit.showingWithText(hint) != null));
    }

    /**
     * The HUD asks for a relay to 127.0.0.1:port: the request goes out once, and both answer frames that arrive in
     * one read go back to the HUD.
     */
    static void relay(PhoneHost phone) throws Exception {
        // Three request bytes the app must pass to the peer unchanged.
        byte[] request = {0x11, 0x22, 0x33};
        byte[] answer = {(byte) 0xFA, (byte) 0xFA, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, (byte) 0xAA, (byte) 0xBB, 0, (byte) 0xFB};
        // The second frame differs only at index 12 (CC instead of AA), so the two relayed packets
        // can be told apart.
        byte[] answer2 = answer.clone();
        answer2[12] = (byte) 0xCC;
        // Backlog 1 on a free loopback port, since only the app connects here.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            int port = server.getLocalPort();
            final ByteArrayOutputStream got = new ByteArrayOutputStream();
            Thread peer = new Thread(() -> {
                try {
                    Socket socket = server.accept();
                    // After 1.5 s with nothing to read, the loop ends through
                    // SocketTimeoutException, and the bytes already read stay in got.
                    socket.setSoTimeout(1500);
                    InputStream in = socket.getInputStream();
                    byte[] buf = new byte[64];
                    try {
                        for (int n; (n = in.read(buf)) >= 0; ) {
                            synchronized (got) {
                                got.write(buf, 0, n);
                            }
                            // n equals the total only on the first read. Both frames are written
                            // once, in one write, and only if that read brought the whole request.
                            if (got.size() >= request.length && n == got.size()) {
                                ByteArrayOutputStream both = new ByteArrayOutputStream();
                                both.write(answer);
                                both.write(answer2);
                                socket.getOutputStream().write(both.toByteArray());
                                socket.getOutputStream().flush();
                            }
                        }
                    } catch (SocketTimeoutException ignored) {
                        // what came is kept
                    }
                    // The socket stays open five more seconds before it closes.
                    Thread.sleep(5000);
                    socket.close();
                } catch (Exception ignored) {
                    // the assertions below tell
                }
            });
            peer.start();
            final int from = HudDevice.received(MAC).size();
            // The relay command is D0 01, then 0 and the length 6 + 3 = 9, then the IPv4 bytes and
            // the port high byte first, then the request. Port 50000, for example, goes as C3 50.
            HudDevice.pushCommand(MAC, new byte[]{(byte) 0xD0, 0x01, 0, (byte) (6 + request.length), 127, 0, 0, 1,
                    (byte) (port >> 8), (byte) port, 0x11, 0x22, 0x33});
            // sentSince skips each packet's first four bytes, so this hex starts at the command.
            // It is 1002, then the length 6 + 16 = 22 as "0016", then the address, the port and
            // the first frame.
            String back = String.format("1002%04X7F000001%04X", 6 + answer.length, port) + hex(answer);
            String back2 = String.format("1002%04X7F000001%04X", 6 + answer.length, port) + hex(answer2);
            assertTrue(PhoneUser.runUntil(phone, 30000, () -> !BleTestKit.sentSince(MAC, from, back).isEmpty()));
            // The second frame arrived in the same read, so it must follow within three seconds.
            assertTrue(PhoneUser.runUntil(phone, 3000, () -> !BleTestKit.sentSince(MAC, from, back2).isEmpty()));
            // The lock matches the peer thread's writes. The request must arrive once and byte for
            // byte.
            synchronized (got) {
                assertArrayEquals(request, got.toByteArray());
            }
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF passes each byte as 0..255, so it prints as exactly two hex
            // digits; for example 0xFA gives "FA".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
