/*
 * Runs the schedule list and its editor against the live FOMAServices and the shadow alarm
 * manager. It adds, edits and deletes rows, then checks that saving a schedule sets the alarm at
 * the next matching weekday and time. Delivering the fired alarm's intent to the service must send
 * the remote-start code, log it and arm the next alarm. The start the portal itself gives the
 * service sends nothing, and neither does a fired alarm when no number is stored.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TimePicker;

import cn.com.prirovio.sample.andiaoduo.Host;
import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.db.TimeClock_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.services.FOMAServices;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 8 and 9: the schedule list and the alarm that FOMAServices keeps for it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/**
	 * Held so a test can deliver an intent to the service as the alarm would.
	 */
	private ServiceController<FOMAServices> mService;

	/**
	 * A controller, not just the activity, so save can pause and resume the list.
	 */
	private ActivityController<TimeListActivity> mList;

	private ShadowAlarmManager mAlarms;

	@Before
	public void setUp() {
		mService = Host.start();
		Host.store(Host.NUMBER, Host.PASSWORD);
		Activity settings = Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		settings.findViewById(R.id.layout3).performClick();
		// Built from the intent that settings started, so the test keeps the controller.
		mList = Robolectric.buildActivity(TimeListActivity.class, Host.nextIntent()).setup();
		mAlarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void listAddsEditsAndDeletesSchedules() {
		Activity editor = editor(-1);
		editor.findViewById(R.id.okBt).performClick();
		// Ok with no weekday picked does not save, and the editor stays open.
		assertFalse(editor.isFinishing());
		save(editor, 7, 5, 2, 0);
		// Days 0 and 2 are Monday and Wednesday; the time is zero-padded, 7:05 showing as "07:05".
		assertEquals("1 Mon,Wed 07:05", row(0));

		editor = editor(0);
		// A row opens the editor loaded with that schedule's time.
		assertEquals(7, (int) ((TimePicker) editor.findViewById(R.id.timePicker)).getCurrentHour());
		save(editor, 21, 30, 6);
		// The loaded days stay picked and the Sunday tap adds to them; the edit updates the same
		// single row.
		assertEquals("1 Mon,Wed,Sun 21:30", row(0));

		ListView list = (ListView) mList.get().findViewById(R.id.clockList);
		// The row's view is taken fresh from the adapter, and its own delete button is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteBt).performClick();
		assertEquals("Delete this schedule?", shadowOf(Host.dialog()).getTitle().toString());
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteBt).performClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the last schedule leaves no alarm set.
		assertNull(mAlarms.getNextScheduledAlarm());
	}

	@Test
	public void savedScheduleSetsTheAlarmAtItsNextTime() {
		LocalDate today = LocalDate.now();
		// ISO days run 1 (Monday) to 7, so subtracting 1 gives this code's 0 = Monday.
		int weekday = today.getDayOfWeek().getValue() - 1;
		// If today is Tuesday (1), day (1 + 2) % 7 = 3 is Thursday, two days ahead at 12:00.
		assertEquals(at(today.plusDays(2), 12, 0), alarmFor(12, 0, (weekday + 2) % 7));
		// Today's weekday at 00:00 has already passed, so the next one falls a week later.
		assertEquals(at(today.plusDays(7), 0, 0), alarmFor(0, 0, weekday));
		// Sunday at 23:59 resolves to today when today is Sunday, otherwise to the coming Sunday.
		assertEquals(at(today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)), 23, 59), alarmFor(23, 59, 6));
	}

	@Test
	public void firedAlarmSendsTheStartRecordsItAndSetsTheNext() {
		save(editor(-1), 12, 0, 3);
		// The intent saved in the alarm's PendingIntent is what the alarm would deliver.
		Intent fired = shadowOf(mAlarms.getNextScheduledAlarm().operation).getSavedIntent();
		mService.withIntent(fired).startCommand(0, 2);
		assertEquals(Host.NUMBER + " 011#", Host.sent());
		// The next alarm is set again as an RTC_WAKEUP alarm.
		assertEquals(AlarmManager.RTC_WAKEUP, mAlarms.getNextScheduledAlarm().type);
		Activity history = Host.open(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
		Map<?, ?> sent = (Map<?, ?>) ((ListView) history.findViewById(R.id.message_list)).getAdapter().getItem(0);
		assertEquals("Remote start", sent.get("contentTv"));
		assertEquals(R.drawable.message_out, sent.get("messageTypeImageView"));
	}

	@Test
	public void startWithoutAlarmOrWithoutNumberSendsNothing() {
		save(editor(-1), 12, 0, 3);
		Intent fired = shadowOf(mAlarms.getNextScheduledAlarm().operation).getSavedIntent();
		Host.unlock();
		// The start the portal gave the service carries no alarm, so handing it to the service
		// sends nothing.
		mService.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 3);
		assertNull(Host.sent());
		Host.store("", Host.PASSWORD);
		// Even the alarm's own intent sends nothing once the number is empty.
		mService.withIntent(fired).startCommand(0, 4);
		assertNull(Host.sent());
	}

	/** Opens the editor from the list: its add button (row -1) or a row. */
	private Activity editor(int row) {
		// A negative row means the add button.
		if (row < 0) {
			mList.get().findViewById(R.id.addBt).performClick();
		} else {
			((ListView) mList.get().findViewById(R.id.clockList)).performItemClick(null, row, row);
		}
		return Host.next();
	}

	/** Taps the weekdays (0 = Monday), sets the time, saves and goes back to the list. */
	private void save(Activity editor, int hour, int min, int... days) {
		ListView week = (ListView) editor.findViewById(R.id.weekList);
		for (int day : days) {
			// Each tap picks a day by position; days already on an edited schedule stay picked.
			week.performItemClick(null, day, day);
		}
		TimePicker picker = (TimePicker) editor.findViewById(R.id.timePicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(min);
		editor.findViewById(R.id.okBt).performClick();
		// Pausing and resuming the list makes it show the saved rows.
		mList.pause().resume();
	}

	private String row(int position) {
		Map<?, ?> row = (Map<?, ?>) ((ListView) mList.get().findViewById(R.id.clockList)).getAdapter().getItem(position);
		// "count day time", e.g. "1 Mon,Wed 07:05".
		return row.get("countTv") + " " + row.get("dayTv") + " " + row.get("timeTv");
	}

	/** The alarm's time once the only schedule is the one given. */
	private long alarmFor(int hour, int min, int day) {
		TimeClock_DB_Adapter clocks = new TimeClock_DB_Adapter(mList.get());
		clocks.open();
		// Clears every schedule first, so the alarm reflects only the one saved next.
		clocks.deleteAll();
		clocks.close();
		save(editor(-1), hour, min, day);
		return mAlarms.getNextScheduledAlarm().triggerAtTime;
	}

	private static long at(LocalDate date, int hour, int min) {
		// Local date and time in the default zone, as epoch milliseconds, to compare with
		// triggerAtTime.
		return date.atTime(hour, min).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
