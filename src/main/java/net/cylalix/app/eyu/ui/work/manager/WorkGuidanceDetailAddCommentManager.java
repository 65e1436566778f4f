/*
 * Posts a comment on an answer and reads the reply into a WorkResponse. send builds the body and
 * passes it to the inherited startWorkJSONObjectLoad. paserJSON is the override that maps the
 * returned text with Gson.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailAddCommentManager extends AbstractWebLoadManager<WorkResponse> {

    /**
     * 提交评论
     */
    public void send(String answerId, String commentId, String commentContent, String userId, String userName, JSONArray fileList, String score) {
        try {
            JSONObject json = new JSONObject();
            json.put("answerId", answerId);
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("fileList", fileList);
            json.put("commentContent", commentContent);
            // commentId and score are added only when non-empty, so a blank one is left out.
            // answerId, the user fields, fileList and the content are always put, and org.json
            // drops any key whose value is null.
            if (!TextUtils.isEmpty(commentId)) {
                json.put("commentId", commentId);
            }
            if (!TextUtils.isEmpty(score)) {
                json.put("score", score);
            }
            startWorkJSONObjectLoad(HttpActions.GUIDANCE_ADD_COMMENT, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Null or empty text returns null. Otherwise Gson binds the whole reply onto WorkResponse
     * fields, where WorkExamManager reads the fields one by one.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        Log.e("peng", "WorkGuidanceDetailAddCommentManager, string = " + string);
        WorkResponse workResponse = null;
        if (TextUtils.isEmpty(string)) {
             return workResponse;
        }else {
            workResponse = new Gson().fromJson(string,WorkResponse.class);
        }
        return workResponse;
    }

}
