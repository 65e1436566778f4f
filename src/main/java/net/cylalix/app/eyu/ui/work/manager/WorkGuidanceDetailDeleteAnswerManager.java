/*
 * Deletes a user's answer to a guidance item and reads the reply into a WorkResponse. deleteAnswer
 * sends userId and guidanceId to the inherited startWorkJSONObjectLoad. paserJSON is the override
 * that maps the reply with Gson.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailDeleteAnswerManager extends AbstractWebLoadManager<WorkResponse> {

    /**
     * 删除作答
     */
    public void deleteAnswer(String userId, String guidanceId) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("guidanceId", guidanceId);
            startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_GUIDANCE_DELETE_COMMENT, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Null or empty text returns null. Otherwise Gson binds the JSON onto WorkResponse, and
     * malformed text throws out of this method uncaught.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        WorkResponse workResponse = null;
        if (TextUtils.isEmpty(string)) {
             return workResponse;
        }else {
            workResponse = new Gson().fromJson(string,WorkResponse.class);
        }
        return workResponse;
    }

}
