/*
 * Shows a snapshot of StateInfo's static packet counters and the last rejected packet. The values
 * are read only in onCreateView, so an open dialog does not change; reopening it reads them again.
 */
package com.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.common.Utils;
import com.example.galrivo.R;
import com.model.StateInfo;

/**
 * Shows the packet counters and the last bad packet in hex, taken once when the view is created.
 */
public class DebugDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A window feature must be requested before the dialog's content is set, so this call
		// comes before inflate.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏Dialog标题
		View rootView = inflater.inflate(R.layout.dialog_debug_info, container);
		((TextView) rootView.findViewById(R.id.txt_debug_total)).setText("Total: " + StateInfo.ReceiveTotal);
		((TextView) rootView.findViewById(R.id.txt_debug_vaild)).setText("Valid: " + StateInfo.ReceiveValid);
		((TextView) rootView.findViewById(R.id.txt_debug_error_count)).setText("Error bytes: " + StateInfo.ReceiveInvalidByteCount);
		((TextView) rootView.findViewById(R.id.txt_debug_error_data)).setText(Utils.byte2HexStr(StateInfo.ReceiveLastError));
		return rootView;
	}
}
