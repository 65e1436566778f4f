/*
 * Turns the update-check response into a read-only value. The shown code fills the fields only
 * through parseJSON, which returns null when the text is not a JSON object. hotfixTimeMillis keeps
 * the hotfixTime value as read.
 */
package net.cylalix.app.eyu.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 版本更新信息（dataService/versionUpdate.action）。
 * updateWay：0 不提示，1 提示升级（按 updateFrequency 的间隔），2 强制升级；
 * hotfixTime 为最近一次热修复补丁发布时间(ms)，比上次检查时间新时拉取补丁。
 */
public class AppInfo implements Serializable {

    private int versioncode;
    private String downUrl;
    private String fixContent;
    private String md5sum;
    private int updateWay;
    private String updateFrequency;
    private long hotfixTimeMillis;

    /**
     * 解析服务器返回的 JSON，格式不对时返回 null。
     */
    public static AppInfo parseJSON(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AppInfo info = new AppInfo();
            // The opt readers do not throw on a missing key: a missing versioncode or updateWay
            // reads as 0, and a missing string key reads as an empty string.
            info.versioncode = object.optInt("versioncode");
            info.downUrl = object.optString("downUrl");
            info.fixContent = object.optString("fixContent");
            // Unlike the other strings, md5sum defaults to null, so a missing checksum differs
            // from an empty one.
            info.md5sum = object.optString("md5sum", null);
            info.updateWay = object.optInt("updateWay");
            info.updateFrequency = object.optString("updateFrequency");
            // Read from the key hotfixTime; a missing key gives 0.
            info.hotfixTimeMillis = object.optLong("hotfixTime");
            return info;
        } catch (Exception e) {
            // Any parse failure is printed and turned into a null return, so callers must check
            // for null.
            e.printStackTrace();
            return null;
        }
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getFixContent() {
        return fixContent;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public int getUpdateWay() {
        return updateWay;
    }

    public String getUpdateFrequency() {
        return updateFrequency;
    }

    public long getHotfixTimeMillis() {
        return hotfixTimeMillis;
    }
}
