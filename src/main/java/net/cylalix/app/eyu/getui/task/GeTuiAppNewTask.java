/*
 * Stores pushed notices as received Messages in the message table only, skipping any whose content
 * is already present. parseMsg logs the raw payload, maps the JSON fields onto a Message and
 * starts ProcessTask. The background step checks for a duplicate and inserts only if none is
 * found. onPostExecute then posts an "updateApp" Bundle on the default EventBus. Unlike the
 * sibling tasks, this one writes no history row and sets no preference flag.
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
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.tim.common.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiAppNewTask implements GeTuiTask{

	private Context context;
	public GeTuiAppNewTask(Context context){
		this.context = context;
	}

	@Override
	public void postMsg() {

	}

	@Override
	public void parseMsg(String msgStr) {
		// Logs the raw payload at debug level under a fixed tag.
		Log.d("lucifer", "newApp======>"+msgStr);
		try {
			JSONObject obj = new JSONObject(msgStr);
			int type = obj.optInt("category");
            String msgId = obj.optString("msgid");
            long createtime = obj.optLong("createtime");
            String senderorgaid = obj.optString("senderorgaid");
            String senderorganame = obj.optString("senderorganame");
            String msgtype = obj.optString("msgtype");
            // The "microapp" value, kept as a raw string, is both the stored content and the value
            // compared in the duplicate check.
            String content = obj.optString("microapp");
            Message wMsg = new Message();
            wMsg.setMsgId(msgId);
            wMsg.setType(type);
            wMsg.setFromOrTo(Constant.MsgWay.RECEIVE);
            wMsg.setContent(content);
            wMsg.setCreateTime(createtime);
            wMsg.setTopTime(createtime);
            wMsg.setReadTime(0l);
            wMsg.setSubTypeName(senderorganame);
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
				net.cylalix.app.eyu.log.Log.d("消息json异常");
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
                QueryBuilder<Message> qb=mDao.queryBuilder();
                // Duplicates are looked up among type-110 rows with identical content, whatever
                // category the push itself carried.
                qb.where(MessageDao.Properties.Type.eq(110),MessageDao.Properties.Content.eq(message.getContent()));
                long count=qb.count();
                // Both branches return true, so the EventBus notice is posted even when nothing
                // new was stored.
                if(count>0){
                	//数据库中有这个通知，不要再加了
                	result = true;
                }else{
                	mDao.insertOrReplaceInTx(message);
                	result = true;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
                Bundle bundle = new Bundle();
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "updateApp");
                // The operation "updateApp" lets subscribers tell this event apart from the plain
                // "update" that history changes post.
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
            }
        }
    }
}
