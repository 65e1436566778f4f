/*
 * Sends a third-party login request built from the uids and platform codes and returns the reply
 * unchanged.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 第三方账号登录（dataService/thirdAccountLogin）。loginType：3 QQ，4 微信。返回原始 JSON：
 * "000000" 登录成功（用户信息），"301001" 第三方账号尚未绑定。
 */
public class LoginThirdManager extends AbstractWebLoadManager<String> {

    public void sendLogin(String loginType, String thirdUid, String wxUid, String platformCode, String loginPlatformCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("loginType", loginType);
        param.put("thirdUid", thirdUid);
        // wxUid is sent beside thirdUid on every call, whatever loginType is.
        param.put("wxUid", wxUid);
        param.put("platformCode", platformCode);
        param.put("loginPlatformCode", loginPlatformCode);
        startLoad(HttpActions.LOGIN_THIRD, param);
    }

    @Override
    protected String paserJSON(String string) {
        return string;
    }
}
