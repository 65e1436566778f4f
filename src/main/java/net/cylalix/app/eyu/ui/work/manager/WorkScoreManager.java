/*
 * Posts a score for one item, identified by aid, under NEW_HOMEWORK_HW_SCORE, then turns the
 * response string into a WorkResponse with Gson.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkScoreManager extends AbstractWebLoadManager<WorkResponse> {

    /**
     * Both values are sent as strings exactly as given, with no validation here. A JSONException
     * from either put skips the request.
     */
    public void homeworkScore(String aid, String score){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("aid", aid);
            jsonObject.put("score", score);

            startWorkJSONObjectLoad(HttpActions.NEW_HOMEWORK_HW_SCORE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Null or empty input returns null, which differs from the malformed case.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        WorkResponse bean = null;
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        // an unparsable response yields an empty response rather than null
        bean = new WorkResponse();
        Gson gson = new Gson();

        try {
            bean = gson.fromJson(string, WorkResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return bean;
    }
}
