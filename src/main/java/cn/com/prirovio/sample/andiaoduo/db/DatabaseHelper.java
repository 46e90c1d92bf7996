/*
 * Creates and seeds the single SQLite database file named FOMA, which all three adapters open,
 * each through its own helper instance. onCreate builds the MESSAGE, TIMERCLOCK and DTMF tables
 * from the adapters' column names. It then fills DTMF with fifteen fixed rows whose title,
 * showMessage and resID fields are Android resource ids. Every column except _id is declared text
 * not null, so an insert that carries a null value fails.
 */
package cn.com.prirovio.sample.andiaoduo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.prirovio.sample.andiaoduo.R;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "FOMA";
	
	/**
	 * Raising this number makes Android call onUpgrade on databases created with a lower version.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Package-private, so only classes in this package can construct it.
	 */
	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * _id is an autoincrement key, so SQLite does not hand out a deleted row's id again.
	 */
	private static final String DATABASE_CREATE_TABLE_MESSAGE = "create table "
			+ "MESSAGE" + " ("
			+ Message_DB_Adapter.KEY_ROWID + " integer primary key autoincrement, "
			+ Message_DB_Adapter.KEY_PERSON + " text not null," 
			+ Message_DB_Adapter.KEY_ADDRESS + " text not null,"
			+ Message_DB_Adapter.KEY_BODY + " text not null," 
			+ Message_DB_Adapter.KEY_TYPE + " text not null," 
			+ Message_DB_Adapter.KEY_DATE + " text not null);";
	private static final String DATABASE_CREATE_TABLE_TIMERCLOCK = "create table "
			+ "TIMERCLOCK" + " ("
			+ TimeClock_DB_Adapter.KEY_ROWID + " integer primary key autoincrement, "
			+ TimeClock_DB_Adapter.KEY_WEEK + " text not null," 
			+ TimeClock_DB_Adapter.KEY_HOUR + " text not null,"
			+ TimeClock_DB_Adapter.KEY_MIN + " text not null);";
	private static final String DATABASE_CREATE_TABLE_DTMF = "create table "
			+ "DTMF" + " ("
			+ DTMF_DB_Adapter.KEY_ROWID + " integer primary key autoincrement, "
			+ DTMF_DB_Adapter.KEY_MESSAGE + " text not null," 
			+ DTMF_DB_Adapter.KEY_TITLE + " text not null,"
			+ DTMF_DB_Adapter.KEY_SHOWMESSAGE + " text not null," 
			+ DTMF_DB_Adapter.KEY_TYPE + " text not null," 
			+ DTMF_DB_Adapter.KEY_RESID + " text not null," 
			+ DTMF_DB_Adapter.KEY_COUNT + " text not null  " 
			+ ");";
	/**
	 * Runs only when the database file does not yet exist. The tables must be created before
	 * insertRow writes into DTMF. For example, the first seeded row stores message "001" with type
	 * 1 and count 0.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(DATABASE_CREATE_TABLE_MESSAGE);
		db.execSQL(DATABASE_CREATE_TABLE_TIMERCLOCK);
		db.execSQL(DATABASE_CREATE_TABLE_DTMF);
		insertRow(db, "001", R.string.dtmf45, R.string.dtmfMessage, 1, R.drawable.dtmf_45);
		insertRow(db, "002", R.string.dtmf46, R.string.dtmfMessage, 1, R.drawable.dtmf_46);
		insertRow(db, "011", R.string.dtmf47, R.string.dtmfMessage, 2, R.drawable.dtmf_47);
		insertRow(db, "012", R.string.dtmf48, R.string.dtmfMessage, 1, R.drawable.dtmf_48);
		insertRow(db, "106", R.string.dtmf35, R.string.dtmfMessage, 1, R.drawable.dtmf_35);
		insertRow(db, "000", R.string.dtmf34, R.string.dtmfMessage, 1, R.drawable.dtmf_34);
		insertRow(db, "006*", R.string.dtmf38, R.string.dtmfMessage, 3, R.drawable.dtmf_38);
		insertRow(db, "007", R.string.dtmf37, R.string.dtmfMessage, 1, R.drawable.dtmf_37);
		insertRow(db, "008", R.string.dtmf39, R.string.dtmfMessage, 1, R.drawable.dtmf_39);
		insertRow(db, "009", R.string.dtmf36, R.string.dtmfMessage, 1, R.drawable.dtmf_36);
		insertRow(db, "101*", R.string.dtmf40, R.string.dtmfMessage, 6, R.drawable.dtmf_40);
		insertRow(db, "102*", R.string.dtmf41, R.string.dtmfMessage, 6, R.drawable.dtmf_41);
		insertRow(db, "103*", R.string.dtmf42, R.string.dtmfMessage, 6, R.drawable.dtmf_42);
		insertRow(db, "104*", R.string.dtmf43, R.string.dtmfMessage, 6, R.drawable.dtmf_43);
		insertRow(db, "105*", R.string.dtmf44, R.string.dtmfMessage, 4, R.drawable.dtmf_44);
	}
	/**
	 * Binds every value as a string, so the int resource ids are stored as their decimal text.
	 * count always starts at "0" for rows added here.
	 */
	private void insertRow(SQLiteDatabase db,String message,int title,int showMessage,int type,int resID){
		db.execSQL("INSERT INTO "+ "DTMF" +" ("+
				DTMF_DB_Adapter.KEY_MESSAGE + ","+
				DTMF_DB_Adapter.KEY_TITLE + ","+
				DTMF_DB_Adapter.KEY_SHOWMESSAGE + ","+
				DTMF_DB_Adapter.KEY_TYPE + ","+
				DTMF_DB_Adapter.KEY_RESID + ","+
				DTMF_DB_Adapter.KEY_COUNT +
				") VALUES (?,?,?,?,?,?)", new String[]{
						message,title+"",showMessage+"",type+"",resID+"","0"
						});
	}

	/**
	 * Drops each of the three tables. IF EXISTS keeps a statement from failing when its table is
	 * absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " + "MESSAGE");
		db.execSQL("DROP TABLE IF EXISTS " + "TIMERCLOCK");
		db.execSQL("DROP TABLE IF EXISTS " + "DTMF");
	}
}
