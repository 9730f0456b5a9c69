/*
 * Checks an 18-character ID number in three steps: a regex for its shape, a strict parse of
 * characters 7 to 14 as a yyyyMMdd birth date, and a weighted mod-11 check character.
 */
package cn.solriren.wicket.mine.contacts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号码校验:格式、出生日期、校验码
 */
public class ValidateIDCard {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODE = "10X98765432";

	/**
	 * @param IDStr 身份证号,最后一位可为x或X
	 * @return 是否有效
	 */
	public static boolean IDCardValidate(String IDStr) {
		if (IDStr == null || !IDStr.matches("[1-9]\\d{16}[0-9xX]")) {
			return false;
		}
		// 出生日期:真实存在,不早于1900年,不晚于今天
		String birthday = IDStr.substring(6, 14);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects a day such as the 30th of February instead of rolling it
		// into March.
		sdf.setLenient(false);
		try {
			Date date = sdf.parse(birthday);
			// A plain string comparison works here because both values are eight digits in
			// yyyyMMdd order.
			if (birthday.compareTo("19000101") < 0 || date.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		// 校验码:前17位加权求和模11
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (IDStr.charAt(i) - '0') * WEIGHT[i];
		}
		// sum % 11 indexes CHECK_CODE, so a remainder of 2 requires X. toUpperCase lets a
		// lowercase x match.
		return CHECK_CODE.charAt(sum % 11) == Character.toUpperCase(IDStr.charAt(17));
	}
}
