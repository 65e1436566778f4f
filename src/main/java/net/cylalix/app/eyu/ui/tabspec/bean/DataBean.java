/*
 * Serializable reason entry. isSelected holds the check state and starts false for each new entry.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * “不感兴趣”弹窗中的一个理由：code 为空时按标签(name)上报，"LaHeiZuoZhe" 表示拉黑作者。
 */
public class DataBean implements Serializable {

    public String code;
    public String name;
    public boolean isSelected;
}
