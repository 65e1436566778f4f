/*
 * Turns a pushed application record into a received Message carrying the sender, the organisation
 * logo and a state. It stores the message, makes it the single history row for its category,
 * notifies listeners and plays a notification tone. parseMsg maps the JSON fields with opt
 * getters, so missing keys give 0 or "". It then raises the preference flag and starts
 * ProcessTask. The background step writes the message, then inserts or overwrites the history row
 * while holding a lock on the class object. Back on the main thread, onPostExecute posts two
 * EventBus Bundles and hands the stored message to ToneManager.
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
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.common.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiAuditMsgTask implements GeTuiTask{

	private Context context;
	public GeTuiAuditMsgTask(Context context){
		this.context = context;
	}
	@Override
	public void postMsg() {

	}

	@Override
	public void parseMsg(String msgStr) {
		try {
			JSONObject obj = new JSONObject(msgStr);
			int type = obj.optInt("category");
            String msgId = obj.optString("msgid");
            String sender = obj.optString("sender");
            String sendername = obj.optString("sendername");
            long createtime = obj.optLong("createtime");
            String senderorgaid = obj.optString("senderorgaid");
            String senderorganame = obj.optString("senderorganame");
            String senderorgalogourl = obj.optString("senderorgalogourl");
            String msgtype = obj.optString("msgtype");
            String content = obj.optString("apply");
            // A missing "state" gives 0; the value is stored on the Message unchanged.
            int state = obj.optInt("state");
            EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
            Message wMsg = new Message();
            wMsg.setMsgId(msgId);
            wMsg.setFromId(sender);
            wMsg.setFromName(sendername);
            wMsg.setType(type);
            wMsg.setFromOrTo(Constant.MsgWay.RECEIVE);
            wMsg.setContent(content);
            wMsg.setCreateTime(createtime);
            wMsg.setTopTime(createtime);
            wMsg.setState(state);
            wMsg.setReadTime(0l);
            wMsg.setSubTypeName(senderorganame);
            // The organisation logo URL is kept as the subtype image alongside the organisation
            // name.
            wMsg.setSubTypeImage(senderorgalogourl);
            new ProcessTask().execute(wMsg);
		   
		} catch(Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Returns the string at key in str parsed as JSON, or "" when the key is missing or empty;
	 * empty or malformed input comes back unchanged.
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
                mDao.insertOrReplaceInTx(message);
                Message historyMessage = message.clone();
                HistoryDao hDao = session.getHistoryDao();
                QueryBuilder<Message> hQb = hDao.queryBuilder();
                int type = historyMessage.getType();
                hQb.where(HistoryDao.Properties.Type.eq(type));
                // The lock on the class object serialises find-then-write across all ProcessTasks
                // of this class. Without it, two pushes of the same type could both find no row
                // and insert twice, and every later unique() for that type would then throw. Other
                // task classes that write the same table do not take this lock.
                synchronized (GeTuiAuditMsgTask.class) {
                try {
                    Message hisMsg = hQb.unique();
                    if (null == hisMsg) {

                        hDao.insertOrReplaceInTx(historyMessage);
                    } else {
                        // No creation-time comparison is made here: the latest push to arrive
                        // always overwrites the row, even if its createtime is older.
                        historyMessage.setId(hisMsg.getId());
                        hDao.updateInTx(historyMessage);
                    }
                } catch (Exception e) {
                    android.util.Log.d("T9", "  e  = " + e.getMessage());
                }
                }
               // True even if the history step threw and was only logged.
               result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
                Bundle bundle = new Bundle();
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
                // The same Bundle is posted a second time with homeMsg=true added, so subscribers
                // that check that key can react; the first post does not carry it.
                bundle.putBoolean("homeMsg", true);
                EventBus.getDefault().post(bundle);
                //播放声音
                ToneManager tm = ToneManager.getInstance(context);
                tm.playNotification(message, true);
            }
        }
    }
}
