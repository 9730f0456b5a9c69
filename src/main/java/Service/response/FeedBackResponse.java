/*
 * Holds only a status part with a code and message, created at construction.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 共通汎用クラス
 * 
 */
public class FeedBackResponse extends ServiceResponse {

	/**
	 * 汎用データ
	 */
	public Response response = new Response();

	/**
	 * This Response does not extend ServiceResponse.
	 */
	public class Response {
		/**
		 * Code
		 */
		public String code = "";

		/**
		 * メッセージ
		 */
		public String message = "";
	}
}
