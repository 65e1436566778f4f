/*
 * Serializable phone-and-code record: phone can only be read here, while the expiry time and the
 * key can be set after creation.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 获取短信验证码时的手机信息：手机号（可能是加密后的），验证码有效截止时间(ms)，
 * key 保存请求时的 platformCode。
 */
public class UserPhoneInfo implements Serializable {

    private String phone;
    /**
     * An absolute time in ms, not a duration; it is 0 until set.
     */
    private long valid;
    private String key;

    public String getPhone() {
        return phone;
    }

    public long getValid() {
        return valid;
    }

    public void setValid(long valid) {
        this.valid = valid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
