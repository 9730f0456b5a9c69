/*
 * Ticket-booking month grid: MyBaseCalendar calls setCell once per date while building its body,
 * and each date becomes a cell styled by the status of that day's ticket record. The records must
 * be supplied with setCalData before the body is built, as a list with day 1 at index 0. Cells
 * with status 1 or 5 toggle between these two states on click, writing the new status into the
 * shared record and then notifying the OnCellClickListener, so the caller reads the selection back
 * from its own list.
 */
package cn.solriren.wicket.view.calender;

import Service.response.QueryTicketModel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.solriren.wicket.R;

import java.util.List;

public class BusBuyTicketCalendar extends MyBaseCalendar{

	private List<QueryTicketModel.Ticket> currentMonthCalData;
	private OnCellClickListener listener;
	public BusBuyTicketCalendar(Context context) {
		this(context, null);
	}
	
	public BusBuyTicketCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View setCell(int iYear, int iMonth, int iDay, boolean bHoliday,
			boolean bIsActiveMonth) {
		View cell = View.inflate(getContext(), R.layout.calendar_cell2,
				null);
		TextView cellNumberTv = (TextView) cell
				.findViewById(R.id.calendar_cell_number_tv);
		cellNumberTv.setText(iDay+"");
		TextView cellContentTv = (TextView) cell
				.findViewById(R.id.calendar_cell_content_tv);
		if (bIsActiveMonth) {
			
			if (currentMonthCalData!=null) {
				// Needs at least one entry per day of the month: day 31 reads index 30.
				final QueryTicketModel.Ticket ticket=currentMonthCalData.get(iDay-1);
				// 日期状态（1：可购票  2：已购票 3：购满了  4：不可购 5：被选中）
				switch (ticket.status) {
				case 1:
					// 可購票
					cell.setBackgroundResource(R.drawable.bus_buy_ticket_can_selected_bg);
					cellContentTv.setText("余" + ticket.ticketNumber);
					// The record is shared with the caller's list, so toggling here changes status
					// in that list directly.
					cell.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View cell) {
							if (cell.isSelected()) {
								cell.setBackgroundResource(R.drawable.bus_buy_ticket_can_selected_bg);
								cell.setSelected(false);
								ticket.status = 1;
							} else {
								cell.setBackgroundResource(R.drawable.bus_buy_ticket_selected_bg);
								cell.setSelected(true);
								ticket.status = 5;
							}
							if (listener != null) {
								listener.onCellClick();
							}
						}
					});
					break;
				case 2:
					// 已購票
					cell.setBackgroundResource(R.drawable.bus_buy_ticket_buyed_bg);
					break;
				case 3:
					// 購滿了
					cell.setBackgroundResource(R.drawable.bus_buy_ticket_full_bg);
					break;
				case 4:
					//不可購
					cell.setBackgroundResource(R.drawable.bus_buy_ticket_normal_bg);
					break;
				case 5:
					//被选中
					cell.setSelected(true);
					cell.setBackgroundResource(R.drawable.bus_buy_ticket_selected_bg);
					cellContentTv.setText("余" + ticket.ticketNumber);
					cell.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View cell) {
							if (cell.isSelected()) {
								cell.setBackgroundResource(R.drawable.bus_buy_ticket_can_selected_bg);
								cell.setSelected(false);
								ticket.status = 1;
							} else {
								cell.setBackgroundResource(R.drawable.bus_buy_ticket_selected_bg);
								cell.setSelected(true);
								ticket.status = 5;
							}
							if (listener != null) {
								listener.onCellClick();
							}
						}
					});
					break;
				// Any other status leaves the cell with its default look and no click handler.
				default:
					break;
				}
			}else {
				// Without data, days of the month show the plain background.
				cell.setBackgroundResource(R.drawable.bus_buy_ticket_normal_bg);
			}
		} else {
			// Days of neighbouring months are plain white.
			cell.setBackgroundColor(Color.WHITE);
		}
		return cell;
	}
	public void setCalData( List<QueryTicketModel.Ticket> currentMonthCalData){
			this.currentMonthCalData=currentMonthCalData;
	}
	public void setOnCellClickListener(OnCellClickListener listener){
		this.listener=listener;
	}
	public interface OnCellClickListener{
		public void onCellClick();
	}
	
}
