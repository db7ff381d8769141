/*
 * Drives the Bluetooth path end to end through AppTest: the device list and connecting, a link
 * lost during a run, a device without BLE, packet display, thresholds and the alarm sound,
 * counting of bad packets, and StateInfo's packet rules called directly. Expected strings are
 * those of the app's default resources, and every test starts from the statics that resetApp sets.
 */
package com.galrivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.galrivo.R;
import com.model.StateInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class LinkTest extends AppTest {

	private static String row(ListView list, int position, int id) {
		// With a null convertView each call inflates a fresh row, so the read does not depend on
		// the ListView's layout pass.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void deviceListConnectsAndTheLinkChangesTheIcon() throws Exception {
		start();
		// The third report repeats ADDRESS, so three reports give two rows; the second device has
		// a null name.
		ListView list = scan(device(ADDRESS, "Boat"), device("66:77:88:99:AA:BB", null), device(ADDRESS, "Boat"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Boat", row(list, 0, R.id.txt_manager_item_name));
		assertEquals(ADDRESS, row(list, 0, R.id.txt_manager_item_mac));
		assertEquals("unknown device", row(list, 1, R.id.txt_manager_item_name));

		choose(list, 0);
		assertNull(dialog("ManagerDialog"));
		// The app counts as connected only once the GATT callback reports the connection.
		shadowOf(gatt).notifyConnection(ADDRESS);
		idle();
		assertTrue(MainActivity.mConnecting);
		assertEquals(ADDRESS, MainActivity.mDeviceAddress);
		assertEquals(R.drawable.bluetooth_active, image(R.id.btn_manager));
		assertEquals("Connected", ShadowToast.getTextOfLatestToast());

		shadowOf(gatt).notifyDisconnection(ADDRESS);
		idle();
		assertFalse(MainActivity.mConnecting);
		assertEquals(R.drawable.bluetooth, image(R.id.btn_manager));
		assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
		// After the drop, the next refresh shows "-" for speed and voltage.
		refresh();
		assertEquals("-", text(R.id.txt_speed));
		assertEquals("-", text(R.id.txt_vol_value));

		// The last device is marked in the list.
		list = scan(device(ADDRESS, "Boat"));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.img_manager_item_selected).getVisibility());
	}

	@Test
	public void duringARunTheLinkCantChangeAndADroppedOneReconnects() throws Exception {
		start();
		connect();
		// Flag 1 sends GPS data only.
		send(packet(1, 0, LON, LAT, 0, 0, 0, 0));
		click(R.id.btn_start);
		// While a run is going, the manager button shows a toast instead of opening the list.
		click(R.id.btn_manager);
		assertEquals("A run is going on: the connection can't be changed", ShadowToast.getTextOfLatestToast());
		assertNull(dialog("ManagerDialog"));

		shadowOf(gatt).notifyDisconnection(ADDRESS);
		idle();
		click(R.id.btn_manager);
		// Even after the drop, the button opens no list while the run is going; by this point the
		// app has made a second connectGatt call, checked just below.
		assertNull(dialog("ManagerDialog"));
		List<BluetoothGatt> gatts = shadowOf(gatt.getDevice()).getBluetoothGatts();
		assertEquals(2, gatts.size());
		shadowOf(gatts.get(1)).notifyConnection(ADDRESS);
		idle();
		assertTrue(MainActivity.mConnecting);
		assertEquals(R.drawable.bluetooth_active, image(R.id.btn_manager));
	}

	@Test
	public void withoutBluetoothLeTheTipShowsAndNoListOpens() {
		// Runs after resetApp has enabled the feature and before start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		start();
		click(R.id.btn_manager);
		assertEquals("Bluetooth LE is not supported on this device", ShadowToast.getTextOfLatestToast());
		assertNull(dialog("ManagerDialog"));
	}

	@Test
	public void packetsShowOnTheDashboard() throws Exception {
		start();
		connect();
		// Index 0 is the only descriptor that connect added.
		BluetoothGattDescriptor config = characteristic.getDescriptors().get(0);
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());

		// 12600 mV shows as "12.6 V", and a motor reading of -40 shows as "-".
		send(packet(3, 0, LON, LAT, 25, 40, -40, 12600));
		refresh();
		assertEquals("12.6 V", text(R.id.txt_vol_value));
		assertEquals("25 ℃", text(R.id.txt_battery_temp));
		assertEquals("40 ℃", text(R.id.txt_esc_temp));
		assertEquals("-", text(R.id.txt_motor_temp));
		assertEquals("0", text(R.id.txt_speed));
		assertEquals(R.drawable.gps, image(R.id.btn_debug));

		// 25 ℃ × 9/5 + 32 = 77 ℉.
		click(R.id.btn_temp_unit);
		assertEquals("77 ℉", text(R.id.txt_battery_temp));
	}

	@Test
	public void aReadingPastItsThresholdTurnsRedAndSoundsDuringARun() throws Exception {
		start();
		connect();
		// Battery 75 is over its limit of 70, ESC 40 is under it, and 12600 mV does not trip
		// AlarmBatteryVol.
		send(packet(3, 0, LON, LAT, 75, 40, 55, 12600));
		refresh();
		assertEquals(Color.RED, ((TextView) view(R.id.txt_battery_temp)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) view(R.id.txt_esc_temp)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) view(R.id.txt_vol_value)).getCurrentTextColor());
		// mSoundPool is private, so the test reads it through reflection.
		SoundPool sound = ReflectionHelpers.getField(realtime, "mSoundPool");
		assertFalse(shadowOf(sound).wasResourcePlayed(R.raw.alarm));

		click(R.id.btn_start);
		refresh();
		// The sound plays only once a run has started, at the next refresh.
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.alarm));
	}

	@Test
	public void aBadPacketIsCountedAndShownInTheDebugDialog() throws Exception {
		start();
		connect();
		send(packet(3, 0, LON, LAT, 25, 40, 55, 12600));
		byte[] bad = packet(3, 0, LON, LAT, 99, 99, 99, 5000);
		// Flipping one bit of the checksum rejects the packet, so its 99s and 5000 mV never reach
		// the dashboard, and the voltage stays 12.6 V.
		bad[23] ^= 1;
		send(bad);
		refresh();
		assertEquals("12.6 V", text(R.id.txt_vol_value));

		click(R.id.btn_debug);
		View debug = dialog("DebugDialog").getView();
		assertEquals("Total: 1", text(debug, R.id.txt_debug_total));
		assertEquals("Valid: 1", text(debug, R.id.txt_debug_vaild));
		// 24 is the length of the single rejected packet.
		assertEquals("Error bytes: 24", text(debug, R.id.txt_debug_error_count));
		// The first bytes of the bad packet: 55, 18, flag 03, speed 00 00, 'E' as 45, and FA, the
		// low byte of LON.
		assertTrue(text(debug, R.id.txt_debug_error_data).startsWith("55:18:03:00:00:45:FA"));
	}

	@Test
	public void packetRules() {
		// A fresh StateInfo, but its counters are static; resetApp has already zeroed them.
		StateInfo state = new StateInfo();
		// The sign bytes 'W' and 'S' make the position west and south; a GPS-only packet leaves the sensors alone.
		state.NewDataReceive(packet(1, 0, -LON, -LAT, 99, 99, 99, 9000));
		// 11612410 / 100000 = 116.1241, made negative by the 'W' byte.
		assertEquals(-116.1241, state.NowPosition.Longitude, 1e-9);
		assertEquals(-24.28175, state.NowPosition.Latitude, 1e-9);
		assertEquals(0f, state.BatteryTemp, 0f);
		assertFalse(RealTimeActivity.StateNow);
		// A sensors-only packet leaves the position alone.
		state.NewDataReceive(packet(2, 0, LON, LAT, 30, 31, 32, 11100));
		assertEquals(-116.1241, state.NowPosition.Longitude, 1e-9);
		// 11100 mV reads as 11.1.
		assertEquals(11.1f, state.BatteryVol, 1e-6f);
		assertEquals(32f, state.MotorTemp, 0f);
		assertTrue(RealTimeActivity.StateNow);
		// One flipped bit fails the XOR checksum: nothing changes and the bytes are counted.
		byte[] bad = packet(3, 0, LON, LAT, 50, 50, 50, 9000);
		// Flips a bit in a longitude byte, so the checksum in byte 23 no longer matches.
		bad[7] ^= 4;
		state.NewDataReceive(bad);
		assertEquals(30f, state.BatteryTemp, 0f);
		assertEquals(2, StateInfo.ReceiveTotal);
		assertEquals(1, StateInfo.ReceiveValid);
		assertEquals(24, StateInfo.ReceiveInvalidByteCount);
		// The rejected array itself is kept, not a copy.
		assertSame(bad, StateInfo.ReceiveLastError);
		// A truncated packet fails too, though a lone byte is its own XOR.
		state.NewDataReceive(new byte[] { 0x55 });
		// 24 + 1: the lone byte is counted as an error byte, and ReceiveTotal does not change.
		assertEquals(25, StateInfo.ReceiveInvalidByteCount);
		assertEquals(2, StateInfo.ReceiveTotal);
	}
}
