/*
 * Data holder for one behavior or error report. The outer object carries user, platform and device
 * fields plus a list of events. Each event holds either one user action or one failed request.
 * Most fields have only setters and just three have getters, so a report is filled field by field
 * and then serialized. Renaming any field, including those with underscores, changes the report's
 * keys. Being Serializable, it can also be put into an Intent or Bundle.
 */
package net.cylalix.app.eyu.ui.login;

import java.io.Serializable;
import java.util.List;

/**
 * 用户行为/网络异常上报的请求体（userbehavior/add、userbehavior/execption/add），
 * 由 Gson 直接序列化，字段名即上报的 JSON 字段名。
 */
public class UserActionBean implements Serializable {

    /**
     * String fields default to empty, so unset values are still sent as "" instead of being left
     * out.
     */
    private String loginplatformcode = "";
    private String personid = "";
    private String platformcode = "";
    private String type = "";
    private String orgaid = "";
    private String networkstatus = "";
    /**
     * version and client are 0 until set.
     */
    private int version;
    private int client;
    private String model = "";
    private String os = "";
    private String resolution = "";
    /**
     * Null until setEvents is called, and Gson's default settings then leave the key out.
     */
    private List<EventsBean> events;

    public String getLoginplatformcode() {
        return loginplatformcode;
    }

    public void setLoginplatformcode(String loginplatformcode) {
        this.loginplatformcode = loginplatformcode;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getPlatformcode() {
        return platformcode;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrgaid(String orgaid) {
        this.orgaid = orgaid;
    }

    public void setNetworkstatus(String networkstatus) {
        this.networkstatus = networkstatus;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setEvents(List<EventsBean> events) {
        this.events = events;
    }

    /**
     * 一条行为或异常事件
     */
    public static class EventsBean implements Serializable {
        /**
         * Event fields start as null, and Gson's default settings omit any that stay unset.
         * operatingtime and bhv_amt are primitives, so they are always present, as 0 when never
         * set.
         */
        private String eventid;
        private long operatingtime;
        private String extra;
        private String act_obj;
        private String act_obj_pcode;
        private double bhv_amt;
        private String source;
        private String category;
        private String content;
        /**
         * The last four fields carry the details of a failed request. requrl, reqparams and
         * exceptionmsg have the same names as the static fields in NetWorkRequestErrorActionBean.
         */
        private String requrl;
        private String reqparams;
        private String exceptionmsg;
        private String errorinfo;

        public void setEventid(String eventid) {
            this.eventid = eventid;
        }

        public void setOperatingtime(long operatingtime) {
            this.operatingtime = operatingtime;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setAct_obj(String act_obj) {
            this.act_obj = act_obj;
        }

        public void setAct_obj_pcode(String act_obj_pcode) {
            this.act_obj_pcode = act_obj_pcode;
        }

        public void setBhv_amt(double bhv_amt) {
            this.bhv_amt = bhv_amt;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRequrl(String requrl) {
            this.requrl = requrl;
        }

        public void setReqparams(String reqparams) {
            this.reqparams = reqparams;
        }

        public void setExceptionmsg(String exceptionmsg) {
            this.exceptionmsg = exceptionmsg;
        }

        public void setErrorinfo(String errorinfo) {
            this.errorinfo = errorinfo;
        }
    }
}
