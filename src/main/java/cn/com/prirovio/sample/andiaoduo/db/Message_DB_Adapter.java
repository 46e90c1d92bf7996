/*
 * Keeps MessageData rows in the MESSAGE table of the FOMA database and caps the table at one
 * hundred rows. open must run before insert, getAll or deleteAll, because db is null until then.
 * insert counts the rows first and may delete the oldest one before adding the new one. getAll
 * turns each row back into a MessageData.
 */
package cn.com.prirovio.sample.andiaoduo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Message_DB_Adapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_PERSON = "person";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_BODY = "body";
	public static final String KEY_TYPE = "type";
	public static final String KEY_DATE = "date";

	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_TABLE = "MESSAGE";

	public Message_DB_Adapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public Message_DB_Adapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * name goes to person and phoneNumber to address. smsBody is not written.
	 */
	public long insert(MessageData messageData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PERSON, messageData.name);
		initialValues.put(KEY_ADDRESS, messageData.phoneNumber);
		initialValues.put(KEY_BODY, messageData.body);
		initialValues.put(KEY_TYPE, messageData.type);
		initialValues.put(KEY_DATE, messageData.time);
		
		// count(*) returns exactly one row even for an empty table, so moveToFirst always succeeds
		// here.
		Cursor c = db.query(DATABASE_TABLE, new String[] { "count(*)" },
				null, null, null, null, null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		
		// keep at most 100 messages: drop the oldest one first
		if(count>=100){
			// Only one row is removed per insert. At 100 rows the oldest goes, leaving 99, and the
			// insert brings the count back to 100. date is a text column, so asc sorts by text,
			// which matches numeric order only while the stored times have the same number of
			// digits.
			Cursor minCursor = db.query(DATABASE_TABLE,
					new String[] { KEY_ROWID }, null,
					null, null, null, KEY_DATE + " asc");
			if(minCursor.moveToFirst()){
				int id = minCursor.getInt(0);
				minCursor.close();
				db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{id+""});
			}
		}
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * No orderBy is given, so rows come back in the order SQLite yields them. _id is not read.
	 */
	public List<MessageData> getAll() {
		Cursor cursor = db.query(DATABASE_TABLE, new String[] { KEY_PERSON,
				KEY_ADDRESS, KEY_BODY, KEY_TYPE, KEY_DATE }, null, null, null,
				null, null);
		List<MessageData> msgList = new ArrayList<MessageData>();

		if (cursor.moveToFirst()) {
			do {
				MessageData messageData = new MessageData();

				messageData.name = cursor.getString(cursor
						.getColumnIndex(KEY_PERSON));
				messageData.phoneNumber = cursor
						.getString(cursor.getColumnIndex(KEY_ADDRESS));
				messageData.body = cursor.getInt(cursor.getColumnIndex(KEY_BODY));
				messageData.type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
				messageData.time = cursor.getLong(cursor.getColumnIndex(KEY_DATE));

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
