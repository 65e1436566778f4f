/*
 * Holds another user's profile and builds it by hand from JSON with org.json, not by reflection.
 * parseJSON reads the top-level result, then copies ten userinfo keys into fields of the same
 * name. Because optString is used, a missing key becomes an empty string, not null.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 id 查到的其他用户的资料（getUserInfoById 的 userinfo）。
 */
public class OtherUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;
    private String personid;
    private String name;
    private String usertype;
    private String mobnum;
    private String email;
    private String organame;
    private String classname;
    private String platformCode;
    private String loginPlatformCode;
    /**
     * Kept as a string. If the response holds an object or array here, optString stores its JSON
     * text.
     */
    private String classEntitys;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrganame() {
        return organame;
    }

    public void setOrganame(String organame) {
        this.organame = organame;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public String getClassEntitys() {
        return classEntitys;
    }

    public void setClassEntitys(String classEntitys) {
        this.classEntitys = classEntitys;
    }

    /**
     * 解析按 id 查询用户的返回：{"result": "...", "userinfo": {...}}，userinfo 的键与字段同名。
     * 文本不是 JSON 时返回 null。
     */
    public static OtherUser parseJSON(String json) {
        try {
            // Throws JSONException when the text is not a JSON object, and the catch turns that
            // into a null return.
            JSONObject object = new JSONObject(json);
            OtherUser user = new OtherUser();
            // Read before userinfo so the status is kept even when userinfo is absent.
            user.result = object.optString("result");
            // optJSONObject gives null when the key is missing or not an object. For example,
            // {"result":"1"} yields a user whose only non-null field is result.
            JSONObject info = object.optJSONObject("userinfo");
            if (info != null) {
                // optString returns an empty string for a missing key, so a partial userinfo
                // leaves blanks rather than nulls.
                user.personid = info.optString("personid");
                user.name = info.optString("name");
                user.usertype = info.optString("usertype");
                user.mobnum = info.optString("mobnum");
                user.email = info.optString("email");
                user.organame = info.optString("organame");
                user.classname = info.optString("classname");
                user.platformCode = info.optString("platformCode");
                user.loginPlatformCode = info.optString("loginPlatformCode");
                user.classEntitys = info.optString("classEntitys");
            }
            // Returned whatever result says, so callers must check getResult to tell success from
            // failure.
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
