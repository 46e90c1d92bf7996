/*
 * Shows one time-ordered list of messages built from two sources: SMS inbox rows whose address
 * ends with the stored phone number's last six digits, and every row the message database adapter
 * returns. onCreate passes the layout to ActivityTemplate, and initData needs mMessageList from
 * findView already set. initData merges and sorts the records, turns each into a map keyed by the
 * mFrom names and fills mData. MessageSimpleAdapter shares mData and mFrom with the activity,
 * reading each row's icon id back out to choose its background colour.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.db.MessageData;
import cn.com.prirovio.sample.andiaoduo.db.Message_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends BaseActivity {

	private Message_DB_Adapter mMessage_DB_Adapter;
	private ListView mMessageList;
	private List<Map<String, Object>> mData;
	private SimpleAdapter mSimpleAdapter;

	private int[] mTo;
	private String[] mFrom;
	private SimpleDateFormat mFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ActivityTemplate().doInActivity(this, R.layout.messagelist);

	}

	@Override
	protected void findView() {
		super.findView();

		mMessageList = (ListView) findViewById(R.id.message_list);

	}

	@Override
	protected void initData() {
		super.initData();

		// Created here and opened only around the getAll call below, so no connection stays open
		// while the list is on screen.
		mMessage_DB_Adapter = new Message_DB_Adapter(MessageListActivity.this);

		mFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		mData = new ArrayList<Map<String, Object>>();

		mTo = new int[] { R.id.messageTypeImageView, R.id.time1Tv,
				R.id.time2Tv, R.id.contentTv };
		mFrom = new String[] { "messageTypeImageView", "time1Tv", "time2Tv",
				"contentTv" };

		// mFrom and mTo are matched by index, so the map key at position k fills the view id at
		// position k.
		mSimpleAdapter = new MessageSimpleAdapter(MessageListActivity.this,
				mData, R.layout.message_item, mFrom, mTo);

		mMessageList.setAdapter(mSimpleAdapter);

		List<MessageData> datas = getSmsAndSendBack();
		// Errors are printed and ignored, so the SMS rows still appear. The finally block closes
		// the adapter whether open or getAll fails.
		try {
			mMessage_DB_Adapter.open();
			datas.addAll(mMessage_DB_Adapter.getAll());// 获取全部数据
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMessage_DB_Adapter.close();
		}

		MessageComparator comparator = new MessageComparator();
		// Ascending by time, so the newest message ends up last in mData.
		Collections.sort(datas, comparator);
		MessageData data;
		Map<String, Object> map;
		for (int i = 0; datas != null && i < datas.size(); i++) {
			data = datas.get(i);
			map = new HashMap<String, Object>();
			// Type 1 picks the incoming icon and any other value the outgoing one, so key mFrom[0]
			// is set for every row.
			if (data.type == 1) {
				map.put(mFrom[0], R.drawable.message_in);
			} else {
				map.put(mFrom[0], R.drawable.message_out);
			}

			Date date = new Date(data.time);
			String str = mFormat.format(date);
			// The pattern has exactly one space, so the split gives a date part and a clock part.
			// For example, time 0 in a UTC zone gives "01-01-1970" and "00:00:00".
			String[] time = str.split(" ");
			if (time != null && time.length == 2) {
				map.put(mFrom[1], time[0]);
				map.put(mFrom[2], time[1]);
			}
			// A nonzero body is used as a string resource id. Otherwise the raw SMS text in
			// smsBody is shown.
			if (data.body != 0) {
				map.put(mFrom[3], getResources().getString(data.body));
			} else {
				map.put(mFrom[3], data.smsBody);
			}

			mData.add(map);
		}
		mSimpleAdapter.notifyDataSetChanged();
		// Scrolls to the last row, the newest message; the check skips this for an empty list.
		if (mData.size() > 0) {
			mMessageList.setSelection(mData.size() - 1);
		}
	}

	@Override
	protected void initListener() {
		super.initListener();

	}

	/**
	 * A stored number of exactly six characters returns an empty list without any query. A longer
	 * number is cut to its last six characters, and a shorter one is used whole. For example,
	 * "13812345678" becomes the pattern "%345678". An empty number gives "%", which matches every
	 * address.
	 */
	public List<MessageData> getSmsAndSendBack() {
		String[] projection = new String[] { "person", "address", "body",
				"type", "date" };
		List<MessageData> datas = new ArrayList<MessageData>();
		try {
			if (getSharedPreferences(getPackageName(),
					MODE_PRIVATE).getString(
					FomaApplication.SHARE_PHONE_NUMBER, "").length() == 6) {
				datas = new ArrayList<MessageData>();
			} else {
				String number = getSharedPreferences(getPackageName(),
						MODE_PRIVATE).getString(
						FomaApplication.SHARE_PHONE_NUMBER, "");
				// match inbox messages by the last six digits of the number
				if (number.length() > 6) {
					number = number.substring(number.length() - 6,
							number.length());
				}
				// managedQuery lets the activity manage this cursor's lifecycle. The "date desc"
				// order is overridden by the later sort.
				Cursor myCursor = managedQuery(
						Uri.parse("content://sms/inbox"), projection,
						"address like ?", new String[] { "%" + number },
						"date desc");
				datas = processResults(myCursor, true);
			}
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		}
		return datas;
	}

	/**
	 * Column indexes are looked up once, before the loop. If the cursor has no rows, moveToFirst
	 * fails and an empty list is returned.
	 */
	private List<MessageData> processResults(Cursor cur, boolean all) {
		MessageData messageData;
		List<MessageData> datas = new ArrayList<MessageData>();
		int nameColumnIndex;
		int phoneColumnIndex;
		int smsColumnIndex;
		int typeColumnIndex;
		int dateColumnIndex;

		if (cur.moveToFirst()) {

			nameColumnIndex = cur.getColumnIndex("person");

			phoneColumnIndex = cur.getColumnIndex("address");

			smsColumnIndex = cur.getColumnIndex("body");
			typeColumnIndex = cur.getColumnIndex("type");
			dateColumnIndex = cur.getColumnIndex("date");

			do {
				messageData = new MessageData();
				messageData.name = cur.getString(nameColumnIndex);
				messageData.phoneNumber = cur.getString(phoneColumnIndex);
				messageData.smsBody = cur.getString(smsColumnIndex);
				messageData.time = cur.getLong(dateColumnIndex);
				messageData.type = cur.getInt(typeColumnIndex);

				datas.add(messageData);

			} while (cur.moveToNext());
		}
		return datas;
	}

	class MessageComparator implements Comparator<MessageData> {

		public int compare(MessageData c1, MessageData c2) {
			// Compares rather than subtracts, so two long times never overflow an int result.
			return c1.time > c2.time ? 1 : (c1.time == c2.time ? 0 : -1);
		}
	}

	class MessageSimpleAdapter extends SimpleAdapter {

		public MessageSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			if (v != null) {
				// Reads back the drawable id that initData stored under mFrom[0]. Incoming rows
				// get dark grey and all others the black colour resource.
				if (Integer.parseInt(mData.get(position).get(mFrom[0])
						.toString()) == R.drawable.message_in) {
					v.setBackgroundColor(Color.parseColor("#2a292a"));
				} else {
					v.setBackgroundColor(getResources().getColor(R.color.black));
				}
			}
			return v;
		}

	}
}
