package cn.solriren.wicket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the times shown on tickets, orders and lines. Callers only set its text and
 * visibility, so it behaves as a plain TextView.
 */
public class TextViewTime extends TextView {

	public TextViewTime(Context context) {
		super(context);
	}

	public TextViewTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
