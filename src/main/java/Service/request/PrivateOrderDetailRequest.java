package Service.request;

import Service.UrlMgr;

import cn.android_mobile.core.net.http.ServiceRequest;

public class PrivateOrderDetailRequest extends ServiceRequest{
	public PrivateOrderDetailRequest(){
		
	}
	
	public PrivateOrderDetailRequest(String sessionID){
		this.sessionID = sessionID;
	}
	public String sessionID = "";
	
	// Replaces the last path segment of the shared detail URL with the order id
	public void setOrderID(String orderID){
		int index = UrlMgr.URL_PrivateOrderDetail.lastIndexOf("/");
		UrlMgr.URL_PrivateOrderDetail = UrlMgr.URL_PrivateOrderDetail.substring(0, index + 1) + orderID;
	}
}
