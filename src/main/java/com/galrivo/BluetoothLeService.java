/*
 * A bound service that owns one GATT connection to the module. Connection events and notified
 * values are posted to mHandler as GATT_CONNECTED (carrying the address), GATT_DISCONNECTED and
 * DATA_AVAILABLE (carrying the byte array), so MainActivity handles them on its own thread. After
 * a connection it discovers the services and turns on notifications for every characteristic that
 * supports them, by writing the configuration descriptor. The callbacks use mHandler with no null
 * check, so it must be set before connect. disconnect keeps the BluetoothGatt object, while close
 * releases it.
 */
package com.galrivo;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.UUID;

/**
 * The link to the module: connects to it over GATT, turns on the notifications of every
 * characteristic that has them, and hands each notified packet to MainActivity's handler.
 */
public class BluetoothLeService extends Service {
	/**
	 * The standard Client Characteristic Configuration descriptor.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Set by MainActivity once binding completes; the GATT callbacks run on a binder thread and
	 * only post to this handler.
	 */
	public Handler mHandler;
	private BluetoothGatt mBluetoothGatt;
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Hands the service instance itself to a client in the same process, with no IPC.
	 */
	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// The status argument is not checked; only newState decides which message is sent.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mHandler.obtainMessage(MainActivity.GATT_CONNECTED, gatt.getDevice().getAddress()).sendToTarget();
				// Discovery starts only after the connection is up, and its results arrive in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mHandler.sendEmptyMessage(MainActivity.GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					// Characteristics without the NOTIFY bit are skipped, whatever their UUID, so
					// any notifying characteristic the module offers gets enabled.
					if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0)
						continue;
					// This only enables delivery on the phone's side. The module starts sending
					// once the descriptor holds ENABLE_NOTIFICATION_VALUE, which
					// packetsShowOnTheDashboard checks.
					gatt.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
					if (descriptor != null) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(descriptor);
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The characteristic's current value array is posted as the message object, and
			// MainActivity passes it to StateInfo.NewDataReceive.
			mHandler.obtainMessage(MainActivity.DATA_AVAILABLE, characteristic.getValue()).sendToTarget();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * False when there is no adapter or no address; otherwise the result comes through the
	 * callback.
	 */
	public boolean connect(String address) {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		if (adapter == null || address == null)
			return false;
		// autoConnect false asks for a direct connection. Each call creates a new BluetoothGatt
		// and replaces the field; the reconnect test sees two of them on the same device.
		mBluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		return true;
	}

	public void disconnect() {
		// The link drop is reported later through onConnectionStateChange, and the object stays
		// usable for reconnecting.
		if (mBluetoothGatt != null)
			mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Clearing the field makes later disconnect and close calls do nothing.
			mBluetoothGatt = null;
		}
	}
}
