/*
 * Keeps a single in-memory queue of upload tasks and runs them one at a time, with at most one
 * transfer in flight. Each task first sends its file to file storage through one of two transfer
 * managers, then registers the returned resource id with a netdisk or course-resource endpoint.
 * Tasks built from an existing ResourcesBean have no local file and go straight to registration.
 * Every outcome frees the single upload slot, updates the task's status and calls startUploadRes
 * to pick the next task. Progress and results go out on RxBus and EventBus, and
 * clearAllUploadFiles and readCacheList save and restore the queue per person.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean.FileType;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资源管理类
 */

public class NetdiskUploadManager {

	public static String TAG = "NetdiskUploadManager";
    /**
     * Created lazily by instance() and set back to null by clearAllUploadFiles, so the next
     * instance() call builds a fresh manager with an empty queue.
     */
    private static NetdiskUploadManager uploadManager;
    /**
     * Tasks in insertion order, which is the order startUploadRes scans them. Successful and
     * deleted tasks are removed; paused (2) and failed (3) tasks stay in the list until deleted or
     * restarted.
     */
    private ArrayList<ResourcesUploadBean> resUploadList = new ArrayList<ResourcesUploadBean>();
    /**
     * The single upload slot: true from the moment a capacity query, transfer or registration
     * starts until that task succeeds, fails, is paused or is deleted.
     */
    private boolean isUplpading = false;
    /**
     * Kept only while a transfer runs, so cancelUpload can stop it; upload2Netdisk replaces it on
     * each non-document transfer through this manager.
     */
    private UploadFileManager baiduUploadFileManager;
    private CmsUploadFileManager cmsUploadFileManager;
    /**
     * Refreshed from the application on every startUploadRes call and read by the capacity query,
     * upload2Netdisk, createRes2Netdisk and onResUploadSuccess.
     */
    private JyUser mJyUser;

    private NetdiskUploadManager() {
        isUplpading = false;
    }

    /**
     * Returns the shared manager, creating it on the first call or after clearAllUploadFiles has
     * reset it.
     */
    public static NetdiskUploadManager instance() {
        if (uploadManager == null) {
            uploadManager = new NetdiskUploadManager();
        }
        return uploadManager;
    }
    
    /**
     * 获取上传缓存任务
     */
    public void readCacheList() {
    	// The key is the person id plus "_resUploadList", the same key clearAllUploadFiles saves
    	// under, so each person gets back only their own queue.
    	Serializable obj = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_resUploadList");
    	if (obj != null) {
      		ArrayList<ResourcesUploadBean> CacheList = (ArrayList<ResourcesUploadBean>) obj;
      		for (ResourcesUploadBean tmp : CacheList) {
      			// No transfer survives into a new session, so tasks saved as running (1) go back
      			// to queued (0), or to 4 when they carry no local file, and can be picked up again.
      			if (tmp.uploadStatus == 1) {
      				tmp.uploadStatus = tmp.getFile() == null ? 4 : 0;
      			}
      		}
      		// Cached tasks are appended after any tasks already queued in this session, so those
      		// still run first.
      		resUploadList.addAll(CacheList);
      		// The cache entry is removed once loaded, so a second call in the same session does
      		// not add the tasks twice.
      		EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_resUploadList");
      		startUploadRes();
      	}
    }
    
    /**
     * Returns the live list, not a copy, so changes made by the caller affect the queue directly.
     */
    public ArrayList<ResourcesUploadBean> getUploadList() {
        return resUploadList;
    }

    /**
     * Files that no longer exist are skipped without notice. Each kept file becomes a personal
     * task whose parent catalog id is msgId, and one startUploadRes call at the end starts the
     * first queued task.
     */
    public void addUploadFiles(List<File> files, String msgId) {
        for (File file : files) {
            if (file.exists()) {
                ResourcesUploadBean newBean = new ResourcesUploadBean();
                newBean.setFile(file);
                newBean.fileType = FileType.PERSON;
                newBean.setParentCatalogId(msgId);
                resUploadList.add(newBean);
            }
        }
        startUploadRes();
    }

    /*
     * 批量上传班级资源
     */
    public void addUploadClassFiles(List<File> files, String groupId,
            String msgId) {
        // groupId fills both groupId and chapterId, and msgId fills both the parent catalog id and
        // chapterName. createRes2Netdisk later sends groupId and the parent catalog id for class
        // tasks.
        for (File file : files) {
            if (file.exists()) {
                ResourcesUploadBean newBean = new ResourcesUploadBean();
                newBean.setFile(file);
                newBean.fileType = FileType.CLASSFILE;
                newBean.setParentCatalogId(msgId);
                newBean.groupId = groupId;
                newBean.chapterId = groupId;
                newBean.chapterName = msgId;
                resUploadList.add(newBean);
            }
        }
        startUploadRes();
    }

