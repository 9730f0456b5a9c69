package cn.solriren.wicket.carticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.Shadows;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import Service.UrlMgr;
import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.LoddingActivity;
import cn.solriren.wicket.model.request.RouteRequest;

/** Helpers of the coach and station tests. */
public abstract class CoachTestBase extends AppTest {

	static HomeActivity start() {
		LoddingActivity lodding = open(LoddingActivity.class);
		waitFor(lodding::isFinishing);
		return next(lodding, HomeActivity.class);
	}

	/** Opens the shift list between two stations as the line list does. */
	static QueryCarActivity shifts(String from, String to, String date) {
		RouteRequest req = new RouteRequest();
		req.setFromStation(from);
		req.setToStation(to);
		req.setDate(date);
		req.setSort(0);
		return open(QueryCarActivity.class, new Intent().putExtra("routeRequest", req).putExtra("start_city", "深圳")
				.putExtra("end_city", "东莞"));
	}

	/** yyyy-MM-dd of today plus the days given. */
	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static ListView ptr(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of a list without its header and footer rows. */
	static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The rows of a list as texts: the shown texts of one row joined, rows separated by spaces. */
	static String rows(ListView lv, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount() - lv.getFooterViewsCount(); p++) {
			View row = lv.getAdapter().getView(p, null, lv);
			sb.append(sb.length() > 0 ? " " : "");
			for (int id : ids) {
				View t = row.findViewById(id);
				if (t.getVisibility() == View.VISIBLE) {
					sb.append(((TextView) t).getText());
				}
			}
		}
		return sb.toString();
	}

	/** The list position (header rows counted) of the first row whose view id shows the text. */
	static int position(ListView lv, int id, String text) {
		for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount() - lv.getFooterViewsCount(); p++) {
			if (text.equals(((TextView) lv.getAdapter().getView(p, null, lv).findViewById(id)).getText().toString())) {
				return p;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Waits for the server's reply to start the next screen, and opens it. */
	static <T extends Activity> T nextAfterReply(Activity from, Class<T> c) {
		waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return next(from, c);
	}

	/** Taps the row at the list position (header rows counted), as a finger would. */
	static void clickRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/**
	 * Pulls up a pull-to-refresh list for its next page, as the library does when the finger is
	 * released far enough: it shows the refreshing state and calls the screen's refresh listener.
	 */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity a, int id) {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, v.getMode());
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			v.setRefreshing(false);
			((PullToRefreshBase.OnRefreshListener<ListView>) f.get(v)).onRefresh(v);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	static boolean pullable(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getMode() != PullToRefreshBase.Mode.DISABLED;
	}

	/** Hands the result a finished screen set to the screen that started it, as the system does. */
	static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
				Shadows.shadowOf(finished).getResultIntent());
		idle();
	}

	/** The content of the popup a screen keeps in the field, which must be showing. */
	static View popup(Activity a, String field) {
		PopupWindow p = field(a, field);
		assertTrue(field + " not showing", p.isShowing());
		return p.getContentView();
	}

	/** Whether the list's empty view ("没有找到符合条件的车次") shows. */
	static boolean emptyShown(Activity a) {
		return ((View) field(a, "empty_view")).getVisibility() == View.VISIBLE;
	}

	/** Runs the action with the server out of reach (for the services that read UrlMgr.Server as they go). */
	static void offline(Runnable action) {
		String server = UrlMgr.Server;
		UrlMgr.Server = "http://127.0.0.1:1";
		try {
			action.run();
		} finally {
			UrlMgr.Server = server;
		}
	}

	/** Taps a check box of a screen's bottom bar (no click listener of its own, so click() can't). */
	static void check(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Waits until the screen's progress overlay is gone: its request has been answered. */
	static void answered(Activity a) {
		waitFor(() -> !shown(a, R.id.frame_progress));
	}

	static Intent started(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	/** Whether the screen shows a text view with exactly this text. */
	static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	private static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
