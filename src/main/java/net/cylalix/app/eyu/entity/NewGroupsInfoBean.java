/*
 * Models a group lookup response with result, desc and a list of ListBean groups. Each group
 * carries its own fields plus a member list. Every class is serializable and read through getters
 * only. NewGroupsBean.convert2ToClassEntity reads only the first ListBean.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 按班级号/二维码查询班级的返回结果，字段与 JSON 键同名。
 */
public class NewGroupsInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text. This class does not interpret it.
     */
    private String result;
    private String desc;
    /**
     * Null when absent. convert2ToClassEntity checks for both null and empty.
     */
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String groupId;
        private String groupName;
        private String groupNumber;
        private String groupMasterId;
        private String groupMasterName;
        private String createPersonId;
        private String groupIconSmall;
        /**
         * Null when the response lists no members.
         */
        private List<MemberListBean> memberList;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupNumber() {
            return groupNumber;
        }

        public String getGroupMasterId() {
            return groupMasterId;
        }

        public String getGroupMasterName() {
            return groupMasterName;
        }

        public String getCreatePersonId() {
            return createPersonId;
        }

        public String getGroupIconSmall() {
            return groupIconSmall;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }
    }

    /**
     * 班级成员，班级所属学校在 orgaName 中。
     */
    public static class MemberListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Only orgaName has a getter. personId, personName and orgaId are filled by mapping but
         * cannot be read through this class.
         */
        private String personId;
        private String personName;
        private String orgaId;
        private String orgaName;

        public String getOrgaName() {
            return orgaName;
        }
    }
}
