/*
 * Holds a reply made of a status part (code and message) and an AboutMe part of profile fields.
 * Both parts are created at construction, so they can be read before they are filled without a
 * null check.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 
 * 共通汎用クラス
 * 
 */
public class AboutMeResponse extends ServiceResponse {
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
	 * Response is a non-static inner class, so this hands out one bound to this object instead of
	 * outer.new Response().
	 */
	public Response newResponse() {
		return new Response();
	}

	/**
	 * 登録
	 */
	public AboutMe aboutMe = new AboutMe();

	public class AboutMe extends ServiceResponse {
		/**
		 * メール
		 */
		public String email = "";
		/**
		 * 身分証番号
		 */
		public String IDCardNo = "";
		/**
		 * iNTRO
		 */
		public String intro = "";

		/**
		 * 姓名
		 */
		public String trueName = "";

		/**
		 * 性別
		 */
		public String sex = "";

		/**
		 * ユーザID
		 */
		public String userId = "";

		/**
		 * 電話番号
		 */
		public String phone = "";

		/**
		 * ImageURL
		 */
		public String profileImage = "";

		/**
		 * ユーザ名
		 */
		public String userName = "";

	}

	/**
	 * Same idea for AboutMe: the new instance is bound to this object.
	 */
	public AboutMe newAboutMe() {
		return new AboutMe();
	}
}
