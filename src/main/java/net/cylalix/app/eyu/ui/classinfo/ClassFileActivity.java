/*
 * Lists the folders and files of one class-disk folder and starts uploads into it. onCreate reads
 * the class id and folder id from the intent, wires the new-folder and upload buttons, and asks
 * the refresh layout for a first load. Loads are requested with autoRefresh on the refresh layout,
 * whose listener is onRefresh; onRefresh queries the server and replaces the adapter data. An
 * upload starts in UploadChooser, which opens a picker, and ends in onActivityResult, which turns
 * the picked paths and resources into one NetdiskUploadManager call for this class and folder. The
 * list also reloads after a folder is created, after an EventBus upload event with status 4, or
 * after a Bundle event asking for a list refresh.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.dialog.ClassFileResourceDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.CreateFolderDialog;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileReq;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileResp;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 班级文件：班级网盘一个文件夹（dirId，根目录为 "0"）的文件夹和文件，可新建文件夹、上传图片/视频/音频/文件。
 */
public class ClassFileActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the pickers' results apart
     * by them, so each must differ from the others and from
     * AudioRecordActivityV6.request_code_record.
     */
    private static final int PICK_IMAGE = 291;
    private static final int PICK_VIDEO = 188;
    private static final int PICK_FILE = 189;

    /**
     * Class whose disk is shown; it is sent as classId in the query and is the target class of
     * every upload.
     */
    String groupId;
    /**
     * Folder being listed; it is set once in onCreate and used for the query, for new folders and
     * for uploads.
     */
    String dirId;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ClassFileAdapter mAdapter;

    /**
     * Opens the class disk at its root: no dirId extra is set, so onCreate falls back to "0".
     * groupName becomes the title.
     */
    public static void launchActivity(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, ClassFileActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        context.startActivity(intent);
    }

    /**
     * Opens a subfolder: the folder name travels under the "groupName" key so onCreate shows it as
     * the title, and dirId selects the folder to list.
     */
    public static void launchActivity(Context context, String groupId, String dirName, String dirId) {
        Intent intent = new Intent(context, ClassFileActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", dirName);
        intent.putExtra("dirId", dirId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_file);
        groupId = getIntent().getStringExtra("groupId");
        dirId = getIntent().getStringExtra("dirId");
        // The root launcher leaves dirId unset, so a null extra means the root folder.
        if (dirId == null) {
            dirId = "0";
        }
        ((TitleActionBar) findViewById(R.id.action_bar)).setTitle(getIntent().getStringExtra("groupName"));
        findViewById(R.id.btn_new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new folder is created inside the folder being viewed, and on success the
                // list is reloaded so that it appears.
                new CreateFolderDialog(ClassFileActivity.this, groupId, dirId, true)
                        .setOnCreateFolderSuccessListener(new CreateFolderDialog.OnCreateFolderSuccessListener() {
                            @Override
                            public void onCreateFolderSuccess(String folderName, String newDirId) {
                                refreshLayout.autoRefresh();
                            }
                        }).show();
            }
        });
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's choices go to UploadChooser, which opens a picker whose result
                // comes back in onActivityResult.
                new ClassFileResourceDialog(ClassFileActivity.this, dirId).setOnItemClickListener(new UploadChooser()).show();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the current user's person id is handed to the adapter along with
        // it.
        mAdapter = new ClassFileAdapter(null, getJyUser().getPersonid());
        mAdapter.bindToRecyclerView(recyclerView);
        // The listener is attached before the first autoRefresh call so that call has a listener
        // to reach.
        refreshLayout.setOnRefreshListener(this);
        // Registered here and unregistered in onDestroy, so the two onEventMainThread handlers
        // only run while the activity exists.
        EventBus.getDefault().register(this);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 上传完一个文件、文件移动（MoveFileActivity 发出 "ResListRefresh"）后刷新
     */
    public void onEventMainThread(UploadProgressEvent event) {
        // Events with any other status leave the list alone.
        if (event.status == 4) {
            refreshLayout.autoRefresh();
        }
    }

    public void onEventMainThread(Bundle bundle) {
        // Any Bundle posted on the bus arrives here; one without the key reads as false and is
        // ignored.
        if (bundle.getBoolean("ResListRefresh")) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        ClassFileReq req = new ClassFileReq();
        req.classId = groupId;
        req.dirId = dirId;
        // The request runs on an IO thread, the result arrives on the main thread, and the
        // subscription ends at DESTROY so no callback reaches views of a destroyed activity.
        HttpApi.Instanse().getCmsGatewayService().queryClassResource(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ClassFileResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ClassFileResp>() {
                    @Override
                    public void doOnNext(ClassFileResp resp) {
                        // The spinner is stopped for every reply before the result is checked.
                        refreshLayout.refreshComplete();
                        if (resp != null && "000000".equals(resp.result)) {
                            // On the success code "000000" the whole list is replaced by a copy of
                            // the returned list, not appended to, and the empty-list view is set.
                            mAdapter.setNewData(new ArrayList<ResourcesBean>(resp.data.list));
                            mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(ClassFileActivity.this, getString(R.string.disk_empty)));
                        } else if (resp != null) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The error goes to BaseSubscriber first; the spinner still has to be
                        // stopped here.
                        super.onError(t);
                        refreshLayout.refreshComplete();
                    }
                });
    }

    /**
     * 上传的四种选择：选好的文件交给 NetdiskUploadManager 传到本班本文件夹
     */
    private class UploadChooser implements ClassFileResourceDialog.OnItemClickListener {
        @Override
        public void onImageClick() {
            // Picks at most 9 images; the result is read from "urls" under PICK_IMAGE.
            Intent intent = new Intent(ClassFileActivity.this, ImagesSelectorActivity.class);
            intent.putExtra(ImagesSelectorActivity.MAX_SELECT_IMAGE_COUNT, 9);
            // 此方式选完以 "urls" 返回所选图片
            intent.putExtra("come_from", "from_webview");
            startActivityForResult(intent, PICK_IMAGE);
        }

        @Override
        public void onVideoClick() {
            // Picks at most 9 videos through the custom pick action; the result is read from
            // "paths" under PICK_VIDEO.
            Intent intent = new Intent(ClassFileActivity.this, VideoChooseActivity.class);
            intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");
            intent.putExtra("limit", 9);
            startActivityForResult(intent, PICK_VIDEO);
        }

        @Override
        public void onAudioClick() {
            // The recording comes back under AudioRecordActivityV6.request_code_record as a single
            // "musicUrls" path.
            AudioRecordActivityV6.enter(ClassFileActivity.this, 1800, true);
        }

        @Override
        public void onFileClick() {
            // File picker limited to 9 items; its result under PICK_FILE may carry local paths and
            // chosen disk resources together.
            FileManageActivityV6.launchForResult(ClassFileActivity.this, 9, 0, "0", PICK_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result uploads nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Starts as an empty list so the audio branch can add to it; the other branches replace it
        // with the extra, which may be null.
        List<String> paths = new ArrayList<>();
        List<ResourcesBean> resources = new ArrayList<>();
        if (requestCode == PICK_IMAGE) {
            paths = data.getStringArrayListExtra("urls");
        } else if (requestCode == PICK_VIDEO) {
            paths = data.getStringArrayListExtra("paths");
        } else if (requestCode == AudioRecordActivityV6.request_code_record) {
            // The recording path may be null; the existence check below drops it.
            paths.add(data.getStringExtra("musicUrls"));
        } else if (requestCode == PICK_FILE) {
            paths = data.getStringArrayListExtra("paths");
            // Resources picked from existing disk content are registered as they are, not uploaded
            // as local files.
            HashMap<String, ResourcesBean> chosen = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
            if (chosen != null) {
                resources.addAll(chosen.values());
            }
            // 教材资源换成 ResourcesBean（带着它在内容库里的 fid）一起登记到班级文件
            HashMap<String, ResInfo> resInfos = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
            if (resInfos != null) {
                // Each ResInfo is copied into a ResourcesBean by a JSON round trip: fields whose
                // JSON names match are carried over, and the rest keep their defaults.
                Gson gson = new Gson();
                for (ResInfo resInfo : resInfos.values()) {
                    resources.add(gson.fromJson(gson.toJson(resInfo), ResourcesBean.class));
                }
            }
        }
        // Only paths that point to an existing file are kept; for example, 3 picked images of
        // which one has since been deleted give 2 files.
        List<File> files = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                if (path != null && new File(path).exists()) {
                    files.add(new File(path));
                }
            }
        }
        // Nothing is queued when both lists are empty, which also covers request codes not handled
        // above.
        if (!files.isEmpty() || !resources.isEmpty()) {
            // The list is not reloaded here; it reloads when the status-4 upload event arrives.
            NetdiskUploadManager.instance().addUploadClassFiles(files, resources, groupId, dirId);
            ToastUtil.showToast(this, getString(R.string.disk_uploading));
        }
    }
}
