/*
 * Routes a tapped push notification to the right screen. onCreate reads the "data" query
 * parameter, takes the TIM object from the first item that has an "ext" entry, and branches on its
 * type. A one-to-one chat opens at once, a push-channel message is marked read before the main
 * screen opens, and a group id starts a background lookup. That lookup reports back through the
 * main-looper handler, which opens the group chat or shows a message and then finishes. id and
 * title are kept in fields because the handler runs after onCreate has returned.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 华为推送通知点开后的页面，由 custompush://com.huawei.push/push_henan_detail?data=… 打开。
 * 地址中的 "data" 与 PushUtil 发出的通知相同：[{"ext":"{\"TIM\":{type,id,title,param}}"}]，每一项是一组字符串键值。
 * type 1 单聊，2 群聊或@，5 推送通道消息；其它打开主页。
 * 群聊先查自己在群中的信息并取回本地群记录（HWPushGroupLookupTask），结果经 handler 回到这里：
 * 101 打开群聊，102 未登录，103 群不存在或已不在群中，104 群记录取不到。
 */
public class HWPushCustomActivity extends BaseActivity {

    private String id = "";
    private String title = "";

    /**
     * Bound to the main looper, so messages sent from the lookup thread are handled on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // For 101 sent by the group callback, obj is the group record; for 101 sent
                    // after a discussion is saved, it is null.
                    openGroupChat(msg.obj);
                    break;
                case 102:
                    // The not-signed-in case goes to the launch screen.
                    startActivity(new Intent(HWPushCustomActivity.this, LaunchActivity.class));
                    break;
                case 103:
                    ToastUtil.showToast(HWPushCustomActivity.this, getString(R.string.hw_push_group_not_exist));
                    break;
                case 104:
                    ToastUtil.showToast(HWPushCustomActivity.this, getString(R.string.hw_push_group_load_fail));
                    break;
                // Unknown codes return without finishing and leave this screen open.
                default:
                    return;
            }
            // Every handled code closes this screen.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_push_custom);
        Uri uri = getIntent().getData();
        // A missing URI or a missing data parameter gives null, which leads to the main screen.
        JSONObject tim = readTim(uri == null ? null : uri.getQueryParameter("data"));
        if (tim == null) {
            openMain();
            return;
        }
        // A missing type reads as 0, which matches no branch.
        int type = tim.optInt("type");
        id = tim.optString("id");
        title = tim.optString("title");
        if (type == 1 && !TextUtils.isEmpty(id)) {
            C2CChatActivity.navToChat(this, id, title);
            // Finishes right away, since nothing else is waited on for a one-to-one chat.
            finish();
        } else if (type == 2 && !TextUtils.isEmpty(id)) {
            CommonGroupBeanDao groupBeanDao = DbManager.getDaoSession(this).getCommonGroupBeanDao();
            ClassMessageBeanDao dao = DbManager.getDaoSession(this).getClassMessageBeanDao();
            // The screen stays open with no result until the lookup thread posts to the handler.
            new Thread(new HWPushGroupLookupTask(this, id, groupBeanDao, dao)).start();
        } else if (type == 5 && !TextUtils.isEmpty(tim.optString("param"))) {
            // Gson maps the param string onto NewMessageListBean by field name.
            NewMessageListBean bean = new Gson().fromJson(tim.optString("param"), NewMessageListBean.class);
            NewMessageListBeanDao listBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
            NewMessageListBean.setMessageRead(bean, listBeanDao, new HWPushMessageReadCallBack(this));
            // The main screen opens without waiting for the read marking to finish.
            openMain();
        } else {
            openMain();
        }
    }

    /**
     * 取出第一项带 "ext" 的 TIM 数据，格式不对时为 null
     */
    private JSONObject readTim(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Each element is read as text and parsed as a string-to-string map; an element
                // that is not such a map throws and ends the whole search with null.
                Map<String, String> item = new Gson().fromJson(array.getString(i), new HWPushStringMapType(this).getType());
                String ext = item == null ? null : item.get("ext");
                if (!TextUtils.isEmpty(ext)) {
                    // Only the first item with a non-empty ext is used, and if its JSON has no TIM
                    // object the result is null even when a later item has one. For ext
                    // {"TIM":{"type":1,"id":"u1"}} the result is {"type":1,"id":"u1"}.
                    return new JSONObject(ext).optJSONObject("TIM");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finishes so that this push screen does not stay on the back stack.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 普通群带回的是群记录；讨论组从本地记录中取
     */
    private void openGroupChat(Object obj) {
        // A group record supplies the name. Otherwise a discussion id loads its stored record, and
        // any other id falls back to the push title.
        if (obj instanceof CommonGroupBean) {
            GroupChatActivity.navToChat(this, id, ((CommonGroupBean) obj).groupName);
        } else if (GroupUtils.isDiscussion(id)) {
            // Read from the table that saveOrUpdateClassMessage writes just before 101 is sent.
            ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(id, DbManager.getDaoSession(this).getClassMessageBeanDao());
            DiscussChatActivity.navToChat(this, id, bean);
        } else {
            GroupChatActivity.navToChat(this, id, title);
        }
    }

    /**
     * 保存或更新讨论组记录，阅读数与查看数取新旧中的大者
     */
    void saveOrUpdateClassMessage(ClassMessageBean classMessageBean, ClassMessageBeanDao dao, MainActivity.OnDealFinishListener onDealFinishListener) {
        // A null record is skipped and the listener is not called, so no 101 follows.
        if (classMessageBean != null) {
            ClassMessageBean old = ClassMessageBean.getClassMessageBeanById(classMessageBean.discussionId, dao);
            if (old != null) {
                // Counts never go down: a new readNumber of 3 against a stored 5 keeps 5.
                classMessageBean.readNumber = Math.max(classMessageBean.readNumber, old.readNumber);
                classMessageBean.lookNumber = Math.max(classMessageBean.lookNumber, old.lookNumber);
            }
            // Marks the discussion visible before it is stored.
            classMessageBean.setVisible(true);
            dao.insertOrReplace(classMessageBean);
            // Runs after the write, so the later lookup in openGroupChat finds the saved row.
            if (onDealFinishListener != null) {
                onDealFinishListener.doNext();
            }
        }
    }

    /**
     * 讨论组保存完成：发出通知，再打开讨论
     */
    class OnDealFinishListenerInstance implements MainActivity.OnDealFinishListener {
        /**
         * Payload posted on EventBus once the discussion has been saved.
         */
        private final NotifyBean bean;

        OnDealFinishListenerInstance(NotifyBean bean) {
            this.bean = bean;
        }

        @Override
        public void doNext() {
            // The event is posted before 101 is queued, so subscribers hear of the change before
            // the handler opens the chat.
            EventBus.getDefault().post(bean);
            // Sent without an object, so openGroupChat takes the discussion branch or the title
            // branch.
            handler.sendEmptyMessage(101);
        }
    }
}
