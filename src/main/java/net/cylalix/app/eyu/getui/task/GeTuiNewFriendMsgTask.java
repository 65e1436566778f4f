/*
 * Handles pushed friend-related messages whose "pal" JSON carries a request type and a person id.
 * The type is stored as the Message state and decides what the background task does. For state 2
 * the message itself is never stored; instead the first unread type-101 message is marked read.
 * Any other state is stored, and every state except 1 also updates the single history row for its
 * category under a shared lock. sendChatTextMessage builds a fixed-text type-254 message addressed
 * to the person named in another message's content. It writes that message to the message table
 * and to the history row for that recipient.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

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
import net.cylalix.app.eyu.tim.common.MessageIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiNewFriendMsgTask implements GeTuiTask{

	private Context context;

	public GeTuiNewFriendMsgTask(Context context){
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
			long createtime = obj.optLong("createtime");
			String senderorganame = obj.optString("senderorganame");
			String msgtype = obj.optString("msgtype");
			String content = obj.optString("pal");
			// The request "type" inside pal becomes the state; it is 0 when absent or when pal is
			// not JSON. For example, pal {"type":2,"personid":"p"} gives state 2 and toId "p".
			int request_type = getKeyValue(content, "type");
            // A missing personid gives "". If pal is empty or malformed, pal itself is returned,
            // so the whole raw string becomes toId.
            String persionId = getStringKeyValue(content, "personid");
			EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
			Message wMsg = new Message();
			wMsg.setMsgId(msgId);
			wMsg.setToId(persionId);
			wMsg.setType(type);
			wMsg.setFromOrTo(Constant.MsgWay.RECEIVE);
			wMsg.setContent(content);
			wMsg.setCreateTime(createtime);
			wMsg.setTopTime(createtime);
			wMsg.setState(request_type);
			wMsg.setReadTime(0l);
			wMsg.setSubTypeName(senderorganame);
			new ProcessTask().execute(wMsg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the int at key in str parsed as JSON. It returns 0 when str is empty, when the JSON
	 * is malformed, or when the key is missing or not numeric.
	 */
	private int getKeyValue(String str, String key){
		int value = 0;
		if(!TextUtils.isEmpty(str)){
			try {
				JSONObject data = new JSONObject(str);
				if (data!=null){
					value= data.optInt(key);
				}
			} catch (JSONException e) {
				Log.d("消息json异常");
			}
		}
		return value;
	}

    /**
     * Returns optString(key), which is "" for a missing key. Empty input or malformed JSON returns
     * str unchanged.
     */
    private String getStringKeyValue(String str, String key){
        if(!TextUtils.isEmpty(str)){
            try {
                JSONObject data = new JSONObject(str);
                if (data!=null){
                    return  data.optString(key);
                }
            } catch (JSONException e) {
                Log.d("消息json异常");
            }
        }
        return str;
    }

    /**
     * A static lock shared by all instances, so history find-then-write is serialised even across
     * separate task objects handling two identical pushes.
     */
    public static final Object lock1 = new Object();

    private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

        Message message = null;

        @Override
        protected Boolean doInBackground(Message... params) {
            boolean result = false;
            if (null != params && params.length != 0) {
                message = params[0];
                DaoSession session = EyuApplication.I.getDaoSession();
                MessageDao mDao = session.getMessageDao();
                // State 2 messages are not stored; they only mark an earlier one read below.
                if(message.getState()!=2){
                    mDao.insertOrReplaceInTx(message);
                }
                if(message.getState()!=1){
                    if(message.getState()==2){
						QueryBuilder<Message> actQb = mDao
								.queryBuilder();
						// greenDAO ANDs successive where calls, so this matches type 101 with a
						// read time of 0 or null. No ordering is set, so which unread row is first
						// depends on the database.
						actQb.where(MessageDao.Properties.Type.eq(101));
						actQb.where(actQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						List<Message> temp = actQb.list();
                        if(temp!=null&&temp.size()>0){
                            Message msg = temp.get(0);
                            // Marking as read means writing the current time into ReadTime.
                            msg.setReadTime(System.currentTimeMillis());
                            mDao.insertOrReplace(msg);
                        }
					}else{
                        synchronized (lock1) {//同步一下 2条相同的消息 并发问题
                            Message historyMessage = message.clone();
                            HistoryDao hDao = session.getHistoryDao();
                            QueryBuilder<Message> hQb = hDao.queryBuilder();
                            String content=historyMessage.getContent();
                            String persionId = getStringKeyValue(content, "personid");
                            int type = historyMessage.getType();
                            hQb.where(HistoryDao.Properties.Type.eq(type));
                            try {
                                // unique() returns null when no row exists. If several rows match
                                // it throws, and the exception is only logged.
                                Message hisMsg = hQb.unique();
                                if (null == hisMsg) {
                                    hDao.insertOrReplaceInTx(historyMessage);
                                } else {
                                    historyMessage.setId(hisMsg.getId());
                                    // Unlike the sibling tasks, an existing row gets its times
                                    // reset to now instead of keeping the pushed createtime.
                                    historyMessage.setCreateTime(System.currentTimeMillis());
                                    historyMessage.setTopTime(System.currentTimeMillis());
                                    hDao.updateInTx(historyMessage);
                                }
                            } catch (Exception e) {
                                android.util.Log.d("T9", "  e  = " + e.getMessage());
                            }
                        }
					}
                }

                // True for every path once a message was passed, including state 2 when no unread
                // row was found.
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
            }
        }
    }

    /**
     * Builds a fixed-text message of type 254. The personid and name from item's content become
     * the recipient, and the current user becomes the sender. Its times are now minus the stored
     * "Relative_time" offset (default 0): with now at 1,000,000 and an offset of 2,000 they are
     * 998,000. It returns at once, before the background writes finish.
     */
    private Message sendChatTextMessage(Message item){
        // If nothing is stored under this key, user is null and the next line throws.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        EyuPreference.I().putBoolean(user.getPersonid() + "get_friends_time", true);
		Message message = new Message();
		long cmsgId = MessageIdHelper.getMe().getLongId();
		message.setMsgId(String.valueOf(cmsgId));
		message.setType(254);//欢迎
		message.setToId(getStringKeyValue(item.getContent(), "personid"));
		message.setToName(getStringKeyValue(item.getContent(), "name"));
		message.setFromId(EyuPreference.I().getPersonId());
		message.setFromName(EyuPreference.I().getRealName());
		message.setUserType(EyuPreference.I().getUserType());
		message.setIsGroup(0);
		message.setIsOpen(false);
		message.setContent("我同意了你的好友请求，现在我们可以开始聊天了");
		message.setFromOrTo(Constant.MsgWay.RECEIVE);
		long relative_time = EyuPreference.I().getLong(
				"Relative_time", 0l);
		message.setCreateTime(System.currentTimeMillis() - relative_time);
		message.setTopTime(System.currentTimeMillis() - relative_time);
		// State 1 with a read time set, so the message is stored already read.
		message.setState(1);
		message.setReadTime(System.currentTimeMillis() - relative_time);
        message.setLatitude(0.0);
        message.setLongitude(0.0);
        message.setMetaData(0l);
		new AsyncTask<Message, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Message... params) {
				boolean result = false;
				if (null != params && params.length != 0) {
					Message msg = params[0].clone();
					DaoSession session = EyuApplication.I.getDaoSession();
					MessageDao mDao = session.getMessageDao();
					// A plain insert, unlike the insert-or-replace used elsewhere in this file.
					mDao.insertInTx(msg);

					HistoryDao hDao = session.getHistoryDao();
					QueryBuilder<Message> hQb = hDao.queryBuilder();
					Message history = params[0].clone();
					// Here history is matched by recipient id rather than by type.
					hQb.where(HistoryDao.Properties.ToId.eq(history.getToId()));
					List<Message> hList = hQb.list();
					if (hList == null || hList.size() == 0) {
						hDao.insertInTx(history);
					} else {
						if (hList != null && hList.size() > 0) {
							Message m = hList.get(0);
							history.setId(m.getId());
							// Takes the first matching row's id so that row is overwritten; any
							// other matches are left as they are.
							hDao.insertOrReplaceInTx(history);
						}
					}
					Bundle hisBundle = new Bundle();
					hisBundle.putString("operate",
							"update");
					hisBundle.putString("table",
							"history");
					// Posted from the background thread and without a "broadcast" key, unlike the
					// Bundle ProcessTask posts.
					EventBus.getDefault().post(hisBundle);
					result = true;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}

		}.execute(message);
		return message;
	}

}
