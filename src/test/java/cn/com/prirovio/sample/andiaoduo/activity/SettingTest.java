/*
 * Checks the settings screen with a number stored but no password. Confirming the number unchanged
 * keeps the message history; a new number is shown on screen and empties it. The new-password
 * screen refuses fewer than six digits and mismatched entries, then stores the password and
 * returns to settings. The change-password screen also needs the old password, gives one message
 * for a wrong old one and for a mismatch, and stays open until all checks pass.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prirovio.sample.andiaoduo.Host;
import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.db.MessageData;
import cn.com.prirovio.sample.andiaoduo.db.Message_DB_Adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the car unit's phone number and the app password. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private Activity mSettings;

	@Before
	public void setUp() {
		Host.start();
		// No password is stored, so layout2 leads to the new-password screen.
		Host.store(Host.NUMBER, "");
		mSettings = Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	@Test
	public void changedNumberEmptiesTheHistoryAndSameNumberKeepsIt() {
		Message_DB_Adapter history = new Message_DB_Adapter(mSettings);
		history.open();
		// One history row, built with an initializer block on an anonymous subclass.
		history.insert(new MessageData() {{ name = ""; phoneNumber = Host.NUMBER; body = R.string.dtmf45; type = 2; }});
		mSettings.findViewById(R.id.layout1).performClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// The number dialog, confirmed as shown, keeps the history row.
		assertEquals(1, history.getAll().size());

		mSettings.findViewById(R.id.layout1).performClick();
		Host.type("13900139000");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("13900139000", ((TextView) mSettings.findViewById(R.id.numTv)).getText().toString());
		// A different number empties the history.
		assertEquals(0, history.getAll().size());
		history.close();
	}

	@Test
	public void newPasswordRefusesShortAndMismatchedAndStoresSixDigits() {
		mSettings.findViewById(R.id.layout2).performClick();
		Activity newPwd = Host.next();
		// Settings finishes as the password screen opens.
		assertTrue(mSettings.isFinishing());
		// Five digits fail on length, even though the two entries match.
		assertEquals("The password must have 6 digits", enter(newPwd, R.id.newpassword, "12345", R.id.renewpassword, "12345"));
		assertEquals("Wrong password, or the two do not match", enter(newPwd, R.id.newpassword, "123456", R.id.renewpassword, "123457"));
		enter(newPwd, R.id.newpassword, "123456", R.id.renewpassword, "123456");
		assertEquals("123456", password());
		// A successful save starts settings again.
		assertSame(SettingActivity.class, Host.next().getClass());
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		Host.store(Host.NUMBER, Host.PASSWORD);
		mSettings.findViewById(R.id.layout2).performClick();
		Activity rePwd = Host.next();
		assertSame(RePwdActivity.class, rePwd.getClass());
		assertEquals("Wrong password, or the two do not match",
				enter(rePwd, R.id.password, "000000", R.id.newpassword, "654321", R.id.renewpassword, "654321"));
		assertEquals("The password must have 6 digits",
				enter(rePwd, R.id.password, Host.PASSWORD, R.id.newpassword, "6543", R.id.renewpassword, "6543"));
		assertEquals("Wrong password, or the two do not match",
				enter(rePwd, R.id.password, Host.PASSWORD, R.id.newpassword, "654321", R.id.renewpassword, "654320"));
		// Refusals keep the screen open.
		assertFalse(rePwd.isFinishing());
		enter(rePwd, R.id.password, Host.PASSWORD, R.id.newpassword, "654321", R.id.renewpassword, "654321");
		assertEquals("654321", password());
		assertTrue(rePwd.isFinishing());
	}

	/** Fills the fields (id, text, ...), presses ok and returns the toast. */
	private static String enter(Activity activity, Object... fields) {
		// Reset first, so a press that shows no toast returns null rather than an earlier toast.
		ShadowToast.reset();
		// Arguments alternate id, text; an odd count fails on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		activity.findViewById(R.id.ok).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String password() {
		// Reads from preferences named after the package; "" when unset.
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE)
				.getString(FomaApplication.SHARE_PWD, "");
	}
}
