/*
 * Sets the first password. It needs exactly six characters and a matching confirmation, then
 * stores the value under SHARE_PWD in the package-named private preferences. Both the OK path and
 * cancel start SettingActivity and finish this screen, because settings finishes itself when it
 * opens this one.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;
import cn.com.prirovio.sample.andiaoduo.util.ToastUtil;

public class NewPwdActivity extends BaseActivity {

	private EditText mNewPassword;
	private ImageButton mOkImageButton;
	private ImageButton mCancelImageButton;
	private EditText mReNewPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ActivityTemplate().doInActivity(this, R.layout.newpwd);

	}

	@Override
	protected void findView() {
		super.findView();
		mNewPassword = (EditText) findViewById(R.id.newpassword);
		mReNewPassword = (EditText) findViewById(R.id.renewpassword);
		mOkImageButton = (ImageButton) findViewById(R.id.ok);
		mCancelImageButton = (ImageButton) findViewById(R.id.cancle);

	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void initListener() {
		super.initListener();
		mOkImageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Counts characters of any kind, not just digits. Any length other than six shows
				// the first error before the confirmation is checked.
				if (mNewPassword.getText().length() != 6) {
					ToastUtil.showToast(NewPwdActivity.this, getResources()
							.getString(R.string.passworderror1));
				} else {
					if (!mNewPassword.getText().toString().equals(
							mReNewPassword.getText().toString())) {
						ToastUtil.showToast(NewPwdActivity.this, getResources()
								.getString(R.string.passworderror2));
					} else {
						SharedPreferences sharedPreferences = getSharedPreferences(
								getPackageName(), MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString(FomaApplication.SHARE_PWD,
								mNewPassword.getText().toString());
						// commit writes synchronously, so SettingActivity reads the new password
						// as soon as it starts.
						editor.commit();
						startActivity(SettingActivity.class);
						finish();
					}
				}
			}
		});

		mCancelImageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(SettingActivity.class);
				finish();
			}
		});

	}

}
