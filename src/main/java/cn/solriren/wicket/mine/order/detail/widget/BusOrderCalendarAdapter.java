/*
 * Pager adapter over a list of BusOrderCalendar pages. Page 1 shows the month after the date given
 * to setDate, and every other page shows that date's month. Each page object is also its view, so
 * it is added to and removed from the container but kept in the list.
 */
package cn.solriren.wicket.mine.order.detail.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.solriren.wicket.NActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BusOrderCalendarAdapter extends PagerAdapter {
	private List<BusOrderCalendar> viewPagerData;
	private NActivity activity;
	/**
	 * Start date in epoch milliseconds. It is 0 until setDate parses a date, so setDate must run
	 * before pages are instantiated.
	 */
	private long defaultdate;

	public BusOrderCalendarAdapter(NActivity activity,
			List<BusOrderCalendar> viewPagerData) {
		this.activity = activity;
		this.viewPagerData = viewPagerData;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return viewPagerData.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		BusOrderCalendar v = viewPagerData.get(position);
		container.removeView(v);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BusOrderCalendar v = viewPagerData.get(position);
		v.setPadding(activity.dip2px(5.0F), 0, activity.dip2px(5.0F), 0);
		if (position == 1) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(defaultdate);
			// Calendar.add clamps the day, so going one month on from 2026-01-31 gives 2026-02-28.
			cal.add(Calendar.MONTH, 1);
			v.setMonthData(cal.getTimeInMillis());
		} else
			v.setMonthData(defaultdate);
		v.createBody();
		container.addView(v);
		return v;
	}

	public void setDate(String date) {
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			defaultdate = s.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	public void setData(List<BusOrderCalendar> viewPagerData){
		this.viewPagerData = viewPagerData;
		notifyDataSetChanged();
	}
}
