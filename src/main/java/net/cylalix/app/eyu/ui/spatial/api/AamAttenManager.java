/*
 * Builds requests to the user-centre and space services and starts them through the
 * AbstractWebLoadManager base; paserJSON passes the response text on unchanged. Most methods post
 * a JSON body with startJsonLoad to a path under the current user's aamif URL. The exceptions are
 * getAamEncodeString, which posts a form map, querySpatialNum, which sends a GET carrying a stored
 * space token, and the discussion statistics queries, which post JSON through
 * startClassJSONObjectLoad. The user comes from the saved "eyu.user" object, so one must be saved
 * before any method that calls getUser.
 */
package net.cylalix.app.eyu.ui.spatial.api;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心（aamif）和空间的查询：登录会话、关注数、粉丝数、动态数、按 ID 批量取用户，
 * 以及课讨论的查看/发言统计。返回的原始文本交给 OnWebLoadListener。
 */
public class AamAttenManager extends AbstractWebLoadManager<String> {

    /**
     * Page size used by the two-argument statistics overloads.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Read fresh on each call, so a changed aamif or space URL applies to the next request.
     */
    private JyUser getUser() {
        return (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    /**
     * 用账号密码重新登录，返回中带 usessionid。
     */
    public void getUsessionInfo(String loginPlatformCode, String platformCode, String account, String password) {
        try {
            JSONObject json = new JSONObject();
            json.put("loginPlatformCode", loginPlatformCode);
            json.put("platformCode", platformCode);
            json.put("account", account);
            json.put("password", password);
            // If building the body throws, the error is only logged and no request is started.
            startJsonLoad(getUser().getAamifUrl() + HttpActions.AAM_ACCOUNT_LOGIN_URL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取密码的加密串，返回中的 encodePassword 交给 getNewUsessionInfo。
     */
    public void getAamEncodeString(String loginPlatformCode, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginPlatformCode", loginPlatformCode);
        map.put("password", password);
        // Uses the fixed EDU_MESSAGER base rather than the user's aamif URL, so it needs no saved
        // user; the millisecond timestamp in t makes each request URL different.
        startLoad(HttpActions.EDU_MESSAGER + HttpActions.AAM_ENCODE_PASSWORD + "t=" + System.currentTimeMillis(), map);
    }

    /**
     * 用加密后的密码登录，返回 usessionid 和 userinfo。
     */
    public void getNewUsessionInfo(String account, String encodePassword) {
        try {
            JSONObject json = new JSONObject();
            json.put("account", account);
            json.put("password", encodePassword);
            startJsonLoad(getUser().getAamifUrl() + HttpActions.AAM_ACCOUNT_BASE_LOGIN_URL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注列表，返回中 count 为关注数。
     */
    public void queryAttensList(String personId, String page, String pageSize) {
        try {
            JSONObject json = new JSONObject();
            json.put("personid", personId);
            // page and pagesize are sent as the strings given, without parsing or checks.
            json.put("page", page);
            json.put("pagesize", pageSize);
            startJsonLoad(getUser().getAamifUrl() + HttpActions.AAM_QUERT_ATTENS_URL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 粉丝数，返回中 list[0].count。
     */
    public void queryFansNum(String personId) {
        try {
            JSONObject json = new JSONObject();
            JSONArray ids = new JSONArray();
            // The single id is wrapped in a one-element personids array, the same shape that
            // getUserInfoByList sends for many ids.
            ids.put(personId);
            json.put("personids", ids);
            startJsonLoad(getUser().getAamifUrl() + HttpActions.AAM_QUERT_FANS_NUM_URL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前用户的空间动态数，返回中 result.num。
     */
    public void querySpatialNum() {
        JyUser jyUser = getUser();
        // The token is stored under the personid followed by "_space_token"; when it is missing,
        // the empty default is appended, so the URL ends at SPACE_TRENDS_NUM_URL.
        String accessToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", jyUser.getPersonid());
        // The token travels in the URL itself, while userid goes in the request map.
        startLoadGet(jyUser.getSpaceUrl() + HttpActions.SPACE_TRENDS_NUM_URL + accessToken, map);
    }

    /**
     * 按 personid 批量取用户信息。
     */
    public void getUserInfoByList(List<String> personIds) {
        try {
            JSONObject json = new JSONObject();
            JSONArray ids = new JSONArray();
            // An empty list sends an empty personids array, and a null list throws
            // NullPointerException before any request.
            for (String id : personIds) {
                ids.put(id);
            }
            json.put("personids", ids);
            startJsonLoad(getUser().getAamifUrl() + HttpActions.AAM_USER_PERSONIDS_GET, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 课讨论的查看统计（返回 pageVO 和未查看的人 memberUnViewVOList），每页 20 条。
     */
    public void getSpeechStatistics(String groupId, int page) {
        // For example, getSpeechStatistics(groupId, 3) asks for page 3 with 20 rows.
        getSpeechStatistics(groupId, page, PAGE_SIZE);
    }

    public void getSpeechStatistics(String groupId, int page, int pageSize) {
        // The body from statisticsParams has the keys groupId, pageNo and pageSize, with the page
        // numbers sent as JSON numbers.
        startClassJSONObjectLoad(relationUrl("ms/discussion/statistics/query/view"),
                statisticsParams(groupId, page, pageSize));
    }

    /**
     * 课讨论的发言统计，每页 20 条。
     */
    public void getSpeechCoommet(String groupId, int page) {
        getSpeechCoommet(groupId, page, PAGE_SIZE);
    }

    public void getSpeechCoommet(String groupId, int page, int pageSize) {
        // Same body as the view statistics; only the path ends in comment instead of view.
        startClassJSONObjectLoad(relationUrl("ms/discussion/statistics/query/comment"),
                statisticsParams(groupId, page, pageSize));
    }

    /**
     * 课讨论服务地址加 path，地址末尾有没有 "/" 都可以。
     */
    private static String relationUrl(String path) {
        String base = HttpActions.IM_RELATION;
        // With a base of "abc" or "abc/", the path "x" becomes "abc/x" either way, so no slash is
        // lost or doubled.
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private JSONObject statisticsParams(String groupId, int page, int pageSize) {
        JSONObject json = new JSONObject();
        // If a put failed, the error is only logged and the partly filled object is still returned
        // and sent.
        try {
            json.put("groupId", groupId);
            json.put("pageNo", page);
            json.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected String paserJSON(String strResult) {
        // Returns the text unchanged, so listeners receive the raw JSON and parse it themselves.
        return strResult;
    }
}
