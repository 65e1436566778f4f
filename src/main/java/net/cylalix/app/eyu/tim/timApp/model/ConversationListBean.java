package net.cylalix.app.eyu.tim.timApp.model;

import com.blankj.utilcode.util.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ConversationListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.tim.timApp.adapters.ConversationAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 最近会话的元表
 */

@Entity(indexes = {@Index(value = "conversationKey", unique = true)})
public class ConversationListBean {

    public static final String MESSAGE_FIX = "f80eb8c97a685559a337cca9a1fb0b29";
    public static final String CUSTOM_IDENTIFIER = "custom_" + MESSAGE_FIX;

    public static final int NEW_MSG_TYPE = 1; //新消息
    public static final int CUSTOM_SERVER_TYPE = 2; //自定义消息
    public static final int C2C_CHAT_TYPE = 3; //单聊
    public static final int COMMON_GROUP_TYPE = 4; //群聊
    public static final int CLASS_MESSAGE_TYPE = 5; //班级消息

    //  显示的内容
    public static final int TYPE_ALL = -1; //全部
    public static final int TYPE_ALT = -2; //提到我的
    public static final int TYPE_MSG_CUSTOMER = -3; //自定义消息
    public static final int TYPE_TOP = -4; //置顶消息
    public static final int TYPE_DISTURB = -5; //免打扰消息
    public static final int TYPE_NONE = -6; //没有东西

    /**
     * 会话的唯一标识
     */
    @Id
    private String conversationKey;

    /**
     * 会话的类型
     */
    private int type;

    /**
     * 最后一条消息的时间戳
     */
    private long lastMsgTime;

    /**
     * 是否免打扰
     */
    private boolean disturb;

    /**
     * 是否置顶
     */
    private boolean top;

    /**
     * 数据的json字符串
     */
    private String data;

    /**
     * 置顶会话的操作时间
     */
    private long topTime;

    /**
     * 是否有@我的消息
     */
    private boolean altMsg;

    @Generated(hash = 416091630)
    public ConversationListBean(String conversationKey, int type, long lastMsgTime,
            boolean disturb, boolean top, String data, long topTime,
            boolean altMsg) {
        this.conversationKey = conversationKey;
        this.type = type;
        this.lastMsgTime = lastMsgTime;
        this.disturb = disturb;
        this.top = top;
        this.data = data;
        this.topTime = topTime;
        this.altMsg = altMsg;
    }

    @Generated(hash = 1226395118)
    public ConversationListBean() {
    }

    public String getConversationKey() {
        return this.conversationKey;
    }

