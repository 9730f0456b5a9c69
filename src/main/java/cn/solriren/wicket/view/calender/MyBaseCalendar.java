/*
 * Abstract month grid built in a TableLayout: initCalendar picks the month from the time given to
 * setMonthData or the current time, and sets startCal to the Sunday on or before its 1st.
 * createBody then adds six rows of seven cells, and each cell reads startCal, asks the subclass's
 * setCell for a view and advances startCal one day. Because building moves startCal, setMonthData
 * or initCalendar has to come before each createBody, or a second build starts 42 days later.
 */
package cn.solriren.wicket.view.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.solriren.wicket.R;

import java.util.Calendar;

public abstract class MyBaseCalendar extends LinearLayout
{

	private Calendar				currentCal;
	private Calendar				startCal;
	/**
	 * -1 means no month was given, so the current time is used.
	 */
	private long calenderMonth=-1;
	
	public MyBaseCalendar(Context context)
	{
		this(context, null);
	}
	
	public MyBaseCalendar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 日历内容布局
		initCalendar();
		LayoutInflater.from(context).inflate(R.layout.calendar, this,
				true);
	}
	
	// 创建日历主体(6周)
	public void createBody()
	{
		
		TableLayout body = (TableLayout) findViewById(R.id.calendar_body_tl);
		// Old rows are removed so a rebuild does not stack a second grid below the first.
		body.removeAllViews();
		for(int x=0 ; x<6; x++){
			addWeek(body);
		
		}
	}

	private void addWeek(TableLayout body) {
	
		TableRow row = new TableRow(getContext());
		for(int x=0 ; x<7; x++){
			addCell(row);
			
		}
		body.addView(row);
	}

	private void addCell(TableRow row) {
	
		int currentMonth = currentCal.get(Calendar.MONTH);

			// 日历开始时间
			int iYear = startCal.get(Calendar.YEAR);
			int iMonth = startCal.get(Calendar.MONTH);
			int iDay = startCal.get(Calendar.DAY_OF_MONTH);
			int iWeek = startCal.get(Calendar.DAY_OF_WEEK);

			boolean bHoliday = (iWeek == Calendar.SATURDAY || iWeek == Calendar.SUNDAY) ? true : false;
			// Comparing the month alone is enough because the 42-day window never reaches the same
			// month of another year.
			boolean bIsActiveMonth = (iMonth == currentMonth) ? true : false;
			View cell= setCell(iYear,iMonth,iDay,bHoliday,bIsActiveMonth);
			row.addView(cell);
			// 下一天
			startCal.add(Calendar.DATE, 1);
	}
	
	/**
	 * Subclass hook returning the view for one date; bIsActiveMonth is false for the leading and
	 * trailing days of neighbouring months.
	 */
	public abstract  View  setCell(int iYear,int iMonth,int iDay,boolean bHoliday,boolean bIsActiveMonth);

	
	
	public void setMonthData(long calenderMonth)
	{
		this.calenderMonth=calenderMonth;
		initCalendar();
	}
	
	public void initCalendar() {
		currentCal = Calendar.getInstance();
		if(calenderMonth==-1){
			currentCal.setTimeInMillis(System.currentTimeMillis());
		}else{
			currentCal.setTimeInMillis(calenderMonth);
		}

		currentCal.setFirstDayOfWeek(Calendar.SUNDAY);
		currentCal.set(Calendar.HOUR_OF_DAY, 0);
		currentCal.set(Calendar.MINUTE, 0);
		currentCal.set(Calendar.SECOND, 0);

		startCal = Calendar.getInstance();
		if(calenderMonth==-1){
			startCal.setTimeInMillis(System.currentTimeMillis());
		}else{
			startCal.setTimeInMillis(calenderMonth);
		}
		startCal.setFirstDayOfWeek(Calendar.SUNDAY);
		startCal.set(Calendar.DATE, 1);
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		// A 1st on Saturday (DAY_OF_WEEK 7) gives 7 - 1 = 6, so the grid starts six days earlier.
		int iDay = startCal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		startCal.add(Calendar.DATE, -iDay);
	}
	
	

	


}
