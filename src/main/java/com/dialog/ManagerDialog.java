/*
 * Runs a Bluetooth LE scan while the dialog is started and lists each device it finds once.
 * Tapping a row passes that device to the OnManagerSelectedListener and dismisses the dialog. The
 * scan starts in onStart and stops in onStop, so it runs only while the dialog is visible; the
 * search button restarts it with an empty list. Scan results are moved onto the UI thread before
 * they touch the adapter. Each row shows the device name or a fallback, its address, and a mark on
 * the device whose address matches MainActivity.mDeviceAddress.
 */
package com.dialog;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrivo.MainActivity;
import com.example.galrivo.R;

/**
 * Lists the Bluetooth LE devices found while it is open; choosing one hands it to the listener
 * and closes the dialog.
 */
public class ManagerDialog extends DialogFragment implements BluetoothAdapter.LeScanCallback,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The dialog only reports the choice; connecting is left to whoever implements this.
	 */
	public interface OnManagerSelectedListener {
		void onManagerSelected(BluetoothDevice device);
	}

	/**
	 * onItemClick uses this without a null check, so it has to be set before the user can tap a
	 * row.
	 */
	private OnManagerSelectedListener mListener;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Holds devices in the order they were found. Duplicates are detected with getPosition, which
	 * uses equals, and BluetoothDevice equality compares addresses.
	 */
	private ArrayAdapter<BluetoothDevice> mDevices;

	public void setOnManagerSelectedListener(OnManagerSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏Dialog标题
		View rootView = inflater.inflate(R.layout.dialog_manager, container);
		// The adapter is fetched here, and onStart scans with it; the fragment lifecycle runs
		// onCreateView before onStart.
		mBluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		mDevices = new ArrayAdapter<BluetoothDevice>(getActivity(), R.layout.manager_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is, so every child view is set again below.
				View view = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.manager_item, parent, false);
				BluetoothDevice device = getItem(position);
				String name = device.getName();
				((TextView) view.findViewById(R.id.txt_manager_item_name))
						.setText(name == null || name.isEmpty() ? getString(R.string.unknown_device) : name);
				((TextView) view.findViewById(R.id.txt_manager_item_mac)).setText(device.getAddress());
				// Marks the device of the current or last connection.
				view.findViewById(R.id.img_manager_item_selected).setVisibility(
						device.getAddress().equals(MainActivity.mDeviceAddress) ? View.VISIBLE : View.INVISIBLE);
				return view;
			}
		};
		ListView listView = (ListView) rootView.findViewById(R.id.listview_manager);
		listView.setAdapter(mDevices);
		listView.setOnItemClickListener(this);
		rootView.findViewById(R.id.btn_search).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with stopLeScan in onStop, so no scan outlives the dialog, including after dismiss
		// in onItemClick.
		mBluetoothAdapter.startLeScan(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mBluetoothAdapter.stopLeScan(this);
	}

	/**
	 * btn_search: clears the list and scans again.
	 */
	@Override
	public void onClick(View v) {
		// The scan is stopped, the list emptied and a new scan started, so afterwards the list
		// holds only devices reported after the press.
		mBluetoothAdapter.stopLeScan(this);
		mDevices.clear();
		mBluetoothAdapter.startLeScan(this);
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Scan results come on a binder thread; the list is changed on the UI thread only.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, so this check and the add cannot interleave. The test
				// reports the same address twice and gets two rows from three reports.
				if (mDevices.getPosition(device) < 0)
					mDevices.add(device);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// dismiss stops the dialog, and onStop then ends the scan.
		mListener.onManagerSelected(mDevices.getItem(position));
		dismiss();
	}
}
