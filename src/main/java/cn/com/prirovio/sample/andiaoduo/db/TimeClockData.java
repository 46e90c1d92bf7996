/*
 * A serializable alarm schedule: its row id, the chosen weekdays, and the hour and minute.
 */
package cn.com.prirovio.sample.andiaoduo.db;

import java.io.Serializable;

public class TimeClockData implements Serializable {
	public int id;
	// 0 = Monday ... 6 = Sunday
	public int[] week;
	public int hour;
	public int min;
}
