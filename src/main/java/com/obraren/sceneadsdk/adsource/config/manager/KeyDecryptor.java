/*
 * Decrypts an RSA-encrypted string with the private key held in a constant, handing all work to
 * RSAUtils.
 */
package com.obraren.sceneadsdk.adsource.config.manager;

import com.obraren.sceneadsdk.encode.RSAUtils;

import core.text.codec.StringDecoder;

/**
 * 使用私钥解密
 */
public class KeyDecryptor {

    private final static String privateKey = StringDecoder.decode("");

    public static String decrypt(String source) {
        return RSAUtils.decryptByPrivate(source, privateKey);
    }

}
