/*
 * Keeps two Calendar fields. shownMonth is moved by the arrow buttons and drawn by showMonth.
 * today is cut to midnight and bounds both the back arrow and the earliest day that can be picked.
 * The listeners read both fields, which are set only in initData. A select_time that fails to
 * parse leaves shownMonth at the current date.
 */
package cn.solriren.wicket.carticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.utils.TimeUtils;
import cn.solriren.wicket.view.calender.BaseCalendar;
import cn.solriren.wicket.view.calender.CalendarCell;
import cn.solriren.wicket.view.calender.OnCalendarCellClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期
 * Month calendar opened at the month of "select_time" (yyyy-MM-dd). Tapping a day from today on
 * returns it with result code 0, as "date" (yyyy-MM-dd) and "day" (its weekday character).
 */
public class SelectDateActivity extends NActivity {

	private TextView currentMonth, prevMonth, nextMonth;
	private BaseCalendar calendar;
	private Calendar shownMonth;
	private Calendar today;
	/**
	 * The same format reads select_time and writes the returned date, so both sides use
	 * yyyy-MM-dd.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdate);
	}

	@Override
	protected void initComp() {
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		prevMonth = (TextView) findViewById(R.id.prevMonth);
		nextMonth = (TextView) findViewById(R.id.nextMonth);
		calendar = (BaseCalendar) findViewById(R.id.gv_calendar);
	}

	@Override
	protected void initListener() {
		prevMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add carries across years: January minus one month gives December of the
				// year before.
				shownMonth.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shownMonth.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		calendar.setOnCalendarCellClickListener(new OnCalendarCellClickListener() {
			@Override
			public void onCalendarCellClick(CalendarCell cell) {
				// Days before today can't be booked.
				if (cell.getDate().before(today)) {
					toast("不能选择今天以前的日期");
					return;
				}
				String date = sdf.format(cell.getDate().getTime());
				setResult(0, new Intent().putExtra("date", date).putExtra("day", TimeUtils.getDayOfWeek(date)));
				popActivity();
			}
		});
	}

	@Override
	protected void initData() {
		setTitle("选择日期");
		today = Calendar.getInstance();
		// Zeroing every time field makes today the start of the day, which the before() check and
		// the month comparison rely on.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		shownMonth = Calendar.getInstance();
		try {
			// On a parse failure, shownMonth keeps the current date and time from
			// Calendar.getInstance.
			shownMonth.setTime(sdf.parse(getIntent().getStringExtra("select_time")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		showMonth();
	}

	/**
	 * Shows the month of shownMonth. Months before the current one can't be reached.
	 */
	private void showMonth() {
		calendar.setCalendarDataFromDay(shownMonth.getTimeInMillis());
		currentMonth.setText(shownMonth.get(Calendar.YEAR) + "年" + (shownMonth.get(Calendar.MONTH) + 1) + "月");
		// Months are compared as year*12+month so that a year boundary compares correctly:
		// December of one year (year*12+11) is below January of the next ((year+1)*12+0).
		boolean canGoBack = shownMonth.get(Calendar.YEAR) * 12 + shownMonth.get(Calendar.MONTH)
				> today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH);
		prevMonth.setEnabled(canGoBack);
		// The arrow is blue when the user can go back a month and grey when not.
		prevMonth.setTextColor(canGoBack ? 0xff2f87f2 : 0xffcccccc);
	}
}
