/*
 * Keeps the app's settings and saved runs in a local SQLite database. A setting is one integer row
 * per name: SetAlarmInfo writes it and GetAlarmInfo reads it, falling back to a default the caller
 * supplies. A run is one record row plus one position row per track point, and AddRecord writes
 * them together in a single transaction. GetRecords reads back only the summary columns, so the
 * records it returns carry no track and no sensor statistics. SQLiteOpenHelper opens the database
 * on each call and runs onCreate only when the database file does not exist yet.
 */
package com.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.model.RecordInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's database: the settings by name (units, alarm thresholds, speaker), and the saved runs
 * with their tracks.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";

	public DBHelper(Context context) {
		// onUpgrade runs only when this version number is higher than the one stored in an
		// existing database file.
		super(context, "galrivo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is the primary key, so there is at most one row per setting; callers store booleans
		// as 1 or 0.
		db.execSQL("CREATE TABLE alarm_info (name TEXT PRIMARY KEY, value INTEGER)");
		// id is the record's key and the order GetRecords uses; create_time holds the milliseconds
		// from Date.getTime.
		db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, name TEXT, run_time TEXT, distance REAL,"
				+ " speed_avg INTEGER, speed_max INTEGER, battery_temp_avg REAL, battery_temp_max REAL, esc_temp_avg REAL, esc_temp_max REAL,"
				+ " motor_temp_avg REAL, motor_temp_max REAL, vol_avg REAL, vol_max REAL, vol_min REAL)");
		// The track of a record, in order.
		db.execSQL("CREATE TABLE position (record_id INTEGER, idx INTEGER, longitude REAL, latitude REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void SetAlarmInfo(String name, int value) {
		// REPLACE removes any row with the same name before inserting, so repeated calls keep only
		// the last value written.
		getWritableDatabase().execSQL("REPLACE INTO alarm_info (name, value) VALUES (?, ?)", new Object[] { name, value });
	}

	/**
	 * The stored value of a setting, or def when it has never been stored.
	 */
	public int GetAlarmInfo(String name, int def) {
		Cursor c = getReadableDatabase().rawQuery("SELECT value FROM alarm_info WHERE name = ?", new String[] { name });
		// moveToFirst is false when no row matches, so on a fresh database GetAlarmInfo("Speaker",
		// 1) returns 1.
		int value = c.moveToFirst() ? c.getInt(0) : def;
		c.close();
		return value;
	}

	/**
	 * Writes the record and its track in one transaction; false when nothing was stored.
	 */
	public boolean AddRecord(RecordInfo record) {
		SQLiteDatabase db = getWritableDatabase();
		// The position rows refer to the new record's id, so both kinds of insert share one
		// transaction; if any of them throws, the record and its whole track are rolled back
		// together.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("create_time", record.CreateTime.getTime());
			values.put("name", record.Name);
			values.put("run_time", record.RunTime);
			values.put("distance", record.Distance);
			values.put("speed_avg", record.SpeedAvg);
			values.put("speed_max", record.speedMax);
			values.put("battery_temp_avg", record.BatteryTempAvg);
			values.put("battery_temp_max", record.BatteryTempMax);
			values.put("esc_temp_avg", record.EscTempAvg);
			values.put("esc_temp_max", record.EscTempMax);
			values.put("motor_temp_avg", record.MotorTempAvg);
			values.put("motor_temp_max", record.MotorTempMax);
			values.put("vol_avg", record.VolAvg);
			values.put("vol_max", record.VolMax);
			values.put("vol_min", record.VolMin);
			// insertOrThrow throws instead of returning -1, so a failed insert reaches the catch;
			// the id it returns becomes record_id for every track point.
			long id = db.insertOrThrow("record", null, values);
			// ListPosition must be non-null, or the loop throws and the run is rolled back with
			// false. idx is the list index, 0 to size-1, and keeps the track's order.
			for (int i = 0; i < record.ListPosition.size(); i++) {
				values = new ContentValues();
				values.put("record_id", id);
				values.put("idx", i);
				values.put("longitude", record.ListPosition.get(i).Longitude);
				values.put("latitude", record.ListPosition.get(i).Latitude);
				db.insertOrThrow("position", null, values);
			}
			// The return happens only after finally runs, and endTransaction commits because this
			// flag has been set.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception ex) {
			// Only the message is logged; the caller just sees false.
			Log.e(TAG, "AddRecord ERROR:" + ex.getMessage());
			return false;
		} finally {
			// endTransaction commits when setTransactionSuccessful has run and rolls back
			// otherwise, so this line runs on both paths.
			db.endTransaction();
		}
	}

	/**
	 * The saved runs, oldest first, with what the history list shows.
	 */
	public List<RecordInfo> GetRecords() {
		List<RecordInfo> list = new ArrayList<RecordInfo>();
		// ids autoincrement and are never reused, so ordering by id gives oldest first.
		Cursor c = getReadableDatabase().rawQuery("SELECT id, create_time, name, run_time, distance FROM record ORDER BY id", null);
		while (c.moveToNext()) {
			// Only id, time, name, run time and distance are filled; the other fields keep their
			// defaults and ListPosition stays null.
			RecordInfo record = new RecordInfo(c.getInt(0));
			record.CreateTime = new Date(c.getLong(1));
			record.Name = c.getString(2);
			record.RunTime = c.getString(3);
			record.Distance = c.getDouble(4);
			list.add(record);
		}
		c.close();
		return list;
	}
}
