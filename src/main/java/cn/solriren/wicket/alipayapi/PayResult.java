/*
 * Pulls resultStatus and result out of the raw payment result string by finding each key's "key={"
 * prefix and the brace that closes it.
 */
package cn.solriren.wicket.alipayapi;

/**
 * 支付宝支付结果:resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// A key that is missing gives null.
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// A value ends at the next "};". The last pair has no trailing ";", so the last "}" closes
		// it: for "...;result={abc}" the value is abc.
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		return content.substring(start, end);
	}

	/**
	 * @return 9000:成功,8000:处理中,其他:失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