    /*
     * 批量上传资源文件到学科目录
     */
    public void addUploadTeachFiles(List<File> files, String chapterId,
            String chapterName) {
        // chapterId fills groupId and chapterId, and chapterName fills the parent catalog id and
        // chapterName. TEACHFILE tasks skip the capacity check and, after the transfer, register
        // through upLoadTeachResToCloud.
        for (File file : files) {
            if (file.exists()) {
                ResourcesUploadBean newBean = new ResourcesUploadBean();
                newBean.setFile(file);
                newBean.fileType = FileType.TEACHFILE;
                newBean.setParentCatalogId(chapterName);
                newBean.groupId = chapterId;
                newBean.chapterId = chapterId;
                newBean.chapterName = chapterName;
                resUploadList.add(newBean);
            }
        }
        startUploadRes();
    }

    /*
     * 批量上传课本资源到学科目录
     */
    public void addUploadTeachFiles(List<File> files,
            List<ResourcesBean> resBeans, String chapterId, String chapterName) {
        // Either list may be null. Files become normal transfer tasks, while each ResourcesBean
        // becomes a task with status 4 that has no file and is only registered under the chapter.
        if (files != null) {
            for (File file : files) {
                if (file.exists()) {
                    ResourcesUploadBean newBean = new ResourcesUploadBean();
                    newBean.setFile(file);
                    newBean.fileType = FileType.TEACHFILE;
                    newBean.setParentCatalogId(chapterName);
                    newBean.groupId = chapterId;
                    newBean.chapterId = chapterId;
                    newBean.chapterName = chapterName;
                    resUploadList.add(newBean);
                }
            }
        }
        if (resBeans != null) {
            for (ResourcesBean resBean : resBeans) {
                ResourcesUploadBean newBean = new ResourcesUploadBean();
                newBean.resourcesBean = resBean;
                newBean.fileType = FileType.TEACHFILE;
                newBean.setParentCatalogId(chapterName);
                newBean.groupId = chapterId;
                newBean.chapterId = chapterId;
                newBean.setUploadStatus(4);
                newBean.chapterName = chapterName;
                resUploadList.add(newBean);
            }
        }
        startUploadRes();
    }

    /*
     * 批量上传课本资源到班级
     */
    public void addUploadClassFiles(List<File> files,
            List<ResourcesBean> resBeans, String groupId, String chapterName) {
        // Same as the teach variant but typed CLASSFILE, so ResourcesBean tasks with status 4
        // register through createRes2Netdisk against the class endpoint, using groupId.
        if (files != null) {
            for (File file : files) {
                if (file.exists()) {
                    ResourcesUploadBean newBean = new ResourcesUploadBean();
                    newBean.setFile(file);
                    newBean.fileType = FileType.CLASSFILE;
                    newBean.setParentCatalogId(chapterName);
                    newBean.groupId = groupId;
                    newBean.chapterId = groupId;
                    newBean.chapterName = chapterName;
                    resUploadList.add(newBean);
                }
            }
        }
        if (resBeans != null) {
            for (ResourcesBean resBean : resBeans) {
                ResourcesUploadBean newBean = new ResourcesUploadBean();
                newBean.resourcesBean = resBean;
                newBean.fileType = FileType.CLASSFILE;
                newBean.setParentCatalogId(chapterName);
                newBean.groupId = groupId;
                newBean.chapterId = groupId;
                newBean.setUploadStatus(4);
                newBean.chapterName = chapterName;
                resUploadList.add(newBean);
            }
        }
        startUploadRes();
    }

    /**
     * Queues a personal upload under parent catalog "0" and tells listeners with status 0.
     */
    public void addUploadFile(File file) {
        addUploadFile(file, "0", true);
    }

    /**
     * Unlike the batch methods, this one does not check that the file exists. A missing file is
     * found only later, when the transfer or the registration step runs.
     */
    public void addUploadFile(File file, String msgId, boolean needNotify) {
        ResourcesUploadBean newBean = new ResourcesUploadBean();
        newBean.setFile(file);
        newBean.fileType = FileType.PERSON;
        newBean.setParentCatalogId(msgId);
        resUploadList.add(newBean);
        startUploadRes();
        if (needNotify) {
            notifyActivitys(0);
        }
    }

    /**
     * 资源上传，上传到"我的网盘"各个列表中
     * 
     * @param file 文件
     * @param groupId 班级id
     * @param msgId 上级目录id
     * @param needNotify 是否通知刷新上传列表界面
     * @param fileType 文件类型
     */
    public void addUploadFile(File file, String groupId, String msgId,
            boolean needNotify, FileType fileType) {
        // The caller picks the type. For CLASSFILE or TEACHFILE the capacity query is skipped, and
        // groupId and msgId are copied into the chapter fields the same way addUploadClassFiles
        // does.
        ResourcesUploadBean newBean = new ResourcesUploadBean();
        newBean.setFile(file);
        newBean.fileType = fileType;
        newBean.setParentCatalogId(msgId);
        newBean.groupId = groupId;
        newBean.chapterId = groupId;
        newBean.chapterName = msgId;
        resUploadList.add(newBean);
        startUploadRes();
        if (needNotify) {
            notifyActivitys(0);
        }
    }

