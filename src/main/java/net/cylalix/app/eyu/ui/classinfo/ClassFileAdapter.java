/*
 * Shows a class's disk listing of folders and resources in a multi-type RecyclerView and handles
 * every row action: opening, renaming, moving, deleting, sharing, pushing to class, tagging and
 * collecting. Row and button taps arrive through the three listener interfaces the adapter
 * registers on itself. Those callbacks either launch another activity with the item as an extra,
 * or start an RxJava request on the io scheduler that returns to the main thread and then patches
 * the adapter data. At most one row is tracked as expanded, in lastExpandPosition, and each action
 * closes it before continuing. Callbacks that run after a network reply look the item up again by
 * identity, because its row may have moved while the request was in flight.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.MobClass;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.RenameDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A multi-item adapter that also acts as its own click, child-click and long-click listener, so
 * every user interaction with the list is routed back into this class.
 */
public class ClassFileAdapter extends BaseMultiItemQuickAdapter<ResourcesBean, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter
        .OnItemChildClickListener {

    /**
     * Null when the single-argument constructor is used. onItemClick reads it only to choose which
     * detail-screen launch overload to call.
     */
    String userId;

    /**
     * Maps view type 1 to the folder layout, 2 to the resource layout and 3 to the "first"
     * resource layout. It also installs the load-more footer and wires this instance as all three
     * listeners.
     */
    public ClassFileAdapter(@Nullable List<ResourcesBean> data, String userId) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
        this.userId = userId;
    }

    /**
     * Identical to the other constructor except that userId stays null, so
     * TextUtils.isEmpty(userId) is true and file taps open the detail screen with the extra
     * argument 1.
     */
    public ClassFileAdapter(@Nullable List<ResourcesBean> data) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        // Only types 1 and 2 get text and button listeners bound here. A type-3 row passes through
        // unchanged except for the checks below.
        switch (helper.getItemViewType()) {
            case 1:
                // Folders show dirName. Rename, move and delete are registered as child clicks so
                // that onItemChildClick receives them along with the row position.
                helper.setText(R.id.tv_title, item.dirName)
                        .addOnClickListener(R.id.btn_rename)
                        .addOnClickListener(R.id.btn_moveto)
                        .addOnClickListener(R.id.btn_delete);
                break;
            case 2:
                // A collected resource gets its title decorated by Resources.addCollectTag. The
                // right label shows the formatted size when fileLength > 0, otherwise "来自" (from)
                // plus the creator name. For example, a 0-byte link resource shows its creator
                // instead of a size.
                helper.setText(R.id.tv_title, item.isCollected() ? Resources.addCollectTag(getContext(), item.getTitle
                        ()) : item.getTitle())
                        .setText(R.id.tv_left, DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.tv_right, item.getFileLength() > 0 ? FileUtil.formatFileSize(item.getFileLength
                                ()) : "来自" + item.creatorName)
                        .setBackgroundRes(R.id.iv_icon, Resources.getResourceIcon(item.getFileExt()))
                        .addOnClickListener(R.id.btn_push2class)
                        .addOnClickListener(R.id.btn_share)
                        .addOnClickListener(R.id.btn_more)
                        .addOnClickListener(R.id.btn_edit_tag);
                break;
        }

        if (helper.getItemViewType() == 1) {

            // The overflow arrow is shown only when the item passes ResourcesBean.hasCircleAuth.
            // It is hidden with setVisible(false) rather than removed, so the row layout keeps its
            // width.
            if (ResourcesBean.hasCircleAuth(item)) {
                helper.setVisible(R.id.iv_arrow, true);
            } else {
                helper.setVisible(R.id.iv_arrow, false);
            }
        }

        if (helper.getItemViewType() == 2) {
            // The collect button is registered for clicks and also passed to setGone with false,
            // on every bind.
            helper.addOnClickListener(R.id.tv_shoucang);
            helper.setGone(R.id.tv_shoucang, false);
            if (ResourcesBean.hasCircleAuth(item)) {
                helper.setVisible(R.id.iv_arrow, true);
            } else {
                helper.setVisible(R.id.iv_arrow, false);
            }

        }
        // The arrow click is registered for types 1 and 2 only, so type-3 rows never reach the
        // iv_arrow branch of onItemChildClick.
        if (helper.getItemViewType() != 3) {
            helper.addOnClickListener(R.id.iv_arrow);
        }
    }

    /**
     * Adapter position of the single expanded row, or -1 when none is expanded. openExpand,
     * closeExpand and closeLastExpand all keep this in step.
     */
    int lastExpandPosition = -1;

    /**
     * Clears the expanded flag on the data item and refreshes the row at position + 1. The tracker
     * is reset only if it pointed at this same position, so closing some other row leaves the
     * tracked one alone.
     */
    public void closeExpand(int position) {
        getItem(position).setExpanded(false);
        notifyItemChanged(position + 1);
        if (lastExpandPosition == position) {
            lastExpandPosition = -1;
        }
    }

    /**
     * No-op when nothing is expanded (-1). onItemClick calls this before navigating.
     */
    public void closeLastExpand() {
        if (lastExpandPosition >= 0) {
            closeExpand(lastExpandPosition);
        }
    }

    /**
     * Expands a row and collapses any previously open one first, so only one row stays expanded.
     * The list scrolls only when nothing was open before; switching from one open row to another
     * keeps the current scroll.
     */
    public void openExpand(int position) {
        boolean need_move = true;
        if (lastExpandPosition >= 0) {
            closeExpand(lastExpandPosition);
            need_move = false;
        }
        getItem(position).setExpanded(true);
        notifyItemChanged(position + 1);
        lastExpandPosition = position;

        if (need_move) {
            // Runs after the tracker update, so a scroll-triggered rebind already sees the new
            // expanded state.
            moveToPosition(position);
        }
    }

    /**
     * Scrolls only when row n lies within the last three visible rows. With lastItem = 10, n = 8
     * scrolls (8 > 7) and n = 7 does not. If n is the final data item, it smooth-scrolls one row
     * past the last visible row to reveal the expanded content; otherwise it jumps to lastItem. It
     * assumes the RecyclerView uses a LinearLayoutManager, and the cast fails with any other
     * manager.
     */
    private void moveToPosition(int n) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n > lastItem - 3) {
            if (n == getData().size() - 1) {
                getRecyclerView().smoothScrollToPosition(lastItem + 1);
            } else {
                getRecyclerView().scrollToPosition(lastItem);
            }
        }
    }

    /**
     * Taken from the attached RecyclerView, so it is only usable while the adapter is attached.
     * Other code paths use the base adapter's mContext instead.
     */
    public Context getContext() {
        return getRecyclerView().getContext();
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // Item is read from the adapter argument by position. Every branch below except collect
        // collapses the row before doing its work.
        final ResourcesBean item = (ResourcesBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.btn_rename:
                closeExpand(position);
                showRenameDialog(position);
                break;
            case R.id.btn_moveto:
                closeExpand(position);
                moveto(item);
                break;
            case R.id.btn_delete:
                closeExpand(position);
                showDeleteTipDialog(position);
                break;
            case R.id.btn_edit_tag:
                closeExpand(position);
                editTag(item);
                break;
            case R.id.tv_shoucang:
                // Collect does not call closeExpand, so an open row stays open.
                addCollect(item);
                break;
            case R.id.btn_push2class:
                closeExpand(position);
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                BaseActivity.addAction("RESOURCE-JXB006");
                // A format of "0" pushes the item URL with a ".url" extension and the final flag
                // true. Other formats push the downloaded local path with false when the file
                // exists, otherwise the remote download URL with true. This logic is repeated in
                // the arrow menu below.
                if (item.getFormat().equals("0")) {
                    MobClass.push(mContext, item.getUrl(), item.getTitle(), ".url", true);
                } else {
                    if (item.isFileExists()) {
                        String filePath = item.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, item.getTitle(), item.getFileExt(), false);
                    } else {
                        String url = item.getDownUrl();
                        MobClass.push(mContext, url, item.getTitle(), item.getFileExt(), true);
                    }
                }
                break;
            case R.id.btn_share:
                closeExpand(position);
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                BaseActivity.addAction("RESOURCE-JXB008");
                // Opens contact selection with the whole item under the "resourceBean" extra.
                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                shareintent.putExtra("resourceBean", item);
                mContext.startActivity(shareintent);
                break;
            case R.id.btn_more:
                closeExpand(position);
                // The dialog reports the chosen index, so indices 0, 1 and 2 must match the order
                // of the labels added here: move to, rename, delete.
                List<String> items = new ArrayList<>();
                items.add("移动到");
                items.add("重命名");
                items.add("删除");
                new ResourceExpandDialog(getContext(), items).setOnItemClickListener(new
                                                                                             ResourceExpandDialog
                                                                                             .OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String str) {
                        if (pos == 0) {
                            moveto(item);
                        } else if (pos == 1) {
                            showRenameDialog(position);
                        } else if (pos == 2) {
                            // Delete from this menu calls deleteResource directly, without the
                            // confirmation dialog used by btn_delete.
                            deleteResource(position);
                        }
                    }
                }).show();
                break;

            case R.id.iv_arrow:
                // The option list depends on the item. A folder gets rename and delete. A file
                // gets rename, share, push to class, delete, in that order.
                List<String> options = new ArrayList<>();

                options.add("重命名");
                if (!item.isFolder()) {
                    options.add("分享");
                    options.add("推送到课堂");
                }
                options.add("删除");
                new ResourceExpandDialog(getContext(), options).setOnItemClickListener(new
                                                                                               ResourceExpandDialog
                                                                                               .OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String str) {
                        // Dispatch is by label text, not index, so each case string must exactly
                        // equal the label added above. A label with no matching case falls through
                        // to the default toast.
                        switch (str) {
                            case "移动到":
                                moveto(item);
                                break;
                            case "编辑标签":
                                editTag(item);
                                break;
                            case "重命名":
                                showRenameDialog(position);
                                break;
                            case "推送到课堂":
                                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                                BaseActivity.addAction("RESOURCE-JXB006");
                                if (item.getFormat().equals("0")) {
                                    MobClass.push(mContext, item.getUrl(), item.getTitle(), ".url", true);
                                } else {
                                    if (item.isFileExists()) {
                                        String filePath = item.getDownLoadFilePath();
                                        MobClass.push(mContext, filePath, item.getTitle(), item.getFileExt(), false);
                                    } else {
                                        String url = item.getDownUrl();
                                        MobClass.push(mContext, url, item.getTitle(), item.getFileExt(), true);
                                    }
                                }
                                break;
                            case "分享":
                                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                                BaseActivity.addAction("RESOURCE-JXB008");
                                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                                shareintent.putExtra("resourceBean", item);
                                mContext.startActivity(shareintent);
                                break;
                            case "删除":
                                deleteResource(position);
                                break;
                            default:
                                ToastUtil.showToast(getContext(), str);
                                break;
                        }

                    }
                }).show();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // Collapses any expanded row before navigating, so the row isn't left open when the user
        // returns to this list.
        closeLastExpand();

        ResourcesBean item = getItem(position);
        if (item.isFolder()) {
            // Folders open another ClassFileActivity for that folder, passing its groupId, dirName
            // and dirId. Each folder level therefore gets its own screen.
            ClassFileActivity.launchActivity(getContext(), item.groupId, item.dirName, item.dirId);
        } else {
            if (TextUtils.isEmpty(userId)) {
                ResourcesDetailDefaultActivity.launchActivity(getContext(), item, 1);
            } else {
                ResourcesDetailDefaultActivity.launchActivity(getContext(), item);
            }
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so long clicks have no effect here.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        return false;
    }

    /**
     * Sends the folder's dirId, the new name and the signed-in user's person id. Only a result of
     * "000000" counts as success. A non-null failure shows a network-error toast; a null result
     * shows nothing.
     */
    private void renameFolder(final int position, final String newName) {
        final ResourcesBean item = getItem(position);
        HttpApi.Instanse().getCmsGatewayService().renameFolder(new RenameFolderBody(item.dirId, newName, EyuApplication.I
                .getJyUser().getPersonid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            // Both title and dirName are set because folder rows display dirName
                            // while other code reads the title.
                            item.setTitle(newName);
                            item.setDirName(newName);
                            // The row is found again by identity instead of using the captured
                            // position, because the list may have changed during the request. A
                            // removed item (index -1) is silently skipped.
                            int index = getData().indexOf(item);
                            if (index >= 0) {
                                notifyItemChanged(index);
                            }
                        } else if (result != null) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Builds the collect request from the stored "eyu.user" object and the resource's id and
     * title, with fixed collectionType "2" and src "1". A "000000" result toasts success and
     * records a spread-point action. Any other result toasts the server's resultDesc.
     */
    private void addCollect(final ResourcesBean resourcesBean) {
        final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", resourcesBean.getResId());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("src", "1");
        map.put("title", resourcesBean.getTitle());
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        if (result != null && "000000".equals(result.get("result").toString())) {
                            ToastUtil.showToast(mContext, "收藏成功");
                            String sResplatformCode;
                            // Falls back to the platform code "330000" when the resource has none.
                            if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {
                                sResplatformCode = resourcesBean.getPlatformCode();
                            } else {
                                sResplatformCode = "330000";
                            }
                            BaseActivity.addSpreadPointAction(resourcesBean.getResId(), "2", "", "2", jyUser.getPersonid(), sResplatformCode);
                        } else {
                            ToastUtil.showToast(mContext, result.get("resultDesc").toString());
                        }
                    }
                });
    }

    //收藏
    private void AddResToNetdisk(final ResourcesBean resourcesBean) {
        // A fid already in the application-wide collectFidList short-circuits with an "already
        // collected" toast and no request. The fid is added to that list only after a successful
        // reply.
        if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {
            ToastUtil.showLongToast(mContext, "已收藏！");
        } else {
            final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            ToastUtil.showLongToast(mContext, "正在添加资源，请稍候...");
            BaseWebLoadManager manager = new BaseWebLoadManager();
            // The listener is attached before startJsonLoad below, so the reply has a handler.
            // OnEnd ignores a null result entirely.
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String error) {
                    ToastUtil.showLongToast(mContext, error);
                }

                @Override
                public void OnEnd(String result) {
                    if (result != null) {
                        try {
                            // Success is a "result" field equal to "000000". Unparseable JSON
                            // lands in the catch block and shows the same failure toast as a
                            // non-success code.
                            Boolean flag = new JSONObject(result).optString("result").equals("000000");
                            if (flag) {
                                // Toast, action logging and the fid list update all run one second
                                // (1000 ms) later via a Handler. Until then a second tap on the
                                // same resource can still send a duplicate request.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ToastUtil.showLongToast(mContext, "收藏成功！");
                                        String sResplatformCode;
                                        if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {
                                            sResplatformCode = resourcesBean.getPlatformCode();
                                        } else {
                                            sResplatformCode = "330000";
                                        }
                                        BaseActivity.addSpreadPointAction(resourcesBean.getResId(), "2", "", "2",
                                                jyUser.getPersonid(), sResplatformCode);
                                        EyuApplication.collectFidList.add(resourcesBean.getFid());
                                    }
                                }, 1000);
                            } else {
                                ToastUtil.showLongToast(mContext, "收藏失败");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showLongToast(mContext, "收藏失败");
                            e.printStackTrace();
                        }
                    }
                }
            });
            JSONObject params = new JSONObject();
            try {
                params.put("userId", jyUser.getPersonid());
                params.put("userName", jyUser.getName());
                params.put("resSource", "收藏");
                params.put("title", resourcesBean.getTitle());
                // A format of "0" sends resForm "2" with the URL; any other format sends resForm
                // "1" with the fid. If a put throws, the exception is only printed and the partly
                // filled params are still sent.
                if (resourcesBean.getFormat().equals("0")) {
                    params.put("resForm", "2");
                    params.put("url", resourcesBean.getUrl());
                } else {
                    params.put("fid", resourcesBean.getFid());
                    params.put("resForm", "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
        }
    }

    /**
     * The item is captured before the request, and on success its row is found again with indexOf.
     * If another change already removed it, nothing is removed.
     */
    private void deleteResource(final int position) {
        final ResourcesBean item = getItem(position);
        buildDeleteFlowable(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            int index = getData().indexOf(item);
                            if (index >= 0) {
                                remove(index);
                            }
                        } else if (result != null) {
                            // Result "100000" gets its own message only for folders
                            // ("文件夹内容不为空，无法直接删除！", the folder is not empty and cannot be deleted
                            // directly). Every other non-success code shows the generic
                            // network-error toast.
                            if (item.isFolder() && "100000".equals(result.getResult())) {
                                ToastUtil.showToast("文件夹内容不为空，无法直接删除！");
                            } else {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }
                });
    }

    /**
     * Picks the delete endpoint by item kind. The folder check runs first, so a folder of the
     * circle resource type still goes to removeCatalog. Only non-folder circle resources use
     * delClassDiskRes, keyed by groupId and dirId with ownerType "1".
     */
    private Flowable<BaseResponseResult> buildDeleteFlowable(ResourcesBean item) {
        Flowable<BaseResponseResult> flowable;
        if (item.isFolder()) {
            flowable = HttpApi.Instanse().getCmsGatewayService()
                    .removeCatalog(new RemoveCatalogBody(item.getUserId(), item.getContentId()));
        } else if (item.getResourceType() == Resources.RESOURCE_TYPE_CIRCLE) {
            HashMap<String, Object> requst = new HashMap<>();
            requst.put("groupId", item.groupId);
            requst.put("dirId", item.dirId);
            requst.put("ownerType", "1");

            flowable = HttpApi.Instanse().getCmsGatewayService().delClassDiskRes(requst);
        } else {
            flowable = HttpApi.Instanse().getCmsGatewayService()
                    .delDiskRes(new DelDiskResBody(item, item.getUserId()));
        }
        return flowable;
    }

    /**
     * The editor is launched before the analytics event and action code are recorded. Both are
     * recorded once the launch call returns, whatever the user does next.
     */
    private void editTag(ResourcesBean item) {
        Intent editTagIntent = new Intent(mContext, EditTagActivity.class);
        editTagIntent.putExtra("resourceKey", item);
        mContext.startActivity(editTagIntent);
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_edit_tag");
        BaseActivity.addAction("RESOURCE-JXB005");
    }

    /**
     * Passes the item under the "ResourcesBean" key, which differs in case from the "resourceBean"
     * key used when sharing.
     */
    private void moveto(ResourcesBean item) {
        Intent intent = new Intent(getContext(), MoveFileActivity.class);
        intent.putExtra("ResourcesBean", item);
        getContext().startActivity(intent);
    }

    /**
     * The dialog is prefilled with dirName. renameFolder receives the original position and reads
     * the item again only when OK is tapped, so it acts on whatever item is at that position at
     * that moment.
     */
    private void showRenameDialog(final int position) {
        ResourcesBean item = getItem(position);

        new RenameDialog(getRecyclerView().getContext(), item.dirName).setOnOkBtnClickListener(new RenameDialog
                .OnOkBtnClickListener() {
            @Override
            public void onOkBtnClick(String newName) {
                renameFolder(position, newName);
            }
        }).show();
    }

    /**
     * The title is chosen by item kind. The left button deletes and the right button cancels. Both
     * dismiss the dialog first, and deleteResource runs only from the left button.
     */
    private void showDeleteTipDialog(final int position) {
        ResourcesBean item = getItem(position);
        String title;
        if (item.isFolder()) {
            title = "确定要删除该文件夹？";
        } else {
            title = "确定要删除该文件？";
        }
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
        dialogBuilder.withTitle(title)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("删除")
                .withButtonRightText("取消")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        deleteResource(position);
                        // Each click is reported to the analytics helper after the handler's own
                        // work has run.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).show();
    }
}
