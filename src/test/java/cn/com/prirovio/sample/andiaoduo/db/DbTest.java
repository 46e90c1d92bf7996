/*
 * Tests for three database adapters: the fixed DTMF command catalog, how weekday alarms are
 * stored, and the cap on message history. Each test opens an adapter on the application context,
 * reads or writes, and closes it before asserting.
 */
package cn.com.prirovio.sample.andiaoduo.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.prirovio.sample.andiaoduo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tables that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

	@Test
	public void catalogHoldsTheFifteenCommands() {
		DTMF_DB_Adapter adapter = new DTMF_DB_Adapter(RuntimeEnvironment.getApplication());
		adapter.open();
		List<DTMFData> all = adapter.getAll();
		adapter.close();
		assertEquals(15, all.size());
		assertEquals("001", all.get(0).message);
		assertEquals(R.string.dtmf45, all.get(0).title);
		assertEquals("105*", all.get(14).message);
		assertEquals(4, all.get(14).type);
	}

	@Test
	public void weekdaysComeBackSorted() {
		TimeClock_DB_Adapter adapter = new TimeClock_DB_Adapter(RuntimeEnvironment.getApplication());
		adapter.open();
		TimeClockData data = new TimeClockData();
		// The weekdays go in unsorted as 6, 0, 3 and must come back as 0, 3, 6.
		data.week = new int[] { 6, 0, 3 };
		data.hour = 23;
		data.min = 5;
		adapter.insert(data);
		TimeClockData back = adapter.getAll().get(0);
		adapter.close();
		assertArrayEquals(new int[] { 0, 3, 6 }, back.week);
		assertEquals(23, back.hour);
		assertEquals(5, back.min);
	}

	@Test
	public void historyKeepsTheNewestHundred() {
		Message_DB_Adapter adapter = new Message_DB_Adapter(RuntimeEnvironment.getApplication());
		adapter.open();
		// This makes 101 rows with times base+0 to base+100, one more than the history keeps.
		for (int i = 0; i < 101; i++) {
			MessageData data = new MessageData();
			data.name = "";
			data.phoneNumber = "1";
			data.body = R.string.dtmf45;
			data.type = 2;
			data.time = 1700000000000L + i;
			adapter.insert(data);
		}
		List<MessageData> all = adapter.getAll();
		adapter.close();
		// The oldest row (base+0) is dropped, so the list runs oldest first from base+1 to
		// base+100.
		assertEquals(100, all.size());
		assertEquals(1700000000001L, all.get(0).time);
		assertEquals(1700000000100L, all.get(99).time);
	}
}
