/*
 * Handles one pushed notification payload: it first starts a server pull, limited to one every 20
 * seconds, then reads the JSON fields. Payloads with no sender organisation id or name, or with
 * category 82, are dropped; for the rest the category may be replaced from the nested notice type,
 * and a received Message is built. ProcessTask then stores the message on a background thread if
 * no row with the same type and id exists, and updates a per-type history row under lock1 so it
 * holds the newest message. On success it posts a history-update Bundle and the string
 * "zhxy_msg_end" on the default EventBus.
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
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.tim.common.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiZhxyMsgTask implements GeTuiTask {

	public GeTuiZhxyMsgTask(Context context) {
		this.context = context;
	}

	private Context context;

	@Override
	public void postMsg() {

	}

	/**
	 * Static, so every ProcessTask of every instance shares one monitor for the history
	 * read-then-write.
	 */
	public static final Object lock1 = new Object();

	@Override
	public void parseMsg(String msg) {
		try {
			// Runs before any parsing, so even a payload that later fails to parse or is dropped
			// still starts the pull.
			pullMessage();

			JSONObject jsonObject = new JSONObject(msg);

			int type = jsonObject.optInt("category");
			String msgId = jsonObject.optString("msgid");
			String msgtype = jsonObject.optString("msgtype");
			String sender = jsonObject.optString("sender");
			long createTime = jsonObject.optLong("createtime");
			String senderOrgaId = jsonObject.optString("senderorgaid");

			String senderorganame = jsonObject.optString("senderorganame");
			String senderorgalogourl = jsonObject.optString("senderorgalogourl");
			String notice = jsonObject.optString("notice");
			JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
			user.getSusertype();

			// Stays 0 when notice is empty, is not JSON, or has no noticeType; a notice of
			// {"noticeType":5} gives 5.
			int notice_type = 0;
			if (!TextUtils.isEmpty(notice)) {
				try {
					JSONObject noticejsonObject = new JSONObject(notice);
					if (noticejsonObject != null) {
						if (noticejsonObject.has("noticeType"))
							notice_type = noticejsonObject.getInt("noticeType");
						if (noticejsonObject.has("noticeMsgId"))
							noticejsonObject.getString("noticeMsgId");
					}
				} catch (JSONException e) {
					Log.d("消息notice json异常");
				}
			}

			android.util.Log.d("T9", " notice_type = " + notice_type);

			// Set before the validity check below, so dropped payloads set it too.
			EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);

			if (TextUtils.isEmpty(senderOrgaId) || TextUtils.isEmpty(senderorganame) || type == 82) {
				return;
			}

			// Only notice types 4, 5 and 6 replace the category (to 87, 88 and 86); for example
			// notice_type 5 turns any category into 88, and other notice types keep the payload's
			// category.
			if (notice_type == 4)
				type = 87;
			if (notice_type == 5)
				type = 88;
			if (notice_type == 6)
				type = 86;

			QueryBuilder<Message> message_qb = EyuApplication.I.getDaoSession()
					.getMessageDao().queryBuilder();
			message_qb.where(MessageDao.Properties.Type.eq(msgtype), MessageDao.Properties.MsgId
					.eq(msgId));
			long message_size = message_qb.buildCount().count();
			if (message_size <= 0) {
				Message message = new Message();
				message.setMsgId(msgId);
				message.setFromId(sender);
				message.setType(type);

				android.util.Log.d("T9", " da type = " + type);

				message.setFromOrTo(Constant.MsgWay.RECEIVE);
				// The whole raw payload is stored as content, not only the fields read above.
				message.setContent(msg);
				message.setCreateTime(createTime);
				message.setTopTime(createTime);
				message.setState(0);
				message.setReadTime(0L);
				// SubType records whether a sender is present: an empty sender with org id "org7"
				// gives "1,org7", a non-empty one gives "0,org7".
				if (TextUtils.isEmpty(sender))
					message.setSubType("1" + "," + senderOrgaId);
				else
					message.setSubType("0" + "," + senderOrgaId);

				message.setSubTypeName(senderorganame);
				message.setSubTypeImage(senderorgalogourl);

				new ProcessTask().execute(message);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * The last pull time is kept per user under personid + "pull_time"; a pull starts only when
	 * more than 20000 ms have passed. Both OnError and OnEnd write the time, so a failed pull also
	 * waits 20 seconds, and calls made before either callback runs can start further pulls.
	 */
	public void pullMessage() {
		final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		final long preTime = EyuPreference.I().getLong(user.getPersonid() + "pull_time", 0L);
		// Pull at most once every 20 seconds
		if (System.currentTimeMillis() - preTime > 20000) {
			MessageBoxManager boxManager = new MessageBoxManager();
			boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String resultMessage) {
					android.util.Log.d("T9", " pull error = " + resultMessage);

					EyuPreference.I()
							.putLong(user.getPersonid() + "pull_time", System.currentTimeMillis());
				}

				@Override
				public void OnEnd(String result) {
					android.util.Log.d("T9", " pull success = " + result);

					EyuPreference.I()
							.putLong(user.getPersonid() + "pull_time", System.currentTimeMillis());
				}
			});

			boxManager.pullNotifyMessageList();
		}
	}

	/**
	 * Returns the int under key, or 0 when the string is empty or not JSON, or the key is missing
	 * or not an int, since getInt then throws JSONException.
	 */
	private int getKeyValue(String jsonstr, String key) {
		int s = 0;
		if (!TextUtils.isEmpty(jsonstr)) {
			try {
				JSONObject noticejsonObject = new JSONObject(jsonstr);
				if (noticejsonObject != null) {
					s = noticejsonObject.getInt(key);
				}
			} catch (JSONException e) {
				Log.d("消息json异常");
			}
		}
		return s;
	}

	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			boolean success = false;

			// A null or empty argument list leaves success false, so onPostExecute posts nothing.
			if (null != params && params.length != 0) {
				success = true;
				message = params[0];

				DaoSession daoSession = EyuApplication.I.getDaoSession();
				MessageDao message_dao = daoSession.getMessageDao();
				QueryBuilder<Message> message_qb = message_dao.queryBuilder();
				message_qb.where(MessageDao.Properties.Type.eq(message.getType()),
						MessageDao.Properties.MsgId.eq(message.getMsgId()));
				long message_size = message_qb.buildCount().count();
				// The check is repeated here by type and id, so a message already stored is not
				// inserted again; the history step below still runs for it.
				if (0 == message_size) {
					// 保存消息
					message_dao.insertOrReplaceInTx(message);
				}

				synchronized (lock1) {

					Message history = message.clone();
					HistoryDao history_dao = daoSession.getHistoryDao();
					QueryBuilder<Message> history_qb = history_dao.queryBuilder();

					// Type 84 is stored in history as type 16 with subtype "84", so it shares the
					// type-16 history row; every other type, 80 and 86 included, is looked up by
					// its own type.
					int search_type = history.getType();
					history.getSubType();

					if (search_type == 80) {
						history_qb.where(HistoryDao.Properties.Type.eq(search_type));
					} else if (search_type == 84) {
						history.setSubType(String.valueOf(search_type));
						search_type = 16;
						history.setType(search_type);
						history_qb.where(HistoryDao.Properties.Type.eq(search_type));
					} else if (search_type == 86) {
						history_qb.where(HistoryDao.Properties.Type.eq(search_type));
					} else {
						history_qb.where(HistoryDao.Properties.Type.eq(search_type));
					}

					try {
						// unique() throws when more than one history row has this type; the catch
						// then logs and skips the update, but success stays true and events are
						// still posted.
						Message exist_message = history_qb.unique();
						if (null == exist_message) {
							// 历史消息中不存在
							history_dao.insertOrReplaceInTx(history);
						} else {
							// 历史消息中存在
							if ("default_msgid".equals(exist_message.getMsgId())
									|| exist_message.getCreateTime() < history.getCreateTime()) {
								// 保存最新消息
								history.setId(exist_message.getId());
								history_dao.updateInTx(history);
							}
						}
					} catch (Exception e) {
						android.util.Log.d("T9", "  e  = " + e.getMessage());
					}

				}

			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A null result is treated as failure.
			if (null != result && result) {
				Bundle bundle = new Bundle();
				bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
				EventBus.getDefault().post("zhxy_msg_end");
			}
		}

	}

}
