/*
 * Draws a track, the selected span and two thumbs, and turns touches into thumb moves. Positions
 * are held as normalized values in 0..1. normalizedToScreen and screenToNormalized map them to
 * pixels, while normalizedToValue and valueToNormalized map them to absolute values. A touch-down
 * picks a thumb into pressedMinThumb, each move re-places that thumb through the clamping setters,
 * and the listener gets the absolute range after each step.
 */
package cn.solriren.wicket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Seek bar with two thumbs that pick a range between an absolute minimum and maximum. The
 * thumbs' places are kept normalized, 0 at the left end and 1 at the right, and each drag of a
 * thumb reports the range in absolute values to the listener.
 */
public class RangeSeekBar<T extends Number> extends View {

	private final T absoluteMinValue, absoluteMaxValue;
	private final double absoluteMinValuePrim, absoluteMaxValuePrim;
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	/**
	 * Null when no drag is active, TRUE while the min thumb is held, FALSE while the max thumb is
	 * held.
	 */
	private Boolean pressedMinThumb;
	private OnRangeSeekBarChangeListener<T> listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMinValuePrim = absoluteMinValue.doubleValue();
		absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		thumbRadius = dp(12);
		lineHeight = dp(4);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	public void setSelectedMinValue(T value) {
		setNormalizedMinValue(valueToNormalized(value));
	}

	public void setSelectedMaxValue(T value) {
		setNormalizedMaxValue(valueToNormalized(value));
	}

	/**
	 * Values are held to 0..1 and never pass the max thumb.
	 */
	public void setNormalizedMinValue(double value) {
		// The value is clamped to the max thumb first, then to 0..1: with the max thumb at 0.4, a
		// request for 0.7 leaves the min at 0.4.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
		invalidate();
	}

	/**
	 * Values are held to 0..1 and never pass the min thumb.
	 */
	public void setNormalizedMaxValue(double value) {
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// With bounds 0 and 48, normalized 0.51 gives 24.48, returned as Integer 24. A Float keeps
		// the unrounded value, and any other Number subclass gets a Double.
		double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
		long rounded = Math.round(v);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) rounded);
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(rounded);
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private double valueToNormalized(T value) {
		// Equal bounds would divide by zero, so every value maps to 0 instead. Values outside the
		// bounds give results beyond 0..1, which the setters clamp.
		if (absoluteMaxValuePrim == absoluteMinValuePrim) {
			return 0d;
		}
		return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
	}

	private float normalizedToScreen(double normalized) {
		// Thumb centres are inset by one radius so the circles stay inside the view: a width of
		// 300 px, a radius of 36 px and normalized 0.5 give 36 + 0.5 × 228 = 150.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized(float x) {
		int width = getWidth();
		// A view no wider than both thumbs has no track to map onto, so every touch reads as 0.
		if (width <= 2 * thumbRadius) {
			return 0d;
		}
		double result = (x - thumbRadius) / (width - 2 * thumbRadius);
		return Math.min(1d, Math.max(0d, result));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
				? MeasureSpec.getSize(widthMeasureSpec) : (int) dp(200);
		// The height fits one thumb plus 8 dp of margin and only ever shrinks to the parent's
		// size, even under an exact spec.
		int height = (int) (thumbRadius * 2 + dp(8));
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffd9d9d9);
		canvas.drawRect(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2, paint);
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);
		paint.setColor(0xff2f87f2);
		canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, paint);
		drawThumb(canvas, minX, cy, Boolean.TRUE.equals(pressedMinThumb));
		drawThumb(canvas, maxX, cy, Boolean.FALSE.equals(pressedMinThumb));
	}

	private void drawThumb(Canvas canvas, float x, float cy, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? 0xffff8800 : 0xffffffff);
		// The radius minus 1 lets the 2-pixel stroke, centred on that edge, reach exactly the
		// thumb radius.
		canvas.drawCircle(x, cy, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xff2f87f2);
		canvas.drawCircle(x, cy, thumbRadius - 1, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; when both sit on one place, the side of the touch decides.
			float minX = normalizedToScreen(normalizedMinValue);
			float maxX = normalizedToScreen(normalizedMaxValue);
			float x = event.getX();
			// When both thumbs sit at the right end only the min thumb can move, and a touch left
			// of them picks it; at the left end, a touch to the right picks the max thumb. An
			// equal distance to two separate thumbs goes to the max thumb.
			if (Math.abs(x - minX) < Math.abs(x - maxX) || (minX == maxX && x < minX)) {
				pressedMinThumb = Boolean.TRUE;
			} else {
				pressedMinThumb = Boolean.FALSE;
			}
			// Stops a scrolling parent from taking over the drag once a thumb is held.
			getParent().requestDisallowInterceptTouchEvent(true);
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_UP applies the last position, while ACTION_CANCEL drops the drag without
			// moving the thumb.
			if (pressedMinThumb != null && event.getAction() == MotionEvent.ACTION_UP) {
				trackTouchEvent(event);
			}
			pressedMinThumb = null;
			invalidate();
			break;
		}
		// Returning true for every event keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}

	private void trackTouchEvent(MotionEvent event) {
		if (pressedMinThumb == null) {
			return;
		}
		if (pressedMinThumb) {
			setNormalizedMinValue(screenToNormalized(event.getX()));
		} else {
			setNormalizedMaxValue(screenToNormalized(event.getX()));
		}
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}

	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
