package com.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galrivo.MainActivity;
import com.common.Utils;
import com.example.galrivo.R;
import com.model.ValueInfo;

/**
 * Shows a summary of the run held in MainActivity.mStateInfo: running time, distance, average and
 * maximum speed, and average and maximum battery, ESC and motor temperature. Values are read once
 * when the view is created and converted through Utils to the current units, so the dialog does
 * not update while open.
 */
public class DetailsDialog extends DialogFragment {
	private TextView txtTime;
	private TextView txtDistance;
	private TextView txtSpeedAvg;
	private TextView txtSpeedMax;
	private TextView txtBtAvg;
	private TextView txtBtMax;
	private TextView txtMtAvg;
	private TextView txtMtMax;
	private TextView txtEtAvg;
	private TextView txtEtMax;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏Dialog标题
		View rootView=inflater.inflate(R.layout.dialog_data, container);
		// Views must be bound before GetData writes into them.
		BindID(rootView);
		GetData();
		return rootView;
	}

	void BindID(View view) {
		txtTime = (TextView) view.findViewById(R.id.txt_data_time);
		txtDistance = (TextView) view.findViewById(R.id.txt_data_distance);
		txtSpeedAvg = (TextView) view.findViewById(R.id.txt_data_avg_speed);
		txtSpeedMax = (TextView) view.findViewById(R.id.txt_data_max_speed);
		txtBtAvg = (TextView) view.findViewById(R.id.txt_data_avg_bt);
		txtBtMax = (TextView) view.findViewById(R.id.txt_data_max_bt);
		txtMtAvg = (TextView) view.findViewById(R.id.txt_data_avg_mt);
		txtMtMax = (TextView) view.findViewById(R.id.txt_data_max_mt);
		txtEtAvg = (TextView) view.findViewById(R.id.txt_data_avg_et);
		txtEtMax = (TextView) view.findViewById(R.id.txt_data_max_et);
	}

	void GetData() {

		txtTime.setText(MainActivity.mStateInfo.GetRunningTime());
		// Distance is converted, divided by 1000 and kept to two decimals; e.g. 1500 shows 1.5 Km,
		// or 1500*0.6213712/1000 ≈ 0.93 Miles.
		txtDistance.setText(Utils.GetVisibleValue((Utils
				.GetMileValue(MainActivity.mStateInfo.Distance) / 1000), 2)
				+ " " + Utils.GetDistanceUnit());
		// Math.round on a double returns a long, so speeds show as whole numbers.
		txtSpeedAvg.setText(Math.round(Utils.GetSpeedValue(MainActivity.mStateInfo.GetAvgSpeed()))
				+ "  " + Utils.GetSpeedUnit());
		txtSpeedMax.setText((Math.round(Utils.GetSpeedValue(MainActivity.mStateInfo.MaxSpeed))
				+ "  " + Utils.GetSpeedUnit()));
		// One ValueInfo is reused for each temperature list; an empty list yields ValueInfo's
		// initial Max and Average.
		ValueInfo temp = Utils
				.GetMaxAndAvg(MainActivity.mStateInfo.ListBatteryTemp);
		// Max and average are taken in Celsius and converted afterward, which gives the same
		// result because the conversion is linear and increasing.
		txtBtAvg.setText((Utils.GetVisibleValue(
				Utils.GetTempValue(temp.Average), 1)
				+ " " + Utils.GetTempUnit()));
		txtBtMax.setText((Utils.GetVisibleValue(Utils.GetTempValue(temp.Max), 1)
				+ " " + Utils.GetTempUnit()));
		temp = Utils.GetMaxAndAvg(MainActivity.mStateInfo.ListEscTemp);
		txtEtAvg.setText((Utils.GetVisibleValue(
				Utils.GetTempValue((temp.Average)), 1)
				+ " " + Utils.GetTempUnit()));
		txtEtMax.setText((Utils.GetVisibleValue(Utils.GetTempValue(temp.Max), 1)
				+ " " + Utils.GetTempUnit()));
		temp = Utils.GetMaxAndAvg(MainActivity.mStateInfo.ListMotorTemp);
		txtMtAvg.setText((Utils.GetVisibleValue(
				Utils.GetTempValue((temp.Average)), 1)
				+ " " + Utils.GetTempUnit()));
		txtMtMax.setText((Utils.GetVisibleValue((Utils.GetTempValue(temp.Max)),
				1) + " " + Utils.GetTempUnit()));

	}
}
