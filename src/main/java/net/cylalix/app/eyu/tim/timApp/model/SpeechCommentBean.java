package net.cylalix.app.eyu.tim.timApp.model;

import org.json.JSONObject;

/**
 * 讨论发言统计接口的返回：pageVO.entityList 里每人一项，带发言次数。
 */
public class SpeechCommentBean {

    public static class PageVOBean {
        public static class EntityListBean {
            private String personId;
            private String personName;
            private String personPhone;
            private int commentCount;

            public static EntityListBean parseDataFromBoutiqueJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                EntityListBean bean = new EntityListBean();
                bean.personId = jsonObject.optString("personId", null);
                bean.personName = jsonObject.optString("personName");
                bean.personPhone = jsonObject.optString("personPhone");
                bean.commentCount = jsonObject.optInt("commentCount");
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

            public int getCommentCount() {
                return commentCount;
            }
        }
    }
}
