/*
 * An Android screen that shows a live dashboard of speed, battery and motor temperatures, voltage,
 * run time and distance, and moves a position icon over a map surface. It reads shared state from
 * static fields on MainActivity, mainly mStateInfo, mConnecting and mDbHelper. Two background
 * threads post message codes to one Handler, which makes every view change on the main thread. One
 * thread posts UPDATE_STATE about once a second for the whole screen lifetime. The other posts
 * CHANGE_POSITION while a run is active. The start, stop and save buttons drive a run, and save
 * writes a summary record to the database on a worker thread.
 */
package com.galrivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.Utils;
import com.dialog.AlarmSettingDialog;
import com.dialog.DebugDialog;
import com.dialog.DetailsDialog;
import com.dialog.ManagerDialog;
import com.example.galrivo.R;
import com.model.RecordInfo;
import com.model.ValueInfo;
import com.braberia.MySurfaceView;

import java.util.Date;

public class RealTimeActivity extends Activity implements OnClickListener {
	//*****define***********//
	private static final String TAG = "RealTimeActivity";
	/**
	 * Message codes for the handler's msg.what. Each CHANGE_* code falls through into its INIT_*
	 * case, so a change flips the flag and then redraws and saves it the same way as the first
	 * load.
	 */
	private final int INIT_STATE = 0;
	private final int CHANGE_SPEED_UNIT = 1;
	private final int CHANGE_TEMP_UNIT = 2;
	private final int UPDATE_STATE = 3;
	private final int INIT_SPEED_UNIT = 4;
	private final int INIT_TEMP_UNIT = 5;
	private final int SHOW_MESSAGE = 6;
	private final int CHANGE_POSITION = 7;
	private final int SHOW_ProgressDialog = 8;
	private final int DISMISS_ProgressDialog = 9;
	private final int GPS_STATE = 10;
	//*****private*videable*********//			
	Boolean mStartingBoolean = false;
	/**
	 * Needle angle in degrees after the last animation, used as the start angle of the next
	 * rotation so the needle sweeps from where it stopped.
	 */
	private long begin = 0;
	
