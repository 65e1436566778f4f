/*
 * Requests shared questions for a chapter and maps the reply onto WorkShareQuesResponse with Gson.
 * getShareQuestion builds a body whose optional keys depend on its arguments and passes it to the
 * inherited startWorkJSONObjectLoad. paserJSON is the override that turns the response text into
 * the bean. WorkExamManager.getShareQuestion posts to the same action, but this one takes scope,
 * order and the ignore flag as strings.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提供页面数据访问
 */
public class WorkExamShareQuesManager extends AbstractWebLoadManager<WorkShareQuesResponse> {

    /**
     * 共享试题
     *
     * @param quesScope  为 "1" 时提交 orgId
     * @param difficulty 100 表示不限难度，不提交该字段
     */
    public void getShareQuestion(String chapterId, String userId, String ignoreCollect, String quesType, String quesOrder, String quesScope, int difficulty, String orgId, int currPage, int pageSize) {
        try {
            JSONObject json = new JSONObject();
            json.put("chapterId", chapterId);
            json.put("userId", userId);
            json.put("ignoreCollect", ignoreCollect);
            json.put("quesType", quesType);
            json.put("quesOrder", quesOrder);
            json.put("quesScope", quesScope);
            json.put("quesType", quesType);
            if (difficulty != 100) {
                json.put("difficulty", difficulty);
            }
            // quesScope must be non-null, since equals is called on it. With scope "1" orgId is
            // added; with any other value it is omitted even if one is given.
            if (quesScope.equals("1")) {
                json.put("orgId", orgId);
            }
            // Paging is nested: currPage 1 and pageSize 10 give
            // "pageInfo":{"currPage":1,"pageSize":10}.
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage", currPage);
            pageInfo.put("pageSize", pageSize);

            json.put("pageInfo", pageInfo);

            startWorkJSONObjectLoad(HttpActions.WORK_SHARE_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text returns null. Otherwise Gson maps the JSON onto WorkShareQuesResponse,
     * and malformed text throws out of this method uncaught.
     */
    @Override
    protected WorkShareQuesResponse paserJSON(String string) {
        Log.d("hkx", "WorkShareQuesResponse, string = " + string);
        WorkShareQuesResponse workShareQuesResponse = null;
        if (TextUtils.isEmpty(string)) {
             return workShareQuesResponse;
        }else {
            Gson gsonsax = new GsonBuilder().serializeNulls().create();
            workShareQuesResponse = gsonsax.fromJson(string,WorkShareQuesResponse.class);
            return workShareQuesResponse;
        }
    }

}
