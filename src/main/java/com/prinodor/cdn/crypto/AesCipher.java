/*
 * Derives a 16-byte AES key from a string and keeps two ciphers built from it, one for encrypting
 * and one for decrypting, both set up once in the constructor. getInstance creates one shared
 * object on first use, with the key from KeyProvider. encrypt ciphers the UTF-8 bytes of the text,
 * while decrypt returns plain bytes and leaves decoding them to the caller.
 */
package com.prinodor.cdn.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private static String defaultKey = "YOUR_AES_KEY";
	private static AesCipher instance = null;
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	private AesCipher(String key) {
		String keyStr = key;
		if (keyStr == null) {
			keyStr = KeyProvider.getKey();
		}
		byte[] rawKey = null;
		try {
			rawKey = keyStr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// key is truncated or zero-padded to 16 bytes (AES-128)
		byte[] realKey = new byte[16];
		// Example: a 20-byte key keeps bytes 0 to 15 and drops the rest, while a 5-byte key fills
		// bytes 0 to 4 and leaves the other 11 as zeros.
		for (int i = 0; i < rawKey.length && i < realKey.length; i++) {
			realKey[i] = rawKey[i];
		}
		SecretKeySpec keySpec = new SecretKeySpec(realKey, "AES");
		try {
			encryptCipher = Cipher.getInstance("AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
			decryptCipher = Cipher.getInstance("AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	public static AesCipher getInstance() {

		// The key is read only on the first call, and every later call returns that same object.
		if (instance == null) {
			instance = new AesCipher(KeyProvider.getKey());
		}
		return instance;
	}

	public byte[] encrypt(String content) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		byte[] bytes = null;
		try {
			bytes = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// doFinal processes the whole input and resets the cipher, so the same cipher can serve
		// the next call.
		return encryptCipher.doFinal(bytes);
	}

	public byte[] decrypt(byte[] content) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		return decryptCipher.doFinal(content);
	}
}
