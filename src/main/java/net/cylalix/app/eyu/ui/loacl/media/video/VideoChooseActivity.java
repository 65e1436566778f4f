/*
 * Lets the user pick local videos from a grid, or record a new one, and then either hands the
 * chosen paths back to the caller or uploads them one after another over a route chosen by the
 * launching intent's action and the user's flags. The selection lives in the static list
 * VideoUtils.sImageItems. It is cleared on create and destroy, edited by onCheck, read by the
 * buttons, and consumed from the front by the upload chain. Setup runs onCreate, initData, the
 * storage permission check, initUI, then loadVideo. An upload runs startUpload, upLoadFile
 * (network check), upLoadFileinner (route), then UploadCallback.onSuccess, whose per-action
 * follow-up usually calls uploadNext until the selection is empty. The mLoading flag marks a chain
 * in progress; clearing it makes the pending steps return without doing anything.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnevel.corelib.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.adapter.VideoChooseAdatper;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChooseActivity extends BaseActivity implements View.OnClickListener, VideoChooseAdatper.OnItemCheckListener {
    /**
     * Request code for the storage permission check; the grid is only built once this request
     * succeeds.
     */
    public static final int PERMISSION_START = 150;
    /**
     * Request codes matched in onActivityResult: a RESULT_OK for the recorder code handles the
     * recorded file, and one for the classification code closes this screen.
     */
    public static int RESULT_VIDEO_RECORD = 111;
    public static int RESULT_CLASSFICATION = 112;

    /**
     * Launching intent, cached by initData; the upload routes read extras such as "UserId" from
     * it, and upLoadFileinner starts nothing when it is null.
     */
    private Intent mIntent;
    private GridView                mGridGallery;
    TextView mPreBtn;
    private Button                  mUploadBtn;

    private VideoChooseAdatper mAdapter;
    private List<Map<String, Object>> mapList;
    /**
     * True from the start of an upload chain until a failure, cancellation or submit response;
     * upLoadFileinner, upLoadResToCloud and upLoadResToNetdisk return without work while it is
     * false.
     */
    private boolean mLoading = false;
    /**
     * One-based index of the video being uploaded, shown in the progress dialog; showMyDialog
     * resets it to 1 and getNextVideoPath increments it before each following file.
     */
    private int mCurrentUploadCount = 1;

    /**
     * Static cap on how many videos may be selected; initData resets it to 1 before reading the
     * "limit" extra, so a value from an earlier launch does not persist.
     */
    public static int mLimit = 1;
    /**
     * Maximum duration in seconds; checks compare it times 1000 against durations in milliseconds.
     * An intent value of 0 becomes 7200 (two hours), a missing extra gives -1, and checks only run
     * while it is above 0.
     */
    public long maxLength = 0;
    private JyUser mJyUser;

    /**
     * Shared uploader used by most cloud routes; the interrupt dialog cancels its multipart
     * upload. The textbook-resources route builds its own instance instead.
     */
    private UploadFileManager manager = new UploadFileManager();
    /**
     * File descriptors built from upload responses for the student resubmit routes; they are sent
     * as the submission's file array.
     */
    private List<JSONObject> mFileList = new ArrayList<JSONObject>();
    private String mAction;
    private String courseChapterId;
    /**
     * True makes the main button upload the selection; false makes it return the paths to the
     * caller under "videoUrls".
     */
    private boolean uploadVideo = true;
    /**
     * Path of the video to preselect when the list loads; onCheck overwrites it with the most
     * recently selected item's path.
     */
    private String videoPath;
    private String courseChapterName;
    private String parentCatalogId;
    /**
     * Static index, within the loaded list, of the item that matched videoPath; stays -1 when
     * nothing matched.
     */
    public static int lastClickPos = -1;
    private UploadDialog mUploadDialog;
    /**
     * Created fresh for each CMS upload; while non-null, the interrupt dialog can cancel it.
     */
    private CmsUploadFileManager mCmsUploadManager;
    @Override
    protected void onRequestPermissionsSuccess(boolean isAllGranted, int requestCode) {
        if (requestCode == PERMISSION_START) {
            initUI();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] failedPermssions) {
        // Denial on this request code shows a toast and closes the screen unless it is already
        // finishing, because the grid needs storage access.
        if (requestCode == PERMISSION_START) {
            if (isFinishing()) {
                return;
            }
            ToastUtil.showLongToast(this, "无法打开,请查看是否打开读写手机存储权限");
            finish();
        }
    }
    /**
     * Only read access is requested, since the screen only lists and reads existing media files.
     */
    static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Clearing the shared static selection first keeps leftovers from an earlier instance out
        // of this one. initData must run before the permission check because initUI reads
        // uploadVideo and videoPath.
        super.onCreate(savedInstanceState);
        VideoUtils.sImageItems.clear();
        mapList = new ArrayList<Map<String, Object>>();
        initParams();
        setContentView(R.layout.activity_video_choose);
        initData();
        checkPermissions(PERMISSION_START, permissions);
    }
    
    @Override
    protected void onDestroy() {
        // Clears the static selection so the next picker starts empty and holds no items from this
        // screen.
        super.onDestroy();
        VideoUtils.sImageItems.clear();
    }
    
    @Override
    public void onBackPressed() {
        // Back press during an upload asks whether to abandon it instead of leaving straight away.
        if (mLoading) {
            showInterruptDialog();
            return;
        }
        super.onBackPressed();
    }
    
    private void initParams() {
        // Reads the signed-in user stored under "eyu.user"; the upload routes and resource
        // registration dereference it without a null check.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }
    
    private void initData() {
        mIntent = getIntent();
        mLimit = 1;
        if (mIntent != null) {
            // Limit, duration cap, chapter and catalog ids, mode and preselected path all come
            // from extras; without an intent the limit stays 1 and maxLength stays 0, which turns
            // the duration checks off.
            mLimit = mIntent.getIntExtra("limit", 1);
            maxLength = mIntent.getLongExtra("maxLength", -1);
            courseChapterId = getIntent().getStringExtra("courseChapterId");
            courseChapterName = getIntent().getStringExtra("courseChapterName");
            parentCatalogId = getIntent().getStringExtra("parentCatalogId");
            uploadVideo = mIntent.getBooleanExtra("uploadVideo", true);
            videoPath = mIntent.getStringExtra("videoPath");
            if (0 == maxLength) {
                // Example: a caller passing 0 gets 60 * 60 * 2 = 7200 seconds, so a clip is
                // rejected above 7,200,000 ms.
                maxLength = 60 * 60 * 2;
            }
        }
        // Read outside the null guard; startUpload calls equalsIgnoreCase on it directly, so an
        // intent without an action fails there.
        mAction = getIntent().getAction();
    }
    
    private void initUI() {
        ImageButton cancelBtn = (ImageButton) findViewById(R.id.leftBtn);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(this);

        mUploadBtn = (Button) findViewById(R.id.btn_upload);
        // Label only: "upload" in upload mode, "confirm" when the paths are returned; onClick
        // makes the actual choice.
        if(uploadVideo){
            mUploadBtn.setText("上传");
        } else {
            mUploadBtn.setText("确定");
        }
        mPreBtn = (TextView) findViewById(R.id.btn_pre);
        mUploadBtn.setOnClickListener(this);
        mPreBtn.setOnClickListener(this);
        mGridGallery = (GridView) findViewById(R.id.gridGallery);
        mGridGallery.setFastScrollEnabled(false);
        // 设置适配器
        mAdapter = new VideoChooseAdatper(getApplicationContext(), ImageLoader.getInstance(), mapList);
        mAdapter.setOnItemCheckListener(this);
        // Pauses image loading while the grid scrolls and while it flings, the two true arguments.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        mGridGallery.setOnScrollListener(listener);
        mGridGallery.setAdapter(mAdapter);
        mGridGallery.setOnItemClickListener(mItemMulClickListener);
        mGridGallery.setEmptyView(findViewById(R.id.tv_empty));
        // Loading is asynchronous, so refreshBtnView here reflects only the current selection,
        // which is empty after onCreate, and runs again once the items arrive.
        loadVideo();
        refreshBtnView();
    }

    /**
     * Queries the device videos on a background thread behind a progress dialog, then fills the
     * adapter on the main thread; after a recording in non-upload mode it runs again so the new
     * file shows up.
     */
    private void loadVideo() {
        new AsyncTask<Void, Void, List<ImageItem>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog("读取视频中...");
            }

            @Override
            protected List<ImageItem> doInBackground(Void... voids) {
                return VideoUtils.getImageItems(VideoChooseActivity.this);
            }

            @Override
            protected void onPostExecute(List<ImageItem> videoItems) {
                super.onPostExecute(videoItems);
                dismissdialog();
                initAdapter(videoItems);
                refreshBtnView();
            }
        }.execute();
    }
    
    /**
     * Marks the first item whose path equals videoPath as selected, adds it to the selection
     * unless an item with that path is already there, records its index and stops scanning; all
     * items are then added to the adapter. A null videoPath matches nothing.
     */
    protected void initAdapter(List<ImageItem> videoItems) {
        for (int i = 0; i < videoItems.size(); i++) {
            ImageItem item = videoItems.get(i);
            if(item.getPath().equals(videoPath)){
                item.setSelected(true);
                if (!isExist(item.getPath()) ) {
                    VideoUtils.sImageItems.add(item);
                }
                lastClickPos = i;
                break;
            }
        }
        mAdapter.addAll((ArrayList<ImageItem>)videoItems);
    }
    
    /**
     * Matches by path rather than by object, so fresh ImageItem objects from a reload are not
     * added twice for the same file; an empty or null path never matches.
     */
    private boolean isExist(String path) {
        for (ImageItem ii : VideoUtils.sImageItems) {
            if (!EmptyUtils.isEmpty(path) && path.equals(ii.getPath())) {
                return true;
            }
        }

        return false;
    }
    
    
    @Override
    public void onCheck(int position, ImageItem item) {
        if (VideoUtils.sImageItems.contains(item)) {
            VideoUtils.sImageItems.remove(item);
        } else {
            if(mLimit==1){
                VideoUtils.sImageItems.clear();
                videoPath = item.getPath();
                VideoUtils.sImageItems.add(item);
            }else{
                if (VideoUtils.sImageItems.size() >= mLimit) {
                    ToastUtils.show("最多只能选择" + mLimit + "部视频");
                    return;
                } else {
                    videoPath = item.getPath();
                    VideoUtils.sImageItems.add(item);
                }
            }
        }
        refreshBtnView();
    }
    
    private void refreshBtnView() {
        // Both buttons are enabled only when something is selected; the preview button reads index
        // 0, so it must stay disabled while the list is empty.
        if (VideoUtils.sImageItems.size() > 0)

        {
            mUploadBtn.setEnabled(true);
            mUploadBtn.setTextColor(0xff4286d1);
            mPreBtn.setTextColor(Color.parseColor("#ffffff"));
            mPreBtn.setEnabled(true);
        } else {
            mPreBtn.setEnabled(false);
            mPreBtn.setTextColor(getResources().getColor(R.color.text_hint));
            mUploadBtn.setEnabled(false);
            mUploadBtn.setTextColor(0xffababab);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call after the switch runs for every click, including the finish branch.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_upload:
                if(uploadVideo){
                    startUpload();
                } else {
                    checkAndCallback();
                }
                break;
            case R.id.btn_pre:
                // Previews only the first selected video, even when several are chosen.
                WorkExtraUtil.openVideo(this, VideoUtils.sImageItems.get(0).getPath());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled recording leaves the selection
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_VIDEO_RECORD) {
                String outputFilePath = data.getStringExtra("outputFilePath");
                File file = new File(outputFilePath);
                // Asks the media scanner to index the recording so later gallery queries, such as
                // the reload below, can list it; this is sent before the existence check.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                if (file.exists()) {
                    if (uploadVideo) {
                        
                        // In upload mode the recording replaces the whole selection and uploads at
                        // once. Its duration comes from getVideoTime so startUpload's length check
                        // applies; a duration of 0 from an unreadable file passes that check.
                        ImageItem ii = new ImageItem();
                        ii.setId(0);
                        ii.setTitle(file.getName());
                        ii.setSubtitle("image");
                        ii.setDuration(getVideoTime(outputFilePath));
                        ii.setPath(outputFilePath);
                        VideoUtils.sImageItems.clear();
                        VideoUtils.sImageItems.add(ii);
                        startUpload();
                    } else {
                        loadVideo();
                    }
                }
                
            } else if (requestCode == RESULT_CLASSFICATION) {
                finish();
            }
        }
    }
    
    /**
     * Confirms abandoning an upload. Giving up clears mLoading so pending chain steps return,
     * re-enables the button and cancels whichever uploader exists. Continuing reopens the progress
     * dialog through showMyDialog, which resets the counter shown to 1.
     */
    private void showInterruptDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("视频正在上传，确定放弃吗？").withMessage(null).withDividerColor(null).withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传").setButtonLeftClick(new View.OnClickListener() {
                    
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        mLoading = false;
                        mUploadBtn.setEnabled(true);
                        if (manager != null ) {
                            manager.cancelBaiduCloudMultipartUpload();
                        }
                        if (mCmsUploadManager != null) {
                            mCmsUploadManager.cancelUpload();
                        }
                        
                        Toast.makeText(VideoChooseActivity.this, "已取消上传", Toast.LENGTH_SHORT).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setButtonRightClick(new View.OnClickListener() {
                    
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        showMyDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
        
    }
    
    /**
     * Removes the first selected item whose path equals the finished one, then returns the path
     * now at index 0, or "" when none remain. Example: selection [a, b] and a finished gives [b]
     * and returns b, with the counter going 1 to 2 and progress reset to 0.
     */
    private String getNextVideoPath(String videoPath) {
        int size = VideoUtils.sImageItems.size();
        for (int i = 0; i < size; i++) {
            ImageItem item = VideoUtils.sImageItems.get(i);
            String temPath = item.getPath();
            if (videoPath.equals(temPath)) {
                VideoUtils.sImageItems.remove(item);
                break;
            }
        }
        if (VideoUtils.sImageItems.size() == 0) {
            return "";
        }
        String currentPath = VideoUtils.sImageItems.get(0).getPath();
        if (!TextUtils.isEmpty(currentPath)) {
            mCurrentUploadCount++;
            loadMyDialogProgress(0, mCurrentUploadCount);
        }
        return currentPath;
    }

    /**
     * Entry point of the upload button in upload mode and of a fresh recording. An empty selection
     * shows a toast and closes the screen.
     */
    private void startUpload() {
        final int count = VideoUtils.sImageItems.size();
        if (count == 0) {
            Toast.makeText(VideoChooseActivity.this, "请选择上传的视频", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (maxLength > 0) {
            for (ImageItem ii : VideoUtils.sImageItems) {
                // Durations are in milliseconds: with maxLength 60, a 60,001 ms clip is rejected
                // and nothing is uploaded.
                if (ii.getDuration() > maxLength * 1000) {
                    ToastUtil.showToast(this, "长度超过最大限制...");
                    return;
                }
            }
        }
        // The net disk action does not upload here: each selected file that exists is handed to
        // NetdiskUploadManager's queue, and the screen closes without a progress dialog.
        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan")) {
            for (ImageItem ii : VideoUtils.sImageItems) {
                File upfile = new File(ii.getPath());
                if(upfile.exists()){
                    UmengEvent.addNetdiskEvent(this, "action_person_resource_upload_video");
                    NetdiskUploadManager.instance().addUploadFile(upfile, parentCatalogId,true);
                }
            }
            ToastUtil.showToast(this, "文件上传中...");
            finish();
            return;
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK")) {
            ArrayList<String> paths = new ArrayList<String>();
            for (ImageItem ii : VideoUtils.sImageItems) {
                paths.add(ii.getPath());
            }
            Intent i = new Intent();
            i.putExtra("paths", paths);
            setResult(RESULT_OK, i);
            finish();
            return;
        }

        // Other actions start the in-screen chain: dialog, disabled button and mLoading set before
        // the first file, since later steps check the flag.
        showMyDialog();
        mUploadBtn.setEnabled(false);
        mLoading = true;
        String currentPath = VideoUtils.sImageItems.get(0).getPath();
        upLoadFile(currentPath);
    }
    
    /**
     * Return path for non-upload mode. The duration check allows one second of slack compared with
     * startUpload: with maxLength 60, 60,999 ms passes and 61,000 ms is rejected. Paths come back
     * under "videoUrls".
     */
    private void checkAndCallback() {
        int count = VideoUtils.sImageItems.size();
        if (count == 0) {
            ToastUtil.showToast(this, "您还没有选择视频");
            return;
        } else {
            for (ImageItem ii : VideoUtils.sImageItems) {
                if (maxLength > 0 && ii.getDuration() >= maxLength * 1000 + 1000) {
                    ToastUtil.showToast(this, "视频时长超过" + TimeUtil.getVideoLimitStr(maxLength));
                    return;
                }
            }
        }
        
        ArrayList<String> paths = new ArrayList<String>();
        for (ImageItem ii : VideoUtils.sImageItems) {
            paths.add(ii.getPath());
        }
        Intent i = new Intent();
        i.putStringArrayListExtra("videoUrls", paths);
        setResult(RESULT_OK, i);
        finish();
        return;
    }
    
    /**
     * Grid position 0 opens the recorder with the limit converted to milliseconds, for example 60
     * s passed as 60000; every other position previews that item's video.
     */
    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position == 0) {
                Intent intent = new Intent(VideoChooseActivity.this, VideoRecordActivity.class);
                intent.putExtra("maxLength", maxLength * 1000);
                startActivityForResult(intent, RESULT_VIDEO_RECORD);
            } else {
                WorkExtraUtil.openVideo(VideoChooseActivity.this, mAdapter.getItem(position).getPath());
                
            }
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        }
    };
    
    /**
     * 获取视频的总时长
     * @param url 视频的url地址或本地路径
     * @return 视频的总时长，单位为毫秒（ms）
     */
    private int getVideoTime(String url){
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();//进行缓冲
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null){
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
            }
        }
        return duration;
        
    }
    
    /**
     * Starts the upload of one file on the route for the current action, giving each uploader a
     * new UploadCallback bound to this path so its success handler knows which file finished.
     * Returns at once when the chain was cancelled. An empty path, such as the end of the list
     * reaching here, ends the chain with an error toast.
     */
    private void upLoadFileinner(String currentPath){
        if (!mLoading) {
            return;
        }
        if (TextUtils.isEmpty(currentPath)) {
            ToastUtil.showLongToast(this, "视频上传异常");
            mUploadBtn.setEnabled(true);
            mLoading = false;
            dismissMyDialog();
            return;
        }
        File upfile = new File(currentPath);

        if (mIntent == null || mAction == null) {
            return;
        }
        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_henan")) {
            // 百度云上传
            manager.uploadBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_AMS_JIAXIAOBANG_henan")) {
            // The AMS action picks the net disk cloud upload or a CMS upload from a flag on the
            // signed-in user.
            if(mJyUser.isNetDiskUseBaiduCloud()){//百度云网盘上传
                this.manager.uploadNetdiskBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
            }else{
                mCmsUploadManager = new CmsUploadFileManager(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                mCmsUploadManager.upload2CMS();
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_henan")) {
            if (mJyUser.isUniversalUploadBaiduCloud()) {
                manager.uploadBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
            } else {
                mCmsUploadManager = new CmsUploadFileManager(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                mCmsUploadManager.upload2CMS();
            }
        }else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_henan")) {
            // Teacher homework and guidance share the work flag; when it is off the file goes to
            // CMS, otherwise to the cloud uploader.
            if (!mJyUser.isWorkUseBaiduCloud()) { // CMS
                mCmsUploadManager = new CmsUploadFileManager(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                mCmsUploadManager.upload2CMS();
                
            } else {
                manager.uploadBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_henan")) {
            if (!mJyUser.isWorkUseBaiduCloud()) { // CMS
                mCmsUploadManager = new CmsUploadFileManager(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                mCmsUploadManager.upload2CMS();
            } else {
                manager.uploadBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_henan")) {
            // The three student routes always use the cloud uploader.
            this.manager.uploadBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_henan")) {
            this.manager.uploadBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_henan")) {
            this.manager.uploadBaiduCloud(upfile, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_henan")) {
            if (!mJyUser.isWorkUseBaiduCloud()) { // CMS
                // Textbook resources are uploaded under the user's person id instead of the
                // intent's UserId; the response then goes to upLoadResToCloud for registration.
                mCmsUploadManager = new CmsUploadFileManager(upfile, mJyUser.getPersonid(), new UploadCallback(currentPath));
                mCmsUploadManager.upload2CMS();
            }
            else
            {
                UploadFileManager uploadManager = new UploadFileManager();
                uploadManager.uploadBaiduCloud(upfile, mJyUser.getPersonid(), new UploadCallback(currentPath));
            }

        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan")) {
            //网盘上传用的百度云上传
            this.manager.uploadBaiduCloud(upfile, mJyUser.getPersonid(), new UploadCallback(currentPath));
        }
    }
    
    /**
     * TYPE_MOBILE is treated as metered, since the dialog warns of non-Wi-Fi data charges, and
     * it needs confirmation. TYPE_WIFI uploads at once, and any other value shows the offline toast. The
     * left button continues; the right one closes the progress dialog and re-enables the upload
     * button.
     */
    private void upLoadFile(final String currentPath) {
        // On mobile data the upload waits for the dialog; "continue" runs the inner upload, and
        // "cancel" closes the dialogs and re-enables the button.
        if (NetWorkUtil.networkType(this)==NetWorkUtil.TYPE_MOBILE) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？").withMessage(null).withDividerColor(null).withButtonLeftText("继续上传")
                    .withButtonRightText("取消上传").setButtonLeftClick(new View.OnClickListener() {
                        
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            upLoadFileinner(currentPath);
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).setButtonRightClick(new View.OnClickListener() {
                        
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            dismissMyDialog();
                            mUploadBtn.setEnabled(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
        }else if(NetWorkUtil.TYPE_WIFI==NetWorkUtil.networkType(this)){
            upLoadFileinner(currentPath);
        }else{
            Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
            dismissMyDialog();
            mUploadBtn.setEnabled(true);
            mLoading = false;
        }
    }

    /**
     * Parses an upload response and appends it as a homework file descriptor; an empty or
     * malformed response adds nothing, and the submission still goes out with whatever the list
     * holds.
     */
    private void addHomeworkFileList(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                mFileList.add(newHomeworkResObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addGuidanceFileList(String extra, String userId, String userName) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                mFileList.add(newGuidanceResObject(json, userId, userName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renames the upload response fields to the homework submit fields: resourceUrl becomes fid
     * and the file type is fixed at "2". Absent fields become empty strings through optString.
     */
    private JSONObject newHomeworkResObject(JSONObject json) {
        JSONObject ex = new JSONObject();
        try {
            ex.put("resourceOldName", json.optString("resourceName"));
            ex.put("resourceExt", json.optString("resourceExt"));
            ex.put("resourceSize", json.optString("resourceSize"));
            ex.put("fileType","2");
            ex.put("fid", json.optString("resourceUrl"));
            ex.put("md5", json.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ex;
    }

    /**
     * Same mapping for the guidance answer format, adding the submitter's id and name and the
     * platform code, which is read again from stored user data.
     */
    private JSONObject newGuidanceResObject(JSONObject json, String userId, String userName) {
        JSONObject ex = new JSONObject();
        try {

            ex.put("resourceId", json.optString("resourceId"));
            ex.put("resourceName", json.optString("resourceName"));
            ex.put("userId", userId);
            ex.put("userName", userName);
            JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
            ex.put("platformCode",user.getPlatformCode());
            ex.put("ext", json.optString("resourceExt"));
            ex.put("length", json.optString("resourceSize"));
            ex.put("fid", json.optString("resourceUrl"));
            ex.put("md5", json.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ex;
    }

    /**
     * Submits the student's homework again with the collected files; fileResource is added only
     * when at least one descriptor exists. This ends the chain without calling uploadNext.
     */
    private void sendStudentCommitHomeworkAgain() {
        final String userId = mIntent.getStringExtra("UserId");
        final String userName = mIntent.getStringExtra("UserName");
        final String hwId = mIntent.getStringExtra("HwId");

        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {

            }
            
            @Override
            public void OnError(String msg) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(msg) && !isFinishing()) {
                    Toast.makeText(VideoChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void OnEnd(String msg) {
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (msg != null) {
                        if (!TextUtils.isEmpty(msg)) {
                            try {
                                JSONObject json = new JSONObject(msg);
                                String resultCode = json.optString("result");
                                // "000000" marks success: the event carries the fid of the last
                                // collected file, or "" when none, and the screen returns
                                // RESULT_OK.
                                if (resultCode.equals("000000")) {
                                    Toast.makeText(VideoChooseActivity.this, "提交成功", Toast.LENGTH_SHORT)
                                            .show();

                                    String fid = "";
                                    if (!mFileList.isEmpty()) {
                                        fid = mFileList.get(mFileList.size() - 1).optString("fid");
                                    }

                                    sendStudentCommitHomeworkAgainSuccessMsg(fid);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showLongToast(VideoChooseActivity.this, json.optString("desc"));
                                    String url = HttpActions.COMMIT_BLEND_HOMEWORK;
                                    String params1 = "userId=" + userId + ",";
                                    String params2 = "userName=" + userName + ",";
                                    String params3 = "mHwId=" + hwId;
                                    try {
                                        // Records the failure with the numeric result code; a
                                        // non-numeric code throws NumberFormatException, which is
                                        // caught, so nothing is recorded.
                                        addHttpErrAction(Integer.parseInt(resultCode), url, params1 + params2 + params3, "hw-error-" + resultCode, msg);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                ToastUtil.showLongToast(VideoChooseActivity.this, "提交失败，请检查您的网络状况");
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(VideoChooseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(VideoChooseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("hwId", hwId);

            JSONArray array = new JSONArray();
            if (!mFileList.isEmpty()) {
                for (int i = 0; i < mFileList.size(); i++) {
                    array.put(mFileList.get(i));
                }
            }

            if (array != null && array.length() > 0) {
                params.put("fileResource", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        manager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, params);
    }

    /**
     * Posts a guidance answer with the collected files and an empty text argument; as with the
     * homework resubmit, the chain ends here.
     */
    private void sendStudentCommitGuidanceAgain() {
        final String userId = mIntent.getStringExtra("UserId");
        final String userName = mIntent.getStringExtra("UserName");
        final String pid = mIntent.getStringExtra("Pid");

        WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String msg) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(msg) && !isFinishing()) {
                    Toast.makeText(VideoChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(WorkResponse msg) {
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (msg != null) {
                        // Only "000000" counts as success; on failure the code and response data
                        // are recorded like the homework case.
                        if (!TextUtils.isEmpty(msg.getResult()) && "000000".equals(msg.getResult())) {
                            Toast.makeText(VideoChooseActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            sendStudentCommitGuidanceAgainSuccessMsg();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(VideoChooseActivity.this, "提交失败", Toast.LENGTH_SHORT)
                                    .show();
                            String url = HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER;
                            String params1 = "pid=" + pid + ",";
                            String params2 = "userId=" + userId + ",";
                            String params3 = "userName=" + userName;
                            try {
                                addHttpErrAction(Integer.parseInt(msg.getResult()), url, params1 + params2 + params3, "hw-error-" + msg.getResult(), msg.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        Toast.makeText(VideoChooseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        JSONArray array = new JSONArray();
        if (!mFileList.isEmpty()) {
            for (int i = 0; i < mFileList.size(); i++) {
                array.put(mFileList.get(i));
            }
        }
        manager.addAnswer(pid, userId, userName, "", array);
    }
    
    /**
     * Second step for textbook resources: registers the uploaded file at UPLOAD_RESOURCES. The
     * upload response must contain resourceUrl and md5, because getString throws otherwise and
     * leaves them null, and the local file must still exist, or the chain fails.
     */
    private void upLoadResToCloud(String currentPath, String extra) {
        if (!mLoading) {
            return;
        }

        File upfile = new File(currentPath);
        String resourceId = null;
        String md5  = null;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            resourceId = jsonObject.getString("resourceUrl");
            md5 = jsonObject.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (resourceId == null || md5 == null || !upfile.exists()) {
            onUploadFailed();
            return;
        }
        
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", mJyUser.getUsessionid());
            params.put("userId", mJyUser.getPersonid());
            params.put("title", upfile.getName());
            // fileSize gets the value from ResourcesClassficationChooseActivity.getDataSize, while
            // fileLength carries the raw byte count.
            params.put("fileSize", ResourcesClassficationChooseActivity.getDataSize(upfile.length()));
            params.put("fileLength", upfile.length());
            params.put("userName", mJyUser.getName());
            params.put("fId", resourceId);
            params.put("courseChapterId", courseChapterId);
            params.put("courseChapterName", courseChapterName);
            params.put("fileExt", getFileExit(upfile.getName()));
            params.put("thumbnailUrl", "");
            params.put("md5", md5);
            params.put("platformCode", mJyUser.getPlatformCode());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        BaseWebLoadManager manager = new BaseWebLoadManager();
        // UploadCloudListener continues the chain with uploadNext once registration succeeds.
        manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
        manager.startWorkJSONObjectLoad(HttpActions.UPLOAD_RESOURCES, params);
    }

    /**
     * Moves to the next selected file, or closes the dialog and the screen once getNextVideoPath
     * finds the selection empty.
     */
    public void uploadNext(String currentPath) {
        currentPath = getNextVideoPath(currentPath);
        if (TextUtils.isEmpty(currentPath)) {
            dismissMyDialog();
            finish();
            return;
        } else {
            upLoadFile(currentPath);
        }
    }
    
    /**
     * Handles a registration response for one file. Only result "000000" counts as success;
     * anything else, a null body or unparsable JSON ends the chain through onUploadFailed.
     */
    class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {
        private String currentFilePath;

        public UploadCloudListener(String currentFilePath) {
            this.currentFilePath = currentFilePath;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnError(String msg) {
            android.util.Log.e("wang", "OnError, msg =" + msg);
            onUploadFailed();
        }

        @Override
        public void OnEnd(String msg) {
            JSONObject jsonObject;
            try {
                if (msg != null) {
                    jsonObject = new JSONObject(msg);
                    if (jsonObject.optString("result").equals("000000")) {
                        
                        // Textbook uploads broadcast a list refresh. Net disk uploads also copy
                        // the local file into the resources directory, named after the returned
                        // contentId plus the original extension: contentId 42 and clip.mp4 give
                        // 42.mp4 there.
                        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_henan")) {
                            notifyTextBookResUploadSuccess();
                        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan")) {
                            notifyNetdiskResUploadSuccess();
                            
                            String contentid = jsonObject.optJSONObject("data").optString("contentId");
                            if (!contentid.equals("")) {
                                File oldfile = new File(currentFilePath);
                                String newpath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);
                                File newfile = new File(newpath);
                                FileUtil.copyfile(oldfile, newfile, false);
                            }
                        }
                    } else {
                        onUploadFailed();
                        return;
                    }
                } else {
                    onUploadFailed();
                    return;
                }

            } catch (JSONException e) {
                onUploadFailed();
                return;
            }
            // Reached only on success; advances to the next selected file.
            uploadNext(currentFilePath);
        }

    }
    
    /**
     * 百度云网盘上传资源成功
     */
    private void upLoadResToNetdisk(String currentPath, String extra) {
        // Registers the uploaded file as a net disk resource. resourceUrl must parse as a long for
        // fid; if it does not, the exception is caught and the request is sent without fid. The
        // request is sent with startJsonLoad rather than startWorkJSONObjectLoad.
        if (!mLoading) {
            return;
        }
        
        File upfile = new File(currentPath);
        String resourceId = null;
        String md5  = null;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            resourceId = jsonObject.getString("resourceUrl");
            md5 = jsonObject.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (resourceId == null || md5 == null || !upfile.exists()) {
            onUploadFailed();
            return;
        }
        
        JSONObject params = new JSONObject();
        try {
            params.put("userId", mJyUser.getPersonid());
            params.put("userName", mJyUser.getName());
            params.put("title", upfile.getName());
            params.put("fid", Long.valueOf(resourceId));
            params.put("fileSize", upfile.length());
            params.put("fileExt", getFileExit(upfile.getName()));
            params.put("resForm", "1");
            params.put("resSource", "手机相册");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
        manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
    }
    
    /**
     * Returns the text after the last dot, or "" when there is none: "clip.mp4" gives "mp4" and
     * "clip." gives "".
     */
    private String getFileExit(String path) {
        String exit = "";
        int exitIndex = path.lastIndexOf(".");
        if (exitIndex >= 0 && exitIndex < path.length()) {
            exit = path.substring(exitIndex + 1);
        }
        return exit;
    }

    /**
     * Returns the screen to idle so the user can retry: error toast, button enabled, chain flag
     * cleared and dialogs closed.
     */
    private void onUploadFailed() {
        ToastUtil.showLongToast(VideoChooseActivity.this, "上传失败，请稍后再试");

        mUploadBtn.setEnabled(true);
        mLoading = false;
        dismissMyDialog();
    }
    
    /**
     * Upload callback bound to one file path; its success handler picks the follow-up from the
     * action.
     */
    class UploadCallback extends RequestCallBack<String> {
        private String currentVideoPath;

        public UploadCallback(String currentFilePath) {
            this.currentVideoPath = currentFilePath;
        }

        /**
         * Closes the progress dialogs and the screen; the default routes take this path after
         * their event.
         */
        public void finishCurrentPage() {
            dismissMyDialog();
            finish();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            Log.e("peng", "upLoadFile onSuccess, msg =" + responseInfo.result);
            // Results arriving after the screen started finishing are ignored.
            if (!isFinishing()) {
                mUploadBtn.setEnabled(true);

                // Default, AMS and universal routes post the raw response and close after the
                // first file; sendDefaultSuccessMsg also finishes on its own.
                if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_henan")
                        ||mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_AMS_JIAXIAOBANG_henan")
                        ||mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_henan")) {
                    sendDefaultSuccessMsg(responseInfo.result, currentVideoPath);
                    finishCurrentPage();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_henan")) {
                    sendTeacherHomeworkSuccessMsg(responseInfo.result, currentVideoPath);
                    finishCurrentPage();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_henan")) {
                    sendTeacherGuidanceSuccessMsg(responseInfo.result, currentVideoPath);
                    finishCurrentPage();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_henan")) {
                    addHomeworkFileList(responseInfo.result);
                    sendStudentCommitHomeworkAgain();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_henan")) {
                    String userId = mIntent.getStringExtra("UserId");
                    String userName = mIntent.getStringExtra("UserName");
                    addGuidanceFileList(responseInfo.result, userId, userName);
                    sendStudentCommitGuidanceAgain();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_henan")) {
                    sendStudentCommitWorkAnswerSuccessMsg(responseInfo.result, currentVideoPath);
                    uploadNext(currentVideoPath);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_henan")) {
                    upLoadResToCloud(currentVideoPath, responseInfo.result);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan")) {
                    upLoadResToNetdisk(currentVideoPath, responseInfo.result);
                    uploadNext(currentVideoPath);
                } else {
                    // The fallback route passes only the resource id taken from the response by
                    // WorkUtil.getResourceId.
                    sendSuccessMsg(WorkUtil.getResourceId(responseInfo.result), currentVideoPath);
                    uploadNext(currentVideoPath);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (!isFinishing()) {
                Log.e("peng", "onFailure, msg =" + msg);
                onUploadFailed();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // Integer math before the float conversion drops fractions: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                float progress = 100L * current / total;
                Log.e("peng", " progress =" + progress);
                if (progress >= 0) {
                    loadMyDialogProgress((int) progress, mCurrentUploadCount);

                }
            }

        }
    }

    /**
     * Posts an upload-success Bundle on EventBus with the raw response under extra_info, the local
     * path and extra_type 3, then finishes the screen.
     */
    private void sendDefaultSuccessMsg(String extraInfo, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
        finish();
    }

    /**
     * Like the default message, but carries the resource id under work_video and does not finish.
     */
    private void sendSuccessMsg(String WorkVideo, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("work_video", WorkVideo);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Differs from the guidance message only in its status key.
     */
    private void sendTeacherHomeworkSuccessMsg(String extraInfo, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
    }

    private void sendTeacherGuidanceSuccessMsg(String extraInfo, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Student answer success; marks the answer with answer_type "4" instead of an extra_type.
     */
    private void sendStudentCommitWorkAnswerSuccessMsg(String extraInfo, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putString("answer_type", "4");
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Homework resubmit success, carrying the fid of the last submitted file as ResId.
     */
    private void sendStudentCommitHomeworkAgainSuccessMsg(String resId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SubmitSuccess", true);
        bundle.putString("ResId", resId);
        EventBus.getDefault().post(bundle);
    }

    private void sendStudentCommitGuidanceAgainSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CommitGuidanceSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Posts a resource list refresh on EventBus and RxBus event 9 with the current chapter id.
     */
    private void notifyTextBookResUploadSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", 0);
        EventBus.getDefault().post(bundle);
        RxBus.postEvent(9, courseChapterId);
    }
    
    private void notifyNetdiskResUploadSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }
    
    /**
     * One-button notice showing the given text as the dialog title.
     */
    private void showMaxUploadDialog(String extraInfo) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle(extraInfo).withMessage(null).withDividerColor(null).withButtonLeftText("确定")
                .setButtonLeftClick(new View.OnClickListener() {
                    
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
        
    }
    
    /**
     * Opens the upload progress dialog: the base dialog's cancel and a back key on this dialog
     * both lead to the interrupt prompt. The counter resets to 1 and the total is the current
     * selection size. Returning false leaves the key event unconsumed.
     */
    private void showMyDialog() {
        setOnDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showInterruptDialog();
            }
        });
        mCurrentUploadCount = 1;
        mUploadDialog = new UploadDialog(this, R.style.NewLoading);
        mUploadDialog.show();
        mUploadDialog.setCurrent(mCurrentUploadCount);
        mUploadDialog.setTotal(VideoUtils.sImageItems.size());
        mUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    showInterruptDialog();
                }
                return false;
            }

        });
        
    }
    
    /**
     * Expects showMyDialog to have run first, because mUploadDialog is dereferenced without a null
     * check.
     */
    private void dismissMyDialog() {
        dismissdialog();
        mUploadDialog.dismiss();
    }
    
    /**
     * Does nothing before the upload dialog exists; otherwise updates it through runOnUiThread, so
     * callers on any thread can use it. A negative count leaves the current index unchanged.
     */
    private void loadMyDialogProgress(final int progress, final int count) {
        if(mUploadDialog != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUploadDialog.setProgress(progress);
                    if (count >= 0) {
                        mUploadDialog.setCurrent(count);
                    }
                }
            });
        }
       
    }

}
