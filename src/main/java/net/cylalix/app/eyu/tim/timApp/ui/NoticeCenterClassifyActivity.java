/*
 * Shows one category of messages, either notices (type 1) or type 4, as a list fed by
 * MsgViewModel. The type comes from the launching intent. It picks the title, the settings target
 * and what the add button does, and it is passed to every loadData call. The list is redrawn
 * whenever the view model's LiveData emits, and several EventBus messages make the screen ask the
 * model to load again. A notice-confirm event instead marks matching rows in the local database on
 * a background thread, then reloads the notice list.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityNoticeCenterClassifyBinding;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.vm.MsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;

public class NoticeCenterClassifyActivity extends BaseActivity implements LifecycleObserver,
        Observer<Map<String, List<? extends IMenu>>> {
    /**
     * Stays -1 when the intent has no "type" extra. In that case the second title is shown, and
     * the more button and the add button do nothing.
     */
    int type = -1;
    protected MsgViewModel model;
    ImmersionBar immersionBar;
    MsgListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", -1);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);


        ActivityNoticeCenterClassifyBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_notice_center_classify);
        // The add button is shown only when the student page is not.
        binding.setShowAdd(!PageShowUtils.shouldShowStudentPage());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data, so the empty view shows until the LiveData first emits.
        adapter = new MsgListAdapter(null);
        adapter.bindToRecyclerView(binding.recyclerView);
        adapter.setEmptyView(R.layout.rc_msg_empty_view);

        // Any type other than 1 gets the second title.
        binding.actionBar.setTitle(type == 1 ? "通知公告" : "导学检测");
        binding.actionBar.onBackBtnClick(view -> finish());
        // Only types 1 and 4 open settings, and each passes its own type.
        binding.actionBar.onMoreBtnClick(view -> {
            switch (type) {
                case 1:
                    MessageSettingsActivity.enterIn(NoticeCenterClassifyActivity.this, 1);
                    break;
                case 4:
                    MessageSettingsActivity.enterIn(NoticeCenterClassifyActivity.this, 4);
                    break;
            }
        });
        // Calling the factory's create builds a new MsgViewModel on every onCreate instead of
        // fetching one kept by a ViewModelStore. Data is therefore loaded again after a
        // configuration change.
        model = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(MsgViewModel.class);
        // The observer is tied to this activity's lifecycle. onChanged runs only while the
        // activity is at least started and stops after it is destroyed.
        model.getLiveData().observe(this, this);
        model.loadData(type);
    }

    /**
     * Gives other code the same model this screen observes.
     */
    public MsgViewModel getModel() {
        return model;
    }

    /**
     * Starts the screen; the type passed here becomes the type field.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, NoticeCenterClassifyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBusWrapper before the immersion bar is released and super runs.
        EventBusWrapper.unRegister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    /**
     * Type 1 opens a notice-creation page, and type 4 shows a sheet of choices. Any other type
     * does nothing.
     */
    public void onAddBtnClick(View view) {
        switch (type) {
            case 1:
                UmengEvent.addClassEvent(this, "action_class_send_notice");
                // The native create screen is used only when a user exists and the login platform
                // code starts with "33". Otherwise, when a user exists, the notice is created in the H5 page.
                if (getJyUser() != null && !EmptyUtils.isEmpty(getJyUser().getLoginPlatformCode()) && getJyUser().getLoginPlatformCode().startsWith("33")) {
                    Intent intent = new Intent(this, ClassNotifyCreateActivity.class);
                    startActivity(intent);
                } else if (getJyUser() != null) {
                    MainNewFragmentV6.enterX5BrowserActivity(getActivity(),
                            ClassDetailActivity.buildUrl(getJyUser().getH5AppUrl() + HttpActions.H5_NOTIFICATION,
                                    getJyUser(), null,
                                    4), true);
                }
                break;
            case 4:
                // Either choice in the sheet logs the homework event and opens the homework H5
                // page, built with argument 2.
                ActionSheet.showActionItemSheet(getActivity(), MessageClassificationActivity.getBottomSheetItem(),
                        (int whichButton) -> {
                            switch (whichButton) {
                                case 0:
                                    UmengEvent.addClassEvent(this, "action_class_homework");
                                    MainNewFragmentV6
                                            .enterX5BrowserActivity(
                                                    getActivity(),
                                                    ClassDetailActivity.buildUrl(getJyUser().getH5AppUrl() + HttpActions.H5_HOMEWORK,
                                                            getJyUser(), null,
                                                            2),
                                                    true);
                                    break;
                                case 1:
                                    UmengEvent.addClassEvent(this, "action_class_homework");
                                    MainNewFragmentV6.enterX5BrowserActivity(getActivity(),
                                            ClassDetailActivity.buildUrl(getJyUser().getH5AppUrl() + HttpActions.H5_HOMEWORK,
                                                    getJyUser(), null,
                                                    2), true);
                                    break;
                            }
                        });
                break;
        }
    }

    @Override
    public void onChanged(@Nullable Map<String, List<? extends IMenu>> stringListMap) {
        if (!EmptyUtils.isEmpty(stringListMap)) {
            List list = stringListMap.get("todo");
            adapter.setNewData(list);
        }
    }

    public void onEventMainThread(EventMsg event) {
        if (event != null) {
            // event.msg must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (event.msg) {
                // Each of these four messages makes the model load the current type again.
                case "init_message_list_finish":
                case "notify_appoint_page_refresh":
                case "message_disturb_init_finish":
                case "set_message_read":
                    model.loadData(type);
                    break;
                case "confirm_notice_callback":
                    Object obj = event.value;
                    // The event value must be a String holding the notice id; any other value is
                    // ignored.
                    if (obj != null && obj instanceof String) {
                        String noticeId = (String) obj;
                        setNoticeConfirm(noticeId);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Marks every local row whose BusinessId equals the notice id as confirmed. The query and
     * write run on an IO thread, and the result is handled on the main thread.
     */
    private void setNoticeConfirm(String notice) {
        NewMessageListBeanDao messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
        Flowable.create((FlowableOnSubscribe<Boolean>) e -> {
            List<NewMessageListBean> listBeans = messageListBeanDao.queryBuilder()
                    .where(NewMessageListBeanDao.Properties.BusinessId.eq(notice))
                    .list();
            // Emits false when no row matches, so nothing is written and no reload follows.
            if (EmptyUtils.isEmpty(listBeans)) {
                e.onNext(false);
            } else {
                for (NewMessageListBean listBean : listBeans) {
                    listBean.setNoticeConfirm(true);
                }
                // All matched rows are written back in one transaction.
                messageListBeanDao.insertOrReplaceInTx(listBeans);
                e.onNext(true);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        // Reloads only when rows were changed and this screen shows notices (type
                        // 1).
                        if (result && type == 1) {
                            model.loadData(type);
                        }
                    }
                });
    }

}
