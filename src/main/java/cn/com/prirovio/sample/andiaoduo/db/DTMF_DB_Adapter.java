/*
 * Maps DTMFData objects to and from rows of the DTMF table in the shared FOMA database, with the
 * table's own _id as the key. A caller must call open before any query or write, because db stays
 * null until then, and should call close when done. Inserted rows get their _id from SQLite, and
 * update and delete find a row by that id. Both read methods copy every column into a new DTMFData
 * per row, in ascending _id order.
 */
package cn.com.prirovio.sample.andiaoduo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DTMF_DB_Adapter {
	/**
	 * DatabaseHelper also uses these column names to build the table, so renaming one changes the
	 * schema.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SHOWMESSAGE = "showMessage";
	public static final String KEY_TYPE = "type";
	public static final String KEY_RESID = "resID";
	public static final String KEY_COUNT = "count";

	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_TABLE = "DTMF";

	public DTMF_DB_Adapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Gets a writable handle from the helper, which creates and seeds the database on first use.
	 * It returns this so the call can be chained after the constructor.
	 */
	public DTMF_DB_Adapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * id is left out, so SQLite assigns the next _id. Returns that new row id, or -1 when SQLite
	 * reports an error. The int fields land in columns declared text, so they are stored as text,
	 * and getInt converts them back when read.
	 */
	public long insert(DTMFData dtmfData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MESSAGE, dtmfData.message);
		initialValues.put(KEY_TITLE, dtmfData.title);
		initialValues.put(KEY_SHOWMESSAGE, dtmfData.showMessage);
		initialValues.put(KEY_TYPE, dtmfData.type);
		initialValues.put(KEY_RESID, dtmfData.resID);
		initialValues.put(KEY_COUNT, dtmfData.count);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns how many rows were removed: 1 for an existing id, 0 otherwise.
	 */
	public int delete(int id) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?",
				new String[] { id + "" });
	}

	/**
	 * Overwrites every column except _id on the row whose _id equals dtmfData.id. Returns 0 when
	 * no row has that id.
	 */
	public int update(DTMFData dtmfData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MESSAGE, dtmfData.message);
		initialValues.put(KEY_TITLE, dtmfData.title);
		initialValues.put(KEY_SHOWMESSAGE, dtmfData.showMessage);
		initialValues.put(KEY_TYPE, dtmfData.type);
		initialValues.put(KEY_RESID, dtmfData.resID);
		initialValues.put(KEY_COUNT, dtmfData.count);
		return db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=?",
				new String[] { dtmfData.id + "" });
	}

	/**
	 * An empty table gives an empty list, because moveToFirst returns false and the loop is
	 * skipped.
	 */
	public List<DTMFData> getAll() {
		Cursor cursor = db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_MESSAGE, KEY_TITLE, KEY_SHOWMESSAGE, KEY_TYPE, KEY_RESID,
				KEY_COUNT }, null, null, null, null, KEY_ROWID +" asc");
		List<DTMFData> msgList = new ArrayList<DTMFData>();

		if (cursor.moveToFirst()) {
			do {
				DTMFData data = new DTMFData();

				data.id = cursor.getInt(cursor.getColumnIndex(KEY_ROWID));
				data.message = cursor.getString(cursor.getColumnIndex(KEY_MESSAGE));
				data.title = cursor.getInt(cursor.getColumnIndex(KEY_TITLE));
				data.showMessage = cursor.getInt(cursor.getColumnIndex(KEY_SHOWMESSAGE));
				data.type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
				data.resID = cursor.getInt(cursor.getColumnIndex(KEY_RESID));
				data.count = cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
				
				msgList.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return msgList;
	}
	/**
	 * Works like getAll but keeps only rows whose message text equals one of five two-character
	 * strings. The match is on exact text, with no numeric conversion.
	 */
	public List<DTMFData> getOther() {
		Cursor cursor = db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_MESSAGE, KEY_TITLE, KEY_SHOWMESSAGE, KEY_TYPE, KEY_RESID,
				KEY_COUNT }, "message in ('01','02','04','08','10')", null, null, null, KEY_ROWID +" asc");
		List<DTMFData> msgList = new ArrayList<DTMFData>();

		if (cursor.moveToFirst()) {
			do {
				DTMFData data = new DTMFData();

				data.id = cursor.getInt(cursor.getColumnIndex(KEY_ROWID));
				data.message = cursor.getString(cursor.getColumnIndex(KEY_MESSAGE));
				data.title = cursor.getInt(cursor.getColumnIndex(KEY_TITLE));
				data.showMessage = cursor.getInt(cursor.getColumnIndex(KEY_SHOWMESSAGE));
				data.type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
				data.resID = cursor.getInt(cursor.getColumnIndex(KEY_RESID));
				data.count = cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
				
				msgList.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return msgList;
	}

	/**
	 * The null where clause matches every row. Returns how many rows were removed.
	 */
	public long deleteAll() {
		return db.delete(DATABASE_TABLE, null, null);
	}
}
