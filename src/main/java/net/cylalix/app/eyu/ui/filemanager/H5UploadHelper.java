/*
 * Uploads a list of local files one at a time to one of three backends chosen by fileLocation, and
 * builds an UploadFile record for each success. Once all files are done, the records go to the
 * UploadCallBack, or, when no callback is set, to the page in the hosting X5BrowserActivity's web
 * view as JSON. getInstance keeps one shared helper and re-initialises it on every call, so set
 * the callback and call uploadFile after getInstance. Each success removes the finished path from
 * the caller's list and starts the new head, while a failure stops the chain and reports onFail.
 * When isShowProgtessTips is 0, an UploadDialog shows the count and percentage, and pressing back
 * asks whether to give up.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.cos.xml.transfer.COSXMLTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.utils.FileUtil;

import org.json.JSONObject;

public class H5UploadHelper {
    /**
     * The caller's own list, not a copy. Its head is the file being uploaded, and entries are
     * removed from it as each one succeeds.
     */
    private List<String> loacalPATH;
    private UploadDialog mUploadDialog;
    /**
     * Set by a failure or by "放弃上传". It does not stop an upload already running; it only keeps
     * uploadSuccess from moving on to the next path.
     */
    boolean isCanceled;
    /**
     * 1-based number of the file shown in the dialog. It is reset to 1 per run and raised after
     * each success.
     */
    int mCurrentUploadCount = 1;
    Activity mActivity;
    JyUser mJyUser;
    CmsUploadFileManager cmsUploadFileManager;
    UploadFileManager baiduUploadFileManager;
    /**
     * Expected to be UPLOAD_CMS, UPLOAD_BAIDU or UPLOAD_TENCENT; any other value makes
     * uploadFile(String) start nothing.
     */
    private int fileLocation;
    private int is2NetDisk;
    /**
     * 0 shows the progress dialog; any other value uploads without it.
     */
    private int isShowProgtessTips;

    int size;
    /**
     * Shared by every getInstance call, so the callback set by one caller remains for later runs
     * until it is replaced.
     */
    static H5UploadHelper h5UploadHelper;
    UploadCallBack uploadCallBack;

    ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    public UploadCallBack getUploadCallBack() {
        return uploadCallBack;
    }

    public void setUploadCallBack(UploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    /**
     * Gets onSuccess once with all records after the last path succeeds, or onFail on a failure.
     */
    public interface UploadCallBack {
        void onSuccess(List<UploadFile> files);

        void onFail();
    }

    /**
     * Record for one uploaded file, filled by createUploadFile and serialised with Gson for the
     * web page.
     */
    public static class UploadFile {
        public int fileType;
        public String fileName;
        public String fileAlias;
        public String fileUrl;
        public String fileExt;
        public long fileSize;
        public String fid;
        public String filePoster = null;
        public String resourceId;
        public String localpath;
    }

    /**
     * Reuses the single instance and overwrites its activity, paths and flags each time.
     */
    public static H5UploadHelper getInstance(Activity activity, List<String> loacalPath, int is2NetDisk, int isShowProgtessTips, int fileLocation) {
        if (h5UploadHelper == null) h5UploadHelper = new H5UploadHelper();
        h5UploadHelper.init(activity, loacalPath, is2NetDisk, isShowProgtessTips, fileLocation);
        return h5UploadHelper;
    }

    public void init(Activity activity, List<String> loacalPath, int is2NetDisk, int isShowProgtessTips, int fileLocation) {
        this.mActivity = activity;
        this.loacalPATH = loacalPath;
        this.fileLocation = fileLocation;
        this.is2NetDisk = is2NetDisk;
        this.isShowProgtessTips = isShowProgtessTips;
        // The user is read here; its personid is sent with the CMS and Baidu uploads.
        mJyUser = EyuApplication.I.getJyUser();
    }

    /**
     * 上传文件
     */
    public void uploadFile() {
        // Records from any earlier run are cleared even if this call then returns early.
        uploadFiles.clear();
        if (mActivity == null || mActivity.isFinishing() || EmptyUtils.isEmpty(loacalPATH))
            return;
        // For example, with three paths, size is 3 and the dialog starts at "1 of 3".
        mCurrentUploadCount = 1;
        size = loacalPATH.size();
        if (isShowProgtessTips == 0) showDialog();
        isCanceled = false;
        // Only the first path is started here; each later one is started from uploadSuccess.
        String path = loacalPATH.get(0);
        uploadFile(path);
    }

    public void onDestroy() {
        if (mUploadDialog != null && mUploadDialog.isShowing())
            mUploadDialog.dismiss();
    }

    private void showDialog() {
        if (mActivity == null || mActivity.isFinishing()) return;
        // Dismisses any dialog still showing, so that reopening it after "继续上传" leaves only one
        // UploadDialog.
        onDestroy();
        mUploadDialog = new UploadDialog(mActivity, R.style.NewLoading);
        mUploadDialog.show();
        mUploadDialog.setCurrent(mCurrentUploadCount);
        mUploadDialog.setTotal(size);
        mUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back closes the progress dialog and opens the give-up prompt; returning false
                // still lets the dialog's own key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    showInterruptDialog();
                }
                return false;
            }
        });
    }

    /**
     * Starts one upload. Every backend ends in either uploadSuccess with a JSON string or
     * uploadfail, and a missing file counts as a failure that ends the run.
     */
    private void uploadFile(String path) {
        if (mActivity == null || TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (!file.exists()) {
            uploadfail();
            return;
        }
        switch (fileLocation) {
            case UPLOAD_CMS:
                // A new CmsUploadFileManager is built for each file, and its result string is
                // parsed later by createUploadFile.
                cmsUploadFileManager = new CmsUploadFileManager(new File(path), mJyUser.getPersonid(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        uploadSuccess(path, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        uploadfail();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        uploadPrgress(current, total);
                    }
                });
                cmsUploadFileManager.upload2CMS();
                break;
            case UPLOAD_BAIDU:
                // The Baidu manager is created on first use and reused for later files.
                if (baiduUploadFileManager == null)
                    baiduUploadFileManager = new UploadFileManager();
                baiduUploadFileManager.uploadBaiduCloud(new File(path), mJyUser.getPersonid(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        uploadSuccess(path, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        uploadfail();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        uploadPrgress(current, total);
                    }
                });
                break;
            case UPLOAD_TENCENT:
                // COS success and failure are moved onto the UI thread before the chain continues.
                // Success wraps the short URL as downUrl with an empty resourceId, so
                // createUploadFile can read it like the other backends' responses.
                TencentCloudUploadUtils.uploadFile(path, mActivity, "group", new TencentCloudUploadUtils.CosXmlListener() {
                    @Override
                    public void start(COSXMLTask cosxmlTask) {

                    }

                    @Override
                    public void progress(long progress, long max) {
                        uploadPrgress(progress, max);
                    }

                    @Override
                    public void success(String shortUrl, Object result) {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(() -> {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("resourceId", "");
                                    obj.put("downUrl", shortUrl);
                                    uploadSuccess(path, obj.toString());
                                } catch (Exception e) {
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(Throwable e) {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(() -> uploadfail());
                        }
                    }

                    @Override
                    public void complete() {

                    }
                });
                break;
        }
    }

    /**
     * Keys missing from the JSON become empty strings through optString. Malformed JSON, or an
     * activity that is not an X5BrowserActivity, gives null, and uploadSuccess then skips the
     * record.
     */
    public UploadFile createUploadFile(String path, String result) {
        UploadFile bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new UploadFile();
            File file = new File(path);
            bean.fileName = file.getName();
            bean.fileAlias = file.getName();
            bean.fileType = ((X5BrowserActivity) mActivity).getUploadFileType();
            bean.fileUrl = jsonObject.optString("downUrl");
            bean.fid = jsonObject.optString("resourceUrl");
            bean.resourceId = jsonObject.optString("resourceId");
            bean.fileExt = FileUtil.getExtensionName(file.getName());
            // File.length() is 0 when the file no longer exists.
            bean.fileSize = file.length();
            bean.localpath = path;
        } catch (Exception e) {
            bean = null;
        }
        return bean;
    }

    /**
     * Raises the count, then, unless cancelled, stores the record and either starts the next path
     * or delivers every record after the last one.
     */
    private void uploadSuccess(String path, String result) {
        mCurrentUploadCount++;
        if (isShowProgtessTips == 0) {
            mUploadDialog.setCurrent(mCurrentUploadCount);
        }
        if (isCanceled) return;
        // Must run before the next upload starts, since it removes the finished path and returns
        // the new head.
        String nextPath = getNextUploadPath(path);
        UploadFile bean = createUploadFile(path, result);
        if (bean != null) uploadFiles.add(bean);
        if (!TextUtils.isEmpty(nextPath)) {
            uploadFile(nextPath);
        } else {
            if (mUploadDialog != null) mUploadDialog.dismiss();
            // A set callback takes precedence, and the web page is then not told.
            if (uploadCallBack != null) {
                uploadCallBack.onSuccess(uploadFiles);
                return;
            }
            if (mActivity == null || mActivity == null) return;
            X5WebView webView = ((X5BrowserActivity) mActivity).getWebView();
            if (webView == null) return;
            try {

                // The records' JSON is wrapped in single quotes inside a javascript: call to
                // mothed.setUploadFile, which is run in the web view.
                String json = new Gson().toJson(uploadFiles);
                String execJS = "javascript:mothed.setUploadFile('" + json + "')";
                webView.evaluateJavascript(execJS, value -> Log.d("HKX", execJS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the whole run: the flag keeps later successes from chaining on, and records already
     * collected are not delivered.
     */
    private void uploadfail() {
        isCanceled = true;
        if (mUploadDialog != null) mUploadDialog.dismiss();
        if (uploadCallBack != null) uploadCallBack.onFail();
    }

    private void uploadPrgress(long progress, long max) {
        // Skips negative progress, a max of 0 (avoiding division by zero), and silent mode, where
        // there is no dialog.
        if (progress < 0 || max <= 0 || mUploadDialog == null) return;
        // For example, progress 512 of max 2048 gives 512*100/2048 = 25. Multiplying before
        // dividing keeps the whole-number percentage from dropping to 0.
        long p = progress * 100 / max;
        // the BOS and COS uploads report progress from their own threads
        mActivity.runOnUiThread(() -> mUploadDialog.setProgress(p));
    }

    /**
     * Removes the first entry equal to removePath and returns the new head, or "" when the list is
     * null, empty or now used up.
     */
    private String getNextUploadPath(String removePath) {
        if (loacalPATH == null || loacalPATH.size() == 0) return "";
        for (String path : loacalPATH) {
            if (path.equals(removePath)) {
                // The break right after removing keeps the for-each loop from advancing over the
                // changed list.
                loacalPATH.remove(path);
                break;
            }
        }
        if (loacalPATH.size() > 0) return loacalPATH.get(0);
        return "";
    }

    private void showInterruptDialog() {
        if (mActivity == null || mActivity.isFinishing()) return;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(mActivity);

        // "放弃上传" only sets isCanceled, so the running upload finishes but starts no next file.
        // "继续上传" reopens the progress dialog at the current count.
        dialogBuilder.withTitle("正在上传文件，确定放弃吗？")
                .withMessage(null).withDividerColor(null)
                .withButtonLeftText("放弃上传").withButtonRightText("继续上传")
                .setButtonLeftClick(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        isCanceled = true;
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                showDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }).show();
    }


    /**
     * Values for fileLocation that pick the backend in uploadFile(String).
     */
    public static final int UPLOAD_CMS = 0;//cms
    public static final int UPLOAD_BAIDU = 1;//百度云
    public static final int UPLOAD_TENCENT = 2;//腾讯云
}
