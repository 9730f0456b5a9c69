/*
 * Holds one process-wide list of activities to be closed together. Screens join the list through
 * pushOneActivity. finishAllActivity finishes each listed activity that is not already finishing,
 * then empties the list.
 */
package cn.solriren.wicket;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录购票流程中的页面(选线路、选班次、下单、支付),支付完成后一起关闭
 */
public class MyActivityManager {

	private static MyActivityManager instance = null;
	private List<Activity> activityList = new ArrayList<Activity>();

	private MyActivityManager() {

	}

	public static MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptying the list drops the references, so the next call does not see these activities
		// again.
		activityList.clear();
	}
}
