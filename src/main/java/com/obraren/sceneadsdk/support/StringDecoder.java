/*
 * Turns a Base64 string into text: it Base64-decodes the string, passes the bytes through
 * ByteDecryptor.decrypt, and builds a String using a charset name taken from TextCipher. It
 * returns null when that charset is unsupported.
 */
package com.obraren.sceneadsdk.support;

import android.util.Base64;

import strings.runtime.core.TextCipher;

import java.io.UnsupportedEncodingException;

public class StringDecoder {

	public static String decodeString(String src){
		try {
			byte[] value = decrypt(Base64.decode(src, Base64.DEFAULT));
			return new String(value, TextCipher.decode(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decrypt(byte[] value) {
		return ByteDecryptor.decrypt(value);
	}
}
