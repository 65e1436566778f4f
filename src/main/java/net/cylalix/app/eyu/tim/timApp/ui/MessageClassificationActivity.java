/*
 * Shows one message category, chosen by the int "type" extra, as a two-page ViewPager whose pages
 * are switched by the left and right titles of the title bar. onCreate reads the type, binds
 * views, registers with the event bus, creates the MsgViewModel and asks it to load data for that
 * type. Event bus callbacks either reload through the model directly or first update rows in the
 * local NewMessageListBean table on an io thread, then reload on the main thread. Type -1 follows
 * its own path: it hides the more button, ignores EventMsg posts and reloads on NotifyBean,
 * ReadNumEvent and discussion-related String events instead.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.ViewModelProvider;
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
import net.cylalix.app.eyu.tim.vm.MsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class MessageClassificationActivity extends BaseActivity implements LifecycleObserver {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.add)
    ImageView add;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Cache of page fragments keyed by pager position (0 or 1), filled lazily by
     * MessageFragmentAdapter.getItem.
     */
    Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();

    /**
     * Message category from the launching intent, 0 when absent; it steers the title bar, the add
     * button action and which events trigger a reload.
     */
    int type;
    JyUser jyUser;
    NewMessageListBeanDao messageListBeanDao;

    protected MsgViewModel model;
    ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // Read before initUI runs, because the more button visibility and the add button action
        // both depend on it.
        type = this.getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_classify);
        ButterKnife.bind(this);
        // Paired with unRegister in onDestroy; between the two, the onEventMainThread overloads
        // below receive posted events.
        EventBusWrapper.register(this);
        // Calling create on the factory directly builds a new MsgViewModel on every onCreate
        // rather than one retained in a ViewModelStore.
        model = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(MsgViewModel.class);

        jyUser = EyuApplication.I.getJyUser();
        messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
        initUI();
        // The result of getLiveData is not kept here; loadData(type) is the same refresh call
        // every event handler below repeats.
        model.getLiveData();
        model.loadData(type);
    }

    /**
     * Gives other components access to this activity's MsgViewModel instance.
     */
    public MsgViewModel getModel(){
        return model;
    }

    private void initUI() {
        // Left title shows page 0 and right title page 1; the more button opens
        // MessageSettingsActivity with the current type and is hidden for type -1.
        actionBar
                .isBackLinearShow(true)
                .setLeftTitle("进行中")
                .setLeftTitleClick(view -> viewpager.setCurrentItem(0))
                .setRightTitle("已结束")
                .setRightTitleClick(view -> viewpager.setCurrentItem(1))
                .onBackBtnClick(view -> finish())
                .isMoreBtnShow(type != -1)
                .onMoreBtnClick(view -> MessageSettingsActivity.enterIn(MessageClassificationActivity.this, type));

        viewpager.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager()));
        // Keeps the title highlight in step with swipes, since a swipe does not pass through the
        // title click listeners.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    actionBar.setLeftTitleSelected();
                }else {
                    actionBar.setRightTitleSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs the left-title listener, so the pager starts on page 0 through the same path as a
        // user tap.
        if(actionBar.getLeftTitleView() != null){
            actionBar.getLeftTitleView().performClick();
        }
        // Visibility follows PageShowUtils first; type 8 then hides the button regardless of that
        // result.
        add.setVisibility(PageShowUtils.shouldShowStudentPage() ? View.GONE : View.VISIBLE);
        if(8 == type){
            add.setVisibility(View.GONE);
        }
        // The action depends on type; a type with no matching case does nothing on click.
        ClickUtils.clickView(add, () -> {
            switch (type){
                case -1:
                    //通讯录，进入多选联系人页，创建群聊
                    ClassCreateOftenGroupActivity.enterIn(getActivity(), "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, null,
                            null, 0);
                    break;
                case 4:
                    // The sheet indices match the order of getBottomSheetItem; entries 0 and 1
                    // both log the same event and open the homework H5 page built from the user's
                    // H5 base URL.
                    ActionSheet.showActionItemSheet(getActivity(), getBottomSheetItem(),
                            (int whichButton) -> {
                                switch (whichButton) {
                                    case 0:
                                        UmengEvent.addClassEvent(this, "action_class_homework");
                                        MainNewFragmentV6.enterX5BrowserActivity(
                                                getActivity(),
                                                ClassDetailActivity.buildUrl(
                                                        jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK,
                                                        jyUser,
                                                        null,
                                                        2),
                                                true);
                                        break;

                                    case 1:
                                        UmengEvent.addClassEvent(this, "action_class_homework");
                                        MainNewFragmentV6.enterX5BrowserActivity(getActivity(),
                                                ClassDetailActivity.buildUrl(
                                                        jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK,
                                                        jyUser,
                                                        null,
                                                        2),
                                                true);
                                        break;

                                    default:
                                        break;
                                }
                            });
                    break;
                case 8:
                    MainNewFragmentV6.enterX5BrowserActivity(getActivity(),
                            ClassDetailActivity.buildUrl(
                                    jyUser.getH5AppUrl() + HttpActions.H5_ACTIVIY,
                                    getJyUser(),
                                    null,
                                    2),
                            true);
                    break;
                // Opens the clock-in H5 page, then logs the sign event after navigation is
                // started.
                case 11:
                    MainNewFragmentV6.enterX5BrowserActivity(getActivity(),
                            ClassDetailActivity.buildUrl(
                                    jyUser.getH5AppUrl() + HttpActions.H5_CLOCK,
                                    jyUser,
                                    null,
                                    2), true);
                    UmengEvent.addClassEvent(this, "action_class_sign");
                    break;
            }
        });
    }

    /**
     * Builds one black-text item per title in array order, so the index the sheet reports back is
     * the title's position here.
     */
    public static ArrayList<ActionSheet.ActionItem> getBottomSheetItem(){
        String[] titles = new String[]{"课前导学", "课后练习"};
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        for(String title: titles){
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem(title, Color.BLACK);
            items.add(item01);
        }
        return items;
    }

    /**
     * Entry point that stores messageType under the "type" key read in onCreate.
     */
    public static void launch(Context context, int messageType) {
        Intent intent = new Intent(context, MessageClassificationActivity.class);
        intent.putExtra("type", messageType);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before the bar was assigned.
        if(immersionBar!= null){
            immersionBar.destroy();
        }
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }

    /**
     * Ignores every EventMsg when type is -1. The first four messages simply reload; the two
     * callbacks only act for their own type (11 for punch-in, 1 for notices) and when value has
     * the expected class.
     */
    public void onEventMainThread(EventMsg event) {
        if (event != null && type != -1) {
            switch (event.msg) {
                case "init_message_list_finish":
                case "message_disturb_init_finish":
                case "notify_appoint_page_refresh":
                case "set_message_read":
                    model.loadData(type);
                    break;
                case "punch_finish_callback":
                    if(type == 11 && event.value != null
                            && event.value instanceof Map){
                        Map<String, Object> map = (Map<String, Object>) event.value;
                        String taskId = (String)map.get("taskId");
                        // Parsing through toString accepts either an Integer or a numeric String
                        // stored under "status".
                        int status = Integer.parseInt(map.get("status").toString());
                        refreshPunchIn(taskId, status);
                    }
                    break;
                case "confirm_notice_callback":
                    if(type == 1 && event.value != null
                            && event.value instanceof String){
                        String id = (String) event.value;
                        setNoticeConfirm(id);
                    }
                    break;

            }
        }
    }

    /**
     * An empty taskId skips the whole update. Otherwise the database work runs on the io scheduler
     * and the reload runs on the main thread.
     */
    private void refreshPunchIn(String taskId, int status) {
        if(!EmptyUtils.isEmpty(taskId)) {
            Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                    String taskIds = taskId;
                    //查数据库前去掉taskId中"_"及其后的部分
                    if(taskId.contains("_")){
                        taskIds = taskId.substring(0, taskId.indexOf("_"));
                    }
                    // With the newest-first ordering and limit(1), only the most recent row for
                    // that business id is updated.
                    List<NewMessageListBean> beans = messageListBeanDao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.BusinessId.eq(taskIds))
                            .orderDesc(NewMessageListBeanDao.Properties.CreateTime)
                            .limit(1)
                            .list();
                    if(EmptyUtils.isEmpty(beans)){
                        emitter.onNext(false);
                    }else{
                        for(NewMessageListBean bean: beans){
                            // Only status 1 marks the row punched in; any other value clears it.
                            bean.setPunchIn(status == 1 ? true : false);
                        }
                        // Writing the changed rows back in one transaction means either all of
                        // them are stored or none are.
                        messageListBeanDao.insertOrReplaceInTx(beans);
                        emitter.onNext(true);
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(MessageClassificationActivity.this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void doOnNext(Boolean result) {
                            // false means no matching row, so neither the notice is posted nor the
                            // list reloaded.
                            if(result){
                                EventBus.getDefault().post(new EventMsg(null, "punch_callback_notice"));
                                model.loadData(type);
                            }
                        }
                    });
        }
    }

    private void setNoticeConfirm(String id){
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                // Unlike refreshPunchIn, every row whose BusinessId equals id is marked confirmed,
                // not just the newest.
                List<NewMessageListBean> beans = messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(id)).list();
                if(EmptyUtils.isEmpty(beans)){
                    emitter.onNext(false);
                }else{
                    for(NewMessageListBean bean: beans){
                        bean.setNoticeConfirm(true);
                    }
                    messageListBeanDao.insertOrReplaceInTx(beans);
                    emitter.onNext(true);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(MessageClassificationActivity.this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        // Reloads only when rows were changed and the screen is still the type 1
                        // category.
                        if(result && type == 1){
                            model.loadData(type);
                        }
                    }
                });
    }

    /**
     * Notification posts only refresh the type -1 list; every other type ignores them.
     */
    public void onEventMainThread(NotifyBean bean) {
        if (type == -1) {
            model.loadData(type);
        }
    }

    /**
     * Read-count changes likewise refresh only the type -1 list.
     */
    public void onEventMainThread(ReadNumEvent event) {
        if(type == -1){
            model.loadData(type);
        }
    }

    /**
     * Only these two discussion events count, and again only for type -1.
     */
    public void onEventMainThread(String event){
        if("load_discussion_list_finish".equals(event) || "load_discussion_view_end".equals(event)){
            if(type == -1){
                model.loadData(type);
            }
        }
    }

    /**
     * Pager adapter with two pages backed by the map cache. FragmentPagerAdapter asks getItem only
     * for a position whose fragment is not already held by the FragmentManager, and the map hands
     * back the same instance on repeated requests.
     */
    class MessageFragmentAdapter extends FragmentPagerAdapter {

        public MessageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = map.get(position);
            if(f == null){
                // The pager position is the only argument the fragment receives, so page 0 and
                // page 1 differ only by that index.
                f = MessageClassificationFragment.getInstance(position);
                map.put(position, f);
            }
            return f;
        }

        @Override
        public int getCount() {
            // Fixed at two to match the left and right title buttons.
            return 2;
        }
    }
}
