package cn.solriren.wicket.view.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import cn.solriren.wicket.R;

/**
 * Banner pager that turns its pages on its own every few seconds while started, going back to
 * the first page after the last, and marks the shown page in a row of dots.
 */
public class LoopViewPager extends ViewPager {

	private static final long INTERVAL = 4000;

	private final Handler handler = new Handler();
	private ViewGroup dotParent;
	private boolean running;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = (getCurrentItem() + 1) % adapter.getCount();
				// The step back to the first page is a jump, not a scroll over every page.
				setCurrentItem(next, next != 0);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				checkDot(position);
			}
		});
	}

	/**
	 * Fills the container with one dot per page of the adapter set before.
	 */
	public void setDotParent(ViewGroup parent) {
		dotParent = parent;
		dotParent.removeAllViews();
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++) {
			dotParent.addView(inflater.inflate(R.layout.loop_view_pager_dot, dotParent, false));
		}
		checkDot(getCurrentItem());
	}

	private void checkDot(int position) {
		if (dotParent == null) {
			return;
		}
		for (int i = 0; i < dotParent.getChildCount(); i++) {
			CompoundButton dot = (CompoundButton) dotParent.getChildAt(i)
					.findViewById(R.id.loop_view_pager_dot_ck);
			dot.setChecked(i == position);
		}
	}

	public void startBanner() {
		if (!running) {
			running = true;
			handler.postDelayed(turn, INTERVAL);
		}
	}

	public void stopBanner() {
		running = false;
		handler.removeCallbacks(turn);
	}
}
