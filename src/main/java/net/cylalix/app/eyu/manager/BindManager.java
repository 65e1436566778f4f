/*
 * Sends a phone-binding request and returns the reply text unchanged.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 绑定手机号（UserData/bindPhone.action）。isBind 为 "1" 时表示确认把已绑定在其他账号上的手机号改绑到本账号。
 * 返回原始 JSON：result "000000" 成功，"400002" 表示手机号已被其他账号绑定（附带该账号信息）。
 */
public class BindManager extends AbstractWebLoadManager<String> {

    public void bind(String phone, String code, String isBind) {
        Map<String, String> param = new HashMap<String, String>();
        // The account and personid come from stored preferences, not from the in-memory user that
        // other managers read, so they reflect whatever was last saved there.
        param.put("account", EyuPreference.I().getAccount());
        param.put("personid", EyuPreference.I().getPersonId());
        param.put("phone", phone);
        param.put("code", code);
        param.put("isBind", isBind);
        startLoad(HttpActions.BINDPHONE, param);
    }

    @Override
    protected String paserJSON(String string) {
        return string;
    }
}
