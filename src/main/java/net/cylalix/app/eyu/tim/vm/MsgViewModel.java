package net.cylalix.app.eyu.tim.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.database.Cursor;

import com.blankj.utilcode.util.EmptyUtils;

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
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;

/**
 * 加载待办/已完成消息列表的viewModel
 */
public class MsgViewModel extends ViewModel {

    /**
     * Null until getLiveData runs; unlike the discussion view model, the lazy creation here is not
     * synchronized.
     */
    private MutableLiveData<Map<String, List<? extends IMenu>>> mutableLiveData;


    public MutableLiveData<Map<String, List<? extends IMenu>>> getLiveData() {
        if (mutableLiveData == null) mutableLiveData = new MutableLiveData<>();
        return mutableLiveData;
    }


    /**
     * type is -1 or one of the four MsgListUtils type constants; any other value matches no row in
     * the loop, so both lists come back empty.
     */
    public void loadData(int type) {
        Flowable.create(new FlowableOnSubscribe<Map<String, List<? extends IMenu>>>() {
            @Override
            public void subscribe(FlowableEmitter<Map<String, List<? extends IMenu>>> e) throws Exception
            {
                List<IMenu> done = new ArrayList<>();
                List<IMenu> todo = new ArrayList<>();
                if (type == -1) {
                    done.addAll(getList(false));
                    todo.addAll(getList(true));
                } else {

                    long now = System.currentTimeMillis();

                    // The IN list is built from the four type constants, so the query reads only
                    // those types even though rows are then filtered to the single requested type
                    // in Java.
                    StringBuilder builder = new StringBuilder("( ");
                    builder.append(MsgListUtils.RCDK).append(",").append(MsgListUtils.TZGG)
                            .append(",").append(MsgListUtils.ZYTX).append(",").append(MsgListUtils.PTHD).append(" )");
                    // In SQLite, bare columns next to max() take their values from the row holding
                    // the maximum, so each group yields its newest row; for two rows of one group
                    // created at 100 and 200, the fields come from the 200 row, and groups are
                    // listed newest first.
                    String sql = "select *,max(create_time) from t_msg_list where  is_delete=0 and type in " + builder.toString() + "  group by business_id,class_id,type order by create_time desc";

                    Cursor cursor = DbManager.getDaoSession(EyuApplication.I).getDatabase().rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        NewMessageListBean bean = new NewMessageListBean();
                        // Columns are looked up by greenDAO's column names, which "select *"
                        // includes; the extra max(create_time) column is not read.
                        int mtype = cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Type.columnName));
                        if (mtype == type) {
                            bean.setMessageId(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.MessageId.columnName)));
                            bean.setCategory((cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Category.columnName))));
                            bean.setType(mtype);
                            bean.setBusinessId(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.BusinessId.columnName)));
                            bean.setBusinessType(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.BusinessType.columnName)));
                            bean.setMessageContent(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.MessageContent.columnName)));
                            bean.setCreateTime(cursor.getLong(cursor.getColumnIndex(NewMessageListBeanDao.Properties.CreateTime.columnName)));
                            // Boolean properties are stored as 0 or 1, so only 1 reads as true.
                            bean.setIsRead(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.IsRead.columnName)) == 1);
                            bean.setCount(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Count.columnName)));
                            bean.setClassId(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.ClassId.columnName)));
                            bean.setEndTime(cursor.getLong(cursor.getColumnIndex(NewMessageListBeanDao.Properties.EndTime.columnName)));
                            bean.setIsDelete(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.IsDelete.columnName)) == 1);
                            bean.setVisible(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Visible.columnName)) == 1);
                            bean.setVirtual(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Virtual.columnName)) == 1);
                            bean.setNoticeConfirm(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.NoticeConfirm.columnName)) == 1);
                            bean.setIsPush(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.IsPush.columnName)) == 1);
                            bean.setPunchIn(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.PunchIn.columnName)) == 1);
                            // Overwrites the stored count read just above: 0 when read and 1
                            // otherwise, so each group counts as at most one unread item.
                            bean.setCount(bean.isRead ? 0 : 1);

                            // Mute state is looked up per row by an identifier derived from the
                            // type; a missing row leaves the bean unmuted.
                            MessageDisturb disturbBean = MessageDisturb.getMessageDisturbBeanById(DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao(),
                                    MessageDisturb.getIdentifierByType(bean.type));
                            bean.disturb = disturbBean != null && disturbBean.disturb;

                            switch (mtype) {
                                case MsgListUtils.TZGG:
                                case MsgListUtils.ZYTX:{
                                    todo.add(bean);
                                    break;
                                }
                                case MsgListUtils.PTHD:
                                case MsgListUtils.RCDK:{
                                    // 未到截止时间的归入待办
                                    if (bean.endTime > now) {
                                        todo.add(bean);
                                    }else {
                                        done.add(bean);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    cursor.close();
                }

                Map<String, List<? extends IMenu>> map = new HashMap<>();
                map.put("done", done);
                map.put("todo", todo);

                // A single map is emitted per call, holding both lists in the newest-first order
                // of the query.
                e.onNext(map);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, List<? extends IMenu>>>() {

                    @Override
                    public void doOnNext(Map<String, List<? extends IMenu>> entry) {
                        // Runs on the main thread because of observeOn, which setValue requires.
                        mutableLiveData.setValue(entry);
                    }
                });
    }

    /**
     * Queries visible class messages for one state, marks each as pinned or not from its
     * TopChatBean, requests the publisher's name, and sorts so pinned messages come first.
     */
    private List<ClassMessageBean> getList(boolean todo) {
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        TopChatBeanDao topChatBeanDao = DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao();

        List<ClassMessageBean> list;
        if(todo){
            // IsPause is stored as a string, so the values are compared as "0", "1" and "3", not
            // as numbers.
            list = classMessageBeanDao.queryBuilder().
                    where(ClassMessageBeanDao.Properties.IsPause.eq("0"), ClassMessageBeanDao.Properties.Visible.eq(true)).
                    orderDesc(ClassMessageBeanDao.Properties.MessageTime).
                    list();
        }else {
            list =  classMessageBeanDao.queryBuilder().
                    where(ClassMessageBeanDao.Properties.IsPause.in("1", "3"), ClassMessageBeanDao.Properties.Visible.eq(true)).
                    orderDesc(ClassMessageBeanDao.Properties.MessageTime).
                    list();
        }
        if(!EmptyUtils.isEmpty(list)){
            for(ClassMessageBean messageBean : list){
                String id = messageBean.discussionId;
                // Pin state is keyed by the message's discussionId; with no TopChatBean the
                // message is unpinned and its opTopTime is 0.
                TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(topChatBeanDao, id);
                messageBean.top = !EmptyUtils.isEmpty(topChatBean) && topChatBean.isTop;
                messageBean.opTopTime = EmptyUtils.isEmpty(topChatBean)?0:topChatBean.operateTime;
                // The name is written into the bean whenever the callback fires; a null user
                // leaves publishName unchanged.
                ChatUtils.getInstance().getUserInfo2(messageBean.publishId, jyUser -> {
                    if(jyUser!=null){
                        messageBean.publishName = jyUser.getName();
                    }
                });
            }
        }

        // 置顶的排前面，置顶项按置顶操作时间倒序，其余按消息时间倒序
        Collections.sort(list, new Comparator<ClassMessageBean>() {
            @Override
            public int compare(ClassMessageBean o1, ClassMessageBean o2) {

                long time1 = o1.getMessageTime();
                int top1 = o1.top?1:0;
                long optop1 = o1.opTopTime;

                long time2 = o2.getMessageTime();
                int top2 = o2.top?1:0;
                long optop2 = o2.opTopTime;

                // For example, A pinned at operate time 50, B pinned at operate time 80 and C
                // unpinned with message time 999 sort as B, A, C; two unpinned messages are
                // ordered only by message time.
                if (top1 > top2) {
                    return -1;
                } else if (top1 < top2) {
                    return 1;
                } else {
                    if(top1 == 1){
                        if (optop1 > optop2) {
                            return -1;
                        } else if (optop1 < optop2) {
                            return 1;
                        } else {
                            if (time1 > time2) {
                                return -1;
                            } else if (time1 < time2) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }else {
                        if (time1 > time2) {
                            return -1;
                        } else if (time1 < time2) {
                            return 1;
                        } else {
                            return 0;
                        }

                    }
                }
            }
        });
        // The query's descending order is replaced by the comparator's order, so callers get
        // pinned messages first.
        return list;
    }
}
