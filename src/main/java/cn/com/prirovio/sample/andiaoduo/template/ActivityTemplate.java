/*
 * Puts the layout on a screen, then runs its findView, initData and initListener hooks in that
 * order.
 */
package cn.com.prirovio.sample.andiaoduo.template;

public class ActivityTemplate {

	public void doInActivity(BaseActivity activity, int layout) {
		activity.setContentView(layout);
		activity.findView();
		activity.initData();
		activity.initListener();
	}
}
