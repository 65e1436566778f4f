/*
 * Carries the fields for handling one backlog entry. Values go in only through setters, and the
 * class has no getters.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 处理一条待办的请求体。operateType：y 同意，n 拒绝，l 忽略。
 */
public class NeedDealDoParamsBean implements Serializable {

    /**
     * The first four ids match those of BacklogListBean, and actionId matches BacklogBean's
     * actionId, so an entry's values can be copied across.
     */
    private String backlogId;
    private String businessId;
    private String loginplatformcode;
    private String platformcode;
    private String personId;
    private String orgaId;
    private String actionId;
    /**
     * A single letter, y, n or l; this class does not check the value.
     */
    private String operateType;

    public void setBacklogId(String backlogId) {
        this.backlogId = backlogId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setLoginplatformcode(String loginplatformcode) {
        this.loginplatformcode = loginplatformcode;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setOrgaId(String orgaId) {
        this.orgaId = orgaId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
