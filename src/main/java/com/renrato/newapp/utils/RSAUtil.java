/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 data, using PKCS#1 v1.5
 * padding, and returns Base64.
 */
package com.renrato.newapp.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密
 */
public class RSAUtil {

    /**
     * @param data      明文
     * @param publicKey Base64 编码的 X.509 公钥
     * @return Base64 密文
     */
    public static String publicEncrypt(String data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Base64.DEFAULT adds line breaks. The plaintext may be at most the key size in bytes
        // minus 11, e.g. 117 for a 1024-bit key, or doFinal throws.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
    }
}
