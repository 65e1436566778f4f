/*
 * Handles survey pushes whose "survey" field is a nested JSON string. It repackages chosen survey
 * fields into a new JSON content, with millisecond times cut to seconds, and stores it as a
 * message whose msgId is "survey" plus the survey id. Duplicates are checked twice: synchronously
 * in parseMsg and again in the background task before inserting. The history row for the type is
 * replaced only by newer content, under the static lock1. When the task returns true, an EventBus
 * Bundle announces the history update.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.tim.common.Constant;

import org.json.JSONObject;

public class GeTuiSurveyMsgTask implements GeTuiTask {
	private Context context;

	/**
	 * Static and shared by all instances of this class; it serializes the history read-then-write
	 * of its ProcessTasks.
	 */
	public final static Object lock1 = new Object();

	public GeTuiSurveyMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void postMsg() {
	}

	@Override
	public void parseMsg(String data) {
		Log.d("WLY GeTuiSurveyMsgTask", "data:" + data);

		try {
			JSONObject jsonObject = new JSONObject(data);
			int type = jsonObject.optInt("category");
			String msgid = jsonObject.optString("msgid");
			String sendername = jsonObject.optString("sendername");
			String sender = jsonObject.optString("sender");
			String senderorgaid = jsonObject.optString("senderorgaid");
			long createtime = jsonObject.optLong("createtime");
			long deadline = jsonObject.optLong("deadline");
			String senderorganame = jsonObject.optString("senderorganame");
			String msgtype = jsonObject.optString("msgtype");
			String survey = jsonObject.optString("survey");

			JSONObject surJson = new JSONObject(survey);
			long startTime = surJson.optLong("startTime");
			long endTime = surJson.optLong("endTime");
			String content = surJson.optString("content");

			int sid = surJson.optInt("sid");

			QueryBuilder<Message> message_qb = EyuApplication.I
					.getDaoSession().getMessageDao().queryBuilder();
			// This early check matches on the payload's "msgtype" string, while ProcessTask later
			// matches on the stored type taken from "category".
			message_qb.where(MessageDao.Properties.Type.eq(msgtype),
					MessageDao.Properties.MsgId.eq("survey" + sid));
			long messagecount = message_qb.buildCount().count();
			if (messagecount > 0)
				return;

			String title = surJson.optString("title");
			String appMessageUrl = surJson.optString("appMessageUrl");
			String publisher = surJson.optString("publisher");

			JSONObject json = new JSONObject();

			json.put("name", title);
			json.put("createusername", publisher);
			// Integer division truncates milliseconds to seconds, e.g. 1500000000123 becomes
			// 1500000000.
			json.put("starttime", startTime / 1000);
			json.put("endtime", endTime / 1000);
			json.put("viewurl", appMessageUrl);
			json.put("id", sid);
			json.put("addtime", createtime / 1000);
			json.put("theme", content);
			json.put("schoolName", senderorganame);
			// The content JSON always carries status 1, whatever the push says.
			json.put("status", 1);

			Message message = new Message();
			message.setMsgId("survey" + sid);
			message.setFromId(sender);
			message.setType(type);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setContent(json.toString());
			message.setCreateTime(createtime);
			message.setTopTime(createtime);
			message.setState(1);
			message.setReadTime(0L);
			message.setSubTypeName(senderorganame);
			// A missing or non-numeric sid gives 0 from optInt, and such a survey is never stored.
			if (sid != 0)
				new ProcessTask().execute(message);

		} catch (Exception e) {
			e.printStackTrace();
		}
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
			QueryBuilder<Message> message_qb = messageDao.queryBuilder();
			message_qb.where(MessageDao.Properties.Type.eq(message.getType()),
					MessageDao.Properties.MsgId.eq(message.getMsgId()));
			long messagecount = message_qb.buildCount().count();
			// The message row is inserted only when no row matches both type and msgId, but the
			// history step below runs either way.
			if (messagecount == 0) {
				messageDao.insertOrReplaceInTx(message);
			}

			synchronized (lock1) {

				Message history = message.clone();

				HistoryDao historyDao = daoSession.getHistoryDao();
				QueryBuilder<Message> qb = historyDao.queryBuilder();
				qb.where(HistoryDao.Properties.Type.eq(history.getType()));
				try {
					// unique() throws if several history rows share the type; the catch only logs
					// and the task still returns true.
					Message msg = qb.unique();

					if (null == msg) {
						historyDao.insertOrReplaceInTx(history);
					} else {
						// An existing history row is overwritten only when its content is empty or
						// it is older, e.g. stored time 100 with incoming 200 updates it, but
						// incoming 50 or 100 leaves it.
						if (TextUtils.isEmpty(msg.getContent())
								|| msg.getCreateTime() < history
										.getCreateTime()) {
							history.setId(msg.getId());
							historyDao.updateInTx(history);
						}
					}
				} catch (Exception e) {
					Log.d("T9", "  e  = " + e.getMessage());
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Same notification as the other push tasks: the "history" table, operation "update".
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
