/*
 * Requests like information for a community-interaction item by posting user and business
 * identifiers with type "6" as JSON, and returns the raw response text unchanged from paserJSON.
 */
package net.cylalix.app.eyu.manager;

import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractivePraiseInfoManager extends AbstractWebLoadManager<String> {
	public void getInfo(String userId, String userName, String businessId) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);// 用户唯一标识（如：MoodleUserId）
			json.put("userName", userName); // 当前用户真实姓名
			json.put("businessId", businessId); // 业务ID（如：modId）
			json.put("type", "6"); // 评论/点赞类型（0：通知公告，1：网盘文件，2：优课作业，3：成绩公开，4：直播回放，5：课堂活动，6：社区互动）
			startWorkJSONObjectLoad(HttpActions.INTERACTIVE_PRAISE_INFO, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String paserJSON(String string) {
		// No parsing or empty check here, so an empty response reaches the caller as it is.
		return string;
	}
}
