/*
 * Turns incoming IM messages into system notifications while the app is in the background. The
 * single instance registers as an observer of MessageEvent when the class loads. Each TIMMessage
 * it receives goes through update into PushNotify, which drops it unless notifications are allowed
 * and the conversation, sender and message kind pass a chain of do-not-disturb and type checks. A
 * passing message yields a title, body, numeric type, target id and extra param, which are packed
 * into a JSON payload inside the notification's data URI, and a throttled sound and vibration go
 * with the post. The DAO fields are shared by every notification and refreshed by reset.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassItem;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.PerformanceNoticeItem;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.model.WorkMsgItem;
import net.cylalix.app.eyu.tim.timApp.ui.PushRedirectActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.utils.TipHelper;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil implements Observer {
	private static final String TAG = PushUtil.class.getSimpleName();

	/**
	 * Created eagerly, and the constructor reads the DAO session through EyuApplication.I, so it
	 * relies on that being set before the class loads.
	 */
	private static PushUtil instance = new PushUtil();

	private int pushNum = 0;
	/**
	 * Notification ids start here and are incremented before each post, so the first notification
	 * gets 10001 and each later one gets its own id instead of replacing the previous one.
	 */
	private int pushId = 10000;
	
	MessageDisturbDao disturbDao;
	ClassMessageBeanDao messageBeanDao;

	private PushUtil() {
		MessageEvent.getInstance().addObserver(this);
		
		disturbDao =  DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
		messageBeanDao =  DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
	}

	public static PushUtil getInstance() {
		return instance;
	}

	/**
	 * 发送通知
	 */
	private void PushNotify(TIMMessage msg) {
		// Global gates come first: system notification permission for the app, and the PushSetUp
		// preference, which counts as on when never stored.
		if (!NotificationsUtils.isNotificationEnabled(EyuApplication.I)
				|| !(EyuPreference.I().getBoolean("PushSetUp", true))) {
			return;
		}

		JyUser jyUser = EyuApplication.I.getJyUser();

		if (msg == null) {
			return;
		}
		
		// Foreground apps and the user's own sent messages never produce a notification.
		if(AppUtils.isAppForeground()){//在前台
			return;
		}
		
		if(msg.isSelf()){//发送的消息
			return ;
		}

		// Only group and one-to-one conversations are handled; any other conversation type reaches
		// the final else and is dropped.
		if ((msg.getConversation().getType() == TIMConversationType.Group
				|| msg.getConversation().getType() == TIMConversationType.C2C)) {

			// 如果会话消息为null则默认打开通知
			if (msg.getOfflinePushSettings() != null
					&& !msg.getOfflinePushSettings().isEnabled()) {
				return;
			}

			// 如果接收消息的类型是不接收通知，则直接返回
			if (msg.getRecvFlag().getValue() != TIMGroupReceiveMessageOpt.ReceiveAndNotify.getValue()) {
				return;
			}

			if (MessageFactory.getMessage(msg) instanceof GroupTipMessage) {
				return;
			}
			
			String senderStr = "";
			String contentStr = "";
			String param = "";
			int type;
			String id;
			
			TIMConversationType chatType = msg.getConversation().getType();
			String peer = msg.getConversation().getPeer();
			
			// id defaults to the conversation peer and is the target the notification opens; only
			// the groupalt branch replaces it.
			id = peer;

			// Group messages get type 2. Discussion groups are silenced when the member is not
			// opened or the disturb field is the string "1", and ordinary groups when isDisturb is
			// set. Groups with no stored bean are not silenced here.
			if(chatType == TIMConversationType.Group){
				
				type = 2;
				
				if (GroupUtils.isDiscussion(peer)) {// 讨论组
					ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(
							peer,messageBeanDao);
					if (classMessageBean != null) {
						if(ClassMessageBean.isNotOpenDiscussMember(classMessageBean)){
							return;
						}
						if("1".equals(classMessageBean.disturb)){
							return ;
						}
					}
				} else if (GroupUtils.isOrdinaryGroup(peer)) {// 普通群

					CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(peer, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
					if(groupBean != null){
						if(groupBean.isDisturb){
							return;
						}							
					}
				}
				
				// Custom group messages pick their title by kind, and custom kinds not listed
				// below are dropped. Plain messages use the sender's name and the message summary.
				if (MessageFactory.getMessage(msg) instanceof CustomMessage) {
					CustomMessage customMessage = (CustomMessage) MessageFactory
							.getMessage(msg);
					
					// A missing class bean falls back to a fixed discussion label; any exception
					// while reading the summary drops the message.
					if(customMessage.getType() == CustomMessage.Type.CREATE){
						
						try {
							
							ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(peer);
							
							if(classMessageBean == null){
								senderStr = "班级讨论";
							}else{
								senderStr = classMessageBean.subject;
							}
							contentStr = MessageFactory.getMessage(msg).getSummary();
						} catch (Exception e) {
							return;
						}					
						
					}else if (customMessage.getType() == CustomMessage.Type.GROUP_NOTIFY) {// 通知消息
						
						// The data is JSON whose actionParam field is itself a JSON string. When
						// that inner object has notify set to true the message is dropped, and
						// malformed JSON drops it too.
						String data = customMessage.getData();
						
						try {
							JSONObject jsonObject = new JSONObject(data);
							
							String actionParam = jsonObject.optString("actionParam");
							
							JSONObject paramJs = new JSONObject(actionParam);
							
							if (paramJs.optBoolean("notify")) {
								return;
							}
							senderStr = ChatUtils.getUserName(msg);
							contentStr = MessageFactory.getMessage(msg).getSummary();
						} catch (Exception e) {
							return;
						}
					}else if(customMessage.getType() == CustomMessage.Type.ORDINARYGROUP){
						
						// The title comes from the message's own group name, then the stored
						// group's name, then a fixed group-chat label.
						senderStr = customMessage.getGroupName();
						if(EmptyUtils.isEmpty(senderStr)){
							
							CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(peer, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
							
							if(groupBean == null){
								senderStr = "群聊";
							}else{
								senderStr = groupBean.groupName;
							}
						}
						contentStr = customMessage.getSummary();
					} else if (customMessage.getType() == CustomMessage.Type.DISCUSS_MAIN || customMessage.getType() == CustomMessage.Type.RESOURCE) {

						// The subject comes from the stored class bean; when none exists the
						// resulting exception drops the message.
						try {
							senderStr = ClassMessageBean.getClassMessageBeanById(msg.getConversation().getPeer()).getSubject();
							contentStr = customMessage.getSummary();
						} catch (Exception e) {
							return;
						}
					} else {
						return;
					}
				} else {
					senderStr = ChatUtils.getUserName(msg);
					contentStr = MessageFactory.getMessage(msg).getSummary();
				}
			}else if(chatType == TIMConversationType.C2C){
				
				// Messages from a push channel peer get type 5. The text message's title is parsed
				// as JSON and wrapped into the shape MsgListUtils.parseBean expects, with isRead
				// 0. An empty parse result drops the message; otherwise the first bean supplies
				// the category, the title and the serialized param.
				if(Constant.Pusher.isChannel(peer)){
					
					type = 5;
					
					if(!(MessageFactory.getMessage(msg) instanceof TextMessage)){
						return ;
					}
					
					String content = ((TextMessage)MessageFactory.getMessage(msg)).getTitle(EyuApplication.I);
					
					try {
						JSONObject object = new JSONObject(content);
						
						JSONObject dataJs = new JSONObject();
						
						String msgId = object.optString("msgid");
						dataJs.put("businessid", msgId);
						dataJs.put("businessType", object.optString("msgtype"));
						dataJs.put("msgid", msgId);
						dataJs.put("content", object);
						dataJs.put("createtime", object.optLong("createtime"));
						dataJs.put("isRead", 0);
						dataJs.put("from", 1);
						
						List<NewMessageListBean> list = MsgListUtils.parseBean(dataJs, true);
						
						if(EmptyUtils.isEmpty(list)){
							return ;
						}
						
						NewMessageListBean bean = list.get(0);
						
						// GXZT beans never notify, and each category can be silenced on its own
						// through the MessageDisturb row keyed by that type's identifier.
						if(bean.getType() == MsgListUtils.GXZT){
							return ;
						}
						
						MessageDisturb disturbBean = MessageDisturb.getMessageDisturbBeanById(disturbDao,MessageDisturb.getIdentifierByType(bean.getType()));
						
						if(disturbBean != null && disturbBean.disturb){
							return ;					
						}
						
						// Teacher-side users see the category name as the title. Other users see
						// it too, except for SPDB beans, which get a fixed reminder label.
						if(PageShowUtils.shouldShowTeacherPage()){
							senderStr = bean.getTypeName();
						}else{
							if(bean.getType() == MsgListUtils.SPDB){
								senderStr = "应用提醒";
							}else{
								senderStr = bean.getTypeName();
							}
						}
						
						contentStr = MsgListUtils.convert2Map(bean).get("title").toString();
						
						param = MGson.newGson().toJson(bean);
					} catch (Exception e) {
						return ;
					}
					
				}else if(ChatUtils.isC2CIdentifierValidate(peer)){
					
					// Ordinary one-to-one chats get type 1. Among custom messages only RESOURCE
					// ones continue, while non-custom messages pass on with the sender's name and
					// summary.
					type = 1;
					
					if(MessageFactory.getMessage(msg) instanceof CustomMessage){
						if(((CustomMessage)MessageFactory
							.getMessage(msg)).getType() != CustomMessage.Type.RESOURCE){
							return ;
						}
					}
					senderStr = ChatUtils.getUserName(msg);
					contentStr = MessageFactory.getMessage(msg).getSummary();
				}else if("groupalt".equals(peer)){
					
					// Mentions arrive from the groupalt peer as JSON text. They get group type 2,
					// the group's name as title and the group id as target, so tapping opens that
					// group rather than the groupalt conversation.
					type = 2;
					
					try {
						TextMessage message = (TextMessage)MessageFactory.getMessage(msg);

						String content = message.getTitle(EyuApplication.I);
						GroupAltBean bean = MGson.newGson().fromJson(content, GroupAltBean.class);
						
						senderStr = bean.getGroupName();
						contentStr = "[有人@你]" + bean.fromName + ":"+ bean.messageContent;
						id = bean.getGroupId();
					} catch (Exception e) {
						return ;
					}
				}else if("customerservice".equals(peer)){
					
					// Customer service messages get type 4, and the summary is JSON. An empty
					// appId gives a generic label; otherwise the app name is looked up in
					// APPINFOMAP, and an appId missing from it throws and drops the message. The
					// appId becomes the param.
					type = 4;
					
					try {
						JSONObject object = new JSONObject(MessageFactory.getMessage(msg).getSummary());
						String appId = object.optString("appId");
						if(EmptyUtils.isEmpty(appId)){
							senderStr = "客服";
						}else{						
							senderStr = CustomServerBean.APPINFOMAP.get(appId).appName;
						}
						contentStr = object.optString("content");
						param = appId;
					} catch (Exception e) {
						return ;
					}
				}else if("studentwork".equals(peer) ||  "mobilecourse".equals(peer) ||  "notice".equals(peer)){
					
					CustomMessage customMessage = (CustomMessage) MessageFactory
							.getMessage(msg);
					
					// Type 3 covers these three peers. Title and body depend on the custom kind,
					// with a fixed fallback body when the item cannot be converted.
					type = 3;
					
					switch(customMessage.getType()){
					case CLASS:
						InteractiveClassItem classItem = InteractiveClassItem.convert(customMessage);
						senderStr = "课堂记录";
						if(classItem != null && classItem.msg != null && !classItem.msg.isEmpty()){
							contentStr = classItem.msg.get(0).getTitle();
							param = classItem.data;
						}else{
							contentStr = "点击查看互动课堂详情";
						}
						break;
					case WORK:
						senderStr = "导学检测";
						WorkMsgItem item = WorkMsgItem.convert(customMessage, jyUser);
						if(item != null){
							senderStr = item.title;
							contentStr = item.desc;
							param = MGson.newGson().toJson(item);
						}else{
							contentStr = "点击查看练习详情";
						}
						break;
					case NOTICE_1:
						senderStr = "成绩通知";
						PerformanceNoticeItem bean = PerformanceNoticeItem.convert(customMessage);
						if(bean != null){
							contentStr = bean.title;
							Map<String,String> map = new HashMap<String, String>();
							map.put("scoreid", bean.scoreid);
							map.put("title", bean.title);
							param = MGson.newGson().toJson(map);
						}else{
							contentStr = "点击查看成绩详情";
						}
						break;
					// Other custom kinds keep the empty title, body and param set above.
					default:
						break;
					}
				}else{
					// Any other one-to-one peer is dropped.
					return ;
				}
				
			}else{
				return ;
			}
			
			//判断本地是否有免打扰信息
			MessageDisturb bean = MessageDisturb.getMessageDisturbBeanById(disturbDao, msg.getConversation().getPeer());
			// A conversation-level do-not-disturb row, keyed by the original peer, is the last
			// filter. For groupalt mentions that key is the groupalt peer, not the group id.
			if(bean != null && bean.getDisturb()){
				return;
			}
			
			MessageFactory.getMessage(msg);

			// Sound and vibration need a logged-in user, but the notification itself is still
			// posted without one.
			if (jyUser != null) {
				boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", true);
				boolean isShakeAllow = EyuPreference.I().getBoolean("isNotifyShakeAllow", true);
				
				// The last alert time is stored per person id, so TipHelper alerts are spaced more
				// than 1500 ms apart. With the last alert at 10000 ms and now at 11000 ms, the gap
				// of 1000 skips sound and vibration, but the notification still posts. A stored 0
				// means no earlier alert.
				long lastTime = EyuPreference.I().getLong(jyUser.getPersonid() + "sound_interval", 0);
				if((System.currentTimeMillis() - lastTime) > 1500 || lastTime == 0){
					if (isSoundAllow) {
						TipHelper.play(EyuApplication.context);   // 声音
					}
					if (isShakeAllow) {
						TipHelper.vibrator(EyuApplication.context, false); // 震动
					}
					EyuPreference.I().putLong(jyUser.getPersonid() + "sound_interval", System.currentTimeMillis());   // 记录新消息到达时间
				}
			}

			NotificationManager mNotificationManager = (NotificationManager) EyuApplication.I
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			NotificationCompat.Builder mBuilder = new MiscUtils().getNotificationBuilder(EyuApplication.context);

			Intent notificationIntent = new Intent(EyuApplication.I,PushRedirectActivity.class);
			
			String data = "";
			
			// The payload is a one-element array whose ext field holds the TIM object as a string,
			// e.g.
			// [{"ext":"{\"TIM\":{\"type\":1,\"id\":\"u1\",\"title\":\"A\",\"param\":\"\"}}"}]. On
			// a JSON error data stays empty and the notification is still posted.
			try {
				JSONObject ext = new JSONObject();
				JSONObject payload = new JSONObject();
				JSONObject tim = new JSONObject();
				tim.put("type", type);
				tim.put("id", id);
				tim.put("title", senderStr);
				tim.put("param", param);
				
				payload.put("TIM", tim);
				ext.put("ext", payload.toString());
				
				JSONArray array = new JSONArray();
				array.put(0, ext);
				
				data = array.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The payload travels in the data URI, which PushRedirectActivity hands to
			// XgMessageTask.onSchemaIntent. Different data makes a PendingIntent of its own.
			notificationIntent.setData(Uri.parse("custompush://com.huawei.push/push_henan_detail?data=" + Uri.encode(data)));

			PendingIntent contentIntent = PendingIntent.getActivity(
					EyuApplication.I, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Emoji placeholders in the body become emoji characters before display; an empty body
			// becomes null.
			String content = replaceEmoji(contentStr);
			Log.e(TAG, "senderStr:"+senderStr+",content:"+content);
			mBuilder.setContentTitle(senderStr)
					.setContentText(content)
					.setContentIntent(contentIntent)
					.setTicker(senderStr + ":" + content)
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_ALL)
					.setSmallIcon(R.drawable.ic_launcher);
			Notification notify = mBuilder.build();
			// Auto cancel removes the notification once it is tapped.
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			pushId++;
			mNotificationManager.notify(pushId, notify);
		}
	}

	/**
	 * Restarts notification ids at 10000 and reloads both DAOs from whatever session DbManager
	 * returns now, so later lookups follow that session and ids start over.
	 */
	public void reset() {
		pushId = 10000;
		pushNum = 0;
		disturbDao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
		messageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Waits 200 ms on the notifying thread before handling each event; only TIMMessage data
		// from MessageEvent reaches PushNotify.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (observable instanceof MessageEvent) {
			if (data instanceof TIMMessage) {
				TIMMessage msg = (TIMMessage) data;
				if (msg != null) {
					PushNotify(msg);
				}
			}
		}
	}

	/**
	 * 判断app是否处于运行状态
	 * 
	 * @return true or false
	 */
	public boolean isRunningForeground() {
		String packageName = getPackageName(EyuApplication.context);
		String topActivityClassName = getTopActivityName(EyuApplication.context);
		boolean isRunningForeground = true;

		// Counts as foreground only when the top activity's class name contains the app's package
		// prefix and is neither the login nor the launch activity. An unknown top activity counts
		// as background.
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.contains("net.cylalix.app.eyu")) {
			if ("net.cylalix.app.eyu.ui.LoginNewActivity"
					.equals(topActivityClassName)
					|| "net.cylalix.app.eyu.ui.LaunchActivity"
							.equals(topActivityClassName)) {
				isRunningForeground = false;
			}
		} else {
			isRunningForeground = false;
		}

		if (isRunningForeground) {
			System.out.println("---> isRunningForeGround");
		} else {
			System.out.println("---> isRunningBackGround");
		}

		return isRunningForeground;
	}

	/**
	 * 获取栈顶的activity名称
	 */
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested, and its top activity's class name is returned; the
		// result is null when the list itself is null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * 获取包名
	 */
	public String getPackageName(Context context) {
		String packageName = context.getPackageName();
		return packageName;
	}

	/**
	 * 将文本中的 [emoji_001] 替换为对应的表情字符
	 */
	private String replaceEmoji(String str) {
		// Example: "hi[emoji_003]" yields index 2, so the placeholder becomes emoticonDataS[2].
		// "[emoji_000]" gives -1, and this index and any past the table's end are skipped, leaving
		// that text unchanged.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		Pattern pattern = Pattern.compile("\\[emoji_(\\d+)\\]");
		Matcher matcher = pattern.matcher(str);
		List<String> group = new ArrayList<>();
		List<Integer> index = new ArrayList<>();
		while (matcher.find()) {
			try {
				int k = matcher.start();
				int j = matcher.end();
				String gcc = str.substring(k, j);
				String[] ss = gcc.replace("[", "").replace("]", "").split("_");
				group.add(gcc);
				index.add(Integer.parseInt(ss[1]) - 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Replacement uses String.replace, so every copy of a placeholder is swapped in one pass.
		for (int i = 0; i < index.size(); i++) {
			Integer x = index.get(i);
			if (x < 0 || x >= EmoticonUtil.emoticonDataS.length) {
				continue;
			}
			str = str.replace(group.get(i), EmoticonUtil.emoticonDataS[x.intValue()]);
		}
		return str;
	}
	
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getChannelId(NotificationManager mNotificationManager) {
        // Builds a default-importance channel with a fixed id, red light, launcher badge and
        // private lock-screen visibility, then registers it and returns its id.
        String notificationChannelId = String.valueOf(624);
        CharSequence channelName = EyuApplication.I.getResources().getString(R.string.notification_channel_name);
        String description = EyuApplication.I.getResources().getString(R.string.notification_channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, importance);
        notificationChannel.setDescription(description);
        notificationChannel.enableLights(true);
        //指示灯颜色
        notificationChannel.setLightColor(Color.RED);
        //是否在桌面icon右上角展示小红点
        notificationChannel.setShowBadge(true);
        //锁屏时显示通知但隐藏内容
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(notificationChannel);
        return notificationChannel.getId();
    }

}
