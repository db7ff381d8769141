/*
 * Drives whole runs through the app under Robolectric: packets sent through the base test's
 * helpers feed the realtime tab, and each test checks the screen, the static
 * MainActivity.mStateInfo, the details dialog and the database. Latitude steps of 18 are stored
 * divided by 100000, so each step is 0.00018°, about 20.04 m, and two steps make the 40.07 m the
 * tests expect. Speeds are sent in hundredths, so 2000 shows as 20.
 */
package com.galrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.ListView;

import com.example.galrivo.R;
import com.model.RecordInfo;
import com.model.StateInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

public class RunTest extends AppTest {

	/** A fix that lies about 20 m north of the first for each step. */
	void fix(int step, int speed, int batteryTemp) {
		send(packet(3, speed, LON, LAT + 18 * step, batteryTemp, 40, 50, 12000));
	}

	/**
	 * Sends a fix at the starting point before the tap, because a start with no fix is refused
	 * with a toast.
	 */
	void startRun() throws InterruptedException {
		start();
		connect();
		fix(0, 0, 30);
		click(R.id.btn_start);
	}

	boolean historyEnabled() {
		return controller.get().findViewById(R.id.radio1).isEnabled();
	}

	@Test
	public void aRunIsRefusedWithoutConnectionOrFix() throws Exception {
		start();
		click(R.id.btn_start);
		assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
		assertNotNull(dialog("ManagerDialog"));
		dialog("ManagerDialog").dismiss();
		idle();

		// The first packet field is 2 here, and the start is refused for lack of a fix; fix()
		// sends 3, and that start is accepted.
		connect();
		send(packet(2, 0, LON, LAT, 30, 40, 50, 12000));
		click(R.id.btn_start);
		assertEquals("No GPS fix yet", ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivity.mStateInfo.Running);
		assertEquals(View.VISIBLE, view(R.id.btn_start).getVisibility());

		// A surface stopped before any position arrives ends its thread.
		realtime.mMySurfaceView.Start();
		Thread.sleep(200);
		realtime.mMySurfaceView.Stop();
		// join waits at most 2 s, so a thread that keeps running after Stop fails the test instead
		// of hanging it.
		Thread surface = ReflectionHelpers.getField(realtime.mMySurfaceView, "mThread");
		surface.join(2000);
		assertFalse(surface.isAlive());
	}

