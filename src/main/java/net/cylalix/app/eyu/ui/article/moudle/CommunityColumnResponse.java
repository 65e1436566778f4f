/*
 * Column list reply for community activities, nested as Result, then a list of Column. Result and
 * list can each be null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 社区活动栏目列表的返回：result.list 为栏目（sns_catid、sns_catname）。
 */
public class CommunityColumnResponse implements Serializable {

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
        private List<Column> list;

        public List<Column> getList() {
            return list;
        }
    }

    public static class Column implements Serializable {
        /**
         * Ids are strings here, so compare them with equals, not as numbers.
         */
        private String sns_catid;
        private String sns_catname;

        public String getSns_catid() {
            return sns_catid;
        }

        public String getSns_catname() {
            return sns_catname;
        }
    }
}
