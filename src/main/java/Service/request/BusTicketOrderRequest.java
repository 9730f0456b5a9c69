/*
 * Adds shift, boarding-station and alighting-station ids and a ticket count to the session base;
 * all four are strings and default to null.
 */
package Service.request;

public class BusTicketOrderRequest extends BaseLoginRequest {

    public String shiftID; //班次ID
    public String getOnStationID; //上车站点
    public String getOffStationID; //下车站点
    public String tickets; //车票数


}
