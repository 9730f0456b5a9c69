/*
 * Checks only for null or length 0, so " " counts as not empty.
 */
package cn.solriren.wicket.utils;

public class StringUtils {

	/**
	 * null或空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
