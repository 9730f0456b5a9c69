/*
 * Ticket query holding a session, a ticket type and start and end points. Every field defaults to
 * an empty string, and the four-argument constructor assigns the parameters in the order they are
 * listed.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class TicketRequest extends ServiceRequest{
	public TicketRequest(){
		
	}
	
	public TicketRequest(String sessionID, String ticketType, String startPoint, String endPoint){
		this.sessionID = sessionID;
		this.ticketType = ticketType;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}
	public String sessionID = "";
	public String ticketType = "";
	public String startPoint = "";
	public String endPoint = "";
}
