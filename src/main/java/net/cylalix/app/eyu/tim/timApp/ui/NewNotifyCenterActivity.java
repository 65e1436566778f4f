/*
 * Shows a paged list of inbox notices fetched from the server, with pull-to-refresh and load-more
 * on scroll. getInboxList sends one request per page. Its callback parses the JSON reply with
 * Gson, maps each entry to a NewMessageListBean, and either replaces or extends mBoxList before
 * handing it to the adapter. mCurrentPage and mLoading are shared by the scroll listener, the
 * refresh listener and that callback. The page number advances only after a non-empty successful
 * page, and mLoading blocks scroll-triggered requests while one is pending. An EventBus message
 * can empty the list from outside.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.InboxMsgBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.NewNotifyCenterAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class NewNotifyCenterActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titlebar)
    TitleActionBar titleActionBar;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private NewMessageListBeanDao mMessageListBeanDao;
    private NewNotifyCenterAdapter mAppReminderMessageAdapter;
    private int pageSize = 10;
    /**
     * The next page the scroll listener will request. It starts at 1, and after the first
     * successful load it points one past the last page shown.
     */
    private int mCurrentPage = 1;
    private int index;
    /**
     * True from the moment a request is sent until its success or error callback runs; only the
     * scroll listener checks it.
     */
    private boolean mLoading;
    /**
     * The rows currently shown. The adapter is given this same list object, which each response
     * either extends or replaces.
     */
    private List<NewMessageListBean> mBoxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_notify_center_message_activity);
        // Binding must come before initUI, which uses the bound views. Registration comes last, so
        // events are delivered only once the adapter exists.
        ButterKnife.bind(this);
        initDao();
        initUI();
        EventBus.getDefault().register(this);
    }


    /**
     * Starts this screen with the given int under the "type" extra.
     */
    public static void launch(Context mContext, int type) {
        Intent intent = new Intent(mContext, NewNotifyCenterActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }


    /**
     * Looks up the DAO for NewMessageListBean rows; a later call keeps the instance already held.
     */
    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(getActivity());
        if (mMessageListBeanDao == null) {
            mMessageListBeanDao = daoSession.getNewMessageListBeanDao();
        }
    }


    private void initUI() {
        titleActionBar.setTitle("通知公告");
        titleActionBar.isMoreBtnShow(true);
        titleActionBar.onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                MessageSettingsActivity.enterIn(NewNotifyCenterActivity.this, 1);
            }
        });
        titleActionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                finish();
            }
        });
        // The adapter starts with no data, so the empty view shows until the first page arrives.
        mAppReminderMessageAdapter = new NewNotifyCenterAdapter(R.layout.adapter_notify_item,null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mAppReminderMessageAdapter.bindToRecyclerView(recyclerView);
        mAppReminderMessageAdapter.setEmptyView(R.layout.rc_msg_empty_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only once scrolling has stopped.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {  //停止滚动时，到底部则加载下一页
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Fires when the last loaded row is fully visible and no request is in
                    // flight, so a stop at the bottom sends one request for mCurrentPage.
                    if (!mLoading && lastItemPosition == mBoxList.size() - 1) {
                        getInboxList(mCurrentPage);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // A refresh restarts from page 1, and its reply replaces the whole list. The spinner is
        // closed after a fixed one second, whether or not the request has finished.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            mCurrentPage = 1;
            getInboxList(1);
            new Handler().postDelayed(() -> refreshlayout.refreshComplete(), 1000);
        });
        // First load. On success mCurrentPage moves from 1 to 2, so the first stop at the bottom
        // asks for page 2.
        getInboxList(1);
    }

    private void getInboxList(final int page) {

        // Set before the request is sent, so a scroll stop while it is pending does not send a
        // second request for the same page.
        mLoading = true;
        MessageBoxManager manager = new MessageBoxManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                mLoading = false;
                dismissdialog();
                // Errors on later pages are silent and leave the list as it is. The next stop at
                // the bottom retries the same page, because mCurrentPage was not advanced.
                if (page == 1) {
                    ToastUtil.showToast(getActivity(), "网络异常，请稍后再试~");
                }
            }

            @Override
            public void OnEnd(String s) {
                Log.d("T9", "inbox s = " + s);
                mLoading = false;
                dismissdialog();
                try {
                    if (!TextUtils.isEmpty(s)) {
                        Gson gsonsax = new Gson();
                        InboxMsgBean inboxMsgBean = gsonsax.fromJson(s, InboxMsgBean.class);
                        // Only the code "000000" counts as success; any other code leaves both the
                        // list and the page number unchanged.
                        if (inboxMsgBean.getCode().equals("000000")) {
                            List<InboxMsgBean.DataBean> temp = inboxMsgBean.getData();
                            // An empty page changes nothing. At the end of the data, each stop at
                            // the bottom sends another request for the same page.
                            if (temp != null && temp.size() > 0) {
                                List<NewMessageListBean> pageList = new ArrayList<>();
                                for (InboxMsgBean.DataBean dataBean : temp) {
                                    NewMessageListBean mlbean = new NewMessageListBean();
                                    // Any nonzero isRead value counts as read.
                                    mlbean.isRead = dataBean.getIsRead() != 0;
                                    // createTime and publishDate both take the publish date.
                                    mlbean.createTime = dataBean.getPublishDate();
                                    mlbean.messageContent = dataBean.getTitle();
                                    mlbean.setPublisherName(dataBean.getPublisherName());
                                    mlbean.messageId = dataBean.getMsgId();
                                    mlbean.id = dataBean.getId();
                                    mlbean.publisherId = dataBean.getPublisherId();
                                    mlbean.publishDate = dataBean.getPublishDate();
                                    mlbean.isComment = dataBean.getIsComment();
                                    mlbean.isConfirm = dataBean.getIsConfirm();
                                    mlbean.needConfirm = dataBean.getNeedConfirm();
                                    mlbean.tplTitle = dataBean.getTplTitle();
                                    pageList.add(mlbean);
                                }
                                // Appends only for a later page when rows already exist. Example:
                                // 30 rows are loaded and a refresh returns 10; page is 1, so the
                                // list becomes those 10. After a clear event mBoxList is empty, so
                                // the next page replaces it instead of appending.
                                if (mBoxList != null && mBoxList.size() > 0 && page != 1) {
                                    mBoxList.addAll(pageList);
                                } else {
                                    mBoxList = pageList;
                                }
                                mAppReminderMessageAdapter.setNewData(mBoxList);
                                // Example: after page 2 loads, mCurrentPage becomes 3, and the
                                // next stop at the bottom requests page 3.
                                mCurrentPage++;
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
        manager.getInBoxData(page, 10);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, so no event reaches the screen once it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread by EventBus. "clear_app_msg" empties the adapter and mBoxList.
     * mCurrentPage keeps its value, so the next loaded page replaces the empty list.
     */
    public void onEventMainThread(EventMsg event) {
        if (event != null) {
            if ("clear_app_msg".equals(event.msg)) {
                if (mAppReminderMessageAdapter != null)
                    mAppReminderMessageAdapter.setNewData(null);
                mBoxList.clear();
            }
        }
    }
}
