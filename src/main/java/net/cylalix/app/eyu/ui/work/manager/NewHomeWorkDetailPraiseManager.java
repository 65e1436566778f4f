/*
 * Adds or removes a like on a homework item. praise identifies the liker by ownerId, ownerName and
 * aid; delPraise identifies them by userId and aid. Both replies go through the same Gson mapping
 * onto WorkResponse.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDetailPraiseManager extends
		AbstractWebLoadManager<WorkResponse>{
	public void praise(String evaluManId, String evaluManName, String evaluManType, String hwId){
		try {
			JSONObject object = new JSONObject();
			object.put("ownerId", evaluManId);
			object.put("ownerName", evaluManName);
			object.put("aid", evaluManType);
			object.put("hwId", hwId);
			startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_PRAISE, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * The user id goes under "userId" here, not "ownerId" as in praise, so the two bodies are not
	 * interchangeable.
	 */
	public void delPraise(String userId, String aid, String hwId){
		try {
			JSONObject object = new JSONObject();
			object.put("userId", userId);
			object.put("aid", aid);
			object.put("hwId", hwId);
			startWorkJSONObjectLoad(HttpActions.POST_DEL_HOMEWORK_PRAISE, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected WorkResponse paserJSON(String data) {
		// Null or empty text returns null; otherwise Gson fills a WorkResponse from the reply.
		if (TextUtils.isEmpty(data))
			return null;
		Gson gson = null;
		gson = new Gson();
		WorkResponse response;
		response = gson.fromJson(data, WorkResponse.class);
		return response;
	}

}
