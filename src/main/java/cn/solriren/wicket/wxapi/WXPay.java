/*
 * Builds a WeChat Pay request for a prepay id and signs it on the device. The signature is an
 * uppercase MD5 of the request fields joined in name order, followed by the API key. It then hands
 * the request to the given IWXAPI.
 */
package cn.solriren.wicket.wxapi;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 微信支付:用服务器下发的预支付单号组成支付请求,交给微信客户端,结果回到WXPayEntryActivity
 */
public class WXPay {

	//应用ID,与注册到微信的ID相同
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	//商户号
	public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	//商户API密钥
	public static final String API_KEY = "YOUR_WECHAT_API_KEY";

	public void sendPayReq(IWXAPI api, String prepayId) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A random UUID without its dashes, giving 32 hex characters as the nonce.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Unix time in seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 参数按名称排序后拼接,加上密钥,MD5后转大写
		String content = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY;
		req.sign = md5(content).toUpperCase();
		api.sendReq(req);
	}

	private String md5(String content) {
		try {
			// The content is hashed as UTF-8 bytes, and the hash is the same only when both sides
			// encode the same way.
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two lowercase hex digits per byte, so the 16-byte digest becomes 32 characters.
				// The caller uppercases them.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Both checked exceptions become unchecked, so sendPayReq declares none.
			throw new RuntimeException(e);
		}
	}
}
