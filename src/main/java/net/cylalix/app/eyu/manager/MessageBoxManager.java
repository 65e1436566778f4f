/*
 * Builds requests against the current user's service addresses and hands replies back as raw text.
 * Paged and notification lists use GET with a form map from userParams (lowercase personid), while
 * profile, grade and subject calls send a JSON body from userJson (camel-case personId) through
 * startClassJSONObjectLoad. Every helper rereads the user from EyuApplication, so requests follow
 * whoever is logged in at call time.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户的消息盒子、问卷、学段学科与个人资料请求，都以登录用户的服务地址为基础，返回原始 JSON。
 * aamif 与 cms 网关的路径取自 HttpActions；消息中心与问卷服务的路径在代码中没有记录，按用途给出。
 */
public class MessageBoxManager extends AbstractWebLoadManager<String> {

    private static JyUser user() {
        return EyuApplication.I.getJyUser();
    }

    private static Map<String, String> userParams() {
        JyUser user = user();
        Map<String, String> params = new HashMap<String, String>();
        params.put("personid", user.getPersonid());
        params.put("platformCode", user.getPlatformCode());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        return params;
    }

    /**
     * Starts each JSON body with the person and both platform codes; callers add or replace keys
     * afterwards.
     */
    private static JSONObject userJson() {
        JyUser user = user();
        JSONObject json = new JSONObject();
        try {
            json.put("personId", user.getPersonid());
            json.put("platformCode", user.getPlatformCode());
            json.put("loginPlatformCode", user.getLoginPlatformCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 收件箱通知，第 page 页（从 1 开始），每页 size 条；返回 code 与 data 数组。
     */
    public void getInBoxData(int page, int size) {
        Map<String, String> params = userParams();
        // page and size are turned into strings with no range check here, so a page of 0 is sent
        // as given.
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        startLoadGet(user().getMsgcenterUrl() + "/inbox/list?", params);
    }

    /**
     * 问卷调查列表；返回 code 与 lists 数组。
     */
    public void getSurveyList(int page, int size) {
        Map<String, String> params = userParams();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        startLoadGet(user().getSurveyUrl() + "/survey/list?", params);
    }

    /**
     * 拉取上次拉取（偏好 personid + "pull_time"）之后的通知，服务器再以推送下发。
     */
    public void pullNotifyMessageList() {
        JyUser user = user();
        Map<String, String> params = userParams();
        // Reads the last pull time stored under personid followed by "pull_time", defaulting to 0
        // when none has been saved; this method does not update it.
        params.put("lastTime", String.valueOf(EyuPreference.I().getLong(user.getPersonid() + "pull_time", 0)));
        startLoadGet(user.getMsgcenterUrl() + "/notify/pull?", params);
    }

    /**
     * 本校的年级与班级（list 数组，Grade.parseJSON 解析）。
     */
    public void getGradeList() {
        JyUser user = user();
        JSONObject json = userJson();
        try {
            json.put("orgaId", user.getOrgid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The grade list comes from the user's aamif address, like the profile and teaching calls
        // below.
        startClassJSONObjectLoad(user.getAamifUrl() + HttpActions.GET_GRADE_INFO, json);
    }

    /**
     * 学段列表；studyPhase 为空时取全部学段。
     */
    public void getXueduanList(String studyPhase) {
        JSONObject json = userJson();
        try {
            // org.json's put removes the key when the value is null, so a null studyPhase sends no
            // periodId at all, while an empty string sends it empty.
            json.put("periodId", studyPhase);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startClassJSONObjectLoad(user().getCmsGatewayUrl() + HttpActions.GET_USER_TEACH_XUEDUAN_INFO, json);
    }

    /**
     * 一个学段下的学科列表。
     */
    public void getSingleSubjectList(String periodId) {
        JSONObject json = userJson();
        try {
            json.put("periodId", periodId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the grade and profile calls, the two period lookups go to the cms gateway address
        // rather than aamif.
        startClassJSONObjectLoad(user().getCmsGatewayUrl() + HttpActions.GET_USER_TEACH_XUEDUAN_SUBJECT_INFO, json);
    }

    /**
     * 空间里的个人资料（性别等）。
     */
    public void getSpaceUserInfo() {
        // The body carries only the current user's person and platform codes.
        startClassJSONObjectLoad(user().getAamifUrl() + HttpActions.GET_SPACE_USERINFO, userJson());
    }

    /**
     * 修改性别，sex 为 "1"（男）或 "0"（女）。
     */
    public void updateSpaceUserInfo(String sex) {
        JSONObject json = userJson();
        try {
            json.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startClassJSONObjectLoad(user().getAamifUrl() + HttpActions.UPDATE_SPACE_USERINFO, json);
    }

    /**
     * 用户的来源信息（所在学校、地区等）。
     */
    public void getUserInfoFrom(String personId) {
        JSONObject json = userJson();
        try {
            // put replaces the personId already set by userJson, so the lookup targets the given
            // person while the platform codes stay the current user's.
            json.put("personId", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startClassJSONObjectLoad(user().getAamifUrl() + HttpActions.GET_USER_INFO_FROM, json);
    }

    /**
     * 教师的主教学段与学科。
     */
    public void getUserTeachInfo() {
        startClassJSONObjectLoad(user().getAamifUrl() + HttpActions.GET_USER_TEACH_INFO, userJson());
    }

    /**
     * 修改主教学段与学科。
     */
    public void updateTeachSubject(String studyPhase, String subjectId, String subjectName) {
        JSONObject json = userJson();
        try {
            // Null arguments drop their keys, as in getXueduanList.
            json.put("periodId", studyPhase);
            json.put("subjectId", subjectId);
            json.put("subjectName", subjectName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startClassJSONObjectLoad(user().getAamifUrl() + HttpActions.UPDATE_TEACH_SUBJECT, json);
    }

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}
