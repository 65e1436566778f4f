/*
 * Holds the admin scope as a type string plus two lists, and adminType decides which list applies;
 * the other list may be null. AreaListBean and SchoolListBean are nested Serializable items, each
 * with an organisation id, a name and an area or city code.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 管理员可选的范围：adminType 为 "areaAdmin" 时是下属地区列表，"cityAdmin" 时是学校列表（字段与 JSON 键同名）。
 */
public class ChooseAreaBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String adminType;
    private List<AreaListBean> areaList;
    private List<SchoolListBean> schoolList;

    public String getAdminType() {
        return adminType;
    }

    public List<AreaListBean> getAreaList() {
        return areaList;
    }

    public List<SchoolListBean> getSchoolList() {
        return schoolList;
    }

    /**
     * 管辖的一个地区。
     */
    public static class AreaListBean implements Serializable {
        /**
         * Its own serialVersionUID, because the nested type is serialized along with the outer
         * list.
         */
        private static final long serialVersionUID = 1L;

        private String orgaid;
        private String areaName;
        private String areaCode;

        public String getOrgaid() {
            return orgaid;
        }

        public void setOrgaid(String orgaid) {
            this.orgaid = orgaid;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }
    }

    /**
     * 管辖的一所学校。
     */
    public static class SchoolListBean implements Serializable {
        /**
         * Like the area item, this nested type has its own serialVersionUID for serialization
         * inside the list.
         */
        private static final long serialVersionUID = 1L;

        private String orgaid;
        private String organame;
        private String citycode;

        public String getOrgaid() {
            return orgaid;
        }

        public void setOrgaid(String orgaid) {
            this.orgaid = orgaid;
        }

        public String getOrganame() {
            return organame;
        }

        public void setOrganame(String organame) {
            this.organame = organame;
        }

        /**
         * citycode has a getter only, unlike the other school fields.
         */
        public String getCitycode() {
            return citycode;
        }
    }
}
