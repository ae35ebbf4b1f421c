/*
 * Decodes the Base64 key into a PKCS#8 private key, signs the UTF-8 bytes of the content and
 * Base64-encodes the result. Callers must check for null, since every failure is caught here,
 * including a bad key, an unsupported algorithm or null input.
 */
package com.obtelor.yaoji.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：用 PKCS8 私钥(Base64)对订单字符串做 SHA1withRSA 签名，返回 Base64
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * @return 签名，私钥无效时为 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line with no trailing newline, so it can be
			// placed into an order string as is.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, such as a null content or key, or key text that does
		// not decode to a valid RSA key.
		return null;
	}

}
