/*
 * Holds a reply with a status part of code and message, plus an AboutUs part that declares no
 * fields of its own.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 
 * 共通汎用クラス
 * 
 */
public class AboutUsResponse extends ServiceResponse {
	/**
	 * 汎用データ
	 */
	public Response response = new Response();

	public class Response extends ServiceResponse {
		/**
		 * 成功码
		 */
		public String code = "";

		/**
		 * メッセージ
		 */
		public String message = "";
	}

	public Response newResponse() {
		return new Response();
	}

	/**
	 * 登録
	 */
	public AboutUs aboutUs = new AboutUs();

	public class AboutUs extends ServiceResponse {
	}
}
