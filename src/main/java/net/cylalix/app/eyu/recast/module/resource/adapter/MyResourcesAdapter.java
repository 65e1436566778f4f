/*
 * Binds a list of net-disk folders and resources to a RecyclerView and handles every tap on its
 * rows. In convert, folder rows (type 1) and resource rows (type 2) register their action buttons.
 * The adapter is its own item, child and long-click listener, so every tap ends in
 * onItemChildClick or onItemClick. Those either launch another activity with the ResourcesBean as
 * an extra, open an option sheet, or start a network call whose reply updates the shown data on
 * the main thread. Expansion state is kept in each item and in lastExpandPosition, which
 * openExpand and closeExpand maintain together; most handlers also need the adapter to be
 * attached, since they use its RecyclerView's context.
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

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
import net.cylalix.app.eyu.recast.module.resource.activity.DirResourceListActivity;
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

public class MyResourcesAdapter extends BaseMultiItemQuickAdapter<ResourcesBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private boolean displayArrow = true;

    /**
     * 是否是我的资源
     */
    private boolean isMyResource = true;
    /**
     * Data index of the row currently tracked as expanded, or -1 when none is. openExpand sets it,
     * and closeExpand resets it only when it closes that same index.
     */
    int lastExpandPosition = -1;
    /**
     * Owner of the listed resources. It is forwarded to folder listings, and onItemClick checks
     * whether it is empty to choose the detail-screen overload. It stays null when the one- or
     * two-argument constructor is used.
     */
    String userId;

    /**
     * Maps view type 1 to the folder layout, 2 to the resource layout and 3 to the first-resource
     * layout, installs the custom load-more footer and makes this adapter its own click listener.
     * Here isMyResource stays true and userId stays null; the other two constructors repeat these
     * steps and then set those fields.
     */
    public MyResourcesAdapter(@Nullable List<ResourcesBean> data) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());

        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
    }

    /**
     * Passing false switches rows to the look built in convert for another user's disk: no arrows,
     * and a collect button on file rows.
     */
    public MyResourcesAdapter(@Nullable List<ResourcesBean> data, boolean isMyResource) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());

        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
        this.isMyResource = isMyResource;
    }

    /**
     * Also stores userId, which onItemClick forwards to folder listings and uses to pick the
     * detail-screen overload.
     */
    public MyResourcesAdapter(@Nullable List<ResourcesBean> data, boolean isMyResource, String userId) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());

        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
        this.isMyResource = isMyResource;
        this.userId = userId;
    }

    public boolean isDisplayArrow() {
        return displayArrow;
    }

    public void setDisplayArrow(boolean displayArrow) {
        this.displayArrow = displayArrow;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        // Type 1 binds the title and the three folder buttons. Type 2 adds a collect tag to the
        // title of collected items, the creation time, the size and an icon chosen by file
        // extension. Type 3 rows get nothing bound in this switch.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_title, item.getTitle())
                        .addOnClickListener(R.id.btn_rename)
                        .addOnClickListener(R.id.btn_moveto)
                        .addOnClickListener(R.id.btn_delete);
                break;
            case 2:
                // The size text appears only for a positive length: a length of 0 or below leaves
                // tv_right empty.
                helper.setText(R.id.tv_title, item.isCollected() ? Resources.addCollectTag(getContext(), item.getTitle()) : item.getTitle())
                        .setText(R.id.tv_left, DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.tv_right, item.getFileLength() > 0 ? FileUtil.formatFileSize(item.getFileLength()) : "")
                        .setBackgroundRes(R.id.iv_icon, Resources.getResourceIcon(item.getFileExt()))
                        .addOnClickListener(R.id.btn_push2class)
                        .addOnClickListener(R.id.btn_share)
                        .addOnClickListener(R.id.btn_more)
                        .addOnClickListener(R.id.btn_edit_tag);
                break;
            default:
                break;
        }

        // On another user's disk the arrow that opens the option sheet is hidden for folders.
        if (helper.getItemViewType() == 1 && !isMyResource) {
            helper.setVisible(R.id.iv_arrow, false);
        }

        // On another user's disk, file rows also lose the arrow and instead show the collect
        // button, whose tap reaches addCollect.
        if (helper.getItemViewType() == 2 && !isMyResource) {
            helper.addOnClickListener(R.id.tv_shoucang);
            helper.setVisible(R.id.tv_shoucang, true);
            helper.setVisible(R.id.iv_arrow, false);
        }

        // Every row except type 3 routes arrow taps to onItemChildClick, including rows where the
        // arrow was just hidden.
        if (helper.getItemViewType() != 3) {
            helper.addOnClickListener(R.id.iv_arrow);
        }
    }

    /**
     * Clears the item's expanded flag and redraws adapter position index + 1, the same one-row
     * offset that openExpand and renameFolder use. lastExpandPosition is reset only if it pointed
     * at this index, so closing a different row leaves the tracked one in place.
     */
    public void closeExpand(int position) {
        getItem(position).setExpanded(false);
        notifyItemChanged(position + 1);
        if(lastExpandPosition == position) {
            lastExpandPosition = -1;
        }
    }

    /**
     * Does nothing while no row is tracked, that is while lastExpandPosition is -1.
     */
    public void closeLastExpand() {
        if(lastExpandPosition >= 0) {
            closeExpand(lastExpandPosition);
        }
    }

    /**
     * A tracked row is closed before this one is expanded and tracked. Scrolling happens only when
     * nothing was open before. Example: with row 3 open, openExpand(5) redraws adapter rows 4 and
     * 6, sets lastExpandPosition to 5 and does not scroll.
     */
    public void openExpand(int position) {
        boolean need_move = true;
        if(lastExpandPosition >= 0) {
            closeExpand(lastExpandPosition);
            need_move = false;
        }

        getItem(position).setExpanded(true);
        notifyItemChanged(position + 1);
        lastExpandPosition = position;

        if(need_move) {
            moveToPosition(position);
        }
    }

    /**
     * 选中的item接近当前可见区域底部时向上滚动列表，使其展开内容可见。
     */
    private void moveToPosition(int position) {
        // The cast needs the RecyclerView to use a LinearLayoutManager or a subclass of it,
        // otherwise it throws ClassCastException.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // Scrolls only when the row is within the last three visible positions. With positions 0
        // to 9 visible, lastItem is 9, so position 7 or above qualifies because 7 > 6. The last
        // data item is brought in with a smooth scroll to lastItem + 1; any other qualifying row
        // jumps to lastItem.
        if (position > lastItem-3) {
            if(position == getData().size()-1) {
                getRecyclerView().smoothScrollToPosition(lastItem + 1);
            } else {
                getRecyclerView().scrollToPosition(lastItem);
            }
        }
    }

    /**
     * Resolves through the attached RecyclerView, so it fails if called before the adapter is
     * attached. Dialogs and some launches here use it, while other paths use the library's
     * mContext.
     */
    public Context getContext() {
        return getRecyclerView().getContext();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is looked up once from the tapped position. Each action button below closes
        // that row's expansion before it acts.
        ResourcesBean item = (ResourcesBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.btn_rename://重命名
                closeExpand(position);
                showRenameDialog(position);
                break;
            case R.id.btn_moveto://移动到
                closeExpand(position);
                moveto(item);
                break;
            case R.id.btn_delete://删除
                closeExpand(position);
                showDeleteTipDialog(position);
                break;
            // This sheet is dispatched by index, so the order move, rename, delete added here must
            // match the pos checks in its listener.
            case R.id.btn_more:
                closeExpand(position);
                List<String> items = new ArrayList<>();
                items.add("移动到");
                items.add("重命名");
                items.add("删除");

                new ResourceExpandDialog(getContext(), items).setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String str) {
                        if (pos == 0) {
                            moveto(item);
                        } else if (pos == 1) {
                            showRenameDialog(position);
                        } else if (pos == 2) {
                            // Delete chosen from this sheet calls deleteResource directly, without
                            // the confirmation dialog that btn_delete opens.
                            deleteResource(position);
                        }
                    }
                }).show();
                break;
            case R.id.btn_edit_tag:
                closeExpand(position);
                editTag(item);
                break;
            case R.id.btn_share:
                closeExpand(position);

                // Logs the analytics event and the action code first, then opens the contact
                // picker, which receives the item under the extra key resourceBean.
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                BaseActivity.addAction("RESOURCE-JXB008");
                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                shareintent.putExtra("resourceBean", item);
                mContext.startActivity(shareintent);
                break;
            case R.id.btn_push2class://推送到课堂
                closeExpand(position);

                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                BaseActivity.addAction("RESOURCE-JXB006");
                // Other items push the local download path with false as the last argument when
                // the file exists on the device. Otherwise they push the download URL with true,
                // as the link case does.
                if (item.getFormat().equals("0")) { //format:0 表示为链接,
                    MobClass.push(mContext, item.getUrl(), item.getTitle(), ".url", true);
                } else {
                    if (item.isFileExists()) {// 检查path
                        String filePath = item.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, item.getTitle(), item.getFileExt(), false);
                    } else {
                        String url = item.getDownUrl();
                        MobClass.push(mContext, url, item.getTitle(), item.getFileExt(), true);
                    }
                }
                break;
            // Unlike the buttons above, the arrow does not close the expansion. Move and rename
            // are listed for every item. Files add tag editing, share, push and, on the platforms
            // checked below, send-to-class-resources, and delete always comes last.
            case R.id.iv_arrow:
                List<String> options = new ArrayList<>();
                options.add("移动到");
                options.add("重命名");
                if (!item.isFolder()) {
                    options.add("编辑标签");
                    options.add("分享");
                    options.add("推送到课堂");
                    // the net-disk sheet (ui.netdisk.ResourceExpandDialog) sends a file to classes on these platforms
                    String platform = EyuApplication.I.getJyUser().getLoginPlatformCode();
                    if ("888888".equals(platform) || "420100".equals(platform)) {
                        options.add("发送到班级资源");
                    }
                }
                options.add("删除");

                new ResourceExpandDialog(getContext(), options).setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String str) {
                        // Dispatch goes by label rather than by index because the list holds 3
                        // entries for folders and 6 or 7 for files.
                        switch (str) {
                            case "移动到":
                                moveto(item);
                                break;
                            case "重命名":
                                showRenameDialog(position);
                                break;
                            case "编辑标签":
                                editTag(item);
                                break;
                            case "分享":
                                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                                BaseActivity.addAction("RESOURCE-JXB008");
                                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                                shareintent.putExtra("resourceBean", item);
                                mContext.startActivity(shareintent);
                                break;
                            case "推送到课堂":
                                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                                BaseActivity.addAction("RESOURCE-JXB006");
                                if (item.getFormat().equals("0")) { //format:0 表示为链接,
                                    MobClass.push(mContext, item.getUrl(), item.getTitle(), ".url", true);
                                } else {
                                    if (item.isFileExists()) {// 检查path
                                        String filePath = item.getDownLoadFilePath();
                                        MobClass.push(mContext, filePath, item.getTitle(), item.getFileExt(), false);
                                    } else {
                                        String url = item.getDownUrl();
                                        MobClass.push(mContext, url, item.getTitle(), item.getFileExt(), true);
                                    }
                                }
                                break;
                            case "删除":
                                deleteResource(position);
                                break;
                            case "发送到班级资源":
                                // The net-disk sheet takes the hosting activity, so getContext()
                                // must return a BaseActivity here or the cast throws.
                                new net.cylalix.app.eyu.ui.netdisk.ResourceExpandDialog((BaseActivity) getContext(), item).show();
                                break;
                            default:
                                ToastUtil.showToast(getContext(), str);
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.tv_shoucang:
                // Reached only from the collect button that convert shows on file rows of another
                // user's disk.
                addCollect(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Any expanded row is collapsed before navigating away.
        closeLastExpand();

        ResourcesBean item = getItem(position);
        // Folders open a nested listing that gets this adapter's userId and isMyResource, so the
        // same browsing mode carries into subfolders.
        if (item.isFolder()) {
            DirResourceListActivity.launchActivity(getContext(), item.getContentId(), item.getTitle(), userId, isMyResource);
        } else {
            // An empty or null userId selects the overload with the extra argument 1; a set userId
            // uses the plain overload.
            if (TextUtils.isEmpty(userId)) {
                ResourcesDetailDefaultActivity.launchActivity(getContext(), item, 1);
            } else {
                ResourcesDetailDefaultActivity.launchActivity(getContext(), item);
            }

        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning false leaves long presses unconsumed; no long-press action is defined here.
        return false;
    }

    /**
     * 重命名文件夹
     */
    private void renameFolder(int position, final String newName) {
        // Both rename paths call this for files as well as folders. The request carries the item's
        // content id, the new name and the item's owner id.
        final ResourcesBean item = getItem(position);
        HttpApi.Instanse().getCmsGatewayService().renameFolder(new RenameFolderBody(item.getContentId(), newName, item.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // A null result changes nothing and shows nothing. A non-null result other
                        // than "000000" shows the network-error toast and leaves the title
                        // unchanged.
                        if (result != null && "000000".equals(result.getResult())) {
                            // The item captured when the request started receives the new title,
                            // and its current row is refreshed if it is still in the list.
                            item.setTitle(newName);
                            int index = getData().indexOf(item);
                            if (index >= 0) {
                                notifyItemChanged(index + 1);
                            }
                        } else if (result != null) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    private void addCollect(ResourcesBean resourcesBean) {
        // The login user is read from application storage under "eyu.user" and supplies the user
        // and platform fields. collectionType "2" and src "1" are fixed values, and the resource
        // adds its resId and title.
        final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> map = new HashMap<>();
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
                        // On "000000" a toast confirms and a spread-point action is recorded. Any
                        // other result shows the server's resultDesc.
                        if (result != null && "000000".equals(result.get("result").toString())) {
                            ToastUtil.showToast(mContext, "收藏成功");
                            String sResplatformCode = "";
                            // Uses the resource's own platform code, and falls back to "330000"
                            // when that code is empty or null.
                            if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {//收藏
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

    private void AddResToNetdisk(final ResourcesBean resourcesBean) {
        if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {// 判断是否之前已经收藏
            ToastUtil.showLongToast(mContext, "已收藏！");
        } else {
            final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            ToastUtil.showLongToast(mContext, "正在添加资源，请稍候...");
            BaseWebLoadManager manager = new BaseWebLoadManager();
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
                            if (new JSONObject(result).optString("result").equals("000000")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLongToast(mContext, "收藏成功！");
                                        String sResplatformCode = "";
                                        if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {//收藏
                                            sResplatformCode = resourcesBean.getPlatformCode();
                                        } else {
                                            sResplatformCode = "330000";
                                        }
                                        BaseActivity.addSpreadPointAction(resourcesBean.getResId(), "2", "", "2", jyUser.getPersonid(), sResplatformCode);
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

                if (resourcesBean.getFormat().equals("0")) {
                    params.put("resForm", "2");// resForm:1表示云盘资源, 2表示网页链接;
                    params.put("url", resourcesBean.getUrl());
                } else {
                    params.put("fid", resourcesBean.getFid());
                    params.put("resForm", "1");// resForm:1表示云盘资源, 2表示网页链接;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
        }
    }

    /**
     * Sends the folder or file delete built by buildDeleteFlowable. The list itself does not
     * change until the server replies.
     */
    private void deleteResource(int position) {
        final ResourcesBean item = getItem(position);
        buildDeleteFlowable(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            // Only a "000000" result removes the row of the item captured when
                            // the request started, at its current index.
                            int index = getData().indexOf(item);
                            if (index >= 0) {
                                remove(index);
                            }
                        } else if (result != null) {
                            // For a folder, a "100000" result gets the folder-not-empty message.
                            // Every other failure gets the network-error toast, including that
                            // same code for a file. A null result is ignored.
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
     * Folders go to removeCatalog with the owner id and content id, and files go to delDiskRes
     * with the whole item and its owner id. Both return BaseResponseResult, so deleteResource
     * handles the reply the same way.
     */
    private Flowable<BaseResponseResult> buildDeleteFlowable(ResourcesBean item) {
        return item.isFolder() ? HttpApi.Instanse().getCmsGatewayService().removeCatalog(new RemoveCatalogBody(item.getUserId(), item.getContentId()))
                : HttpApi.Instanse().getCmsGatewayService().delDiskRes(new DelDiskResBody(item, item.getUserId()));
    }

    private void editTag(ResourcesBean item) {
        // The tag editor reads the item from the extra key resourceKey. The event and action code
        // are logged after the launch call.
        Intent editTagIntent = new Intent(mContext, EditTagActivity.class);
        editTagIntent.putExtra("resourceKey", item);
        mContext.startActivity(editTagIntent);
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_edit_tag");
        BaseActivity.addAction("RESOURCE-JXB005");
    }

    private void moveto(ResourcesBean item) {
        // MoveFileActivity gets the item under the key ResourcesBean, which differs in case from
        // the resourceBean key the share screen uses.
        Intent intent = new Intent(getContext(), MoveFileActivity.class);
        intent.putExtra("ResourcesBean", item);
        getContext().startActivity(intent);
    }

    private void showRenameDialog(int position) {
        ResourcesBean item = getItem(position);
        // The dialog starts with the current title. The position is turned into an item again only
        // when OK is pressed, inside renameFolder, so the rename goes to the item at that position
        // at that moment.
        new RenameDialog(getRecyclerView().getContext(), item.getTitle())
                .setOnOkBtnClickListener(new RenameDialog.OnOkBtnClickListener() {
                    @Override
                    public void onOkBtnClick(String newName) {
                        renameFolder(position, newName);
                    }
                })
                .show();
    }

    private void showDeleteTipDialog(final int position) {
        ResourcesBean item = getItem(position);
        // The title text depends on whether the row is a folder or a file.
        String title = item.isFolder() ? "确定要删除该文件夹？" : "确定要删除该文件？";
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
        dialogBuilder.withTitle(title)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("删除")
                .withButtonRightText("取消")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        deleteResource(position);
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        }).show();
    }
}
