/*
 * Shows a two-page pager of message lists, plus a button that starts the matching H5 page, for the
 * kind of list given by the "type" extra. launch() sets that extra. onCreate reads it, wires the
 * views, registers for events and opens the message DAO, then initUI() picks the titles, the
 * adapter and the add-button action. EventBus messages that arrive while the activity is alive
 * rewrite the punch-in or notice-confirm flags of stored NewMessageListBean rows on an IO thread.
 * After a punch-in update succeeds, a follow-up event is posted for other listeners.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.EmptyUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;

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
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * One activity serves several list kinds, and the int field type picks among them throughout:
 * titles, adapter, add-button behaviour and which events do anything.
 */
public class MessageHabitDevelopActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.add)
    ImageView add;
    ImmersionBar immersionBar;
    int type;
    JyUser jyUser;
    NewMessageListBeanDao messageListBeanDao;

    /**
     * Page cache shared by all three adapters and keyed by pager position, so only keys 0 and 1
     * are ever stored; a repeat getItem call for a position returns the same fragment.
     */
    Map<Integer, Fragment> map = new HashMap<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // A missing extra yields 0, which matches no adapter branch in initUI, so the pager is
        // then left without an adapter.
        type = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_classify);
        // Must follow setContentView, because the @BindView fields are looked up in the inflated
        // layout; bound earlier, actionBar, viewpager and add would be null when initUI runs.
        ButterKnife.bind(this);
        // Registration is paired with unRegister in onDestroy so the onEventMainThread handlers
        // stop receiving after the activity is gone.
        EventBusWrapper.register(this);
        jyUser = EyuApplication.I.getJyUser();
        messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();

        initUI();
    }

    private void initUI() {
        String leftTitle = "进行中";
        String rightTitle = "已结束";
        // Type 4 relabels the two pages; every other type keeps the default pair of titles.
        if (4 == type) {
            leftTitle = "未完成";
            rightTitle = "已完成";
        }

        // The two titles act as tabs: tapping the left one shows page 0 and tapping the right one
        // shows page 1, and onPageSelected below keeps the highlight in step when the user swipes
        // instead.
        actionBar.isBackLinearShow(true)
                .setLeftTitle(leftTitle)
                .setLeftTitleClick((v) -> {
                    viewpager.setCurrentItem(0);
                })
                .setRightTitle(rightTitle)
                .setRightTitleClick((view) -> {
                    viewpager.setCurrentItem(1);
                })
                .onBackBtnClick(v -> finish())
                .isMoreBtnShow(type == -1 ? false : true)
                .onMoreBtnClick(v -> MessageSettingsActivity.enterIn(MessageHabitDevelopActivity.this, type));

        // Exactly one adapter is installed, chosen by type (8, 11 or 4), and each one supplies two
        // pages from a different fragment class.
        if(8 == type){
            viewpager.setAdapter(new EventSquareFragmentAdapter(getSupportFragmentManager()));
        }else if(11 == type){
            viewpager.setAdapter(new HabitFragmentAdapter(getSupportFragmentManager()));
        } else if (4 == type) {
            viewpager.setAdapter(new WorkFragmentAdapter(getSupportFragmentManager()));
        }


        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 highlights the right title, which fits because every
                // adapter reports a count of 2.
                if (position == 0) {
                    actionBar.setLeftTitleSelected();
                } else {
                    actionBar.setRightTitleSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (actionBar.getLeftTitleView() != null) {
            // Runs the left-title click handler, which moves the pager to page 0 once setup is
            // done.
            actionBar.getLeftTitleView().performClick();
        }

        // The add button is hidden when the student page should be shown; type 8 then hides it
        // again whatever that check returned.
        add.setVisibility(PageShowUtils.shouldShowStudentPage() ? View.GONE : View.VISIBLE);
        if(8 == type){
            add.setVisibility(View.GONE);
        }
        // The action depends on type: -1 opens group creation, 11 and 8 open an H5 page built from
        // the user's H5 base URL, and 4 first asks through an action sheet.
        ClickUtils.clickView(add, () -> {
            switch (type) {
                case -1: // 消息-好友
                    ClassCreateOftenGroupActivity.enterIn(getActivity(), "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE
                            , null, null, 0);
                    break;
                case 11: // 习惯养成
                    MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK,
                            jyUser, null, 2), true);
                    UmengEvent.addClassEvent(MessageHabitDevelopActivity.this, "action_class_sign");
                    break;
                case 8: //活动报名
                    MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_ACTIVIY,
                            getJyUser(), null, 2), true);
                    break;
                case 4: // 作业发起
                    // whichButton is the index into getBottomSheetItem(), so 0 is the first title
                    // and 1 the second.
                    ActionSheet.showActionItemSheet(getActivity(), getBottomSheetItem(), (ActionSheet.OnActionSheetSelected) whichButton -> {
                        switch (whichButton) {
                            case 0:
                                UmengEvent.addClassEvent(MessageHabitDevelopActivity.this, "action_class_homework");
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK,
                                        jyUser, null, 2), true);
                                break;
                            case 1:
                                UmengEvent.addClassEvent(MessageHabitDevelopActivity.this, "action_class_homework");
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK,
                                        jyUser, null, 2), true);
                                break;
                        }
                    });
                    break;
            }

        });

    }

    /**
     * Builds the two action-sheet entries in array order, all in black, so their indexes match the
     * whichButton cases above.
     */
    public static ArrayList<ActionSheet.ActionItem> getBottomSheetItem() {
        String[] titles = {"课前导学", "课后练习"};
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();

        for (String str : titles) {
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem(str, Color.BLACK);
            items.add(item01);
        }
        return items;
    }


    @Override
    protected void onDestroy() {
        // Null-checked because onCreate assigns it; unregistering here ends event delivery before
        // the base class finishes teardown.
        if (immersionBar != null) immersionBar.destroy();
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }

    /**
     * The type passed here is the one onCreate reads back, with 0 used when the extra is absent.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, MessageHabitDevelopActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Adapter used for type 4; it builds each page lazily through
     * MsgWorkDetectionFragment.getInstance(position) and stores it in the shared map.
     */
    class WorkFragmentAdapter extends FragmentPagerAdapter {

        public WorkFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is attached yet for that
            // position, and the map hands back the instance already built in that case.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                fragment = MsgWorkDetectionFragment.getInstance(position);
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    class HabitFragmentAdapter extends FragmentPagerAdapter {

        public HabitFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment == null) {
                fragment = MsgHabitDevelopFragment.getInstance(position);
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    class EventSquareFragmentAdapter extends FragmentPagerAdapter {

        public EventSquareFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment == null) {
                fragment = EventSquareFragment.getInstance(position);
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Under the greenrobot EventBus onEventMainThread convention, this runs on the main thread for
     * each posted EventMsg.
     */
    public void onEventMainThread(EventMsg msg) {
        // This local event code shadows the field type; inside the method this.type is still the
        // activity's list kind.
        int type = -1;
        // A null message, or an activity opened with type -1, ignores every EventMsg; an unknown
        // msg string leaves the code at -1, which no case below handles.
        if (msg != null && this.type != -1) {
            switch (msg.msg) {
                case "init_message_list_finish": // 消息列表初始化完成
                    type = 0;
                    break;
                case "message_disturb_init_finish":   // 消息免打扰初始化完成
                    type = 1;
                    break;
                case "notify_appoint_page_refresh": // 刷新指定页面
                    type = 2;
                    break;
                case "set_message_read":
                    type = 3;
                    break;
                case "confirm_notice_callback": // 通知确认回调
                    type = 4;
                    break;
                case "punch_finish_callback":
                    type = 5;
                    break;
            }

            // Only codes 4 and 5 lead to work; codes 0 to 3 are recognised and then dropped.
            switch (type) {
                case 4:// 通知确认回调
                    if (this.type == 1) {
                        // A notice id is applied only when the event's value is a String; any
                        // other payload is skipped without error.
                        if (msg.value != null && msg.value instanceof String) {
                            String noticeId = (String) msg.value;
                            setNoticeConfirm(noticeId);
                        }
                    }
                    break;
                case 5: // 打卡完成刷新
                    if (this.type == 11) {
                        // A punch-in refresh expects a Map holding "taskId" and "status" and
                        // applies only when this activity was opened with type 11.
                        if (msg.value != null && msg.value instanceof Map) {
                            Map<String, Object> map = (Map) msg.value;
                            String taskId = (String) map.get("taskId");
                            // The status is converted through toString() before parsing, so both
                            // the Integer 1 and the String "1" give 1, while a non-numeric value
                            // throws NumberFormatException.
                            int status = Integer.parseInt(map.get("status").toString());
                            refreshPunchIn(taskId, status);
                        }
                    }
                    break;
            }
        }
    }

    // 更新该打卡任务最新一条消息的打卡状态
    private void refreshPunchIn(final String taskId, final int status) {
        // An empty taskId skips the database work, so neither a write nor a callback event
        // happens.
        if (!EmptyUtils.isEmpty(taskId)) {
            Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                    String taskIds ;
                    // Only the part before the first underscore is matched against BusinessId; for
                    // example "123_5" becomes "123", and an id with no underscore is used whole.
                    if (taskId.contains("_")) {
                        taskIds = taskId.substring(0, taskId.indexOf("_"));
                    } else {
                        taskIds = taskId;
                    }
                    // Sorting by CreateTime descending with limit 1 picks only the newest message
                    // for that business id, so older rows keep their punch-in flag.
                    List<NewMessageListBean> listBeans = messageListBeanDao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.BusinessId.eq(taskIds))
                            .orderDesc(NewMessageListBeanDao.Properties.CreateTime).limit(1).list();
                    if (EmptyUtils.isEmpty(listBeans)) {
                        e.onNext(false);
                    } else {
                        for (NewMessageListBean listBean : listBeans) {
                            // Status 1 marks the row as punched in; any other value clears the
                            // flag.
                            listBean.setPunchIn(status == 1 ? true : false);
                        }
                        // The changed rows are written back in one transaction, replacing the
                        // existing rows by key.
                        messageListBeanDao.insertOrReplaceInTx(listBeans);
                        e.onNext(true);
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void doOnNext(Boolean aBoolean) {
                            // true means a row was found and updated, and only then are other
                            // screens told through the punch_callback_notice event; when no row
                            // matches nothing is posted.
                            if (aBoolean) {
                                EventBus.getDefault().post(new EventMsg(null, "punch_callback_notice"));
                            }
                        }
                    });
        }
    }

    /**
     * Unlike refreshPunchIn, this marks every stored message whose BusinessId equals the notice
     * id, not just the newest, and it does not check the id for emptiness first.
     */
    private void setNoticeConfirm(String notice) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // The query runs on an IO thread via subscribeOn, and bindUntilEvent(DESTROY) ends
                // the subscription when the activity is destroyed, so no result is delivered
                // afterwards.
                List<NewMessageListBean> listBeans = messageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.BusinessId.eq(notice)).list();
                if (EmptyUtils.isEmpty(listBeans)) {
                    e.onNext(false);
                } else {
                    for (NewMessageListBean listBean : listBeans) {
                        // Each matched row is flagged as confirmed in memory and then saved with
                        // insertOrReplaceInTx in a single transaction.
                        listBean.setNoticeConfirm(true);
                    }
                    messageListBeanDao.insertOrReplaceInTx(listBeans);
                    e.onNext(true);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (type == 1) {

                            }
                        }
                    }
                });
    }

    public void onEventMainThread(NotifyBean bean) {
        if (type == -1) {

        }
    }

    public void onEventMainThread(ReadNumEvent event) {
        if (type == -1) {

        }
    }

    /**
     * Plain String events are compared with the literal on the left, so a null msg just fails both
     * tests.
     */
    public void onEventMainThread(String msg) {
        if ("load_discussion_list_finish".equals(msg) || "load_discussion_view_end".equals(msg)) {
            if (type == -1) {

            }
        }
    }

}
