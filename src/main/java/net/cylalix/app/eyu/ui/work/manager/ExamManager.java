/*
 * Loads an exam paper by paperId from the exam-detail action and parses it with
 * ExamRequestBean.paserBean. paserJSON returns null when JSONUtils.stringToJsonObject gives null
 * for the reply.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamManager extends AbstractWebLoadManager<ExamRequestBean> {

    public void request(String paperId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paperId",paperId);
            startWorkJSONObjectLoad(HttpActions.EXAM_DETAIL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ExamRequestBean paserJSON(String data) {

        // Runs before the null check, so empty or invalid replies are logged in full too.
        Log.e("gu--试卷信息"+data);

        ExamRequestBean examRequestBean=null;
        JSONObject jsonObject = JSONUtils.stringToJsonObject(data);

        if(jsonObject!=null){

            examRequestBean = ExamRequestBean.paserBean(jsonObject);
        }

        return examRequestBean;
    }
}
