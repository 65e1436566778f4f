/*
 * Deletes a comment by its id and reads the reply into a WorkResponse. send puts commentId alone
 * into the body for the inherited startWorkJSONObjectLoad. paserJSON is the override that logs the
 * reply text and maps it with Gson.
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

public class WorkGuidanceDetailDeleteCommentManager extends AbstractWebLoadManager<WorkResponse> {

    /**
     * 删除评论
     */
    public void send(String commentId) {
        try {
            JSONObject json = new JSONObject();
            json.put("commentId", commentId);
            startWorkJSONObjectLoad(HttpActions.GUIDANCE_DELETE_COMMENT, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Null or empty text returns null. Otherwise Gson binds matching JSON keys onto WorkResponse
     * fields, and malformed text throws uncaught.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        Log.e("peng", "WorkGuidanceDetailDeleteCommentManager, string = " + string);
        WorkResponse workResponse = null;
        if (TextUtils.isEmpty(string)) {
             return workResponse;
        }else {
            workResponse = new Gson().fromJson(string,WorkResponse.class);
        }
        return workResponse;
    }

}
