package net.cylalix.app.eyu.tim.timApp.model;

import org.json.JSONObject;

/**
 * 讨论查看统计接口的返回：pageVO.entityList 里每人一项，isView 为 1 表示已查看。
 */
public class SpeechViewBean {

    public static class PageVOBean {
        public static class EntityListBean {
            private String personId;
            private String personName;
            private String personPhone;
            private int isView;

            public static EntityListBean parseDataFromBoutiqueJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                EntityListBean bean = new EntityListBean();
                bean.personId = jsonObject.optString("personId", null);
                bean.personName = jsonObject.optString("personName");
                bean.personPhone = jsonObject.optString("personPhone");
                bean.isView = jsonObject.optInt("isView");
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
