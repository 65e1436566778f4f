/*
 * Adds or removes a like on an answer and reads the reply into a WorkResponse. send and
 * sendDelPraise each build a small body and pass it, with their own HttpActions constant, to the
 * inherited startWorkJSONObjectLoad. paserJSON is the override that maps the reply text with Gson.
 * The two calls share no state, so the caller chooses which one to make.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailAddPraiseManager extends AbstractWebLoadManager<WorkResponse> {

    /**
     * 点赞
     */
    public void send(String answerId, String userId, String userName) {
        try {
            JSONObject json = new JSONObject();
            json.put("answerId", answerId);
            json.put("userId", userId);
            json.put("userName", userName);


            startWorkJSONObjectLoad(HttpActions.GUIDANCE_ADD_PRAISE, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消点赞
     */
    public void sendDelPraise(String answerId, String userId) {
        // Removing a like sends only answerId and userId, without the userName that send includes.
        try {
            JSONObject json = new JSONObject();
            json.put("answerId", answerId);
            json.put("userId", userId);

            startWorkJSONObjectLoad(HttpActions.GUIDANCE_DEL_PRAISE, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text returns null. Otherwise Gson binds the JSON onto WorkResponse, and
     * malformed text throws uncaught.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        Log.e("peng", "WorkGuidanceDetailAddPraiseManager, string = " + string);
        WorkResponse workResponse = null;
        if (TextUtils.isEmpty(string)) {
             return workResponse;
        }else {
            workResponse = new Gson().fromJson(string,WorkResponse.class);
        }
        return workResponse;
    }

}
