/*
 * Adds or removes a like on a community-interaction item. Both send methods build an identical
 * JSON body of user, business and type "6" fields and differ only in the endpoint, which decides
 * the action. paserJSON reads only desc and result into an InteractiveResponseBean and returns
 * null for empty or unparsable text.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import net.cylalix.app.eyu.entity.InteractiveResponseBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractivePraiseManager extends AbstractWebLoadManager<InteractiveResponseBean> {

	/**
	 * The body matches sendDeletePraise field for field; only INTERACTIVE_ADD_PRAISE makes this an
	 * add.
	 */
	public void sendAddPraise(String userId, String businessId, String userName, String businessSubId,
			String businessSubType) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);// 用户唯一标识（如：MoodleUserId）
			json.put("businessId", businessId); // 业务ID（如：modId）
			json.put("type", "6"); // 评论/点赞类型（0：通知公告，1：网盘文件，2：优课作业，3：成绩公开，4：直播回放，5：课堂活动，6：社区互动）
			json.put("userName", userName); // 当前用户真实姓名
			json.put("businessSubId", businessSubId); // 业务子ID （如：回复/发布评论时为互动社区ID,非必填)
			json.put("businessSubType", businessSubType); // 业务子类型（如：活动类型/转发类型/投票类型，需要和课堂互动模块保持一致）
			startWorkJSONObjectLoad(HttpActions.INTERACTIVE_ADD_PRAISE, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removing a like needs the same identifiers as adding it.
	 */
	public void sendDeletePraise(String userId, String businessId, String userName, String businessSubId,
			String businessSubType) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);// 用户唯一标识（如：MoodleUserId）
			json.put("businessId", businessId); // 业务ID（如：modId）
			json.put("type", "6"); // 评论/点赞类型（0：通知公告，1：网盘文件，2：优课作业，3：成绩公开，4：直播回放，5：课堂活动，6：社区互动）
			json.put("userName", userName); // 当前用户真实姓名
			json.put("businessSubId", businessSubId); // 业务子ID（如：回复/发布评论时为互动社区ID,非必填）
			json.put("businessSubType", businessSubType); // 业务子类型（如：活动类型/转发类型/投票类型，需要和课堂互动模块保持一致）
			startWorkJSONObjectLoad(HttpActions.INTERACTIVE_DELETE_PRAISE, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected InteractiveResponseBean paserJSON(String string) {
		Log.e("debug", "InteractivePraiseManager, string = " + string);
		if (TextUtils.isEmpty(string)) {
			return null;
		} else {
			// Unlike InteractiveCommentManager, the bean is returned only when parsing succeeds,
			// and its data field is never set here.
			try {
				InteractiveResponseBean bean = new InteractiveResponseBean();
				JSONObject json = new JSONObject(string);
				bean.setDesc(json.optString("desc"));
				bean.setResult(json.optString("result"));
				return bean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only after unparsable JSON, so callers get null rather than an empty bean.
		return null;
	}
}
