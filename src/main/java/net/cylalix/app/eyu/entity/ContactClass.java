/*
 * Declares no state and no behavior besides one public string constant used as a cache key.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 班级通讯录缓存，key 为缓存文件名（与 JyUser.key 的写法相同），退出登录时删除。
 */
public class ContactClass implements Serializable {

    public static final String key = "eyu.contact.class";
}
