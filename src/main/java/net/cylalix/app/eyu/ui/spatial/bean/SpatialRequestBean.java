/*
 * Parses the envelope of a space API reply into code, message and result strings.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间接口的返回：code 为结果码（"000000" 成功），message 为说明，result 为数据（原样保留的 JSON 文本）。
 */
public class SpatialRequestBean implements Serializable {

    public String code;
    public String message;
    public String result;

    /**
     * 不是 JSON 时抛出 JSONException。
     */
    public static SpatialRequestBean paserBean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        SpatialRequestBean bean = new SpatialRequestBean();
        bean.code = jsonObject.optString("code");
        bean.message = jsonObject.optString("message");
        // A nested object or array under result comes back as its JSON text, so callers parse it
        // again; a missing result gives an empty string, which then fails to parse as JSON.
        bean.result = jsonObject.optString("result");
        return bean;
    }
}
