/*
 * Shows one textbook chapter's resources for a single tab type as one pull-to-refresh page of up
 * to 100 items, with no load-more. setChapter sets the chapter, and the list stays empty while
 * none is set. The provincial tab calls the gateway service and gets a typed response. The other
 * tabs post a JSON body through BaseWebLoadManager and parse the reply's data.list with Gson.
 * Every path ends in show, which stops the refresh and replaces the list; any failure becomes an
 * empty list. In choose mode a tap toggles the resource in the static
 * FileManageActivityV6.resInfos map, within the shared count and size limits, and then posts a
 * string event.
 */
package net.cylalix.app.eyu.recast.module.resource.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ProvincialResourcesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.ProvincialResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教材资源的一个标签页：一个章节的资源，type 为 Resources.RESOURCE_TYPR_MY_TEXTBOOK（我的，GET_RESOURCES_LIST）、
 * RESOURCE_TYPR_SHARE（共享，GET_RESOURCES_LIST）、RESOURCE_TYPR_BOUTIQUE（精品，GET_BOUTIQUE_RESOURCES_LIST）、
 * RESOURCE_TYPR_PROVINCIAL（省级，listZJResourcePage）。choose 为真时（选择文件页）点一项选中或取消，
 * 放进 FileManageActivityV6.resInfos；否则点一项打开资源详情。
 */
public class TextbookResListFragment extends RxBaseFragment implements OnRefreshListener {

    /**
     * Only page 1 of this size is requested, so no more resources than this are asked for per
     * chapter.
     */
    private static final int PAGESIZE = 100;

    /**
     * Read from the arguments in onCreateView, so instances must come from newInstance; it picks
     * the endpoint and whether the detail page allows editing.
     */
    private int mType;
    private boolean mChoose;
    /**
     * Null until setChapter is called; while it is null, load shows an empty list without a
     * request.
     */
    private String mChapterId;
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter<ResourcesBean, BaseViewHolder> mAdapter;

