/*
 * Shows a paged list of disk resources under one parent folder, fetched from the gateway service
 * into a RecyclerView with pull-to-refresh and load-more. For the root folder (parentId "0"),
 * initViews first shows the locally cached first page and then loads page 1 again; other folders
 * start with an automatic refresh. loadResourcesData serves every path: on success it stores
 * curPage, derives maxPage from page 1's total, passes the items to setupResourcesAdapter and
 * stops the spinner through refreshViewComplete. Items whose contentId is a key in
 * FileManageActivityV6.resourcesBeans are flagged as chosen, and root lists get a fixed folder
 * entry at the top.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.db.helper.ResourceDbHelper;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.filemanager.adapter.ResourcesFileAdapter;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ResourcesListFragment extends RxBaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    ResourcesFileAdapter mAdapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    Unbinder unbinder;
    /**
     * Read from the arguments in initViews; "0" marks the root listing, which is the only one
     * cached and the one that gets the extra folder entry.
     */
    String parentId ;

    private final int PAGESIZE = 20; //每页条数
    /**
     * Changed only after a successful response, so a failed load-more asks for the same next page
     * again.
     */
    private int curPage = 0; //当前页
    /**
     * Recomputed only when page 1 arrives; later pages reuse it.
     */
    private int maxPage = 1; //最大页数

    private int totalCount = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_my_resources, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this);
        // Arguments must be set before this runs; a missing key falls back to the root listing.
        parentId = getArguments().getString("parentId","0");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ResourcesFileAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        if("0".equals(parentId)){
            mAdapter.setEmptyView(EmptyViewUtil.createDataLoadView(getActivity()));
            ResourceDbHelper.getMyResourceList().subscribe(new Consumer<List<ResourcesBean>>() {
                @Override
                public void accept(List<ResourcesBean> listList) throws Exception {
                    if(listList!=null&&listList.size()>0) {
                        for(ResourcesBean resourcesBean : listList){
                            // Only sets choose to true; cached items not in the selection keep the
                            // choose value they were stored with.
                            if(FileManageActivityV6.resourcesBeans.keySet().contains(resourcesBean.getContentId())){
                                resourcesBean.choose = true;
                            }
                        }
                        addTextResource(listList);
                        mAdapter.setNewData(listList);
                        mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无可用文件"));
                        // No refresh spinner is running here, so refreshViewComplete reports this
                        // load through the adapter's load-more state.
                        loadResourcesData(1);
                    }else{
                        // An empty cache falls back to a normal refresh, which reaches onRefresh
                        // and loads page 1.
                        refreshLayout.autoRefresh();
                    }
                }
            });
        }else{
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        loadResourcesData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one that loaded successfully.
        loadResourcesData(curPage + 1);
    }



    private void loadResourcesData(final int page) {
        // Results that arrive after the fragment's view is destroyed are dropped.
        HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(EyuApplication.I.getJyUser().getPersonid(), parentId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryDiskResourceResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult qResult) {
                        if (qResult != null && "000000".equals(qResult.getResult())) {
                            curPage = page;
                            if (curPage == 1) {
                                totalCount = qResult.getData().getTotalCount();
                                // Ceiling division: 45 items give (45 + 19) / 20 = 3 pages; 0
                                // items give 0, so page 1 already counts as the end.
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }
                            // Copied into a new list so the folder entry inserted by
                            // addTextResource does not reach the list saved to the cache below;
                            // initViews adds that entry again when the cache is read.
                            setupResourcesAdapter(new ArrayList<ResourcesBean>(qResult.getData().getList()));
                            refreshViewComplete(true, curPage >= maxPage);
                            // Only page 1 of the root listing is cached, and it feeds the instant
                            // display in initViews.
                            if(parentId.equals("0") && page == 1)
                                ResourceDbHelper.saveMyResourceList(qResult.getData().getList());
                        } else {
                            // A null result stops the spinner without a toast.
                            if (qResult != null) {
                                ToastUtil.showToast( "当前网络异常，请稍后再试");
                            }
                            refreshViewComplete(false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        refreshViewComplete(false, false);
                    }

                });

    }

    /**
     * An active pull-to-refresh is only finished; otherwise the adapter's load-more state is set
     * to end on the last page, complete before it, or failed.
     */
    private void refreshViewComplete(boolean isSuccess, boolean isEnd) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else {
            if (isSuccess) {
                if (isEnd)
                    mAdapter.loadMoreEnd(true);
                else
                    mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreFail();
            }
        }
    }

    /**
     * 网盘数据
     *
     * @param list
     */
    private void setupResourcesAdapter(List<ResourcesBean> list) {
        // Page 1 replaces the whole list and resets every choose flag from the current selection.
        if (curPage == 1) {
            if (list != null) {
                for (ResourcesBean resourcesBean : list) {
                    if (FileManageActivityV6.resourcesBeans.keySet().contains(resourcesBean.getContentId()))
                        resourcesBean.choose = true;
                    else
                        resourcesBean.choose = false;
                }
                addTextResource(list);
                mAdapter.setNewData(list);
                // Switches load-more off when page 1 does not fill the screen.
                mAdapter.disableLoadMoreIfNotFullPage();
            }
            // The load-more listener is attached only when there is more than one page, so
            // single-page folders never request page 2.
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            }
        } else {
            List<ResourcesBean> templist = new ArrayList<>();
            // Later pages drop any item whose contentId is already shown, comparing each new item
            // against the whole adapter list.
            for (ResourcesBean resourcesBean : list) {
                boolean filter = false;
                for (ResourcesBean smallBean : mAdapter.getData()) {
                    // Shown items with an empty contentId, such as the added folder entry, never
                    // match.
                    if (EmptyUtils.isNotEmpty(smallBean.getContentId()) && smallBean.getContentId().equals(resourcesBean.getContentId())) {
                        filter = true;
                        break;
                    }
                }
                if (!filter) {
                    if (FileManageActivityV6.resourcesBeans.keySet().contains(resourcesBean.getContentId()))
                        resourcesBean.choose = true;
                    else
                        resourcesBean.choose = false;
                    templist.add(resourcesBean);
                }
            }
            mAdapter.addData(templist);
        }

    }

    private void addTextResource(List<ResourcesBean> list){
        if (list == null)
            list = new ArrayList<>();
        // A null parentId is treated as the root as well.
        if((parentId == null||parentId.equals("0"))){
            ResourcesBean resourcesBean = new ResourcesBean();
            resourcesBean.setTitle("教材资源");
            resourcesBean.setDirName("教材资源");
            resourcesBean.setDirId("教材资源");
            resourcesBean.setIsFolder("0");
            // Inserted at index 0, so on the root it always appears first; the caller's list is
            // changed in place.
            list.add(0,resourcesBean);
        }
    }

}