    /**
     * Runs at most one file transfer at a time. It scans the list in insertion order, starts the
     * first entry with status 0 and returns. Status 4 entries carry a ResourcesBean instead of a
     * File and go straight to the registration step, taking the single slot like a transfer. Class and
     * teach files skip the capacity check; all other types check capacity first.
     */
    private void startUploadRes() {
        if (resUploadList == null || resUploadList.size() <= 0)
            return;
        // Set by getNetdiskCapacity, upload2Netdisk and the status 4 branch below and cleared when a running task ends, so a
        // second call while a transfer is active does nothing.
        if (isUplpading) {
            return;
        }
        // Read before the scan so the capacity query and registration requests use the user
        // current at start time.
        mJyUser = EyuApplication.I.getJyUser();
        // Only statuses 0 and 4 start work. Tasks paused (2), failed (3) or already running (1)
        // are passed over, so if none is ready the method does nothing.
        for (ResourcesUploadBean uploadBean : resUploadList) {
            if (uploadBean.getUploadStatus() == 0) {
                if (uploadBean.fileType == FileType.CLASSFILE
                        || uploadBean.fileType == FileType.TEACHFILE) {
                    upload2Netdisk(uploadBean);
                    return;
                } else {
                    getNetdiskCapacity(uploadBean);
                    return;
                }
            } else if (uploadBean.getUploadStatus() == 4) {
                // The status goes to 1 before the request is sent, because UploadCloudListener's
                // outcome handlers act only on tasks still at status 1.
                uploadBean.setUploadStatus(1);
                isUplpading = true;
                if (uploadBean.fileType == FileType.TEACHFILE) {
                    upLoadTeachResToCloud(uploadBean, uploadBean.resourcesBean);
                } else {
                    createRes2Netdisk(uploadBean, uploadBean.resourcesBean);
                }
                return;
            }
        }
        
    }
 
    /**
     * Removing a running task frees the slot and starts the next task at once. Any response that
     * arrives later for the removed task is dropped, because the success and failure handlers
     * check that the task is still in the list. The notify and refresh events are posted even if
     * the task was not in the list.
     */
    public void deleteUploadFile(ResourcesUploadBean uploadBean) {
        if (resUploadList.contains(uploadBean)) {
            resUploadList.remove(uploadBean);
            if (uploadBean.getUploadStatus() == 1) {
                isUplpading = false;
                startUploadRes();
            }
        }
        notifyActivitys(1);
        RxBus.postEvent(13, uploadBean.getParentCatalogId()); // 再次刷新列表
    }

    /**
     * Pausing the running task gives the slot to the next queued task. When the paused task's
     * transfer later reports back, its status is no longer 1, so the result is not registered.
     */
    public void pauseUploadFile(ResourcesUploadBean uploadBean) {
        if (uploadBean.getUploadStatus() == 1) {
            isUplpading = false;
            uploadBean.setUploadStatus(2);
            startUploadRes();
        } else {
            uploadBean.setUploadStatus(2);
        }
    }

    /**
     * A running task is left as is. Any other task goes back to 0, or to 4 if it has no file, so
     * ResourcesBean tasks skip the transfer again when restarted.
     */
    public void startUploadFile(ResourcesUploadBean uploadBean) {
        if (uploadBean.getUploadStatus() != 1) {
            uploadBean.setUploadStatus(uploadBean.getFile() == null ? 4 : 0);
            startUploadRes();
        }
    }

    /**
     * Every task ends at status 2, so startUploadRes finds nothing until a task is restarted. The
     * active transfer is cancelled, and listeners get a failure progress event plus status 4.
     */
    public void pauseAllUploadFiles() {
        uploadMusicFail();
        if (resUploadList != null && resUploadList.size() > 0) {
            for (ResourcesUploadBean uploadBean : resUploadList) {
                if (uploadBean.getUploadStatus() != 2) {
                    uploadBean.setUploadStatus(2);
                }
            }
        }

        isUplpading = false;
        cancelUpload();
        notifyActivitys(4);
    }

    /**
     * True while any task holds the upload slot, including during the capacity query.
     */
    public boolean isUploading() {
        return isUplpading;
    }

    /**
     * Both references are cleared after cancelling, so a later cancel does not touch a finished
     * manager.
     */
    private void cancelUpload() {
        if(cmsUploadFileManager!=null){
            cmsUploadFileManager.cancelUpload();
            cmsUploadFileManager = null;
        }
        if (baiduUploadFileManager != null) {
            baiduUploadFileManager.cancelBaiduCloudMultipartUpload();
            baiduUploadFileManager = null;
        }
    }

    /**
     * Does nothing on an empty queue. Otherwise the whole list, with its statuses, is saved for
     * readCacheList, and the singleton is dropped so instance() starts fresh.
     */
    public void clearAllUploadFiles() {
        if (resUploadList.size() > 0) {
        	EyuApplication.I.saveObject(resUploadList, EyuPreference.I().getPersonId() + "_resUploadList");
            resUploadList.clear();
            isUplpading = false;
            notifyActivitys(1);
            uploadManager = null;
        }
    }

