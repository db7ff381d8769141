/*
 * Lets the user set four alarm thresholds and the alarm speaker. Seek bars start from Constant's
 * alarm fields, and labels update on every progress change in the current display units. Only when
 * a drag ends is the new value written back to Constant and saved through MainActivity.mDbHelper
 * under a fixed key. The speaker icon toggles Constant.AlarmSpeaker and saves it as 1 or 0.
 */
package com.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrivo.MainActivity;
import com.common.Constant;
import com.common.Utils;
import com.example.galrivo.R;

public class AlarmSettingDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {

	SeekBar seekBarBv=null;
	SeekBar seekBarBt=null;
	SeekBar seekBarMt=null;
	SeekBar seekBarEt=null;
	TextView txtBv=null;
	TextView txtBt=null;
	TextView txtMt=null;
	TextView txtEt=null;
	ImageView btnSpeaker;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏Dialog标题
		View rootView=inflater.inflate(R.layout.dialog_setting, container);
		// Binding first attaches the listeners, so the setProgress calls in init fire
		// onProgressChanged and fill the value labels.
		BindID(rootView);
		init();
		return rootView;
	}

	private void BindID(View rootView)
	{
		seekBarBv=(SeekBar) rootView.findViewById(R.id.seekbar_bv);
		seekBarBv.setOnSeekBarChangeListener(this);
		seekBarBt=(SeekBar) rootView.findViewById(R.id.seekbar_bt);
		seekBarBt.setOnSeekBarChangeListener(this);
		seekBarMt=(SeekBar) rootView.findViewById(R.id.seekbar_mt);
		seekBarMt.setOnSeekBarChangeListener(this);
		seekBarEt=(SeekBar) rootView.findViewById(R.id.seekbar_et);
		seekBarEt.setOnSeekBarChangeListener(this);
		
		txtBv=(TextView) rootView.findViewById(R.id.txt_bv_value);
		txtBt=(TextView) rootView.findViewById(R.id.txt_bt_value);
		txtMt=(TextView) rootView.findViewById(R.id.txt_mt_value);
		txtEt=(TextView) rootView.findViewById(R.id.txt_et_value);
		btnSpeaker=(ImageView) rootView.findViewById(R.id.img_speaker);
		btnSpeaker.setOnClickListener(this);
	}
	
	private void init()
	{
		seekBarBv.setProgress(Constant.AlarmBatteryVol);
		seekBarBt.setProgress(Constant.AlarmBatteryTemp);
		seekBarMt.setProgress(Constant.AlarmMotorTemp);
		seekBarEt.setProgress(Constant.AlarmEscTemp);
		btnSpeaker.setImageResource(Constant.AlarmSpeaker?R.drawable.speaker:R.drawable.mute);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is ignored, so programmatic changes from init also refresh the labels.
		switch(seekBar.getId())
		{
		case R.id.seekbar_bv:
			// Progress maps to volts as progress/5+4; e.g. the default 20 shows 8.0 V.
			txtBv.setText((progress/5.0f+4.0f)+" V");
			break;
		case R.id.seekbar_bt:
			// Progress is a Celsius value converted for display; e.g. 70 shows 158.0 ℉ when
			// Fahrenheit is on, but the stored threshold stays 70.
			txtBt.setText(Utils.GetVisibleValue(Utils.GetTempValue(progress),1)+" "+Utils.GetTempUnit());
			break;
		case R.id.seekbar_mt:
			txtMt.setText(Utils.GetVisibleValue((Utils.GetTempValue(progress)),1)+" "+ Utils.GetTempUnit());
			break;
		case R.id.seekbar_et:
			txtEt.setText(Utils.GetVisibleValue((Utils.GetTempValue(progress)),1)+" "+ Utils.GetTempUnit());
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {	
		// Saving only on release writes one record per drag instead of one per step; the raw
		// progress is stored, not the displayed volts or converted temperature.
		switch(seekBar.getId())
		{
		case R.id.seekbar_bv:
			Constant.AlarmBatteryVol=seekBar.getProgress();
			MainActivity.mDbHelper.SetAlarmInfo("BatteryVol",Constant.AlarmBatteryVol);
			break;
		case R.id.seekbar_bt:
			Constant.AlarmBatteryTemp=seekBar.getProgress();
			MainActivity.mDbHelper.SetAlarmInfo("BatteryTemp",Constant.AlarmBatteryTemp);
			break;
		case R.id.seekbar_mt:
			Constant.AlarmMotorTemp=seekBar.getProgress();
			MainActivity.mDbHelper.SetAlarmInfo("MotorTemp",Constant.AlarmMotorTemp);
			break;
		case R.id.seekbar_et:
			Constant.AlarmEscTemp=seekBar.getProgress();
			MainActivity.mDbHelper.SetAlarmInfo("EscTemp",Constant.AlarmEscTemp);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The flag flips first, so the icon and the stored value both show the new state.
		Constant.AlarmSpeaker=!Constant.AlarmSpeaker;
		btnSpeaker.setImageResource(Constant.AlarmSpeaker?R.drawable.speaker:R.drawable.mute);
		MainActivity.mDbHelper.SetAlarmInfo("Speaker",Constant.AlarmSpeaker?1:0);
	}
}
