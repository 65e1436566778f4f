/*
 * Builds JSON request bodies for the question-bank and paper-publishing calls and hands each to
 * the inherited startWorkJSONObjectLoad with its HttpActions constant. Each public method fills a
 * fresh JSONObject, so calls share no state. A JSONException while filling a body is printed and
 * no request starts. publishQuestion turns its class beans into an array through getClassData
 * before sending. paserJSON reads the text it is given into a WorkResponse whose result, data and
 * desc are kept as strings.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提供页面数据访问
 */
public class WorkExamManager extends AbstractWebLoadManager<WorkResponse> {
    /**
     * 获取精品试题列表
     */
    public void getQualityQuestion(String pageNum, String periodId, String subjectId, String treeType, String chapterId, String exampointId, String questypeId, String minDegree, String maxDegree) {
        // chapterId, exampointId, minDegree and maxDegree are sent only when non-empty, so a blank
        // filter is left out rather than sent as an empty string. The other keys are always put,
        // and org.json's put drops a key whose value is null.
        try {
            JSONObject json = new JSONObject();
            json.put("pageNum", pageNum);
            // Page size is fixed at ten and sent as the string "10", not a number, so only pageNum
            // moves from page to page.
            json.put("pageSize", "10");
            json.put("periodId", periodId);
            json.put("subjectId", subjectId);
            json.put("treeType", treeType);
            if (!TextUtils.isEmpty(chapterId)) {
                json.put("chapterId", chapterId);
            }
            if (!TextUtils.isEmpty(exampointId)) {
                json.put("exampointId", exampointId);
            }
            json.put("questypeId", questypeId);
            if (!TextUtils.isEmpty(minDegree)) {
                json.put("minDegree", minDegree);
            }

            if (!TextUtils.isEmpty(maxDegree)) {
                json.put("maxDegree", maxDegree);
            }

            startWorkJSONObjectLoad(HttpActions.WORK_QUALITY_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的试题
     *
     * @param difficulty 100 表示不限难度，不提交该字段
     */
    public void getMyQuestion(String chapterId, String userId, int dataType, int difficulty, String quesType, int currPage, int pageSize) {
        // Paging travels nested beside the filters: currPage 2 and pageSize 20 give
        // "pageInfo":{"currPage":2,"pageSize":20}. WorkExamMyQuesManager builds the same body but
        // parses the reply with Gson into WorkMyQuesResponse instead of WorkResponse.
        try {
            JSONObject json = new JSONObject();
            json.put("chapterId", chapterId);
            json.put("userId", userId);
            json.put("dataType", dataType);
            // Any value other than the sentinel, including 0 or a negative, is sent as given.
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

    public void getShareQuestion(String userId, String chapterId, String quesType, int quesScope, int quesOrder, String areaId, String orgId, int difficulty, int ignoreCollect, int currPage, int pageSize) {
        try {

            // Every argument is sent, difficulty and orgId included, with no sentinel or scope
            // check. WorkExamShareQuesManager builds a different body for the same action: it
            // skips difficulty 100 and adds orgId only for scope "1".
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("chapterId", chapterId);
            json.put("quesType", quesType);
            json.put("quesScope", quesScope);
            json.put("quesOrder", quesOrder);
            json.put("areaId", areaId);
            json.put("orgId", orgId);
            json.put("difficulty", difficulty);
            json.put("ignoreCollect", ignoreCollect);

            // Paging is nested under pageInfo, as in getMyQuestion.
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
     * 精品试题收藏
     */
    public void questionFav(String questionId, String userId, String userName, String orgId, String orgName, String areaId, String quesScore, String favorite) {
        try {
            // All eight values are put as the strings given, quesScore included; excellentQuesFav
            // sends quesScore as a number instead.
            JSONObject json = new JSONObject();
            json.put("questionId", questionId);
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("orgId", orgId);
            json.put("orgName", orgName);
            json.put("areaId", areaId);
            json.put("quesScore", quesScore);
            json.put("favorite", favorite);
            startWorkJSONObjectLoad(HttpActions.WORK_QUESTION_FAV, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 优秀试题收藏
     */
    public void excellentQuesFav(String questionId, String userId, String userName, String orgId, String orgName, String areaId, Double quesScore, String chapterId,
                                 String chapterName, String subjectId, String subjectName, String textbookId, String textbookName, String periodId) {
        try {
            JSONObject json = new JSONObject();
            json.put("questionId", questionId);
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("orgId", orgId);
            json.put("orgName", orgName);
            json.put("areaId", areaId);
            // quesScore is a boxed Double. A null removes the key, and a NaN or infinite value
            // makes put throw JSONException, so nothing is sent.
            json.put("quesScore", quesScore);
            json.put("chapterId", chapterId);
            json.put("chapterName", chapterName);
            json.put("subjectId", subjectId);
            json.put("subjectName", subjectName);
            json.put("textbookId", textbookId);
            json.put("textbookName", textbookName);
            json.put("periodId", periodId);
            startWorkJSONObjectLoad(HttpActions.WORK_EXCELLENT_QUESTION_FAV, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 知识点目录列表
     */
    public void getQuestionPoint(String chapterId, String childNodesFlag) {
        try {
        // Both values are sent unchanged; a null chapterId drops that key rather than failing.
        JSONObject json = new JSONObject();
          json.put("chapterId", chapterId);
          json.put("childNodesFlag", childNodesFlag);
          startWorkJSONObjectLoad(HttpActions.WORK_QUALITY_QUESTION_POINT, json);
        } catch (JSONException e) {
          e.printStackTrace();
        }
    }

    /**
     * 获取试题详情
     */
    public void getQuestionDetailById(String quesId) {
        try {
            JSONObject json = new JSONObject();
            json.put("quesId", quesId);
            startWorkJSONObjectLoad(HttpActions.WORK_QUALITY_QUESTION_DETAIL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 组卷发布
     */
    public void publishQuestion(String userId, String userName, String title,
                                String questionIdType, String periodId, String chapterId, String chapterName, String subjectId,
                                String subjectName, String textbookId, String textbookName, JSONArray questionIdList,
                                List<WorkClassBean> classBeans) {
        try {
            // classList is rebuilt from the beans on every call through getClassData. A null
            // classBeans list throws NullPointerException there before any request starts, and the
            // JSONException catch does not handle it.
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("title", title);
            json.put("chapterId", chapterId);
            json.put("chapterName", chapterName);
            json.put("subjectId", subjectId);
            json.put("subjectName", subjectName);
            json.put("textbookId", textbookId);
            json.put("textbookName", textbookName);
            json.put("questionIdType", questionIdType);
            json.put("periodId", periodId);
            json.put("questionIdList", questionIdList);
            json.put("classList", getClassData(classBeans));
            startWorkJSONObjectLoad(HttpActions.WORK_PUBLISH_QUESTION, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray getClassData(List<WorkClassBean> classBeans) {
        // Maps each class bean, in list order, to an object with "id", "name" and "type" taken
        // from its getters. A bean whose puts throw JSONException is printed and left out while
        // the loop goes on, so the array can be shorter than the list. An empty list yields [].
        JSONArray classArray = new JSONArray();
        for (int i = 0; i < classBeans.size(); i++) {
            JSONObject classObject = new JSONObject();
            try {
                classObject.put("id", classBeans.get(i).getClassId());
                classObject.put("name", classBeans.get(i).getClassName());
                classObject.put("type", classBeans.get(i).getClassType());
                classArray.put(classObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return classArray;
    }

    /**
     * Null or empty text returns null. Otherwise a new WorkResponse is filled through optString: a
     * missing key becomes "", and a nested data object or array is kept as its JSON text. Text
     * that is not a JSON object still returns the new WorkResponse, with none of its setters
     * called, instead of null.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        Log.d("peng", "WorkExamManager, string = " + string);
        WorkResponse workResponse = null;
        if (TextUtils.isEmpty(string)) {
             return workResponse;
        }else {
            workResponse = new WorkResponse();
            try {
                JSONObject jsonObject = new JSONObject(string);
                workResponse.setResult(jsonObject.optString("result"));
                workResponse.setData(jsonObject.optString("data"));
                workResponse.setDesc(jsonObject.optString("desc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return workResponse;
        }
    }

}
