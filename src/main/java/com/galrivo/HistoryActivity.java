/*
 * Lists the saved runs as two-line rows: the name, and under it the start time, run time and
 * distance. The list is rebuilt from the database in every onResume, so a run saved while another
 * tab was showing appears when this tab comes back.
 */
package com.galrivo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.common.Constant;
import com.common.Utils;
import com.example.galrivo.R;
import com.model.RecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The history tab: the saved runs, read again each time the tab is shown.
 */
public class HistoryActivity extends Activity {
	ListView lvRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		lvRecord = (ListView) findViewById(R.id.lv_record);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (RecordInfo record : MainActivity.mDbHelper.GetRecords()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", record.Name);
			// The distance goes through Utils.GetMileValue, is divided by 1000 and is shown to two
			// places, followed by Utils.GetDistanceUnit().
			item.put("info", Constant.TimeFormat.format(record.CreateTime) + "  " + record.RunTime + "  "
					+ Utils.GetVisibleValue(Utils.GetMileValue(record.Distance) / 1000.0F, 2) + " " + Utils.GetDistanceUnit());
			data.add(item);
		}
		// The keys "name" and "info" map onto text1 and text2 of the platform's two-line list
		// item.
		lvRecord.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
