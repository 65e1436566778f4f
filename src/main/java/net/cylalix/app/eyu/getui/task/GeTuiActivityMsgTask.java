/*
 * Turns a pushed JSON string into a received Message. A background task stores it in the message
 * table and keeps one history row per category, replacing that row only with a newer one. parseMsg
 * reads every field with opt getters, so missing keys become 0 or empty strings; only text that is
 * not valid JSON is caught and printed. Once the database work is done, onPostExecute posts a
 * Bundle on the default EventBus so listeners can refresh the history table.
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
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.tim.common.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiActivityMsgTask implements GeTuiTask{

	private Context context;
	public GeTuiActivityMsgTask(Context context){
		this.context = context;
	}
	@Override
	public void postMsg() {

	}

	@Override
	public void parseMsg(String msgStr) {
		try{
			JSONObject obj = new JSONObject(msgStr);
			// "category" becomes the Message type, which later selects the single history row; an
			// absent key gives 0.
			int type = obj.optInt("category");
            String msgId = obj.optString("msgid");
            long createtime = obj.optLong("createtime");
            String senderorgaid = obj.optString("senderorgaid");
            String senderorganame = obj.optString("senderorganame");
            String msgtype = obj.optString("msgtype");
            String content = obj.optString("ams");
            // The flag is raised as soon as the JSON parses, before any database work has run.
            EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
            Message wMsg = new Message();
            wMsg.setMsgId(msgId);
            wMsg.setType(type);
            wMsg.setFromOrTo(Constant.MsgWay.RECEIVE);
            wMsg.setContent(content);
            wMsg.setCreateTime(createtime);
            wMsg.setTopTime(createtime);
            // A read time of 0 is what GeTuiNewFriendMsgTask matches when it looks for messages
            // not yet read.
            wMsg.setReadTime(0l);
            wMsg.setSubTypeName(senderorganame);
            new ProcessTask().execute(wMsg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the string at key in str parsed as JSON, or "" when the key is missing or empty.
	 * Empty or malformed input is returned unchanged. Example: ("{\"a\":\"x\"}", "a") gives "x",
	 * while ("abc", "a") gives "abc".
	 */
	private String getKeyValue(String str, String key){
		if(!TextUtils.isEmpty(str)){
			try {
				JSONObject data = new JSONObject(str);
				if (data!=null){
					str = data.optString(key);
					str = (TextUtils.isEmpty(str)) ? "" : str;
				}
			} catch (JSONException e) {
				Log.d("消息json异常");
			}
		}
		return str;
	}

    private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

        Message message = null;

        @Override
        protected Boolean doInBackground(Message... params) {
            boolean result = false;
            if (null != params && params.length != 0) {
                message = params[0];
                DaoSession session = EyuApplication.I.getDaoSession();
                MessageDao mDao = session.getMessageDao();
                // Every pushed message goes to the message table, replacing any row with the same
                // key.
                mDao.insertOrReplaceInTx(message);
                Message historyMessage = message.clone();
                HistoryDao hDao = session.getHistoryDao();
                QueryBuilder<Message> hQb = hDao.queryBuilder();
                int type = historyMessage.getType();
                // History is keyed by type alone, so at most one row per category is expected.
                hQb.where(HistoryDao.Properties.Type.eq(type));
                try {
                    // unique() returns null when no row exists for this type. If several rows
                    // match it throws, and the exception is only logged, which leaves history
                    // unchanged.
                    Message hisMsg = hQb.unique();
                    if (null == hisMsg) {

                        hDao.insertOrReplaceInTx(historyMessage);
                    } else {
                        long msgCreate = hisMsg.getCreateTime();
                        long create = historyMessage.getCreateTime();
                        // Only a strictly newer push replaces the row. With a stored time of 1000,
                        // a push at 1000 or 999 is ignored and one at 1001 overwrites it, reusing
                        // the stored id so that updateInTx hits the same row.
                        if (msgCreate < create) {
                            historyMessage.setId(hisMsg.getId());
                            hDao.updateInTx(historyMessage);
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.d("T9", "  e  = " + e.getMessage());
                }
               // True whenever a message was passed, even if the history step failed and was only
               // logged.
               result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
                Bundle bundle = new Bundle();
                // Subscribers read these string keys to decide what to refresh: here it is an
                // "update" of the "history" table.
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
            }
        }
    }
}
