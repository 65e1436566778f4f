/*
 * Submits a user's answer to a guidance item in one of two body shapes, both posted to the same
 * action. The first addAnswer sends free content and files. The second turns per-question answers,
 * held in a map keyed by question index, into a questionAnswers array sent with the time spent.
 * Both pass the body to the inherited startWorkJSONObjectLoad, and paserJSON is the override that
 * reads the reply into a WorkResponse with Gson.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailAnswerManager extends AbstractWebLoadManager<WorkResponse> {

    /**
     * 作答
     */
    public void addAnswer(String guidanceId, String userId, String userName, String answerContent, JSONArray fileList) {
        try {
            JSONObject json = new JSONObject();
            json.put("guidanceId", guidanceId);
            json.put("userId", userId);
            json.put("userName", userName);

            // Content and files are each optional: empty content and a null file list leave their
            // keys out. An answer with only attachments or only text therefore still builds a
            // body.
            if (!TextUtils.isEmpty(answerContent)) {
                json.put("answerContent", answerContent);
            }

            if (fileList != null) {
                json.put("fileList", fileList);
            }

            startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择题作答
     */
    public void addAnswer(String guidanceId, String userId, String userName, long consumeTime, HashMap<String, Object> answerMap, List<ExamQuestionBean> questionList) {
        try {
            JSONArray questionAnswers = new JSONArray();
            // Walks questionList by index and looks up answerMap with that index as a string key,
            // "0" for the first question. A question with no entry is skipped, so unanswered
            // questions are absent from the array.
            for (int i = 0; i < questionList.size(); i++) {
                ExamQuestionBean questionBean = questionList.get(i);

                int type = questionBean.getType();
                String questionId = questionBean.getId();
                Object object = answerMap.get(String.valueOf(i));

                if (object != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("questionId", questionId);
                    // Type 3 expects a String[] value and other types a List<Integer>. A value of
                    // the other kind throws ClassCastException out of this method.
                    if (type == 3) {
                        // 文本作答，各项以 "@@" 连接
                        String[] answerArray = (String[]) object;
                        // For example {"a","b","c"} becomes "a@@b@@c". A single item gets no
                        // separator, and an empty array gives empty text.
                        StringBuilder str = new StringBuilder();
                        for(int j = 0; j < answerArray.length; j++){
                            Log.i("peng", "answerArray[" + j + "] = " + answerArray[j]);
                            str.append(answerArray[j]);
                            if(j!=answerArray.length-1){
                                str.append("@@");
                            }
                        }
                        Log.i("peng", "str = " + str);
                        jsonObject.put("answers", str);
                    } else {
                        // 选项下标排序后以逗号分隔
                        List<Integer> optionList = (List<Integer>) object;
                        // Options are sorted so the result is the same whatever order they were
                        // picked in. [2,0] becomes the JSON array [0,2], and stripping the
                        // brackets leaves "0,2". An empty list gives "".
                        Integer[] answerArray = new Integer[optionList.size()];
                        optionList.toArray(answerArray);
                        Arrays.sort(answerArray);
                        JSONArray array = new JSONArray();
                        for(int j = 0; j < answerArray.length; j++){
                            array.put(answerArray[j]);
                        }
                        String s = array.toString();
                        s = s.replace("[", "");
                        s = s.replace("]", "");
                        jsonObject.put("answers",s);
                    }
                    questionAnswers.put(jsonObject);
                }
            }

            JSONObject json = new JSONObject();
            json.put("guidanceId", guidanceId);
            json.put("userId", userId);
            json.put("userName", userName);
            if (questionAnswers != null) {
                json.put("questionAnswers", questionAnswers);
            }
            json.put("consumeTime", consumeTime);

            startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text returns null. Any exception from Gson, such as one from malformed text,
     * is caught and printed, so the method returns null then as well.
     */
    @Override
    protected WorkResponse paserJSON(String string) {
        WorkResponse workResponse = null;
        if (TextUtils.isEmpty(string)) {
           return workResponse;
        }else {
            try {
                workResponse = new Gson().fromJson(string, WorkResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return workResponse;
        }
    }
}
