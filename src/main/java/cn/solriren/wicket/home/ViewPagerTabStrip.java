/*
 * Draws a 2 dp orange bar under the selected tab of a ViewPager and slides it between tabs as the
 * user swipes. setViewPager installs PagerListener, which stores the page index and swipe offset
 * and calls invalidate so that onDraw recomputes the bar. Page selections are also forwarded to
 * the TabOnPageChangedListener. Until setViewPager runs, tabCount is 0 and nothing is drawn.
 */
package cn.solriren.wicket.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.solriren.wicket.NActivity;

public class ViewPagerTabStrip extends View {

	private Paint paint;
	/**
	 * Used for the screen width and for dip2px; onDraw casts it to NActivity, so the view must be
	 * hosted in one.
	 */
	private Context cxt;
	private int displayWidth;
	private int tabCount;
	private int currentPosition;
	private float currentPositionOffset;
	private TabOnPageChangedListener listener;

	public ViewPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
	}

	public ViewPagerTabStrip(Context context) {
		super(context);
		cxt = context;
	}

	public void setViewPager(ViewPager pager) {
		init();
		if (pager.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		// Takes the pager's single setOnPageChangeListener slot, replacing whatever was set there
		// before.
		pager.setOnPageChangeListener(new PagerListener());
		// The count is read once, so a later change in the adapter's size does not change the bar
		// width.
		tabCount = pager.getAdapter().getCount();
	}

	public void setListener(TabOnPageChangedListener l) {
		listener = l;
	}

	private void init() {
		displayWidth = cxt.getResources().getDisplayMetrics().widthPixels;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#f9a300"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0)
			return;
		// Each tab gets an equal share of the full screen width, divided as integers: 1080 px over
		// 3 tabs gives 360.
		float tabWidth = displayWidth / tabCount;
		float lineLeft = currentPosition * tabWidth;
		float lineRight = (currentPosition + 1) * tabWidth;

		// 滑动中，指示条在当前标签和下一个标签之间插值
		if (currentPositionOffset > 0 && currentPosition < tabCount - 1) {
			float nextTabLeft = (currentPosition + 1) * tabWidth;
			float nextTabRight = (currentPosition + 2) * tabWidth;

			// With 3 tabs of 360 px, position 0 and offset 0.5 give left 0.5*360 + 0.5*0 = 180 and
			// right 0.5*720 + 0.5*360 = 540, so the bar sits halfway between tabs 0 and 1.
			lineLeft = currentPositionOffset * nextTabLeft
					+ (1.0f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTabRight
					+ (1.0f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, 0, lineRight,
				((NActivity) cxt).dip2px(2.0f), paint);
	}

	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int currentItem, float offset, int offsetPixels) {
			currentPosition = currentItem;
			currentPositionOffset = offset;
			invalidate();
		}

		@Override
		public void onPageSelected(int pos) {
			currentPosition = pos;
			// The offset is reset so a selection without scroll callbacks still draws the bar
			// squarely under the chosen tab.
			currentPositionOffset = 0;
			invalidate();
			if (listener != null)
				listener.onPageSelected(pos);
		}
	}

	public interface TabOnPageChangedListener {
		public void onPageSelected(int pos);
	}
}
