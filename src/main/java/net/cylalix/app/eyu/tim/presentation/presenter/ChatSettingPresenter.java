/*
 * Drives a chat settings screen for one-to-one and group conversations. It turns view requests
 * into IM SDK calls, local greenDAO lookups and HTTP requests, and reports each outcome back
 * through the attached ChatSettingView. Most IM operations first check IMLoginUtils.isIMLogin()
 * and, when it is false, report a failure text to the view without calling the SDK. Local lookups
 * run inside Flowable.create on the io scheduler and deliver on the Android main thread, while SDK
 * callbacks call the view directly. Group notices can start an @-all flow: sendAltAllMessage
 * gathers recipients, sendMessage posts a custom message, and sendAltMsg posts the mention to an
 * HTTP service with up to three attempts per message id.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.callback.GroupFaceUrlCallBack;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.EmoticonUtil;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingPresenter extends MvpBasePresenter<ChatSettingView> {

    /**
     * Cached group rows (announcement, owner name, mute flag). getGroupAnnouncement, getOwner and
     * getMessageNotDisturbStatus read them, and rows are written back after remote lookups fill in
     * missing data.
     */
    private CommonGroupBeanDao groupBeanDao;
    /**
     * Pin state per conversation. Only getChatTopStatus reads it here; writes go through
     * TopChatBean.setTopChatStatus.
     */
    private TopChatBeanDao chatBeanDao;
    /**
     * Cached one-to-one conversation rows. deleteChatHistory uses it to blank the stored last
     * message.
     */
    private C2CConversationBeanDao conversationBeanDao;
    /**
     * Local mute state for conversations that are not groups. getMessageNotDisturbStatus reads it
     * when type is not 1.
     */
    private MessageDisturbDao messageDisturbDao;
    /**
     * Kept for rebuilding DAOs in getCommonGroupBeanDao and for reading string resources in
     * inviteGroupMember's failure texts.
     */
    private Context context;

    /**
     * All four DAOs come from the one session fetched here, so they share the same database
     * connection and identity scope for the presenter's lifetime.
     */
    public ChatSettingPresenter(Context context)
    {
        this.context = context;
        DaoSession daoSession = DbManager.getDaoSession(context);
        this.conversationBeanDao = daoSession.getC2CConversationBeanDao();
        this.groupBeanDao = daoSession.getCommonGroupBeanDao();
        this.chatBeanDao = daoSession.getTopChatBeanDao();
        this.messageDisturbDao = daoSession.getMessageDisturbDao();
    }

    /**
     * Only C2C conversations are handled; any other type returns without touching the view. The
     * identifier must have at least six characters, or substring throws
     * StringIndexOutOfBoundsException. For example, "abcdef123" becomes personId "123", which is
     * then looked up through ChatUtils.
     */
    public void getChatName(TIMConversationType type, String identifier) {
        if (type == TIMConversationType.C2C) {
            String personId = identifier.substring(6);
            //设置标题
            ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                @Override
                public void doNext(JyUser user) {
                    // A null user or a detached view leaves the title unchanged; no fallback name
                    // is shown.
                    if (user != null && getView() != null) {
                        getView().showChatName(user.getName());
                    }
                }
            });
        }
    }

    /**
     * Wraps the callback-style TopChatBean.setTopChatStatus in a Flowable so the store call starts
     * on the io scheduler and the result reaches the view on the main thread. The type is passed
     * through unchanged to the store call.
     */
    public void topChat(final boolean isTop, final String identifier, final int type) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final FlowableEmitter<Boolean> e) throws Exception {
                TopChatBean.setTopChatStatus(isTop, type, identifier, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {
                        // Emits exactly one value and completes. If the store callback never
                        // fires, the view is never told anything.
                        e.onNext(aBoolean);
                        e.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (getView() != null) {
                            // The view gets the negation of the requested state together with the
                            // store result. For example, topChat(true, id, t) ends in
                            // view.topChat(false, result).
                            getView().topChat(!isTop, result);
                        }
                    }
                });
    }

    /**
     * Reads the pin flag on the io scheduler and shows it on the main thread. A conversation with
     * no stored row counts as not pinned.
     */
    public void getChatTopStatus(final String identifier) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final FlowableEmitter<Boolean> e) throws Exception {
                // Lookup by identifier only; the conversation type is not part of the key here.
                TopChatBean chatBean = TopChatBean.getTopBeanByIdentifier(chatBeanDao, identifier);
                if (chatBean == null) {
                    e.onNext(false);
                } else {
                    e.onNext(chatBean.getIsTop());
                }
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (getView() != null) {
                            getView().showTopChatStatus(result);
                        }
                    }
                });
    }

    /**
     * Requires an IM login. The SDK call deletes the conversation and its local messages and
     * returns a boolean at once, so no callback is involved. On success the view is not called
     * directly; instead the cached last message is blanked and a "clear_chat_msg" event is posted
     * for other screens. Both failure paths report deleteChatHistory(false).
     */
    public void deleteChatHistory(TIMConversationType type, String identifier) {
        if (IMLoginUtils.isIMLogin()) {
            if (TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, identifier)){

                // greenDAO's unique() returns null when no row matches, which skips both the cache
                // update and the event.
                C2CConversationBean conversationBean = conversationBeanDao.queryBuilder().where(
                        C2CConversationBeanDao.Properties.Identifier.eq(identifier)).unique();
                if (conversationBean != null) {
                    // The row is kept and only its preview text is emptied, so the conversation
                    // entry keeps its other stored fields.
                    conversationBean.setLastMsg("");
                    conversationBeanDao.insertOrReplace(conversationBean);
                    EventBus.getDefault().post(new EventMsg(identifier, "clear_chat_msg"));
                }

            } else {
                if (getView() != null) {
                    getView().deleteChatHistory(false);
                }
            }
        } else {
            if (getView() != null) {
                getView().deleteChatHistory(false);
            }
        }
    }

    /**
     * Builds a private group from the chosen contacts plus the current user. It collects member
     * ids and a joined display name, creates the group through the SDK, and then posts an
     * ORDINARYGROUP custom message describing the members. The method is synchronized on the
     * presenter, but the SDK work finishes in later callbacks outside that lock.
     */
    public synchronized void createGroup(List<Contact> contacts) {
        if (IMLoginUtils.isIMLogin() && !EmptyUtils.isEmpty(contacts)) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            // Keyed by personId, so duplicate contacts collapse to the last one put. HashMap
            // iteration order also decides the order of names in the group name, not the input
            // order.
            Map<String, Contact> memberMap = new HashMap<>();

            for (Contact contact : contacts) {
                memberMap.put(contact.getPersonId(), contact);
            }
            // Ensures the creator is always a member, even when the caller's list left them out.
            if (!memberMap.containsKey(jyUser.getPersonid())) {
                Contact contact = new Contact();
                contact.setPersonId(jyUser.getPersonid());
                contact.setName(jyUser.getName());
                memberMap.put(jyUser.getPersonid(), contact);
            }

            final List<String> personIds = new ArrayList<>();
            final List<Map<String, String>> personList = new ArrayList<>();
            List<TIMGroupMemberInfo> timGroupMemberInfos = new ArrayList<>();
            final StringBuffer groupName = new StringBuffer();
            // count advances for every map entry, and the separator is skipped only at the last
            // entry's position. Three kept entries A, B and C give "A、B、C".
            int count = 0;
            for (Map.Entry<String, Contact> entry : memberMap.entrySet()) {
                count++;
                Contact value = entry.getValue();
                if (value != null && !EmptyUtils.isEmpty(value.getPersonId())) {
                    personIds.add(value.getPersonId());
                    TIMGroupMemberInfo member = new
                            TIMGroupMemberInfo(jyUser.getLoginPlatformCode() + value.getPersonId());
                    timGroupMemberInfos.add(member);
                    groupName.append(value.getName());
                    if (count != memberMap.size()){
                        groupName.append("、");
                    }

                    Map<String, String> person = new HashMap<>();
                    person.put("personName", value.getName());
                    person.put("identify", jyUser.getLoginPlatformCode() + value.getPersonId());
                    personList.add(person);
                }

            }

            // Happens when every entry had an empty personId. The view gets a failure with an
            // empty message.
            if (personIds.isEmpty()) {
                if (getView() != null) {
                    getView().createGroup(false, "", "");
                }
                return;
            }
            // Final copy so the anonymous callback below can capture the member list.
            final List<TIMGroupMemberInfo> infos = timGroupMemberInfos;

            // generateFaceUrl calls back at once with an empty string, so everything below runs on
            // the caller's thread before createGroup returns; the url argument is not used.
            generateFaceUrl(personIds, new GroupFaceUrlCallBack() {
                @Override
                public void faceUrl(String url) {

                    String groupNameStr;
                    // Names longer than ten characters are cut to their first ten. For example,
                    // "Alice、Bob、Carol" (15 characters) becomes "Alice、Bob、".
                    if (groupName.length() > 10) {
                        groupNameStr = groupName.substring(0, 10);
                    } else {
                        groupNameStr = groupName.toString();
                    }

                    // "Private" is the SDK group type string; groupNameStr becomes the group's
                    // name.
                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", groupNameStr);
                    param.setMembers(infos);
                    // The id is the "@TYGP#" prefix followed by the 32 hex digits of a random UUID
                    // with its dashes removed. getGroupAnnouncement stores the same prefix as the
                    // cached group type.
                    param.setGroupId("@TYGP#" + UUID.randomUUID().toString().replaceAll("-",""));

                    final String name = groupNameStr;
                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int i, String s) {
                            Log.d("生成讨论组失败" + s);
                            if (getView() != null) {
                                getView().createGroup(false, "", "发起群聊失败:" +  s);
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            // The view learns of success before the member-list message is sent; a
                            // later send failure is only logged.
                            if (getView() != null) {
                                getView().createGroup(true, s, name);
                            }

                            try {
                                // Message payload: groupName, type 1 and the members list of
                                // personName/identify maps, serialized to JSON with MGson.
                                Map<String, Object> data = new HashMap<>();
                                data.put("groupName", name);
                                data.put("type", 1);
                                data.put("members", personList);
                                String dataStr = MGson.newGson().toJson(data);

                                CustomMessage customMessage = new CustomMessage(CustomMessage.Type.ORDINARYGROUP, dataStr);
                                TIMConversation conversation = TIMManager.getInstance().
                                        getConversation(TIMConversationType.Group, s);
                                conversation.sendMessage(customMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        Log.e("发送消息失败(" + s + ")");
                                    }

                                    @Override
                                    public void onSuccess(TIMMessage timMessage) {
                                        // Feeds the sent message to MessageEvent so local message
                                        // observers see it without waiting for a server echo.
                                        MessageEvent.getInstance().onNewMessage(timMessage);
                                    }
                                });
                            } catch (Exception e) {
                                getView().createGroup(false, "", e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            if (getView() != null) {
                getView().createGroup(false, "", "聊天初始化未完成，发起群聊失败");
            }
        }
    }

    /**
     * Ignores the ids and immediately passes an empty url to the callback; a null callback makes
     * the call a no-op.
     */
    private synchronized void generateFaceUrl(List<String> ids, GroupFaceUrlCallBack callBack) {

        if (callBack != null) {
            callBack.faceUrl("");
        }
    }

    /**
     * Reports the group's member identifiers to the view, or (null, error text) on SDK failure.
     * When not logged in nothing is reported at all.
     */
    public void getGroupMemberList(String identifier) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManagerExt.getInstance().getGroupMembers(identifier, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int i, String s) {
                    if (getView() != null) {
                        getView().groupMemberList(null, s);
                    }
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    List<String> idList = new ArrayList<>();
                    if (timGroupMemberInfos != null) {
                        for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                            if (timGroupMemberInfo != null) {
                                String identify = timGroupMemberInfo.getUser();
                                // Keeps only non-null identifiers longer than six characters, the
                                // same length that other methods strip with substring(6).
                                if (identify != null && identify.length() > 6) {
                                    idList.add(identify);
                                }
                            }
                        }
                    }
                    if (getView() != null) {
                        getView().groupMemberList(idList, null);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the group DAO from the stored context if the field is null. It is synchronized so
     * concurrent callers share one instance; the other methods in this class read the field
     * directly.
     */
    public synchronized CommonGroupBeanDao getCommonGroupBeanDao() {
        if (groupBeanDao == null) {
            groupBeanDao = DbManager.getDaoSession(context).getCommonGroupBeanDao();
        }
        return groupBeanDao;
    }

    //添加讨论组成员
    public void inviteGroupMember(final String groupId, List<Contact> contacts){
        // Every failure text starts with R.string.add_group_exception, followed by a reason in
        // parentheses. Contacts are turned into SDK ids by prefixing the login platform code, and
        // null or id-less contacts are skipped.
        if (IMLoginUtils.isIMLogin()) {
            if (!EmptyUtils.isEmpty(contacts)) {
                List<String> identifiers = new ArrayList<>();
                JyUser jyUser = EyuApplication.I.getJyUser();
                for (Contact contact : contacts) {
                    if (contact != null && !EmptyUtils.isEmpty(contact.getPersonId())) {
                        identifiers.add(jyUser.getLoginPlatformCode() + contact.getPersonId());
                    }
                }
                // A list whose contacts all lacked ids gets the same "empty list" failure as an
                // empty input.
                if (!EmptyUtils.isEmpty(identifiers)) {
                    TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, identifiers, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int i, String s) {
                            if (getView() != null) {
                                getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(" + s + ")");
                            }
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {

                            StringBuffer stringBuffer = new StringBuffer();
                            // The per-member result list is not examined, so any SDK success is
                            // reported as success. The "group_member_change" event carries a null
                            // identifier.
                            EventBus.getDefault().post(new EventMsg(null, "group_member_change"));
                            if (getView() != null) {
                                getView().inviteGroupMember(true, "添加群成员成功");
                            }
                        }
                    });
                } else {
                    if (getView() != null) {
                        getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(添加成员列表为空)");
                    }
                }
            } else {
                if (getView() != null) {
                    getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(添加成员列表为空)");
                }
            }
        } else {
            if (getView() != null) {
                getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(聊天初始化未完成)");
            }
        }
    }

    /**
     * Serves the announcement from the local cache when a row exists; a cached announcement is not
     * refreshed here. On a cache miss it fetches the group detail from the SDK, shows its
     * notification, then asks for the user's own member info to set the mute flag before saving a
     * new cache row. The cache query runs on the caller's thread.
     */
    public void getGroupAnnouncement(final String groupId) {

        CommonGroupBean commonGroupBean = groupBeanDao.queryBuilder().where(
                CommonGroupBeanDao.Properties.GroupId.eq(groupId)).unique();

        if (commonGroupBean != null) {
            if (getView() != null) {
                getView().showGroupAnnouncement(commonGroupBean.getAnnouncement());
            }
        } else {
            // Without a login a cache miss shows an empty announcement rather than an error.
            if (IMLoginUtils.isIMLogin()) {
                TIMGroupManagerExt.getInstance().getGroupInfo(
                        Arrays.asList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                            @Override
                            public void onError(int i, String s) {
                                Log.d("获取群组信息失败：" + s);
                                if (getView() != null) {
                                    getView().showGroupAnnouncement("");
                                }
                            }

                            @Override
                            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                                // Only the first detail is used, since exactly one group id was
                                // requested.
                                if (!EmptyUtils.isEmpty(timGroupDetailInfos) && !EmptyUtils.isEmpty(timGroupDetailInfos.get(0))) {
                                    TIMGroupDetailInfo timGroupDetailInfo = timGroupDetailInfos.get(0);
                                    if (getView() != null) {
                                        getView().showGroupAnnouncement(timGroupDetailInfo.getGroupNotification());
                                    }

                                    CommonGroupBean commonGroupBean = new CommonGroupBean();
                                    commonGroupBean.setGroupId(groupId);
                                    commonGroupBean.setAnnouncement(timGroupDetailInfo.getGroupNotification());
                                    // Marks the row with the same "@TYGP#" prefix used for ids
                                    // generated in createGroup.
                                    commonGroupBean.setGroupType("@TYGP#");
                                    commonGroupBean.setGroupName(timGroupDetailInfo.getGroupName());
                                    // createTime is the moment this cache row is built, not a
                                    // value read from the group.
                                    commonGroupBean.setCreateTime(System.currentTimeMillis());
                                    commonGroupBean.setLastMsgTime(timGroupDetailInfo.getLastMsgTime());

                                    TIMGroupManagerExt.getInstance().getSelfInfo(groupId,
                                            new TIMValueCallBack<TIMGroupSelfInfo>() {
                                                @Override
                                                public void onError(int i, String s) {
                                                    // If the self-info call fails, the row is still
                                                    // saved with the bean's default mute flag.
                                                    groupBeanDao.insertOrReplace(commonGroupBean);
                                                }

                                                @Override
                                                public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                                                    long status = timGroupSelfInfo.getRecvOpt().getValue();
                                                    // Receive-option values 1 and 2 are stored as muted;
                                                    // every other value is stored as not muted.
                                                    if (status == 1 || status == 2) {
                                                        commonGroupBean.setIsDisturb(true);
                                                    } else {
                                                        commonGroupBean.setIsDisturb(false);
                                                    }
                                                    groupBeanDao.insertOrReplace(commonGroupBean);
                                                }
                                            });
                                } else {
                                    if (getView() != null) {
                                        getView().showGroupAnnouncement("");
                                    }
                                }
                            }
                        });
            } else {
                if (getView() != null) {
                    getView().showGroupAnnouncement("");
                }
            }
        }
    }

    /**
     * Reports quitGroup(true, "") on success, or false with the SDK error text or a
     * not-initialized text. No local cache row is touched.
     */
    public void quitGroup(String identifier) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManager.getInstance().quitGroup(identifier, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (getView() != null) {
                        getView().quitGroup(false, "退出群聊失败(" + s + ")");
                    }
                }

                @Override
                public void onSuccess() {
                    if (getView() != null) {
                        getView().quitGroup(true, "");
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().quitGroup(false, "退出群聊失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * type 1 reads the mute flag from the cached group row; any other type reads the
     * MessageDisturb row by id. A missing row reports false. The lookup runs on the io scheduler
     * and the view is updated on the main thread.
     */
    public void getMessageNotDisturbStatus(final String id, final int type) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                if (type == 1) {
                    CommonGroupBean commonGroupBean = groupBeanDao.queryBuilder().where(
                            CommonGroupBeanDao.Properties.GroupId.eq(id)).unique();
                    if (commonGroupBean != null) {
                        e.onNext(commonGroupBean.isDisturb);
                    } else {
                        e.onNext(false);
                    }
                } else {
                    MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(messageDisturbDao, id);
                    if (disturb != null) {
                        e.onNext(disturb.disturb);
                    } else {
                        e.onNext(false);
                    }
                }
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (getView() != null) {
                            getView().messageNotDisturbStatus(result);
                        }
                    }
                });
    }

    /**
     * On success the view receives the name it asked for, not a value re-read from the server. The
     * cached CommonGroupBean row is not updated here.
     */
    public void modifyGroupName(final String groupId,final String groupName) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.
                    ModifyGroupInfoParam(groupId);
            param.setGroupName(groupName);
            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    if (getView() != null) {
                        getView().showNewGroupName(false, "修改群名称失败(" + desc + ")", "");
                    }
                }

                @Override
                public void onSuccess() {
                    if (getView() != null) {
                        getView().showNewGroupName(true, "", groupName);
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().showNewGroupName(false, "修改群名称失败(聊天未初始化完成)", "");
            }
        }
    }

    /**
     * Only the notification field is set in the modify request. After the SDK confirms, the view
     * is updated and the notice is always sent into the group through sendAltAllMessage; atAll
     * only decides whether it also becomes an @-all mention.
     */
    public void modifyGroupNotification(final String groupId, final String groupName, final String msgContent,
            final boolean atAll, final ArrayList<Contact> memberList) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.
                    ModifyGroupInfoParam(groupId);
            param.setNotification(msgContent);
            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    if (getView() != null) {
                        getView().showNewGroupNotification(false, "修改群公告失败(" + desc + ")", "");
                    }
                }

                @Override
                public void onSuccess() {
                    if (getView() != null) {
                        getView().showNewGroupNotification(true, "", msgContent);
                    }
                    //群公告 @所有人
                    sendAltAllMessage(groupId, groupName, msgContent, atAll, memberList);
                }
            });
        } else {
            if (getView() != null) {
                getView().showNewGroupNotification(false, "修改群公告失败(聊天未初始化完成)", "");
            }
        }
    }

    /**
     * Works from the cache only: with no row for the group the view is never called. A cached
     * ownerName is shown directly; an empty owner is reported as it is; otherwise the owner's name
     * is fetched, shown and written back to the row, so later calls take the first branch.
     */
    public void getOwner(final String identifier) {

        final CommonGroupBean commonGroupBean =  groupBeanDao.queryBuilder().where(
                CommonGroupBeanDao.Properties.GroupId.eq(identifier)).unique();
        if (commonGroupBean != null) {
            if (!EmptyUtils.isEmpty(commonGroupBean.ownerName)) {
                if (getView() != null) {
                    getView().groupOwner(commonGroupBean.owner, commonGroupBean.ownerName);
                }
            } else {
                final String owner = commonGroupBean.owner;
                if (EmptyUtils.isEmpty(owner)) {
                    if (getView() != null) {
                        getView().groupOwner(commonGroupBean.owner, commonGroupBean.ownerName);
                    }
                } else {
                    // Drops the first six characters of the owner's identifier to get the personId
                    // used by getUserInfo. For example, "abcdef42" becomes "42".
                    String personId = owner.substring(6);
                    ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser jyUser) {
                            if (jyUser != null) {
                                if (getView() != null) {
                                    getView().groupOwner(owner, jyUser.getName());
                                }
                                commonGroupBean.setOwnerName(jyUser.getName());
                                groupBeanDao.insertOrReplace(commonGroupBean);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Chooses recipients for the notice. A non-empty memberList is used after the current user is
     * removed from it, and removeSelf changes the caller's list in place. Otherwise the group's
     * members are fetched and turned into Contacts holding only a personId, again without the
     * current user.
     */
    public void sendAltAllMessage(final String groupId, final String groupName, final String msgContent,
                                  final boolean atAll, final ArrayList<Contact> memberList){
        if (IMLoginUtils.isIMLogin()) {
            if (!EmptyUtils.isEmpty(memberList)) {
                removeSelf(memberList);
                sendMessage(groupId, groupName, msgContent, atAll, memberList);
            } else {
                // Filled inside the SDK callback; it is only read after onSuccess has added to it.
                final ArrayList<Contact> list = new ArrayList<>();
                TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int i, String s) {
                        if (getView() != null) {
                            getView().altAllMessage(false, "@所有人失败(" + s + ")");
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        if (timGroupMemberInfos != null) {
                            JyUser jyUser = EyuApplication.I.getJyUser();
                            for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                                if (info != null) {
                                    String identity = info.getUser();
                                    // The identifier is checked with isC2CIdentifierValidate
                                    // before substring(6), so identifiers that fail the check are
                                    // skipped rather than cut.
                                    if (ChatUtils.isC2CIdentifierValidate(identity)) {
                                        String personId = identity.substring(6);
                                        if (!personId.equals(jyUser.getPersonid())) {
                                            Contact c = new Contact();
                                            c.setPersonId(personId);
                                            list.add(c);
                                        }
                                    }
                                }
                            }
                        }
                        // Called even when the SDK returned a null list. sendMessage then reports
                        // "group members empty" instead of sending.
                        sendMessage(groupId, groupName, msgContent, atAll, list);
                    }
                });
            }
        } else {
            if (getView() != null) {
                getView().altAllMessage(false, "@所有人失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(final String groupId, final String groupName, String msgContent,
                             final boolean atAll, final ArrayList<Contact> memberList){

        // An empty recipient list stops the send before any message is built, so nothing is posted
        // to the group.
        if (EmptyUtils.isEmpty(memberList)) {
            if (getView() != null) {
                getView().altAllMessage(false, "@所有人失败(群组成员为空)");
            }
            return;
        }
        // The "@所有人" suffix goes only into the HTTP mention payload built later. The group message
        // body below keeps the plain msgContent.
        final String  realMsgContent = msgContent + (atAll ? "@所有人" : "");
        // The content/notify JSON is the custom message body and is also reused as the offline
        // push ext bytes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", msgContent);
            jsonObject.put("notify", atAll);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.GROUP_NOTIFY, jsonObject.toString());
        TIMMessage message = customMessage.getMessage();

        JSONObject jsonTim = new JSONObject();
        try {
            JSONObject rawTag = new JSONObject();
            rawTag.put("type", 2);  // 群组类型是2
            rawTag.put("id", groupId);
            jsonTim.put("TIM", rawTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The push description is "sender(group):text" with emoji tags turned into emoticon
        // strings. For example, sender "Ann", group "Dev" and text "hi" give "Ann(Dev):hi". An
        // empty msgContent makes replaceEmoji return null, which string concatenation turns into
        // the text "null".
        String centerName = EyuApplication.I.getJyUser().getName();
        String msgDescr = centerName + "(" + groupName + "):" + replaceEmoji(msgContent);
        // Longer descriptions are cut to their first 35 characters.
        if (!EmptyUtils.isEmpty(msgDescr) && msgDescr.length() > 35) {
            msgDescr = msgDescr.substring(0, 35);
        }
        String title = groupName;
        // Offline push is switched on only when atAll is false. The ext holds the body JSON
        // encoded in the platform's default charset, and the Android title is the group name.
        message.setOfflinePushSettings(new TIMMessageOfflinePushSettings()
                .setEnabled(!atAll)
                .setDescr(msgDescr)
                .setExt(jsonObject.toString().getBytes())
                .setAndroidSettings(new TIMMessageOfflinePushSettings.AndroidSettings()
                        .setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal)
                        .setTitle(title)));

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (getView() != null) {
                    getView().altAllMessage(false, "@所有人失败(" + desc + ")");
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Every successful send goes to MessageEvent for local display. The HTTP mention
                // request follows only when atAll is true.
                MessageEvent.getInstance().onNewMessage(timMessage);
                if (atAll) {
                    // The message's unique id keys the retry counter in altMsgFailCount, so
                    // retries of this mention share one count.
                    sendAltMsg(buildMsgParam(groupId, groupName, realMsgContent, timMessage, memberList), timMessage.getMsgUniqueId());
                }
            }
        });
    }

    /**
     * Removes only the first contact whose personId matches the current user. The break is needed
     * because removing from the list and then continuing the for-each loop would throw
     * ConcurrentModificationException on the next step.
     */
    private void removeSelf(ArrayList<Contact> list) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        for (Contact contact : list) {
            if (jyUser.getPersonid().equals(contact.getPersonId())) {
                list.remove(contact);
                break;
            }
        }
    }

    /**
     * Request body: "to_account" lists each recipient as platform code plus personId, and
     * "message" describes the sender, the group, the text and the sent message's unique id and
     * timestamp.
     */
    private HashMap<String, Object> buildMsgParam(String groupId, String groupName, String msgContent,
                                                  TIMMessage message, ArrayList<Contact> memberList){
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();

        String fromName = jyUser.getName();

        HashMap<String, Object> alt = new HashMap<>();
        alt.put("fromAccount", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
        alt.put("fromName", fromName);
        alt.put("groupId", groupId);
        alt.put("messageContent", msgContent);
        alt.put("groupName", groupName);
        alt.put("messageId", message.getMsgUniqueId());
        alt.put("messageTime", message.timestamp());
        alt.put("personId", jyUser.getPersonid());
        List<String> to_account = new ArrayList<>();
        for (Contact contact : memberList) {
            to_account.add(jyUser.getLoginPlatformCode() + contact.getPersonId());
        }
        map.put("to_account", to_account);
        map.put("message", alt);

        return map;
    }

    /**
     * Failure count per message unique id. An entry is removed after a successful send and left at
     * its final count after the retries run out. Updates made in the subscriber callbacks run on
     * the main thread because of observeOn.
     */
    Map<Long, Integer> altMsgFailCount = new HashMap<>();

    /**
     * The count is seeded with 0 only on the first call for a message id; retries find the key
     * already present and keep counting up from where they were.
     */
    private void sendAltMsg(final HashMap<String, Object> map , final long msgId) {
        if (!altMsgFailCount.containsKey(msgId)) {
            altMsgFailCount.put(msgId, 0);
        }
        // The request runs on the io scheduler and its result is handled on the main thread.
        HttpApi.Instanse().getTimService(HttpActions.ALT_PERSON_BASE_URL).sendAltMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJs = new JSONObject(rsp);
                            // Only a response code equal to "000000" counts as success. Any other
                            // code throws with the server's message and lands in the same catch
                            // used for unreadable bodies.
                            if (!"000000".equals(rspJs.optString("code"))) {
                                throw new Exception(rspJs.optString("message"));
                            }

                            altMsgFailCount.remove(msgId);
                            Log.d("@消息发送成功");
                        } catch (Exception e) {
                            Log.d("@消息发送失败" + e.getMessage());
                            // The count rises on each failure. The first failure makes 1 and
                            // retries, the second makes 2 and retries, and the third makes 3,
                            // stops and reports to the view, so at most three requests are made
                            // per message.
                            int failCount = altMsgFailCount.get(msgId);
                            ++failCount;
                            altMsgFailCount.put(msgId, failCount);
                            if (failCount < 3) {
                                sendAltMsg(map, msgId);
                            } else {
                                if (getView() != null) {
                                    getView().altAllMessage(false, "@所有人失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Lets BaseSubscriber handle the error first; the retry rule then matches
                        // the doOnNext failure path.
                        super.onError(t);
                        Log.d("@消息发送失败" + t.getMessage());
                        // Transport errors and rejected responses share one counter, so a mix of
                        // the two still stops after three failures in total.
                        int failCount = altMsgFailCount.get(msgId);
                        ++failCount;
                        altMsgFailCount.put(msgId, failCount);
                        if (failCount < 3) {
                            sendAltMsg(map, msgId);
                        } else {
                            if (getView() != null) {
                                getView().altAllMessage(false, "@所有人失败");
                            }
                        }
                    }
                });
    }

    /**
     * Returns null for a null or empty input. Otherwise each "[emoji_N]" tag is replaced by
     * EmoticonUtil.emoticonDataS[N - 1]; tags whose index falls outside the array stay as written.
     */
    private String replaceEmoji(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        } else {
            Pattern p = Pattern.compile("\\[emoji_(\\d+)\\]");
            Matcher m = p.matcher(msg);
            List<String> group0 = new ArrayList<>();
            List<Integer> imgIndex = new ArrayList();

            // Each match is a tag such as "[emoji_12]". Its number minus one becomes the array
            // index, so "[emoji_12]" maps to index 11.
            while (m.find()) {
                try {
                    String tempStr = msg.substring(m.start(), m.end());
                    String str = tempStr.replace("[", "").replace("]","");
                    String[] strArr = str.split("_");
                    group0.add(tempStr);
                    imgIndex.add((Integer.parseInt(strArr[1]) - 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // String.replace swaps every occurrence of a tag at once, so a repeated tag is fully
            // replaced on its first pass and later identical entries find nothing left to replace.
            for(int i = 0; i < imgIndex.size(); ++i) {
                Integer index = imgIndex.get(i);
                // Guards against indexes below zero (for example "[emoji_0]" gives -1) and past
                // the end of the emoticon array.
                if (index >= 0 && index < EmoticonUtil.emoticonDataS.length) {
                    msg = msg.replace(group0.get(i), EmoticonUtil.emoticonDataS[index]);
                }
            }

            return msg;
        }
    }

    /**
     * 设置消息免打扰
     */
    public void setMessageNotDisturb(final String identifier, final boolean isNotDisturb, final int type) {
        // Requires an IM login. For type 1 the user's own receive option in the group is changed
        // through the SDK; for any other type the flag is stored locally through MessageDisturb.
        // In every branch the view receives the success flag together with the state that was
        // requested.
        if (IMLoginUtils.isIMLogin()) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            if (type == 1) {
                TIMGroupManagerExt.ModifyMemberInfoParam param = new
                        TIMGroupManagerExt.ModifyMemberInfoParam(identifier, jyUser.getLoginPlatformCode() + jyUser.getPersonid());
                if (!isNotDisturb) {
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                } else {
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                }
                TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        if (getView() != null) {
                            getView().setMessageDisturbCallBack(false, isNotDisturb, "设置失败(" + desc + ")");
                        }
                    }
                    @Override
                    public void onSuccess() {
                        if (getView() != null) {
                            getView().setMessageDisturbCallBack(true, isNotDisturb, "");
                        }
                    }
                });
            } else {
                // Passes the literal 2 as the type regardless of the type argument, so every
                // non-group caller is stored under the same type.
                MessageDisturb.setDisturbStatus(isNotDisturb, 2, identifier, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {
                        if (getView() != null) {
                            getView().setMessageDisturbCallBack(aBoolean, isNotDisturb, "");
                        }
                    }
                });
            }
        } else {
            if (getView() != null) {
                getView().setMessageDisturbCallBack(false, isNotDisturb, "设置失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * memberIds go to the SDK as given, so they must already be full SDK identifiers, not bare
     * personIds. msgContent becomes the removal reason. On success a "group_member_change" event
     * is posted before the view is told.
     */
    public void deleteGroupMember(String groupId, List<String> memberIds, String msgContent) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManagerExt.DeleteMemberParam param = new
                    TIMGroupManagerExt.DeleteMemberParam(groupId, memberIds);
            param.setReason(msgContent);
            TIMGroupManagerExt.getInstance().deleteGroupMember(param, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                @Override
                public void onError(int code, String desc) {
                    if (getView() != null) {
                        getView().deleteMembersCallBack(false, "移出群成员失败(" + desc +")");
                    }
                }

                @Override
                public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                    EventBus.getDefault().post(new EventMsg(null, "group_member_change"));
                    if (getView() != null) {
                        getView().deleteMembersCallBack(true, "");
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().deleteMembersCallBack(false, "移出群成员失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * Stores the invite permission as "1" or "0" in the group's custom field "field1". After the
     * SDK confirms, it posts an ORDINARYGROUP message of type 3 announcing the switch and its
     * operator. The view is told of success whether or not that message is sent.
     */
    public void setGroupAllowInviteMember(final String groupId, final boolean isAllowInvite) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.
                    ModifyGroupInfoParam(groupId);

            Map<String, byte[]> map = new HashMap<>();
            try {
                // Every Java platform is required to support UTF-8, so this encoding step does not
                // throw in practice; if it did, the request would go out with no custom info.
                map.put("field1", (isAllowInvite ? "1" : "0").getBytes("utf-8"));
                param.setCustomInfo(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    if (getView() != null) {
                        getView().setAllowInviteMember("设置失败(" + desc + ")", false, isAllowInvite);
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        TIMConversation conversation = TIMManager.getInstance().
                                getConversation(TIMConversationType.Group, groupId);
                        JSONObject json = new JSONObject();
                        // type 3 tells this message apart from the type 1 member-list message sent
                        // by createGroup; on_off carries 1 or 0.
                        json.put("type", 3);
                        json.put("on_off", isAllowInvite ? 1 : 0);
                        json.put("personId", EyuApplication.I.getJyUser().getPersonid());
                        json.put("name", EyuApplication.I.getJyUser().getName());
                        CustomMessage message = new CustomMessage(CustomMessage.Type.ORDINARYGROUP,
                                json.toString());
                        TIMMessage timMessage = message.getMessage();
                        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                MessageEvent.getInstance().onNewMessage(timMessage);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the send call returns, not after its callback, so the view is
                    // updated before the announcement is delivered.
                    if (getView() != null) {
                        getView().setAllowInviteMember("", true, isAllowInvite);
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().setAllowInviteMember("设置失败(聊天未初始化完成)", false, isAllowInvite);
            }
        }
    }

    /**
     * Reads the "field1" custom value written by setGroupAllowInviteMember. A null or empty custom
     * map counts as allowed, "1" means allowed and any other value means not allowed. An empty
     * detail list or a map without "field1" throws inside the try and is reported as the plain
     * failure "获取失败".
     */
    public void isAllowInviteMember(final String groupId) {
        if (IMLoginUtils.isIMLogin()) {
            final List<String> list = new ArrayList<>();
            list.add(groupId);
            TIMGroupManagerExt.getInstance().getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onError(int code, String desc) {
                    if (getView() != null) {
                        getView().isAllowInviteMember(false, "获取失败(" + desc + ")", false);
                    }
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {

                    try {
                        TIMGroupDetailInfo info = timGroupDetailInfos.get(0);
                        Map<String, byte[]> map = info.getCustom();
                        if (map == null || map.size() == 0) {
                            if (getView() != null) {
                                getView().isAllowInviteMember(true, "", true);
                            }
                        } else {
                            // A missing key returns null here, and new String(null, ...) then
                            // throws, which the catch below turns into a failure report.
                            byte[] content = map.get("field1");
                            String status = new String(content, "utf-8");
                            if ("1".equals(status)) {
                                if (getView() != null) {
                                    getView().isAllowInviteMember(true, "", true);
                                }
                            } else {
                                if (getView() != null) {
                                    getView().isAllowInviteMember(true, "", false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (getView() != null) {
                            getView().isAllowInviteMember(false, "获取失败", false);
                        }
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().isAllowInviteMember(false, "获取失败(聊天未初始化完成)", false);
            }
        }
    }

}
