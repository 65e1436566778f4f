/*
 * Turns a string into a lowercase 32-character hex MD5 digest of its UTF-8 bytes.
 */
package com.cylalix.apigateway.security.login;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制。
     */
    public static String getMD5(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff keeps the value in 0–255, and %02x pads it, so 0x05 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null s fails inside the try and also comes out as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
