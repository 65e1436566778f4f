/*
 * Requests the analysis of one student's exam paper and parses the reply into an
 * ExamRequestAnalyzeBean. request posts studentId and paperId with returnAnaly through
 * startWorkJSONObjectLoad. paserJSON returns null whenever JSONUtils.stringToJsonObject gives null
 * for the response text.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestAnalyzeBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnalyzeManager extends AbstractWebLoadManager<ExamRequestAnalyzeBean> {

    public void request(String studentId,String paperId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId",studentId);
            jsonObject.put("paperId",paperId);
            // returnAnaly goes out as the number 1, not as a string.
            jsonObject.put("returnAnaly", 1);

            startWorkJSONObjectLoad(HttpActions.EXAM_ANALYZE_DETAIL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ExamRequestAnalyzeBean paserJSON(String data) {


        ExamRequestAnalyzeBean examRequestAnalyzeBean=null;
        JSONObject jsonObject = JSONUtils.stringToJsonObject(data);

        if(jsonObject!=null){

            examRequestAnalyzeBean = ExamRequestAnalyzeBean.paserBean(jsonObject);
        }

        return examRequestAnalyzeBean;

    }
}
