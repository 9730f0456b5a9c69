/*
 * Keeps all geometry in matrix, which maps bitmap pixels to view coordinates and is pushed to the
 * child ImageView after each change. frame is the square window in view coordinates. Layout
 * changes and setBitmap reset both through fitToFrame. Pinches and drags post changes to matrix
 * and then call keepFrameCovered. clip maps frame back through the inverse matrix. dispatchDraw
 * paints the dimming mask and the white border over the child.
 */
package cn.solriren.wicket.mine.information.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a picture under a square frame. The picture can be dragged and pinched, but always keeps
 * the frame covered; clip() cuts out the part of the picture inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int horizontalPadding;
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20dp converted to pixels for the screen density, for example 60 px at density 3.
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		imageView = new ImageView(context);
		// The MATRIX scale type makes the ImageView draw the bitmap with exactly the matrix it is
		// given.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskPaint.setColor(0xaa000000);
		borderPaint.setColor(0xffffffff);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the fingers' focus point keeps the spot under the fingers still
				// while pinching.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		fitToFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToFrame();
	}

	/**
	 * The frame is the widest square that leaves the padding on both sides, centred vertically.
	 * The picture starts just covering it, centred.
	 */
	private void fitToFrame() {
		float size = getWidth() - 2 * horizontalPadding;
		float top = (getHeight() - size) / 2;
		frame.set(horizontalPadding, top, horizontalPadding + size, top + size);
		// Before layout the width is 0, so size is negative and the fit waits for onSizeChanged.
		// Example: a width of 1080 with 60 px padding gives a 960 px square.
		if (bitmap == null || size <= 0) {
			return;
		}
		// The larger ratio covers the frame in both directions. A 2000x1000 picture in a 960 frame
		// uses max(0.48, 0.96) = 0.96, giving 1920x960, which spills past the frame sideways.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		// Shifts the scaled picture so that its centre sits on the frame's centre.
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
				frame.centerY() - bitmap.getHeight() * scale / 2);
		imageView.setImageMatrix(matrix);
	}

	private RectF pictureRect() {
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * Scales the picture up if it got smaller than the frame, then moves it back over the frame.
	 */
	private void keepFrameCovered() {
		RectF rect = pictureRect();
		// A scale above 1 means a side has fallen short of the frame. Scaling about the frame
		// centre restores cover, and the rect is remapped before the position check.
		float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
		if (scale > 1) {
			matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
			rect = pictureRect();
		}
		float dx = 0, dy = 0;
		// Once the picture is at least as wide as the frame, only one side can lie inside it, so
		// one shift is enough. Example: a left edge at 70 with the frame's left at 60 gives dx =
		// -10.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// The drag follows the centre of all fingers; a change in their number starts it afresh.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		// Averages the pointers' positions, so two fingers drag by their midpoint.
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Without this reset the centre would jump when a finger is added or lifted, and the
		// picture would move by that jump.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			keepFrameCovered();
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero makes the first event of the next gesture set a new start point.
			lastPointerCount = 0;
			break;
		}
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Four rectangles around the frame dim everything outside it and leave the frame itself
		// clear.
		canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
		canvas.drawRect(frame, borderPaint);
	}

	/**
	 * The part of the picture inside the frame, in the picture's own pixels.
	 */
	public Bitmap clip() {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		RectF source = new RectF(frame);
		inverse.mapRect(source);
		// Rounding can put the source a pixel outside the bitmap. Clamping the origin and size
		// keeps createBitmap's bounds valid, and Math.max(1, ...) keeps both sizes positive.
		int left = Math.max(0, Math.round(source.left));
		int top = Math.max(0, Math.round(source.top));
		int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
		int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
		return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
	}
}
