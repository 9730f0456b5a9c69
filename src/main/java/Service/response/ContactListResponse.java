/*
 * Holds a status part and a list of contact persons, each with an id, name, identity number, phone
 * and a selection flag. The list starts empty rather than null.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 共通汎用クラス
 * 
 */
public class ContactListResponse extends ServiceResponse {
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

	public ArrayList<ContactPersons> contactPersons = new ArrayList<ContactPersons>();

	/**
	 * checked starts false, and the other fields start as empty strings.
	 */
	public class ContactPersons extends ServiceResponse {
		/**
		 * 選択状態
		 */
		public boolean checked = false;

		/**
		 * nameID
		 */
		public String contactPersonID = "";
		/**
		 * name
		 */
		public String name = "";

		/**
		 * 身分証番号
		 */
		public String IDCardNo = "";

		/**
		 * 電話番号
		 */
		public String phoneNumber = "";

	}

	/**
	 * Builds a contact bound to this object, as the non-static inner class requires.
	 */
	public ContactPersons newContactPersons() {
		return new ContactPersons();
	}

}
