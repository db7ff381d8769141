/*
 * Checks the screen right after start-up, the speed and temperature unit buttons, and the alarm
 * settings dialog. restart() shows which choices survive a new activity through the static
 * Constant fields. The last test also shows that a seek bar only updates its label while it moves,
 * and stores its value when the touch is released.
 */
package com.galrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.common.Constant;
import com.dialog.AlarmSettingDialog;
import com.example.galrivo.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTest {

	@Test
	public void startShowsTheDialWithNoDataAndBothTabs() throws InterruptedException {
		start();
		MainActivity main = controller.get();
		// Window width is measured during start-up, before any packet arrives, while every reading
		// still shows a dash.
		assertTrue(MainActivity.mWindowWidth > 0);
		assertEquals(R.drawable.bg_meter_kmh, image(R.id.bg_meter));
		assertEquals(R.drawable.icon_kmh, image(R.id.btn_speed_unit));
		assertEquals(R.drawable.icon_ctemp, image(R.id.btn_temp_unit));
		assertEquals(R.drawable.bluetooth, image(R.id.btn_manager));
		assertEquals("-", text(R.id.txt_speed));
		assertEquals("-", text(R.id.txt_vol_value));
		assertEquals("-", text(R.id.txt_battery_temp));
		assertEquals("00:00:00", text(R.id.txt_run_time));
		assertEquals("0.0 Km", text(R.id.txt_distance));

		main.findViewById(R.id.radio1).performClick();
		idle();
		assertEquals("history", main.getTabHost().getCurrentTabTag());
		HistoryActivity history = (HistoryActivity) main.getLocalActivityManager().getActivity("history");
		assertEquals(0, history.lvRecord.getAdapter().getCount());

		// Closing the app ends the realtime tab's refresh thread.
		Thread refresher = ReflectionHelpers.getField(realtime, "mThreadUpdateStatus");
		// The refresh thread is read before shutdown; destroy has to end it, and join gives it up
		// to 2 s.
		controller.pause().stop().destroy();
		refresher.join(2000);
		assertFalse(refresher.isAlive());
	}

	@Test
	public void speedUnitToggleShowsMphAndComesBackAfterRestart() {
		start();
		click(R.id.btn_speed_unit);
		assertEquals(R.drawable.bg_meter_mph, image(R.id.bg_meter));
		assertEquals(R.drawable.icon_mph, image(R.id.btn_speed_unit));
		assertEquals("0.0 Miles", text(R.id.txt_distance));

		restart();
		assertTrue(Constant.IsMPH);
		assertEquals(R.drawable.bg_meter_mph, image(R.id.bg_meter));
		// A second tap returns to km/h, and that also survives a restart.
		click(R.id.btn_speed_unit);
		restart();
		assertEquals(R.drawable.bg_meter_kmh, image(R.id.bg_meter));
	}

	@Test
	public void temperatureUnitToggleShowsFahrenheitAndComesBackAfterRestart() {
		start();
		click(R.id.btn_temp_unit);
		assertEquals(R.drawable.icon_ftemp, image(R.id.btn_temp_unit));

		restart();
		assertTrue(Constant.IsFahrenheit);
		assertEquals(R.drawable.icon_ftemp, image(R.id.btn_temp_unit));
	}

	@Test
	public void alarmSettingsShowTheValuesAndAreStoredOnRelease() {
		start();
		click(R.id.btn_setting);
		AlarmSettingDialog dialog = (AlarmSettingDialog) dialog("AlarmSettingDialog");
		assertEquals("8.0 V", text(dialog.getView(), R.id.txt_bv_value));
		assertEquals("70.0 ℃", text(dialog.getView(), R.id.txt_bt_value));
		assertEquals(R.drawable.speaker, image(dialog.getView(), R.id.img_speaker));

		SeekBar voltage = (SeekBar) dialog.getView().findViewById(R.id.seekbar_bv);
		// Progress 20 showed 8.0 V and 30 shows 10.0 V, both fitting 4 + progress / 5, yet
		// Constant keeps 20 until the touch ends.
		voltage.setProgress(30);
		assertEquals("10.0 V", text(dialog.getView(), R.id.txt_bv_value));
		assertEquals(20, Constant.AlarmBatteryVol);
		// setProgress sends no touch events, so onStopTrackingTouch is called directly to store
		// the value.
		dialog.onStopTrackingTouch(voltage);
		SeekBar motor = (SeekBar) dialog.getView().findViewById(R.id.seekbar_mt);
		motor.setProgress(55);
		dialog.onStopTrackingTouch(motor);
		dialog.getView().findViewById(R.id.img_speaker).performClick();

		restart();
		assertEquals(30, Constant.AlarmBatteryVol);
		assertEquals(55, Constant.AlarmMotorTemp);
		assertEquals(70, Constant.AlarmEscTemp);
		// One tap on the speaker turned the sound alarm off.
		assertFalse(Constant.AlarmSpeaker);
		click(R.id.btn_setting);
		// Reopened after the restart, the dialog reads the stored 30 back as 10.0 V.
		assertEquals("10.0 V", text(dialog("AlarmSettingDialog").getView(), R.id.txt_bv_value));
	}
}
