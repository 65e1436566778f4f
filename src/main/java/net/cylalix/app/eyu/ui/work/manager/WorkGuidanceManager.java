/*
 * Builds JSON request bodies for guidances (creating, editing, publishing to classes, listing,
 * fetching and scoring answers) and hands each body, with an HttpActions constant, to the
 * inherited startWorkJSONObjectLoad. Methods that need the signed-in teacher read a JyUser stored
 * under "eyu.user" and copy its id, name, organisation and area into the body; the other methods
 * take their ids as arguments. Class selections pass through getClassData, which turns
 * WorkClassBean items into JSON objects. paserJSON turns a response string into a WorkResponse
 * that keeps only the result and data values.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceManager extends AbstractWebLoadManager<WorkResponse> {
    /**
     * Sends a new guidance together with the classes it goes to, under WORK_CREATE_GUIDANCE;
     * addGuidance builds the same body without classList. A JyUser must be stored under
     * "eyu.user", since its getters are called with no null check. classList must be non-null,
     * because getClassData iterates it.
     */
    public void createAndPush(String chapterId, String chapterName, String subjectId, String subjectName,
                     String textbookId, String textbookName,
                     String title, String content, String needAnswer, String answerType,
                     List<WorkClassBean> classList, JSONArray resourcesList){

        JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
        String userId = user.getPersonid();
        String userName = user.getName();
        String orgId = user.getOrgid();
        String orgName = user.getOrganame();
        String areaId = user.getAreaCode();

        JSONObject jsonObject = null;
        // Every put is inside one try, with the load call last, so a JSONException from any put
        // skips the request and is only printed. With Android's JSONObject, putting a null value
        // removes the key instead of throwing, so null arguments are simply left out of the body.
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
            JSONArray classArray = getClassData(classList);
            jsonObject.put("classList", classArray);

            // resourceList is added only when a list is given; an empty array is still sent as [].
            if (resourcesList != null)
                jsonObject.put("resourceList", resourcesList);

            startWorkJSONObjectLoad(HttpActions.WORK_CREATE_GUIDANCE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes an existing guidance, found by guidanceId, to the listed classes. Only the user's
     * id and name go with it, not the organisation or area fields.
     */
    public void publishGuidance(String guidanceId, List<WorkClassBean> classList){
        JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
        String userId = user.getPersonid();
        String userName = user.getName();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("guidanceId", guidanceId);
            JSONArray classArray = getClassData(classList);
            jsonObject.put("classList", classArray);

            startWorkJSONObjectLoad(HttpActions.WORK_PUBLISH_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits an existing guidance and sends it to classes in one call. The body holds only the
     * guidance id, the editable text fields, classList and the optional resourceList, with no
     * user, chapter or textbook fields.
     */
    public void updateAndPush(String guidanceId,
                              String title, String content, String needAnswer, String answerType,
                              List<WorkClassBean> classList, JSONArray resourcesList){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("guidanceId", guidanceId);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needAnswer", needAnswer);
            jsonObject.put("answerType", answerType);
            JSONArray classArray = getClassData(classList);
            jsonObject.put("classList", classArray);


            if (resourcesList != null)
                jsonObject.put("resourceList", resourcesList);

            startWorkJSONObjectLoad(HttpActions.WORK_UPDATE_AND_PUSH_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same body as updateAndPush minus classList, sent under WORK_UPDATE_GUIDANCEL.
     */
    public void updateGuidance(String guidanceId,
                              String title, String content, String needAnswer, String answerType,
                              JSONArray resourcesList){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("guidanceId", guidanceId);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needAnswer", needAnswer);
            jsonObject.put("answerType", answerType);

            if (resourcesList != null)
                jsonObject.put("resourceList", resourcesList);

            startWorkJSONObjectLoad(HttpActions.WORK_UPDATE_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as createAndPush except classList, sent under WORK_ADD_GUIDANCEL. It takes no
     * class list, so unlike createAndPush it cannot fail on a null list.
     */
    public void addGuidance(String chapterId, String chapterName, String subjectId, String subjectName,
                                  String textbookId, String textbookName,
                                  String title, String content, String needAnswer, String answerType,
                                  JSONArray resourcesList){

        JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
        String userId = user.getPersonid();
        String userName = user.getName();
        String orgId = user.getOrgid();
        String orgName = user.getOrganame();
        String areaId = user.getAreaCode();

        JSONObject jsonObject = null;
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


            if (resourcesList != null)
                jsonObject.put("resourceList", resourcesList);

            startWorkJSONObjectLoad(HttpActions.WORK_ADD_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of guidances for a user and chapter. type is fixed to "0" and the page
     * size to 10, so currPage 3 asks for the page numbered 3 with ten entries per page; the caller
     * advances currPage itself.
     */
    public void myGuidance(String userId, String chapterId, int currPage){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("type", "0");

            // Paging goes in a nested object, {"currPage": n, "pageSize": 10}, not in top-level
            // keys.
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage", currPage);
            pageInfo.put("pageSize", 10);

            jsonObject.put("pageInfo", pageInfo);

            startWorkJSONObjectLoad(HttpActions.WORK_MY_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one guidance by id; userId comes from the caller, not from the stored user.
     */
    public void getGuidance(String userId, String guidanceId){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("guidanceId", guidanceId);

            startWorkJSONObjectLoad(HttpActions.WORK_GET_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each WorkClassBean into {classId, className, type} in list order, storing the bean's
     * class type under "type". The try is inside the loop and array.put comes after the three
     * puts, so a bean whose put fails is dropped while the others are kept: three beans with one
     * failure give a two-element array. An empty list yields [], and a null list throws
     * NullPointerException at size().
     */
    private JSONArray getClassData(List<WorkClassBean> classList) {
        JSONArray array = new JSONArray();
        JSONObject classObject;
        for (int i = 0; i < classList.size(); i++) {
            classObject = new JSONObject();
            try {
                classObject.put("classId", classList.get(i).getClassId());
                classObject.put("className", classList.get(i).getClassName());
                classObject.put("type", classList.get(i).getClassType());
                array.put(classObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Scores many answers in one request. answerIdList and studentList are caller-built arrays
     * passed through unchanged, with a single score value, sent under GUIDANCE_BATCH_COMMENT.
     */
    public void batchComment(String userId, String userName,String historyId,  JSONArray answerIdList,  JSONArray studentList,String score) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("historyId", historyId);
            jsonObject.put("answerIdList", answerIdList);
            jsonObject.put("studentList", studentList);
            jsonObject.put("score", score);

            startWorkJSONObjectLoad(HttpActions.GUIDANCE_BATCH_COMMENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores one answer. It posts to GUIDANCE_ADD_COMMENT with scoreOnly fixed to "1", and the
     * body carries no comment text.
     */
    public void batchCommentScore(String userId, String userName, String answerId,String score){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("answerId",answerId);
            jsonObject.put("userId",userId);
            jsonObject.put("userName",userName);
            jsonObject.put("score", score);
            jsonObject.put("scoreOnly","1");

            startWorkJSONObjectLoad(HttpActions.GUIDANCE_ADD_COMMENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty string. Otherwise it reads two fields with optString: a
     * missing key gives "", and a nested data object or array is stored as its JSON text, so
     * callers must parse data themselves. If the string is not valid JSON, the constructor throws
     * before any setter runs, and the WorkResponse is returned empty rather than null.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        // Logs the whole response string at error level on every call.
        Log.e("peng", "WorkGuidanceManager, string = " + string);

        WorkResponse bean = null;
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        bean = new WorkResponse();
        try {
            JSONObject jsonObject = new JSONObject(string);
            bean.setResult(jsonObject.optString("result"));
            bean.setData(jsonObject.optString("data"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
