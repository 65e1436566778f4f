/*
 * Fetches one student's answer details for an exam paper by posting studentId and paperId to the
 * question-detail action. paserJSON parses the reply with ExamRequestBean.paserBean, the same
 * parsing ExamManager uses, and returns null when JSONUtils.stringToJsonObject gives null.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerDetailManager extends AbstractWebLoadManager<ExamRequestBean> {

    public void request(String studentId,String paperId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId",studentId);
            jsonObject.put("paperId",paperId);
            // A JSONException while building the body means no request is sent and the error is
            // only printed.
            startWorkJSONObjectLoad(HttpActions.EXAM_QUESTION_DETAIL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ExamRequestBean paserJSON(String data) {
        ExamRequestBean examRequestBean=null;
        JSONObject jsonObject = JSONUtils.stringToJsonObject(data);

        if(jsonObject!=null){
            examRequestBean = ExamRequestBean.paserBean(jsonObject);
        }

        return examRequestBean;
    }
}
