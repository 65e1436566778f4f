/*
 * Lists one folder of a user's net disk, page by page, in a pull-to-refresh list; the new-folder
 * and upload buttons show only for the owner. When nested in ResourcesSpatialFragment, the owner
 * and edit rights come from that parent; otherwise they come from newInstance's arguments. A
 * refresh loads page 1 and recomputes the page count, load-more requests the next page and
 * appends, and refreshViewComplete then ends either the pull refresh or the load-more footer. Bus
 * events for finished uploads and list refreshes start a new pull refresh. Bus registration lasts
 * from onActivityCreated to onDestroyView.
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
import com.trello.rxlifecycle2.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.ResourcesSpatialFragment;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.CreateFolderDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 网盘中一个文件夹的文件夹和资源（queryDiskResource，每页 20 条），可新建文件夹、上传图片和视频。
 * 在空间资源页（ResourcesSpatialFragment）中时看的是空间主人的根目录，否则由参数 userId（空为当前用户）、
 * dirId（"0" 为根目录）、isMyResource 决定。
 */
public class MyResourcesSpatialFragment extends RxBaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used only to turn the total count into a page count; it is not passed in the request body
     * built here.
     */
    private static final int PAGESIZE = 20;

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    MyResourcesAdapter mAdapter;

    String userId;
    /**
     * "0" is the root folder; when nested in ResourcesSpatialFragment nothing changes it, so that
     * case always shows the root.
     */
    String dirId = "0";
    boolean isMyResource = true;
    /**
     * Last page loaded successfully; it stays 0 until the first success, and load-more asks for
     * curPage + 1.
     */
    private int curPage = 0;
    /**
     * Page count from the latest page-1 response, compared with curPage to detect the last page.
     */
    private int maxPage = 1;

    /**
     * These arguments are read only when the fragment is not a child of ResourcesSpatialFragment.
     */
    public static MyResourcesSpatialFragment newInstance(String userId, String dirId, boolean isMyResource) {
        MyResourcesSpatialFragment fragment = new MyResourcesSpatialFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("dirId", dirId);
        args.putBoolean("isMyResource", isMyResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.res_fragment_my_resources_spatial, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A parent ResourcesSpatialFragment takes priority over arguments, which are then ignored.
        if (getParentFragment() instanceof ResourcesSpatialFragment) {
            ResourcesSpatialFragment parent = (ResourcesSpatialFragment) getParentFragment();
            userId = parent.getUserId();
            isMyResource = parent.isMyResources;
            // 自己的空间第一次打开时先开通网盘
            if (isMyResource && !parent.isCreateNetdisk()) {
                parent.createNetdisk();
            }
        } else if (getArguments() != null) {
            userId = getArguments().getString("userId");
            // A missing or null dirId reads as "0", because getString with a default also replaces
            // a stored null.
            dirId = getArguments().getString("dirId", "0");
            isMyResource = getArguments().getBoolean("isMyResource", true);
        }
        View newFolder = findViewById(R.id.btn_new_folder);
        // Both action buttons are hidden when viewing someone else's disk.
        newFolder.setVisibility(isMyResource ? View.VISIBLE : View.GONE);
        newFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is created for the disk owner inside the folder shown here; on
                // success the list reloads through a pull refresh.
                new CreateFolderDialog(getActivity(), ownerId(), dirId)
                        .setOnCreateFolderSuccessListener(new CreateFolderDialog.OnCreateFolderSuccessListener() {
                            @Override
                            public void onCreateFolderSuccess(String folderName, String newDirId) {
                                refreshLayout.autoRefresh();
                            }
                        }).show();
            }
        });
        View upload = findViewById(R.id.btn_upload);
        upload.setVisibility(isMyResource ? View.VISIBLE : View.GONE);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadChoices();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; the first page comes from the refresh below.
        mAdapter = new MyResourcesAdapter(null, isMyResource, userId);
        mAdapter.bindToRecyclerView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        // Registered before the first refresh so no relevant event is missed; unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // Every reload in this class goes through autoRefresh rather than calling
        // loadResourcesData directly.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 上传：图片或视频，选好的传进本文件夹（先查网盘容量）
     */
    private void showUploadChoices() {
        final List<String> items = new ArrayList<>();
        items.add(getString(R.string.disk_upload_image));
        items.add(getString(R.string.disk_upload_video));
        new ResourceExpandDialog(getActivity(), items).setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String str) {
                // Index 0 is the image item and 1 the video item, in the order they were added
                // above; both pass the owner and the current folder as the upload target.
                if (pos == 0) {
                    Resources.openCustomGalleryFromNetdiskRes(getActivity(), ownerId(), dirId);
                } else {
                    Resources.openVideoChooseFromNetdiskRes(getActivity(), ownerId(), dirId);
                }
            }
        }).show();
    }

    /**
     * 传完一个文件、资源移动后刷新
     */
    public void onEventMainThread(UploadProgressEvent event) {
        // Only status 4 reloads; progress and other status events are ignored here.
        if (event.status == 4) {
            refreshLayout.autoRefresh();
        }
    }

    public void onEventMainThread(Bundle bundle) {
        // Every Bundle posted on the bus arrives here, and only those with ResListRefresh set to
        // true reload.
        if (bundle.getBoolean("ResListRefresh")) {
            refreshLayout.autoRefresh();
        }
    }

    /** 网盘主人：userId，为空时是当前用户 */
    private String ownerId() {
        // A null or empty userId means the logged-in user's person id.
        return userId != null && userId.length() > 0 ? userId : getJyUser().getPersonid();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        loadResourcesData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one that loaded, e.g. page 3 once pages 1 and 2 are
        // shown.
        loadResourcesData(curPage + 1);
    }

    private void loadResourcesData(final int page) {
        // The request runs on the io scheduler, and the result is handled on the main thread until
        // the fragment's DESTROY event.
        HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(ownerId(), dirId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryDiskResourceResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult qResult) {
                        // "000000" is the success code these responses are checked against; a null
                        // result also fails, but without a toast.
                        if (qResult != null && "000000".equals(qResult.getResult())) {
                            // curPage moves only on success, so a failed load-more retries the
                            // same page next time.
                            curPage = page;
                            if (page == 1) {
                                // Ceiling division: 45 items give (45 + 19) / 20 = 3 pages; 0
                                // items give 0, which still counts as the end below.
                                maxPage = (qResult.getData().getTotalCount() + PAGESIZE - 1) / PAGESIZE;
                                // Copied into a new list because the adapter keeps the list it is
                                // given, and later addData calls append to it.
                                mAdapter.setNewData(new ArrayList<ResourcesBean>(qResult.getData().getList()));
                                mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.disk_empty)));
                                // Load-more is attached only when a second page exists; once
                                // attached, later refreshes leave it attached.
                                if (maxPage > 1) {
                                    mAdapter.setOnLoadMoreListener(MyResourcesSpatialFragment.this, recyclerView);
                                }
                            } else {
                                mAdapter.addData(qResult.getData().getList());
                            }
                            // Reports the end once the page just loaded is the last one, e.g. page
                            // 3 of 3.
                            refreshViewComplete(true, curPage >= maxPage);
                        } else {
                            if (qResult != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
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

    private void refreshViewComplete(boolean isSuccess, boolean isEnd) {
        // If the pull indicator is showing, only it is stopped; otherwise the result is treated as
        // a load-more, and its footer is set to end, more or failed.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else if (isSuccess) {
            if (isEnd) {
                // Passing true hides the end-of-list footer instead of showing it.
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            mAdapter.loadMoreFail();
        }
    }
}
