/*
 * Lazily created, process-wide holder for the e-ticket that ShowTicketActivity reads through
 * eTicket.detail.
 */
package cn.solriren.wicket.mine.ticket;

import Service.response.TicketResponse;

public class TicketModel {
	private static TicketModel instance = null;

	public static TicketModel getInstance() {
		if (null == instance) {
			instance = new TicketModel();
		}
		return instance;
	}

	public TicketResponse.ETicket eTicket = new TicketResponse().newETicket();

	private TicketModel() {
	}
}
