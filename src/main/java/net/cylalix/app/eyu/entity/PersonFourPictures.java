package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 个人资料页的四张展示图片（UserInfoActivity 中只声明了这个字段，没有读写）。
 */
public class PersonFourPictures implements Serializable {
}
