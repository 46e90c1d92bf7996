/*
 * Checks where a launch lands for each stored state. With no number it lands in settings, with a
 * number but no password in the new-password screen, and with both on the portal behind a password
 * dialog. The dialog asks again on a wrong password, closes on the right one, and cancel finishes
 * the portal. A final walk starts from a new install, sets number and password, and opens every
 * screen reachable from settings and the portal, checking each one's class and views.
 */
package cn.com.prirovio.sample.andiaoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.com.prirovio.sample.andiaoduo.activity.DTMFMenuActivity;
import cn.com.prirovio.sample.andiaoduo.activity.MessageListActivity;
import cn.com.prirovio.sample.andiaoduo.activity.NewPwdActivity;
import cn.com.prirovio.sample.andiaoduo.activity.RePwdActivity;
import cn.com.prirovio.sample.andiaoduo.activity.SettingActivity;
import cn.com.prirovio.sample.andiaoduo.activity.TimeListActivity;
import cn.com.prirovio.sample.andiaoduo.activity.TimeSettingActivity;
import cn.com.prirovio.sample.andiaoduo.activity.UserMenuActivity;
import cn.com.prirovio.sample.andiaoduo.activity.Vehicle_information;
import cn.com.prirovio.sample.andiaoduo.activity.girdlist;
import cn.com.prirovio.sample.andiaoduo.activity.oil_listview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1, start and unlock; and each screen reached from the launcher's path. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Stores nothing, so each test starts as a new install unless it stores values itself.
		Host.start();
	}

	@Test
	public void newInstallOpensSettingsWithThePhoneNumberToast() {
		assertTrue(Host.launch() instanceof SettingActivity);
		assertEquals("Set the phone number of the car unit first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void numberWithoutPasswordOpensNewPassword() {
		// An empty password counts as not set.
		Host.store(Host.NUMBER, "");
		assertTrue(Host.launch() instanceof NewPwdActivity);
		assertEquals("Set the app password first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordDialogAsksAgainUntilRightAndCancelCloses() {
		Host.store(Host.NUMBER, Host.PASSWORD);
		Activity portal = Host.launch();
		AlertDialog asked = Host.dialog();
		Host.type("654321");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// A wrong password shows a new dialog, so the latest dialog is a different instance.
		assertNotSame(asked, Host.dialog());
		asked = Host.dialog();
		Host.type(Host.PASSWORD);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// The right password shows no further dialog and leaves the portal open.
		assertSame(asked, Host.dialog());
		assertFalse(portal.isFinishing());

		// A second launch asks again even though the password was accepted before; cancel then
		// finishes the portal.
		portal = Host.launch();
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(portal.isFinishing());
	}

	@Test
	public void eachScreenOpensWithItsViews() {
		// Nothing is stored, so the launch lands in settings.
		Activity settings = Host.launch();
		views(settings, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout5, R.id.layout7, R.id.numTv);
		settings.findViewById(R.id.layout1).performClick();
		// The number is set through the dialog; the password screen below depends on it.
		Host.type(Host.NUMBER);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		settings.findViewById(R.id.layout2).performClick();
		// With no password yet, layout2 leads to NewPwdActivity; its ok then starts a new settings
		// screen, which replaces the old one here.
		Activity newPwd = views(Host.next(), NewPwdActivity.class, R.id.newpassword, R.id.renewpassword, R.id.ok, R.id.cancle);
		((EditText) newPwd.findViewById(R.id.newpassword)).setText(Host.PASSWORD);
		((EditText) newPwd.findViewById(R.id.renewpassword)).setText(Host.PASSWORD);
		newPwd.findViewById(R.id.ok).performClick();
		settings = Host.next();
		settings.findViewById(R.id.layout2).performClick();
		// Now that a password exists, the same row leads to RePwdActivity.
		views(Host.next(), RePwdActivity.class, R.id.password, R.id.newpassword, R.id.renewpassword, R.id.ok, R.id.cancle);
		settings.findViewById(R.id.layout3).performClick();
		Activity timeList = views(Host.next(), TimeListActivity.class, R.id.clockList, R.id.addBt);
		timeList.findViewById(R.id.addBt).performClick();
		views(Host.next(), TimeSettingActivity.class, R.id.weekList, R.id.timePicker, R.id.okBt, R.id.cancelBt);
		settings.findViewById(R.id.layout5).performClick();
		views(Host.next(), UserMenuActivity.class, R.id.listview);
		settings.findViewById(R.id.layout7).performClick();
		Activity vehicle = views(Host.next(), Vehicle_information.class, R.id.layout1, R.id.layout2, R.id.layout3,
				R.id.layout4, R.id.layout5, R.id.layout6, R.id.cheliang, R.id.chexing, R.id.qiyou, R.id.chehao, R.id.chejia);
		vehicle.findViewById(R.id.layout1).performClick();
		views(Host.next(), girdlist.class, R.id.gridView1);
		vehicle.findViewById(R.id.layout3).performClick();
		views(Host.next(), oil_listview.class, R.id.listview1);

		// Back on settings starts the portal.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity portal = views(Host.next(), PortalActivity.class, R.id.settings, R.id.callBt, R.id.bufang,
				R.id.chefang, R.id.find, R.id.sound, R.id.start, R.id.anjian, R.id.alarm);
		// The portal reached from settings leaves its latest dialog not showing.
		assertFalse(Host.dialog().isShowing());
		portal.findViewById(R.id.callBt).performClick();
		views(Host.next(), DTMFMenuActivity.class, R.id.dialGridView, R.id.addBt);
		portal.findViewById(R.id.alarm).performClick();
		views(Host.next(), MessageListActivity.class, R.id.message_list);
	}

	/**
	 * Each failure message names the screen's class and the missing id; the activity is returned
	 * so calls can be chained.
	 */
	private static Activity views(Activity activity, int... ids) {
		for (int id : ids) {
			assertNotNull(activity.getClass().getSimpleName() + " " + id, activity.findViewById(id));
		}
		return activity;
	}

	private static Activity views(Activity activity, Class<?> screen, int... ids) {
		// The class must match exactly; a subclass fails.
		assertSame(screen, activity.getClass());
		return views(activity, ids);
	}
}
