/*
 * On every draw, rebuilds a clip path from the padded bounds, lets ImageView draw the picture
 * inside it, and then strokes the border over the same shape. isOval picks an oval or a rounded
 * rectangle. A view made without attributes stays an oval with no border.
 */
package cn.solriren.wicket.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.solriren.wicket.R;

/**
 * ImageView for head images that draws its picture inside an oval, or inside a rectangle with
 * rounded corners when corner_radius is given, and an optional border (border_width,
 * border_color) around it.
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private float borderWidth;
	private int borderColor = Color.BLACK;
	private boolean isOval = true;

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
			cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
			borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
			borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
			// Oval unless a corner radius is given.
			isOval = a.getBoolean(R.styleable.RoundedImageView_is_oval,
					!a.hasValue(R.styleable.RoundedImageView_corner_radius));
			// A TypedArray has to be recycled once its values have been read.
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// The path is rebuilt on each draw, so changes in size or padding take effect at once.
		clipPath.reset();
		if (isOval) {
			clipPath.addOval(bounds, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// save and restore limit the clip to the picture, so the border drawn afterwards is not
		// clipped by it.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();

		// A zero width, which is the default, draws no border.
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its outline. Insetting by half the width keeps the whole
			// border inside the bounds: a 4 px border is drawn 2 px in.
			bounds.inset(borderWidth / 2, borderWidth / 2);
			if (isOval) {
				canvas.drawOval(bounds, borderPaint);
			} else {
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
