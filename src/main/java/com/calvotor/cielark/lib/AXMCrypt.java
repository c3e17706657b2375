/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the IV and key
 * the caller passes in. The two methods build the same cipher and differ only in its mode.
 */
package com.calvotor.cielark.lib;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AXMCrypt {
	public static byte[] encrypt(byte[] iv, byte[] key, byte[] text)
	{
		AlgorithmParameterSpec spec = new IvParameterSpec(iv);

		SecretKeySpec newKey     = new SecretKeySpec(key, "AES");
		byte[]        ret        = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");	//CBCモード
			cipher.init(Cipher.ENCRYPT_MODE, newKey, spec);
			ret = cipher.doFinal(text);
		} catch (Exception e) {
			// Any failure here, such as a key length AES rejects, an IV that is not 16 bytes or
			// bad padding on decrypt, shows up only as a null return.
			ret = null;
		}
		return ret;
	}

	public static byte[] decrypt(byte[] iv, byte[] key, byte[] text)
	{
		AlgorithmParameterSpec spec = new IvParameterSpec(iv);

		SecretKeySpec newKey     = new SecretKeySpec(key, "AES");
		byte[]        ret        = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");	//CBCモード
			cipher.init(Cipher.DECRYPT_MODE, newKey, spec);
			ret = cipher.doFinal(text);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
}
