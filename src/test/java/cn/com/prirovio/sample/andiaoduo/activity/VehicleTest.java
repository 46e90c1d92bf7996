/*
 * Robolectric tests for the vehicle information screen, which setUp reaches from the settings
 * screen by clicking layout7. Brand and fuel are chosen in picker screens, and the model, plate
 * and frame fields are typed into dialogs. The tests chain Host calls: each one opens or clicks,
 * then takes the screen that follows from Host.next(). The chosen brand must also show as the call
 * button's image on the portal.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.prirovio.sample.andiaoduo.Host;
import cn.com.prirovio.sample.andiaoduo.PortalActivity;
import cn.com.prirovio.sample.andiaoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the vehicle information, its pickers and the brand logo on the portal. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

	/**
	 * The vehicle screen that text() reads; it is reassigned whenever a pick leads back to a new
	 * vehicle screen.
	 */
	private Activity mVehicle;

	@Before
	public void setUp() {
		Host.start();
		Host.store(Host.NUMBER, Host.PASSWORD);
		Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class))
				.findViewById(R.id.layout7).performClick();
		mVehicle = Host.next();
	}

	@Test
	public void brandAndFuelPickersSaveAndReturn() {
		mVehicle.findViewById(R.id.layout1).performClick();
		Activity brands = Host.next();
		((AdapterView<?>) brands.findViewById(R.id.gridView1)).performItemClick(null, 81, 81);
		mVehicle = Host.next();
		assertEquals("Brand 82", text(R.id.cheliang));
		mVehicle.findViewById(R.id.layout3).performClick();
		((AdapterView<?>) Host.next().findViewById(R.id.listview1)).performItemClick(null, 1, 1);
		mVehicle = Host.next();
		assertEquals("93#", text(R.id.qiyou));
		// Picking a fuel must not reset the brand chosen before it.
		assertEquals("Brand 82", text(R.id.cheliang));

		Intent portal = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("a", "xiaochu");
		assertEquals(R.drawable.title81, shadowOf(Host.open(portal).findViewById(R.id.callBt).getBackground()).getCreatedFromResId());

		mVehicle.findViewById(R.id.layout1).performClick();
		// Pressing Back in the brand picker without a pick must still return to a
		// Vehicle_information screen.
		Host.next().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(Vehicle_information.class, Host.next().getClass());
	}

	@Test
	public void textFieldsAreSavedAndShown() {
		// Each pair is the row to click and the text view it fills; putting the view id in the
		// typed value keeps the three values distinct.
		int[][] fields = { { R.id.layout2, R.id.chexing }, { R.id.layout4, R.id.chehao }, { R.id.layout5, R.id.chejia } };
		for (int[] field : fields) {
			mVehicle.findViewById(field[0]).performClick();
			Host.type("value " + field[1]);
			Host.press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("value " + field[1], text(field[1]));
		}
		// Reopening with the same intent checks that the value was stored, not just kept by the
		// old activity.
		mVehicle = Host.open(mVehicle.getIntent());
		assertEquals("value " + R.id.chehao, text(R.id.chehao));

		mVehicle.findViewById(R.id.layout6).performClick();
		assertEquals(Intent.ACTION_VIEW, Host.nextIntent().getAction());
	}

	private String text(int id) {
		return ((TextView) mVehicle.findViewById(id)).getText().toString();
	}
}
