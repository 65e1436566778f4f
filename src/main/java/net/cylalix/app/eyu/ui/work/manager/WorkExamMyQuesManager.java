/*
 * Requests the current user's questions for a chapter and turns the reply into a
 * WorkMyQuesResponse with Gson. getMyQuestion builds the body, with paging nested under pageInfo,
 * and passes it to the inherited startWorkJSONObjectLoad. paserJSON is the override that maps the
 * response text onto the bean.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提供页面数据访问
 */
public class WorkExamMyQuesManager extends AbstractWebLoadManager<WorkMyQuesResponse> {

    /**
     * 获取我的试题
     *
     * @param difficulty 100 表示不限难度，不提交该字段
     */
    public void getMyQuestion(String chapterId, String userId, int dataType, int difficulty, String quesType, int currPage, int pageSize) {
        try {
            JSONObject json = new JSONObject();
            json.put("chapterId", chapterId);
            json.put("userId", userId);
            json.put("dataType", dataType);
            if (difficulty != 100) {
                json.put("difficulty", difficulty);
            }
            json.put("quesType", quesType);

            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage", currPage);
            pageInfo.put("pageSize", pageSize);

            json.put("pageInfo", pageInfo);

            startWorkJSONObjectLoad(HttpActions.WORK_MY_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text returns null. Otherwise Gson fills WorkMyQuesResponse from the JSON keys
     * that match its fields. Malformed text throws Gson's JsonSyntaxException out of this method,
     * since nothing here catches it.
     */
    @Override
    protected WorkMyQuesResponse paserJSON(String string) {
        Log.d("peng", "WorkExamManager, string = " + string);
        WorkMyQuesResponse workMyQuesResponse = null;
        if (TextUtils.isEmpty(string)) {
             return workMyQuesResponse;
        }else {
            Gson gsonsax = new GsonBuilder().serializeNulls().create();
            workMyQuesResponse = gsonsax.fromJson(string,WorkMyQuesResponse.class);
            return workMyQuesResponse;
        }
    }

}