	/**
	 * Cleared on the first focus gain so the surface is sized only once from onWindowFocusChanged.
	 */
	boolean First = true;
	/**
	 * Heading of the position icon after its last rotation, used as the next rotation's start
	 * angle.
	 */
	long mLastAngle = 0;
	
		
	//*****public******videable*********//
	public static boolean GpsNow = false;
	/**
	 * When false, UPDATE_STATE shows dashes for temperatures and voltage even while connected; run
	 * time, distance and speed still update.
	 */
	public static boolean StateNow = false;
	//*****Context**********//
	Context mContext;
	//*****Thread****//
	Thread mThreadUpdateStatus;
	//*****gui********//
	ProgressDialog mProgressDialog;
	ImageView imgIconNow;
	ImageView imgNeedle;
	ImageView bgMeter;
	MySurfaceView mMySurfaceView;
	ImageView btnDetails;
	ImageView btnSetting;
	/**
	 * Static so the static SetManagerIcon can reach it; that method checks for null because it may
	 * be called before BindID has run.
	 */
	public static ImageView btnManager;
	ImageView btnSpeedUnit, btnTempUnit;
	private TextView txtSpeed, txtRunTime, txtDistance;	
	private TextView txtTempB, txtTempE, txtTempM;
	private TextView txtVol;
	ImageView btnStop, btnStart, btnSave;
	public static ImageView btnDebug;
	//*********SoundPool*************//
    private SoundPool mSoundPool;
	//*****Handler********//
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The handler is built with no Looper argument during construction on the main thread, so
		// every case here runs on the UI thread and may touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_MESSAGE:
				// arg1 carries a string resource id, so this uses the resource-id overload of
				// makeText.
				Toast.makeText(mContext, msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			// There is no break: after flipping the unit, control falls into INIT_SPEED_UNIT to
			// swap the dial face and icon and store the choice.
			case CHANGE_SPEED_UNIT:
				Constant.IsMPH = !Constant.IsMPH;
			case INIT_SPEED_UNIT:
				if (Constant.IsMPH) {
					bgMeter.setImageResource(R.drawable.bg_meter_mph);
					btnSpeedUnit.setImageResource(R.drawable.icon_mph);
				} else {
					bgMeter.setImageResource(R.drawable.bg_meter_kmh);
					btnSpeedUnit.setImageResource(R.drawable.icon_kmh);
				}
				// Stores the unit as 1 or 0 under "UnitMph" on both the initial load and every
				// change.
				MainActivity.mDbHelper.SetAlarmInfo("UnitMph", Constant.IsMPH ? 1 : 0);
				break;

			case CHANGE_TEMP_UNIT:
				Constant.IsFahrenheit = !Constant.IsFahrenheit;
			case INIT_TEMP_UNIT:
				if (Constant.IsFahrenheit) {
					btnTempUnit.setImageResource(R.drawable.icon_ftemp);
				} else {
					btnTempUnit.setImageResource(R.drawable.icon_ctemp);
				}
				MainActivity.mDbHelper.SetAlarmInfo("UnitFahrenheit", Constant.IsFahrenheit ? 1 : 0);
				break;

			// The first known point only records the position and shows the icon. Each later point
			// animates from mLastPoint, which IconAnimation needs to be non-null.
			case CHANGE_POSITION:
				if (MainActivity.mStateInfo.PointNow != null) {
					if (mLastPoint == null) {
						mLastPoint = MainActivity.mStateInfo.PointNow;						
						imgIconNow.setVisibility(View.VISIBLE);
					} else {
						IconAnimation(MainActivity.mStateInfo.PointNow);
					}
				}
				break;
			case UPDATE_STATE:
				if (MainActivity.mConnecting)
				{
					boolean beep = false;
					if(StateNow)
					{
						// Voltage alarm threshold. The cast makes the division float, so an
						// AlarmBatteryVol of 33 gives 33 / 5 + 4 = 10.6 V. A reading at or below
						// that turns the value red.
						float val = (float)Constant.AlarmBatteryVol / 5 +4;
						if (val >= MainActivity.mStateInfo.BatteryVol) {
							txtVol.setTextColor(Color.RED);
							beep = true; 
						} else
							txtVol.setTextColor(Color.WHITE);

						// The temperature alarms fire when the reading is at or above the
						// threshold. Each alarm sets beep independently, so one sound covers any
						// number of alarms.
						if (Constant.AlarmBatteryTemp <= MainActivity.mStateInfo.BatteryTemp) {
							txtTempB.setTextColor(Color.RED);
							beep = true;
						} else
							txtTempB.setTextColor(Color.WHITE);

						if (Constant.AlarmEscTemp <= MainActivity.mStateInfo.EscTemp) {
							txtTempE.setTextColor(Color.RED);
							beep = true;
						} else
							txtTempE.setTextColor(Color.WHITE);

						if (Constant.AlarmMotorTemp <= MainActivity.mStateInfo.MotorTemp) {
							txtTempM.setTextColor(Color.RED);
							beep = true;
						} else
							txtTempM.setTextColor(Color.WHITE);
						// The alarm sounds only while a run is active and the speaker option is
						// on. It plays once at full volume on both channels, with no loop and
						// normal rate.
						if(Constant.AlarmSpeaker && beep && MainActivity.mStateInfo.Running)
			    		{
			    		    mSoundPool.play(1, 1, 1, 0, 0, 1);
			    		}
					
						// A temperature below -30 is shown as "-", the same as having no reading.
						if(MainActivity.mStateInfo.BatteryTemp < -30)
							txtTempB.setText("-");
						else
							txtTempB.setText((int) Utils.GetVisibleValue(Utils.GetTempValue(MainActivity.mStateInfo.BatteryTemp), 0) + " " + Utils.GetTempUnit());
						if(MainActivity.mStateInfo.EscTemp < -30)
							txtTempE.setText("-");
						else
							txtTempE.setText((int) Utils.GetVisibleValue(Utils.GetTempValue(MainActivity.mStateInfo.EscTemp), 0) + " " + Utils.GetTempUnit());
						if(MainActivity.mStateInfo.MotorTemp < -30)
							txtTempM.setText("-");
						else
							txtTempM.setText((int) Utils.GetVisibleValue(Utils.GetTempValue(MainActivity.mStateInfo.MotorTemp), 0) + " " + Utils.GetTempUnit());
					
						// The voltage is shown with one decimal.
						txtVol.setText(Utils.GetVisibleValue(MainActivity.mStateInfo.BatteryVol, 1) + " V");
					}
					else
					{
						txtTempB.setText("-");
						txtTempE.setText("-");
						txtTempM.setText("-");
						
						txtVol.setText("-");
					}
												
					txtRunTime.setText(MainActivity.mStateInfo.GetRunningTime());
					// The converted distance is divided by 1000 before formatting to two decimals;
					// a GetMileValue of 2500 becomes 2.5.
					txtDistance.setText(Utils.GetVisibleValue(Utils.GetMileValue(MainActivity.mStateInfo.Distance)/1000.0F, 2) + " " + Utils.GetDistanceUnit());
					
					
					txtSpeed.setText((int) Utils.GetSpeedValue(MainActivity.mStateInfo.Speed) + "");					
					// The needle uses the raw Speed, not the unit-converted value shown in
					// txtSpeed, so the angle does not depend on the chosen unit.
					RealTimeActivity.this.startAnimation(MainActivity.mStateInfo.Speed);
				}
				else
				{
					// When disconnected, the alarm colours are reset, the live readings become
					// dashes and the needle returns to 0, but run time and distance are still
					// shown.
					txtVol.setTextColor(Color.WHITE);
					txtTempB.setTextColor(Color.WHITE);
					txtTempE.setTextColor(Color.WHITE);
					txtTempM.setTextColor(Color.WHITE);
					txtRunTime.setText(MainActivity.mStateInfo.GetRunningTime());
					
					txtTempB.setText("-");
					txtTempE.setText("-");
					txtTempM.setText("-");
					txtDistance.setText(Utils.GetVisibleValue(Utils.GetMileValue(MainActivity.mStateInfo.Distance)/1000.0F, 2) + " " + Utils.GetDistanceUnit());
					txtVol.setText("-");
					
					txtSpeed.setText("-");
					RealTimeActivity.this.startAnimation(0);
				}
				break;
			case SHOW_ProgressDialog:				
				// arg1 is a string resource id, and the same dialog instance is reused for every
				// show.
				mProgressDialog.setMessage(mContext.getText(msg.arg1));
				mProgressDialog.show();
				break;
			case DISMISS_ProgressDialog:
				mProgressDialog.cancel();
				break;
			case GPS_STATE:
				// msg.obj must be a Boolean. Unboxing a null obj throws a NullPointerException.
				// GpsNow changes only when the button exists.
				if(btnDebug != null)
				{
					if((Boolean)msg.obj)
					{
						GpsNow = true;						
						btnDebug.setImageResource(R.drawable.gps);
					}
					else
					{
						GpsNow = false;
						btnDebug.setImageResource(R.drawable.gps_no);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	//*********Facility*******************//

	protected void InitIconPosition(Point now) {
		// Half the icon height is used as the offset so the icon's centre, not its corner, lands
		// on the point. A zero-length translation with fill-after places it at once.
		int h = imgIconNow.getHeight() / 2;		
		AnimationSet animationSet = new AnimationSet(true);
		// 以屏幕左上角为原点（0,0），平移时x轴正方向朝右，y轴正方向朝下，上一个点就是平移动画的起始位置的点，下一个点移动动画的结束位置的点
		TranslateAnimation translateAnimation = new TranslateAnimation(
				0, now.x - h, 0, now.y - h);
		translateAnimation.setDuration(0);
		// 执行组合动画
		animationSet.addAnimation(translateAnimation);
		// 动画执行完后是否停留在执行完的状态
		animationSet.setFillAfter(true);
		// 开始执行动画
		imgIconNow.startAnimation(animationSet);
		mLastPoint = now;
	}
	/**
	 * Null until the first CHANGE_POSITION with a known point; after that it is always the icon's
	 * current target.
	 */
	Point mLastPoint;
	
	/**
	 * Returns early when the point is unchanged, so the icon keeps its heading instead of being
	 * rotated again.
	 */
	protected void IconAnimation(Point now) {
		if(mLastPoint.x == now.x && mLastPoint.y == now.y)
			return ;
		int h = imgIconNow.getHeight() / 2;
		// The translation is measured from the surface centre, so the point coordinates are
		// shifted by half the surface size.
		int o_x = mMySurfaceView.getWidth() / 2;
		int o_y = mMySurfaceView.getHeight() / 2;
		AnimationSet animationSet = new AnimationSet(true);				
		//旋转动画
		// 起始角度,结束角度,旋转方向模式(相对自身中心),旋转中心点x坐标,旋转方向模式(相对自身中心),旋转中心点y坐标
		int angle = Utils.GetAngle(mLastPoint, now);
		// Turns from the previous heading to the bearing between the two points, about the icon's
		// own centre (0.5, 0.5).
		RotateAnimation rotateAnimation = new RotateAnimation(mLastAngle,
				angle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(100);
		// 以屏幕左上角为原点（0,0），平移时x轴正方向朝右，y轴正方向朝下，上一个点就是平移动画的起始位置的点，下一个点移动动画的结束位置的点
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mLastPoint.x - o_x, now.x - o_x, 
				mLastPoint.y - o_y, now.y - o_y );
		// 899 ms is shorter than the 999 ms posting interval, so each move finishes before the
		// next CHANGE_POSITION arrives.
		translateAnimation.setDuration(899);
		// 执行组合动画
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(translateAnimation);
		// 动画执行完后是否停留在执行完的状态
		animationSet.setFillAfter(true);
		// 开始执行动画
		imgIconNow.startAnimation(animationSet);
		mLastAngle = angle;
		mLastPoint = now;
	}
	
	/**
	 * Rotates the needle from the previous angle to the angle for this speed over 1000 ms. The
	 * pivot is the view's bottom-right corner (1f, 1f), and fill-after holds the final angle.
	 */
	protected void startAnimation(double speed) {
		AnimationSet as = new AnimationSet(true);
		int duShu = getDuShu(speed);
		// 旋转动画
		// 起始角度,结束角度,旋转方向模式(相对自身中心),旋转中心点x坐标,旋转方向模式(相对自身中心),旋转中心点y坐标
		RotateAnimation ra = new RotateAnimation(begin, duShu,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				1f);
		ra.setDuration(1000);
		// 执行组合动画
		as.addAnimation(ra);
		// 动画执行完后是否停留在执行完的状态
		as.setFillAfter(true);
		// 开始执行动画
		imgNeedle.startAnimation(as);
		begin = duShu;
	}

	/**
	 * Maps speed to needle degrees in two straight pieces. From 0 to 120 it is 0.75 degrees per
	 * unit, so 120 gives 90. From 120 to 240 it is 90 plus 0.73 per unit, so 160 gives 90 + 29.2 =
	 * 119.2, cut to 119, and 240 gives 177.6. Higher speeds stay at 177.6.
	 */
	public int getDuShu(double v) {
		double duShu = 0;
		if (v >= 0 && v <= 120) {
			duShu = v * 0.75;
		} else if (v > 120 && v <= 240) {
			duShu = (v - 120) * 0.73 + 90;
		} else {
			duShu = 177.6;
		}
		return (int) duShu;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.i(TAG, "onCreate called.");
		setContentView(R.layout.activity_realtime);
		BindID();
		btnDetails.setVisibility(View.INVISIBLE);
		btnStop.setVisibility(View.INVISIBLE);
		btnSave.setVisibility(View.INVISIBLE);
		handler.sendEmptyMessage(INIT_SPEED_UNIT);
		handler.sendEmptyMessage(INIT_TEMP_UNIT);
		handler.sendEmptyMessage(UPDATE_STATE);
		/** for System Sounds */
		mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
	    mSoundPool.load(this, R.raw.alarm, 1);
	    mProgressDialog = new ProgressDialog(this);
	    // Touching outside the dialog cannot dismiss it; only DISMISS_ProgressDialog closes it.
	    mProgressDialog.setCanceledOnTouchOutside(false);		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.w(TAG, "onWindowFocusChanged called.");
		// View sizes are zero before layout. The first focus gain is the first point where the
		// surface has its real height and width.
		if (hasFocus && First) {
			First = false;
			this.mMySurfaceView.Init(mMySurfaceView.getHeight(), mMySurfaceView.getWidth());
			Log.w(TAG,"mMySurfaceView size:" + mMySurfaceView.getHeight() + "-" + mMySurfaceView.getWidth());
		}
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		Log.w(TAG, "onStart called.");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.w(TAG, "onRestart called.");
	}

	@Override
	protected void onResume() {		
		super.onResume();
		SetManagerIcon();
		SetGpsState(GpsNow);
		if(mThreadUpdateStatus == null)
			StartUpdateStatus();
		else
			if(!mThreadUpdateStatus.isAlive())
				StartUpdateStatus();
		if(MainActivity.mConnecting)
		{
			// While connected, a surface for an active run is restarted, and a surface that is
			// still running is stopped before Start is called again.
			if(mMySurfaceView != null && mRunSpeeding)
			{
				if(mMySurfaceView.mRunning)
					mMySurfaceView.Stop();
				mMySurfaceView.Start();
			}
		}
		Log.w(TAG, "onResume called.");
	}

	@Override
	protected void onPause() {		
		super.onPause();
		Log.e(TAG, "onPause called.");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.w(TAG, "onStop called.");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mThreadUpdateStatus != null)
			mThreadUpdateStatus.interrupt();
		StopRunSpeed();
		mSoundPool.release();
		Log.w(TAG, "onDestory called.");
	}

	/**
	 * Must run after setContentView, because findViewById looks up ids in the layout set there. It
	 * also fills the static btnManager and btnDebug.
	 */
	private void BindID()
	{
		btnDetails = (ImageView) findViewById(R.id.btn_details);
		btnDetails.setOnClickListener(this);
		btnSave = (ImageView) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		btnStart = (ImageView) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(this);
		btnStop = (ImageView) findViewById(R.id.btn_stop);
		btnStop.setOnClickListener(this);
		mMySurfaceView = (MySurfaceView) findViewById(R.id.MainSurface);
		imgNeedle = (ImageView) findViewById(R.id.iv_needle);
		txtSpeed = (TextView) findViewById(R.id.txt_speed);
		btnSetting = (ImageView) findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(this);
		bgMeter = (ImageView) findViewById(R.id.bg_meter);
		txtTempB = (TextView)findViewById(R.id.txt_battery_temp);
		txtTempE = (TextView)findViewById(R.id.txt_esc_temp);
		txtTempM = (TextView)findViewById(R.id.txt_motor_temp);
		btnSpeedUnit = (ImageView) findViewById(R.id.btn_speed_unit);
		btnSpeedUnit.setOnClickListener(this);
		btnTempUnit = (ImageView) findViewById(R.id.btn_temp_unit);
		btnTempUnit.setOnClickListener(this);
		imgIconNow = (ImageView) findViewById(R.id.img_icon_now);
		// The position icon's image comes from Constant.ThemeIcon rather than the layout.
		imgIconNow.setImageResource(Constant.ThemeIcon);		
		txtRunTime = (TextView)findViewById(R.id.txt_run_time);
		txtDistance = (TextView)findViewById(R.id.txt_distance);
		txtVol = (TextView)findViewById(R.id.txt_vol_value);
		btnManager = (ImageView)findViewById(R.id.btn_manager);
		btnManager.setOnClickListener(this);
		btnDebug = (ImageView)findViewById(R.id.btn_debug);
		btnDebug.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The stop button toggles. During a run it ends the run, shows save and turns into a start
		// icon. Otherwise it starts a new run with the same checks as btn_start.
		case R.id.btn_stop:
			if (mStartingBoolean) {
				btnSave.setVisibility(View.VISIBLE);
				btnStop.setImageResource(R.drawable.start);	
				MainActivity.mStateInfo.Stop();
				mMySurfaceView.Stop();
				mStartingBoolean = false;
				MainActivity.SetHistoryEnable(true);
				StopRunSpeed();
			} else {
				// With no connection it shows a tip and opens the device-manager flow by calling
				// onClick with btnManager.
				if(!MainActivity.mConnecting)
				{
					this.ShowTip(R.string.connect_none);
					this.onClick(btnManager);
					break;
				}
				// A run cannot start without a current GPS position.
				if (MainActivity.mStateInfo.NowPosition == null) {
					this.ShowTip(R.string.gps_no_data);
					break;
				}
				// The surface is re-initialised with its current size before every new run.
				mMySurfaceView
						.Init(mMySurfaceView.getHeight(), mMySurfaceView.getWidth());									
				btnSave.setVisibility(View.INVISIBLE);
				btnStop.setImageResource(R.drawable.stop);
				mMySurfaceView.Start();
				MainActivity.mStateInfo.Start();
				mStartingBoolean = true;			
				MainActivity.SetHistoryEnable(false);
				StartRunSpeed();
			}
			break;
		case R.id.btn_speed_unit:
			// The two messages are queued in order, so the unit flip is handled before the redraw
			// that uses it.
			handler.sendEmptyMessage(CHANGE_SPEED_UNIT);
			handler.sendEmptyMessage(UPDATE_STATE);
			break;
		case R.id.btn_temp_unit:
			handler.sendEmptyMessage(CHANGE_TEMP_UNIT);
			handler.sendEmptyMessage(UPDATE_STATE);
			break;
		case R.id.btn_setting:
			AlarmSettingDialog mAlarmSettingDialog = new AlarmSettingDialog();
			mAlarmSettingDialog.show(getFragmentManager(), "AlarmSettingDialog");
			break;
		case R.id.btn_manager:
			// During a run the device cannot change while connected. If the link has dropped, it
			// reconnects to the address stored in MainActivity.mDeviceAddress.
			if(mStartingBoolean)
			{
				if(MainActivity.mConnecting)
				{
					this.ShowTip(R.string.connect_no_change);				
				}
				else
				{
					if (MainActivity.mBluetoothLeService != null) 
					{
						MainActivity.mBluetoothLeService.disconnect();
						MainActivity.mBluetoothLeService.close();				
						if(!MainActivity.mBluetoothLeService.connect(MainActivity.mDeviceAddress)){
							this.ShowTip(R.string.connect_faild);
						}			
					}				
				}
			}
			else
			{
				//*****check if BluetoothLE supported*****//
				if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
					this.ShowTip(R.string.ble_not_supported);
					break;
				}
				
				 // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
		        // BluetoothAdapter through BluetoothManager.
		        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		        final BluetoothAdapter mBluetoothAdapter  = bluetoothManager.getAdapter();
				
				//*****check if Bluetooth supported*****//
				if (mBluetoothAdapter == null) {
					this.ShowTip(R.string.error_bluetooth_not_supported);
					break;
				}
				
				// enable() returns true when turning the adapter on has begun, so the adapter may
				// still be starting when the dialog opens.
				boolean BluetoothOpen = true;
								
				//*****check if Bluetooth Enable*****//
				if (!mBluetoothAdapter.isEnabled())		
					BluetoothOpen = mBluetoothAdapter.enable();
				
				//*****OpenBluetooth*****//
				if(BluetoothOpen)
				{
					ManagerDialog mManagerDialog = new ManagerDialog();
					
					mManagerDialog.setOnManagerSelectedListener(new ManagerDialog.OnManagerSelectedListener() {
						
						@Override
						public void onManagerSelected(final BluetoothDevice device) {
							// The disconnect, close and connect calls run on a new thread. ShowTip
							// posts to the handler, so the failure toast still appears on the main
							// thread.
							Thread t=new Thread(new Runnable(){
			                    @Override
			                    public void run(){
									if (MainActivity.mBluetoothLeService != null) 
									{
										MainActivity.mBluetoothLeService.disconnect();
										MainActivity.mBluetoothLeService.close();				
										if(!MainActivity.mBluetoothLeService.connect(device.getAddress())){
											RealTimeActivity.this.ShowTip(R.string.connect_faild);
										}			
									}
			                    }
							});
							t.start();
						}
					});
					mManagerDialog.show(getFragmentManager(), "ManagerDialog");
				}
				else
				{
					ShowTip(R.string.bluetooth_not_open);
				}							
			}		
			break;
		case R.id.btn_details:
			DetailsDialog mDetailsDialog = new DetailsDialog();
			mDetailsDialog.show(getFragmentManager(),"DetailsDialog");
			break;
		case R.id.btn_debug:
			DebugDialog mDebugDialog = new DebugDialog();
			mDebugDialog.show(getFragmentManager(), "DebugDialog");
			break;
		// Same checks as the stop button's start path. It also shows details and stop, and removes
		// start from the layout with GONE.
		case R.id.btn_start:
			if(!MainActivity.mConnecting)
			{
				this.ShowTip(R.string.connect_none);
				this.onClick(btnManager);
				break;
			}
			if (MainActivity.mStateInfo.NowPosition == null) {
				this.ShowTip(R.string.gps_no_data);
				break;
			}
			mMySurfaceView
				.Init(mMySurfaceView.getHeight(), mMySurfaceView.getWidth());		
			btnDetails.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.VISIBLE);
			btnStart.setVisibility(View.GONE);		
			mStartingBoolean = true;			
			MainActivity.SetHistoryEnable(false);
			mMySurfaceView.Start();
			MainActivity.mStateInfo.Start();
			StartRunSpeed();
			break;
		case R.id.btn_save:
			// The EditText is captured by the OK listener, which reads the run name from it when
			// saving.
			final EditText inputName = new EditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getText(R.string.save_title)).setIcon(
					android.R.drawable.ic_dialog_info).setView(inputName)
					.setNegativeButton(mContext.getText(R.string.cancel), null);
			builder.setPositiveButton(mContext.getText(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Thread t=new Thread(new Runnable(){
			                    @Override
			                    public void run(){
			                    	RecordInfo mRecordInfo = new RecordInfo(0);
									
									mRecordInfo.CreateTime = new Date();//Date类型								
									String name = inputName.getText().toString();
									// An empty name is replaced by the record's creation time
									// formatted with Constant.TimeFormat.
									if(name.isEmpty())
										name = Constant.TimeFormat.format(mRecordInfo.CreateTime);
									mRecordInfo.Name = name;
									mRecordInfo.RunTime = MainActivity.mStateInfo.GetRunningTime();
									mRecordInfo.Distance = MainActivity.mStateInfo.Distance;							
									mRecordInfo.SpeedAvg = MainActivity.mStateInfo.GetAvgSpeed();
									mRecordInfo.speedMax = MainActivity.mStateInfo.MaxSpeed;	
									
									// Each temperature list is reduced to its maximum and average;
									// t is reused for all three lists.
									ValueInfo t = Utils.GetMaxAndAvg(MainActivity.mStateInfo.ListBatteryTemp);
									
									mRecordInfo.BatteryTempAvg = t.Average;
									mRecordInfo.BatteryTempMax = t.Max;
									
									t = Utils.GetMaxAndAvg(MainActivity.mStateInfo.ListEscTemp);									
									mRecordInfo.EscTempAvg = t.Average;
									mRecordInfo.EscTempMax = t.Max;
									
									t = Utils.GetMaxAndAvg(MainActivity.mStateInfo.ListMotorTemp);
									mRecordInfo.MotorTempAvg = t.Average;
									mRecordInfo.MotorTempMax = t.Max;
									
									// The voltage fields of the record are set to 0.
									mRecordInfo.VolAvg = 0;
									mRecordInfo.VolMax = 0;
									mRecordInfo.VolMin = 0;
									mRecordInfo.ListPosition = MainActivity.mStateInfo.ListPosition;
									if(MainActivity.mDbHelper.AddRecord(mRecordInfo))					
										ShowTip(R.string.save_success);
									else
										ShowTip(R.string.save_failed);
									
									// Posted whether the insert succeeded or not, so the progress
									// dialog always closes after the save thread finishes.
									handler.sendEmptyMessage(DISMISS_ProgressDialog);
			                    }
							});
							// The progress dialog is queued before the save thread starts, so its
							// dismiss always comes after it.
							ShowProgressDialog(R.string.save_ing);																					
							t.start();		
						}
					});
			builder.show().setCanceledOnTouchOutside(false);
			break;
		default:
			break;
		}
	}
	
	//*update status thread*//
	private void StartUpdateStatus()
	{
		// Requests a status redraw about once a second until an interrupt, which onDestroy sends,
		// ends the loop.
		mThreadUpdateStatus=new Thread(new Runnable(){
			@Override
			public void run(){
				while (true) {
					handler.sendEmptyMessage(UPDATE_STATE);
					try {
						// An interrupt that arrives between sleeps leaves the interrupted flag
						// set, so the next sleep throws at once and the loop still ends.
						Thread.sleep(999);
					} catch (InterruptedException e) {
						return;
					}
				}
			}});
		mThreadUpdateStatus.start();
	}
	
	/**
	 * Polled by every position thread. Clearing it ends each loop after its current sleep, within
	 * about one second. Each StartRunSpeed call starts a new thread on this shared flag.
	 */
	boolean mRunSpeeding = false;
	private void StartRunSpeed()
	{
		mRunSpeeding = true;
		Thread t = new Thread(new Runnable(){

			@Override
			public void run() {
				while (mRunSpeeding) 
				{
					handler.sendEmptyMessage(CHANGE_POSITION);
					try {
						Thread.sleep(999);
					} catch (InterruptedException e) {
						// An interrupt does not end this loop; only clearing mRunSpeeding does.
						e.printStackTrace();
					}
				}			
			}
			
		});
		t.start();
	}
	
	private void StopRunSpeed()
	{
		mRunSpeeding = false;
	}
	
	
	

	/**
	 * Posts a toast request with a string resource id, so it can be called from any thread.
	 */
	private void ShowTip(int id){
		Message msg = new Message();
		msg.what = SHOW_MESSAGE;
		msg.arg1 = id;
		handler.sendMessage(msg);
	}
	/**
	 * Posts through the handler like ShowTip, so a background caller never touches the dialog
	 * directly.
	 */
	private void ShowProgressDialog(int id){
		Message msg = new Message();
		msg.what = SHOW_ProgressDialog;
		msg.arg1 = id;
		handler.sendMessage(msg);
	}
	
	/**
	 * Same effect as the GPS_STATE message but applied directly. It changes a view, so it must be
	 * called on the main thread. GpsNow changes only if btnDebug has been bound.
	 */
	public static void SetGpsState(boolean on)
	{
		if(btnDebug != null)
		{
			if(on)
			{
				GpsNow = true;						
				btnDebug.setImageResource(R.drawable.gps);
			}
			else
			{
				GpsNow = false;
				btnDebug.setImageResource(R.drawable.gps_no);
			}	
		}
	}
	
	/**
	 * Shows the connected or idle Bluetooth icon. When disconnected it also marks GPS as off,
	 * since the GPS indicator is cleared together with the link.
	 */
	public static void SetManagerIcon()
	{
		if(btnManager != null)
		{
			if(MainActivity.mConnecting)
			{
				btnManager.setImageResource(R.drawable.bluetooth_active);
			}			
			else
			{
				btnManager.setImageResource(R.drawable.bluetooth);
				if(btnDebug != null)
				{
					GpsNow = false;
					btnDebug.setImageResource(R.drawable.gps_no);
				}
			}					
		}
	}
}
