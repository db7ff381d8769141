/*
 * Starts the app and holds its shared state in public statics (mStateInfo, mDbHelper,
 * mBluetoothLeService, mConnecting, mDeviceAddress), which other activities, dialogs and tests
 * read directly. onCreate loads the stored settings into Constant, using each one's current value
 * as the default, binds BluetoothLeService and adds the realtime and history tabs. Once bound, the
 * service gets this activity's handler, which turns GATT events into status changes, icon updates,
 * toasts and packet parsing on the main thread. A radio group switches the tabs, and the static
 * btnHistory lets a run lock the history tab.
 */
package com.galrivo;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.Toast;

import com.common.Constant;
import com.common.DBHelper;
import com.example.galrivo.R;
import com.model.StateInfo;

/**
 * The launcher: creates the shared state, the database and the Bluetooth service, then shows the
 * realtime and history tabs.
 */
public class MainActivity extends TabActivity implements OnCheckedChangeListener {
	//*****define***********//
	public static final int GATT_CONNECTED = 1;
	/**
	 * Message.what codes shared with BluetoothLeService; they must stay distinct.
	 */
	public static final int GATT_DISCONNECTED = 2;
	public static final int DATA_AVAILABLE = 3;
	/**
	 * Tab tags, also used as indicator text; AppTest finds the realtime activity by the tag
	 * "realtime".
	 */
	private static final String TAB_REALTIME = "realtime";
	private static final String TAB_HISTORY = "history";
	//*****public******videable*********//
	public static StateInfo mStateInfo;
	public static DBHelper mDbHelper;
	public static BluetoothLeService mBluetoothLeService;
	/**
	 * True from GATT_CONNECTED until GATT_DISCONNECTED.
	 */
	public static boolean mConnecting = false;
	/**
	 * Not cleared on disconnect, so ManagerDialog still marks the last device afterwards.
	 */
	public static String mDeviceAddress;
	/**
	 * Screen width in pixels of the default display, read once in onCreate.
	 */
	public static int mWindowWidth;
	//*****gui********//
	static RadioButton btnHistory;
	TabHost mTabHost;
	//*****Handler********//
	/**
	 * Receives the Bluetooth service's events on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The Handler is created during field initialisation on the UI thread, so this runs on the
		// main looper even though the service posts from a binder thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GATT_CONNECTED:
				mConnecting = true;
				// The address the service put in msg.obj on connection.
				mDeviceAddress = (String) msg.obj;
				RealTimeActivity.SetManagerIcon();
				Toast.makeText(MainActivity.this, R.string.connect_success, Toast.LENGTH_SHORT).show();
				break;
			case GATT_DISCONNECTED:
				mConnecting = false;
				RealTimeActivity.SetManagerIcon();
				Toast.makeText(MainActivity.this, R.string.connect_disconnected, Toast.LENGTH_SHORT).show();
				break;
			case DATA_AVAILABLE:
				// msg.obj is the characteristic's value. Per LinkTest, a packet with a bad
				// checksum only updates the static error counters.
				mStateInfo.NewDataReceive((byte[]) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// Until this line the service has no handler, so a connect call must wait until
			// binding has completed.
			mBluetoothLeService.mHandler = handler;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called only when the service's process is lost, not on unbindService.
			mBluetoothLeService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		// Created before the tabs are added, so the tab activities find these statics already set.
		mStateInfo = new StateInfo();
		mDbHelper = new DBHelper(this);
		// Booleans are stored as 1 or 0. The default is Constant's current value, so a name never
		// stored keeps it: IsMPH false gives default 0, and 0 == 1 is false.
		Constant.IsMPH = mDbHelper.GetAlarmInfo("UnitMph", Constant.IsMPH ? 1 : 0) == 1;
		Constant.IsFahrenheit = mDbHelper.GetAlarmInfo("UnitFahrenheit", Constant.IsFahrenheit ? 1 : 0) == 1;
		// These names are the keys of alarm_info rows.
		Constant.AlarmBatteryVol = mDbHelper.GetAlarmInfo("BatteryVol", Constant.AlarmBatteryVol);
		Constant.AlarmBatteryTemp = mDbHelper.GetAlarmInfo("BatteryTemp", Constant.AlarmBatteryTemp);
		Constant.AlarmMotorTemp = mDbHelper.GetAlarmInfo("MotorTemp", Constant.AlarmMotorTemp);
		Constant.AlarmEscTemp = mDbHelper.GetAlarmInfo("EscTemp", Constant.AlarmEscTemp);
		Constant.AlarmSpeaker = mDbHelper.GetAlarmInfo("Speaker", Constant.AlarmSpeaker ? 1 : 0) == 1;
		mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected;
		// BIND_AUTO_CREATE creates the service if needed.
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);

		mTabHost = getTabHost();
		// Each tab's content is a separate activity hosted inside this one.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_REALTIME).setIndicator(TAB_REALTIME)
				.setContent(new Intent(this, RealTimeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_HISTORY).setIndicator(TAB_HISTORY)
				.setContent(new Intent(this, HistoryActivity.class)));
		((RadioGroup) findViewById(R.id.rgMainTab)).setOnCheckedChangeListener(this);
		btnHistory = (RadioButton) findViewById(R.id.radio1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than radio1 selects the realtime tab.
		mTabHost.setCurrentTabByTag(checkedId == R.id.radio1 ? TAB_HISTORY : TAB_REALTIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches bindService in onCreate; a service bound with BIND_AUTO_CREATE and never started
		// is destroyed once nothing is bound to it.
		unbindService(mServiceConnection);
	}

	/**
	 * Static with a null check, like RealTimeActivity.SetManagerIcon, so a run can lock the
	 * history tab from the realtime tab.
	 */
	public static void SetHistoryEnable(boolean enable) {
		// btnHistory is null until onCreate has found the button.
		if (btnHistory != null) {
			btnHistory.setEnabled(enable);
		}
	}
}
