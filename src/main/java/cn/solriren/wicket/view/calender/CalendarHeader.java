/*
 * Inflates the calendar_header layout into itself; FIRSTDAY records Sunday as the first weekday,
 * matching the Sunday-start grids of the calendars.
 */
package cn.solriren.wicket.view.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.solriren.wicket.R;

import java.util.Calendar;

public class CalendarHeader extends LinearLayout
{
	public static final int FIRSTDAY = Calendar.SUNDAY; // 星期日


	public CalendarHeader(Context context) {
		this(context,null);
	}
	
	public CalendarHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// 加载布局
		LayoutInflater.from(context).inflate(R.layout.calendar_header, this, true);
	}
	
}
