/*
 * HMAC-SHA1 over UTF-8 text plus lowercase hex encoding; the two can be chained as
 * bytesToHexString(getHmacSHA1(data, key)).
 */
package com.cylalix.apigateway.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 开放网关签名用的摘要工具。
 */
public class EncryptionUtils {

    /**
     * data 以 key 做 HmacSHA1（两者按 UTF-8 取字节）。
     */
    public static byte[] getHmacSHA1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            // Every failure inside the try is rethrown unchecked, including a null data or key,
            // whose NullPointerException is caught as Exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 小写十六进制串；null 返回 null。
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xFF stops a negative byte from printing as sign-extended ffffff80; for
            // example -128 becomes "80".
            String hv = Integer.toHexString(b & 0xFF);
            // Pads one-digit values so each byte gives two characters; 0x0a gives "a", which
            // becomes "0a".
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
