/*
 * Posts a password change for the given person and platform, then maps the reply onto BaseResponse
 * with Gson.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 修改密码（UserData/mobileResetpassword.action），登录时强制修改初始密码用。
 */
public class ChangePwdManager extends AbstractWebLoadManager<BaseResponse> {

    public void changePwdWithPlatformCode(String personId, String oldPwd, String newPwd, String platformCode, String loginPlatformCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("personid", personId);
        param.put("oldpassword", oldPwd);
        param.put("newpassword", newPwd);
        param.put("platformCode", platformCode);
        param.put("loginPlatformCode", loginPlatformCode);
        startLoad(HttpActions.CHANEGPWD, param);
    }

    @Override
    protected BaseResponse paserJSON(String string) {
        // This uses android.util.Log directly, so the app's own Log switch does not silence it.
        Log.i("ChangePwdManager", "result = " + string);
        try {
            return new Gson().fromJson(string, BaseResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