    public void setConversationKey(String conversationKey) {
        this.conversationKey = conversationKey;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastMsgTime() {
        return this.lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public boolean getDisturb() {
        return this.disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public boolean getTop() {
        return this.top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTopTime() {
        return this.topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public boolean getAltMsg() {
        return this.altMsg;
    }

    public void setAltMsg(boolean altMsg) {
        this.altMsg = altMsg;
    }


    public static ConversationListBean getConversationById(String id, ConversationListBeanDao dao) {
        dao.detachAll();
        return dao.queryBuilder().where(ConversationListBeanDao.Properties.ConversationKey.eq(id)).unique();
    }

    public static void saveBean(ConversationListBeanDao dao, TopChatBeanDao topChatBeanDao, MessageDisturbDao disturbDao, GroupAltBeanDao groupAltBeanDao, INeed need) {
        if (EmptyUtils.isEmpty(need)) {
            return;
        }

        ConversationListBean conversationListBean = new ConversationListBean();

        //对于不同的消息，进行数据处理
        int dataType = need.dataType();
        switch (dataType) {
            case NEW_MSG_TYPE:
                NewMessageListBean listBean = (NewMessageListBean) need;

                conversationListBean.setLastMsgTime(listBean.createTime);
                //保存免打扰信息
                conversationListBean.setDisturb(MessageDisturb.isDisturb(disturbDao, MessageDisturb.getIdentifierByType(listBean.type)));
                // 保存置顶信息
                TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(topChatBeanDao, MessageDisturb.getIdentifierByType(listBean.type));
                if (topChatBean == null) {
                    conversationListBean.setTop(false);
                    conversationListBean.setTopTime(0);
                } else {
                    conversationListBean.setTop(topChatBean.isTop);
                    conversationListBean.setTopTime(topChatBean.operateTime);
                }

                break;

            case CUSTOM_SERVER_TYPE:
                CustomServerBean message = (CustomServerBean) need;

                conversationListBean.setLastMsgTime(message.getCreateTime());
                //自定义消息没有免打扰,也不能置顶
                conversationListBean.setDisturb(false);
                conversationListBean.setTop(false);
                conversationListBean.setTopTime(0);
                break;
            case C2C_CHAT_TYPE:
                C2CConversationBean c2CConversationBean = (C2CConversationBean) need;
                conversationListBean.setLastMsgTime(c2CConversationBean.getLastMsgTime());
                //保存免打扰信息
                conversationListBean.setDisturb(MessageDisturb.isDisturb(disturbDao, c2CConversationBean.getIdentifier()));
                // 保存置顶信息
                TopChatBean c2cTopChatBean = TopChatBean.getTopBeanByIdentifier(topChatBeanDao, c2CConversationBean.getIdentifier());
                if (c2cTopChatBean == null) {
                    conversationListBean.setTop(false);
                    conversationListBean.setTopTime(0);
                } else {
                    conversationListBean.setTop(c2cTopChatBean.isTop);
                    conversationListBean.setTopTime(c2cTopChatBean.operateTime);
                }

                break;
            case COMMON_GROUP_TYPE:
                CommonGroupBean groupBean = (CommonGroupBean) need;
                conversationListBean.setLastMsgTime(groupBean.getLastMsgTime());
                conversationListBean.setDisturb(groupBean.isDisturb);

                TopChatBean groupTopChatBean = TopChatBean.getTopBeanByIdentifier(topChatBeanDao, groupBean.getGroupId());
                if (groupTopChatBean == null) {
                    conversationListBean.setTop(false);
                    conversationListBean.setTopTime(0);
                } else {
                    conversationListBean.setTop(groupTopChatBean.isTop);
                    conversationListBean.setTopTime(groupTopChatBean.operateTime);
                }

                //@我消息
                conversationListBean.setAltMsg(GroupAltBean.isAltMsgExist(groupBean.getGroupId(), groupAltBeanDao));
                break;
            default:
                break;
        }

        conversationListBean.setConversationKey(need.getMsgIdentifier());
        conversationListBean.setType(dataType);
        conversationListBean.setData(MGson.newGson().toJson(need));
        dao.insertOrReplace(conversationListBean);
    }


    public static List<INeed> getConversationList(ConversationListBeanDao dao, NewMessageListBeanDao listBeanDao, CustomServerBeanDao serverBeanDao) {
        List<INeed> list = new ArrayList<>();

        //查询所有的数据，分类型转化

        //自定义消息、单聊、群聊、通知消息
        List<Integer> dataTypes = new ArrayList<>();
        dataTypes.add(CUSTOM_SERVER_TYPE);
        dataTypes.add(C2C_CHAT_TYPE);
        dataTypes.add(COMMON_GROUP_TYPE);
        dataTypes.add(NEW_MSG_TYPE);

        //老师版还有班级消息
        if (PageShowUtils.shouldShowTeacherPage()) {
            dataTypes.add(CLASS_MESSAGE_TYPE);
        }

        QueryBuilder<ConversationListBean> queryBuilder = dao.queryBuilder()
                .where(ConversationListBeanDao.Properties.Type.in(dataTypes));
        List<ConversationListBean> listBeans = queryBuilder.list();

        if (!EmptyUtils.isEmpty(listBeans)) {
            for (ConversationListBean listBean : listBeans) {
                int dataType = listBean.type;
                String data = listBean.data;
                switch (dataType) {
                    case NEW_MSG_TYPE:
                        NewMessageListBean messageListBean = MGson.newGson().fromJson(data, NewMessageListBean.class);
                        messageListBean.top = listBean.top;
                        messageListBean.disturb = listBean.disturb;
                        messageListBean.opTopTime = listBean.topTime;
                        //计算可见的未读数
                        messageListBean.countTemp = NewMessageListBean.getVisibleNoReadNum(messageListBean.type, listBeanDao);
                        list.add(messageListBean);
                        break;
                    case CUSTOM_SERVER_TYPE:
                        CustomServerBean message = MGson.newGson().fromJson(data, CustomServerBean.class);

                        //重新计算未读数
                        String msgId = "unread_" + MESSAGE_FIX + (EmptyUtils.isEmpty(message.getAppId()) ? "" : message.getAppId());
                        CustomServerBean serverBean = CustomServerBean.getCustomBeanById(msgId, serverBeanDao);
                        if (serverBean != null) {
                            message.setCount(serverBean.getCount());
                        }

                        message.top = listBean.top;
                        message.disturb = listBean.disturb;
                        message.opTopTime = listBean.topTime;
                        list.add(message);
                        break;
                    case C2C_CHAT_TYPE:
                        C2CConversationBean c2CConversationBean = MGson.newGson().fromJson(data, C2CConversationBean.class);
                        //没有名字时获取用户信息
                        if (EmptyUtils.isEmpty(c2CConversationBean.name)) {
                            ChatUtils.getInstance().getUserInfo2(c2CConversationBean.getPersonId(), new ChatUtils.CallBack<JyUser>() {
                                @Override
                                public void doNext(JyUser jyUser) {
                                    if (jyUser != null) {
                                        c2CConversationBean.name = jyUser.getName();
                                    }
                                }
                            });
                        }

                        //仍然没有名字的会话不显示
                        if (EmptyUtils.isEmpty(c2CConversationBean.name)) {
                            break;
                        }

                        c2CConversationBean.top = listBean.top;
                        c2CConversationBean.disturb = listBean.disturb;
                        c2CConversationBean.opTopTime = listBean.topTime;
                        list.add(c2CConversationBean);
                        break;
                    case COMMON_GROUP_TYPE:
                        CommonGroupBean groupBean = MGson.newGson().fromJson(data, CommonGroupBean.class);
                        groupBean.top = listBean.top;
                        groupBean.setIsDisturb(listBean.disturb);
                        groupBean.altMsg = listBean.altMsg;
                        groupBean.opTopTime = listBean.topTime;
                        list.add(groupBean);
                        break;
                    case CLASS_MESSAGE_TYPE:
                        ClassMessageBean classMessageBean = MGson.newGson().fromJson(data, ClassMessageBean.class);
                        classMessageBean.top = listBean.top;
                        classMessageBean.setDisturb(listBean.disturb ? "1" : "0");
                        classMessageBean.altMsg = listBean.altMsg;
                        classMessageBean.opTopTime = listBean.topTime;
                        list.add(classMessageBean);
                        break;
                }
            }
        }

        return list;
    }


    //获取最近会话列表 单聊、群聊、班级群聊
    public static List<Map<String, Object>> getRecentlyConversationList() {
        List<Map<String, Object>> mapList = new ArrayList<>();

        ConversationListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getConversationListBeanDao();

        List<ConversationListBean> conversationListBeans = dao.queryBuilder()
                .where(ConversationListBeanDao.Properties.Type.in(C2C_CHAT_TYPE, COMMON_GROUP_TYPE, CLASS_MESSAGE_TYPE))
                .orderDesc(ConversationListBeanDao.Properties.LastMsgTime)
                .list();
        if (!EmptyUtils.isEmpty(conversationListBeans)) {
            for (ConversationListBean listBean : conversationListBeans) {
                Map<String, Object> map = new HashMap<>();

                int type = listBean.getType();
                switch (type) {
                    case ConversationListBean.C2C_CHAT_TYPE:
                        C2CConversationBean c2CConversationBean = MGson.newGson().fromJson(listBean.data, C2CConversationBean.class);
                        map.put("type",ConversationListBean.C2C_CHAT_TYPE);
                        map.put("id",c2CConversationBean.getPersonId());

                        ChatUtils.getInstance().getUserInfo2(c2CConversationBean.getPersonId(), new ChatUtils.CallBack<JyUser>() {
                            @Override
                            public void doNext(JyUser jyUser) {
                                map.put("name", jyUser == null ? "" : jyUser.getName());
                            }
                        });
                        break;
                    case ConversationListBean.COMMON_GROUP_TYPE:
                        CommonGroupBean groupBean = MGson.newGson().fromJson(listBean.data, CommonGroupBean.class);
                        map.put("type", ConversationListBean.COMMON_GROUP_TYPE);
                        map.put("id", groupBean.getGroupId());
                        map.put("name", groupBean.getGroupName());
                        break;
                    case ConversationListBean.CLASS_MESSAGE_TYPE:
                        ClassMessageBean messageBean = MGson.newGson().fromJson(listBean.data, ClassMessageBean.class);
                        map.put("type", ConversationListBean.CLASS_MESSAGE_TYPE);
                        map.put("id", messageBean.getDiscussionId());
                        map.put("name", messageBean.getSubject());
                        String key = "";

                        //类型为2，或带学校id的类型3，使用学校的key
                        if ("2".equals(messageBean.discussionType)) {
                            key = "school_" + EyuApplication.I.getJyUser().getOrgid();
                        } else if ("3".equals(messageBean.discussionType)) {
                            if (!EmptyUtils.isEmpty(messageBean.schoolId)) {
                                key = "school_" + EyuApplication.I.getJyUser().getOrgid();
                            } else {
                                key = messageBean.classId;
                            }
                        } else {
                            key = messageBean.classId;
                        }
                        //来自ConversationAdapter2.classKeyValue
                        map.put("imgUrl", EmptyUtils.isEmpty(ConversationAdapter2.classKeyValue.get(key)) ? "" : ConversationAdapter2.classKeyValue.get(key));

                        break;
                }

                mapList.add(map);
            }
        }

        return mapList;
    }


    public static ConversationListBean loadById(String id, ConversationListBeanDao dao) {
        dao.detachAll();
        return dao.load(id);
    }

}