    public static TextbookResListFragment newInstance(int type, boolean choose) {
        TextbookResListFragment fragment = new TextbookResListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("choose", choose);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_my_resources, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mType = getArguments().getInt("type");
        mChoose = getArguments().getBoolean("choose");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.adapter_file_manage_two_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, ResourcesBean item) {
                // Creator and size fall back to empty text; setGone with mChoose shows the
                // checkbox only in choose mode, and it is checked when resInfos already holds this
                // resource id.
                helper.setText(R.id.title, item.getTitle())
                        .setText(R.id.resource, item.creatorName == null ? "" : item.creatorName)
                        .setText(R.id.time, DateUtils.format(item.getCreateTime(), "yyyy/MM/dd aHH:mm"))
                        .setText(R.id.size, item.getFileLength() > 0 ? FileUtil.formatFileSize(item.getFileLength()) : "")
                        .setImageResource(R.id.icon, Resources.getResourceIcon(item.getFileExt()))
                        .setGone(R.id.checkbox, mChoose)
                        .setChecked(R.id.checkbox, FileManageActivityV6.resInfos.containsKey(item.getResId()));
            }
        };
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onResourceClick(position);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; a chapter set before the view existed is loaded here.
        load();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 换了章节（null：没有教材）后重新加载
     */
    public void setChapter(String chapterId) {
        mChapterId = chapterId;
        // Before onCreateView the adapter is null, so only the id is stored and onActivityCreated
        // loads it later.
        if (mAdapter != null) {
            load();
        }
    }

    /**
     * 上传到章节、资源移动或删除后（"ResListRefresh"）刷新“我的”
     */
    public void onEventMainThread(Bundle bundle) {
        // Only the "my" tab reloads; the other tabs ignore refresh bundles.
        if (bundle.getBoolean("ResListRefresh") && mType == Resources.RESOURCE_TYPR_MY_TEXTBOOK) {
            load();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        load();
    }

    private void load() {
        if (mChapterId == null) {
            show(null);
            return;
        }
        if (mType == Resources.RESOURCE_TYPR_PROVINCIAL) {
            // Always page 1 with PAGESIZE; the stream ends at DESTROY_VIEW because show touches
            // the views.
            HttpApi.Instanse().getCmsGatewayService().listZJResourcePage(new ProvincialResourcesBody(mChapterId, 1, PAGESIZE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<ProvincialResourcesResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new BaseSubscriber<ProvincialResourcesResult>() {
                        @Override
                        public void doOnNext(ProvincialResourcesResult result) {
                            // Anything other than a successful result with data becomes null,
                            // which show turns into an empty list.
                            show(result != null && "000000".equals(result.getResult()) && result.getData() != null
                                    ? result.getData().getList() : null);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            show(null);
                        }
                    });
            // Stops the provincial tab from also sending the JSON request below.
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // The logged-in user is sent for every non-provincial tab; isOwner is "1" only for the
            // "my" tab.
            json.put("userId", getJyUser().getPersonid());
            json.put("courseChapterId", mChapterId);
            json.put("isOwner", mType == Resources.RESOURCE_TYPR_MY_TEXTBOOK ? "1" : "0");
            json.put("pageNo", 1);
            json.put("pageSize", PAGESIZE);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String msg) {
                show(null);
            }

            @Override
            public void OnEnd(String result) {
                List<ResourcesBean> list = null;
                try {
                    JSONObject reply = new JSONObject(result);
                    // If data has no list, optJSONArray returns null and toString throws
                    // NullPointerException; that is caught, so list stays null and the page shows
                    // empty.
                    if ("000000".equals(reply.optString("result")) && reply.optJSONObject("data") != null) {
                        list = new Gson().fromJson(reply.getJSONObject("data").optJSONArray("list").toString(),
                                new TypeToken<List<ResourcesBean>>() {
                                }.getType());
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
                show(list);
            }
        });
        // Boutique has its own action; "my" and shared use the same action and differ only in
        // isOwner.
        manager.startWorkJSONObjectLoad(mType == Resources.RESOURCE_TYPR_BOUTIQUE
                ? HttpActions.GET_BOUTIQUE_RESOURCES_LIST : HttpActions.GET_RESOURCES_LIST, json);
    }

    private void show(List<ResourcesBean> list) {
        // Drops replies that arrive before the adapter exists or after the fragment is detached.
        if (mAdapter == null || !isAdded()) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // Null becomes a new empty list so the empty view set below can appear.
        mAdapter.setNewData(list == null ? new ArrayList<ResourcesBean>() : list);
        mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
    }

    private void onResourceClick(int position) {
        ResourcesBean item = mAdapter.getItem(position);
        // Outside choose mode a tap only opens the detail page.
        if (!mChoose) {
            // 自己的教材资源可以在详情里管理（删除）
            ResourcesDetailDefaultActivity.launchActivity(getActivity(), item,
                    mType == Resources.RESOURCE_TYPR_MY_TEXTBOOK ? Resources.EDIT_LABEL : Resources.EDIT_NO);
            return;
        }
        // Tapping a resource that is already chosen removes it, with no limit checks.
        if (FileManageActivityV6.resInfos.containsKey(item.getResId())) {
            FileManageActivityV6.resInfos.remove(item.getResId());
        } else {
            // The limit counts local paths, chosen net disk beans and chosen resources together;
            // e.g. with a limit of 9, 5 paths and 4 resources, a new pick is refused.
            if (FileManageActivity.pathList.size() + FileManageActivityV6.resourcesBeans.size()
                    + FileManageActivityV6.resInfos.size() == FileManageActivity.limit) {
                ToastUtil.showToast(getActivity(), "最多选择" + FileManageActivity.limit + "个文件");
                return;
            }
            // A maxLength of 0 or less means there is no size limit.
            if (FileManageActivity.maxLength > 0 && item.getFileLength() > FileManageActivity.maxLength) {
                ToastUtil.showToast(getActivity(), "文件大小超出限制");
                return;
            }
            Gson gson = new Gson();
            // The bean becomes a ResInfo through a Gson round trip, so only fields whose JSON
            // names match are carried over.
            FileManageActivityV6.resInfos.put(item.getResId(), gson.fromJson(gson.toJson(item), ResInfo.class));
        }
        // Posts a string event on the bus after each change of selection, then redraws only this
        // row so its checkbox updates.
        EventBus.getDefault().post("FileManageActivity");
        mAdapter.notifyItemChanged(position);
    }
}
