/*
 * Holds a status part and an int onLineModel that starts at 0.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 共通汎用クラス
 * 
 */
public class OnLineResponse extends ServiceResponse {
	/**
	 * 汎用データ
	 */
	public Response response = new Response();

	/**
	 * code and message start as null here, not as empty strings.
	 */
	public class Response {
		/**
		 * コード
		 */
		public String code;
		/**
		 * メッセージ
		 */
		public String message;
	}

	public int onLineModel;

}
