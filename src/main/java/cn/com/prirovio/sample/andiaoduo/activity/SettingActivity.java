/*
 * Settings hub backed by the package-named private preferences. initData shows the stored phone
 * number and creates the message database adapter that the number dialog later uses. The number
 * row edits the number, the password row opens NewPwdActivity or RePwdActivity depending on
 * whether a password is stored, and three rows open other screens. The back key either just
 * finishes, or opens PortalActivity and finishes, depending on whether both stored values are
 * empty.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prirovio.sample.andiaoduo.PortalActivity;
import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.db.Message_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

public class SettingActivity extends BaseActivity {

	private RelativeLayout relativeLayout1;
	private TextView mNumBt;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout7;
	private Message_DB_Adapter mMessage_DB_Adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ActivityTemplate().doInActivity(this, R.layout.setting);

	}

	@Override
	protected void findView() {
		super.findView();
		relativeLayout1 = (RelativeLayout) findViewById(R.id.layout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.layout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.layout3);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.layout5);
		relativeLayout7 = (RelativeLayout) findViewById(R.id.layout7);
		mNumBt = (TextView) findViewById(R.id.numTv);

	}

	@Override
	protected void initData() {
		super.initData();
		mNumBt.setText(getSharedPreferences(getPackageName(),
				MODE_PRIVATE).getString(
				FomaApplication.SHARE_PHONE_NUMBER, ""));
		// Only constructed here; the number dialog opens it just for deleteAll and closes it
		// again.
		mMessage_DB_Adapter = new Message_DB_Adapter(SettingActivity.this);
	}

	@Override
	protected void initListener() {
		super.initListener();
		relativeLayout1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String s = getSharedPreferences(getPackageName(),
						MODE_PRIVATE).getString(
						FomaApplication.SHARE_PHONE_NUMBER, "");
				final EditText editText = new EditText(SettingActivity.this);
				// A phone-type input, pre-filled with the current number so an unchanged confirm
				// keeps the stored messages.
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				editText.setText(s);

				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this)
						.setIcon(android.R.drawable.ic_menu_more)
						.setTitle(R.string.phonenumbertitle)
						.setPositiveButton(
								getResources().getString(R.string.okBt),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										String s = editText.getText()
												.toString();
										// a changed number invalidates the stored messages
										if (!s
												.equals(getSharedPreferences(
														getPackageName(),
														MODE_PRIVATE)
														.getString(
																FomaApplication.SHARE_PHONE_NUMBER,
																""))) {
											// Close runs in finally even if deleteAll fails, and a
											// failed delete is only printed, so the new number is
											// still saved.
											try {
												mMessage_DB_Adapter.open();
												mMessage_DB_Adapter.deleteAll();
											} catch (SQLException e) {
												e.printStackTrace();
											} finally {
												mMessage_DB_Adapter.close();
											}
										}
										// Saved on every confirm, even if unchanged.
										SharedPreferences sharedPreferences = getSharedPreferences(
												getPackageName(),
												MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPreferences
												.edit();
										editor.putString(
												FomaApplication.SHARE_PHONE_NUMBER,
												s);
										editor.commit();
										// Re-reads the value after commit, so the label shows
										// exactly what was stored.
										mNumBt
												.setText(SettingActivity.this
														.getSharedPreferences(
																getPackageName(),
																MODE_PRIVATE)
														.getString(
																FomaApplication.SHARE_PHONE_NUMBER,
																""));
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancelBt),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).setView(editText);
				builder.show();

			}
		});
		relativeLayout2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String s = getSharedPreferences(getPackageName(),
						MODE_PRIVATE).getString(
						FomaApplication.SHARE_PWD, "");
				// With no password stored, this screen finishes and NewPwdActivity later restarts
				// it. Otherwise RePwdActivity opens on top and this screen stays for it to return
				// to.
				if (s.length() == 0) {
					startActivity(NewPwdActivity.class);
					finish();
				} else {
					startActivity(RePwdActivity.class);
				}
			}
		});

		relativeLayout3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(TimeListActivity.class);
			}
		});

		relativeLayout5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(UserMenuActivity.class);
			}
		});

		relativeLayout7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(Vehicle_information.class);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When both the number and the password are empty, back just closes this screen.
		if (getSharedPreferences(getPackageName(),
				MODE_PRIVATE).getString(
				FomaApplication.SHARE_PHONE_NUMBER, "").length() == 0
				&& getSharedPreferences(getPackageName(),
						MODE_PRIVATE).getString(
						FomaApplication.SHARE_PWD, "").length() == 0
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// The three alternatives together mean: the back key with at least one of the number or
		// password non-empty. That case goes to PortalActivity with the extra "a" instead of
		// simply closing.
		if ((getSharedPreferences(getPackageName(),
				MODE_PRIVATE).getString(
				FomaApplication.SHARE_PHONE_NUMBER, "").length() != 0
				&& getSharedPreferences(getPackageName(),
						MODE_PRIVATE).getString(
						FomaApplication.SHARE_PWD, "").length() != 0 && keyCode == KeyEvent.KEYCODE_BACK)
				|| (getSharedPreferences(getPackageName(),
						MODE_PRIVATE).getString(
						FomaApplication.SHARE_PHONE_NUMBER, "").length() == 0
						&& getSharedPreferences(getPackageName(),
								MODE_PRIVATE)
								.getString(FomaApplication.SHARE_PWD, "")
								.length() != 0 && keyCode == KeyEvent.KEYCODE_BACK)
				|| (getSharedPreferences(getPackageName(),
						MODE_PRIVATE).getString(
						FomaApplication.SHARE_PHONE_NUMBER, "").length() != 0
						&& getSharedPreferences(getPackageName(),
								MODE_PRIVATE)
								.getString(FomaApplication.SHARE_PWD, "")
								.length() == 0 && keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(SettingActivity.this,
					PortalActivity.class);
			intent.putExtra("a", "xiaochu");
			startActivity(intent);
			finish();
		}
		// Runs for every key, including back after either branch above has already called finish.
		return super.onKeyDown(keyCode, event);
	}
}
