package cn.com.prirovio.sample.andiaoduo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.services.FOMAServices;

import com.android.providers.telephony.SmsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The host's part that Android itself would do: the phone's SMS store, the real FOMAServices
 * created, started and bound, the launcher resolved from the manifest, started activities
 * opened; and the user's taps on dialogs.
 */
public class Host {

	public static final String NUMBER = "13800138000";

	public static final String PASSWORD = "123456";

	public static ServiceController<FOMAServices> start() {
		// Registers the provider for the "sms" authority so the app's inbox queries get the test
		// store.
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		// So sent() reads null until this test sends something.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ServiceController<FOMAServices> service = Robolectric.buildService(FOMAServices.class)
				.create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		// Gives bindService to FOMAServices the running service's own binder, so calls reach the
		// real setNextAlarm.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FOMAServices.class), service.get().onBind(null));
		return service;
	}

	/** Starts the app from its MAIN/LAUNCHER activity; returns the screen it reaches. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The launcher is resolved from the manifest, not named here.
		main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		Activity activity = open(main);
		// Follows each started activity, for example load to portal to settings, until none is
		// pending.
		while (shadowOf(app).peekNextStartedActivity() != null) {
			activity = next();
		}
		return activity;
	}

	/** Launches with the number and password stored and answers the password dialog. */
	public static PortalActivity unlock() {
		store(NUMBER, PASSWORD);
		PortalActivity portal = (PortalActivity) launch();
		type(PASSWORD);
		press(AlertDialog.BUTTON_POSITIVE);
		return portal;
	}

	/** Opens the activity that the app started last. */
	public static Activity next() {
		return open(nextIntent());
	}

	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static Activity open(Intent intent) {
		try {
			// setup() runs create, start and resume, so views and dialogs exist on return.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void store(String number, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE).edit()
				.putString(FomaApplication.SHARE_PHONE_NUMBER, number)
				.putString(FomaApplication.SHARE_PWD, password).commit();
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the latest dialog's own text field. */
	public static void type(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
	}

	public static void press(int button) {
		dialog().getButton(button).performClick();
		// Runs posted work so the click's effects are done before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last SMS sent: "address text". */
	public static String sent() {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams();
		// null when nothing was sent.
		return sms == null ? null : sms.getDestinationAddress() + " " + sms.getText();
	}
}
