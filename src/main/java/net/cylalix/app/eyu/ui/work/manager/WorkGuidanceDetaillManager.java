/*
 * Loads the detail of one guidance item for a user and turns the reply into a
 * NewWorkGuidanceDetailBean. request builds the body and passes it to the inherited
 * startWorkJSONObjectLoad. paserJSON is the override that hands the parsed JSON object to
 * NewWorkGuidanceDetailBean.parser.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceDetailBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetaillManager extends AbstractWebLoadManager<NewWorkGuidanceDetailBean> {

    /**
     * 导学案详情
     */
    public void request(String userId, String userName, String userType, String guidanceId, String childId) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("userType", userType);
            json.put("guidanceId", guidanceId);
            // childId is added only when non-empty, so a request without a child leaves the key
            // out.
            if (!TextUtils.isEmpty(childId)) {
                json.put("childId", childId);
            }

            startWorkJSONObjectLoad(HttpActions.NEW_HOMEWORK_GUIDANCE_DETAIL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text that is not a JSON object, an empty string included, throws JSONException here; it is
     * printed and null is returned.
     */
    @Override
    protected NewWorkGuidanceDetailBean paserJSON(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject != null) {
                return NewWorkGuidanceDetailBean.parser(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
