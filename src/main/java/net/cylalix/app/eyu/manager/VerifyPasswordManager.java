/*
 * Checks account credentials. send posts the account, password and platform code as a string map
 * via startLoad. checkDefaultPassword posts a JSON body via startJsonLoad to a separate endpoint.
 * Both hand back the raw response string.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPasswordManager extends AbstractWebLoadManager<String> {

    public void send(String acc,String password, String loginPlatformCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("account", acc);
        param.put("password", password);
        param.put("loginPlatformCode", loginPlatformCode);
        startLoad(HttpActions.VERIFY_USER,param);
    }

    /**
     * No password is sent; only the account id and platform code go to the default-password
     * endpoint.
     */
    public void checkDefaultPassword(String id,String loginPlatformCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("account", id);
            json.put("loginPlatformCode", loginPlatformCode);

            startJsonLoad(HttpActions.VERIFY_ACCOUNT_DEFAULT_PW, json);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }



    @Override
    protected String paserJSON(String string) {
        Log.i("peng", "VerifyPasswordManager, string = " + string);
        return string;
    }
}
