/*
 * Signs request headers and wraps message bodies for server calls. The signature is an MD5 over
 * the sorted header fields plus a fixed key. Bodies are encrypted and decrypted through AESUtils.
 */
package com.obraren.sceneadsdk.encode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 与服务端通讯时的签名与报文加解密
 */
public class EncodeUtils {

    private static final String SIGN_KEY = "scene-ad-sdk-sign";

    /**
     * 请求头签名：按键名排序的 key=value&...，末尾拼上签名密钥，取 MD5
     */
    public static String generateSign(JSONObject header) {
        // For example, the header {"b":2,"a":1} becomes "a=1&b=2&" followed by SIGN_KEY, and the
        // hex MD5 of that text is the signature.
        List<String> keys = new ArrayList<>();
        Iterator<String> it = header.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Sorting makes the result independent of the JSONObject's iteration order, so both ends
        // can rebuild the same string.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // opt gives null for a null key, which StringBuilder writes as the text "null".
            sb.append(key).append('=').append(header.opt(key)).append('&');
        }
        sb.append(SIGN_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to exactly 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(String plain) {
        // Returns null when encryption fails.
        return AESUtils.encrypt(plain);
    }

    public static String decode(String encoded) {
        // Returns null for input that does not decrypt.
        return AESUtils.decrypt(encoded);
    }
}
