/*
 * Lets the user browse folders and move one resource into the chosen folder. mPath is a stack of
 * the folders entered so far. Tapping a folder pushes it, Back pops it, and after either change
 * loadFolders rebuilds the path label and asks the server for that level. Class files are listed
 * from the class's files, and other items from the owner's netdisk. Both replies are reduced to
 * folders by showFolders. move sends the current folder as the target, posts a refresh Bundle on
 * EventBus and closes the screen on success.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveFilesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileReq;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileResp;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 把网盘资源移到其他目录（extra：ResourcesBean）：列出资源主人网盘（班级文件为该班的文件）的文件夹，
 * 点一个进入下一层，返回键回到上一层；“移到这里”用 moveFiles 把资源移进当前文件夹。
 */
public class MoveFileActivity extends BaseActivity {

    /**
     * The resource being moved, read once from the "ResourcesBean" extra. Every query and the move
     * itself depend on it, so it must be present.
     */
    private ResourcesBean mBean;
    /** 从根目录往下已进入的文件夹 */
    private final List<ResourcesBean> mPath = new ArrayList<>();
    private TextView mPathView;
    private BaseQuickAdapter<ResourcesBean, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_file);
        mBean = (ResourcesBean) getIntent().getSerializableExtra("ResourcesBean");
        ((TitleActionBar) findViewById(R.id.action_bar)).setTitle(getString(R.string.title_move_file));
        mPathView = (TextView) findViewById(R.id.tv_path);
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; showFolders supplies each level's list.
        mAdapter = new BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.adapter_file_manage_one_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, ResourcesBean item) {
                helper.setImageResource(R.id.image, R.mipmap.rc_resources_folder_icon)
                        .setText(R.id.title, item.getTitle())
                        .setGone(R.id.line, helper.getAdapterPosition() != 0);
            }
        };
        mAdapter.bindToRecyclerView(list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entering a folder pushes it, so the next query and the path label both go one
                // level deeper.
                mPath.add(mAdapter.getItem(position));
                loadFolders();
            }
        });
        findViewById(R.id.btn_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move();
            }
        });
        loadFolders();
    }

    @Override
    public void onBackPressed() {
        // At the root Back closes the screen. Otherwise it pops one level: with path [A, B], Back
        // leaves [A] and reloads A's contents.
        if (mPath.isEmpty()) {
            super.onBackPressed();
        } else {
            mPath.remove(mPath.size() - 1);
            loadFolders();
        }
    }

    /** 班级文件（有 groupId）在班级的文件里移动，其余在主人的网盘里 */
    private boolean isClassFile() {
        return !TextUtils.isEmpty(mBean.groupId);
    }

    private String ownerId() {
        // If the resource has no user id, the current user is treated as the owner.
        return TextUtils.isEmpty(mBean.getUserId()) ? getJyUser().getPersonid() : mBean.getUserId();
    }

    private String dirId() {
        // An empty path means the root "0". With path [A, B], the folder id is B's contentId.
        return mPath.isEmpty() ? "0" : mPath.get(mPath.size() - 1).getContentId();
    }

    private void loadFolders() {
        // Builds a label such as "root / A / B" from the root string and each folder's title in
        // order.
        StringBuilder path = new StringBuilder(getString(isClassFile() ? R.string.disk_class_root : R.string.disk_my_root));
        for (ResourcesBean folder : mPath) {
            path.append(" / ").append(folder.getTitle());
        }
        mPathView.setText(path);
        if (isClassFile()) {
            ClassFileReq req = new ClassFileReq();
            req.classId = mBean.groupId;
            req.dirId = dirId();
            HttpApi.Instanse().getCmsGatewayService().queryClassResource(req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<ClassFileResp>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<ClassFileResp>() {
                        @Override
                        public void doOnNext(ClassFileResp resp) {
                            // A null reply, a code other than "000000" or missing data all pass
                            // null, which shows an empty list rather than an error.
                            showFolders(resp != null && "000000".equals(resp.result) && resp.data != null ? resp.data.list : null);
                        }
                    });
        } else {
            // Only page 1 is requested, and QueryDiskResourceBody fixes the page size at 20.
            // Folders are therefore picked from at most the first 20 items of a level.
            HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(ownerId(), dirId(), 1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<QueryDiskResourceResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                        @Override
                        public void doOnNext(QueryDiskResourceResult result) {
                            showFolders(result != null && "000000".equals(result.getResult()) && result.getData() != null
                                    ? result.getData().getList() : null);
                        }
                    });
        }
    }

    /** 只列文件夹，要移动的这个文件夹本身不列 */
    private void showFolders(List<ResourcesBean> list) {
        List<ResourcesBean> folders = new ArrayList<>();
        if (list != null) {
            for (ResourcesBean item : list) {
                // Only the item's own contentId is skipped. A folder being moved does not appear
                // among its siblings, so it cannot be chosen as its own target.
                if (item.isFolder() && !TextUtils.equals(item.getContentId(), mBean.getContentId())) {
                    folders.add(item);
                }
            }
        }
        // setNewData replaces the whole list, so rows from the previous level never remain.
        mAdapter.setNewData(folders);
    }

    private void move() {
        // The target is dirId() at the moment of the tap, which is "0" when the user is still at
        // the root. The user id sent is the current user's, not ownerId().
        HttpApi.Instanse().getCmsGatewayService()
                .moveFiles(new MoveFilesBody(getJyUser().getPersonid(), mBean.getContentId(), dirId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseResponseResult>() {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            ToastUtil.showToast(MoveFileActivity.this, "移动成功");
                            // 网盘列表收到后刷新
                            Bundle bundle = new Bundle();
                            // The listening lists look for the "ResListRefresh" and "resType"
                            // keys, so these names must not change.
                            bundle.putBoolean("ResListRefresh", true);
                            bundle.putInt("resType", 0);
                            EventBus.getDefault().post(bundle);
                            finish();
                        } else {
                            // A null reply shows a fixed failure text. Otherwise the server's desc
                            // is shown and the screen stays open, so the user can try again.
                            ToastUtil.showToast(MoveFileActivity.this, result == null ? "移动失败" : result.getDesc());
                        }
                    }
                });
    }
}
