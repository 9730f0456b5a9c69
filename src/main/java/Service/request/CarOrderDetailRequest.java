package Service.request;

import Service.UrlMgr;

import cn.android_mobile.core.net.http.ServiceRequest;

public class CarOrderDetailRequest extends ServiceRequest{
	public CarOrderDetailRequest(){
		
	}
	
	public CarOrderDetailRequest(String sessionID){
		this.sessionID = sessionID;
	}
	public String sessionID = "";
	
	// Replaces the last path segment of the shared detail URL with the order id
	public void setOrderId(String orderId){
		int index = UrlMgr.URL_CarOrderDetail.lastIndexOf("/");
		UrlMgr.URL_CarOrderDetail = UrlMgr.URL_CarOrderDetail.substring(0, index + 1) + orderId;
	}
}
