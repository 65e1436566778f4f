/*
 * Models an inbox list response: a string status code plus a list of DataBean notices. Each notice
 * exposes read-only getters for its ids, titles, publisher and integer flags.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收件箱通知列表的返回：code 为 "000000" 时 data 为通知列表（字段与 JSON 键同名）。
 */
public class InboxMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text. This class does not check it against any value.
     */
    private String code;
    /**
     * Null when the response omits data, so check it before iterating.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条收件箱通知。
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * DataBean has getters and no setters, so its fields can only be filled by
         * reflection-based mapping.
         */
        private String id;
        private String msgId;
        private String title;
        private String tplTitle;
        private String publisherId;
        private String publisherName;
        /**
         * These flags are ints rather than booleans, and this class gives no meaning to particular
         * values.
         */
        private int isRead;
        private int publishDate;
        private int isComment;
        private int isConfirm;
        private int needConfirm;

        public String getId() {
            return id;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getTitle() {
            return title;
        }

        public String getTplTitle() {
            return tplTitle;
        }

        public String getPublisherId() {
            return publisherId;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public int getIsRead() {
            return isRead;
        }

        public int getPublishDate() {
            return publishDate;
        }

        public int getIsComment() {
            return isComment;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        public int getNeedConfirm() {
            return needConfirm;
        }
    }
}
