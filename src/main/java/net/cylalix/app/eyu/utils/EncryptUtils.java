/*
 * Decrypts Base64 text that was encrypted with Triple DES (ECB mode, PKCS5 padding). The key is
 * read from a string resource, and its UTF-8 bytes are used directly as the key material.
 */
package net.cylalix.app.eyu.utils;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;

/**
 * 账号接口返回的手机号是 3DES 加密（Base64 文本）的，这里解密。密钥取自资源 phone_3des_key，
 * 由发布方配置；没有配置时解密抛出异常，调用方按未解密处理。
 */
public class EncryptUtils {

    public static String decode3Des(String encrypted) throws Exception {
        String key = EyuApplication.context.getString(R.string.phone_3des_key);
        if (TextUtils.isEmpty(key)) {
            throw new GeneralSecurityException("3DES key not configured");
        }
        // DESedeKeySpec uses the first 24 bytes of the key and throws InvalidKeyException if there
        // are fewer.
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] plain = cipher.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT));
        return new String(plain, "UTF-8");
    }
}
