/*
 * Draws the entries of letters as a vertical column, each in an equal slice of the view's height.
 * Touch events are mapped to a slice index and tracked in choose. When the index changes, the
 * listener is told and the dialog TextView shows the letter; lifting or cancelling clears the
 * highlight and hides the dialog. Drawing and touch both read the same letters array, so the two
 * stay aligned.
 */
package cn.solriren.wicket.view.sortListView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.solriren.wicket.R;

/**
 * Column of the letters A-Z and "#" beside a city list. Touching or sliding over it reports the
 * letter under the finger and shows it large in the given TextView until the finger lifts.
 */
public class SideBar extends View {

	/**
	 * 27 entries. Their order sets both the drawing order and the mapping from touch position to
	 * letter, and the array is public and mutable.
	 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when no finger is down.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Defaults to 12sp. The sideBar textUnitSize attribute, when given in XML, replaces it.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sideBar, defStyle, 0);
			size = a.getDimension(R.styleable.sideBar_textUnitSize, size);
			a.recycle();
		}
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter's baseline sits at the bottom of its slice, raised by the descent so low
		// strokes stay inside the slice.
		float singleHeight = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			// Orange for the touched letter, blue for the rest.
			paint.setColor(i == choose ? 0xffff8800 : 0xff3d6bb3);
			canvas.drawText(letters[i], getWidth() / 2f, singleHeight * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps the finger's y to a slice. With a height of 540, y = 100 gives 100 / 540 * 27 =
		// 5.0, which is "F". A y a little above the top truncates toward zero to 0, and a y below
		// the bottom gives 27 or more, which the range check drops.
		final int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Removes the translucent dark background that the default branch sets while the
			// finger is down.
			setBackgroundColor(0x00000000);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x33000000);
			// The listener and the dialog update only when the slice changes, so sliding within
			// one letter reports it once.
			if (c != choose && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Every event is consumed here without calling super, so the view keeps getting the moves
		// of a slide, and the usual onTouchEvent path is never reached.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
