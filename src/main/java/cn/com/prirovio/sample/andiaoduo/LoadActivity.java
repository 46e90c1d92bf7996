package cn.com.prirovio.sample.andiaoduo;

import android.os.Bundle;

import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

/**
 * The launcher: shows the load screen and opens the portal as its first start.
 */
public class LoadActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each step runs only once the content view from the load layout is set.
		new ActivityTemplate().doInActivity(this, R.layout.load);
		Bundle extras = new Bundle();
		extras.putString("a", "first");
		startActivity(PortalActivity.class, extras);
		// finish() keeps the load screen off the back stack, so back from the portal never returns
		// here.
		finish();
	}
}
