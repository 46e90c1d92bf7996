package cn.com.prirovio.sample.andiaoduo.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.SQLException;
import android.os.IBinder;
import android.telephony.SmsManager;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.db.MessageData;
import cn.com.prirovio.sample.andiaoduo.db.Message_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.db.TimeClockData;
import cn.com.prirovio.sample.andiaoduo.db.TimeClock_DB_Adapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps one alarm at the next scheduled start; when it fires, sends the start
 * command to the car unit and sets the next one.
 */
public class FOMAServices extends Service {

	/**
	 * Marks intents from the alarm; any other start sends nothing.
	 */
	private static final String EXTRA_ALARM = "alarm";

	private final AlarmService.Stub mBinder = new AlarmService.Stub() {
		public void addAlarm() {
			setNextAlarm();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart with a null intent, or a plain startService, must not send the start command
		// or move the alarm.
		if (intent != null && intent.getBooleanExtra(EXTRA_ALARM, false)) {
			sendStart();
			setNextAlarm();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void sendStart() {
		String number = getSharedPreferences(getPackageName(), MODE_PRIVATE)
				.getString(FomaApplication.SHARE_PHONE_NUMBER, "");
		// No number stored: nothing is sent or recorded, but the caller still sets the next alarm.
		if (number.length() == 0) {
			return;
		}
		// The SMS goes out before the record; a failed insert is only logged.
		SmsManager.getDefault().sendTextMessage(number, null, "011#", null, null);
		Message_DB_Adapter message_DB_Adapter = new Message_DB_Adapter(this);
		try {
			message_DB_Adapter.open();
			MessageData messageData = new MessageData();
			messageData.name = "";
			messageData.phoneNumber = number;
			messageData.body = R.string.dtmf47;
			// The history shows type 2 as an outgoing row.
			messageData.type = 2;
			messageData.time = new Date().getTime();
			message_DB_Adapter.insert(messageData);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			message_DB_Adapter.close();
		}
	}

	private void setNextAlarm() {
		TimeClock_DB_Adapter timeClock_DB_Adapter = new TimeClock_DB_Adapter(this);
		List<TimeClockData> clocks;
		try {
			timeClock_DB_Adapter.open();
			clocks = timeClock_DB_Adapter.getAll();
		} finally {
			// Closing in finally releases the database even when the read throws; the exception
			// still propagates and no alarm changes.
			timeClock_DB_Adapter.close();
		}
		Calendar now = Calendar.getInstance();
		Calendar next = null;
		for (TimeClockData clock : clocks) {
			for (int day : clock.week) {
				Calendar time = (Calendar) now.clone();
				time.set(Calendar.HOUR_OF_DAY, clock.hour);
				time.set(Calendar.MINUTE, clock.min);
				time.set(Calendar.SECOND, 0);
				time.set(Calendar.MILLISECOND, 0);
				// day 0 = Monday ... 6 = Sunday; Calendar counts Sunday = 1 ... Saturday = 7
				time.add(Calendar.DAY_OF_MONTH, (day + 9 - time.get(Calendar.DAY_OF_WEEK)) % 7);
				// A slot today at or before now moves a week on, so the alarm is always in the
				// future.
				if (!time.after(now)) {
					time.add(Calendar.DAY_OF_MONTH, 7);
				}
				// Keeps the earliest slot over all schedules and days; only one alarm is ever
				// held.
				if (next == null || time.before(next)) {
					next = time;
				}
			}
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The same intent and request code match the pending alarm, so setting replaces it and
		// cancel removes it.
		PendingIntent operation = PendingIntent.getService(this, 0,
				new Intent(this, FOMAServices.class).putExtra(EXTRA_ALARM, true),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// No schedules or no weekdays: any pending alarm is cancelled.
		if (next == null) {
			alarmManager.cancel(operation);
		} else {
			// Exact wall-clock time that wakes the device.
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), operation);
		}
	}
}
