package cn.com.prirovio.sample.andiaoduo.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's screens: ActivityTemplate builds them through findView,
 * initData and initListener.
 */
public class BaseActivity extends Activity {

	/**
	 * No-op hooks, so a screen overrides only the steps it needs.
	 */
	protected void findView() {
	}

	protected void initData() {
	}

	protected void initListener() {
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * With null extras the activity starts with a bare intent.
	 */
	public void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
}
