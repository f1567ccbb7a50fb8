/*
 * Encrypts and decrypts with DES in ECB mode and PKCS5 padding, and converts ciphertext to and
 * from uppercase hex. The byte methods take a key. decrypt(String) and encrypt2 use the static
 * PASSWORD_CRYPT_KEY, which must be set first or they throw NullPointerException.
 */
package com.renrato.newapp.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（报文体），密钥为本次请求经 Cid 头传给服务端的对称密钥
 */
public class Des {

    /** 当前对称密钥：每次请求前重新生成，或由页面传入 */
    public static String PASSWORD_CRYPT_KEY;

    private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer are
        // given.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new SecureRandom());
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    /** 以当前密钥解密十六进制密文 */
    public static String decrypt(String data) throws Exception {
        return new String(decrypt(hex2byte(data.getBytes()), PASSWORD_CRYPT_KEY.getBytes()), "UTF-8");
    }

    /** 以当前密钥加密，输出十六进制（可直接放入 URL 参数） */
    public static String encrypt2(String data) throws Exception {
        return byte2hex(encrypt(data.getBytes("UTF-8"), PASSWORD_CRYPT_KEY.getBytes()));
    }

    public static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        for (byte x : b) {
            // Masking stops negative bytes from sign-extending, so each byte gives two digits,
            // e.g. -1 becomes FF.
            hs.append(String.format("%02X", x & 0xff));
        }
        return hs.toString();
    }

    public static byte[] hex2byte(byte[] b) {
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            // Each character pair, upper or lower case, becomes one byte, e.g. 0a gives 10; a
            // non-hex pair throws NumberFormatException.
            b2[n / 2] = (byte) Integer.parseInt(new String(b, n, 2), 16);
        }
        return b2;
    }
}
