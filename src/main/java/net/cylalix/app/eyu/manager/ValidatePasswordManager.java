/*
 * Posts an account and password for checking and reduces whatever the server replies to the string
 * "1" or "0".
 */
package net.cylalix.app.eyu.manager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 修改密码前校验原密码（usermanage/modifyPhonePsdStep1.action）。结果为 "1"（正确）或 "0"（不正确）。
 */
public class ValidatePasswordManager extends AbstractWebLoadManager<String> {

    public void validate(String account, String password) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("account", account);
        param.put("password", password);
        startLoad(HttpActions.VALIDATEPWD, param);
    }

    @Override
    protected String paserJSON(String string) {
        // Trimming lets a bare 1 or 0 that arrives padded with spaces or a line break pass the
        // check below.
        String text = string.trim();
        if ("1".equals(text) || "0".equals(text)) {
            return text;
        }
        // Any other reply is read as a JSON object and gives "1" only when its result field equals
        // "000000"; any other result, or text that is not JSON at all, gives "0".
        try {
            JSONObject json = new JSONObject(text);
            return "000000".equals(json.optString("result")) ? "1" : "0";
        } catch (Exception e) {
            return "0";
        }
    }
}
