package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MenuMain;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.settings.CommonSettingActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.widget.TitleActionBar;

import okhttp3.ResponseBody;

public class ClassMessageListFragment extends BaseFragment
{

    Unbinder unbinder;
    JyUser jyUser;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.networkTip)
    Button networkTip;
    @BindView(R.id.notify_tip)
    ViewStub notifyTip;

    MsgListAdapter adapter;
    ClassMessageBeanDao dao;
    NewMessageListBeanDao messageListBeanDao;
    TopChatBeanDao chatBeanDao;
    ExecutorService pool;
    Handler handler;
    PopupWindow popupWindow;
    MediaPlayer mediaPlayer;
    AnimationDrawable animationDrawable;

    int recyclerViewHeight = -1;
    boolean flag = false;
    List<Long> request = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDetach. Both calls must stay in this pair of
        // callbacks.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        // A single thread runs every load in order, so two getData calls never query the database
        // at the same time.
        pool = Executors.newSingleThreadExecutor();
        handler = new ClassMessageHandler(this);
        initDao();
    }
    @Override
    public void onResume() {
        refresh();
        super.onResume();
    }
    /**
     * Holds the fragment only weakly so queued messages don't keep it alive. what 101 carries the
     * sorted list built by getData, and what 102 carries publisher ids that were not found
     * locally.
     */
    private static class ClassMessageHandler extends Handler
    {
        private WeakReference< Fragment> weakReference;

        public ClassMessageHandler(ClassMessageListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        switch (msg.what){
            case 101:{
                Object o = msg.obj;
                if (o != null && o instanceof List){
                    ClassMessageListFragment fragment = (ClassMessageListFragment)weakReference.get();
                    fragment.renderUI((List) o);
                }
                break;
            }

            case 102: {
                Object o = msg.obj;
                if (o != null && o instanceof String[]){
                    String[] userIds = (String[]) o;
                    // After the users are fetched, a refresh rebuilds the list so the blank
                    // publisher names get filled in. An empty result triggers nothing.
                    ChatUtils.getInstance().batchQueryUserByIds(userIds, list -> {
                        if (!EmptyUtils.isEmpty(list)){
                            ClassMessageListFragment fragment = (ClassMessageListFragment)weakReference.get();
                            fragment.refresh();
                        }
                    },true);
                }
                break;
            }
        }

        }
    }


    private void initDao(){
        DaoSession daoSession = DbManager.getDaoSession(getActivity());
        dao = daoSession.getClassMessageBeanDao();
        messageListBeanDao = daoSession.getNewMessageListBeanDao();
        chatBeanDao = daoSession.getTopChatBeanDao();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_message_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI(){
        jyUser = EyuApplication.I.getJyUser();
        if (PageShowUtils.shouldShowStudentPage()){
            actionBar.setVisibility(View.GONE);
            actionBar.onRight1BtnClick(view -> ((MainActivity)getActivity()).checkPermissions(100, MessageFragment.PERMISSIONS_CAMERA));
        }
        //获取消息列表滑动后最终高度
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            recyclerViewHeight = recyclerView.getHeight();
            if ( adapter!= null && recyclerViewHeight != -1 && !flag){
                adapter.setHeight(recyclerViewHeight - DensityUtil.dp2px(getActivity(),98));
                flag = true;
            }
        });

        //创建适配器
        adapter = new MsgListAdapter(null);
        adapter.setHomePage();

        // Before the first layout recyclerViewHeight is still -1, so this value holds only until
        // the listener above replaces it.
        adapter.setHeight(recyclerViewHeight - DensityUtil.dp2px(getActivity(),98));
        //设置条目动画
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
        //设置recyclerView的布局样式
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. At 480 dpi this is about 0.042 ms, so a 1000 px
                        // scroll takes roughly 42 ms.
                        return 20F / displayMetrics.densityDpi;
                    }
                    // Aligns the target row's top with the list's top, instead of scrolling the
                    // minimum distance needed to make it visible.
                    @Override public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                          int snapPreference) {
                        return (boxStart - viewStart);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(manager);
        //设置recyclerView的动画样式
        recyclerView.setItemAnimator(null);

        //给recyclerView设置适配器
        adapter.bindToRecyclerView(recyclerView);
        //初始化空数据展示样式
        adapter.setEmptyView(R.layout.rc_msg_loading_view);
        //设置下拉刷新监听
        refreshLayout.setOnRefreshListener(refreshlayout -> {
                // A new load starts only when MsgListUtils allows it. The spinner closes after one
                // second either way, and renderUI may close it sooner.
                if (MsgListUtils.getInstance().getLoadStatus()){
                MsgListUtils.getInstance().getMsgListAndSave(null);
                }
                new Handler().postDelayed(() -> refreshlayout.refreshComplete(),1000);

        });

        MsgListUtils.getInstance().requestNoticeConfirmStatus(null);
    }

    /**
     * Menu order follows earray, and type 4 is added only on the student page. If the name lookup
     * throws, the entry is still added, just without a name.
     */
    private List<MenuMain> initMenu() {
        List<MenuMain> data = new ArrayList<>();
        List<Integer> earray = new ArrayList<>();
        //-1.讨论论坛
        earray.add(-1);
        //11.打卡
        earray.add(11);
        //1.通知公告
        earray.add(1);
        //4.作业
        if (PageShowUtils.shouldShowStudentPage()){
            earray.add(4);
        }
        //8.校园活动（比赛活动）
        earray.add(8);
        for (int type : earray) {
            MenuMain menuMain = new MenuMain();
            menuMain.setType(type);
            try {
                menuMain.setName(MsgListUtils.getTypeName(type));
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (type) {
                case -1:
                    menuMain.setResId(R.drawable.menu_discuss);
                    break;
                case 11:
                    menuMain.setResId(R.drawable.menu_punch);
                    break;
                case 1:
                    menuMain.setResId(R.drawable.menu_notice);
                    break;
                case 4:
                    menuMain.setResId(R.drawable.menu_work);
                    break;
                case 8:
                    menuMain.setResId(R.drawable.menu_activity);
                    break;
            }
            data.add(menuMain);
        }
        return data;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null){
            mediaPlayer.stop();
        }
        if (animationDrawable != null){
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        EventBusWrapper.unRegister(this);
        if (pool != null){
            // shutdown lets a running load finish but accepts no new tasks. request() checks
            // isShutdown before executing.
            pool.shutdown();
        }
        if ( handler != null){
            // With the handler nulled, request() stops queuing loads, and a load already running
            // on the pool drops its result instead of posting to a detached fragment.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaPlayer != null){
            mediaPlayer.release();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (broadcastReceiver != null){
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Fire-and-forget upload on the io scheduler. The response is ignored, and errors go to
     * BaseSubscriber.
     */
    public static void reportComment(final List<Map<String, Object>> list) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentDTOS", list);
        HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS).comment(params)
                .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>()
                {
                    @Override public void doOnNext(ResponseBody result) {}
                    @Override public void onError(Throwable t) {super.onError(t);}
                });
    }

    /**
     * Together with onResume this can call refresh twice in a row, and the debounce merges the two
     * calls into one load.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        refresh();
    }

    @SuppressWarnings("unused")/*不能删除*/
    public void onEventMainThread(NotifyBean notifyBean) {
        if (notifyBean != null){
            switch (notifyBean.type){
                // 监听数据库变化
                case "data_update_look_or_read":
                case "data_add_finish":
                case "data_delete_finish":
                case "data_delete_finish2":
                case "data_update_finish":
                    refresh();
                    break;
            }
        }
    }

    @SuppressWarnings("unused")/*不能删除*/
    public void onEventMainThread(String msg)
    {
        if ("load_discussion_list_finish".equals(msg) || "load_discussion_view_end".equals(msg)){
            refresh();
        }
    }

    @SuppressWarnings("unused")/*不能删除*/
    public void onEventMainThread(EventMsg msg) {
        if (msg != null){
            switch (msg.msg){
                case "init_message_list_finish":
                case "clear_app_msg":
                case "set_message_read":
                case "notify_appoint_page_refresh":
                case "message_disturb_init_finish":
                    refresh();
                    break;
                case "confirm_notice_callback":
                    Object value = msg.value;
                    if (value != null && value instanceof String){
                        String noticeId = (String) value;
                        setNoticeConfirm(noticeId);
                    }
                   break;
                case "punch_finish_callback":
                    Object obj = msg.value;
                    if (obj != null &&  obj instanceof Map){
                         Map<String,Object> map = (Map<String, Object>) obj;
                         String taskId = (String) map.get("taskId");
                         // Going through toString lets status arrive as either a number or a
                         // string.
                         int status = Integer.parseInt(map.get("status").toString());
                         refreshPunchIn(taskId,status);
                    }
                   break;
                case "double_click_msg":
                    try{
                        if (recyclerView != null){
                            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();//第一个可见数据的position
                            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();//最后一个可见数据的position
                            int findPos = -1;
                            //滑到底部
                            if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())){
                                // When the list is already scrolled to the bottom, the search
                                // restarts from the top.
                                if (lastVisiblePosition == adapter.getData().size()-1){
                                    findPos = findPos(0, adapter.getData().size() - 1);
                                }else {
                                    //获取当前可见位置之后的第一个有未读数的位置pos
                                    if (firstVisiblePosition + 1 < adapter.getData().size()){
                                        findPos = findPos(firstVisiblePosition + 1, adapter.getData().size() - 1);
                                        if (findPos == -1){
                                            findPos = findPos(0, firstVisiblePosition + 1);
                                        }
                                    }
                                }
                            }

                            if (findPos != -1){
                                int finalPos = findPos;
                                // Posted so the scroll starts after any pending layout pass.
                                recyclerView.post(() -> {
                                    layoutManager.smoothScrollToPosition(recyclerView,null,finalPos);
                                });
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    /**
     * Searches [start, end), with end exclusive, and returns the first row with unread items, or
     * -1 if there is none.
     */
    private int findPos(int start,int end){
        int finalPos = -1;
        for (int i=start;i<end;i++){
           Object data = adapter.getData().get(i);
           if (data instanceof NewMessageListBean){
                NewMessageListBean bean = (NewMessageListBean) data;
                if (bean.count > 0){
                    finalPos = i;
                    break;
                }
           }else if (data instanceof ClassMessageBean){
                ClassMessageBean bean = (ClassMessageBean) data;
                if (bean.unreadCount > 0){
                    finalPos = i;
                    break;
                }
            }
        }
        return finalPos;
    }

    private void refreshPunchIn(String taskId, final int status) {
        if (!EmptyUtils.isEmpty(taskId)){
            Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                    // Only the part before the first underscore is the business id, so "abc_2"
                    // becomes "abc".
                    String finalTaskId = taskId;
                    if (taskId.contains("_")){
                        finalTaskId = taskId.substring(0,taskId.indexOf("_"));
                    }
                    // Only the newest row for that business id, by create time, gets the punch
                    // state.
                    List<NewMessageListBean> list =  messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(finalTaskId)).orderDesc(NewMessageListBeanDao.Properties.CreateTime).limit(1).list();
                    if (EmptyUtils.isEmpty(list)){
                        e.onNext(false);
                    }else {
                        for (NewMessageListBean bean : list){
                            bean.setPunchIn(status == 1 ? true : false);
                        }
                        messageListBeanDao.insertOrReplaceInTx(list);
                        e.onNext(true);
                    }
                    e.onComplete();
                }
            },BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DETACH))
                    .subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void doOnNext(Boolean result) {
                            if (result){
                                // Listeners of this event are told first, and then this list
                                // reloads.
                                EventBus.getDefault().post(new EventMsg(null,"punch_callback_notice"));
                                ClassMessageListFragment.this.refresh();
                            }
                        }
                    });
        }
    }

    private void setNoticeConfirm(String notice){
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // Every row with this business id is marked confirmed, not only the newest one.
                List<NewMessageListBean> list =  messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(notice)).list();
                if (EmptyUtils.isEmpty(list)){
                    e.onNext(false);
                }else {
                    for (NewMessageListBean bean : list){
                        bean.setNoticeConfirm(true);
                    }
                    messageListBeanDao.insertOrReplaceInTx(list);
                    e.onNext(true);
                }
                e.onComplete();
            }
        },BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (result){
                            ClassMessageListFragment.this.refresh();
                        }
                    }
                });
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and ReadNumEvent parameter type,
     * the same as the handlers above.
     */
    public void onEventMainThread(ReadNumEvent event) {
        refresh();
    }

    /**
     * Debounces bursts of refresh calls. The first call in an empty window schedules one load 150
     * ms later, and calls inside that window only append a timestamp. Five events within 100 ms
     * therefore cause a single database query.
     */
    private void refresh(){
        if (EmptyUtils.isEmpty(request)){
            new Handler().postDelayed(() -> {
                if (!EmptyUtils.isEmpty(request)){
                    // The list is cleared only after the load is queued, so calls arriving before
                    // this point join this load instead of scheduling another.
                    request();
                    request.clear();
                }
            }, 150);
        }
        request.add(System.currentTimeMillis());
    }

    private void request(){
        if (pool != null && !pool.isShutdown() && handler != null){
            pool.execute(() -> {
                    List data = getData();
                    Message message = Message.obtain();
                    message.obj = data;
                    message.what = 101;
                    if (handler != null){
                        handler.sendMessage(message);
                    }
                });
        }
    }

    private List getData(){

        List msgContainer = new ArrayList<>();
        // Clears greenDAO's identity scope so the query below returns new entity objects. The top,
        // opTopTime and publishName fields are then written on these objects, not on cached ones.
        dao.detachAll();

            //获取班级消息
            List<ClassMessageBean> classMessageList = dao.queryBuilder()
                    .orderDesc(ClassMessageBeanDao.Properties.MessageTime)
                    .where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG),
                            ClassMessageBeanDao.Properties.Subject.isNotNull(),
                            ClassMessageBeanDao.Properties.Subject.notEq(""),
                            ClassMessageBeanDao.Properties.Visible.eq(true))
                    .list();

            //存放需要查询的发布人id
            Set<String> userIds = new HashSet<>();

            for (int i = 0 ; i < classMessageList.size(); i++){
                ClassMessageBean classMessageBean = classMessageList.get(i);
                String identifier = classMessageBean.discussionId;
                TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(chatBeanDao,identifier);
                boolean isTop =!EmptyUtils.isEmpty(topChatBean) ? topChatBean.isTop: false;
                long opTopTime = EmptyUtils.isEmpty(topChatBean) ? 0 : topChatBean.operateTime;
                classMessageBean.top = isTop;
                classMessageBean.opTopTime = opTopTime;

                //部分班级消息发布人为null
                if (!EmptyUtils.isEmpty(classMessageBean.getPublishId()) && !classMessageBean.getPublishId().equals(EyuApplication.I.getJyUser().getPersonid())){
                    JyUser user = ChatUtils.getUserById(classMessageBean.publishId);
                    if (user == null){
                        userIds.add(classMessageBean.publishId);
                        classMessageBean.publishName = "";
                    }else {
                        classMessageBean.publishName = user.getName();
                    }
                }
            }

            if (!EmptyUtils.isEmpty(classMessageList)){
                msgContainer.addAll(classMessageList);
            }

            //根据id去查询发布人信息
            if (!EmptyUtils.isEmpty(userIds)){
                // Copies the id set into an array for the batch lookup done in the handler.
                String[] ids = new String[userIds.size()];
                int i = 0;
                for (String id : userIds){
                    ids[i] = id;
                    i ++;
                }
                if ( handler != null){
                    Message message = Message.obtain();
                    message.what = 102;
                    message.obj = ids;
                    handler.sendMessage(message);
                }
            }

            List<NewMessageListBean> messageBeanList = NewMessageListBean.getAllValidateDataList(messageListBeanDao);
            if (!EmptyUtils.isEmpty(messageBeanList)){
                msgContainer.addAll(rebuildData(messageBeanList));
            }

            //根据时间、置顶字段进行排序
            Collections.sort(msgContainer, (o1, o2) -> {
                long time1 = 0;
                long time2 = 0;
                long opTopTime1 = 0;
                long opTopTime2 = 0;
                int topFlag1 = 0;
                int topFlag2 = 0;
                if (o1 instanceof  ClassMessageBean){
                    ClassMessageBean messageBean = (ClassMessageBean) o1;
                    time1 = messageBean.getMessageTime();
                    topFlag1 = messageBean.top ? 1 : 0;
                    opTopTime1 = messageBean.opTopTime;
                }else {
                    NewMessageListBean bean = (NewMessageListBean) o1;
                    time1 = bean.getCreateTime();
                }

                if (o2 instanceof  ClassMessageBean){
                    ClassMessageBean messageBean = (ClassMessageBean) o2;
                    time2 = messageBean.getMessageTime();
                    topFlag2 = messageBean.top ? 1 : 0;
                    opTopTime2 = messageBean.opTopTime;
                }else {
                    NewMessageListBean bean = (NewMessageListBean) o2;
                    time2 = bean.getCreateTime();
                }

                if (topFlag1 > topFlag2){
                    return -1;
                }else if (topFlag1 < topFlag2){
                    return 1;
                } else {
                    if (topFlag1 == 1){
                        if (opTopTime1 > opTopTime2){
                            return -1;
                        }else if ( opTopTime1 < opTopTime2){
                            return 1;
                        }else {
                            if (time1 > time2){
                                return -1;
                            }else if (time1 < time2){
                                return 1;
                            }
                        }
                    }else {
                        if (time1 > time2){
                            return -1;
                        }else if (time1 < time2){
                            return 1;
                        }
                    }
                }
                return 0;
            });

        return msgContainer;
    }

    private List<NewMessageListBean> rebuildData(List<NewMessageListBean> messageList) {
        List<NewMessageListBean> allList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(messageList)) {
            Map<String, NewMessageListBean> tempMap = new HashMap<>();
            Map<String, Integer> countMap = new HashMap<>();
            String key;
            for (NewMessageListBean bean : messageList) {
                // "作业"需展示保存在本地数据库的"缓存数据"
                if (!bean.getVirtual() || bean.type == 4) {
                    String id = bean.businessId;
                    String classId = bean.classId;
                    key = id;
                    // Type 4 is keyed by business id plus class id, so one homework sent to two
                    // classes stays as two rows. Other types collapse to one row per business id,
                    // keeping the last bean met in the list.
                    if (bean.type == 4) {
                        key = id + "_" + classId;
                    }
                    tempMap.put(key, bean);
                    // Counts unread beans per key. For example, three beans with key "x", two of
                    // them unread, give that row a count of 2.
                    if (!bean.isRead) {
                        Integer count = 0;
                        if (countMap.containsKey(key)){
                            count = countMap.get(key);
                            count++;
                            countMap.put(key, count);
                        }else{
                            countMap.put(key, 1);
                        }
                    }
                }
            }

            // HashMap iteration order is unspecified, which is why getData sorts the combined list
            // afterwards.
            for (Map.Entry<String, NewMessageListBean> entry : tempMap.entrySet()) {
                NewMessageListBean bean = entry.getValue();
                MessageDisturb disturb =MessageDisturb.getMessageDisturbBeanById(
                            DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao(), MessageDisturb.getIdentifierByType(bean.type));
                boolean flag = disturb != null && disturb.disturb;
                bean.disturb = flag;


                key = entry.getKey();
                // Types 3 and 10 take their count from a separate query over all visible unread
                // rows of that type, and type 11 shows at most 1. Only the other types use the
                // per-key tally.
                if(bean.type == 3 || bean.type == 10){
                    int count  =  new Long(NewMessageListBean.getVisibleNoReadNum(bean.type,messageListBeanDao)).intValue();
                    bean.setCount(count);
                }else if(bean.type == 11){//打卡
                    int count = bean.getIsRead() ? 0 : 1;
                    bean.setCount(count);
                }else{
                    int value = !countMap.containsKey(key) ? 0 : countMap.get(key);
                    bean.setCount(value);
                }
                allList.add(bean);
            }
        }
        return allList;
    }


    ImageView closeBindTips;
    TextView notifyStart;
    /**
     * Routes clicks by view id. networkTip opens the system settings screen.
     */
    class ClickCallBack implements ClickUtils.ClickCallBack{

        private View view;

        public ClickCallBack(View view) {
            this.view = view;
        }

        @Override
        public void doWhat() {
            switch (view.getId()){
                case R.id.networkTip:
                    Intent intent=new Intent(Settings.ACTION_SETTINGS);
                    getActivity(). startActivity(intent);
                    break;
                case R.id.notify_start:
                    openNotifySwitch();
                    break;
                case R.id.close_bind_tips:
                    notifyTip.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void setNotifyTipVisible(){
        //注意，在inflate之前调用findView将引发异常
        if (notifyTip.getParent() != null){
            View view =  notifyTip.inflate();
            notifyStart = (TextView) view.findViewById(R.id.notify_start);
            closeBindTips = (ImageView) view.findViewById(R.id.close_bind_tips);
            //点击事件放在这里面
            ClickUtils.clickView(notifyStart,new ClickCallBack(notifyStart));
            ClickUtils.clickView(closeBindTips,new ClickCallBack(closeBindTips));
        }
        boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
        boolean isChecked =EyuPreference.I().getBoolean("PushSetUp", true);


        // The tip stays hidden only when system notifications are allowed and the in-app push
        // switch, which defaults to true, is on.
        if(isCanNotify && isChecked){
            notifyTip.setVisibility(View.GONE);
        }else{
            notifyTip.setVisibility(View.VISIBLE);
        }

    }

    private void openNotifySwitch() {
        //检测本APP的通知状态权限
        boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
        // With system notifications off, the user goes to the system settings. Otherwise the
        // in-app switch is what is off, so the app settings screen opens.
        if (!isCanNotify) {
            NotificationsUtils.goToNotificationSettings(null, getActivity());
        } else {
            Intent intent = new Intent(getActivity(), CommonSettingActivity.class);
            startActivity(intent);
        }
    }

    public void renderUI(List datas){
            // A non-empty request list means another refresh came in after this load started. This
            // result is dropped so that the newer one renders instead.
            if (getActivity() == null || getActivity().isFinishing() || !EmptyUtils.isEmpty(request)){
                return ;
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()){
                refreshLayout.refreshComplete();
            }
            // An empty result gets a single "no_data" item so that the list passed to the adapter
            // is never empty.
            if (EmptyUtils.isEmpty(datas)){
                datas.add("no_data");
            }
            //在列表顶部添加菜单入口
            if(!"henan".equalsIgnoreCase(HeadCode.HEADCODE_YANGZHOU)) {
                datas.add(0, initMenu());
            }
            adapter.setNewData(datas);
        }

}
