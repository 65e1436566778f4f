/*
 * Builds the chat home list for an MVP view by merging several local greenDAO tables (app notice
 * rows, customer-service threads, one-to-one chats and common groups) into summary rows, then
 * sorting them and pushing them to the view. Callers invoke start() when the view appears and
 * stop() when it goes away. start registers for EventBus events, and onEventMainThread turns each
 * relevant event into a getConversationList call. Those calls are batched over 150 ms into one
 * requestConversationList job on a single-thread executor. That job rewrites the summary table,
 * rereads it, sorts it and hands the result to ConversationHandler for display. Deleting an entry
 * and the one-time seeding of teacher chats run off the main thread and feed back through the same
 * refresh path.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ConversationListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.Conversation2View;
import net.cylalix.app.eyu.tim.timApp.adapters.ConversationAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.ConsultBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the context, the DAOs and the user, all read once in the constructor; handler and pool are
 * the only fields that stop() tears down and start() rebuilds.
 */
public class Conversation2Presenter extends MvpBasePresenter<Conversation2View> {

    /**
     * Used only to open the DAO session in initDao.
     */
    private Context context;
    private ClassMessageBeanDao messageBeanDao;
    private CommonGroupBeanDao groupBeanDao;
    private C2CConversationBeanDao conversationBeanDao;
    private NewMessageListBeanDao messageListBeanDao;
    private CustomServerBeanDao serverBeanDao;//客服的消息单独处理
    private ConversationListBeanDao conversationListBeanDao;

    private ChatMessageDao chatMessageDao;

    /**
     * Logged-in user captured at construction; its login platform code and person id build the C2C
     * identifiers and the SharedPreferences keys used below.
     */
    JyUser jyUser;
    /**
     * Set in initChatList and read inside its HTTP callback to turn names into pinyin.
     */
    HanziConver inst;
    /**
     * Delivers finished lists to the view on its looper; stop() nulls it, which is why
     * requestConversationList copies it into a local first.
     */
    ConversationHandler handler;

    TopChatBeanDao topChatBeanDao;

    private MessageDisturbDao disturbDao;
    private GroupAltBeanDao groupAltBeanDao;

    /**
     * Single worker thread, so list rebuilds never overlap and run in the order they were
     * submitted.
     */
    ExecutorService pool;


    /**
     * Reads the current user before initDao, then creates the handler; a Handler built with no
     * arguments binds to the Looper of the constructing thread, so this must run on a thread that
     * has one.
     */
    public Conversation2Presenter(Context context){
        this.context = context;
        jyUser = EyuApplication.I.getJyUser();
        initDao();
        handler = new ConversationHandler();
        pool = Executors.newSingleThreadExecutor();
    }

    /**
     * All DAOs come from one session and share its identity scope, which is why getC2CList and
     * getCommonGroupList call detachAll before reading.
     */
    private void initDao(){
        DaoSession daoSession = DbManager.getDaoSession(context);
        messageBeanDao = daoSession.getClassMessageBeanDao();
        groupBeanDao = daoSession.getCommonGroupBeanDao();
        conversationBeanDao = daoSession.getC2CConversationBeanDao();
        messageListBeanDao = daoSession.getNewMessageListBeanDao();
        serverBeanDao = daoSession.getCustomServerBeanDao();
        conversationListBeanDao = daoSession.getConversationListBeanDao();
        topChatBeanDao = daoSession.getTopChatBeanDao();
        disturbDao = daoSession.getMessageDisturbDao();
        groupAltBeanDao = daoSession.getGroupAltBeanDao();
        chatMessageDao = daoSession.getChatMessageDao();
    }


    /**
     * Registers for events and triggers the first refresh. When the student page shows and the
     * load_all_teacher preference is set, teacher chats are seeded first, and the refresh waits
     * until the seeded beans are stored.
     */
    public void start(){
        // stop() shut the pool down and dropped the handler; a view made again gets new ones.
        if (handler == null){
            handler = new ConversationHandler();
            pool = Executors.newSingleThreadExecutor();
        }
        // onEventMainThread receives events only while the presenter is registered; stop() must
        // undo this.
        EventBusWrapper.register(this);
        boolean shouldLoad = SPUtils.getInstance().getBoolean("load_all_teacher");
        if (PageShowUtils.shouldShowStudentPage() && shouldLoad){
            // The flag is cleared before the work starts, so a failure inside initChatList does
            // not repeat on the next start; only the loadTeacherSuccess event seeds again.
            SPUtils.getInstance().put("load_all_teacher", false);
            FlowableCreator.create(new FlowableCreator.OnWork<List<C2CConversationBean>>() {
                // Runs off the caller's path through FlowableCreator; initChatList returns an
                // empty list once the per-user init key is set.
                @Override
                public List<C2CConversationBean> doWork() {
                    return initChatList();
                }

                @Override
                public void onResult(List<C2CConversationBean> list) {
                    // An empty or null result skips the inserts but still falls through to the
                    // refresh below.
                    if (!EmptyUtils.isEmpty(list)){
                        C2CConversationBean bean = null;
                        C2CConversationBean existBean = null;
                        // Only identifiers not already stored are inserted, and sort is the
                        // 1-based list position. For example, the third new bean gets sort 3 and,
                        // at equal message times, sorts above the first bean (sort 1) in sort().
                        for (int i = 1; i <= list.size(); i++) {
                            bean = list.get(i - 1);
                            existBean = C2CConversationBean.getC2CBeanById(bean.getIdentifier(), conversationBeanDao);
                            if (existBean == null){
                                bean.sort = i;
                                conversationBeanDao.insert(bean);
                            }
                        }

                    }
                    // Refreshes even when nothing was inserted, so the view always receives a
                    // first list.
                    getConversationList(ConversationListBean.TYPE_ALL);
                }
            });
        } else {
            getConversationList(ConversationListBean.TYPE_ALL);
        }
    }


