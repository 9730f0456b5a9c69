/*
 * Keeps one adapter, the index of the current item and a pixel scrollOffset for a drag in
 * progress. onDraw paints rows around currentItem shifted by that offset. onTouchEvent turns drag
 * distance into whole-item steps through setCurrentItem, and setCurrentItem clamps the index and
 * notifies the listeners. Releasing the finger resets the offset, so the wheel always settles on a
 * whole item.
 */
package cn.solriren.wicket.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the adapter's items. The current item sits in the highlighted middle row;
 * dragging turns the wheel one item per row height, and a tap on a row above or below the middle
 * turns it to that row. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height to five rows, with the middle one as the selection band.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	private final int itemHeight;

	/**
	 * Pixels the drag has moved past the current item, positive when the finger has moved up,
	 * toward the next item. It is kept within about half a row by the stepping loops.
	 */
	private float scrollOffset;
	private float lastY;
	private float downY;
	private boolean moved;
	private final int touchSlop;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0xffe3e7f3);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
				getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Resets the drag offset and remeasures, because the width depends on the adapter's maximum
	 * length. currentItem is left as it was.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into range, e.g. with 10 items an index of 12 becomes 9 and -3 becomes 0. An
		// empty or missing adapter returned above instead.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners hear only real changes, so a clamp that lands on the current item is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		if (adapter != null) {
			// The width of a "0" times the longest item plus two, e.g. "%02d" items get room for
			// four digits.
			width += (int) textPaint.measureText("0") * (adapter.getMaximumLength() + 2);
		}
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Moves the baseline so the text is centred vertically on each row's centre line.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// half is 3, so seven rows are drawn, one more than is visible on each side, so rows
		// sliding in during a drag are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight - scrollOffset + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			downY = lastY;
			moved = false;
			// Stops a scrolling parent from taking the vertical drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement under the touch slop is ignored, so a small jitter still counts as a tap on
			// release.
			if (!moved && Math.abs(event.getY() - downY) < touchSlop) {
				break;
			}
			moved = true;
			scrollOffset += lastY - event.getY();
			lastY = event.getY();
			// One item per row height of drag; the ends hold the wheel still.
			while (scrollOffset > itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				// With itemHeight 100, an offset of 130 passes 50, drops to 30 and advances one
				// item. Moving the offset by one row keeps the drawn text at the same place on
				// screen.
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem > 0) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// At the first or last item the offset may not pull beyond the end, so the wheel stops
			// there.
			if ((currentItem == 0 && scrollOffset < 0)
					|| (currentItem == adapter.getItemsCount() - 1 && scrollOffset > 0)) {
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// No fling or animation: releasing snaps the current item back to the centre.
			scrollOffset = 0;
			if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
				// A tap picks the row it hit. With height 500 and itemHeight 100, y = 420 gives
				// round(1.7) = 2 items down, and setCurrentItem clamps the result. A cancel or a
				// drag selects nothing here.
				setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
			}
			invalidate();
			break;
		}
		return true;
	}
}
