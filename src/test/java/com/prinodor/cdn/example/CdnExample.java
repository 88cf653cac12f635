/*
 * Prints each ciphertext length beside its decrypted text; it asserts nothing, so it fails only if
 * encrypt or decrypt throws.
 */
package com.prinodor.cdn.example;

import com.prinodor.cdn.crypto.AesCipher;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** Encrypts two texts with the CDN key and decrypts them back. */
public class CdnExample {

	@Test
	public void roundTrip() throws Exception {
		AesCipher cipher = AesCipher.getInstance();
		// One path-like text and one query-like text.
		for (String text : new String[] { "cdn/patch/1.0.3/manifest.json", "player=1001&zone=1" }) {
			byte[] encrypted = cipher.encrypt(text);
			System.out.println(encrypted.length + " bytes -> " + new String(cipher.decrypt(encrypted), StandardCharsets.UTF_8));
		}
	}
}
