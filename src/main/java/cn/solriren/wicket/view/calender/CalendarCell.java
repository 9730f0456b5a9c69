/*
 * A single day square: setData stores the date, flags and optional icon view, and invalidate
 * applies them by setting the background, the day number and the icon before the normal redraw.
 * Selection is kept in bSelected; while a cell is selected, drawBackground leaves its background
 * as it was.
 */
package cn.solriren.wicket.view.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solriren.wicket.R;

import java.util.Calendar;

public class CalendarCell extends LinearLayout
{
	private RelativeLayout cell; // 单元格布局

	private TextView cell_number; // 日期(1-31)

	private RelativeLayout cell_icon; //  单元格对应图标
	
	private boolean			bToday;				// 是否是今天
	private boolean			bHoliday; 			// 是否是周末
	private boolean			bActiveMonth;		// 是否是当前月
	private boolean			bSelected = false;	// 是否被选择
	
	private int				iDateYear;			// 日期(年)
	private int				iDateMonth;			// 日期(月)
	private int				iDateDay;			// 日期(日)

	private View icon; // 单元格对应图标

	
	public CalendarCell(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		
		// 绑定布局
		cell = (RelativeLayout) ((ViewGroup) LayoutInflater.from(context).inflate(R.layout.calendar_cell, this, true)).getChildAt(0);
		
		// 获取子控件
		cell_number = (TextView) findViewById(R.id.tv_calendar_cell_number);
		cell_icon = (RelativeLayout) findViewById(R.id.view_calendar_cell_icon);
		
		// 设置属性
		setClickable(true);
		setEnabled(true);
		setFocusable(true);		
		setLayoutParams(new LayoutParams(0,LayoutParams.FILL_PARENT, 1));
	}

	public CalendarCell(Context context) {
		this(context,null);
	}

	/**
	 * clear() resets every field first, so the result is midnight of the stored date; the month is
	 * Calendar's zero-based month as given to setData.
	 */
	public Calendar getDate()
	{
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DATE, iDateDay);
		return calDate;
	}

	/**
	 * Only stores values; nothing changes on screen until invalidate is called.
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean bToday,boolean bHoliday, boolean bIsActiveMonth,View icon)
	{
		this.iDateYear = iYear;
		this.iDateMonth = iMonth;
		this.iDateDay = iDay; 
		this.bActiveMonth = bIsActiveMonth;
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.icon = icon;
	}
	
	/**
	 * Overrides View.invalidate so every redraw request also reapplies the stored data.
	 */
	public void invalidate()
	{
		drawBackground();
		drawNumber();
		drawImage();
		super.invalidate();
	}

	private void drawBackground()
	{
		if (!bSelected)
		{
			if (!bActiveMonth)
			{
				// Days of other months are white and days of the current month a light grey.
				cell.setBackgroundColor(0xffffffff);
			} else
			{
				cell.setBackgroundColor(0xfff2f2f2);
			}
		}
	}
	
	public void drawNumber() {
		if (bActiveMonth && !bHoliday) {
			//平时颜色
			cell_number.setTextColor(getResources().getColor(R.color.black));
		}
		//日期颜色
		cell_number.setTextColor(getResources().getColor(R.color.black));
		
		String dateText = Integer.toString(iDateDay);
		cell_number.setText(dateText);
	}
	
	private void drawImage()
	{
		if(icon!=null){
			cell_icon.setVisibility(View.VISIBLE);
			//添加时需要判断是否已有parent
			if(icon.getParent() != null) {
				ViewGroup parentView = (ViewGroup) icon.getParent();
				parentView.removeView(icon);
			}
			// The icon fills the icon area.
			LayoutParams  params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        cell_icon.addView(icon, params);
		}else{
			// INVISIBLE keeps the icon area's space so the number does not shift.
			cell_icon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Overrides View.setSelected and redraws only when the state actually changes.
	 */
	public void setSelected(boolean bEnable)
	{
		if (bSelected != bEnable)
		{
			bSelected = bEnable;
			invalidate();
		}
	}
}
