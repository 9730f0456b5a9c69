/*
 * Signs order text with SHA1withRSA, using a Base64-encoded PKCS#8 RSA private key, and returns
 * the signature Base64-encoded.
 */
package cn.solriren.wicket.alipayapi;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息的RSA签名(SHA1withRSA)
 */
public class SignUtils {

	/**
	 * @param content 待签名的订单信息
	 * @param privateKey Base64编码的PKCS#8商户私钥
	 * @return Base64编码的签名;私钥无法使用时为空字符串
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The text is signed as its UTF-8 bytes, so the verifier must hash the same encoding.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line, with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
