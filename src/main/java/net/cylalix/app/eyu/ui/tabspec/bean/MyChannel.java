/*
 * Serializable app record, ordered by appseq and shallowly cloneable. ChannelNewAdapter uses
 * channelType as the view type and rewrites appseq, channelType, personClassify and defcommon
 * while the user edits the list.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * 工作/学习页的一个微应用（频道），也是频道编辑表 MY_CHANNEL 的一行（MyChannelDao）。
 * channelType：0 分组标题，1 我的应用，2 其他应用；personClassify "0" 表示已加入“我的应用”。
 * 排序按 appseq 升序。
 */
public class MyChannel implements Serializable, Comparable<MyChannel>, Cloneable {

    /**
     * Boxed so a row that has not been stored yet can hold null.
     */
    public Long _id;
    public String id;
    public String name;
    public String logourl;
    public String logosize;
    public String appportalurl;
    /**
     * Badge text. DataFactory sets it to "" when the user's read set already holds this value.
     */
    public String content;
    /**
     * Order key for compareTo. ChannelNewAdapter.saveData renumbers it 0, 1, 2 and so on in list
     * order.
     */
    public int appseq;
    public String categoryName;
    /** 所属分类列表（AppCategoryBean 列表的 JSON） */
    public String categorys;
    public int channelType;
    public String isdefault;
    public String istop;
    public String orgaid;
    public String personClassify;
    public String platformcode;
    /** 0 SSO 方式未定，"1"/"0" 为两种单点登录策略，见 MainNewFragmentV6.AppItemAdapter */
    public String strategyid;
    /** 0 常用应用，-1 其他应用 */
    public int defcommon;
    /** 1 固定（标题或“更多”），不可拖动 */
    public int isFix;
    /** 本地图标，没有 logourl 时使用 */
    public int resId;

    public String getName() {
        return name;
    }

    public String getLogourl() {
        return logourl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPersonClassify() {
        return personClassify;
    }

    public int getDefcommon() {
        return defcommon;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }

    @Override
    public int compareTo(MyChannel o) {
        // Explicit comparison avoids the overflow that subtracting extreme appseq values could
        // cause.
        return appseq < o.appseq ? -1 : (appseq == o.appseq ? 0 : 1);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly. Every field is a primitive, String or Long, so
            // editing the copy leaves the original's values unchanged.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur because the class implements Cloneable, so it is reported as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }
}
