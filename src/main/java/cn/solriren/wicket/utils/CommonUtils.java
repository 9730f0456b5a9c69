/*
 * Reads and writes the private "config" preferences file and reports the installed version name.
 * Each write uses commit, which stores to disk before returning.
 */
package cn.solriren.wicket.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 本地配置(SharedPreferences)及应用信息
 */
public class CommonUtils {

	private static final String CONFIG = "config";

	private static SharedPreferences getConfig(Context context) {
		return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	public static void addConfigInfo(Context context, String key, String value) {
		getConfig(context).edit().putString(key, value).commit();
	}

	/**
	 * @return 保存的值,没有时为null
	 */
	public static String getStringByKey(Context context, String key) {
		return getConfig(context).getString(key, null);
	}

	/**
	 * 记录订单发起支付的时间
	 */
	public static void addConfigInfoForPay(Context context, String orderId, long time) {
		// The order ID itself is the key and the value is a long, so reading that key with
		// getStringByKey would throw ClassCastException.
		getConfig(context).edit().putLong(orderId, time).commit();
	}

	/**
	 * 当前版本号(versionName,如"1.0"),与服务器返回的版本号按数字比较
	 */
	public static String getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returning "0" on failure keeps the result parseable as a number, below any positive
			// version.
			return "0";
		}
	}
}
