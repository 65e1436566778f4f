/*
 * Posts an evaluation of one answer to a homework item and maps the reply onto WorkResponse with
 * Gson. The evaluator's id, name, aid, text and attached file list are nested under "evaluation".
 * The homework id, type, user type and answer owner sit at the top level.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDetailCommentManager extends
		AbstractWebLoadManager<WorkResponse>{
	public void homeWorkDetailComment(String evaluManId, String evaluManName, String evaluManType, String evaluationId, 
			String content, String hwId, String questionId, String userType, String stuId, JSONArray voiceObjects,String score){
		try {
			JSONObject object = new JSONObject();
			object.put("hwId", hwId);
			// The questionId argument is sent under the key "hwType".
			object.put("hwType", questionId);
			object.put("userType", userType);
			// The stuId argument identifies whose answer is evaluated, sent as "answerOwnerId".
			object.put("answerOwnerId", stuId);
			JSONObject evaluationJson = new JSONObject();
			evaluationJson.put("ownerId", evaluManId);
			evaluationJson.put("ownerName", evaluManName);
			evaluationJson.put("aid", evaluManType);
			evaluationJson.put("fileResource", voiceObjects);
			evaluationJson.put("evaluationContent", content);
			object.put("evaluation", evaluationJson);
			// A null or empty evaluationId leaves the key out of the body entirely. Score is
			// handled the same way below.
			if(!TextUtils.isEmpty(evaluationId)){
				object.put("evaluationId", evaluationId);
			}
			if (!TextUtils.isEmpty(score)) {
				object.put("score", score);
			}
			startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_COMMENT, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected WorkResponse paserJSON(String data) {
		// Null or empty text returns null without invoking Gson.
		if (TextUtils.isEmpty(data))
			return null;
		Gson gson = null;
		gson = new Gson();
		WorkResponse response;
		response = gson.fromJson(data, WorkResponse.class);
		return response;
	}

}
