/*
 * Shows saved alarm times from TimeClock_DB_Adapter in a list, opens one for editing in
 * TimeSettingActivity or starts a new one, and deletes entries after a confirmation dialog.
 * onResume rebuilds the rows each time the screen returns, so changes saved elsewhere appear. Each
 * row is a map keyed by mFrom plus a hidden "_id" entry. mClockDatas holds the matching
 * TimeClockData objects at the same indexes, which is how a clicked position finds its record.
 * FOMAServices is bound in onCreate and unbound in onDestroy, and addAlarm is called on the bound
 * stub after a delete that removed a row.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.db.TimeClockData;
import cn.com.prirovio.sample.andiaoduo.db.TimeClock_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.services.AlarmService;
import cn.com.prirovio.sample.andiaoduo.services.FOMAServices;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeListActivity extends BaseActivity
{

	/**
	 * Records from the last reload, index-aligned with mDatas; null until a reload gets through
	 * its loop.
	 */
	private List<TimeClockData> mClockDatas;
	
	private ListView mClockList;

	private Button mAddBt;

	private SimpleAdapter mSimpleAdapter;

	private TimeClock_DB_Adapter mTimeClock_DB_Adapter;

	/**
	 * Row maps backing mSimpleAdapter; cleared and refilled in place so the adapter keeps the same
	 * list reference.
	 */
	private List<Map<String, Object>> mDatas;

	private int[] mTo;

	private String[] mFrom;

	/**
	 * Set when FOMAServices connects; used to call addAlarm after a delete.
	 */
	private AlarmService.Stub mServices;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, FOMAServices.class), mConn,
				BIND_AUTO_CREATE);
		new ActivityTemplate().doInActivity(this, R.layout.timelist);
	}

	@Override
	protected void findView()
	{
		super.findView();
		// These views must be found before initData, which attaches the adapter to mClockList.
		mClockList = (ListView) findViewById(R.id.clockList);
		mAddBt = (Button) findViewById(R.id.addBt);
	}

	@Override
	protected void initData()
	{
		super.initData();
		mTimeClock_DB_Adapter = new TimeClock_DB_Adapter(this);
		mDatas = new ArrayList<Map<String, Object>>();
		// mFrom[i] fills view mTo[i]: row number, weekdays, delete label, time.
		mTo = new int[] { R.id.countTv, R.id.dayTv, R.id.deleteBt,
				R.id.timeTv };
		mFrom = new String[] { "countTv", "dayTv", "deleteBt", "timeTv" };
		mSimpleAdapter = new MySimpleAdapter(this, mDatas,
				R.layout.timelist_item, mFrom, mTo);
		mClockList.setAdapter(mSimpleAdapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		reinitData();
	}

	/**
	 * Reloads all clocks from the database into mDatas and refreshes the list; the adapter is
	 * closed in finally even when the read throws.
	 */
	private void reinitData()
	{
		try
		{
			mDatas.clear();
			mTimeClock_DB_Adapter.open();
			List<TimeClockData> list = mTimeClock_DB_Adapter.getAll();
			for (int i = 0; i < list.size(); i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				// Row number is 1-based for display, so the first record shows "1".
				map.put(mFrom[0], (i + 1) + "");
				map.put(mFrom[1], getWeek(list.get(i).week));
				map.put(mFrom[2], getResources().getString(R.string.deleteBt));
				String hour;
				String min;
				// Zero-pads hour and minute to two digits: hour 7, min 5 gives "07:05"; hour 14,
				// min 30 gives "14:30".
				if (list.get(i).hour < 10)
				{
					hour = "0" + list.get(i).hour;
				}
				else
				{
					hour = "" + list.get(i).hour;
				}
				if(list.get(i).min<10)
				{
					min = "0" + list.get(i).min;
				}else
				{
					min = "" + list.get(i).min;
				}
				map.put(mFrom[3], hour + ":"
						+ min);
				// Bound to no view; kept so the delete handler can find the database id of a row.
				map.put("_id", list.get(i).id + "");
				mDatas.add(map);
			}
			mClockDatas=list;
			mSimpleAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			mTimeClock_DB_Adapter.close();
		}
	}

	/**
	 * Joins day codes 0 (Monday) to 6 (Sunday) into a comma-separated string of localized names,
	 * so {0,4} gives the Monday and Friday strings. A code outside 0–6 adds no name but still gets
	 * a separating comma; an empty array gives an empty string.
	 */
	public String getWeek(int[] weeks)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < weeks.length; i++)
		{
			if (i != 0)
			{
				sb.append(",");
			}
			switch (weeks[i])
			{
			case 0:
				sb.append(getResources().getString(R.string.Monday));
				break;
			case 1:
				sb.append(getResources().getString(R.string.Tuesday));
				break;
			case 2:
				sb.append(getResources().getString(R.string.Wednesday));
				break;
			case 3:
				sb.append(getResources().getString(R.string.Thursday));
				break;
			case 4:
				sb.append(getResources().getString(R.string.Friday));
				break;
			case 5:
				sb.append(getResources().getString(R.string.Saturday));
				break;
			case 6:
				sb.append(getResources().getString(R.string.Sunday));
				break;

			}
		}
		return sb.toString();
	}

	@Override
	protected void initListener()
	{
		super.initListener();
		mClockList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				// Opens the editor only when a record exists at that position, passing it under
				// "ClockData", the key TimeSettingActivity reads.
				if (mClockDatas != null&&mClockDatas.size()>position)
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("ClockData", mClockDatas.get(position));
					startActivity(TimeSettingActivity.class, bundle);
				}
			}
		});
		mAddBt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// No extras, so TimeSettingActivity treats this as a new record.
				startActivity(TimeSettingActivity.class);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindService(mConn);
	}
	
	private final ServiceConnection mConn = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mServices = (AlarmService.Stub) service;
		}

		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	/**
	 * Adds a confirm-then-delete handler to each row's delete button on top of the standard
	 * map-to-view binding.
	 */
	class MySimpleAdapter extends SimpleAdapter
	{

		public MySimpleAdapter(Context context,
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
				// The listener is set on every getView call, so a recycled row gets a handler for
				// its current position.
				final View deleteBt = view.findViewById(R.id.deleteBt);
				deleteBt.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						new AlertDialog.Builder(TimeListActivity.this)
								.setTitle(
										getResources().getString(
												R.string.DeleteBt))
								.setPositiveButton(
										getResources().getString(
												R.string.okBt),
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												try
												{
													mTimeClock_DB_Adapter.open();
													// Finds the row's database id through its "_id"
													// entry in mDatas and deletes it; addAlarm runs only
													// when the delete reports at least one row removed.
													int deleted = mTimeClock_DB_Adapter
															.delete(Integer
																	.parseInt(mDatas
																			.get(position)
																			.get(
																					"_id")
																			.toString()));
													if(deleted>0)
													{
														mServices.addAlarm();
													}
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
												finally
												{
													// reinitData opens and closes the adapter itself, so
													// it runs after this close and refreshes the list
													// whether or not the delete succeeded.
													mTimeClock_DB_Adapter.close();
													reinitData();
												}
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.cancelBt),
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{
											}
										}).show();
					}
				});

			}
			return view;
		}

	}
}
