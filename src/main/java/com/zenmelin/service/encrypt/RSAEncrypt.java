/*
 * Parses the embedded public key on every call and encrypts one block of bytes with it; the result
 * is raw ciphertext, not Base64.
 */
package com.zenmelin.service.encrypt;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用网关的RSA公钥加密，算法为 RSA/ECB/PKCS1Padding，公钥为X.509编码的Base64字符串
 */
public class RSAEncrypt {

	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRJxy4PfVG1bq8/0/n6lPxrZMc6CYrEoP7kDC/4QiSL3mSwQOoiLs/CUfdr8PjBXG3jTrLMHJ5v+Y1tUuLdHzjnjv4VMryTAZWKo/C/ofeLA4FiPsiOUGQQIvC6NohwsB0M8e+gmbDf8SN9rkRU77oZOYlwDSJZePHvIp6/QEWQQIDAQAB";

	public static byte[] encrypt(byte[] data) throws Exception {
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(PUBLIC_KEY)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// With PKCS#1 v1.5 padding, the input may be at most the modulus length minus 11 bytes;
		// longer data makes doFinal throw.
		return cipher.doFinal(data);
	}
}
