/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a fixed key and IV.
 * Ciphertext travels as Base64 without line breaks. Both directions return null on any failure
 * instead of throwing.
 */
package com.obraren.sceneadsdk.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，密文以 Base64 表示
 */
public class AESUtils {

    private static final byte[] KEY = "scene-ad-sdk-k16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "scene-ad-sdk-iv6".getBytes(StandardCharsets.UTF_8);

    /**
     * A new Cipher is built for every call because Cipher objects keep state and are not
     * thread-safe, so calls never share one.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public static String encrypt(String plain) {
        try {
            // Plain text is encoded as UTF-8, and NO_WRAP keeps the Base64 output on a single
            // line.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input, gives null, so callers must check for it.
            return null;
        }
    }

    public static String decrypt(String encrypted) {
        try {
            // Input must be NO_WRAP Base64 of data made with the same key and IV. Wrong input
            // fails on padding or decoding and returns null.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
