// Stand-in for the hidden byte decryptor: it decrypts nothing and hands back what it is given.
package com.obraren.sceneadsdk.support;

public final class ByteDecryptor {
    private ByteDecryptor() {
    }

    public static byte[] decrypt(byte[] value) {
        return value;
    }
}
