/*
 * Base for Robolectric tests that run the whole app. start registers a real BluetoothLeService as
 * the binder that bindService returns, builds MainActivity through setup plus window focus, and
 * takes the embedded realtime activity. The helpers then act as the user (click, scan, choose) and
 * as the module (connect, send, packet), and each ends by idling the main looper so posted work
 * has run before the asserts. Because the app keeps its state in statics, resetApp restores them
 * before every test, and stopRun ends any run a test left going.
 */
package com.galrivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.Constant;
import com.example.galrivo.R;
import com.model.StateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

/**
 * Starts the app as a launcher would, and drives it as a user and the module would. The host's
 * part: the bound service's binder, the window focus and the Bluetooth LE feature.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The simulated module's address; connect's notifyConnection reports this same address.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";
	/** A position, in hundred-thousandths of a degree. */
	static final int LON = 11612410, LAT = 2428175;
	ActivityController<MainActivity> controller;
	RealTimeActivity realtime;
	BluetoothGatt gatt;
	BluetoothGattCharacteristic characteristic;

	@Before
	public void resetApp() {
		// The app keeps its state in statics, which outlive a test in Robolectric's class loader.
		Constant.IsMPH = Constant.IsFahrenheit = false;
		// Thresholds the tests rely on: with 70 for the temperatures, a battery reading of 75
		// turns red and an ESC reading of 40 stays white.
		Constant.AlarmBatteryVol = 20;
		Constant.AlarmBatteryTemp = Constant.AlarmMotorTemp = Constant.AlarmEscTemp = 70;
		Constant.AlarmSpeaker = true;
		MainActivity.mConnecting = false;
		MainActivity.mDeviceAddress = null;
		RealTimeActivity.GpsNow = RealTimeActivity.StateNow = false;
		StateInfo.ReceiveTotal = StateInfo.ReceiveValid = StateInfo.ReceiveInvalidByteCount = 0;
		StateInfo.ReceiveLastError = null;
		// Enabled by default so that LinkTest can switch it off before calling start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	@After
	public void stopRun() {
		// Ends a run a test left going, so it does not carry into the next test.
		if (realtime != null && realtime.mMySurfaceView.mRunning != null)
			realtime.mMySurfaceView.Stop();
	}

	void start() {
		Application app = RuntimeEnvironment.getApplication();
		// The binder is registered for this component, so MainActivity's bindService receives
		// exactly this service instance.
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(null));
		// setup drives create, start, postCreate, resume and visible; focus is then given to the
		// window.
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		// "realtime" is MainActivity's tab tag for RealTimeActivity.
		realtime = (RealTimeActivity) controller.get().getLocalActivityManager().getActivity("realtime");
		// Delivers the bind callback and anything else posted during startup.
		idle();
	}

	/** Closes the app and starts it again on the same database, with Constant back at its defaults. */
	void restart() {
		// destroy unbinds the service. The database stays in the app's storage, so the restarted
		// app reads what the earlier run wrote.
		controller.pause().stop().destroy();
		resetApp();
		start();
	}

	static void idle() {
		// Runs everything already posted to the main looper, including handler messages and
		// runOnUiThread work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the realtime tab's next refresh. */
	static void refresh() throws InterruptedException {
		// The sleep is real time, not looper time, so every call costs 1.5 s.
		Thread.sleep(1500);
		idle();
	}

	View view(int id) {
		return realtime.findViewById(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The drawable resource an image view shows. */
	static int image(View root, int id) {
		// The resource id the drawable was created from, which can be compared with R.drawable
		// values.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String text(int id) {
		return text(realtime.getWindow().getDecorView(), id);
	}

	int image(int id) {
		return image(realtime.getWindow().getDecorView(), id);
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	DialogFragment dialog(String tag) {
		return (DialogFragment) realtime.getFragmentManager().findFragmentByTag(tag);
	}

	static BluetoothDevice device(String address, String name) {
		// Devices with the same address compare equal, which is how scan builds the repeated
		// reports of the same device.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** The user opens the device list and the scan finds these devices. */
	ListView scan(BluetoothDevice... devices) {
		// Opening the dialog starts its scan in onStart, so the adapter's single scan callback is
		// that dialog.
		click(R.id.btn_manager);
		for (BluetoothDevice device : devices)
			shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
		idle();
		// "ManagerDialog" is the fragment tag the realtime tab uses for the device list.
		return (ListView) dialog("ManagerDialog").getDialog().findViewById(R.id.listview_manager);
	}

	/** The user chooses a row; the app connects to that device off the UI thread. */
	void choose(ListView list, int position) throws InterruptedException {
		BluetoothDevice device = (BluetoothDevice) list.getAdapter().getItem(position);
		// The click reaches the dialog's listener. The loop then polls up to 500 × 20 ms = 10 s
		// for connectGatt to register a BluetoothGatt on the device.
		list.performItemClick(null, position, 0);
		idle();
		for (int i = 0; i < 500 && shadowOf(device).getBluetoothGatts().isEmpty(); i++)
			Thread.sleep(20);
		// The first connection attempt; a later reconnect appears at index 1.
		gatt = shadowOf(device).getBluetoothGatts().get(0);
	}

	/** As choose, then the module answers, offering one characteristic that notifies. */
	void connect() throws InterruptedException {
		choose(scan(device(ADDRESS, "Boat")), 0);
		// Random UUIDs are enough, because the service enables every characteristic with the
		// NOTIFY property.
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		// The configuration descriptor's UUID, so that getDescriptor in the service finds it and
		// writes the enable value into it.
		characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(characteristic);
		// Triggers the connected callback, which posts GATT_CONNECTED and starts discovery; idle
		// then delivers the message.
		shadowOf(gatt).notifyConnection(ADDRESS);
		idle();
		assertEquals(true, MainActivity.mConnecting);
	}

	/** The module notifies one packet. */
	void send(byte[] packet) {
		characteristic.setValue(packet);
		// Calls the service's callback directly, as the stack would; the message it posts is
		// delivered by idle.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		idle();
	}

	/**
	 * A packet as the module frames it: content flag (1 GPS, 2 sensors, 3 both), speed in
	 * hundredths of km/h, position in hundred-thousandths of a degree with its 'E'/'W' and
	 * 'N'/'S' bytes, temperatures in ℃, voltage in mV, and the XOR of all bytes before it last.
	 */
	static byte[] packet(int flag, int speed, int lon, int lat, int batteryTemp, int escTemp, int motorTemp, int mv) {
		// Layout: 0 is 0x55, 1 is 0x18, 2 the flag, 3–4 the speed, 5 'E' or 'W', 6–9 |lon|, 10 'N'
		// or 'S', 11–14 |lat|, then four 16-bit values at 15, 17, 19 and 21, and the checksum at
		// 23.
		byte[] p = new byte[24];
		p[0] = 0x55;
		p[1] = 0x18;
		p[2] = (byte) flag;
		int2(p, 3, speed);
		p[5] = (byte) (lon < 0 ? 'W' : 'E');
		int2(p, 6, Math.abs(lon));
		// The upper 16 bits. LON 11612410 is 0x00B130FA, so bytes 6–9 are FA 30 B1 00.
		int2(p, 8, Math.abs(lon) >> 16);
		p[10] = (byte) (lat < 0 ? 'S' : 'N');
		int2(p, 11, Math.abs(lat));
		int2(p, 13, Math.abs(lat) >> 16);
		// Only 16 bits are kept, so negative values go in as two's complement: -40 becomes D8 FF.
		int2(p, 15, batteryTemp);
		int2(p, 17, escTemp);
		int2(p, 19, motorTemp);
		int2(p, 21, mv);
		// p[23] starts at 0 and takes the XOR of bytes 0–22, so the XOR of all 24 bytes of a good
		// packet is 0.
		for (int i = 0; i < 23; i++)
			p[23] ^= p[i];
		return p;
	}

	private static void int2(byte[] p, int offset, int value) {
		// Low byte first; any bits above 16 are dropped.
		p[offset] = (byte) value;
		p[offset + 1] = (byte) (value >> 8);
	}
}
