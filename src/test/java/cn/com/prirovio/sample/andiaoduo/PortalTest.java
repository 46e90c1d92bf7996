/*
 * Drives the unlocked portal through the Robolectric host and checks what reaches the SMS store,
 * the dialler and the history. Each command button must ask, send its code to the stored number,
 * toast and log one history row. The call menu must dial each code as a tel: URI and count each
 * use in its catalog. The remaining tests cover three cases: recreating the portal keeps the
 * number of service bindings, a blank number opens settings, and the history merges the car's
 * inbox replies with sent commands by date.
 */
package cn.com.prirovio.sample.andiaoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.prirovio.sample.andiaoduo.activity.DTMFMenuActivity;
import cn.com.prirovio.sample.andiaoduo.activity.SettingActivity;
import cn.com.prirovio.sample.andiaoduo.db.DTMFData;
import cn.com.prirovio.sample.andiaoduo.db.DTMF_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.db.Message_DB_Adapter;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5 and 7: the portal's SMS commands, the call menu and the message history. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	/**
	 * A fresh portal for each test, already past the password dialog.
	 */
	private PortalActivity mPortal;

	@Before
	public void setUp() {
		// Must run before unlock, since it puts in place the SMS provider and the binding that the
		// portal's bind is answered with.
		Host.start();
		mPortal = Host.unlock();
	}

	@Test
	public void buttonsSendTheirCommandsAndRecordThem() {
		// The three arrays run in parallel: index i pairs a button with the code it sends and the
		// title of its dialog.
		int[] buttons = { R.id.bufang, R.id.chefang, R.id.find, R.id.sound, R.id.anjian };
		String[] codes = { "001#", "002#", "008#", "012#", "011#" };
		String[] titles = { "Arm", "Disarm", "Find car", "Sound", "Remote start[Send this command to the car?]" };
		Message_DB_Adapter history = new Message_DB_Adapter(mPortal);
		for (int i = 0; i < buttons.length; i++) {
			mPortal.findViewById(buttons[i]).performClick();
			assertEquals(titles[i], shadowOf(Host.dialog()).getTitle().toString());
			Host.press(AlertDialog.BUTTON_POSITIVE);
			assertEquals(Host.NUMBER + " " + codes[i], Host.sent());
			assertEquals("Command sent", ShadowToast.getTextOfLatestToast());
			// Reopened on each pass, and row i must be the i-th command, so each confirmed press
			// adds exactly one row, kept in order.
			history.open();
			// The stored body drops the bracketed question: "Remote start[Send this command to the
			// car?]" becomes "Remote start".
			assertEquals(titles[i].replaceAll("\\[.*", ""),
					mPortal.getString(history.getAll().get(i).body));
			history.close();
		}

		AudioManager audio = (AudioManager) mPortal.getSystemService(Context.AUDIO_SERVICE);
		// From volume 5, one volume-up key on the portal must raise the music stream by exactly
		// one step, to 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		mPortal.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void callMenuDialsEachDialogTypeAndCountsIt() {
		mPortal.findViewById(R.id.callBt).performClick();
		DTMFMenuActivity menu = (DTMFMenuActivity) Host.next();
		AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.dialGridView);
		assertEquals(15, grid.getAdapter().getCount());
		// The number is followed by a comma before the tones, and each "#" shows URL-encoded as
		// %23.
		String tel = "tel:" + Host.NUMBER + ",";
		assertEquals(tel + "001%23", dial(grid, 0));
		assertEquals(tel + "011%23", dial(grid, 2));
		// Position 6 opens a list dialog; choosing item 1 appends "*1" to the code.
		assertEquals(tel + "006*1%23", dial(grid, 6, "1"));
		assertEquals(tel + "105*111111*222222%23", dial(grid, 14, "111111", "222222"));
		assertEquals(tel + "101*13900139000%23", dial(grid, 10, "13900139000"));

		DTMF_DB_Adapter catalog = new DTMF_DB_Adapter(menu);
		catalog.open();
		List<DTMFData> counted = catalog.getAll();
		catalog.close();
		// Catalog row 0 (position 0) was dialled once; row 1 was never tapped and stays at 0.
		assertEquals(1, counted.get(0).count);
		assertEquals(0, counted.get(1).count);
	}

	/** Taps a command, answers its dialog (the choice or the texts of its fields) and returns the number dialled. */
	private static String dial(AdapterView<?> grid, int position, String... answers) {
		grid.performItemClick(null, position, position);
		AlertDialog dialog = Host.dialog();
		View view = shadowOf(dialog).getView();
		// Branches on the dialog's shape: a list takes answers[0] as the item index, a lone text
		// field takes answers[0], a custom view fills password then newpassword, and a dialog with
		// neither needs no answers.
		if (dialog.getListView() != null) {
			shadowOf(dialog).clickOnItem(Integer.parseInt(answers[0]));
		} else if (view instanceof EditText) {
			((EditText) view).setText(answers[0]);
		} else if (view != null) {
			((EditText) view.findViewById(R.id.password)).setText(answers[0]);
			((EditText) view.findViewById(R.id.newpassword)).setText(answers[1]);
		}
		Host.press(AlertDialog.BUTTON_POSITIVE);
		Intent call = Host.nextIntent();
		// The dial goes out as ACTION_CALL, not as a dialler screen the user must confirm.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void recreatedPortalKeepsOneServiceBinding() {
		// A second portal on the same intent; its recreate must unbind as much as it binds, so the
		// count stays the same.
		ActivityController<PortalActivity> portal = Robolectric.buildActivity(PortalActivity.class, mPortal.getIntent()).setup();
		int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
		portal.recreate();
		assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void callButtonOpensSettingsForABlankNumber() {
		// A single space counts as no number, so the call button opens settings instead of the
		// menu.
		Host.store(" ", Host.PASSWORD);
		mPortal.findViewById(R.id.callBt).performClick();
		assertSame(SettingActivity.class, Host.next().getClass());
	}

	@Test
	public void historyListsCommandsAndTheCarsRepliesOldestFirst() {
		long now = System.currentTimeMillis();
		// Replies one minute before and after now, the later one from the +86 form of the number;
		// a third comes from another number and must not show.
		reply(Host.NUMBER, "armed", now - 60000);
		reply("+86" + Host.NUMBER, "started", now + 60000);
		reply("13900139000", "other", now - 30000);
		mPortal.findViewById(R.id.chefang).performClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// Ordered by date: the earlier reply, the command just sent, then the later reply.
		assertEquals("armed in|Disarm out|started in", history());

		Host.store("138000", Host.PASSWORD);
		// With "138000" stored, neither reply's address matches any more, yet the logged command
		// still shows: replies are picked by the stored number, logged commands are not.
		assertEquals("Disarm out", history());
	}

	/**
	 * Writes straight into the SMS provider that Host.start set up, as the car's reply would
	 * arrive.
	 */
	private static void reply(String address, String body, long date) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	/** Opens the history from the portal: "text in|text out|...", with each row's date checked. */
	private String history() {
		// Opens a new history screen on each call, so it reflects the data at that moment.
		mPortal.findViewById(R.id.alarm).performClick();
		Activity list = Host.next();
		ListAdapter adapter = ((ListView) list.findViewById(R.id.message_list)).getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			// Each row's date, as dd-MM-yyyy, must be today's; every input here is within a minute
			// of now.
			assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()), row.get("time1Tv"));
			// Direction comes from the row's icon resource: message_in is " in", anything else "
			// out".
			rows.append(i > 0 ? "|" : "").append(row.get("contentTv"))
					.append(row.get("messageTypeImageView").equals(R.drawable.message_in) ? " in" : " out");
		}
		return rows.toString();
	}
}