    /**
     * Acts only on a task still in the list and still running, which keeps a late or duplicate
     * failure callback from marking a paused or deleted task as failed.
     */
    private void onResUploadFailed(ResourcesUploadBean uploadBean) {
        if (resUploadList.contains(uploadBean)) {
            // 课本资源任务没有本地文件
            Log.d(TAG, "onResUploadFailed:" + (uploadBean.getFile() != null
                    ? uploadBean.getFile().getName() : String.valueOf(uploadBean.resourcesBean)));
            // The failed task stays in the list with status 3, and the next task is started before
            // the toast and events go out.
            if (uploadBean.getUploadStatus() == 1) {
                isUplpading = false;
                uploadBean.setUploadStatus(3);
                startUploadRes();

                ToastUtil.showToast(EyuApplication.context, String.format("资源文件\"%s\"上传失败", uploadBean.getFile() != null
                        ? uploadBean.getFile().getName() : uploadBean.resourcesBean.getTitle()));
                uploadMusicFail();
                notifyActivitys(3);
            }
        }
    }

    /**
     * The task leaves the list before startUploadRes runs, so the scan cannot pick it up again. If
     * it was no longer running, no new task is started here.
     */
    private void onResUploadSuccess(ResourcesUploadBean uploadBean) {
        if (resUploadList.contains(uploadBean)) {
            resUploadList.remove(uploadBean);
            if (uploadBean.getUploadStatus() == 1) {
                isUplpading = false;
                startUploadRes();
            }
            // The user stored by the most recent startUploadRes call receives the points.
            BaseActivity.addpoint(mJyUser.getPersonid(), "JF000356",
                    mJyUser.getLoginPlatformCode(), "传资源");
            if (uploadBean.getFile()!=null) {
                ToastUtil.showToast(EyuApplication.context, String.format("资源文件\"%s\"上传成功", uploadBean.getFile().getName()));
            } else if (uploadBean.resourcesBean!=null) {
                ToastUtil.showToast(EyuApplication.context,
                        String.format("资源文件\"%s\"上传成功", uploadBean.resourcesBean.getTitle()));
            }

            uploadMusicSuccess();
            notifyActivitys(2);
            // Carries the parent catalog id so listeners can refresh that directory.
            RxBus.postEvent(3, uploadBean.getParentCatalogId()); //消息体为目录id
        }
    }
 

    /**
     * Posts RxBus event 5 with a status code. The callers here pass 0 when a task is added, 1 when
     * removed or cleared, 2 on success, 3 on failure and 4 when all are paused.
     */
    public void notifyActivitys(int uploadStatus) {
        RxBus.postEvent(5, uploadStatus);
    }

    /**
     * 发送上传成功事件
     */
    public void uploadMusicSuccess() {
        // UploadProgressEvent status 4 marks a finished upload, after 1 (progress) and 2 (transfer
        // done) sent by UploadCallback.
        UploadProgressEvent uploadProgressEvent = new UploadProgressEvent();
        uploadProgressEvent.status = 4;
        EventBus.getDefault().post(uploadProgressEvent);
    }

    /**
     * 发送上传失败事件
     */
    public void uploadMusicFail() {
        // Status 3 on UploadProgressEvent. It is also posted when a capacity query fails, even
        // though no task changes status then.
        UploadProgressEvent uploadProgressEvent = new UploadProgressEvent();
        uploadProgressEvent.status = 3;
        EventBus.getDefault().post(uploadProgressEvent);
    }

    /**
     * 获取网盘容量
     */
    private void getNetdiskCapacity(final ResourcesUploadBean bean) {
        // The slot is taken before the query, so other startUploadRes calls return until the reply
        // arrives. The bean stays at status 0 during the query, which lets a pause be noticed in
        // OnEnd.
        isUplpading = true;
        BaseWebLoadManager loadManager = new BaseWebLoadManager();
        loadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String msg) {
                // A failed capacity query stops the whole queue, not only this task.
                ToastUtil.showLongToast(EyuApplication.context, "获取容量失败");
                pauseAllUploadFiles();
            }

