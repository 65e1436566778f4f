/*
 * Wraps a list of square items. Its item type, ListBean, inherits every field and getter from the
 * habit task entity and adds none of its own.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 活动广场列表（字段与 JSON 键同名）。
 */
public class MsgSquareBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 一项广场活动。
     */
    public static class ListBean extends MsgHibitBean.PageVOBean.EntityListBean {
        private static final long serialVersionUID = 1L;
    }
}
