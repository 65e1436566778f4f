/*
 * Builds JSON bodies for three deletions: a homework item, a guidance history record and an exam
 * paper. Each body goes with its action to the inherited startWorkJSONObjectLoad. The homework and
 * exam requests read the signed-in user from the application's object store under "eyu.user". The
 * response hook reduces any reply to its "result" string.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDelManager extends AbstractWebLoadManager<String> {
	public void deletehomeWork(String hwid, String jobid) {
		// The cast assumes the object stored under "eyu.user" is a JyUser.
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		String userId = user.getPersonid();
		try {
			JSONObject object = new JSONObject();
			object.put("userId", userId);
			object.put("hwId", hwid);
			startWorkJSONObjectLoad(HttpActions.NEW_DELETE_HONEWORK, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteGuidance(String hwid){
		try {
			JSONObject object = new JSONObject();
			// The guidance record is keyed as "historyId", although the argument arrives as hwid.
			object.put("historyId", hwid);
			startWorkJSONObjectLoad(HttpActions.NEW_DELETE_GUIDANCE_HONEWORK, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void deleteExam(String paperId) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		try {
			JSONObject object = new JSONObject();
			object.put("paperId", paperId);
			// Alongside the paper id, the body carries the user id, both platform codes and the
			// session id, all taken from the stored user.
			object.put("userId", user.getPersonid());
			object.put("loginPlatformCode", user.getLoginPlatformCode());
			object.put("platformCode", user.getPlatformCode());
			object.put("userSessionId", user.getUsessionid());
			startWorkJSONObjectLoad(HttpActions.EXAM_DELETE, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String paserJSON(String json) {
		// Starts as an empty string, so a reply that is not JSON or has no "result" returns that
		// instead of null. For example, {"result":"ok"} returns "ok".
		String desc="";
		try {
			desc = new JSONObject(json).getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return desc;
	}

}
