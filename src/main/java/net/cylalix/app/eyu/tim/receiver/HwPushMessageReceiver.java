/*
 * Huawei push receiver that registers the device token for Tencent IM offline push and turns
 * incoming pass-through messages into app notifications. An incoming payload yields only a message
 * id. That id is queued in a map of pending ids, and a poller running every three seconds fetches
 * one pending id's details from the server per tick. A successful response hands the message to
 * XgMessageTask and removes the id. When no ids remain, the poller stops, and the next new id
 * starts it again. The map and the poller handle are guarded by this receiver's monitor.
 */
package net.cylalix.app.eyu.tim.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.EmptyUtils;
import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.getui.task.XgMessageTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HwPushMessageReceiver extends PushReceiver {


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token is kept in the application-wide map under "HW" before it is registered with
        // the IM SDK.
        EyuApplication.REGIDMAP.put("HW",token);
        // The Mi receiver passes MI_CERTIFICATE_ID in the same call. Each receiver keeps its own value.
        TIMOfflinePushToken param = new TIMOfflinePushToken(BuildConfig.HW_CERTIFICATE_ID, token);
        // The outcome is only logged; a failed registration is not retried here.
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d("设置华为离线推送失败 ： " + desc);
            }
            @Override
            public void onSuccess() {
                Log.d("设置华为离线推送成功");
            }
        });
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg , Bundle bundle) {
        try {
            // The payload is UTF-8 JSON whose "content" field holds a second JSON document as a
            // string, and only its "msgid" is used. Any decoding or parsing error is swallowed, so
            // a malformed push is silently dropped.
            String content = new String(msg,"UTF-8");
            JSONObject contentJS = new JSONObject(content);
            JSONObject msgJS  = new JSONObject(contentJS.optString("content"));
            String msgId = msgJS.optString("msgid");
            dealMsg(msgId);
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if(Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)){
            // An extras bundle without "pushNotifyId" yields 0, and then no notification is
            // cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            super.onEvent(context, event, extras);
        }

    }

    /**
     * Handle of the running poller; null means no poller is active. It is read and cleared only
     * while holding this receiver's lock.
     */
    Disposable disposable;

    private void dealMsg(String msgId) {
        // Empty ids and ids that NewMessageListBean already reports as stored are ignored, so
        // repeated pushes for one message do not queue it twice.
        if(EmptyUtils.isEmpty(msgId) || NewMessageListBean.isMsgExist(msgId)) return;
        initMsgId(msgId,false);
        loadMessageTask();
    }

    /**
     * Pending message ids mapped to a finished flag. Entries are only ever stored as false,
     * because finishing an id removes it instead of storing true.
     */
    private Map<String,Boolean> map = new HashMap<>();

    private synchronized void loadMessageTask() {
        if(disposable == null){
            // The first tick fires three seconds after subscription and runs on the computation
            // scheduler. Checking for pending work and clearing the handle both happen under the
            // same lock as loadMessageTask, so an id queued at that moment either is seen by this
            // poller or starts a new one.
            disposable = Flowable.interval(3, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    String msgId;
                    synchronized (HwPushMessageReceiver.this) {
                        msgId = getUnFinishMsg();
                        if (EmptyUtils.isEmpty(msgId)) {
                            disposable.dispose();
                            disposable = null;
                            return;
                        }
                    }
                    // The request runs outside the lock and completes asynchronously. An id whose
                    // response has not yet arrived is still pending and can be requested again on
                    // a later tick.
                    queryMsgDetail(msgId);
                }
            });
        }
    }


    /**
     * true removes a finished id. false stores the id as pending, and storing an existing id again
     * simply keeps it pending.
     */
    private synchronized void initMsgId(String msgId,boolean flag){
            if(flag){
                map.remove(msgId);
            }else {
                map.put(msgId,flag);
            }
    }


    /**
     * Returns any unfinished id, in HashMap iteration order rather than arrival order. The empty
     * string means nothing is pending, and the poller treats that as its signal to stop.
     */
    private synchronized String getUnFinishMsg(){
        for(Map.Entry<String,Boolean> entry : map.entrySet()){
            if(!entry.getValue()){
                return entry.getKey();
            }
        }
       return "";
    }

    private void queryMsgDetail(String msgId) {
        // This local map shadows the pending-id field and only forms the request parameters.
        Map<String,Object> map = new HashMap<>();
        map.put("msgid",msgId);
        HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).getMsg(map).subscribeOn(Schedulers.io()).
                subscribeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String rsp = result.string();
                    JSONObject rspJson = new JSONObject(rsp);
                    // Only a result of "000000" finishes the id, whether or not its category is
                    // one XgMessageTask handles. Any other result or a parse error leaves the id
                    // pending, so it is fetched again on a later tick.
                    if("000000".equals(rspJson.optString("result"))){
                        int category = rspJson.optInt("category");
                        if(XgMessageTask.isXgMsg(category)){
                            XgMessageTask messageTask = new XgMessageTask(EyuApplication.I,category);
                            messageTask.parseMsg(rsp);
                        }
                        initMsgId(msgId,true);
                    }
                }catch (Exception e){

                }

            }
        });
    }
}
