package net.cylalix.app.eyu.ui.gateway;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.MobClass;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.smtt.sdk.DownloadListener;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.bluetoothpen.ui.MainPenActivity;

import de.greenrobot.event.EventBus;
import edu.cylalix.net.article.tools.DialogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.GCJ2WGS;
import net.cylalix.app.eyu.utils.MapLocationUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** X5内核浏览器
 */
public class X5BrowserActivity extends BaseActivity implements
		DownloadListener{

	int fileLoaction ;
	int isShowingTips ;
	int isToNetDisk;

    private JyUser mJyUser;

	private X5WebView mWebView;

    private int uploadFileType;

	RecordDialog recordDialog = null;

    private String mFlagId;  // 传给js的id

	DialogUtils.OnDialogClickListener listenerShowCustom;
	DialogUtils.OnDialogItemClick listenerItemClick;

	private class JInterface {

		public String recordCallback ="";
		public int recordMaxlength = 120;

		@JavascriptInterface
		public void startRecord() {
			Log.e("mmm", "startRecord() ");
			if(checkAudioPermissions()){
				IstartRecord();
			}else {
				checkPermissions(100, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
			}
		}

		@JavascriptInterface
		public void stopRecord() {
			IstopRecord();
		}

		@JavascriptInterface
		public void playAudio() {
			Log.e("mmm", "playAudio ");
			IplayAudio();
		}

		@JavascriptInterface
		public void stopAudio() {
			Log.e("mmm", "stopAudio ");
			IstopAudio();
		}

        public void setMicMetaData(final String path,final int duration){
            final String micdata = FileUtil.getMicBase64(path);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String jsaction = "javascript:"+recordCallback ;
                    jsaction += "(0,";
                    jsaction += duration;
                    jsaction += ",'";
                    jsaction += micdata;
                    jsaction += "')";
                    mWebView.loadUrl(jsaction);
                }
            });
        }

		@JavascriptInterface
		public void openRecordDialog(final String callback,final int maxlength){
			recordCallback = callback;
			recordMaxlength = maxlength;
			if(checkAudioPermissions()){
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						recordDialog.setMaxlength(recordMaxlength);
						recordDialog.show();
						recordDialog.initStatus();
					}
				});

			}else {
				checkPermissions(101, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
			}

		}

		@JavascriptInterface
		public String getAppHeadCode(){
			return "henan";
		}

		@JavascriptInterface
		public int getAppVerCode(){
			return  624;
		}

		@JavascriptInterface
		public void getLocalFileBase64(String filePath, String mFlagId, String fileType) {
			jsSetFiles(filePath,mFlagId,filePath);
		}

		@JavascriptInterface
		public void playAudio(String[] filePath, String[] fileName) {
			if(filePath == null || fileName == null || fileName.length != filePath.length){
				return;
			}
			ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
		    for(int i=0;i<filePath.length;i++){
                Mp3Bean mp3Bean = new Mp3Bean(fileName[i],filePath[i]);
                mp3Beans.add(mp3Bean);
            }
			AudioRecordActivityV6.enterIn(X5BrowserActivity.this,mp3Beans);
		}

		@JavascriptInterface
		public void showCustomDialog(final String  message, final String leftText, final String rightText) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showCustomDialog(getActivity(), message, leftText, rightText, listenerShowCustom,false);
				}
			});
		}
		@JavascriptInterface
		public void showListDialog(final String jsonArray){
			JSONArray mJSONObject;
			try {
				mJSONObject = new JSONArray(jsonArray);
				final List<String> mListString = new ArrayList<>();
				for (int i = 0; i < mJSONObject.length(); i++) {
					mListString.add(mJSONObject.getString(i));
				}
				if(mListString != null && mListString.size() > 0){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.showListDialog(getActivity(),listenerItemClick, mListString);
						}
					});
				}
			}catch (JSONException e){
				ThrowableExtension.printStackTrace(e);
			}

		}

		@JavascriptInterface
		public void openNewX5WebBroserActivity(String url) {
			Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("showTitle", true);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goToSpokenHomework(String hgid,int hasSubmit,String classId) {
			if (TextUtils.isEmpty(hgid)) {
				ToastUtil.showToast("找不到练习...");
			} else {
				if (mJyUser.getUsertype().equals("1")) {
					SpokenHWDetailActivity.launchWebView(X5BrowserActivity.this, hgid,classId);
				} else if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
					NewHomeWorkItem item = new NewHomeWorkItem();
					if (hasSubmit == 1) {
						SpokenHWDetailActivity.launchFromStudent((BaseActivity) getActivity(), mJyUser, hgid, item);
					} else {
						SpokenHWDetailActivity.launch(getActivity(), hgid, item);
					}
				}
			}
		}

		@JavascriptInterface
		public void noticeConfirmCallBack(String noticeId) {
			AnalyticsInfo info = new AnalyticsInfo();
			info.putObject("Notice",noticeId);
			AnalyticsManager.track("ReceiveNotice",info.bulid());
			EventBus.getDefault().post(new EventMsg(noticeId,"confirm_notice_callback"));
		}

		@JavascriptInterface
		public void noticeReadCallBack(String noticeId,String personId) {
			AnalyticsInfo info = new AnalyticsInfo();
			info.putObject("Notice",noticeId);
			AnalyticsManager.track("ReceiveNotice",info.bulid());
			if (personId.equals(getJyUser().getPersonid())) {
				EventBus.getDefault().post(new EventMsg(noticeId,"confirm_notice_callback"));
			}
		}

		@JavascriptInterface
		public void punchInCallBack(String taskId,int status) {
			Map<String ,Object> map = new HashMap<>();
			map.put("taskId",taskId);
			map.put("status",status);
			EventBus.getDefault().post(new EventMsg(map,"punch_finish_callback"));
		}

		@JavascriptInterface
		public void thirdLogin(int type) {
			if (type == 0) {
				clickLoginByThird("3");
			} else if (type == 1) {
				clickLoginByThird("4");
			}
		}

		@JavascriptInterface
		public void recommendApp(String title, String desc, String headUrl, String redirectUrl, String userId, String reason) {
			try {
				JyUser jyUser = EyuApplication.I.getJyUser();
				JSONObject object = new JSONObject();
				object.put("title", title);
				object.put("desc", desc);
				object.put("headUrl", headUrl);
				object.put("redirectUrl", redirectUrl);
				object.put("userId", userId);

				JSONObject param = new JSONObject();
				param.put("userAction", 888666899);
				param.put("actionParam", object.toString());

				//构造一条消息
				TIMMessage message = new TIMMessage();
				TIMCustomElem elem = new TIMCustomElem();    //该消息只包含一个自定义元素
				elem.setData(param.toString().getBytes());     //填充该自定义元素的实际内容数据
				message.addElement(elem);


				//创建会话
				String identifier = jyUser.getLoginPlatformCode() + userId;
				final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identifier);    //会话类型为单聊
				conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int i, String s) {
					}

					@Override
					public void onSuccess(TIMMessage timMessage) {
						MessageEvent.getInstance().onNewMessage(timMessage);
					}
				});
				if (reason != null && !"".equals(reason.trim())) {
					TIMMessage timMessage = new TIMMessage();
					TIMTextElem timTextElem = new TIMTextElem();
					//添加文字消息
					timTextElem.setText(reason);
					timMessage.addElement(timTextElem);
					//发送消息
					conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
						@Override
						public void onError(int i, String s) {
						}

						@Override
						public void onSuccess(TIMMessage msg) {
							MessageEvent.getInstance().onNewMessage(msg);
						}
					});
				}
				C2CChatActivity.navToChat(X5BrowserActivity.this, identifier, "");
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}

		@JavascriptInterface
		public void consultApp(String title, String desc, String headUrl, String redirectUrl, String appId, String appName) {
			try {
				JSONObject object = new JSONObject();
				object.put("title", title);
				object.put("desc", desc);
				object.put("headUrl", headUrl);
				object.put("redirectUrl", redirectUrl);
				object.put("appId", appId);
				object.put("appName", appName);
				final CustomServerBean message = new CustomServerBean();
				message.setFromId(mJyUser.getPersonid());
				message.setFromName(mJyUser.getName());
				message.setContent(object.toString());
				message.setType(22);
				message.setAppId(appId);
				message.setMsgType(888);
				message.setFromOrTo(net.cylalix.app.eyu.tim.common.Constant.MsgWay.SEND);
				CustomServerBean.sendMsg(message, msg -> EventBus.getDefault().post(new EventMsg(null, "custom_server_change")));
				ReplyNofityActivity.launchSelf(X5BrowserActivity.this, appId, appName);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}

		//推送到mobclass中
		@JavascriptInterface
		public void push2Mobclass(String resurl,String title,String type){
			MobClass.push(X5BrowserActivity.this, resurl, title, type, true);
		}

		@JavascriptInterface
		public void reqBlueToothPen(String flagid)
		{
			mFlagId = flagid;
			Intent intent = new Intent(X5BrowserActivity.this, MainPenActivity.class);
			startActivityForResult(intent, 19);
		}

		@JavascriptInterface
		public void eduyunAnalytics(String[] values){
			String action = values[0];
			AnalyticsInfo analyticsInfo = new AnalyticsInfo();
			if (TextUtils.equals(action, "CompleteDailyExcercise")) {// 已完成每日一练
				analyticsInfo.putObject("DailyExcersice",values[1]);
				AnalyticsManager.track("CompleteDailyExcercise",analyticsInfo);
			} else if (TextUtils.equals(action, "PublishWork")) { // 发布 作业/课堂活动
				analyticsInfo.putObject("activityWork",values[1]);
				analyticsInfo.put("context_parent",values[2]);
				AnalyticsManager.track("PublishWork",analyticsInfo);

			} else if (TextUtils.equals(action, "PublishFeed")) {
				analyticsInfo.putObject("Feed",values[1]);
				analyticsInfo.put("context_team",values[2]);
				analyticsInfo.put("msgType",values[3]);
				AnalyticsManager.track("PublishFeed",analyticsInfo);
			} else if (TextUtils.equals(action, "SendNotice")) { // 发送通知
				analyticsInfo.putObject("Notice",values[1]);
				analyticsInfo.put("noteType",values[2]);
				AnalyticsManager.track("SendMsg",analyticsInfo);
			} else if (TextUtils.equals(action, "NoticeRemind")) { // 通知提醒
				analyticsInfo.putObject("group",values[1]);
				analyticsInfo.put("context_parent",values[2]);
				AnalyticsManager.track("SendgroupMsg",analyticsInfo);
			} else if (TextUtils.equals(action, "ReceiveNotice")) { // 收到通知
				analyticsInfo.putObject("Notice",values[1]);
				AnalyticsManager.track("ReceiveNotice",analyticsInfo);
			}else if(TextUtils.equals(action, "CreateCheckIn")){ // 创建签到
				analyticsInfo.putObject("checkins",values[1]);
				analyticsInfo.put("CheckInType",values[2]);
				AnalyticsManager.track("CreateCheckIn",analyticsInfo);
			}else if(TextUtils.equals(action, "CheckIn")){ // 签到
				analyticsInfo.putObject("checkins",values[1]);
				AnalyticsManager.track("CheckIn",analyticsInfo);
			}
		}


		@JavascriptInterface
		public void scanQRCode(int isIdentity){
			if (isIdentity == 0) {
				CaptureZbarActivity.show(X5BrowserActivity.this);
			} else {
				CaptureZbarActivity.showForResult(X5BrowserActivity.this, 1004);
			}
		}

		@JavascriptInterface
		public void getGeolocation() {
			MapLocationUtils.location(X5BrowserActivity.this, aMapLocation -> {
				final String js;
				if (aMapLocation != null) {
					HashMap<String, Double> result = GCJ2WGS.delta(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					js = "javascript:mothed.setGeolocation('" + String.valueOf(result.get("lat")) + "," + String.valueOf(result.get("lon")) + "')";

				} else {
					js = "javascript:mothed.showToast('获取位置失败')";
				}
				runOnUiThread(() -> {
					mWebView.evaluateJavascript(js, value -> {
						//返回值
						Log.e("", value);
					});
				});
			});
		}

		@JavascriptInterface
		public void clearCache() {
			mWebView.clearHistory();//(会话记录)历史记录
			mWebView.clearCache(true);
			mWebView.clearFormData();//自动填充表单
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtil.deleteFile(mWebView.getContext().getCacheDir().getAbsolutePath());
					mWebView.getContext().deleteDatabase("webview.db");
					mWebView.getContext().deleteDatabase("webviewCache.db");
				}
			}).start();
		}
		
		@JavascriptInterface
		public void openUrl(String url){
			if(!TextUtils.isEmpty(url)){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				getActivity().startActivity(intent);
			}
		}
		/**
		 * url: "com.example.sync://launch_app",
		 * params: {
		 *             "packageName": "com.example.sync",
		 *             "actionName": "com.example.sync.launch",
		 *             "data":"{data:111; token:2222}"
		 *         }
		 * 暂不考虑结果返回的情况
		 * **/
		@JavascriptInterface
		public void launchApp(JSONObject params){
			String packageName = params.optString("packageName");
			String className = params.optString("className");
			String actionName = params.optString("actionName");
			String schemeName = params.optString("scheme");
			String data = params.optString("data");

			try {
				Intent intent = null;
				if (!TextUtils.isEmpty(packageName)) {// by package name
					if (!TextUtils.isEmpty(className)) {// by class name
						intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						ComponentName componentName = new ComponentName(packageName, className);
						intent.setComponent(componentName);
					} else {
						intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else if (!TextUtils.isEmpty(actionName)) {// by action name
					intent = new Intent(actionName);
				} else if (!TextUtils.isEmpty(schemeName)) {// by scheme
					intent = new Intent("android.intent.action.VIEW", Uri.parse(schemeName+"://"));
				}

				if (intent != null) {
					if (!TextUtils.isEmpty(data)) {
						intent.putExtra("data", data);
					}
					getActivity().startActivity(intent);
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}

		// 按文件类型打开对应的选择页面: 0 图片, 1 视频, 2 音频, 3 文件
		@JavascriptInterface
		public void chooseFileUpload(int fileType, int is2NetDisk, int fileLocation, long fileSize, int isMuti,
				int isShowProgtessTips, long maxDurationTime) {
			fileLoaction = fileLocation;
			isShowingTips = isShowProgtessTips;
			uploadFileType = fileType;
			isToNetDisk = is2NetDisk;
			switch (fileType) {
				case 0: {
					Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
					intent.putExtra("max_count", isMuti <= 0 ? 9 : isMuti);
					intent.putExtra("come_from", "from_webview");
					intent.putExtra("maxFileLength", fileSize);
					startActivityForResult(intent, 1005);
					break;
				}
				case 1: {
					Intent intent = new Intent(getActivity(), VideoChooseActivity.class);
					intent.putExtra("mLimit", isMuti <= 0 ? 9 : isMuti);
					intent.putExtra("come_from", "from_webview");
					intent.putExtra("maxLength", maxDurationTime);
					intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");
					startActivityForResult(intent, 1006);
					break;
				}
				case 2: {
					Intent intent = new Intent(getActivity(), AudioRecordActivityV6.class);
					intent.putExtra("mLimit", 1);
					intent.putExtra("come_from", "from_webview");
					intent.putExtra("maxRecordTime", maxDurationTime);
					intent.putExtra("isCanSelectAudio", true);
					startActivityForResult(intent, 1007);
					break;
				}
				case 3: {
					Intent intent = new Intent(getActivity(), FileManageActivity.class);
					intent.putExtra("limit", isMuti <= 0 ? 9 : isMuti);
					intent.putExtra("come_from", "from_webview");
					intent.putExtra("maxLength", fileSize);
					startActivityForResult(intent, 1008);
					break;
				}
				default:
					break;
			}
		}

	}

}
