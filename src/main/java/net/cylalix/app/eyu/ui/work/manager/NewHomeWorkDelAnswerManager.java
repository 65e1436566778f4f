/*
 * Deletes a student's answer to a homework by posting the student id as sid and the homework id as
 * hwId. paserJSON maps the reply onto WorkResponse with Gson and returns null for a null or empty
 * reply. Malformed JSON makes Gson throw JsonSyntaxException, which this method does not catch.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDelAnswerManager extends AbstractWebLoadManager<WorkResponse> {

    public void delete(String studentId,String homeWorkId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sid",studentId);
            jsonObject.put("hwId",homeWorkId);
            startWorkJSONObjectLoad(HttpActions.DELETE_ANSWER, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected WorkResponse paserJSON(String string) {
        return TextUtils.isEmpty(string) ? null : new Gson().fromJson(string,WorkResponse.class);
    }
}
