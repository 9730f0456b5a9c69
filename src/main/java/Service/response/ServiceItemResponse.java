/*
 * Holds a status part and a services part carrying a single text body, both created at
 * construction.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 共通汎用クラス
 * 
 */
public class ServiceItemResponse extends ServiceResponse {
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

	public Response newResponse() {
		return new Response();
	}

	/**
	 * サービス項目
	 * 
	 */
	public Services services = new Services();

	/**
	 * Services汎用クラス
	 * 
	 */
	public class Services extends ServiceResponse {
		/**
		 * 本文
		 */
		public String text = "";
	}

	/**
	 * Returns a Services bound to this object, because the inner class is non-static.
	 */
	public Services newServices() {
		return new Services();
	}

}
