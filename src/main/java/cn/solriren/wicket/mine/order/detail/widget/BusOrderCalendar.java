/*
 * Month calendar that marks each day holding a bus-order ticket with the selected background and
 * the text 已购. setList stores the tickets and their count, and setCell builds one day cell,
 * checking that day against each ticket date.
 */
package cn.solriren.wicket.mine.order.detail.widget;

import Service.response.BusOrderDetailResponse;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.view.calender.MyBaseCalendar;

import java.util.ArrayList;
import java.util.List;

public class BusOrderCalendar extends MyBaseCalendar {

	private List<BusOrderDetailResponse.Tickets> tickets;
	/**
	 * Cached ticket count. It stays 0 until setList runs, so setCell marks nothing before then.
	 */
	private int len;

	public BusOrderCalendar(Context context) {
		super(context);
	}

	public BusOrderCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View setCell(int iYear, int iMonth, int iDay, boolean bHoliday,
			boolean bIsActiveMonth) {
		View calendar_cell = View.inflate(getContext(),
				R.layout.calendar_cell2, null);// 图层

		TextView calendar_number_tv = (TextView) calendar_cell
				.findViewById(R.id.calendar_cell_number_tv);
		calendar_number_tv.setText(iDay + "");

		TextView calendar_content_tv = (TextView) calendar_cell
				.findViewById(R.id.calendar_cell_content_tv);
		// Only days of the shown month are compared with tickets; days from neighbouring months
		// get a plain white cell.
		if (bIsActiveMonth) {
			calendar_cell.setBackgroundResource(R.drawable.calendar_nomal_bg);
			for (int i = 0; i < len; i++) {
				BusOrderDetailResponse.Tickets t = tickets.get(i);
				// Dates are read as yyyy-MM-dd. For "2026-03-08", y is "2026", m is "03" and d is
				// "08".
				String y = t.date.substring(0, t.date.indexOf("-"));
				String m = t.date.substring(t.date.indexOf("-") + 1,
						t.date.lastIndexOf("-"));
				String d = t.date.substring(t.date.lastIndexOf("-") + 1);
				// iMonth is zero-based, so a ticket dated 2026-03-08 matches iYear 2026, iMonth 2
				// and iDay 8.
				if (iYear == Integer.parseInt(y) && iMonth == Integer.parseInt(m) - 1
						&& iDay == Integer.parseInt(d)) {
					calendar_cell
							.setBackgroundResource(R.drawable.calendar_order_select_bg);
					calendar_content_tv.setText("已购");
					// Stop at the first matching ticket; further tickets on the same day change
					// nothing.
					break;
				}
			}
		} else {
			calendar_cell.setBackgroundColor(Color.WHITE);
		}

		return calendar_cell;
	}

	public void setList(List<BusOrderDetailResponse.Tickets> data) {
		// A null list becomes an empty one, so len is 0 and the loop in setCell is skipped.
		if (data != null)
			this.tickets = data;
		else
			tickets = new ArrayList<BusOrderDetailResponse.Tickets>();
		len = tickets.size();
	}

	public void doRefresh() {
		// Call after setList, so tickets and len hold the new list before these two calls run.
		initCalendar();
		createBody();
	}
}
