/*
 * Holds a backlog-list reply. It has no setters or constructor, so its fields stay unset unless
 * whatever builds the bean fills them.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待办列表的返回：结果码、待办总数和本页的待办。
 */
public class NeedDealResultBean implements Serializable {

    private String result;
    private String desc;
    /**
     * Total number of entries. Unlike the private fields, it is public and can be written
     * directly.
     */
    public int backCount;
    private List<BacklogListBean> backlogList;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<BacklogListBean> getBacklogList() {
        return backlogList;
    }
}
