/*
 * Holds a message-sending range in fields filled by setters, with nested item types for areas,
 * schools, classes and people. Every item type gets id and name from ItemBean; areas and schools
 * add their area code, and schools also the area name. All the types are Serializable, so a range
 * can travel in intents or bundles.
 */
package net.cylalix.app.eyu.ui.gateway;

import java.io.Serializable;
import java.util.List;

/**
 * 网页发消息时选的发送范围，转成 JSON 交回网页：范围级别 level、显示文字 allText（如“全市”），
 * 以及选中的区县 areas、学校 schools、班级 classes、人员 peoples。
 */
public class rangeBean implements Serializable {

    private String level;
    private String allText;
    private List<AreasBean> areas;
    private List<SchoolsBean> schools;
    private List<ClassesBean> classes;
    private List<PeoplesBean> peoples;

    public void setLevel(String level) {
        this.level = level;
    }

    public void setAllText(String allText) {
        this.allText = allText;
    }

    public void setAreas(List<AreasBean> areas) {
        this.areas = areas;
    }

    public void setSchools(List<SchoolsBean> schools) {
        this.schools = schools;
    }

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

    public void setPeoples(List<PeoplesBean> peoples) {
        this.peoples = peoples;
    }

    /**
     * 范围里的一项：id 和显示名
     */
    public static class ItemBean implements Serializable {
        /**
         * Only name has a getter here.
         */
        private String id;
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 区县
     */
    public static class AreasBean extends ItemBean {
        /**
         * Spelled areacode with a lower-case c, unlike SchoolsBean.areaCode.
         */
        private String areacode;

        public void setAreacode(String areacode) {
            this.areacode = areacode;
        }
    }

    /**
     * 学校（带所在区县）
     */
    public static class SchoolsBean extends ItemBean {
        private String areaCode;
        private String areaName;

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    /**
     * 班级
     */
    public static class ClassesBean extends ItemBean {
    }

    /**
     * 人员
     */
    public static class PeoplesBean extends ItemBean {
    }
}
