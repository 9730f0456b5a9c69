/*
 * Holds the server base address and every endpoint URL the passenger client calls, each built by
 * appending a fixed path to Server. All fields are static and are computed once, in declaration
 * order, when the class initializes. The fields without final can be reassigned at run time, and
 * the order-detail requests elsewhere in the package do exactly that: they rewrite the last path
 * segment of their detail URL, so that value is shared, changing state. Several names resolve to
 * the same path: URL_ContactList and URL_UpdateContact, URL_AboutMe and URL_AboutUs, and
 * URL_PrivateOrder and CHARTEREDORDER.
 */
package Service;

/**
 * Serves only as a holder of static fields and is never instantiated in the shown code, so every
 * caller reads and writes the same values.
 */
public class UrlMgr {	
	 /**
	  * Reads the JVM system property wicket.server and falls back to the built-in default when it
	  * is unset. Server must stay declared above the URL fields, because they are built from it in
	  * declaration order; a field moved above it would start with "null". Reassigning Server later
	  * does not update any URL field that has already been built.
	  */
	 public static String Server = System.getProperty("wicket.server", "http://server.example:5000");
	// ----请求url
	//获取验证码
	public static String URL_ValidateCode = Server + "/Passenger/User/EmitCode";
	//注册
	public static String URL_Regist = Server + "/Passenger/User/Regist";
	//登录
	public static String URL_Login = Server + "/Passenger/User/Login";
	//退出登陆
	public static String URL_Logout = Server + "/Passenger/User/Logout";
	//获取个人信息
	public static String URL_AboutMe = Server + "/Passenger/PersonalCenter/AboutMe";
	//重置密码
	public static String URL_ResetPassword = Server + "/Passenger/User/ResetPassword";
	//长途汽车订单
	public static String URL_CarOrder = Server + "/Passenger/PersonalCenter/longDistanceBusOrder";
	//公交订单
	public static String URL_BusOrder = Server + "/Passenger/PersonalCenter/LocalBusOrder";
	//车票订单
	public static String URL_Ticket = Server + "/Passenger/PersonalCenter/ETicket";
	//通讯录列表
	public static String URL_ContactList = Server + "/Passenger/PersonalCenter/ContactPerson";
	//通讯录更改
	public static String URL_UpdateContact = Server + "/Passenger/PersonalCenter/ContactPerson";
	//意见反馈
	public static String URL_FeedBack = Server + "/Passenger/PersonalCenter/FeedBack";
	//关于我们
	public static String URL_AboutUs = Server + "/Passenger/PersonalCenter/AboutMe";
	//删除通讯录
	public static String URL_DeleteContact = Server + "/Passenger/PersonalCenter/DelContactPerson";
	//版本检测
	public static String URL_UpdateVersion = Server + "/Passenger/Other/Version";
	//服务项目
	public static String URL_Service = Server + "/Passenger/Other/Services";
	//包车订单
	public static String URL_PrivateOrder = Server + "/Passenger/Chartered/Order";
	//可搭乘的公交车路线
	public static String URL_MyRoute = Server + "/Passenger/LocalBus/MyRoute";
	//汽车站列表
	public static String URL_Station = Server + "/Passenger/LongDistanceBus/Station";
	//汽车站途经站点和班次
	public static String URL_StationRoute = Server + "/Passenger/LongDistanceBus/StationRoute";
	//修改头像
	public static String URL_UploadImage = Server + "/Passenger/PersonalCenter/AboutMe/ProfileImage";
	//修改密码
	public static String URL_ChangePassword = Server + "/Passenger/PersonalCenter/ChangePassword";
	//修改电话
	public static String URL_ChangePhoneNum = Server + "/Passenger/PersonalCenter/ChangePhoneNumber";
	//长途车票订单详情
	public static String URL_CarOrderDetail = Server + "/Passenger/PersonalCenter/longDistanceBusOrder/orderid";
	//公交车票订单详情
	public static String URL_BusOrderDetail = Server + "/Passenger/PersonalCenter/LocalBusOrder/orderid";
	//私人包车票订单详情
	public static String URL_PrivateOrderDetail = Server + "/Passenger/Chartered/Order/orderid";	
	//----公交车请求路线
	public static final String LOCALBUSROUTE = Server + "/Passenger/LocalBus/Route";
	//----公交车车票
	public static final String LOCALBUSTICKET = Server + "/Passenger/LocalBus/Ticket";
	//----公交车订单
	public static final String LOCALBUSORDER = Server + "/Passenger/LocalBus/Order";
	//----公交车在此拦车
	public static final String LOCALBUSREGISTRATIONROUTE = Server + "/Passenger/LocalBus/RegistrationRoute";
	//----公交车从此出发
	public static final String LOCALBUSORIGINATEROUTE = Server + "/Passenger/LocalBus/OriginateRoute";
	//----提交私人包车订单
	public static final String CHARTEREDORDER = Server + "/Passenger/Chartered/Order";
	//----请求微信预支付订单号
	public static final String WXPrePayID = Server + "/Passenger/Pay/WeixinPayClientOrder";
	//----微信订单完成回调通知
	public static final String WXPayNotifi = Server + "/Passenger/Pay/WeixinPayClientCheck";
	/**
	 * Alipay counterpart of WXPayNotifi, under the same Pay path; because it is final, unlike the
	 * URL_ fields, it cannot be rewritten at run time.
	 */
	public static final String AliNotifi = Server + "/Passenger/Pay/AliPayClientCheck";
	//----微信订单取消退款
	public static final String WXRefund = Server + "/Passenger/Pay/Refund";
	//----取消订单提交
	public static final String URL_CancelOrder = Server + "/Passenger/PersonalCenter/CancelOrder";
	//----订单评价
	public static final String URL_OrderPoint = Server + "/Passenger/PersonalCenter/OrderPoint";
	//----支付宝
	public static final String URL_AlipOrderInfo = Server + "/Passenger/Pay/AliPayGetOrderInfo";
	//----验证手机号
	public static final String URL_ValidatePhone = Server + "/Passenger/User/ValidatePhone";
	//----上线检测
	public static final String URL_Online = Server + "/Passenger/Other/OnLine";
}
