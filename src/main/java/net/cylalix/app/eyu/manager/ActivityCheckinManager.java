/*
 * Posts a check-in form with the stored user's name, phone and person id, and reduces the reply to
 * its "result" string.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCheckinManager extends AbstractWebLoadManager<String> {
    public void checkin() {
        // A JyUser must be cached under "eyu.user", or reading its fields throws.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("personName", user.getName());
        paramsMap.put("phone", user.getMobnum());
        paramsMap.put("personId", user.getPersonid());
        startLoad(HttpActions.ACTIVITY_CHECKIN, paramsMap);
    }

    @Override
    protected String paserJSON(String strResult) {
        String result = null;
        if (!TextUtils.isEmpty(strResult)) {
            try {
                JSONObject jb = new JSONObject(strResult);
                // optString yields "" when the key is missing; an empty or malformed reply returns
                // null.
                result = jb.optString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
