/*
 * Holds the request fields for one page of the backlog list, all set in the constructor with no
 * setters afterwards.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 查询待办列表的请求体：用户所在平台、人员、机构，以及本页的起止序号 [start, end)。
 */
public class NeedDealParamsBean implements Serializable {

    private String loginplatformcode;
    private String platformcode;
    private String personId;
    private String orgaId;
    /**
     * Example: with the half-open range, a second page of ten would use start 10 and end 20.
     */
    private int start;
    private int end;

    public NeedDealParamsBean(String loginplatformcode, String platformcode, String personId, String orgaId, int start, int end) {
        this.loginplatformcode = loginplatformcode;
        this.platformcode = platformcode;
        this.personId = personId;
        this.orgaId = orgaId;
        this.start = start;
        this.end = end;
    }
}