	@Test
	public void aRunDrawsTheTrailMovesTheIconAndLocksHistory() throws Exception {
		startRun();
		assertTrue(MainActivity.mStateInfo.Running);
		assertEquals(View.GONE, view(R.id.btn_start).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_stop).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_details).getVisibility());
		assertFalse(historyEnabled());
		StateInfo state = MainActivity.mStateInfo;
		// The trail begins once the surface has taken the first point as its centre, and the icon
		// shows on it.
		for (int i = 0; i < 500 && (state.PositionOffset == 0 || view(R.id.img_icon_now).getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(20);
			idle();
		}
		// Back from a pause, one surface thread draws: the one before it has ended.
		Thread surface = ReflectionHelpers.getField(realtime.mMySurfaceView, "mThread");
		// The thread is read before the pause and no join follows, so pause must already have
		// ended it by the time resume returns.
		controller.pause().resume();
		assertFalse(surface.isAlive());

		fix(1, 2000, 30);
		fix(2, 2000, 30);
		assertEquals(40.07, state.Distance, 0.01);
		assertEquals(3, state.ListPosition.size());
		for (int i = 0; i < 500 && state.PositionOffset < 3; i++)
			Thread.sleep(20);
		// The surface thread catches up on its own; the loop before this waits up to 10 s (500 ×
		// 20 ms) for PositionOffset to reach the list size of 3.
		assertEquals(3, state.PositionOffset);
		// The trail is centred on the first point, so the newest point, about 40 m north, must sit
		// above the middle of the surface, where y grows downward.
		assertTrue(state.PointNow.y < realtime.mMySurfaceView.getHeight() / 2);
		refresh();
		assertTrue(view(R.id.img_icon_now).getAnimation() instanceof AnimationSet);
		assertEquals("0.04 Km", text(R.id.txt_distance));
		assertEquals("20", text(R.id.txt_speed));
	}

	@Test
	public void stopOffersSaveAndAnotherTapStartsANewRun() throws Exception {
		startRun();
		click(R.id.btn_stop);
		assertFalse(MainActivity.mStateInfo.Running);
		assertEquals(View.VISIBLE, view(R.id.btn_save).getVisibility());
		assertEquals(R.drawable.start, image(R.id.btn_stop));
		assertTrue(historyEnabled());

		// The same button, now showing the start image, begins a new run, and Save is hidden with
		// INVISIBLE rather than GONE.
		click(R.id.btn_stop);
		assertTrue(MainActivity.mStateInfo.Running);
		assertEquals(View.INVISIBLE, view(R.id.btn_save).getVisibility());
		assertEquals(R.drawable.stop, image(R.id.btn_stop));
		assertFalse(historyEnabled());
	}

	@Test
	public void detailsShowTheRun() throws Exception {
		startRun();
		fix(1, 2000, 30);
		// Only fixes 1 and 2 arrive while running, so the battery average is (30 + 40) / 2 = 35.0
		// ℃, the maximum speed is 4000 → 40 km/h, and the maximum motor temperature is the 50 sent
		// in every packet.
		fix(2, 4000, 40);
		// Backdating the start by 10 s fixes the elapsed time, and the average speed follows from
		// it: 0.04007 km in 10 s is 14.4 km/h, shown as 14.
		MainActivity.mStateInfo.StartTime = new Date(System.currentTimeMillis() - 10000);
		click(R.id.btn_details);
		View details = dialog("DetailsDialog").getView();
		assertEquals("00:00:10", text(details, R.id.txt_data_time));
		assertEquals("0.04 Km", text(details, R.id.txt_data_distance));
		assertEquals("14  KM/H", text(details, R.id.txt_data_avg_speed));
		assertEquals("40  KM/H", text(details, R.id.txt_data_max_speed));
		assertEquals("35.0 ℃", text(details, R.id.txt_data_avg_bt));
		assertEquals("40.0 ℃", text(details, R.id.txt_data_max_bt));
		assertEquals("50.0 ℃", text(details, R.id.txt_data_max_mt));
	}

	/** The user taps Save, types the name and confirms; waits for the tip. */
	void save(String name) throws InterruptedException {
		// The count taken before the tap lets the loop spot the new toast, because saving finishes
		// asynchronously and may take up to 10 s of idle() calls.
		int toasts = ShadowToast.shownToastCount();
		click(R.id.btn_save);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(name);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("Run saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedRunsKeepTheirTrackAndShowInHistory() throws Exception {
		startRun();
		fix(1, 2000, 30);
		fix(2, 2000, 30);
		click(R.id.btn_stop);
		save("Lake");
		// An empty name is replaced by the time of saving, as the pattern checked below shows.
		save("");

		List<RecordInfo> records = MainActivity.mDbHelper.GetRecords();
		assertEquals(2, records.size());
		assertEquals("Lake", records.get(0).Name);
		assertEquals(40.07, records.get(0).Distance, 0.01);
		assertTrue(records.get(1).Name.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Rows are read in idx order so that each one matches its step.
		Cursor track = MainActivity.mDbHelper.getReadableDatabase().rawQuery(
				"SELECT latitude FROM position WHERE record_id = ? ORDER BY idx", new String[] { "" + records.get(0).ID });
		assertEquals(3, track.getCount());
		for (int step = 0; track.moveToNext(); step++)
			assertEquals((LAT + 18 * step) / 100000.0, track.getDouble(0), 1e-9);
		track.close();

		controller.get().findViewById(R.id.radio1).performClick();
		idle();
		ListView list = ((HistoryActivity) controller.get().getLocalActivityManager().getActivity("history")).lvRecord;
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lake", text(row, android.R.id.text1));
		assertTrue(text(row, android.R.id.text2).endsWith("0.04 Km"));
	}
}
