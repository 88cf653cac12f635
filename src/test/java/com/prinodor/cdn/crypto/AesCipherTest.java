/*
 * Checks that AesCipher round-trips text and rejects damaged ciphertext.
 */
package com.prinodor.cdn.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class AesCipherTest {

	@Test
	public void encryptedTextDecryptsBack() throws Exception {
		AesCipher cipher = AesCipher.getInstance();
		byte[] encrypted = cipher.encrypt("cdn/assets/level-1.bin");
		assertEquals("cdn/assets/level-1.bin", new String(cipher.decrypt(encrypted), StandardCharsets.UTF_8));
	}

	@Test
	public void badCipherTextFails() throws Exception {
		AesCipher cipher = AesCipher.getInstance();
		byte[] encrypted = cipher.encrypt("cdn");
		// Fifteen bytes is not a whole number of 16-byte AES blocks, so decryption refuses it.
		assertThrows(IllegalBlockSizeException.class, () -> cipher.decrypt(Arrays.copyOf(encrypted, 15)));
		// Flipping bits in the last byte changes the last decrypted block, so its padding no
		// longer checks out.
		encrypted[encrypted.length - 1] ^= 0x5a;
		assertThrows(BadPaddingException.class, () -> cipher.decrypt(encrypted));
	}
}
