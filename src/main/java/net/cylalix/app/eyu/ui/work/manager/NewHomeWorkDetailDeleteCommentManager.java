/*
 * Sends one evaluation id under "eid" to the delete-comment action. The reply is mapped onto
 * WorkResponse with Gson, and null is returned for null or empty text.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDetailDeleteCommentManager extends
		AbstractWebLoadManager<WorkResponse>{
	public void send(String eid){
		try {
			JSONObject object = new JSONObject();
			object.put("eid", eid);
			startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_DELETE_COMMENT, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected WorkResponse paserJSON(String data) {
		// Null or empty text short-circuits to null before Gson is created.
		if (TextUtils.isEmpty(data))
			return null;
		Gson gson = null;
		gson = new Gson();
		WorkResponse response;
		response = gson.fromJson(data, WorkResponse.class);
		return response;
	}

}
