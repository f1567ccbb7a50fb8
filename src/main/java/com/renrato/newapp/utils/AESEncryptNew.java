/*
 * Builds random keys by drawing each character independently and uniformly from 62 letters and
 * digits, using one shared SecureRandom. getKey and getdKey differ only in length.
 */
package com.renrato.newapp.utils;

import java.security.SecureRandom;

/**
 * 生成每次请求使用的随机对称密钥（明文经 RSA 公钥加密后放入 Cid 头）
 */
public class AESEncryptNew {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String random(int length) {
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks an index from 0 to 61, so each character adds about 5.95 bits; 16
            // characters give about 95 bits and 8 about 48.
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }

    /** 16 位随机密钥（AES-128 长度） */
    public static String getKey() {
        return random(16);
    }

    /** 8 位随机密钥（DES 长度） */
    public static String getdKey() {
        return random(8);
    }
}