    /**
     * Tears down in order. Unregistering stops events from queuing refreshes. shutdown lets queued
     * list jobs finish but refuses new ones. Removing queued messages and nulling handler means a
     * job still running finds no handler and drops its result.
     */
    public void stop(){
        EventBusWrapper.unRegister(this);
        if (pool != null){
            pool.shutdown();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * EventBus delivers every posted object here on the main thread while the presenter is
     * registered. The method dispatches on the runtime type: a plain String, the chat EventMsg, or
     * the class-info EventMsg. Other types and unmatched keys do nothing. Most branches end in
     * getConversationList, whose type argument does not narrow what gets reloaded.
     */
    public void onEventMainThread(Object event) {
        if (event != null){
            if (event instanceof String){
                String eventType = (String)event;
                switch (eventType){
                    case "common_group_init_end":
                        //自由群初始化完成后请求列表，更新自由群信息
                        getConversationList(ConversationListBean.COMMON_GROUP_TYPE);
                        break;
                    case "loadTeacherSuccess":
                        // Seeds teacher chats on this event regardless of the load_all_teacher
                        // flag; initChatList still returns empty once the per-user init key is
                        // true.
                        if (PageShowUtils.shouldShowStudentPage()){
                            FlowableCreator.create(new FlowableCreator.OnWork<List<C2CConversationBean>>() {
                                @Override
                                public List<C2CConversationBean> doWork() {
                                    List<C2CConversationBean> list = null;
                                    // Exceptions are swallowed and null is returned, which the
                                    // isEmpty check in onResult treats like an empty list.
                                    try {
                                        list = initChatList();
                                    } catch (Exception e) {

                                    }
                                    return list;
                                }
                                @Override
                                public void onResult(List<C2CConversationBean> list) {
                                    // Unlike start(), this path refreshes only when something new
                                    // was found.
                                    if (!EmptyUtils.isEmpty(list)){
                                        C2CConversationBean bean = null;
                                        C2CConversationBean existBean = null;
                                        for (int i = 1; i <= list.size(); i++) {
                                            bean = list.get(i - 1);
                                            existBean = C2CConversationBean.getC2CBeanById(bean.getIdentifier(), conversationBeanDao);
                                            if (existBean == null){
                                                bean.sort = i;
                                                conversationBeanDao.insert(bean);
                                            }
                                        }
                                        getConversationList(ConversationListBean.TYPE_ALL);
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            if (event instanceof EventMsg){
                EventMsg msg = (EventMsg) event;
                // Switches on the message key string; keys not listed here do nothing.
                switch (msg.msg){

                    case "clear_chat_msg":
                        getConversationList(ConversationListBean.C2C_CHAT_TYPE);
                        break;
                    case "common_group_insert_or_update":
                    case "common_group_delete":
                        getConversationList(ConversationListBean.COMMON_GROUP_TYPE);
                        break;
                    case "alt_msg_list":
                        getConversationList(ConversationListBean.TYPE_ALT);
                        break;

                    case "init_message_list_finish":
                        getConversationList(ConversationListBean.NEW_MSG_TYPE);
                        break;
                    case "message_top_init_finish":
                        // The value is either one TopChatBean for a single changed entry or a List
                        // from a bulk init; any other value is ignored.
                        Object eventValue = msg.value;
                        if (eventValue != null){
                            if (eventValue instanceof TopChatBean){
                                TopChatBean topChatBean = (TopChatBean) eventValue;
                                // For type 2, GroupUtils routes the identifier. Ordinary groups
                                // update their common-group summary row. Identifiers that are
                                // neither ordinary groups nor discussions update a C2C summary
                                // row. Discussions get no save and no refresh. Any other type only
                                // refreshes the notice rows.
                                if (topChatBean.getType() == 2){
                                    if (GroupUtils.isOrdinaryGroup(topChatBean.identifier)){
                                        CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(topChatBean.getIdentifier(), groupBeanDao);
                                        ConversationListBean.saveBean(conversationListBeanDao, topChatBeanDao, disturbDao,groupAltBeanDao,groupBean);
                                        getConversationList(ConversationListBean.COMMON_GROUP_TYPE);
                                    } else if (!GroupUtils.isDiscussion(topChatBean.identifier)){
                                        C2CConversationBean groupBean = C2CConversationBean.getC2CBeanById(topChatBean.getIdentifier(), conversationBeanDao);
                                        ConversationListBean.saveBean(conversationListBeanDao, topChatBeanDao, disturbDao,groupAltBeanDao,groupBean);
                                        getConversationList(ConversationListBean.C2C_CHAT_TYPE);
                                    }
                                } else {
                                    getConversationList(ConversationListBean.NEW_MSG_TYPE);
                                }
                            } else if (eventValue instanceof List){
                                //先只排序
                                getConversationList(ConversationListBean.TYPE_TOP);
                            }
                        }
                        break;
                    case "message_disturb_init_finish":
                        Object eventValueDisturb = msg.value;
                        if (eventValueDisturb != null){
                            // A single MessageDisturb of type 2 is always treated as a C2C entry;
                            // unlike the top-chat case, there is no group routing.
                            if (eventValueDisturb instanceof MessageDisturb){
                                MessageDisturb disturb = (MessageDisturb) eventValueDisturb;
                                if (disturb.getType() == 2){
                                    C2CConversationBean groupBean = C2CConversationBean.getC2CBeanById(disturb.getIdentifier(), conversationBeanDao);
                                    ConversationListBean.saveBean(conversationListBeanDao, topChatBeanDao,disturbDao,groupAltBeanDao,groupBean);
                                    getConversationList(ConversationListBean.C2C_CHAT_TYPE);
                                } else {
                                    getConversationList(ConversationListBean.NEW_MSG_TYPE);
                                }
                            } else if (eventValueDisturb instanceof List){
                                //先只排序
                                getConversationList(ConversationListBean.TYPE_DISTURB);
                            }
                        }
                        break;
                    case "init_c2c_conversation_finish":
                        getConversationList(ConversationListBean.C2C_CHAT_TYPE);
                        break;
                    case "refresh_unread_count":
                        Object valueUnread = msg.value;
                        // The value is the list type to refresh; values that are not Integer are
                        // ignored.
                        if (valueUnread != null && valueUnread instanceof Integer){
                            int type = (int) valueUnread;
                            getConversationList(type);
                        }
                        break;
                    case "custom_server_change":
                        getConversationList(ConversationListBean.CUSTOM_SERVER_TYPE);
                        break;
                    case "set_app_msg_invisible":
                    case "notify_appoint_page_refresh":
                        getConversationList(ConversationListBean.NEW_MSG_TYPE);
                        break;
                    case "clear_app_msg":
                        // The Integer is an app type, which getConversationKeyMap turns into the
                        // key of the summary row.
                        Object keyObj = msg.value;
                        if (keyObj != null && keyObj instanceof Integer){
                            int appType = (int) keyObj;
                            String key= NewMessageListBean.getConversationKeyMap(appType);
                            ConversationListBean listBean = conversationListBeanDao.queryBuilder().
                                    where(ConversationListBeanDao.Properties.ConversationKey.eq(key))
                                    .unique();
                            // If no summary row matches the key, nothing is written or refreshed.
                            if (listBean != null){
                                // The row's data column holds a NewMessageListBean as JSON. It is
                                // decoded, given empty content and a zero count, re-encoded and
                                // written back, so the row stays but no longer carries a preview
                                // or count.
                                NewMessageListBean bean = MGson.newGson().fromJson(listBean.getData(), NewMessageListBean.class);
                                bean.setMessageContent("");
                                bean.setCount(0);
                                listBean.setData(MGson.newGson().toJson(bean));
                                conversationListBeanDao.insertOrReplace(listBean);
                                getConversationList(ConversationListBean.NEW_MSG_TYPE);
                            }
                        }
                        break;
                }
                return;
            }

            // Written out in full because the EventMsg imported at the top is a different class,
            // used by the chat events above.
            if (event instanceof net.cylalix.app.eyu.ui.classinfo.bean.EventMsg) {
                net.cylalix.app.eyu.ui.classinfo.bean.EventMsg eventMsg = (net.cylalix.app.eyu.ui.classinfo.bean.EventMsg) event;
                switch (eventMsg.type){
                    // Type 0 only records the class's flagpic under its class id in the adapter's
                    // static map.
                    case 0:
                        if (eventMsg.object instanceof ClassEntity){
                            ClassEntity entity = (ClassEntity) eventMsg.object;
                            ConversationAdapter2.classKeyValue.put(entity.getClassId(), entity.flagpic);
                        }
                        break;
                    case 4:
                        //班级接口返回
                        if (eventMsg.object instanceof ClassEntity){
                            // Rebuilds the MsgListUtils map first. It then clears classId on every
                            // class message row of this class whose DiscussionType is not "2", and
                            // writes those rows back in one transaction.
                            MsgListUtils.initMap();
                            ClassEntity entity = (ClassEntity) eventMsg.object;
                            ConversationAdapter2.classKeyValue.put(entity.getClassId(), entity.flagpic);
                            List<ClassMessageBean> classList = messageBeanDao.queryBuilder().
                                    where(ClassMessageBeanDao.Properties.ClassId.eq(entity.getClassId()),ClassMessageBeanDao.Properties.DiscussionType.notEq("2"))
                                    .list();
                            if (!EmptyUtils.isEmpty(classList)){
                                for (ClassMessageBean bean: classList) {
                                    bean.setClassId("");
                                }
                                messageBeanDao.insertOrReplaceInTx(classList);
                            }
                        }
                        break;
                    // Type 7 only rebuilds the MsgListUtils map; other types are ignored.
                    case 7:
                        MsgListUtils.initMap();
                        break;
                }
            }
        }
    }



    /**
     * Deletes one list entry on the io scheduler and reports to the view on the main thread. For
     * NEW_MSG_TYPE, identify is the numeric app type as text; for other types it is the IM
     * conversation id. Each path emits exactly one Boolean. A thrown exception, such as a
     * NumberFormatException from a non-numeric identify, reaches onError instead.
     */
    public void delConversation(final int type, final String identify, final int position){

        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                if (type == ConversationListBean.NEW_MSG_TYPE){
                    int t = Integer.parseInt(identify);

                    // Notice rows are kept but flagged with setIsDelete(true), then written back
                    // in one transaction.
                    List<NewMessageListBean> list = NewMessageListBean.getValidateDataByType(t,false, false, messageListBeanDao);
                    for (NewMessageListBean bean : list) {
                        bean.setIsDelete(true);
                    }
                    messageListBeanDao.insertOrReplaceInTx(list);

                    // The summary table keys notice rows by the mapped conversation key, not the
                    // raw type, so the key is rebuilt before the lookup.
                    String key= NewMessageListBean.getConversationKeyMap(t);
                    ConversationListBean listBean = ConversationListBean.getConversationById(key, conversationListBeanDao);
                    if (listBean != null){
                        conversationListBeanDao.delete(listBean);
                    }

                    e.onNext(true);

                } else {
                    // Without an IM login, nothing is deleted locally or in the SDK and false is
                    // reported.
                    if (IMLoginUtils.isIMLogin()){
                        // Any type other than C2C_CHAT_TYPE goes to the SDK as a Group
                        // conversation, covering both common groups and class discussions. Local
                        // rows change only when the SDK call returns true.
                        boolean success = TIMManagerExt.getInstance().deleteConversation(type == ConversationListBean.C2C_CHAT_TYPE ? TIMConversationType.C2C : TIMConversationType.Group, identify);
                        if (success){
                            if (type == ConversationListBean.C2C_CHAT_TYPE){
                                C2CConversationBean conversationBean = conversationBeanDao.queryBuilder().where(C2CConversationBeanDao.Properties.Identifier.eq(identify)).unique();
                                if(conversationBean != null){
                                    conversationBeanDao.delete(conversationBean);
                                }
                            } else if (type == ConversationListBean.COMMON_GROUP_TYPE){
                                CommonGroupBean conversationBean = groupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupId.eq(identify)).unique();
                                if(conversationBean != null){
                                    groupBeanDao.delete(conversationBean);
                                }
                            } else {
                                // Class discussion rows are hidden by setting Visible to false
                                // instead of being removed.
                                ClassMessageBean conversationBean = messageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(identify)).unique();
                                if(conversationBean != null){
                                    conversationBean.setVisible(false);
                                    messageBeanDao.insertOrReplace(conversationBean);
                                }
                            }
                            //这里是删除对话列表
                            ConversationListBean listBean = ConversationListBean.getConversationById(identify, conversationListBeanDao);
                            if (listBean != null){
                                conversationListBeanDao.delete(listBean);
                            }

                            e.onNext(true);
                        } else {
                            e.onNext(false);
                        }
                    } else {
                        e.onNext(false);
                    }
                }

            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        // On success the local-message deletion event goes out on EventBus. On
                        // failure the list is reloaded, so the view gets the unchanged data back.
                        if (aBoolean){
                            EventBus.getDefault().post(new EventMsg(null, "DELETE_LOCAL_MSG"));//删除聊天记录
                        } else {
                            getConversationList(type);
                        }
                        // getView() returns null once the view has detached; the result is then
                        // dropped.
                        if (getView() != null){
                            getView().deleteChatHistory(position, aBoolean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        getConversationList(type);
                        if (getView() != null){
                            getView().deleteChatHistory(position, false);
                        }
                    }
                });


    }



    private void getRecommendContact(){
        HashMap<String, Object> map = new HashMap<>();
        JyUser ju = EyuApplication.I.getJyUser();
        map.put("loginPlatformCode", ju.getLoginPlatformCode());
        map.put("platformCode", ju.getPlatformCode());
        map.put("usessionid", EyuPreference.I().getString("usessionid", ""));
        map.put("logintype", 1);
        HttpApi.Instanse().getTimService(HttpActions.EDU_MESSAGER)
                .getRecommendContact(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        JSONArray topsArr;
                        try {
                            String result = responseBody.string();
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObj = new JSONObject(result);
                                String resultCode = jsonObj.optString("result");
                                if (resultCode != null
                                        && "000000".equals(resultCode)) {
                                    topsArr = jsonObj.optJSONArray("tops");

                                    if (topsArr.length() > 0) {
                                        ArrayList<Contact> mOftenUserList = AddressBookManager.paserOftenContactList(result);
                                        if (!EmptyUtils.isEmpty(mOftenUserList)){
                                            List<TIMConversation> topUserList = new ArrayList<>();
                                            for (Contact contact : mOftenUserList) {
                                                if (contact != null && !EmptyUtils.isEmpty(contact.getPersonId())){
                                                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, ju.getLoginPlatformCode() + contact.getPersonId());
                                                    topUserList.add(conversation);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }


    /**
     * Collects at most one row per notice type listed by MsgListUtils.getNeedShowType(), each
     * taken as the first of the returned rows. KJDT is produced by buildSpace, so the loop skips
     * it to avoid a second row of that type. Types with no stored rows add nothing.
     */
    private List<NewMessageListBean> getNewMsgList(){
        //学生端不显示该通知
        List<NewMessageListBean> tmpList = new ArrayList<NewMessageListBean>();
        // The space entry is added for every page except the student page.
        if (!PageShowUtils.shouldShowStudentPage()){
            tmpList.add(buildSpace());
        }
        // each other shown type is one row: its newest message
        for (Integer type : MsgListUtils.getNeedShowType()) {
            List<NewMessageListBean> rows = NewMessageListBean.getValidateDataByType(type, false, true, messageListBeanDao);
            if (type != MsgListUtils.KJDT && !EmptyUtils.isEmpty(rows)) {
                tmpList.add(rows.get(0));
            }
        }
        return tmpList;
    }

    /**
     * Returns the first stored KJDT row. If there is none, it returns a placeholder built in
     * memory that this method never inserts.
     */
    private NewMessageListBean buildSpace() {
        NewMessageListBean messageListBean = null;
        List<NewMessageListBean> list = NewMessageListBean.getValidateDataByType(MsgListUtils.KJDT, false,true, messageListBeanDao);
        if (!EmptyUtils.isEmpty(list)) {
            messageListBean = list.get(0);
        } else {
            //本地构建一条
            messageListBean = new NewMessageListBean();
            messageListBean.setBusinessType("feed");
            messageListBean.setCategory(100);
            // SPUtils.getLong returns -1 for a missing key, so the first call stores the current
            // time and every later call reuses it; the placeholder keeps a stable time across
            // rebuilds. Because the key joins login platform code and person id, each user gets a
            // separate stamp.
            long createTime = SPUtils.getInstance().getLong("feed_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            if (createTime == -1){
                createTime = System.currentTimeMillis();
                SPUtils.getInstance().put("feed_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid(), createTime);
            }
            messageListBean.setCreateTime(createTime);
            messageListBean.setIsRead(false);
            messageListBean.setVisible(false);
            messageListBean.setMessageContent("");
            messageListBean.setType(MsgListUtils.KJDT);
            messageListBean.setMessageId(messageListBean.getMsgIdentifier());
            messageListBean.setCount(0);
        }
        return messageListBean;
    }


    /**
     * Loads every stored C2C conversation and fills its last-message text and time from chat
     * messages. A state-14 row takes precedence over the newest message by Time. Beans with no
     * messages keep whatever last-message values they already had.
     */
    private List<C2CConversationBean> getC2CList(){
        List<C2CConversationBean> list;
        // detachAll empties greenDAO's identity scope for both DAOs, so loadAll and the queries
        // build fresh entities from the database instead of returning cached objects changed
        // elsewhere.
        conversationBeanDao.detachAll();
        chatMessageDao.detachAll();
        list = conversationBeanDao.loadAll();
        for (C2CConversationBean bean: list) {
            //去查找是否有草稿，若有，则是草稿内容，若无，则是最新消息内容
            List<ChatMessage> chatMsgList = chatMessageDao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(bean.getIdentifier()), ChatMessageDao.Properties.State.eq(14)).list();
            if (!EmptyUtils.isEmpty(chatMsgList)){
                //草稿
                bean.setLastMsg(ChatMessage.getSummary(chatMsgList.get(0)));
                bean.setLastMsgTime(chatMsgList.get(0).getTime());
            } else {
                // Descending Time with limit(1) returns only the newest message of this
                // conversation.
                chatMsgList = chatMessageDao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(bean.getIdentifier())).orderDesc(ChatMessageDao.Properties.Time).limit(1).list();
                if (!EmptyUtils.isEmpty(chatMsgList)){
                    ChatMessage message = chatMsgList.get(0);
                    bean.setLastMsg(ChatMessage.getSummary(message));
                    bean.setLastMsgTime(message.getTime());
                }
            }

        }
        return list;
    }

    private List<CommonGroupBean> getCommonGroupList(){
        groupBeanDao.detachAll();
        chatMessageDao.detachAll();
        List<CommonGroupBean> list = groupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupType.eq("@TYGP#")).list();
        for (CommonGroupBean bean: list) {
            //去查找是否有草稿，若有，则是草稿内容，若无，则是最新消息内容
            List<ChatMessage> chatMsgList = chatMessageDao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(bean.getGroupId()), ChatMessageDao.Properties.State.eq(14)).list();
            if (!EmptyUtils.isEmpty(chatMsgList)){
                //草稿
                bean.setLastMsg(ChatMessage.getSummary(chatMsgList.get(0)));
                bean.setLastMsgTime(chatMsgList.get(0).getTime());
            } else {
                // This query has no limit, so all messages of the group are loaded and only the
                // first, the newest by Time, is used.
                chatMsgList = chatMessageDao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(bean.getGroupId())).orderDesc(ChatMessageDao.Properties.Time).list();
                if (!EmptyUtils.isEmpty(chatMsgList)){
                    ChatMessage message = chatMsgList.get(0);
                    bean.setLastMsg(ChatMessage.getSummary(message));
                    bean.setLastMsgTime(message.getTime());
                }
            }

        }
        return list;
    }

    private List<ClassMessageBean> getDiscussionList(){
        List<ClassMessageBean> list = messageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG), ClassMessageBeanDao.Properties.Subject.isNotNull(),
                ClassMessageBeanDao.Properties.Subject.notEq(""), ClassMessageBeanDao.Properties.Visible.eq(true)).list();
        return list;
    }



    /**
     * Adds one row for each app id in CustomServerBean.APPINFOMAP that has stored messages, then
     * appends the platform row, which getPlatformCustomServer always supplies. For example, with
     * two app ids where only one has messages, the result holds two rows: that app's row and the
     * platform row.
     */
    private List<CustomServerBean> getCustomServer(){
        List<CustomServerBean> list = new ArrayList<>();
        if (!EmptyUtils.isEmpty(CustomServerBean.APPINFOMAP)){
            Iterator<Map.Entry<String, ConsultBean>> iterator = CustomServerBean.APPINFOMAP.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, ConsultBean> entry = iterator.next();
                CustomServerBean  bean = getAppCustomServer(entry.getKey());
                if (bean != null){
                    list.add(bean);
                }
            }
        }
        CustomServerBean platformBean = getPlatformCustomServer();
        list.add(platformBean);
        return list;
    }

    /**
     * Picks the newest platform message (AppId null), leaving out the row whose MsgId is the
     * unread counter id. When none exists, it builds an unsaved welcome placeholder instead.
     * Otherwise the stored counter row, if present, supplies the unread count.
     */
    private CustomServerBean getPlatformCustomServer(){
        CustomServerBean serverBean = null;
        List<CustomServerBean> serverBeans = serverBeanDao.queryBuilder().where(CustomServerBeanDao.Properties.AppId.isNull(),
                CustomServerBeanDao.Properties.MsgId.notEq("unread_f80eb8c97a685559a337cca9a1fb0b29"))
                .orderDesc(CustomServerBeanDao.Properties.CreateTime).limit(1).list();
        if(EmptyUtils.isEmpty(serverBeans)){
            serverBean = new CustomServerBean();
            serverBean.setMsgId("custom_f80eb8c97a685559a337cca9a1fb0b29");
            serverBean.setFromId("888888");
            serverBean.setFromName("客服");
            serverBean.setToId(EyuApplication.I.getJyUser().getPersonid());
            serverBean.setType(22);
            serverBean.setMsgType(0);
            serverBean.setFromOrTo(Constant.MsgWay.RECEIVE);
            serverBean.setContent("您好，欢迎留言～");
            // Uses the same first-call time stamp as buildSpace, under a separate key with a
            // custom_ prefix.
            long createTime = SPUtils.getInstance().getLong("custom_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            if (createTime == -1){
                createTime = System.currentTimeMillis();
                SPUtils.getInstance().put("custom_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid(), createTime);
            }
            serverBean.setCreateTime(createTime);
            // opTopTime is set to the current time each time the placeholder is built, so it
            // changes on every rebuild.
            serverBean.opTopTime = System.currentTimeMillis();
            serverBean.setState(1);
            serverBean.setCount(0L);
        } else {
            serverBean = serverBeans.get(0);

            CustomServerBean countServerBean = CustomServerBean.getCustomBeanById("unread_f80eb8c97a685559a337cca9a1fb0b29", serverBeanDao);
            if (countServerBean != null){
                serverBean.setCount(countServerBean.getCount());
            }
        }
        return serverBean;
    }

    /**
     * Works like the platform lookup, except that the counter row id is the shared prefix followed
     * by the app id. Returns null when the app has no stored messages; getCustomServer then leaves
     * that app out, and no placeholder is built.
     */
    private CustomServerBean getAppCustomServer(String appId){
        CustomServerBean serverBean = null;
        List<CustomServerBean> serverBeans = serverBeanDao.queryBuilder().where(CustomServerBeanDao.Properties.AppId.eq(appId),
                CustomServerBeanDao.Properties.MsgId.notEq("unread_f80eb8c97a685559a337cca9a1fb0b29" + appId))
                .orderDesc(CustomServerBeanDao.Properties.CreateTime).limit(1).list();
        if(!EmptyUtils.isEmpty(serverBeans)){
            serverBean = serverBeans.get(0);
            CustomServerBean countServerBean = CustomServerBean.getCustomBeanById("unread_f80eb8c97a685559a337cca9a1fb0b29" + appId, serverBeanDao);
            if (countServerBean != null){
                serverBean.setCount(countServerBean.getCount());
            }
        }
        return serverBean;
    }


    /**
     * Batches refresh requests. The first call of a window posts a run 150 ms later on the
     * caller's looper; later calls only append a timestamp. When the run fires it starts one
     * rebuild and clears the list. So calls at 0, 40 and 120 ms give one rebuild at about 150 ms,
     * and a call at 200 ms opens a new window. request is an unsynchronised ArrayList, so all
     * callers must stay on one looper thread. type is not read.
     */
    private void getConversationList(int type){
        if (EmptyUtils.isEmpty(request)){
            new Handler().postDelayed(()->{
                if (!EmptyUtils.isEmpty(request)){
                    requestConversationList();
                    request.clear();
                }
            }, 150);
        }
        request.add(System.currentTimeMillis());
    }
    /**
     * Pending-refresh marker for getConversationList; only whether it is empty is checked, never
     * the timestamps.
     */
    List<Long> request = new ArrayList<>();
    /**
     * Submits one full rebuild to the pool. After stop() has shut the pool down, a delayed run
     * that still fires is skipped here, because execute would otherwise throw
     * RejectedExecutionException.
     */
    private void requestConversationList(){
        if (pool != null && !pool.isShutdown()){
            pool.execute(()->{

                //从本地库读取最新数据
                List tmpList = new ArrayList();
                // getAll returns beans of several types; each one implementing INeed is written to
                // the summary table, with the top-chat, disturb and group-alt DAOs passed along.
                getAll(tmpList);

                int len = tmpList.size();
                for(int i = 0; i< len; i++){
                    Object object = tmpList.get(i);
                    if (object instanceof INeed){
                        INeed need = (INeed) object;
                        ConversationListBean.saveBean(conversationListBeanDao, topChatBeanDao,disturbDao,groupAltBeanDao,need);
                    }
                }
                // The displayed list is reread from the summary table rather than taken from
                // tmpList, so rows saved by earlier runs or by the event handlers are included.
                List<INeed> list = ConversationListBean.getConversationList(conversationListBeanDao, messageListBeanDao, serverBeanDao);
                sort(list);
                Message msg = Message.obtain();
                HashMap<String, Object> map = new HashMap<>();
                map.put("list", list);
                // The view is read on the worker thread and travels inside the message, so the
                // static handler needs no reference to the presenter; the value is null if the
                // view has detached.
                map.put("view", getView());
                msg.obj = map;
                // Copied once into a local because stop() may null the field from the main thread
                // between the check and the send.
                ConversationHandler currentHandler = handler;
                if (currentHandler != null){
                    currentHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Static, so queued messages do not keep the presenter alive. It expects a HashMap with "view"
     * and "list" keys and shows the list only when the view is not null.
     */
    private static class ConversationHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.obj instanceof HashMap){
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                Conversation2View view = (Conversation2View) map.get("view");
                if (view != null){
                    List list = (List) map.get("list");
                    view.showConversationList(list);
                }

            }
        }
    }

    private void getAlt(List list){
        List<CommonGroupBean> commonGroup = getCommonGroupList();
        list.addAll(commonGroup);
    }
    //总列表
    private void getAll(List list){
        // The order of these additions only sets the order of the saveBean calls; display order
        // comes from sort() after the table is reread.
        List<NewMessageListBean> newMessage = getNewMsgList();
        list.addAll(newMessage);

        List<CustomServerBean> customList = getCustomServer();
        list.addAll(customList);


        List<C2CConversationBean> c2cList = getC2CList();
        list.addAll(c2cList);


        List<CommonGroupBean> commonGroup = getCommonGroupList();
        list.addAll(commonGroup);
    }

    private void getTop(List list){
        List<C2CConversationBean> c2cList = getC2CList();
        list.addAll(c2cList);

        List<CommonGroupBean> commonGroup = getCommonGroupList();
        list.addAll(commonGroup);
    }

    private void getDisturb(List list){
        List<C2CConversationBean> c2cList = getC2CList();
        list.addAll(c2cList);
    }

    private void getCustomAndMsgList(List list){
        List<NewMessageListBean> newMessage = getNewMsgList();
        list.addAll(newMessage);

        List<CustomServerBean> customList = getCustomServer();
        list.addAll(customList);
    }

    /**
     * Sorts in place, newest first, using up to four keys. Pinned rows (top true) come before
     * unpinned ones. Among pinned rows, later opTopTime wins, then later message time. Among
     * unpinned rows, later message time wins, then the higher sort value. For example, pinned A
     * with opTopTime 500 precedes pinned B with opTopTime 300, whatever their message times.
     */
    private void sort(List tmpList){

        //先排序
        Collections.sort(tmpList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                long topValue1 = getValue(o1, 1);//置顶
                long topValue2 = getValue(o2, 1);
                long opTopTime1 = getValue(o1,2);//最近的置顶时间
                long opTopTime2 = getValue(o2,2);
                long time1 = getValue(o1,3);//消息时间
                long time2 = getValue(o2,3);
                long timeSort1 = getValue(o1,4);//排序值
                long timeSort2 = getValue(o2,4);
                if (topValue1 > topValue2) {
                    return -1;
                } else if (topValue1 < topValue2) {
                    return 1;
                } else {
                    // Ties between pinned rows never look at the sort value, only at opTopTime and
                    // message time.
                    if (topValue1 == 1) {
                        if (opTopTime1 > opTopTime2){
                            return -1;
                        } else if (opTopTime1 < opTopTime2){
                            return 1;
                        } else {
                            if (time1 > time2){
                                return -1;
                            } else if (time1 < time2){
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    } else {
                        if (time1 > time2){
                            return -1;
                        } else if (time1 < time2){
                            return 1;
                        } else {
                            // Only a C2CConversationBean yields a non-zero sort value from
                            // getValue, so for other types a time tie returns 0. Collections.sort
                            // is stable, so those rows keep the order in which they were reread.
                            if(timeSort1 > timeSort2){
                                return -1;
                            } else if (timeSort1 < timeSort2){
                                return 1;
                            } else {
                                return 0;
                            }

                        }
                    }
                }
            }
        });
    }

    private List duplicateRemoval(List needList){
        Map<String, Object> map = new HashMap<>();
        List msgContainer = new ArrayList();

        Object object;
        INeed need;
        int len = needList.size();
        for(int i = 0; i< len; i++){
            object = needList.get(i);
            if (object instanceof INeed){
                need = (INeed) object;
                map.put(need.getMsgIdentifier(), need);
            }

        }
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            msgContainer.add(entry.getValue());
        }
        Collections.sort(msgContainer, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                long topValue1 = getValue(o1, 1);//置顶
                long topValue2 = getValue(o2, 1);
                long opTopTime1 = getValue(o1,2);//最近的置顶时间
                long opTopTime2 = getValue(o2,2);
                long time1 = getValue(o1,3);//消息时间
                long time2 = getValue(o2,3);
                if (topValue1 > topValue2) {
                    return -1;
                } else if (topValue1 < topValue2) {
                    return 1;
                } else {
                    if (topValue1 == 1) {
                        if (opTopTime1 > opTopTime2){
                            return -1;
                        } else if (opTopTime1 < opTopTime2){
                            return 1;
                        } else {
                            if (time1 > time2){
                                return -1;
                            } else if (time1 < time2){
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    } else {
                        if (time1 > time2){
                            return -1;
                        } else if (time1 < time2){
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        });
        return msgContainer;
    }

    /**
     * Maps a list bean to one sort key: setType 1 is the pinned flag as 1 or 0, 2 is opTopTime, 3
     * is the message time, and 4 is the sort value. The message time comes from createTime,
     * lastMsgTime, messageTime or createTime, depending on the bean type. Unhandled combinations
     * give 0, and setType 4 has a value only for C2CConversationBean. An object that is none of
     * the first four types is cast to CustomServerBean, so any other type throws
     * ClassCastException.
     */
    private long getValue(Object object, int setType){
        long value = 0;
        if (object instanceof NewMessageListBean){
            NewMessageListBean bean = (NewMessageListBean) object;
            switch (setType){
                case 1: //置顶
                    value = bean.top ? 1 : 0;
                    break;
                case 2: //置顶时间
                    value = bean.opTopTime;
                    break;
                case 3: //消息时间
                    value = bean.createTime;
                    break;
            }
        } else if (object instanceof C2CConversationBean){
            C2CConversationBean bean = (C2CConversationBean) object;
            // Every case of the switch overwrites this value; for a setType outside 1 to 4, it
            // makes the C2C result the last message time instead of 0.
            value = bean.getLastMsgTime();
            switch (setType){
                case 1: //置顶
                    value = bean.top ? 1 : 0;
                    break;
                case 2: //置顶时间
                    value = bean.opTopTime;
                    break;
                case 3: //消息时间
                    value = bean.getLastMsgTime();
                    break;
                case 4: //排序值
                    value = bean.getSort();
                    break;
            }
        } else if (object instanceof CommonGroupBean){
            CommonGroupBean bean = (CommonGroupBean) object;
            switch (setType){
                case 1: //置顶
                    value = bean.top ? 1 : 0;
                    break;
                case 2: //置顶时间
                    value = bean.opTopTime;
                    break;
                case 3: //消息时间
                    value = bean.getLastMsgTime();
                    break;
            }
        } else if (object instanceof ClassMessageBean){
            ClassMessageBean bean = (ClassMessageBean) object;
            switch (setType){
                case 1: //置顶
                    value = bean.top ? 1 : 0;
                    break;
                case 2: //置顶时间
                    value = bean.opTopTime;
                    break;
                case 3: //消息时间
                    value = bean.getMessageTime();
                    break;
            }
        } else {
            CustomServerBean bean = (CustomServerBean) object;
            switch (setType){
                case 1: //置顶
                    value = bean.top ? 1 : 0;
                    break;
                case 2: //置顶时间
                    value = bean.opTopTime;
                    break;
                case 3: //消息时间
                    value = bean.getCreateTime();
                    break;
            }
        }
        return value;
    }

    /**
     * Builds unsaved C2C beans for the teachers of a student's class or of a parent's children's
     * classes, for the linked accounts returned by the server, and, for parents, for each child.
     * Identifiers already stored are skipped. Once the per-user init key is true, it returns an
     * empty list at once. Any exception is printed, and the beans built so far are returned.
     */
    private List<C2CConversationBean> initChatList(){
        List<C2CConversationBean> list = new ArrayList<>();
        try{
            // The key joins login platform code, person id and "_init_", so seeding is tracked per
            // user on this device.
            String key = jyUser.getLoginPlatformCode() + jyUser.getPersonid() + "_init_";
            boolean init = SPUtils.getInstance().getBoolean(key, false);
            if (init){
                return list;
            }
            ContactDao contactDao = EyuApplication.I.getDaoSession().getContactDao();

            List<Contact> contactList = null;
            inst = HanziConver.getInst(EyuApplication.I);
            List<String> destroyIdList = new ArrayList<>();
            // Students get teacher contacts of their own class id, and parents get teacher
            // contacts of every class id gathered from their children. For other user types,
            // contactList stays null.
            if (UserType.STUDENT.toString().equals(jyUser.getUsertype())){
                String studentClassId = jyUser.getClassid();
                contactList = contactDao.queryBuilder().where(ContactDao.Properties.Classid.eq(studentClassId),
                        ContactDao.Properties.UserType.eq(UserType.TEACHER.toString())).list();


            } else if (UserType.PARENT.toString().equals(jyUser.getUsertype())){
                List<String> classIdList = new ArrayList<>();//家长可能是多个孩子,分别拿到不同的班级id
                if (!EmptyUtils.isEmpty(jyUser.getChilds())){
                    // getChilds holds a JSON array of child objects, each with a personid and a
                    // classEntitys array of objects carrying classId. A child without a personid
                    // is skipped entirely, class ids included.
                    JSONArray array = new JSONArray(jyUser.getChilds());
                    int len = array.length();
                    for ( int i = 0; i < len; i++){
                        JSONObject object = array.getJSONObject(i);
                        String pId = object.optString("personid");
                        if (!EmptyUtils.isEmpty(pId)){
                            // Each child's person id is kept, so a chat with the child is seeded
                            // after the teacher chats.
                            destroyIdList.add(pId);
                            JSONArray classArray = object.optJSONArray("classEntitys");
                            // optJSONArray returns null when a child has no "classEntitys"; such a
                            // child adds no class id.
                            for ( int j = 0; classArray != null && j < classArray.length(); j++){
                                JSONObject classObject = classArray.getJSONObject(j);
                                String classId = classObject.optString("classId");
                                if (!EmptyUtils.isEmpty(classId)){
                                    classIdList.add(classId);
                                }
                            }
                        }
                    }
                }

                contactList = contactDao.queryBuilder().where(ContactDao.Properties.Classid.in(classIdList),
                        ContactDao.Properties.UserType.eq(UserType.TEACHER.toString())).list();

            }

            // Final copy so the anonymous subscriber can append linked accounts to the same list
            // that the loop below walks.
            final List<Contact> lists = contactList;

            // A one-element array lets the callback record failure, since an inner class cannot
            // reassign a captured local variable.
            final boolean[] flag = {true};
            // Requests linked accounts 0 to 100 of this user, for example the path
            // aamif/rest/linked/{personid}?start=0&end=100.
            StringBuilder url = new StringBuilder("aamif/rest/linked/");
            url.append(jyUser.getPersonid()).append("?")
                    .append("start=").append(0)
                    .append("&end=").append(100);
            HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).queryLinked(url.toString())
                    .subscribe(new BaseSubscriber<ApplyListResponse>() {

                        @Override
                        public void doOnNext(ApplyListResponse applyListResponse) {
                            try{
                                if (applyListResponse != null && !EmptyUtils.isEmpty(applyListResponse.list)) {
                                    List<ApplyInfo> mList = applyListResponse.list;
                                    for (ApplyInfo info : mList) {
                                        // Each linked account becomes a Contact holding only
                                        // person id and name, so it is seeded as a chat just like
                                        // a teacher.
                                        Contact item = new Contact();
                                        item.setPersonId(info.personid);
                                        item.setName(info.name);
                                        lists.add(item);
                                        String nickName = item.getName();
                                        if (TextUtils.isEmpty(nickName)) {
                                            nickName = "";
                                        } else {
                                            nickName = nickName.trim();
                                        }
                                        // Takes the first element of the pinyin array,
                                        // upper-cased; its first letter becomes the index letter
                                        // zimu, or the empty string when the pinyin is empty.
                                        String pinyin = inst.getPinYinFromFile(nickName)[0]
                                                .toUpperCase(Locale.getDefault());
                                        String first = pinyin.length() > 0 ? pinyin.substring(0, 1)
                                                : pinyin;
                                        info.pinyin = pinyin;
                                        info.zimu = first;
                                    }
                                    // The list, now with pinyin and zimu filled in, is stored on
                                    // the user as JSON in linkInfo.
                                    jyUser.linkInfo = new Gson().toJson(applyListResponse.list);
                                }
                            }catch (Exception e){
                                // A processing failure, like onError, sets the flag to false, so
                                // the init key is not written and a later call can seed again.
                                flag[0] = false;
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            flag[0] = false;
                        }
                    });


            // Beans are built and the init key is written only while the flag is still true;
            // otherwise the returned list stays empty.
            if (flag[0]){
                for (Contact contact : lists) {
                    // Identifiers are the login platform code followed by the person id; any
                    // already in the C2C table are skipped, so a repeated run adds nothing for
                    // them.
                    C2CConversationBean existBean = C2CConversationBean.getC2CBeanById(jyUser.getLoginPlatformCode() + contact.getPersonId(), conversationBeanDao);
                    if (existBean == null){
                        C2CConversationBean initBean = new C2CConversationBean();
                        initBean.setIdentifier(jyUser.getLoginPlatformCode() + contact.getPersonId());
                        initBean.setPersonId(contact.getPersonId());
                        list.add(initBean);
                    }

                }
                if (!EmptyUtils.isEmpty(destroyIdList)){
                    for (String masterId : destroyIdList) {
                        C2CConversationBean existBean = C2CConversationBean.getC2CBeanById(jyUser.getLoginPlatformCode() + masterId, conversationBeanDao);
                        if (existBean == null){
                            C2CConversationBean initBean = new C2CConversationBean();
                            initBean.setIdentifier(jyUser.getLoginPlatformCode() + masterId);
                            initBean.setPersonId(masterId);
                            list.add(initBean);
                        }
                    }
                }

                // Marks seeding as done for this user; the returned beans are inserted by the
                // callers' onResult, not here.
                SPUtils.getInstance().put(key, true);
            }


        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

}
