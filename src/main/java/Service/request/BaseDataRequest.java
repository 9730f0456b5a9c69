/*
 * Request whose one field, time, selects which base data the server returns.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class BaseDataRequest extends ServiceRequest{
	public String time; //上次取得基础数据的时间,为空时取全部数据
}
