/*
 * Turns a pushed message into stored NewMessageListBean rows and handles launch intents that carry
 * one. parseMsg starts a per-user pull, limited to one every 20 seconds, for categories 80 and 84
 * only. It then wraps the payload in a JSON envelope and, on an io thread, parses it with
 * MsgListUtils, keeps deleted beans and beans whose message id is not stored yet, writes them in
 * one transaction, and posts them on EventBus with "notify_appoint_page_refresh". onSchemaIntent
 * reads the JSON after "data=" in the intent URI and either gives the stored bean to the callback
 * or builds the message from the embedded or fetched payload through parseMsg. isXgMsg and
 * redirectCategory test against fixed category lists.
 */
package net.cylalix.app.eyu.getui.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.EmptyUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class XgMessageTask implements XGTask {
    /**
     * Fixed at construction; parseMsg uses it only to decide whether to pull.
     */
    int category;
    /**
     * Taken from the session for the context given to the constructor; used both for the duplicate
     * lookup and for the insert.
     */
    NewMessageListBeanDao listBeanDao;

    public XgMessageTask(Context context, int category) {
        this.category = category;
        listBeanDao = DbManager.getDaoSession(context).getNewMessageListBeanDao();
    }

    @Override
    public void parseMsg(String msg) {
        if (category == 80 || category == 84){
            pullMessage();
        }
        try {
            JSONObject object = new JSONObject(msg);
            // businessid falls back to msgid when mlBusinessId is missing or empty; isRead is 0,
            // from is 1, and the whole original object is nested under content.
            JSONObject dataJs = new JSONObject();
            String msgId = object.optString("msgid");
            String businessId = object.optString("mlBusinessId");
            if (EmptyUtils.isEmpty(businessId)) businessId = msgId;
            dataJs.put("businessid", businessId);
            dataJs.put("businessType", object.optString("msgtype"));
            dataJs.put("msgid", msgId);
            dataJs.put("content", object);
            dataJs.put("createtime", object.optLong("createtime"));
            dataJs.put("isRead", 0);
            dataJs.put("from", 1);
            // Only subscribeOn(Schedulers.io()) is applied, so parsing, the database write and
            // doOnNext all run on the io thread, and the EventBus post comes from there.
            Flowable.create(new FlowableOnSubscribe<List<NewMessageListBean>>() {
                @Override
                public void subscribe(FlowableEmitter<List<NewMessageListBean>> e) throws Exception {
                    List<NewMessageListBean> beans = MsgListUtils.parseBean(dataJs, true);
                    if (!EmptyUtils.isEmpty(beans)) {
                        List<NewMessageListBean> listBeans = new ArrayList<>();
                        for (NewMessageListBean messageListBean : beans) {
                            // Deleted beans always go to insertOrReplaceInTx; other beans go only
                            // when no bean with their message id is stored, so a repeated push
                            // adds nothing.
                            if (messageListBean.isDelete) {
                                listBeans.add(messageListBean);

                            } else {
                                NewMessageListBean bean = NewMessageListBean.getNewMsgListBean(messageListBean.getMessageId(), listBeanDao);
                                if (bean == null) {
                                    listBeans.add(messageListBean);
                                }
                            }
                        }
                        // When every bean is a duplicate, an empty list is still emitted, and
                        // doOnNext then posts no event.
                        listBeanDao.insertOrReplaceInTx(listBeans);
                        e.onNext(listBeans);
                    } else {
                        // No parsed beans ends the stream with an error handled by BaseSubscriber,
                        // and no event is posted.
                        e.onError(new Exception());
                    }
                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<List<NewMessageListBean>>() {
                @Override
                public void doOnNext(List<NewMessageListBean> result) {
                    if (!EmptyUtils.isEmpty(result)) {
                        EventBus.getDefault().post(new EventMsg(result, "notify_appoint_page_refresh"));
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        } catch (Exception e) {
            // JSON errors while building the envelope are caught here; errors inside the Flowable
            // go to onError instead.
            e.printStackTrace();
        }
    }

    /**
     * Same rule as in the other push task: the last pull time is kept per user under personid +
     * "pull_time", a pull starts only after more than 20000 ms, and both callbacks write the time,
     * so a failure also waits.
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

                    EyuPreference.I().putLong(user.getPersonid() + "pull_time", System.currentTimeMillis());
                }

                @Override
                public void OnEnd(String result) {
                    android.util.Log.d("T9", " pull success = " + result);

                    EyuPreference.I().putLong(user.getPersonid() + "pull_time", System.currentTimeMillis());
                }
            });

            boxManager.pullNotifyMessageList();
        }
    }

    /**
     * True for exactly 11 categories; any other value, 0 included, gives false.
     */
    public static boolean isXgMsg(int category) {
        return category == 80 || category == 84 || category == 89 || category == 90
                || category == 101 || category == 100 || category == 110 || category == 130
                || category == 140 || category == 180 || category == 210;
    }

    /**
     * True for six categories; 160 appears only here, while 100, 101, 110, 130, 180 and 210 appear
     * only in isXgMsg.
     */
    public static boolean redirectCategory(int cateGory) {
        return cateGory == 80 || cateGory == 84 || cateGory == 89 || cateGory == 90 || cateGory == 140 || cateGory == 160;
    }

    public static void onSchemaIntent(Intent intent, final Activity context, final ChatUtils.CallBack callBack) {
        // The payload is the text between the last "data=" and the last "#", so a URI such as
        // "...data={"msgid":"m1"}#Intent;end" gives {"msgid":"m1"}. If no "#" follows "data=",
        // substring throws and the outer catch ends the method silently.
        String intentUrl = intent.toUri(Intent.URI_INTENT_SCHEME);
        try {
            if (!EmptyUtils.isEmpty(intentUrl) && intentUrl.lastIndexOf("data=") != -1) {
                String content = intentUrl.substring(intentUrl.lastIndexOf("data=") + 5, intentUrl.lastIndexOf("#"));
                JSONObject object = new JSONObject(content);
                String msgid = object.optString("msgid");
                if (!EmptyUtils.isEmpty(msgid)) {
                    NewMessageListBeanDao dao = DbManager.getDaoSession(context).getNewMessageListBeanDao();
                    NewMessageListBean listBean = dao.queryBuilder().where(NewMessageListBeanDao.Properties.MessageId.eq(msgid)).unique();
                    // A message already stored is handed to the callback as its bean, and nothing
                    // is parsed or fetched.
                    if (!EmptyUtils.isEmpty(listBean)) {
                        if (context.isFinishing() && callBack == null)
                            return;
                        callBack.doNext(listBean);
                    } else {
                        // For a message not stored yet, the callback first gets the bare msgid
                        // string; isFull equal to 1 means content already holds the whole message,
                        // so it is parsed directly with the category taken from it.
                        callBack.doNext(msgid);
                        int isfull = object.optInt("isFull");
                        int category = object.optInt("category");
                        if (isfull == 1) {
                            new XgMessageTask(context, category).parseMsg(content);
                        } else if (!EmptyUtils.isEmpty(msgid)) {
                            // Otherwise the message is fetched by msgid; only a response whose
                            // result field is "000000" is parsed, with the whole response body as
                            // the payload and the category read from the intent data, and any
                            // error while reading or parsing is ignored.
                            Map<String, Object> map = new HashMap<>();
                            map.put("msgid", msgid);
                            HttpApi.Instanse()
                                    .getRegisterService2(HttpActions.EDUOPEN)
                                    .getMsg(map)
                                    .subscribeOn(Schedulers.io())
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<ResponseBody>() {
                                        @Override
                                        public void doOnNext(ResponseBody result) {
                                            try {
                                                String rsp = result.string();
                                                if ("000000".equals(new JSONObject(rsp).optString("result"))) {
                                                    new XgMessageTask(context, category).parseMsg(rsp);
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                        }
                    }
                }
            }

        } catch (Exception e1) {
        }
    }
}
