/*
 * Models the view statistics response: pageVO holds a total, and the nested EntityListBean holds
 * one person's id, name, phone and view flag, parsed one entry at a time from JSON.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import org.json.JSONObject;

/**
 * 讨论查看统计接口的返回：pageVO.entityList 中每项为一个人
 */
public class SpeechViewBean {

    public PageVOBean pageVO;

    public static class PageVOBean {
        public int totalCount;

        public static class EntityListBean {
            private String personId;
            private String personName;
            private String personPhone;
            private int isView;

            /**
             * 由 entityList 中的一项解析，没有 personId 时返回 null
             */
            public static EntityListBean parseDataFromBoutiqueJson(JSONObject object) {
                // The null fallback lets the parser reject entries without a personId instead of
                // storing them.
                String personId = object.optString("personId", null);
                if (personId == null) {
                    return null;
                }
                EntityListBean bean = new EntityListBean();
                bean.personId = personId;
                bean.personName = object.optString("personName");
                bean.personPhone = object.optString("personPhone");
                // isView is an int that is 0 when absent; unlike SpeechStatisticsBean.isView, no
                // string parsing is involved.
                bean.isView = object.optInt("isView");
                return bean;
            }

            public String getPersonId() {
                return personId;
            }

            public String getPersonName() {
                return personName;
            }

            public String getPersonPhone() {
                return personPhone;
            }

            public int getIsView() {
                return isView;
            }
        }
    }
}
