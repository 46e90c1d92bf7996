/*
 * Edits one alarm with a 24-hour TimePicker for the time and a seven-row list, Monday to Sunday,
 * where tapping a row toggles its check mark. When launched with a "ClockData" extra, the picker
 * and selection are preloaded and OK updates that record; otherwise OK inserts a new one. Selected
 * row positions 0–6 are saved as the week codes that TimeListActivity.getWeek turns back into day
 * names. The layout is only built once FOMAServices connects, so mServices is assigned before the
 * screen exists, and addAlarm is called on it after a save that does not throw.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.db.TimeClockData;
import cn.com.prirovio.sample.andiaoduo.db.TimeClock_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.services.AlarmService;
import cn.com.prirovio.sample.andiaoduo.services.FOMAServices;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimeSettingActivity extends BaseActivity
{
	private ListView mWeekList;

	private TimePicker mTimePicker;

	private Button mOKBt;

	private Button mCancelBt;

	private WeekSelectSimpleAdapter mSimpleAdapter;

	private TimeClock_DB_Adapter mTimeClock_DB_Adapter;

	private List<Map<String, Object>> mDatas;

	private int[] mTo;

	private String[] mFrom;

	private AlarmService.Stub mServices;
	
	/**
	 * The record being edited, or null when creating; decides insert versus update on OK.
	 */
	private TimeClockData mTimeClockData;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, FOMAServices.class), mConn,
				BIND_AUTO_CREATE);
	}

	@Override
	protected void findView()
	{
		super.findView();
		mWeekList = (ListView) findViewById(R.id.weekList);
		mTimePicker = (TimePicker) findViewById(R.id.timePicker);
		mOKBt = (Button) findViewById(R.id.okBt);
		mCancelBt = (Button) findViewById(R.id.cancelBt);
	}

	@Override
	protected void initData()
	{
		super.initData();
		// Reset so a screen opened without a "ClockData" extra inserts.
		mTimeClockData = null;
		mTimePicker.setIs24HourView(true);
		mTimeClock_DB_Adapter = new TimeClock_DB_Adapter(this);
		mDatas = new ArrayList<Map<String, Object>>();
		mTo = new int[] { R.id.timeTv, R.id.imageButton };
		mFrom = new String[] { "timeTv", "imageButton" };
		mSimpleAdapter = new WeekSelectSimpleAdapter(this, mDatas,
				R.layout.timesetting_item, mFrom, mTo);
		// Editing converts the stored week codes into a set of row positions so those rows start
		// checked; week {0,4} checks Monday and Friday.
		if(getIntent().getExtras()!=null)
		{
			TimeClockData data = (TimeClockData) getIntent().getExtras().getSerializable("ClockData");
			if(data!=null)
			{
				mTimeClockData = data;
				Set<Integer> set = new HashSet<Integer>();
				for(int i:data.week)
				{
					set.add(i);
				}
				mTimePicker.setCurrentHour(data.hour);
				mTimePicker.setCurrentMinute(data.min);
				// The set is installed before any rows exist; getView reads it when rows are
				// drawn.
				mSimpleAdapter.setSelectPosition(set);
			}
		}
		mWeekList.setAdapter(mSimpleAdapter);
		// Rows are added Monday to Sunday because each row's position is the week code saved to
		// the database.
		initListViewData();
	}

	private void initListViewData()
	{
		addDay(getResources().getString(R.string.everyMonday));
		addDay(getResources().getString(R.string.everyTuesday));
		addDay(getResources().getString(R.string.everyWednesday));
		addDay(getResources().getString(R.string.everyThursday));
		addDay(getResources().getString(R.string.everyFriday));
		addDay(getResources().getString(R.string.everySaturday));
		addDay(getResources().getString(R.string.everySunday));
		mSimpleAdapter.notifyDataSetChanged();
	}

	private void addDay(String str)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(mFrom[0], str);
		// Every row gets the same check image; WeekSelectSimpleAdapter decides whether it is
		// shown.
		map.put(mFrom[1], R.drawable.select);
		mDatas.add(map);
	}

	@Override
	protected void initListener()
	{
		super.initListener();
		mWeekList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id)
			{
				System.out.println("WeekList onItemClick");
				// Toggles the tapped position in the set; notifyDataSetChanged redraws rows so
				// image visibility follows the set.
				if (mSimpleAdapter.getSelectPosition().contains(position))
				{
					mSimpleAdapter.getSelectPosition().remove(position);
				}
				else
				{
					mSimpleAdapter.getSelectPosition().add(position);
				}
				mSimpleAdapter.notifyDataSetChanged();
			}
		});
		mCancelBt.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				finish();
			}
		});
		mOKBt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int selectedCount = mSimpleAdapter.getSelectPosition().size();
				// With no day selected nothing is saved and the screen stays open.
				switch (selectedCount)
				{
				case 0:
					break;
				default:
					try
					{
						int[] week = new int[mSimpleAdapter.getSelectPosition()
								.size()];
						Log.i("LOG",
								Integer.toString(mSimpleAdapter
										.getSelectPosition().size()));
						int count = 0;
						// Copies selected positions into week in the set's iteration order; Monday
						// and Friday selected give a two-element array holding 0 and 4.
						for (int position : mSimpleAdapter.getSelectPosition())
						{
							week[count++] = position;
						}
						Log.i("LOG","mTimeClock_DB_Adapter.open");
						mTimeClock_DB_Adapter.open();
						TimeClockData data = new TimeClockData();
						data.week = week;
						data.hour = mTimePicker.getCurrentHour();
						data.min = mTimePicker.getCurrentMinute();
						Log.i("LOG","getCurrentMinute");
						if (mTimeClockData == null)
						{
							mTimeClock_DB_Adapter.insert(data);
						}
						else
						{
							// Keeping the original id makes update overwrite the existing record
							// instead of creating another.
							data.id = mTimeClockData.id;
							mTimeClock_DB_Adapter.update(data);
						}
						// Reached only when the insert or update returned without throwing.
						mServices.addAlarm();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						mTimeClock_DB_Adapter.close();
					}
					// Runs even when saving threw, so the screen closes either way once the
					// adapter is closed.
					finish();
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the bindService call in onCreate.
		unbindService(mConn);
	}

	private final ServiceConnection mConn = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mServices = (AlarmService.Stub) service;
			// the screen is built only once the alarm service is available
			new ActivityTemplate().doInActivity(TimeSettingActivity.this,
					R.layout.timesetting);
		}

		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	/**
	 * Shows a row's check image only when its position is in mSelectPosition.
	 */
	class WeekSelectSimpleAdapter extends SimpleAdapter
	{

		private Set<Integer> mSelectPosition = new HashSet<Integer>();

		public WeekSelectSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			if (view != null)
			{
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageButton);
				// A null set leaves every image visible; otherwise positions not in the set are
				// hidden.
				if (mSelectPosition != null
						&& !mSelectPosition.contains(position))
				{
					imageView.setVisibility(View.INVISIBLE);
				}
				else
				{
					imageView.setVisibility(View.VISIBLE);
				}

			}
			return view;
		}

		/**
		 * Creates the set on demand; callers add and remove through the returned reference, which
		 * getView reads directly.
		 */
		public Set<Integer> getSelectPosition()
		{
			if (mSelectPosition == null)
			{
				mSelectPosition = new HashSet<Integer>();
			}
			return mSelectPosition;
		}

		/**
		 * Stores the given set itself, so later changes through getSelectPosition alter that same
		 * set.
		 */
		public void setSelectPosition(Set<Integer> mSelectPosition)
		{
			this.mSelectPosition = mSelectPosition;
		}

	}

}
