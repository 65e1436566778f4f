/*
 * Sends comment operations for community-interaction items (businessType "6") as JSON bodies
 * through startWorkJSONObjectLoad: posting a top-level comment, posting a reply, and deleting a
 * comment by id. Top-level comments and replies go to the same endpoint and are told apart by the
 * "type" field, 1 or 2. paserJSON wraps every non-empty response into an InteractiveResponseBean
 * with data, desc and result.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import net.cylalix.app.eyu.entity.InteractiveResponseBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveCommentManager extends
		AbstractWebLoadManager<InteractiveResponseBean> {
	public void sendAddComment(String userId, String businessId,
			String businessSubId, String businessSubType, String content,
			String account, String realName) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);// 用户唯一标识（如：MoodleUserId）
			json.put("businessId", businessId); // 业务ID（如：modId）
			json.put("businessType", "6"); // 评论/点赞类型（0：通知公告，1：网盘文件，2：优课作业，3：成绩公开，4：直播回放，5：课堂活动，6：社区互动）
			json.put("businessSubId", businessSubId); // 业务子ID（如：回复/发布评论时为互动社区ID，投票时为投票选项ID）
			json.put("businessSubType", businessSubType); // 业务子类型（如：活动类型/转发类型/投票类型，需要和课堂互动模块保持一致）
			json.put("content", content); // 评论内容
			json.put("account", account); // 当前用户的3级平台账号
			json.put("realName", realName); // 当前用户真实姓名
			json.put("type", "1"); // 1为直接发评论，2为回复，因为和回复你一个接口所以做个区分

			// The response is turned into a bean by this class's paserJSON.
			startWorkJSONObjectLoad(HttpActions.INTERACTIVE_SEND_COMMENT, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same base fields as sendAddComment but with type "2", then adds the reply target
	 * fields that were given.
	 */
	public void sendAddReply(String userId, String businessId,
			String businessSubId, String businessSubType, String content,
			String account, String realName, String parentId,
			String replyedUserId, String replyedRealName,
			String replyedCommentId, String replyedPlatformCode,
			String replyedLoginPlatformCode) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);// 用户唯一标识（如：MoodleUserId）
			json.put("businessId", businessId); // 业务ID（如：modId）
			json.put("businessType", "6"); // 评论/点赞类型（0：通知公告，1：网盘文件，2：优课作业，3：成绩公开，4：直播回放，5：课堂活动，6：社区互动）
			json.put("businessSubId", businessSubId); // 业务子ID（如：回复/发布评论时为互动社区ID，投票时为投票选项ID）
			json.put("businessSubType", businessSubType); // 业务子类型（如：活动类型/转发类型/投票类型，需要和课堂互动模块保持一致）
			json.put("content", content); // 评论内容
			json.put("account", account); // 当前用户的3级平台账号
			json.put("realName", realName); // 当前用户真实姓名
			json.put("type", "2");
			// Each optional reply field is added only when it is non-empty, so null and "" both
			// leave the key out of the body.
			if (!TextUtils.isEmpty(parentId)) {
				json.put("parentId", parentId); // 父id 回复他人传父id 否则不用传
			}
			if (!TextUtils.isEmpty(replyedUserId)) {
				json.put("replyedUserId", replyedUserId);
			}
			if (!TextUtils.isEmpty(replyedRealName)) {
				json.put("replyedRealName", replyedRealName);
			}
			if (!TextUtils.isEmpty(replyedCommentId)) {
				json.put("replyedCommentId", replyedCommentId);
			}
			if (!TextUtils.isEmpty(replyedPlatformCode)) {
				json.put("replyedPlatformCode", replyedPlatformCode);
			}
			if (!TextUtils.isEmpty(replyedLoginPlatformCode)) {
				json.put("replyedLoginPlatformCode", replyedLoginPlatformCode);
			}

			startWorkJSONObjectLoad(HttpActions.INTERACTIVE_SEND_COMMENT, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletion needs only the comment id; no user or business fields are sent.
	 */
	public void sendDeleteComment(String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			startWorkJSONObjectLoad(HttpActions.INTERACTIVE_DELETE_COMMENT, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected InteractiveResponseBean paserJSON(String string) {
		// Logs the raw response at error level on each call.
		Log.e("debug", "InteractiveCommentManager, string = " + string);
		if (TextUtils.isEmpty(string)) {
			return null;
		} else {
			// The bean is created before parsing, so unparsable text still returns an empty bean
			// rather than null; only an empty string gives null.
			InteractiveResponseBean bean = new InteractiveResponseBean();
			try {
				JSONObject json = new JSONObject(string);
				// A missing "data" object becomes null, and a missing desc or result becomes "".
				bean.setData(json.optJSONObject("data"));
				bean.setDesc(json.optString("desc"));
				bean.setResult(json.optString("result"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bean;
		}
	}
}
