/*
 * Pages a caller-supplied list of already built BusBuyTicketCalendar views instead of inflating
 * new ones. On instantiation each view gets 5dp side padding and month data, then createBody
 * builds its contents. Position 1 shows the month after the current one, and every other position
 * shows the current month. destroyItem removes the same list entry from the container.
 */
package cn.solriren.wicket.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.view.calender.BusBuyTicketCalendar;

import java.util.Calendar;
import java.util.List;

public class BuyTicketCalendarAdapter extends PagerAdapter {

	private List<BusBuyTicketCalendar> viewPagerData;
	private NActivity activity;
	

	public BuyTicketCalendarAdapter(NActivity activity,List<BusBuyTicketCalendar> viewPagerData){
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
		// The view is looked up by position rather than taken from object; both are the same view,
		// because instantiateItem returns the list entry.
		BusBuyTicketCalendar view = viewPagerData.get(position);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BusBuyTicketCalendar view = viewPagerData.get(position);
		view.setPadding(activity.dip2px(5), 0, activity.dip2px(5), 0);
		// Calendar.add rolls the year over, so a current date in December makes page 1 show
		// January of the next year.
		if (position == 1) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.MONTH, 1);
			view.setMonthData(cal.getTimeInMillis());
		} else {
			view.setMonthData(System.currentTimeMillis());
		}
		view.createBody();
		container.addView(view);
		return view;
	}
	public void setData(List<BusBuyTicketCalendar> viewPagerData){
		this.viewPagerData = viewPagerData;
	}

}
