/*
 * Decrypts Base64 ciphertext with an RSA private key given as Base64 PKCS#8, using PKCS1 padding.
 * Input longer than one block is decrypted block by block and the pieces are joined. Failures
 * return null.
 */
package com.obraren.sceneadsdk.encode;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 私钥解密（PKCS#8 私钥，Base64 密文，按密钥长度分段）
 */
public class RSAUtils {

    public static String decryptByPrivate(String encrypted, String privateKey) {
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The block size is the modulus length in bytes. For example, a 1024-bit key gives 128
            // bytes, so 256 bytes of ciphertext decrypt as two blocks.
            int block = ((RSAKey) key).getModulus().bitLength() / 8;
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                // Every block is a complete RSA ciphertext, so doFinal is called once per block
                // and the plain texts are appended in order.
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A bad key, bad Base64, or a block that does not decrypt all return null.
            return null;
        }
    }
}
