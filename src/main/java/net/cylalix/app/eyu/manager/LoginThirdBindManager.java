/*
 * Sends bind and unbind requests for a third-party login and returns each reply unchanged.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 绑定/解绑第三方账号（account/thirdAccountBind.action、account/unbindThirdAccount.action），返回原始 JSON。
 */
public class LoginThirdBindManager extends AbstractWebLoadManager<String> {

    /**
     * curLoginType/curThirdUid 为当前已绑定的同类账号（换绑时一并提交）。
     */
    public void sendBind(String loginType, String thirdUid, String wxUid, String loginPlatformCode,
                         String account, String password, String curLoginType, String curThirdUid) {
        Map<String, String> param = new HashMap<String, String>();
        // Every argument goes into the map under its own key as given, with the account password
        // sent alongside the third-party uids.
        param.put("loginType", loginType);
        param.put("thirdUid", thirdUid);
        param.put("wxUid", wxUid);
        param.put("loginPlatformCode", loginPlatformCode);
        param.put("account", account);
        param.put("password", password);
        param.put("curLoginType", curLoginType);
        param.put("curThirdUid", curThirdUid);
        startLoad(HttpActions.LOGIN_THIRD_BIND, param);
    }

    public void sendUnBind(String loginPlatformCode, String account, String personId, String loginType, String thirdUid) {
        // Unbinding names the account by personid (lowercase key) plus account and platform, and
        // sends no password, unlike sendBind.
        Map<String, String> param = new HashMap<String, String>();
        param.put("loginPlatformCode", loginPlatformCode);
        param.put("account", account);
        param.put("personid", personId);
        param.put("loginType", loginType);
        param.put("thirdUid", thirdUid);
        startLoad(HttpActions.LOGIN_THIRD_REMOVE_BIND, param);
    }

    @Override
    protected String paserJSON(String string) {
        return string;
    }
}
