package Service.request;

import Service.UrlMgr;

import cn.android_mobile.core.net.http.ServiceRequest;

public class BusOrderDetailRequest extends ServiceRequest{
	public BusOrderDetailRequest(){
		
	}
	
	public BusOrderDetailRequest(String sessionID){
		this.sessionID = sessionID;
	}
	public String sessionID = "";
	
	// Replaces the last path segment of the shared detail URL with the order id
	public void setOrderID(String orderID){
		int index = UrlMgr.URL_BusOrderDetail.lastIndexOf("/");
		UrlMgr.URL_BusOrderDetail = UrlMgr.URL_BusOrderDetail.substring(0, index + 1) + orderID;
	}
}
