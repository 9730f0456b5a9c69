/*
 * Shows the details of the ticket that BusTicketComponent stored in TicketModel before opening
 * this screen, and makes the plate number blink. The blink is a loop of two delayed handler
 * messages that each post the other until onDestroy removes them.
 */
package cn.solriren.wicket.mine.ticket;

import Service.response.TicketResponse;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class ShowBusTicketActivity extends NActivity{
    
	private TextView mCarcode;
	private TextView mDate;
	private TextView mDistance;
	private TextView mEndstation;
	private TextView mStartstation;
	private TextView mTime;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);		
	    setContentView(R.layout.activity_showbusticket);
	    setTitle("电子票");
    }
	@Override
    protected void initComp() {
		mCarcode = (TextView) findViewById(R.id.act_showbusticket_carcode);
		mDate = (TextView) findViewById(R.id.act_showbusticket_date);
		mStartstation = (TextView) findViewById(R.id.act_showbusticket_startstation);
		mDistance = (TextView) findViewById(R.id.act_showbusticket_distance);
		mTime = (TextView) findViewById(R.id.act_showbusticket_time);
		mEndstation = (TextView) findViewById(R.id.act_showbusticket_endstation);
    }

	@Override
    protected void initListener() {
	    
    }

	@Override
    protected void initData() {
	    // The stored ticket's detail must be a BusDetail, or this cast throws.
	    TicketResponse.BusDetail busDetail= (TicketResponse.BusDetail) TicketModel.getInstance().eTicket.detail;
		mCarcode.setText(busDetail.car.licensePlateNumber);
		// Drops the seconds after the last colon of the start time, so "07:45:00" becomes "07:45".
		mDate.setText(busDetail.startDate+" "+busDetail.startTime.substring(0, busDetail.startTime.lastIndexOf(":")));
		mStartstation.setText(busDetail.getOnStation);
		mEndstation.setText(busDetail.getOffStation);
		mTime.setText("约"+busDetail.timeLength+"分钟");
		mDistance.setText(busDetail.km+"km");
		// Starts the blink at once with the black step.
		handler.sendMessageDelayed(handler.obtainMessage(10253), 0);
    }
	// Alternates the plate number colour every 400 ms
	private Handler handler = new Handler() {
		// Each message sets one colour and schedules the other one, so at most one message of the
		// loop is pending at a time.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10253:
				mCarcode.setTextColor(Color.parseColor("#000000"));
				sendMessageDelayed(handler.obtainMessage(10254), 400);
				break;
			case 10254:
				mCarcode.setTextColor(Color.parseColor("#2f87f2"));
				handler.sendMessageDelayed(handler.obtainMessage(10253),400);
				break;
			}
		};
	};
    @Override
    protected void onDestroy() {
    	// Both codes are removed so that no queued message changes the views after the screen is
    	// destroyed.
    	handler.removeMessages(10253);
    	handler.removeMessages(10254);
    	super.onDestroy();
    }
}
