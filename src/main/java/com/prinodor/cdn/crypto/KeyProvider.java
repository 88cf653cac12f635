/*
 * Loads cdn.properties from this class's package anew on each getKey call and returns its aes_key
 * value, or null if that entry is absent.
 */
package com.prinodor.cdn.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * the AES key, from cdn.properties beside this class
 */
public class KeyProvider {

	public static String getKey() {
		Properties settings = new Properties();
		try (InputStream in = KeyProvider.class.getResourceAsStream("cdn.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return settings.getProperty("aes_key");
	}
}
