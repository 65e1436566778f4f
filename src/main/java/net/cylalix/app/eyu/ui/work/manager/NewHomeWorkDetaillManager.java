/*
 * Requests one page of detail for a homework item, optionally limited to one class. The reply's
 * data, desc and result fields are wrapped as strings in a WorkResponse2.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDetaillManager extends
		AbstractWebLoadManager<WorkResponse2>{
	public void request(int page ,String userId, String userType, String hwId, String jobid){
		try {
			JSONObject object = new JSONObject();
			object.put("userId", userId);
			object.put("hwId", hwId);
			
			// a job id of "0" means no class filter
			if(!jobid.equals("0")){
				object.put("cid", jobid);
			}
			
			object.put("userType", userType);
			JSONObject pageObj = new JSONObject();
			pageObj.put("currPage", page);
			// Page size is fixed at 1000 entries; the caller's page argument still chooses which
			// page is returned.
			pageObj.put("pageSize", 1000);
			object.put("pageInfo", pageObj);
			startWorkJSONObjectLoad(HttpActions.NEW_HOMEWORK_DETAIL, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected WorkResponse2 paserJSON(String data) {
		if (TextUtils.isEmpty(data))
			return null;
		JSONObject object;
		WorkResponse2 home = null;
		try {
			object = new JSONObject(data);
			home = new WorkResponse2();
			// optString gives an empty string for a missing key, so absent fields do not fail the
			// parse. A nested object or array under "data" comes back as its JSON text, for the
			// caller to parse later.
			home.setData(object.optString("data"));
			
			home.setDesc(object.optString("desc"));
			home.setResult(object.optString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
			home = null;
		}
		return home;
	}

}
