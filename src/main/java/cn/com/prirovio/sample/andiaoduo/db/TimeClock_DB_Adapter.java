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

	public long insert(TimeClockData messageData) {
		ContentValues initialValues = new ContentValues();
		String w = "";
		Arrays.sort(messageData.week);
		// store the sorted week days as a comma-separated list
		for (int i = 0; i < messageData.week.length; i++) {
			w += messageData.week[i];
			if (i != messageData.week.length - 1) {
				w += ",";
			}
		}
		initialValues.put(KEY_WEEK, w);
		initialValues.put(KEY_HOUR, messageData.hour);
		initialValues.put(KEY_MIN, messageData.min);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public int update(TimeClockData messageData) {
		ContentValues initialValues = new ContentValues();
		String w = "";
		Arrays.sort(messageData.week);
		for (int i = 0; i < messageData.week.length; i++) {
			w += messageData.week[i];
			if (i != messageData.week.length - 1) {
				w += ",";
			}
		}
		initialValues.put(KEY_WEEK, w);
		initialValues.put(KEY_HOUR, messageData.hour);
		initialValues.put(KEY_MIN, messageData.min);
		return db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=?",
				new String[] { messageData.id + "" });
	}

	public int delete(int id) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?",
				new String[] { id + "" });
	}

	public List<TimeClockData> getAll() {
		Cursor cursor = db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_WEEK, KEY_HOUR, KEY_MIN, }, null, null, null, null, null);
		List<TimeClockData> msgList = new ArrayList<TimeClockData>();

		if (cursor.moveToFirst()) {
			do {
				TimeClockData messageData = new TimeClockData();

				messageData.id = cursor.getInt(cursor.getColumnIndex(KEY_ROWID));
				String ww = cursor
						.getString(cursor.getColumnIndex(KEY_WEEK));
				String[] w = ww.split(",");
				int[] www = new int[w.length];
				for (int i = 0; i < w.length; i++) {
					www[i] = Integer.parseInt(w[i]);
				}
				messageData.week = www;
				messageData.hour = cursor.getInt(cursor.getColumnIndex(KEY_HOUR));
				messageData.min = cursor.getInt(cursor.getColumnIndex(KEY_MIN));

				msgList.add(messageData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return msgList;
	}

	public long deleteAll() {
		return db.delete(DATABASE_TABLE, null, null);
	}
}
