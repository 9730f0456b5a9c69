package cn.solriren.wicket.view.calender;

/**
 * Called for clicks on days of the shown month, before the clicked cell is marked selected.
 */
public interface OnCalendarCellClickListener
{
	/**
	 * 当某一天被选中
	 * @param cell  对应的calendarCell
	 */
	public void onCalendarCellClick(CalendarCell cell);

}
