/*
 * Handles system pushes: parseMsg looks up the push's msgid in the message table and, only when no
 * row has it, turns the nested "system" object into a Message and runs ProcessTask. Types 20 and
 * 21 are stored as type 22, with 21 also given subtype "21"; every other type keeps its number.
 * The task inserts the message, then maintains history rows only for types 22 and 23, one row
 * each. On success it posts the same EventBus Bundle as the other push tasks.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;

import org.json.JSONObject;

public class GeTuiSysMsgTask implements GeTuiTask {
	private Context context;

	public GeTuiSysMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void postMsg() {

	}

	/**
	 * The "deadline" field is parsed as a long into metaData. If it is empty it stays 0, and if it
	 * is not numeric it also stays 0 after the stack trace is printed. fromName, toName and
	 * userType are always empty strings.
	 */
	public Message parseSysMsg(JSONObject contentJS, String msgid) {

		int type = contentJS.optInt("type");

		int isGroup = contentJS.optInt("isGroup");

		String fromId = contentJS.optString("fromID");
		String fromName = "";
		String toId = contentJS.optString("toID");
		String toName = "";
		String content = contentJS.optString("data");
		long sendTime = contentJS.optLong("sendTime");
		String meta = contentJS.optString("deadline");
		long metaData = 0;
		if (!TextUtils.isEmpty(meta)) {
			try {
				metaData = Long.valueOf(meta);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String userType = "";

		Message message = new Message();
		if (type == 21) {
			message.setTopTime(System.currentTimeMillis());
		}
		// Type mapping: 20 becomes 22; 21 becomes 22 with subtype "21"; 7 stays 7.
		if (type == 20) {
			message.setType(22);
		} else if (type == 21) {
			message.setType(22);
			message.setSubType(String.valueOf(21));
		} else
			message.setType(type);
		message.setIsGroup(isGroup);
		message.setFromId(fromId);
		message.setFromName(fromName);
		message.setToId(toId);
		message.setToName(toName);
		message.setContent(content);
		message.setFromOrTo(Constant.MsgWay.RECEIVE);
		message.setMsgId(msgid);
		message.setCreateTime(sendTime);
		message.setTopTime(sendTime);
		message.setReadTime(0L);
		message.setTopTime(sendTime);
		message.setState(1);
		message.setMetaData(metaData);
		message.setUserType(userType);
		return message;
	}

	@Override
	public void parseMsg(String data) {
		try {
			JSONObject dataJS = new JSONObject(data);
			String msgid = dataJS.optString("msgid");
			DaoSession daoSession = EyuApplication.I.getDaoSession();

			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> message_qb = messageDao.queryBuilder();
			message_qb.where(MessageDao.Properties.MsgId.eq(msgid));
			List<Message> list = message_qb.build().list();
			// A repeated msgid is ignored. A push without a "system" object gives null here,
			// parseSysMsg then throws, and the catch drops it.
			if (list == null || list.isEmpty()) {
				JSONObject contentJS = dataJS.optJSONObject("system");
				Message message = parseSysMsg(contentJS, msgid);
				new ProcessTask().execute(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Message... params) {
			if (params == null || params.length == 0) {
				return false;
			}
			Message message = params[0];
			if (null == message) {
				return false;
			}
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			// A plain insert, relying on the duplicate check already done in parseMsg.
			messageDao.insert(message);

			HistoryDao historyDao = daoSession.getHistoryDao();
			// The type 22 history row is written from a copy without the message table's id: a new
			// row gets an id of the history table, an existing one keeps its own, and the Message
			// just inserted keeps its id.
			if (message.getType() == 22) {

				Message sHistory = message.clone();
				sHistory.setId(null);

				QueryBuilder<Message> shistoryQb = historyDao.queryBuilder();
				shistoryQb.where(HistoryDao.Properties.Type.eq(22));
				// Unlike the other tasks, an exception from unique() is not caught in this method.
				Message slist = shistoryQb.unique();
				if (slist == null) {
					historyDao.insertOrReplace(sHistory);
				} else {
					sHistory.setId(slist.getId());
					historyDao.updateInTx(sHistory);
				}
			}

			// The type 23 history row is a summary row with fixed sender and receiver ids and
			// names and a fresh msgId from MessageIdHelper; only the content and times come from
			// the message.
			if (message.getType() == 23) {
				QueryBuilder<Message> eQb = historyDao.queryBuilder();
				eQb.where(HistoryDao.Properties.Type.eq(23));
				Message actMsg = eQb.unique();
				long createTime = message.getCreateTime();
				if (null == actMsg) {
					Message history = new Message();
					history.setMsgId(MessageIdHelper.getMe().getStringId());
					history.setContent(message.getContent());
					history.setFromOrTo(Constant.MsgWay.RECEIVE);
					history.setType(23);
					history.setIsGroup(0);
					history.setFromId("888888");
					history.setFromName("系统管理员");
					history.setToId("888888");
					history.setToName("精彩活动");
					// A createTime of 0, the optLong default for a missing sendTime, is replaced
					// by the current time.
					history.setCreateTime(createTime == 0 ? System
							.currentTimeMillis() : createTime);
					history.setTopTime(createTime == 0 ? System
							.currentTimeMillis() : createTime);
					historyDao.insertOrReplaceInTx(history);
				} else {
					// The existing summary row is updated in place with the latest content and
					// times, keeping its id and fixed fields.
					actMsg.setCreateTime(createTime == 0 ? System
							.currentTimeMillis() : createTime);
					actMsg.setTopTime(createTime == 0 ? System
							.currentTimeMillis() : createTime);
					actMsg.setContent(message.getContent());
					historyDao.update(actMsg);
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Listeners read "table" and "operate" to refresh the history view.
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
