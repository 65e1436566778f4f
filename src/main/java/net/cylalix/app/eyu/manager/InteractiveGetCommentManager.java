/*
 * Requests one page of comments for a community-interaction item (businessType "6"). The JSON body
 * carries the business identifiers plus a pageInfo object whose page size is fixed at 10, and
 * paserJSON returns the raw response unchanged for the caller to parse.
 */
package net.cylalix.app.eyu.manager;

import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveGetCommentManager extends AbstractWebLoadManager<String> {
	public void getComment(String businessId, String businessSubId,
			String businessSubType, int currPage) {
		try {
			JSONObject json = new JSONObject();
			json.put("businessId", businessId); // 业务ID（如：modId）
			json.put("businessType", "6"); // 评论/点赞类型（0：通知公告，1：网盘文件，2：优课作业，3：成绩公开，4：直播回放，5：课堂活动，6：社区互动）
			json.put("businessSubId", businessSubId); // 业务子ID（如：回复/发布评论时为互动社区ID，投票时为投票选项ID）
			json.put("businessSubType", businessSubType); // 业务子类型（如：活动类型/转发类型/投票类型，需要和课堂互动模块保持一致）

			JSONObject pageJson = new JSONObject();
			// currPage is passed as given; only the page number varies between calls, since
			// pageSize is always 10.
			pageJson.put("currPage", currPage);
			pageJson.put("pageSize", 10);
			json.put("pageInfo", pageJson);

			startWorkJSONObjectLoad(HttpActions.INTERACTIVE_GET_COMMENT, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String paserJSON(String string) {
		return string;
	}
}
