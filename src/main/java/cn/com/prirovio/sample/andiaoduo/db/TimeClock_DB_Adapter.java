/*
 * Stores TimeClockData entries in the TIMERCLOCK table, one row per entry with a week-day list, an
 * hour and a minute. insert and update encode the int week array as sorted comma-separated text,
 * and getAll parses that text back into an int array, so both sides must keep the same format.
 * open must be called before any other method, because db is null until then.
 */
package cn.com.prirovio.sample.andiaoduo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeClock_DB_Adapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_WEEK = "week";
	public static final String KEY_HOUR = "hour";
	public static final String KEY_MIN = "min";

	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_TABLE = "TIMERCLOCK";

	public TimeClock_DB_Adapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public TimeClock_DB_Adapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Sorts clockData.week in place, so the caller's array comes back sorted. For {5,1,3} the
	 * stored text is "1,3,5". An empty array is stored as an empty string.
	 */
	public long insert(TimeClockData clockData) {
		ContentValues initialValues = new ContentValues();
		String week = "";
		Arrays.sort(clockData.week);
		// store the sorted week days as a comma-separated list
		for (int i = 0; i < clockData.week.length; i++) {
			week += clockData.week[i];
			// The separator is skipped after the last element, so no trailing comma is written.
			if (i != clockData.week.length - 1) {
				week += ",";
			}
		}
		initialValues.put(KEY_WEEK, week);
		initialValues.put(KEY_HOUR, clockData.hour);
		initialValues.put(KEY_MIN, clockData.min);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Uses the same encoding as insert and rewrites week, hour and min on the row whose _id equals
	 * clockData.id. Returns the number of rows changed, or 0 if none matched.
	 */
	public int update(TimeClockData clockData) {
		ContentValues initialValues = new ContentValues();
		String week = "";
		Arrays.sort(clockData.week);
		for (int i = 0; i < clockData.week.length; i++) {
			week += clockData.week[i];
			if (i != clockData.week.length - 1) {
				week += ",";
			}
		}
		initialValues.put(KEY_WEEK, week);
		initialValues.put(KEY_HOUR, clockData.hour);
		initialValues.put(KEY_MIN, clockData.min);
		return db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=?",
				new String[] { clockData.id + "" });
	}

	/**
	 * Returns 1 when a row with that _id existed, otherwise 0.
	 */
	public int delete(int id) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?",
				new String[] { id + "" });
	}

	/**
	 * No orderBy is given, so rows come back in the order SQLite yields them.
	 */
	public List<TimeClockData> getAll() {
		Cursor cursor = db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_WEEK, KEY_HOUR, KEY_MIN, }, null, null, null, null, null);
		List<TimeClockData> msgList = new ArrayList<TimeClockData>();

		if (cursor.moveToFirst()) {
			do {
				TimeClockData clockData = new TimeClockData();

				clockData.id = cursor.getInt(cursor.getColumnIndex(KEY_ROWID));
				String week = cursor
						.getString(cursor.getColumnIndex(KEY_WEEK));
				// Reverses the insert encoding: "1,3,5" splits into three parts, which are parsed
				// into {1,3,5}.
				String[] days = week.split(",");
				int[] weekDays = new int[days.length];
				for (int i = 0; i < days.length; i++) {
					weekDays[i] = Integer.parseInt(days[i]);
				}
				clockData.week = weekDays;
				// hour and min sit in text columns, and getInt converts the stored text back to a
				// number.
				clockData.hour = cursor.getInt(cursor.getColumnIndex(KEY_HOUR));
				clockData.min = cursor.getInt(cursor.getColumnIndex(KEY_MIN));

				msgList.add(clockData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return msgList;
	}

	/**
	 * Removes every row and returns how many were removed.
	 */
	public long deleteAll() {
		return db.delete(DATABASE_TABLE, null, null);
	}
}
