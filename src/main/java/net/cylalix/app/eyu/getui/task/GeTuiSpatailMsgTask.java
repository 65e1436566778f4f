/*
 * Parses a pushed payload whose "feed" field is itself a JSON string, builds a received Message
 * from it, and hands it to a background ProcessTask. The task writes the message to the message
 * table, then keeps one history row per message type, inserting it or overwriting the existing
 * one. The history read-then-write runs inside the static lock1 of this class. When the task
 * returns true, onPostExecute posts a Bundle on the default EventBus saying the history table was
 * updated.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.tim.common.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiSpatailMsgTask implements GeTuiTask {
	private Context context;
	
	/**
	 * Static, so every instance of this class shares it, and concurrent ProcessTasks of this class
	 * cannot interleave their history lookup and write.
	 */
	public final static Object lock1 = new Object();

	public GeTuiSpatailMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void postMsg() {

	}

	@Override
	public void parseMsg(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			int type = jsonObject.optInt("category");
			long createTime = jsonObject.optLong("createtime");
			String senderorganame = jsonObject.optString("senderorganame");
			String content = jsonObject.optString("feed");
			JSONObject jsonSubObject = new JSONObject(content);
			String msgId = jsonSubObject.optString("fid");
			String subtype = jsonSubObject.optString("type");
			String operatorid = jsonSubObject.optString("operatorid");

			// Set before the message is built, so the flag is true even when a later step throws
			// and nothing is stored.
			EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
			Message message = new Message();
			message.setMsgId(msgId);
			message.setType(type);
			message.setSubType(subtype);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setContent(content);
			message.setCreateTime(createTime);
			message.setTopTime(createTime);
			// If the current user is the feed's operatorid, the message is marked read now,
			// otherwise its read time is 0. A null user throws here and the catch drops the push.
			JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
			if (user.getPersonid().equals(operatorid)) {
				message.setReadTime(System.currentTimeMillis());
			} else {
				message.setReadTime(0L);
			}
			message.setSubTypeName(senderorganame);

			new ProcessTask().execute(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 for empty input, unparseable JSON or a missing key; optInt also coerces numeric
	 * strings, so ("{\"n\":\"3\"}", "n") gives 3.
	 */
	private int getKeyValue(String params, String key) {
		int s = 0;
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					s = jsonObject.optInt(key);
				}
			} catch (JSONException e) {
				Log.d("\u6d88\u606fjson\u5f02\u5e38");
			}
		}
		return s;
	}

	/**
	 * Unlike getKeyValue, empty or unparseable input comes back unchanged ("abc" returns "abc"),
	 * while valid JSON without the key gives "".
	 */
	private String getStringKeyValue(String params, String key) {
		String str = params;
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					str = jsonObject.optString(key);
				}
			} catch (JSONException e) {
				Log.d("\u6d88\u606fjson\u5f02\u5e38");
			}
		}
		return str;
	}

	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			if (params == null || params.length == 0) {
				return false;
			}

			message = params[0];

			DaoSession daoSession = EyuApplication.I.getDaoSession();

			MessageDao messageDao = daoSession.getMessageDao();

			QueryBuilder<Message> spatialQb = messageDao.queryBuilder();
			// If a row with this msgId already exists, the incoming message's msgId is replaced by
			// the literal "SPATIAL" before it is stored.
			spatialQb.where(MessageDao.Properties.MsgId.eq(message.getMsgId()));
			long countSpatial = spatialQb.buildCount().count();

			if (countSpatial > 0) {
				message.setMsgId("SPATIAL");
			}

			messageDao.insertOrReplaceInTx(message);

			synchronized (lock1) {

				Message history = message.clone();

				HistoryDao historyDao = daoSession.getHistoryDao();
				QueryBuilder<Message> qb = historyDao.queryBuilder();
				int type = history.getType();
				qb.where(HistoryDao.Properties.Type.eq(type));
				try {
					// unique() throws when more than one history row has this type; the catch only
					// logs, the history is left as it was, and the task still returns true.
					Message hisMsg = qb.unique();
					if (null == hisMsg) {
						historyDao.insertOrReplaceInTx(history);
					} else {
						// Taking the existing row's id makes updateInTx overwrite that row, so
						// this path keeps a single history row per type.
						history.setId(hisMsg.getId());
						historyDao.updateInTx(history);
					}

				} catch (Exception e) {
					android.util.Log.d("T9", "  e  = " + e.getMessage());
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Listeners tell this event apart by its "table" value "history" and "operate" value
			// "update".
			if (null != result && result) {
				Bundle bundle = new Bundle();
				bundle.putString("broadcast",
						"net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
			}

		}

	}

}
