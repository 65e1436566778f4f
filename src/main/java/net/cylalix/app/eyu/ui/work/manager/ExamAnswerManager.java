/*
 * Submits a student's exam answers as two parallel arrays, one of question ids and one of answer
 * strings, plus the time taken, through startWorkJSONObjectLoad. send walks list in order and
 * looks up each answer in answerMap, encoding type 3 answers differently from every other type.
 * paserJSON returns the raw reply text, or null when it is empty.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerManager extends AbstractWebLoadManager<String> {

    /**
     * answerMap is keyed by each question's index in list, as a string ("0", "1", ...), not by its
     * id. Every question adds its id to paperQuesIdList and its answer, "" when unanswered, to
     * paperQuesAnswerList at the same index.
     */
    public void send(String studentId, String paperId, long time, HashMap<String, Object> answerMap, List<ExamQuestionBean> list){
         try {

             JSONArray paperQuesIdList =new JSONArray();
             JSONArray paperQuesAnswerList =new JSONArray();

             for(int i=0;i<list.size();i++){

                 ExamQuestionBean examQuestionBean=list.get(i);
                 int type=examQuestionBean.getType();
                 String id=examQuestionBean.getId();
                 // A missing key and a key mapped to null both take the empty-string branch below.
                 Object answers = answerMap.get(String.valueOf(i));

                 paperQuesIdList.put(id);

                 if(null!=answers){
                     // A type 3 answer must be a String[] and any other type a List<Integer>; a
                     // value of another type throws ClassCastException, which the JSONException
                     // catch does not handle.
                     if(type==3){

                         String[] imgPaths = (String[])answers;
                         StringBuilder str = new StringBuilder();
                         for (int j = 0; j < imgPaths.length; j++) {
                             Log.i("peng", "answerArray["+ j+"] = " + imgPaths[j]);

                             str.append(imgPaths[j]);

                             // The separator goes only between paths, so {"a.jpg", "b.jpg"}
                             // becomes "a.jpg@@b.jpg", one path gets no separator, and an empty
                             // array yields "".
                             if (j != imgPaths.length - 1){
                                 str.append("@@");
                             }
                         }
                         Log.i("peng", "str = " + str);

                         paperQuesAnswerList.put(str);
                     }else{
                         List<Integer> stuAnswerList = (List<Integer>) answers;
                         Integer[] answerArray = stuAnswerList.toArray(new Integer[stuAnswerList.size()]);
                         // Sorting makes the encoding independent of selection order: choices [2,
                         // 0] give the JSON text "[0,2]", which becomes "0,2" once the brackets
                         // are stripped, and an empty list gives "".
                         Arrays.sort(answerArray);
                         JSONArray ja = new JSONArray();
                         for (int j = 0; j < answerArray.length; j++) {
                             ja.put(answerArray[j]);
                         }
                         String str = ja.toString();
                         str = str.replace("[","");
                         str = str.replace("]","");
                         paperQuesAnswerList.put(str);
                     }
                 } else {
                     paperQuesAnswerList.put("");
                 }


             }




            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId",studentId);
            jsonObject.put("paperId",paperId);
            jsonObject.put("paperQuesIdList",paperQuesIdList);
            jsonObject.put("paperQuesAnswerList",paperQuesAnswerList);
            jsonObject.put("consumeTime",time);

            startWorkJSONObjectLoad(HttpActions.EXAM_COMMIT_ANSWER, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String paserJSON(String data) {

        if(TextUtils.isEmpty(data)){
            return null;
        }
        return data;
    }
}
