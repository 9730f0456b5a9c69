/*
 * Holds a status part, an AboutMe part with profile fields such as email, identity number, name,
 * phone and image URL, and a sessionID string. Both parts are created at construction and every
 * text field starts empty, so reads before filling return empty strings.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 
 * 共通汎用クラス
 * 
 */
public class LoginResponse extends ServiceResponse {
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
		 * 電話番号
		 */
		public String phone = "";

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
		 * ImageURL
		 */
		public String profileImage = "";

		/**
		 * ユーザ名
		 */
		public String userName = "";

	}

	/**
	 * Returns an AboutMe bound to this object.
	 */
	public AboutMe newAboutMe() {
		return new AboutMe();
	}

	// 変更後ID
	public String sessionID = "";

}
