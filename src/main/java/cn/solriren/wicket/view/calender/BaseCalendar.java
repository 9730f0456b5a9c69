/*
 * Month-view calendar that fills the 42 cells of the CalendarBody in its inflated layout with
 * consecutive dates, starting on the Sunday on or before the 1st of the chosen month.
 * setCalendarDataFromDay first computes the chosen day and the grid start, then refresh walks the
 * cells in order, giving each its date, today, weekend and current-month flags and an optional
 * icon from two overridable hooks. Only cells of the chosen month are clickable; a click reports
 * the cell to the listener and then makes it the single selected cell.
 */
package cn.solriren.wicket.view.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.solriren.wicket.R;

import java.util.Calendar;
import java.util.List;

public class BaseCalendar extends LinearLayout
{
	
	private List<CalendarCell>		allCell; 	// 当月日期存储集
	private long					time = 0;
	private Calendar				currentCal;
	private Calendar				startCal;
	private OnCalendarCellClickListener listener;
	
	public BaseCalendar(Context context)
	{
		this(context, null);
	}
	
	public BaseCalendar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 加载日历内容布局
		LayoutInflater.from(context).inflate(R.layout.calendar_content, this,
				true);
		CalendarBody body = (CalendarBody) findViewById(R.id.calendar_body);
		allCell = body.getAllCell();
	}
	
	// 初始化Calendar对象
	private void setCalendar(long time)
	{
		currentCal = Calendar.getInstance();
		currentCal.setTimeInMillis(time);
		currentCal.setFirstDayOfWeek(Calendar.SUNDAY);
		currentCal.set(Calendar.HOUR_OF_DAY, 0);
		currentCal.set(Calendar.MINUTE, 0);
		currentCal.set(Calendar.SECOND, 0);
		
		startCal = Calendar.getInstance();
		startCal.setTimeInMillis(time);
		startCal.setFirstDayOfWeek(Calendar.SUNDAY);
		startCal.set(Calendar.DATE, 1);
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		// A 1st falling on Wednesday has DAY_OF_WEEK 4, so iDay is 4 - 1 = 3 and the grid starts
		// three days earlier, on Sunday; a 1st on Sunday gives 0 and no shift.
		int iDay = startCal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		startCal.add(Calendar.DATE, -iDay);
	}
	
	/**
	 * Advances startCal by one day per cell, so it must follow a fresh setCalendar;
	 * setCalendarDataFromDay keeps that order.
	 */
	private void refresh()
	{
		int currentMonth = currentCal.get(Calendar.MONTH);
		int currentDay = currentCal.get(Calendar.DATE);

		for (CalendarCell cell : allCell)
		{
			// 日历开始时间
			int iYear = startCal.get(Calendar.YEAR);
			int iMonth = startCal.get(Calendar.MONTH);
			int iDay = startCal.get(Calendar.DAY_OF_MONTH);
			int iWeek = startCal.get(Calendar.DAY_OF_WEEK);

			Calendar todayCal = Calendar.getInstance();
			todayCal.setTimeInMillis(System.currentTimeMillis());
			
			// Today is checked against the system clock, not against the chosen day.
			boolean bToday = (iDay == todayCal.get(Calendar.DAY_OF_MONTH) && iMonth == todayCal.get(Calendar.MONTH) && iYear == todayCal.get(Calendar.YEAR)) ? true : false;
			boolean bHoliday = (iWeek == Calendar.SATURDAY || iWeek == Calendar.SUNDAY) ? true : false;
			// Cells outside the chosen month still show their dates but get no click handler.
			boolean bIsActiveMonth = (iMonth == currentMonth) ? true : false;
			View view = getImageResId(iYear,iMonth,iDay);
			cell.setData(iYear, iMonth, iDay, bToday, bHoliday, bIsActiveMonth,view);
			
			// 是否是当月
			if (iMonth == currentMonth)
			{
				// An icon from getCurrentCalImageResId for a day of the chosen month replaces the
				// one from getImageResId; a null result keeps the earlier one.
				View currentCalImageView = getCurrentCalImageResId(iDay);
				if(currentCalImageView != null){
					cell.setData(iYear, iMonth, iDay, bToday, bHoliday, bIsActiveMonth,currentCalImageView);
				}

				cell.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						CalendarCell cell = (CalendarCell) v;
						// The listener runs before the selection moves, so at that moment the
						// clicked cell may not yet be selected.
						if (listener != null)
						{
							listener.onCalendarCellClick(cell);
						}

						// 置空其他选择
						for (CalendarCell cell1 : allCell)
						{
							cell1.setSelected(false);
						}

						// 选择赋
						cell.setSelected(true);
					}
				});
			} else{
				// Cells are reused across refreshes, so a cell that was in the chosen month last
				// time must lose its old handler.
				cell.setOnClickListener(null);
			}

			// Each refresh starts with nothing selected.
			cell.setSelected(false);
			cell.invalidate();

			// 下一天
			startCal.add(Calendar.DATE, 1);
		}
	}
	
	 /**
	  * Hooks returning null here; subclasses override them to supply an icon view per date, or per
	  * day number of the chosen month.
	  */
	 protected View  getImageResId(int iYear,int iMonth,int iDay){
		return null;
	 }
	
	 protected View getCurrentCalImageResId(int iDay){
		return null;

	 }
	
	 //根据某一天设置日历
	public void setCalendarDataFromDay(long time)
	{
		// 设置日历布局
		setCalendar(time);
		
		// 更新日历视图
		refresh();
	}
	
	public void setOnCalendarCellClickListener(OnCalendarCellClickListener listener)
	{
		this.listener = listener;
	}


}
