/*
 * Builds a new key and cipher on every call, so calls share no cipher state.
 */
package com.zenmelin.service.encrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，算法为 DES/ECB/PKCS5Padding，密钥取key的UTF-8字节（8位数字），结果为Base64字符串
 */
public class DESUtil {

	public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static String encode(String key, String data) throws Exception {
		// DESKeySpec takes the first 8 key bytes and throws InvalidKeyException when there are
		// fewer. Padding fills 8-byte blocks, so 5 bytes of data give 8 bytes of ciphertext, or 12
		// Base64 characters.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return Base64Util.encode(cipher.doFinal(data.getBytes("utf-8")));
	}
}
