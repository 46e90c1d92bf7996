/*
 * Checks the user menu reached from settings: sixteen rows, each with a code and its description.
 * Each form must send its code to the stored number: a plain confirm, one text field, a single
 * choice, or two password fields. With no number or no password, a tap only toasts and opens
 * settings, and no SMS goes out.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.prirovio.sample.andiaoduo.Host;
import cn.com.prirovio.sample.andiaoduo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the user menu's SMS commands. */
@RunWith(RobolectricTestRunner.class)
public class UserMenuTest {

	private ListView mList;

	@Before
	public void setUp() {
		Host.start();
		Host.store(Host.NUMBER, Host.PASSWORD);
		Activity settings = Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		settings.findViewById(R.id.layout5).performClick();
		// The list of the menu opened from settings row layout5.
		mList = (ListView) Host.next().findViewById(R.id.listview);
	}

	@Test
	public void eachFormSendsItsCode() {
		assertEquals(16, mList.getAdapter().getCount());
		Map<?, ?> row = (Map<?, ?>) mList.getAdapter().getItem(13);
		// The row's code and content columns, joined by a space.
		assertEquals("105*x*y# Change the unit's password", row.get("code") + " " + row.get("content"));

		tap(1);
		assertEquals("Arm", shadowOf(Host.dialog()).getTitle().toString());
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Host.NUMBER + " 001#", Host.sent());
		assertEquals("Command sent", ShadowToast.getTextOfLatestToast());

		tap(10);
		Host.type("13900139000");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// The typed number is inserted into the code: 102*13900139000#.
		assertEquals(Host.NUMBER + " 102*13900139000#", Host.sent());

		tap(3);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// The choice dialog starts on item 0; picking item 1 sends *1, and reopening it starts on
		// 0 again.
		assertEquals(Host.NUMBER + " 006*0#", Host.sent());
		tap(3);
		shadowOf(Host.dialog()).clickOnItem(1);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Host.NUMBER + " 006*1#", Host.sent());
		tap(3);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Host.NUMBER + " 006*0#", Host.sent());

		tap(13);
		// A two-field form: the old and new unit passwords go into the code in that order.
		View fields = shadowOf(Host.dialog()).getView();
		((EditText) fields.findViewById(R.id.password)).setText("111111");
		((EditText) fields.findViewById(R.id.newpassword)).setText("222222");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Host.NUMBER + " 105*111111*222222#", Host.sent());
	}

	@Test
	public void refusesWithoutNumberOrPassword() {
		// An empty number only toasts and opens settings.
		Host.store("", Host.PASSWORD);
		tap(1);
		assertEquals("Set the phone number of the car unit first", ShadowToast.getTextOfLatestToast());
		assertSame(SettingActivity.class, Host.next().getClass());
		Host.store(Host.NUMBER, "");
		tap(9);
		assertEquals("Set the app password first", ShadowToast.getTextOfLatestToast());
		assertSame(SettingActivity.class, Host.next().getClass());
		// Neither refusal sent an SMS.
		assertEquals(null, Host.sent());
	}

	private void tap(int position) {
		// The item id passed is the same as the position.
		mList.performItemClick(null, position, position);
	}
}
