/*
 * Holds only a status part with a code and message, created at construction.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 
 * 共通汎用クラス
 * 
 */
public class LogoutResponse extends ServiceResponse {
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

	/**
	 * Gives an inner Response tied to this object.
	 */
	public Response newResponse() {
		return new Response();
	}

}