            @Override
            public void OnEnd(String result) {
                // 回复到达后先释放上传位，真正开始上传时会重新占用
                isUplpading = false;
                if (bean.getUploadStatus() != 0) {
                    // 查询期间任务已被暂停，转去下一个
                    startUploadRes();
                    return;
                }
                // On a null reply, a result code other than the compared value, or bad JSON, only
                // a toast and a failure event follow. The bean keeps status 0 and the slot is
                // free, so the next startUploadRes call tries it again.
                if (result != null) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        if (resultObject.optString("result").equals(
                                "000000")) {
                            JSONObject jsonObject = resultObject
                                    .optJSONObject("data");
                            // optLong returns 0 for missing fields, so a reply without these
                            // values leaves no room and ends in the capacity-full branch.
                            Long maxCapacity = jsonObject.optLong("maxCapacity");
                            Long usedCapacity = jsonObject.optLong("usedCapacity");
                            // The check is strict: with max 1000 and used 400, a 600-byte file
                            // fails (600 < 600 is false) and the whole queue is paused, while a
                            // 599-byte file is uploaded.
                            if (bean.file.length() < (maxCapacity-usedCapacity)) {
                                // 网盘容量够，执行上传
                                upload2Netdisk(bean);
                            } else {
                                ToastUtil.showLongToast(EyuApplication.context,
                                        "上传失败，网盘容量不足!");
                                pauseAllUploadFiles();
                            }
                        } else {
                            ToastUtil.showLongToast(EyuApplication.context,
                                    resultObject.optString("resultDesc"));
                            uploadMusicFail();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(EyuApplication.context,
                                "获取容量失败，请检查您的网络状况");
                        uploadMusicFail();
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(EyuApplication.context, "获取容量失败");
                    uploadMusicFail();
                }

            }
        });

        String url;
        // For one login platform code the path uses the user's type; for all others it uses 0,
        // followed by the person id in both cases.
        if (mJyUser.getLoginPlatformCode().equals("330000")) {
            url = HttpActions.NETDISK_CHECK_CAPACITY + mJyUser.getUsertype()
                    + "/" + mJyUser.getPersonid();
        } else {
            url = HttpActions.NETDISK_CHECK_CAPACITY + "0/"
                    + mJyUser.getPersonid();
        }
        if (!url.equals("")) {
            loadManager.startLoadGet(url, null);
        }
    }

    /**
     * 上传资源到网盘
     */
    private void upload2Netdisk(ResourcesUploadBean uploadBean) {
        // Needs a task with a file; tasks at status 4 never get here because startUploadRes sends
        // them to registration directly.
        Log.d(TAG, "upload2Netdisk:" + uploadBean.getFile().getName());
        uploadBean.setUploadStatus(1);
        isUplpading = true;
        File file = uploadBean.getFile();
        String filePath = file.getPath();
        // The extension check is case-sensitive, so "a.PDF" falls into the other branch. Document
        // extensions always go to the CMS manager, whatever the user's cloud setting.
        if (filePath.endsWith(".txt") || filePath.endsWith(".pdf")
                || filePath.endsWith(".doc") || filePath.endsWith(".docx")
                || filePath.endsWith(".xls") || filePath.endsWith(".xlsx")
                || filePath.endsWith(".ppt") || filePath.endsWith(".pptx")
                ) {
            cmsUploadFileManager = new CmsUploadFileManager(file, mJyUser.getPersonid(), new UploadCallback(uploadBean));
            cmsUploadFileManager.upload2CMS();
            UmengEvent.addNetdiskEvent(EyuApplication.context, "action_person_resource_upload_docs");
        } else {
            UmengEvent.addNetdiskEvent(EyuApplication.context, "action_person_resource_upload_others");

            // For other files, the user's setting picks the CMS manager or the multipart cloud
            // manager. Only the chosen manager's field is assigned, so cancelUpload stops that
            // one.
            if (!mJyUser.isNetDiskUseBaiduCloud()) {
                cmsUploadFileManager = new CmsUploadFileManager(file, mJyUser.getPersonid(), new UploadCallback(uploadBean));
                cmsUploadFileManager.upload2CMS();
            } else {
                baiduUploadFileManager = new UploadFileManager();
                baiduUploadFileManager.uploadNetdiskBaiduCloud(file, mJyUser.getPersonid(), new UploadCallback(uploadBean));
            }
        }
    }

    /**
     * 上传网盘完成
     */
    private class UploadCallback extends RequestCallBack<String> {

        /**
         * The task this transfer belongs to, used to check in each callback whether the transfer
         * still matters.
         */
        private ResourcesUploadBean uploadBean;

        public UploadCallback(ResourcesUploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                // The progress event is posted even when the task has since been paused or
                // deleted. If the response is not JSON, the event is skipped, but the registration
                // step below still runs.
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                UploadProgressEvent uploadProgressEvent = new UploadProgressEvent();
                uploadProgressEvent.status = 2;
                uploadProgressEvent.downUrl = jsonObject.optString("downUrl");
                uploadProgressEvent.fid = jsonObject.optString("resourceId");
                uploadProgressEvent.progress = 100;
                uploadProgressEvent.info = responseInfo.result;
                uploadProgressEvent.path = uploadBean.getFile().getPath();

                EventBus.getDefault().post(uploadProgressEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 上传网盘完成
            if (resUploadList.contains(uploadBean)
                    && uploadBean.getUploadStatus() == 1) {
                // The raw response is passed on, and both registration methods read "resourceUrl"
                // and "md5" from it. A response without them fails the task.
                if (uploadBean.fileType == FileType.TEACHFILE) {
                    upLoadTeachResToCloud(uploadBean, uploadBean.getFile()
                            .getPath(), responseInfo.result);
                } else {
                    createRes2Netdisk(uploadBean, responseInfo.result);
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure for a task that was paused or deleted only posts a failure event and
            // leaves the task's status as is.
            if (resUploadList.contains(uploadBean) && uploadBean.getUploadStatus() == 1) {
                onResUploadFailed(uploadBean);
            } else {
                uploadMusicFail();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // Truncated percentage: current 512 of total 2048 gives 0.25 * 100 = 25. The value
                // is also stored on the bean for the list view.
                int progress = (int) ((double) current / total * 100);
                UploadProgressEvent uploadProgressEvent = new UploadProgressEvent();
                uploadProgressEvent.status = 1;
                uploadProgressEvent.progress = progress;

                uploadBean.setUploadProgress(progress);
                EventBus.getDefault().post(uploadProgressEvent);
            }
        }
    }

    /**
     * 上传网盘后上传教科云平台
     * 
     * @param uploadBean
     * @param currentPath
     * @param result
     */
    private void upLoadTeachResToCloud(ResourcesUploadBean uploadBean,
            String currentPath, String result) {
        // Reads the current user again instead of using the field set by startUploadRes.
        JyUser mJyUser = EyuApplication.I.getJyUser();
        String fid = null;
        String md5 = null;
        File file = new File(currentPath);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when a key is missing, so either value can stay null. A reply with
            // "resourceUrl" but no "md5" sets fid and leaves md5 null, and both cases fail below.
            fid = jsonObject.getString("resourceUrl");
            md5 = jsonObject.getString("md5");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The local file must still exist, because its name and length go into the request.
        if (fid != null && md5 != null && file.exists()) {
            JSONObject upLoadRequest = new JSONObject();
            try {
                upLoadRequest.put("userSessionId", mJyUser.getUsessionid());
                upLoadRequest.put("userId", mJyUser.getPersonid());
                upLoadRequest.put("title", file.getName());
                // The file length is sent twice: formatted by getDataSize and as raw bytes.
                upLoadRequest.put("fileSize",
                        ResourcesClassficationChooseActivity.getDataSize(file
                                .length()));
                upLoadRequest.put("fileLength", file.length());
                upLoadRequest.put("userName", mJyUser.getName());
                upLoadRequest.put("fId", fid);
                upLoadRequest.put("courseChapterId", uploadBean.chapterId); // 节 id
                upLoadRequest.put("courseChapterName", uploadBean.chapterName);
                // Extension comes from getFileExit, for example "notes.docx" gives "docx".
                upLoadRequest.put("fileExt", getFileExit(file.getName()));
                upLoadRequest.put("thumbnailUrl", "");
                upLoadRequest.put("md5", md5);
                upLoadRequest.put("platformCode", mJyUser.getPlatformCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            BaseWebLoadManager loadManager = new BaseWebLoadManager();
            loadManager.setOnWebLoadListener(new UploadCloudListener(uploadBean));
            // If building a field throws, the request is still sent with the fields already added.
            // The outcome is handled by UploadCloudListener.
            loadManager.startWorkJSONObjectLoad(
                    HttpActions.UPLOAD_RESOURCES, upLoadRequest);
        } else {
            // 教科云平台上传失败
            onResUploadFailed(uploadBean);
        }
    }

    /**
     * 上传网盘后上传教科云平台
     * 
     * @param uploadBean
     * @param resBean
     */
    private void upLoadTeachResToCloud(ResourcesUploadBean uploadBean,
    		ResourcesBean resBean) {
        JyUser mJyUser = EyuApplication.I.getJyUser();
        // Every field comes from the ResourcesBean, so unlike the path variant there is no
        // existence check and no early failure path.
        String fid = resBean.getFid();

        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", mJyUser.getUsessionid());
            params.put("userId", mJyUser.getPersonid());
            params.put("title", resBean.getTitle());
            params.put(
                    "fileSize",
                    ResourcesClassficationChooseActivity.getDataSize(resBean
                            .getFileLength()));
            params.put("fileLength", resBean.getFileLength());
            params.put("userName", mJyUser.getName());
            params.put("fId", fid);
            params.put("courseChapterId", uploadBean.chapterId); // 节 id
            params.put("courseChapterName", uploadBean.chapterName);
            params.put("fileExt", resBean.getFileExt());
            params.put("thumbnailUrl", "");
            params.put("md5", resBean.getFileMd5());
            params.put("platformCode", mJyUser.getPlatformCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseWebLoadManager loadManager = new BaseWebLoadManager();
        loadManager.setOnWebLoadListener(new UploadCloudListener(uploadBean));
        loadManager.startWorkJSONObjectLoad(
                HttpActions.UPLOAD_RESOURCES, params);
    }

    /**
     * 上传教科云平台完成进行后续操作
     */
    private class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {

        /**
         * The task being registered; each outcome handler passes it to onResUploadSuccess or
         * onResUploadFailed, which act only if it is still running.
         */
        private ResourcesUploadBean uploadBean;

        public UploadCloudListener(ResourcesUploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnError(String msg) {
            Log.e("UploadCloud", "OnError, msg =" + msg);
            // A network error fails the task, which frees the slot and moves the queue on.
            onResUploadFailed(uploadBean);
        }

        @Override
        public void OnEnd(String result) {

            // Only a reply whose "result" equals the compared code counts as success. Anything
            // else, including unparsable JSON, fails the task.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("result").equals(
                            "000000")) {
                        // Teach uploads post a Bundle flagged for list refresh on EventBus and
                        // RxBus event 9 with the chapter id. Other types may instead keep a local
                        // copy of the file.
                        if (uploadBean.fileType == FileType.TEACHFILE) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ResListRefresh", true);
                            bundle.putInt("resType", 0); // 资源类型
                            EventBus.getDefault().post(bundle);
                            RxBus.postEvent(9, uploadBean.chapterId); // 发送目录id
                        } else {
                            JSONObject docData = jsonObject.optJSONObject("data");
                            String docId = docData != null ? docData.optString("contentId") : "";
                            // Without a "contentId" in "data", or without "data", nothing is
                            // copied.
                            if (!docId.equals("")) {
                                File docFile = uploadBean.getFile();
                                // Copies only files under 100 * 1024 * 1024 = 104,857,600 bytes,
                                // naming the copy by content id plus the original extension, so
                                // content id 123 for a.png becomes 123.png in the resources
                                // folder. ResourcesBean tasks have no file and are skipped.
                                if (docFile != null
                                        && docFile.length() < 100 * 1024 * 1024) {
                                    String cachePath = FileUtil
                                            .getResourcesFilePath()
                                            + File.separator
                                            + docId
                                            + "."
                                            + FileUtil.getExtensionName(docFile
                                                    .getPath());
                                    File cacheFile = new File(cachePath);
                                    FileUtil.copyfile(docFile, cacheFile, false);
                                }
                            }
                        }

                        // Analytics runs only when "data" is present, with "resId" as the
                        // resource, groupId as the team and the size as a decimal string.
                        JSONObject jsobj = jsonObject.optJSONObject("data");
                        if (jsobj != null) {
                            String fid = jsobj.optString("resId");
                            // 课本资源任务没有本地文件，取资源自身的大小
                            File uploadedFile = uploadBean.getFile();
                            String size = uploadedFile != null ? "" + uploadedFile.length()
                                    : uploadBean.resourcesBean != null ? "" + uploadBean.resourcesBean.getFileLength() : "";
                            onAnalytics(fid, uploadBean.groupId, size);
                        }
                        // Runs whether or not the local copy and analytics steps ran.
                        onResUploadSuccess(uploadBean);
                    } else {
                        // 教科云平台上传失败
                        onResUploadFailed(uploadBean);
                    }

                } catch (JSONException e) {
                    // 教科云平台上传失败
                    onResUploadFailed(uploadBean);
                }
            } else {
                // 教科云平台上传失败
                onResUploadFailed(uploadBean);
            }

        }

    }

    /**
     * 将资源上传到网盘各类目录中
     * 
     * @param uploadBean
     * @param result
     */
    private void createRes2Netdisk(ResourcesUploadBean uploadBean,
            String result) {
        // Reads the fields set by startUploadRes. The file must be non-null, which holds for every
        // task routed here from UploadCallback.
        String fid = null;
        String md5 = null;
        File file = uploadBean.getFile();
        String filePath = file.getAbsolutePath();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing key throws here and leaves the value null, which fails the task below.
            fid = jsonObject.getString("resourceUrl");
            md5 = jsonObject.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The file must still exist, since its name and path go into the request.
        if (fid != null && md5 != null && file.exists()) {
            String resSource = "0";// 文件来源
            // Class uploads send the source as "0". Other uploads guess it from path folders,
            // checked in order, and fall back to the photo-album label when none match.
            if (uploadBean.fileType != FileType.CLASSFILE) {
                resSource = "手机相册"; // 文件来源
                if (filePath.contains("QQfile_recv")
                        || filePath.contains("QQ_Images")) {
                    resSource = "手机QQ"; // 文件来源
                } else if (filePath.contains("MicroMsg")) {
                    resSource = "微信"; // 文件来源
                } else if (filePath.contains("DingTalk")) {
                    resSource = "钉钉"; // 文件来源
                }
            }

            JSONObject upLoadRequest = new JSONObject();
            try {
                if (uploadBean.fileType == FileType.CLASSFILE) {
                    upLoadRequest.put("userId", mJyUser.getPersonid());
                    upLoadRequest.put("groupId", uploadBean.groupId);
                    upLoadRequest.put("userName", mJyUser.getName());
                    upLoadRequest.put("title", file.getName());
                    // Long.valueOf throws NumberFormatException on a non-numeric resourceUrl. The
                    // catch below then fails the task.
                    upLoadRequest.put("fid", Long.valueOf(fid)); // 资源ID
                    upLoadRequest.put("resForm", "1");
                    upLoadRequest.put("resSource", resSource);
                    upLoadRequest.put("ownerType", "1");
                    upLoadRequest.put("orgId", mJyUser.getOrgid());
                    upLoadRequest
                            .put("parentId", uploadBean.getParentCatalogId());

                    BaseWebLoadManager loadManager = new BaseWebLoadManager();
                    loadManager.setOnWebLoadListener(new UploadCloudListener(
                            uploadBean));
                    loadManager.startJsonLoad(
                            HttpActions.NETDISK_CREATEDISK_RESOURCES_CLASSFILE,
                            upLoadRequest);
                } else {
                    upLoadRequest.put("userId", mJyUser.getPersonid());
                    upLoadRequest.put("userName", mJyUser.getName());
                    upLoadRequest.put("title", file.getName());
                    upLoadRequest.put("fid", Long.valueOf(fid)); // 资源ID
                    upLoadRequest.put("resForm", "1");
                    upLoadRequest.put("resSource", resSource); // 文件来源
                    // The parent catalog is sent only when non-empty, so a task queued without one
                    // gets no parentCatalogId field.
                    if (!TextUtils.isEmpty(uploadBean.getParentCatalogId()))
                        upLoadRequest.put("parentCatalogId",
                                uploadBean.getParentCatalogId());

                    BaseWebLoadManager loadManager = new BaseWebLoadManager();
                    loadManager.setOnWebLoadListener(new UploadCloudListener(
                            uploadBean));
                    loadManager.startJsonLoad(
                            HttpActions.NETDISK_CREATEDISK_RESOURCES,
                            upLoadRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onResUploadFailed(uploadBean);
            }
        } else {
            // 上传回复里没有资源 ID，登记不了：算失败，接着传下一个
            onResUploadFailed(uploadBean);
        }
    }

    /**
     * 将资源上传到网盘各类目录中
     * 
     * @param uploadBean
     * @param resBean
     */
    private void createRes2Netdisk(ResourcesUploadBean uploadBean,
            ResourcesBean resBean) {
        // The fid comes from the existing resource, so a status 4 task needs no transfer result.
        String fid = resBean.getFid();

        // Class registrations send "0". Others send a fixed label for resources taken from the
        // user's own netdisk instead of a path-based guess.
        String resSource = "0";// 文件来源
        if (uploadBean.fileType != FileType.CLASSFILE) {
            resSource = "我的网盘"; // 文件来源
        }

        JSONObject params = new JSONObject();
        try {
            if (uploadBean.fileType == FileType.CLASSFILE) {
                params.put("userId", mJyUser.getPersonid());
                params.put("groupId", uploadBean.groupId);
                params.put("userName", mJyUser.getName());
                params.put("title", resBean.getTitle());
                params.put("fid", Long.valueOf(fid)); // 资源ID
                params.put("resForm", "1");
                params.put("resSource", resSource);
                params.put("ownerType", "1");
                params.put("orgId", mJyUser.getOrgid());
                params.put("parentId", uploadBean.getParentCatalogId());

                BaseWebLoadManager loadManager = new BaseWebLoadManager();
                loadManager.setOnWebLoadListener(new UploadCloudListener(
                        uploadBean));
                loadManager.startJsonLoad(
                        HttpActions.NETDISK_CREATEDISK_RESOURCES_CLASSFILE,
                        params);
            } else {
                params.put("userId", mJyUser.getPersonid());
                params.put("userName", mJyUser.getName());
                params.put("title", resBean.getTitle());
                // A non-numeric fid throws and fails the task through the catch below, before any
                // request is sent.
                params.put("fid", Long.valueOf(fid)); // 资源ID
                params.put("resForm", "1");
                params.put("resSource", resSource); // 文件来源
                if (!TextUtils.isEmpty(uploadBean.getParentCatalogId()))
                    params.put("parentCatalogId", uploadBean.getParentCatalogId());

                BaseWebLoadManager loadManager = new BaseWebLoadManager();
                loadManager.setOnWebLoadListener(new UploadCloudListener(
                        uploadBean));
                loadManager.startJsonLoad(
                        HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
            }
        } catch (Exception e) {
            // This catch also covers failures in creating the loader or sending the request, not
            // only in building the JSON.
            e.printStackTrace();
            onResUploadFailed(uploadBean);
        }

    }
    
    /**
     * 获取文件后缀名
     * 
     * @param filename
     * @return
     */
    private String getFileExit(String filename) {
        // Returns the text after the last dot: "a.tar.gz" gives "gz", "a." gives "" and a name
        // with no dot gives "".
        int dot = filename.lastIndexOf(".");
        if ((dot > -1) && (dot < (filename.length()))) {
            return filename.substring(dot + 1);
        }
        return "";
    }

    /**
     * 打点
     */
    private void onAnalytics(String fid, String teamId, String size) {
        // 统计
        AnalyticsInfo info = new AnalyticsInfo();
        // Values may be empty strings: resId is "" when absent, and size is "" when a task has
        // neither a file nor a ResourcesBean.
        info.putObject("resource", fid).put("context_team", teamId).put("fileSize", size);
        AnalyticsManager.track("UploadClassRes", info);
    }

}
