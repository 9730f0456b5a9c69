/*
 * Builds a fixed grid of 6 rows by 7 CalendarCell views and keeps them in a list in row order,
 * which BaseCalendar fills with consecutive dates.
 */
package cn.solriren.wicket.view.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CalendarBody extends LinearLayout
{
	private List<CalendarCell> allDays = new ArrayList<CalendarCell>();	// 所有日期集合
	
	
	public CalendarBody(Context context) {
		this(context,null);
	}
	
	public CalendarBody(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 初始化日历数据
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		setOrientation(VERTICAL);
		for (int iRow = 0; iRow < 6; iRow++)
		{
			addView(createRow());
		}
	}
	
	private View createRow()
	{
		LinearLayout lay = new LinearLayout(getContext());
		// Zero height with weight 1 makes the six rows share the height equally; the cells split
		// each row's width the same way.
		lay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,0,1));
		lay.setOrientation(HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++)
		{
			CalendarCell dayCell = new CalendarCell(getContext());
			LayoutParams layoutParams = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
			layoutParams.setMargins(2, 2, 2, 2);
			dayCell.setLayoutParams(layoutParams);
			allDays.add(dayCell);
			lay.addView(dayCell);
		}
		return lay;
	}
	
	public List<CalendarCell> getAllCell()
	{
		return allDays;
	}
	
	
}
