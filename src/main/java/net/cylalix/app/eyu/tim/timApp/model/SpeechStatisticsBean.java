package net.cylalix.app.eyu.tim.timApp.model;

import java.util.List;

import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;

import org.json.JSONObject;

/**
 * 讨论统计里的一个人：是否查看 / 发言，以及学生关联的家长。haveView、haveComment 是服务器给的次数或
 * 标志（"-1" 表示未知），大于 0 即算已查看 / 已发言。
 */
public class SpeechStatisticsBean {

    private String personId;
    private String personName;
    private String personPhone;
    private String usertype;
    private String haveView;
    private String haveComment;
    private List<StudentLinkInfo> linkInfos;

    /**
     * 统计接口里的一项（未查看 / 未发言名单），只带人员信息。
     */
    public static SpeechStatisticsBean parseDataFromBoutiqueJson(JSONObject jsonObject) {
        SpeechStatisticsBean bean = new SpeechStatisticsBean();
        bean.personId = jsonObject.optString("personId", null);
        bean.personName = jsonObject.optString("personName");
        bean.personPhone = jsonObject.optString("personPhone");
        return bean;
    }

    /**
     * 已查看（或已发言）：haveView 或 haveComment 是大于 0 的数。
     */
    public boolean isView() {
        return positive(haveView) || positive(haveComment);
    }

    private static boolean positive(String value) {
        try {
            return value != null && Integer.parseInt(value.trim()) > 0;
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

    public String getHaveView() {
        return haveView;
    }

    public void setHaveView(String haveView) {
        this.haveView = haveView;
    }

    public String getHaveComment() {
        return haveComment;
    }

    public void setHaveComment(String haveComment) {
        this.haveComment = haveComment;
    }

    public List<StudentLinkInfo> getLinkInfos() {
        return linkInfos;
    }

    public void setLinkInfos(List<StudentLinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }
}
