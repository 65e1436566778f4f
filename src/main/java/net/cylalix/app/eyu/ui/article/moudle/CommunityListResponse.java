/*
 * Community list reply, nested as Result, then a list of Community. Nothing supplies defaults, so
 * result and list can be null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 我的社区列表的返回：result.list 为社区（sns_id、sns_name）。
 */
public class CommunityListResponse implements Serializable {

    private String code;
    private String message;
    private Result result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private List<Community> list;

        public List<Community> getList() {
            return list;
        }
    }

    public static class Community implements Serializable {
        /**
         * String id and name pairs. Compare ids with equals, since they are not numbers.
         */
        private String sns_id;
        private String sns_name;

        public String getSns_id() {
            return sns_id;
        }

        public String getSns_name() {
            return sns_name;
        }
    }
}
