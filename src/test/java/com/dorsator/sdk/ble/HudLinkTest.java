package com.dorsator.sdk.ble;

import static com.dorsator.sdk.ble.BleTestKit.MAC;
import static com.dorsator.sdk.ble.BleTestKit.NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.clj.fastble.data.BleDevice;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.loadingdialog.view.LoadingDialog;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.device.HUDDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: scan, list, connect by a tap, keep the link, reconnect, find a remembered HUD again, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class HudLinkTest {

    @Test
    public void scanConnectKeepReconnectAndDisconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost phone = BleTestKit.phoneWithBluetooth(app);
        HUDDeviceActivity screen = Robolectric.buildActivity(HUDDeviceActivity.class,
                new Intent(app, HUDDeviceActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.rlv_list_bluetooth);

        // Rescan: the HUD found is listed with name, address and signal.
        screen.findViewById(R.id.right_ll).performClick();
        assertTrue(BleTestKit.advertise(MAC, NAME, -58));
        phone.run(300);
        // A single advertisement gives a single row; a repeat of the same address must not add
        // one.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(NAME, PhoneUser.text(row, R.id.item_bluetooth_name));
        assertEquals(MAC, PhoneUser.text(row, R.id.item_bluetooth_address));
        assertEquals("-58", PhoneUser.text(row, R.id.tvRSSI));

        // A tap connects: loading dialog, success, chime, remembered address.
        list.performItemClick(row, 0, 0);
        Dialog loading = PhoneHost.openDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(PhoneHost.texts(loading.getWindow().getDecorView()).contains(screen.getString(R.string.connection)));
        phone.run(300);
        assertTrue(HUDSDK.getBleClient().isConnected());
        // The client the SDK hands out and the service singleton must be the same object.
        assertSame(HUDSDK.getBleClient(), BLEService.getInstance());
        assertTrue(PhoneHost.texts(loading.getWindow().getDecorView()).contains(screen.getString(R.string.connection_success)));
        assertEquals(MAC, HUDSDK.getShared().getString("DEVICE_ADDRESS", ""));
        // One chime from the tap connect; the reconnects below must not add to it.
        assertEquals(1, BleTestKit.chimes());
        assertEquals(NAME + "(已连接)", PhoneUser.text(list.getAdapter().getView(0, null, list), R.id.item_bluetooth_name));

        // Heartbeats answered by the HUD keep the same link.
        BleDevice first = HUDSDK.getBleClient().getCurrentConnectDevice();
        // 20 s of heartbeats; the same device object shows that no reconnect took place.
        phone.run(20000);
        assertSame(first, HUDSDK.getBleClient().getCurrentConnectDevice());
        assertTrue(HUDSDK.getBleClient().isConnected());

        // A link lost without the user comes back by itself, without the chime.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter.getRemoteDevice(MAC)).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        phone.run(300);
        assertFalse(HUDSDK.getBleClient().isConnected());
        phone.run(3000);
        assertTrue(HUDSDK.getBleClient().isConnected());
        // A new device object shows that a fresh connection was made, not the old one kept.
        assertNotSame(first, HUDSDK.getBleClient().getCurrentConnectDevice());
        assertEquals(1, BleTestKit.chimes());
        // The OBD relay closed with the lost link works again on the new one.
        phone.run(3000);
        HudCallAndObdTest.relay(phone);

        // Bluetooth goes off with the link: the reconnect fails; the remembered HUD found again connects with no tap.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter.getRemoteDevice(MAC)).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        // With the adapter off, the automatic reconnect cannot succeed.
        phone.run(3000);
        assertFalse(HUDSDK.getBleClient().isConnected());
        shadowOf(adapter).setEnabled(true);
        screen.findViewById(R.id.right_ll).performClick();
        assertTrue(BleTestKit.advertise(MAC, NAME, -61));
        phone.run(1000);
        // 1 s after the HUD is found it is not yet connected; the automatic connect comes only in
        // the 1.5 s after this.
        assertFalse(HUDSDK.getBleClient().isConnected());
        phone.run(1500);
        assertTrue(HUDSDK.getBleClient().isConnected());

        // Disconnect from the row: the link ends and the HUD is forgotten, so finding it again does not connect.
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.disconnect).performClick();
        phone.run(2000);
        assertFalse(HUDSDK.getBleClient().isConnected());
        // Disconnecting from the row also clears the remembered address.
        assertEquals("", HUDSDK.getShared().getString("DEVICE_ADDRESS", ""));
        // The row loses the connected suffix but keeps the HUD listed.
        assertEquals(NAME, PhoneUser.text(list.getAdapter().getView(0, null, list), R.id.item_bluetooth_name));
        screen.findViewById(R.id.right_ll).performClick();
        assertTrue(BleTestKit.advertise(MAC, NAME, -60));
        phone.run(3000);
        // Forgotten, so finding it again must not connect.
        assertFalse(HUDSDK.getBleClient().isConnected());
    }
}
