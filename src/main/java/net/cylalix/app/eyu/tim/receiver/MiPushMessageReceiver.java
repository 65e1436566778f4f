/*
 * Xiaomi push receiver that registers the device token for Tencent IM offline push and turns
 * pass-through messages into app notifications. Unlike the Huawei path, the message body arrives
 * in the push itself, so it is parsed directly with no server lookup. Clicking a notification
 * clears all of the app's push notifications, and notification arrival is ignored.
 */
package net.cylalix.app.eyu.tim.receiver;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.getui.task.XgMessageTask;

import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "LSX-PUSH";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message){
        Log.d(TAG,"小米：" + message.toString());
        Map<String,String> map = message.getExtra();
        if(!EmptyUtils.isEmpty(map)){
            // The JSON message travels in the "message_body" extra; a message without extras or
            // without that key is ignored.
            String content = map.get("message_body");
            if(!EmptyUtils.isEmpty(content)){
                try{
                    JSONObject msgJS = new JSONObject(content);
                    // A missing category reads as 0, and only categories that XgMessageTask
                    // accepts are passed on; parse errors are swallowed.
                    int category = msgJS.optInt("category");
                    if(XgMessageTask.isXgMsg(category)){
                        XgMessageTask messageTask = new XgMessageTask(context,category);
                        messageTask.parseMsg(content);
                    }
                }catch (Exception e){

                }
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        MiPushClient.clearNotification(context);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The token is the first command argument and stays null when there are no arguments.
        String token = null;
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        if ("register".equals(command)) {

            // Only a successful "register" command with result code 0 records the token under "MI"
            // and sends it to the IM SDK. The SDK's success and error callbacks are both ignored.
            if (message.getResultCode() == 0L) {
                EyuApplication.REGIDMAP.put("MI",token);
                // The Huawei receiver passes HW_CERTIFICATE_ID in the same call.
                TIMOfflinePushToken param = new TIMOfflinePushToken(BuildConfig.MI_CERTIFICATE_ID, token);
                TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });

            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }




}
