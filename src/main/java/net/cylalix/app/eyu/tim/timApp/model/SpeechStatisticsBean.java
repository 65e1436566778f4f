/*
 * Holds one person from the discussion statistics. Only the identity fields are parsed from JSON;
 * haveComment, haveView and linkInfos are filled afterwards through setters. isView turns the
 * haveView text into a yes-or-no answer.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;

import org.json.JSONObject;

/**
 * 讨论统计中的一个人：是否发言/查看（haveView 为次数文字，大于 0 即为是），
 * 学生另带其关联家长 linkInfos
 */
public class SpeechStatisticsBean implements Serializable {
    private String personId;
    private String personName;
    private String personPhone;
    private String usertype;
    private String haveComment;
    private String haveView;
    private List<StudentLinkInfo> linkInfos;

    /**
     * 由统计接口返回的一项解析
     */
    public static SpeechStatisticsBean parseDataFromBoutiqueJson(JSONObject object) {
        SpeechStatisticsBean bean = new SpeechStatisticsBean();
        // A null fallback keeps missing keys as null instead of a default string, so callers can
        // tell absent values apart.
        bean.personId = object.optString("personId", null);
        bean.personName = object.optString("personName", null);
        bean.personPhone = object.optString("personPhone", null);
        // haveComment, haveView and linkInfos are not read from the JSON; they stay null until
        // their setters run.
        bean.usertype = object.optString("usertype", null);
        return bean;
    }

    public boolean isView() {
        // An unset count means not viewed.
        if (haveView == null) {
            return false;
        }
        try {
            // Whitespace is trimmed before parsing, e.g. " 2 " gives true and "0" gives false,
            // while non-numeric text gives false through the catch.
            return Integer.parseInt(haveView.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setHaveComment(String haveComment) {
        this.haveComment = haveComment;
    }

    public void setHaveView(String haveView) {
        this.haveView = haveView;
    }

    public List<StudentLinkInfo> getLinkInfos() {
        return linkInfos;
    }

    public void setLinkInfos(List<StudentLinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }
}
