/*
 * Builds a homework-creation request and sends it as one JSON object through
 * startWorkJSONObjectLoad, then reads the reply's result field as a string. pushHomework takes the
 * signed-in user from the stored "eyu.user" object and the chapter, textbook and subject fields
 * from subjectChapterBean. It wraps each file entry in urls into an array and has getClassData
 * build the class list.
 */
package net.cylalix.app.eyu.ui.work.manager;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateHomeworkManager extends AbstractWebLoadManager<String> {

    public void pushHomework(String type, String finishTime, String content, List<JSONObject> urls
    , List<WorkClassBean> beans, String isPublic, SubjectChapterBean subjectChapterBean){
        // The stored user must be present, since a null from readObject makes getPersonid throw
        // before any request is built; that exception is not a JSONException, so it leaves this
        // method.
        JyUser jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
        String userId = jyUser.getPersonid();
        String userName = jyUser.getName();
        try {
            JSONObject object = new JSONObject();
            object.put("userId",userId);
            object.put("hwType",type);
            object.put("planFinishTime",finishTime);
            object.put("hwContent",content);
            object.put("chapterId", subjectChapterBean.chapterId);
            object.put("chapterName",subjectChapterBean.chapterName);
            object.put("textbookId", subjectChapterBean.textbookId);
            object.put("textbookName",subjectChapterBean.textbookName);
            object.put("subjectId", subjectChapterBean.subjectId);
            object.put("subjectName",subjectChapterBean.subjectName);
            JSONArray jsonArray = new JSONArray();
            // Entries keep the order of urls, and an empty list still sends fileResource as an
            // empty array.
            for (int i = 0; i < urls.size(); i++) {
                jsonArray.put(urls.get(i));
            }
            object.put("fileResource",jsonArray);
            object.put("classes",getClassData(beans));
            object.put("userName",userName);
            object.put("isPublic",isPublic);
            // If any put throws JSONException, nothing is sent and the failure is only printed.
            startWorkJSONObjectLoad(HttpActions.NEW_CREATE_HONEWORK, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns each WorkClassBean into an object with classId, className and type. A bean whose put
     * fails is skipped while the rest are still added, so the array can be shorter than beans.
     */
    private JSONArray getClassData(List<WorkClassBean> beans) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < beans.size(); i++) {
        JSONObject object = new JSONObject();
        try {
            object.put("classId",beans.get(i).getClassId());
            object.put("className",beans.get(i).getClassName());
            object.put("type",beans.get(i).getClassType());
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    return jsonArray;
    }

    @Override
    protected String paserJSON(String data) {
        // Returns "" when data is not valid JSON or has no result field.
        String resultCode = "";
        try {
            JSONObject jsonObject=new JSONObject(data);
            resultCode = jsonObject.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
