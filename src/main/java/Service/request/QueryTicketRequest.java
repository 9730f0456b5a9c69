/*
 * Adds shift and boarding and alighting station ids to the session base; it is Serializable with a
 * fixed serialVersionUID.
 */
package Service.request;

import java.io.Serializable;

public class QueryTicketRequest extends BaseLoginRequest implements Serializable{
	private static final long serialVersionUID = 4904087011122559278L;

	public String shiftID; //班次ID
	public String getOnStationID; //上车站点ID
	public String getOffStationID; //下车站点ID
}
