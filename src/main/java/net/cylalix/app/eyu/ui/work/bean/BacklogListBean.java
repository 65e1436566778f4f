/*
 * Holds one workflow backlog entry: its identifiers, its platform codes and a nested BacklogBean
 * with the displayed content. The nested classes carry the sender, the content lines and an action
 * button. Every class here is Serializable, so an entry can be placed in an Intent or Bundle.
 * Apart from ContentBean, the nested classes have only getters, so their fields are set by
 * whatever builds them.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工作流待办列表中的一条待办。
 */
public class BacklogListBean implements Serializable {

    /**
     * backlogId, businessId, loginplatformcode and platformcode share their names with fields of
     * NeedDealDoParamsBean, whose setters take the same values when an entry is handled.
     */
    private String backlogId;
    private String businessId;
    private String loginplatformcode;
    private String platformcode;
    /**
     * Has no setter, so it stays null unless the code that builds the bean fills it.
     */
    private BacklogBean backlog;

    public String getBacklogId() {
        return backlogId;
    }

    public void setBacklogId(String backlogId) {
        this.backlogId = backlogId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getLoginplatformcode() {
        return loginplatformcode;
    }

    public void setLoginplatformcode(String loginplatformcode) {
        this.loginplatformcode = loginplatformcode;
    }

    public String getPlatformcode() {
        return platformcode;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public BacklogBean getBacklog() {
        return backlog;
    }

    /**
     * 待办内容：标题、发起人、内容行、创建时间和操作方式（redirect / shortcut / shortcutPopup）。
     */
    public static class BacklogBean implements Serializable {
        private String title;
        private String detailUrl;
        private String createtime;
        /**
         * actionType and actionId are read together; NeedDealDoParamsBean has its own actionId
         * field for sending the chosen action back.
         */
        private String actionType;
        private String actionId;
        private FromPersonBean fromPerson;
        private List<ContentBean> content;

        public String getTitle() {
            return title;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getActionType() {
            return actionType;
        }

        public String getActionId() {
            return actionId;
        }

        public FromPersonBean getFromPerson() {
            return fromPerson;
        }

        public List<ContentBean> getContent() {
            return content;
        }
    }

    /**
     * 待办发起人：isSchool 为 "1" 时是学校（用 orgaId 取头像），否则是个人（用 personId 取头像）。
     */
    public static class FromPersonBean implements Serializable {
        /**
         * Kept as text, so telling a school from a person is a string comparison against "1", not
         * a boolean test.
         */
        private String isSchool;
        private String orgaId;
        private String personId;

        public String getIsSchool() {
            return isSchool;
        }

        public String getOrgaId() {
            return orgaId;
        }

        public String getPersonId() {
            return personId;
        }
    }

    /**
     * 待办内容中的一行，显示为“key：value”。
     */
    public static class ContentBean implements Serializable {
        /**
         * ContentBean is the only nested class with setters, so its lines can be built or changed
         * in code.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 待办的一个操作按钮：图标和显示名。
     */
    public static class ActionBean implements Serializable {
        /**
         * Like most nested fields here, icon and showname have no setters.
         */
        private String icon;
        private String showname;

        public String getIcon() {
            return icon;
        }

        public String getShowname() {
            return showname;
        }
    }
}
