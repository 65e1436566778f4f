/*
 * Fetches the analysis text for a single paper question by posting paperQuesId to the analyze
 * action. paserJSON returns the content string from the reply's data object. It returns "" when
 * data has no content field and null when the reply cannot be parsed or has no data object.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamGetAnalyzeManager extends AbstractWebLoadManager<String> {

    public void request(String paperQuesId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paperQuesId",paperQuesId);
            startWorkJSONObjectLoad(HttpActions.EXAM_ANALYZE, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String paserJSON(String data) {


        JSONObject jsonObject = JSONUtils.stringToJsonObject(data);

        if( jsonObject!=null) {

            try {

                if(jsonObject.getJSONObject("data")!=null)
                    return  jsonObject.getJSONObject("data").optString("content");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
