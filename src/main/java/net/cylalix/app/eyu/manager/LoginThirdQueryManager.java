/*
 * Asks which third-party accounts a person has bound and turns a successful reply into a
 * LoginThirdAccBindBean.
 */
package net.cylalix.app.eyu.manager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.entity.LoginThirdAccBindBean;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 查询账号已绑定的第三方账号（account/queryAccountBindInfo.action）。
 * 成功（result "000000"）时返回 QQ、微信的 uid（未绑定为空），否则返回 null。
 */
public class LoginThirdQueryManager extends AbstractWebLoadManager<LoginThirdAccBindBean> {

    public void sendQuery(String loginPlatformCode, String personid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("loginPlatformCode", loginPlatformCode);
        param.put("personid", personid);
        startLoad(HttpActions.LOGIN_THIRD_QUERY, param);
    }

    @Override
    protected LoginThirdAccBindBean paserJSON(String string) {
        try {
            JSONObject json = new JSONObject(string);
            // A non-success code and unparsable text both give null, so the listener cannot tell
            // them apart.
            if (!"000000".equals(json.optString("result"))) {
                return null;
            }
            LoginThirdAccBindBean bean = new LoginThirdAccBindBean();
            // optString returns "" when a key is missing, so an unbound account shows as an empty
            // string, not null.
            bean.setQq(json.optString("qq"));
            bean.setWechat(json.optString("wechat"));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
