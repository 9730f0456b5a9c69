/*
 * Holds a status part with code and message, plus an int point value.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 通常路線汎用クラス
 * 
 */
public class OrderPointResponse extends ServiceResponse {
	/**
	 * 汎用データ
	 */
	public Response response = new Response();

	/**
	 * Response汎用クラス
	 * 
	 */
	public class Response extends ServiceResponse {
		/**
		 * コード
		 */
		public String code = "";
		/**
		 * メッセージ
		 */
		public String message = "";
	}

	/**
	 * Defaults to 0 when not set.
	 */
	public int point;

}
