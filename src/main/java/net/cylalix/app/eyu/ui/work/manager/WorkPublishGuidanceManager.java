/*
 * Sends a new guidance with its classes and resources under WORK_CREATE_GUIDANCE, then turns the
 * response string into a WorkResponse with Gson. Unlike the WorkGuidanceManager path, the class
 * list arrives as a ready-made JSONArray rather than WorkClassBean items. User id, name,
 * organisation and area come from the JyUser stored under "eyu.user", which must be present.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPublishGuidanceManager extends AbstractWebLoadManager<WorkResponse> {
    /**
     * classList is put in as given, with its entries neither checked nor rebuilt here, so the
     * caller must shape each entry. A null classList leaves the key out.
     */
    public void send(String chapterId, String chapterName, String subjectId, String subjectName,
                     String textbookId, String textbookName,
                     String title, String content, String needAnswer, String answerType,
                     JSONArray classList, JSONArray resourcesList){

        JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
        String userId = user.getPersonid();
        String userName = user.getName();
        String orgId = user.getOrgid();
        String orgName = user.getOrganame();
        String areaId = user.getAreaCode();

        JSONObject jsonObject = null;
        // A JSONException from any put skips the load call and is only printed.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("orgId", orgId);
            jsonObject.put("orgName", orgName);
            jsonObject.put("areaId", areaId);
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("chapterName", chapterName);
            jsonObject.put("subjectId", subjectId);
            jsonObject.put("subjectName", subjectName);
            jsonObject.put("textbookId", textbookId);
            jsonObject.put("textbookName", textbookName);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needAnswer", needAnswer);
            jsonObject.put("answerType", answerType);
            jsonObject.put("classList", classList);

            if (resourcesList != null)
                jsonObject.put("resourceList", resourcesList);

            startWorkJSONObjectLoad(HttpActions.WORK_CREATE_GUIDANCE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for a null or empty string; otherwise Gson fills a WorkResponse from the
     * matching keys. There is no try here, so for malformed JSON Gson's unchecked
     * JsonSyntaxException propagates out of this method.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        Log.e("peng", "WorkPublishGuidanceManager, string = " + string);


        WorkResponse bean = null;
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        Gson gson = new Gson();
        bean = gson.fromJson(string, WorkResponse.class);

        return bean;
    }
}
