/*
 * Serializable category record. The two-argument constructor gives it the largest possible
 * sequence, so it sorts after every category that has a smaller categorySeq.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * 微应用分类，按 categorySeq 排序，“其他”排在最后。
 */
public class AppCategoryBean implements Serializable, Comparable<AppCategoryBean> {

    public String categoryId;
    public String categoryName;
    public int categorySeq;

    public AppCategoryBean() {
    }

    public AppCategoryBean(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        // Integer.MAX_VALUE puts this category last under compareTo. Two such categories compare
        // as 0.
        this.categorySeq = Integer.MAX_VALUE;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public int compareTo(AppCategoryBean o) {
        // Compares explicitly instead of subtracting. For example, MAX_VALUE minus -1 would
        // overflow and flip the sign.
        return categorySeq < o.categorySeq ? -1 : (categorySeq == o.categorySeq ? 0 : 1);
    }
}
