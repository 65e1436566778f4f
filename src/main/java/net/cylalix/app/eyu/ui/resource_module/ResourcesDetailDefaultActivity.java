/*
 * Shows one network-disk resource full screen by picking a video, audio, image, link-preview or
 * document fragment from the bean's format code and URL. The static launchers send audio (format
 * FMT03) straight to the audio player and never open this screen for it. For documents the
 * activity also runs the download, and the bottom button's label is the state the
 * storage-permission callback reads to choose between opening the local file, downloading it, or
 * passing the link to a browser. Downloads are written to the bean's download path, and many later
 * steps, such as menu labels, opening and cleanup, depend on whether that file exists. The
 * top-right action sheet and the comment bar lead to collect, un-collect, delete, tag, push, share
 * and report actions, several of which call backend endpoints chosen by the resource type.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.MobClass;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.TbsReaderView;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.ResourceTipOffActivity;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.UriUtils;
import net.cylalix.app.eyu.widget.ActionSheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示图片 音频 视频
 */
public class ResourcesDetailDefaultActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    /**
     * Request code passed to checkPermissions from the bottom button. Both permission callbacks
     * act only when they receive this code.
     */
    public static final int PERMISSION_REQUESTCODE_STORAGE = 15000;
    public static String ACTION_COMMENT_SUCCESS = "COMMENT_SUCCESS";
    Button btn_upload;
    View layout_bottom;
    private LinearLayout layout_top;
    /**
     * Copied from the "editType" extra, defaulting to 0. Any non-zero value shows the top-right
     * manage button. Only the three-argument launcher sets this extra, so screens opened by the
     * other launchers start with the button hidden.
     */
    public int edtType;
    View download_bottom_info_layout;
    private ProgressBar mProgressBar;
    private TextView mUploadSize;
    /**
     * Non-null from the moment a download is started until it is cancelled or the activity is
     * destroyed. onDestroy and downloadCancel use it to stop the transfer.
     */
    private HttpHandler<File> mDownloadHandler;
    /**
     * The static type chooses the overload. A FragmentActivity caller gets startActivityForResult
     * with request code 100. Audio never reaches this activity: it records the point event and
     * opens the audio player with a one-item playlist.
     */
    public static void launchActivity(FragmentActivity activity, ResourcesBean resourceInfo) {
        if (isAudio(resourceInfo)) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
            Mp3Bean mp3Bean = new Mp3Bean(resourceInfo.getTitle(), getPlayUrl(resourceInfo));
            ArrayList<Mp3Bean> datas = new ArrayList<>();
            datas.add(mp3Bean);
            AudioRecordActivityV6.enterIn(activity, datas);
        } else {
            Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
            intent.putExtra("resourceInfo", resourceInfo);
            activity.startActivityForResult(intent, 100);
        }
    }

    public static void launchActivity(Context activity, ResourcesBean resourceInfo) {
        if (isAudio(resourceInfo)) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
            Mp3Bean mp3Bean = new Mp3Bean(resourceInfo.getTitle(), getPlayUrl(resourceInfo));
            ArrayList<Mp3Bean> datas = new ArrayList<>();
            datas.add(mp3Bean);
            AudioRecordActivityV6.enterIn(activity, datas);
        } else {
            Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
            intent.putExtra("resourceInfo", resourceInfo);
            activity.startActivity(intent);
        }
    }

    private static String getPlayUrl(ResourcesBean resourceInfo) {
        File localFile = new File(resourceInfo.getDownLoadFilePath());
        String mPlayUrl;
        if (localFile.exists()) {
            mPlayUrl = localFile.getAbsolutePath();
        } else {
            if (!resourceInfo.getResId().trim().startsWith("http")) {
                mPlayUrl = resourceInfo.getDownUrl();
            } else {
                mPlayUrl = resourceInfo.getResId();
            }
        }
        return mPlayUrl;
    }

    /**
     * Same as the Context launcher, but it also passes editType, which onCreate uses to decide
     * whether to show the manage button.
     */
    public static void launchActivity(Context activity, ResourcesBean resourceInfo,int editType) {
        if (isAudio(resourceInfo)) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
            Mp3Bean mp3Bean = new Mp3Bean(resourceInfo.getTitle(), getPlayUrl(resourceInfo));
            ArrayList<Mp3Bean> datas = new ArrayList<>();
            datas.add(mp3Bean);
            AudioRecordActivityV6.enterIn(activity, datas);
        } else {
            Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
            intent.putExtra("resourceInfo", resourceInfo);
            intent.putExtra("editType",editType);
            activity.startActivity(intent);
        }
    }



    /**
     * True only when the bean has a file extension and its format code is exactly "FMT03". The
     * launchers use it to send the resource to the audio player. getExtFragment maps the same code
     * to EXT_AUDIO.
     */
    public static boolean isAudio(ResourcesBean resourceInfo) {
        if (null != resourceInfo.getFileExt() && resourceInfo.getFormat().equals("FMT03")) {
            return true;
        }
        return false;
    }

    public TextView tvTitle;
    public ImageButton rightBtn;

    /**
     * Set true in the download callback's onStart, not when downLoadFile is called. Back, the left
     * button and the menu all read it to decide whether to ask before leaving or to refuse a
     * second download.
     */
    private boolean isDownloading = false;
    private HttpUtils mHttpUtils;
    private String mFilePath;//文档路径
    private ResourcesBean resourceInfo;
    private JyUser jyUser;
    private static final int EXT_IMAGE = 0;//图片
    private static final int EXT_AUDIO = 1;//音频
    private static final int EXT_VIDEO = 2;//视频
    private static final int EXT_OTHER = 3;//其他
    /**
     * Default value. getExtFragment overwrites it, and onCreate reads it straight afterwards to
     * style the title bar.
     */
    private static final int EXT_PREVIEW = 4;//预览链接

    private int extType = EXT_PREVIEW;
    /**
     * Read from the "isHideExtra" extra, defaulting to true. None of the launchers here set that
     * extra.
     */
    private boolean isEditShare = true;

    /**
     * 在此数据是否显示右上角管理按钮
     */
    boolean showRightButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_resources_detail_default_activity_new);
        // Without a serializable "resourceInfo" extra, the screen shows a toast and finishes
        // before any view lookups, so the rest of the activity can assume resourceInfo is
        // non-null.
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
        isEditShare = getIntent().getBooleanExtra("isHideExtra", true);
        jyUser = EyuApplication.I.getJyUser();
        if (resourceInfo == null) {
            ToastUtil.showToast("资源信息错误");
            finish();
        } else {
            edtType = getIntent().getIntExtra("editType", 0);
            // Must run before getExtFragment, which writes to btn_upload, layout_bottom and
            // rtContainerDoc and may click the button to start a download at once.
            initView();
            if (edtType != 0) {
                rightBtn.setImageResource(R.drawable.netdisk_detail_image_more_icon);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setOnClickListener(this);
                showRightButton = true;

                // For RESOURCE_TYPE_CIRCLE the manage button stays only when
                // ResourcesBean.hasCircleAuth allows it.
                if (resourceInfo.getResourceType() == Resources.RESOURCE_TYPE_CIRCLE) {
                    if(!ResourcesBean.hasCircleAuth(resourceInfo)) {
                        rightBtn.setVisibility(View.GONE);
                        showRightButton = false;
                    }
                }
            } else {
                rightBtn.setVisibility(View.GONE);
                showRightButton = false;
            }
            // The manage-button decision above has to come first, because getExtFragment reads
            // showRightButton to build the video and audio fragments. It also sets extType, which
            // the styling block below depends on.
            Fragment fragment = getExtFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            // Only media screens are restyled. Audio gets a transparent background and title bar,
            // video gets a transparent background and a hidden top bar, and images get black. All
            // three hide the title divider and switch to a white title and the light back icon.
            if(extType==EXT_VIDEO||extType==EXT_IMAGE||extType==EXT_AUDIO){
                if(extType==EXT_AUDIO)
                {
                    findViewById(R.id.layout_parent).setBackgroundColor(Color.TRANSPARENT);
                    findViewById(R.id.title_bar).setBackgroundColor(Color.TRANSPARENT);
                }
                else if (extType == EXT_VIDEO) {
                    findViewById(R.id.layout_parent).setBackgroundColor(Color.TRANSPARENT);
                    findViewById(R.id.layout_top).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.layout_parent).setBackgroundColor(Color.BLACK);
                    findViewById(R.id.title_bar).setBackgroundColor(Color.BLACK);

                }
                findViewById(R.id.title_line).setVisibility(View.GONE);
                tvTitle.setTextColor(Color.WHITE);
                ((ImageButton) findViewById(R.id.leftBtn)).setImageResource(R.drawable.netdisk_detail_image_back_icon);
            }
            doUmengResourceEvent();
            // The resource id and group id go to the analytics "PlayClassRes" event when the
            // screen opens.
            onAnalytics(resourceInfo.getResId(),resourceInfo.getGroupId());

        }
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean toSetting, int requestCode) {
        // The bottom button's label records the current state. "用其他应用打开" always leads to the
        // browser download prompt, whether or not the file exists. Otherwise an existing file is
        // opened in place and a missing one is downloaded. For example, after a failed download
        // the label is the retry text, so the next tap downloads again.
        if (requestCode == PERMISSION_REQUESTCODE_STORAGE) {
            if (isFileExists()) {
                if (REQUEST_USE_OTHER_OPEN.equalsIgnoreCase(btn_upload.getText().toString())) {
                    openExtralBrowser();
                } else {
                    openfile();
                }
            } else {
                if (REQUEST_USE_OTHER_OPEN.equalsIgnoreCase(btn_upload.getText().toString())) {
                    openExtralBrowser();
                } else {
                    downLoadFile();
                }
            }

        }
    }
    /**
     * Asks for confirmation before passing the raw download URL to any app that handles
     * ACTION_VIEW. Nothing is downloaded inside the app on this path. Any exception while building
     * or showing the dialog is dropped.
     */
    private void openExtralBrowser() {
        try {
            String tips = "您正在尝试下载文件，如非您主动操作，请点击\"拒绝下载\"！";
            AlertDialog.Builder bulider = new AlertDialog.Builder(this);
            bulider.setTitle("安全提示!");
            bulider.setMessage(tips);
            bulider.setPositiveButton("前往下载！", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(resourceInfo.getDownUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            bulider.setNegativeButton("拒绝下载！", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            bulider.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_STORAGE) {
            // Both branches close the screen. The only difference is the message: the first is
            // shown when shouldCheckPermission is true and both storage permissions are still
            // denied, the second in every other case.
            if (shouldCheckPermission() && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showLongToast(this, "授权失败，无法正常读取文件");
                finish();
            } else {
                ToastUtil.showLongToast(this, getString(R.string.app_name) + "无法正常读取文件");
                finish();
            }

        }
    }


    /**
     * Hides the top bar. It is public so that code holding this activity can call it.
     */
    public void setTopGone(){
        findViewById(R.id.layout_top).setVisibility(View.GONE);

    }

    /**
     * Only looks up views and attaches this activity as their click listener. mFilePath is taken
     * from the bean's download path here and reset to the same value by initX5.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(resourceInfo.getTitle());
        rtContainerDoc = (RelativeLayout) findViewById(R.id.rt_doc_container);
        mFilePath = resourceInfo.getDownLoadFilePath();
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        mUploadSize = (TextView) findViewById(R.id.uploadsize);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        btn_upload.setOnClickListener(this);
        layout_bottom = findViewById(R.id.layout_bottom);
        download_bottom_info_layout = findViewById(R.id.download_bottom_info_layout);
        findViewById(R.id.download_cacel).setOnClickListener(this);
        findViewById(R.id.iv_comment_chat).setOnClickListener(this);
        findViewById(R.id.iv_comment_colect).setOnClickListener(this);
    }

    /**
     * Picks the fragment in this order. If the bean has a file extension, formats FMT04, FMT03 and
     * FMT02 give video, audio and image. Otherwise a non-empty URL gives the link preview.
     * Anything else is treated as a document that uses the bottom download bar and the embedded
     * reader.
     */
    private Fragment getExtFragment() {
        Fragment fragment = null;
        if (resourceInfo.getFileExt() != null) {
            // Records the point event for every resource with an extension, before the format is
            // checked.
            addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
            if (resourceInfo.getFormat().equals("FMT04")) {
                extType = EXT_VIDEO;
                return ResourcesDetailVideoFragment.newInstance(resourceInfo, showRightButton);
            } else if (resourceInfo.getFormat().equals("FMT03")) {
                extType = EXT_AUDIO;
                return ResourcesDetailAudioFragment.newInstance(resourceInfo, showRightButton);
            } else if (resourceInfo.getFormat().equals("FMT02")) {
                extType = EXT_IMAGE;
                return ResourcesDetailImageFragment.newInstance(resourceInfo);
            }
        }

        if (!TextUtils.isEmpty(resourceInfo.getUrl())) {
            extType = EXT_PREVIEW;
            fragment = ResourcesDetailPreviewFragment.newInstance(resourceInfo);
        } else {
            extType = EXT_OTHER;
            layout_bottom.setVisibility(View.VISIBLE);
            initX5();
            // Opens the local copy straight away only when it exists, is one of the document
            // extensions, and both storage permissions are already granted. This requires
            // shouldCheckPermission to return true, since it is part of the same AND chain.
            if (isFileExists() && isCustomFile(resourceInfo.getFileExt())
                    && shouldCheckPermission() && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                btn_upload.setText(REQUEST_OPEN_FILE);
                rtContainerDoc.setVisibility(View.VISIBLE);
                displayFile(this, new File(mFilePath));
            } else {
                rtContainerDoc.setVisibility(View.GONE);
                // The size limit is 20 * 1024 * 1024 = 20,971,520 bytes. A 5 MB pdf that is not on
                // disk gets the "开始下载" label and is clicked at once, which leads to the permission
                // check and then downLoadFile. A 30 MB pdf, a zip, or a file of unknown size (0)
                // gets the "use another app" label instead.
                if (resourceInfo.getFileLength() > 0 && isCustomFile(resourceInfo.getFileExt()) && resourceInfo.getFileLength() < 1024 * 1024 * 20) {
                    btn_upload.setText(DOWN_OPEN);
                    // performClick runs onClick synchronously, so the permission request, and the
                    // click tracking event, happen while onCreate is still building the screen.
                    btn_upload.performClick();
                } else {
                    btn_upload.setText(REQUEST_USE_OTHER_OPEN);

                }

            }

            fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
        }
        return fragment;
    }

    /**
     * Case-insensitive match against ten document extensions. A null extension returns false,
     * because equalsIgnoreCase(null) is false.
     */
    private boolean isCustomFile(String fileExt) {
        if ("doc".equalsIgnoreCase(fileExt) || "docx".equalsIgnoreCase(fileExt) || "xls".equalsIgnoreCase(fileExt) || "xlsx".equalsIgnoreCase(fileExt)
                || "pdf".equalsIgnoreCase(fileExt) || "ppt".equalsIgnoreCase(fileExt) || "pptx".equalsIgnoreCase(fileExt)
                || "txt".equalsIgnoreCase(fileExt) || "wps".equalsIgnoreCase(fileExt) || "html".equalsIgnoreCase(fileExt)) {
            return true;
        }
        return false;
    }

    /**
     * Toggles the top bar: it hides the bar if visible and shows it otherwise.
     */
    public void onAttacher() {
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
            if (extType != EXT_PREVIEW && extType != EXT_IMAGE && extType != EXT_VIDEO && !isEditShare
                    && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            }

        }
    }

    /**
     * Hides only the top bar. The bottom bar is left unchanged.
     */
    public void invisibilityTopAndBottom(){
        layout_top.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is closed mid-transfer, the partial file is deleted. isFileExists only
        // checks that the file exists, so a truncated file left on disk would later count as
        // downloaded.
        if (mDownloadHandler != null) {
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            if (isDownloading) {
                isDownloading = false;
                deleteFile();
            }
        }
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * Records the share event and action code, then hands the resource to the contact picker under
     * the "resourceBean" key.
     */
    public void shared(){
        UmengEvent.addNetdiskEvent(this, "action_person_resource_share_to_student");
        addAction("RESOURCE-JXB008");
        Intent studentintent = new Intent(this, ChooseContactActivity.class);
        studentintent.putExtra("resourceBean", resourceInfo);
        startActivity(studentintent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // While a download is running, leaving needs confirmation, and the confirm button
                // cancels the download and deletes the partial file.
                if (isDownloading) {
                    showDownloadCancelDialog();
                } else {
                    finish();
                }
                break;
            case R.id.rightBtn:
                showExpandDialog(rightBtn, resourceInfo);
                break;
            case R.id.btn_upload:
                // The result comes back through onRequestPermissionsSuccess or
                // onRequestPermissionsFailed with the storage request code, and the button's label
                // decides what happens next.
                checkPermissions(PERMISSION_REQUESTCODE_STORAGE, permissions);

                break;
            case R.id.download_cacel:
                showDownloadCancelDialog();
                break;
            case R.id.iv_comment_chat:  //评论
                Intent intent = new Intent(this, CommentDetailsActivity.class); //评论界面
                intent.putExtra("resourceInfo", resourceInfo);
                startActivity(intent);
                break;
            // The collect icon sends every resource to resourceCollect, which only acts for
            // resource types 2, 3 and 4.
            case R.id.iv_comment_colect: //收藏
                resourceCollect();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    void downLoadFile() {
        if (3 == resourceInfo.getResourceType()) {

        } else if (2 == resourceInfo.getResourceType()) {
        } else if (resourceInfo.getResourceType() == 1) {
        } else if (resourceInfo.getResourceType() == 0) {
        }

        if (4 == resourceInfo.getResourceType()) {
        }

        // The target is the bean's download path, the same path isFileExists, deleteFile and
        // openfile use. That is why a failed or cancelled transfer has to remove it.
        final String filePath = resourceInfo.getDownLoadFilePath();
        mHttpUtils = new HttpUtils();
        // The bar's maximum is the declared length cast to int, and onLoading sets progress to the
        // byte count received, so progress is measured in bytes.
        mProgressBar.setMax((int) resourceInfo.getFileLength());
        mProgressBar.setProgress(0);
        mUploadSize.setText("下载中...");
        btn_upload.setVisibility(View.GONE);
        download_bottom_info_layout.setVisibility(View.VISIBLE);
        String dUrl =resourceInfo.getDownUrl();

        // The download URL is escaped before use. Only URLs that TencentCloudUploadUtils
        // recognises get a request header, and all other URLs are requested with null parameters.
        String downloadurl = UriUtils.escapeDisallowedChars(dUrl);
        RequestParams requestParams=null;
        if( TencentCloudUploadUtils.isTencentCloudUrl(downloadurl))
        {
            //腾讯云有权限验证
            requestParams = new RequestParams();
            requestParams.addHeader("Referer","app.example");
        }
        mDownloadHandler = mHttpUtils.download(downloadurl, filePath,requestParams, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onSuccess");
                // downloadEnd runs before the flag is cleared, and it may open the file straight
                // away through openfile or displayFile.
                downloadEnd();
                isDownloading = false;
                File mFile = responseInfo.result;
                if (mFile != null) {
                    // The point event is recorded only when the library returns a result file.
                    addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onFailure");
                ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "下载失败" + msg);
                isDownloading = false;
                // The partial file is removed before downloadEnd runs, so downloadEnd sees no file
                // and shows the retry label.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                downloadEnd();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // current is a long cast to int, matching the int maximum set before the request.
                mProgressBar.setProgress((int) current);
                mUploadSize.setText("下载中..." + "("
                        + WorkExtraUtil.formetFileSize(current)
                        + "/"
                        + WorkExtraUtil.formetFileSize(resourceInfo
                        .getFileLength()) + ")");
            }

            @Override
            public void onStart() {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onStart");
                super.onStart();
                isDownloading = true;
            }
        });
    }
    public static String encodeURI(String uri) {
        if (uri.contains(" ")) {
            String newUri = uri;
            newUri = Uri.encode(newUri, ":/-![].,%?&=");
            return newUri;
        }
        return uri;
    }
    private String encodeUrl(String urlPath){
        if(urlPath.contains(" ")){
            String str=urlPath.substring(urlPath.length()-1);
            if(str==" "){
                urlPath=urlPath.substring(0,urlPath.length()-1);
            }else {
                urlPath=urlPath.replace(" ","%20");
            }
        }
        // Double quotes and curly braces are replaced with their percent escapes %22, %7B and %7D.
        if(urlPath.contains("\"")){urlPath=urlPath.replace("\"","%22");}
        if(urlPath.contains("{")){urlPath=urlPath.replace("{","%7B");}
        if(urlPath.contains("}")){urlPath=urlPath.replace("}","%7D");}
        return urlPath;
    }
    /**
     * The right-hand "确认" button is the one that cancels. The left one only closes the dialog.
     */
    private void showDownloadCancelDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("是否取消下载")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("返回")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        downloadCancel();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Restores the button and hides the progress row, then uses the file's existence as the
     * result. For a document type it sets the "open file" label and opens it. For any other type
     * it sets the "use another app" label and passes it to displayFile. With no file it shows the
     * retry text.
     */
    private void downloadEnd() {
        btn_upload.setVisibility(View.VISIBLE);
        download_bottom_info_layout.setVisibility(View.GONE);
        if (isFileExists()) {
            if (isCustomFile(resourceInfo.getFileExt())) {
                btn_upload.setText(REQUEST_OPEN_FILE);
                openfile();
            } else {
                btn_upload.setText(REQUEST_USE_OTHER_OPEN);
                displayFile(ResourcesDetailDefaultActivity.this, new File(mFilePath));
            }
        } else {
            btn_upload.setText("下载失败，请重试");
        }
    }

    /**
     * downloadEnd is called even when no handler exists. Because deleteFile has just removed the
     * file, a cancelled download always ends on the retry label.
     */
    private void downloadCancel() {
        if (mDownloadHandler != null) {
            // Hides whatever progress dialog BaseActivity is showing before the transfer is
            // stopped.
            dismissdialog();
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            isDownloading = false;
            deleteFile();
        }
        downloadEnd();
    }

    private boolean isFileExists() {
        String filePath = resourceInfo.getDownLoadFilePath();
        File mFile = new File(filePath);
        return mFile.exists();
    }

    private void deleteFile() {
        String saveFilePath = resourceInfo.getDownLoadFilePath();
        // An empty path is skipped, so no File is built from it.
        if (!TextUtils.isEmpty(saveFilePath)) {
            File mf = new File(saveFilePath);
            if (mf.exists()) {
                mf.delete();
            }
        }
    }

    /**
     * With a title, the downloaded file is copied to the resources folder under that title so the
     * viewer sees a readable name. For example, title "Report" with ext "pdf" becomes
     * "<resources>/Report.pdf", while "Report.pdf" is used unchanged. Without a title, the
     * download file is shown as it is.
     */
    public void openfile() {
        String filePath = resourceInfo.getDownLoadFilePath();
        if (TextUtils.isEmpty(resourceInfo.getTitle())) {
            File mFile = new File(filePath);
            initX5();
            displayFile(this, mFile);
        } else {
            File mFile = new File(filePath);
            String resourcesPath = FileUtil.getResourcesFilePath();
            String newfilepath = resourcesPath + File.separator + resourceInfo.getTitle();
            if (!TextUtils.isEmpty(resourceInfo.getFileExt()) && !resourceInfo.getTitle().endsWith("."+resourceInfo.getFileExt())) {
                newfilepath = newfilepath + "." + resourceInfo.getFileExt();
            }
            File newfile = new File(newfilepath);
            // If the title-derived path resolves outside the resources folder, for example a title
            // containing "../", the original download file is shown and nothing is copied. No copy
            // is made either when the new path equals the download path.
            if (!isInsideFolder(new File(resourcesPath), newfile)) {
                newfile = mFile;
            } else if (!newfilepath.equals(filePath)) {
                FileUtil.copyfile(mFile, newfile, false);
            }
            // A fresh reader view is built before each display, because displayFile needs
            // mTbsReaderView to be non-null.
            initX5();
            displayFile(this, newfile);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. A separator is
     * appended to the base so "/data/res" does not match "/data/resources/x". Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Only when the video player does not handle the back press does the download check run. A
        // running download asks for confirmation instead of leaving.
        if(!JZVideoPlayer.backPress()) {
            if(isDownloading){
                showDownloadCancelDialog();
            }else{
                super.onBackPressed();
            }

        }
    }

    private void showDeleteTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("确定要删除资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        // Only resource types 0 and 1 do anything here. Type 0 goes through the
                        // disk delete endpoints with isDelete true, and type 1 through the
                        // textbook delete request.
                        if (resourceInfo.getResourceType() == 0) {
                            delResource(resourceInfo, true);
                        } else if (1 == resourceInfo.getResourceType()) {
                            delMyTextbookResource(resourceInfo);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).show();
    }

    /**
     * Opens the tag editor, passing the bean under the "resourceKey" extra.
     */
    public void editTab() {
        Intent intent = new Intent(this, EditTagActivity.class);
        intent.putExtra("resourceKey", resourceInfo);
        startActivity(intent);
    }
    public void pushToClass() {

        // Format "0" pushes the bean's URL with a ".url" extension. Otherwise the local file is
        // pushed when it exists, and the download URL when it does not. The last argument is true
        // for both URL cases and false for the local path.
        if (resourceInfo.getFormat().equals("0")) {
            MobClass.push(this, resourceInfo.getUrl(), resourceInfo.getTitle(), ".url", true);  //url连接
        } else {
            if (isFileExists()) {
                String filePath = resourceInfo.getDownLoadFilePath();
                MobClass.push(this, filePath, resourceInfo.getTitle(), resourceInfo.getFileExt(), false);
            } else {
                String url = resourceInfo.getDownUrl();
                MobClass.push(this, url, resourceInfo.getTitle(), resourceInfo.getFileExt(), true);
            }
        }
    }

    /**
     * 资源弹出的按钮
     * @param v
     * @param resInfo
     */
    public void showExpandDialog(View v, final ResourcesBean resInfo) {

        // Which items appear depends on the resource type, and on getType() being "0" for types 0
        // and 1 (it adds the un-collect item). strs is filled only for types 0, 1, 2, 3, 4 and 7.
        // The download item reads "其他应用打开" instead of "下载" once the file exists.
        String[] strs = null;
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        String downLoad = "下载";
        if (isFileExists()) {
            downLoad = "其他应用打开";
        }
        if (resInfo.getResourceType() == 0) {

            if ("0".equals(resourceInfo.getType())) {
                strs = new String[]{"取消收藏", "编辑标签", "推送到课堂", "分享", downLoad};
            } else {
                strs = new String[]{"编辑标签", "推送到课堂", "分享", downLoad};
            }
        } else if (1 == resInfo.getResourceType()) {
            if ("0".equals(resourceInfo.getType())) {
                strs = new String[]{"取消收藏", "推送到课堂", "分享", downLoad, "删除"};
            } else {
                strs = new String[]{"推送到课堂", "分享", downLoad, "删除"};
            }
        } else if (2 == resInfo.getResourceType() || 3 == resInfo.getResourceType()) {
            strs = new String[]{"收藏", "推送到课堂", "分享", downLoad};
        } else if (4 == resInfo.getResourceType()) {
            strs = new String[]{"推送到课堂", downLoad, "举报"};
        } else if (7 == resInfo.getResourceType()) {
            strs = new String[]{"推送到课堂", "分享", downLoad};
        }

        // For format "0" resources, the collect, un-collect and download items are dropped. For
        // all other formats, share is dropped for users whose type is not TEACHER. In both cases
        // delete is shown in red (0xfffe4343) and the rest in black.
        if ("0".equals(resInfo.getFormat())) {
            for (String str : strs) {
                if (!"取消收藏".equals(str) && !"收藏".equals(str) && !downLoad.equals(str)) {
                    if("删除".equals(str)){
                        items.add(new ActionSheet.ActionItem(str, 0xfffe4343));
                    }else {
                        items.add(new ActionSheet.ActionItem(str, 0xff000000));
                    }
                }
            }
        } else {
            for (String str : strs) {
                if ("删除".equals(str)) {
                    items.add(new ActionSheet.ActionItem(str, 0xfffe4343));
                } else if("分享".equals(str)&&!UserType.TEACHER.toString().equals(jyUser.getUsertype())){

                }else {
                    items.add(new ActionSheet.ActionItem(str, 0xff000000));
                }
            }
        }
        ActionSheet.showActionItemSheet(ResourcesDetailDefaultActivity.this, items,
                new ActionSheet.OnActionSheetClick() {
                    @Override
                    public void onClick(ActionSheet.ActionItem whichButton) {
                        // Items are matched by their label text, so any label change in the arrays
                        // above must be made here too.
                        if ("收藏".equals(whichButton.txt)) {
                            resourceCollect();
                        } else if ("取消收藏".equals(whichButton.txt)) {
                            showCollectTipDialog();
                        } else if ("编辑标签".equals(whichButton.txt)) {
                            editTab();
                        } else if ("推送到课堂".equals(whichButton.txt)) {
                            pushToClass();
                        } else if ("分享".equals(whichButton.txt)) {
                            shared();
                        } else if ("删除".equals(whichButton.txt)) {
                            showDeleteTipDialog();
                        } else if ("其他应用打开".equals(whichButton.txt)) {
                            if (isDownloading) {
                                ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "资源正在下载中");
                            } else if (isFileExists()) {
                                String filePath = resourceInfo.getDownLoadFilePath();
                                File mFile = new File(filePath);
                                FileUtil.openFile(getActivity(), mFile);
                            } else {
                                ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "请先下载");
                            }
                        } else if ("下载".equals(whichButton.txt)) {
                            if (isDownloading) {
                                ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "正在下载");
                            } else if (isFileExists()) {
                                ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "该资源已经下载");
                            } else {
                                // The menu starts the download directly, without the permission
                                // request that the bottom button makes.
                                downLoadFile();
                            }
                        }else if ("举报".equals(whichButton.txt)) {
                            ResourceTipOffActivity.launchActivity(ResourcesDetailDefaultActivity.this,resourceInfo);
                        }
                    }
                });

    }

    /**
     * Sends a session-authenticated request whose "list" holds one object with the course id. The
     * listener is attached before the load starts so OnStart can show the wait dialog. A "000000"
     * result closes the screen and broadcasts ACTION_DELETE_SUCCESS. Any other result shows the
     * server's "desc", unparseable text shows a network error, and null shows a plain failure.
     */
    private void delMyTextbookResource(ResourcesBean info) {
        BaseWebLoadManager workLoadManager = new BaseWebLoadManager();
        workLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(final String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showToast(error);
                }

            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showToast("删除成功");
                            finish();
                            Intent broadIntent = new Intent(ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                            sendBroadcast(broadIntent);
                        } else {
                            ToastUtil.showToast(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast("删除失败");
                }
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSessionId", jyUser.getUsessionid());
            jsonObject.put("platformCode", jyUser.getPlatformCode());
            jsonObject.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            JSONObject object = new JSONObject();
            object.put("courseId", info.getCourseId());
            JSONArray array = new JSONArray();
            array.put(object);
            jsonObject.put("list", array);
            jsonObject.put("userId", jyUser.getPersonid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        workLoadManager.startWorkJSONObjectLoad(HttpActions.DELETE_RESOURCES, jsonObject);
    }

    /**
     * Used for both deleting and un-collecting type-0 resources. isDelete only changes the success
     * toast. On "000000" it removes the fid from the app-wide collect list, closes the screen and
     * broadcasts ACTION_DELETE_SUCCESS. Results are ignored once the activity is finishing.
     */
    private void delResource(final ResourcesBean item,final boolean isDelete) {
        buildDeleteFlowable(item).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getActivity(),true) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if(!isFinishing()){
                            if (result != null && "000000".equals(result.getResult())) {
                                if(isDelete) {
                                    ToastUtil.showToast("删除成功");
                                }else {
                                    ToastUtil.showToast("取消收藏成功");
                                }
                                if(EyuApplication.collectFidList.contains(item.getFid()))
                                {
                                    EyuApplication.collectFidList.remove(item.getFid());
                                }
                                finish();
                                Intent intent = new Intent(ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                                sendBroadcast(intent);
                            } else if(result != null){
                                // A folder that gets result "100000" is reported as not empty. Any
                                // other non-success code shows the generic network message.
                                if(item.isFolder() && "100000".equals(result.getResult())){
                                    ToastUtil.showToast("文件夹内容不为空，无法直接删除！");
                                }else{
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            }
                        }
                    }
                });


    }

    /**
     * The folder check comes first, so a folder from a class circle still goes to removeCatalog.
     * Circle files are sent as a map of groupId, dirId and ownerType "1". All other files go to
     * the personal delete body built from the bean and its user id.
     */
    private Flowable<BaseResponseResult> buildDeleteFlowable(final ResourcesBean item) {

        Flowable<BaseResponseResult> flowable;
        if(item.isFolder()){
            flowable = HttpApi.Instanse()
                    .getCmsGatewayService()
                    .removeCatalog(new RemoveCatalogBody(item.getUserId(),item.getContentId()));
        }else if(item.getResourceType() == Resources.RESOURCE_TYPE_CIRCLE){
            //删除班级圈文档
            HashMap<String, Object> requst = new HashMap<String, Object>();
            requst.put("groupId", item.groupId);
            requst.put("dirId", item.dirId);
            requst.put("ownerType", "1");
            flowable = HttpApi.Instanse()
                    .getCmsGatewayService()
                    .delClassDiskRes(requst);
        }else{
            //删除个人文档
            flowable = HttpApi.Instanse()
                    .getCmsGatewayService()
                    .delDiskRes(new DelDiskResBody(item,item.getUserId()));
        }

        return flowable;
    }

    /**
     * Here the left button is the confirming "取消收藏" and the right button only closes the dialog,
     * the reverse of the delete dialog. Type 0 un-collects through delResource with isDelete
     * false, type 1 through cancelCollectResource, and other types do nothing.
     */
    private void showCollectTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("确定要取消收藏资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消收藏")
                .withButtonRightText("放弃")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        if (resourceInfo.getResourceType() == 0) {
                            delResource(resourceInfo, false);
                        } else if (1 == resourceInfo.getResourceType()) {
                            cancelCollectResource();
                        }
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

    /**
     * Type 4 is collected into the network disk, types 2 and 3 through the course-center
     * collection endpoint. Any other type is ignored.
     */
    private void resourceCollect() {
        if (resourceInfo.getResourceType() == 4) {            //添加收藏资源
            collectToNetdisk();

        } else if (resourceInfo.getResourceType() == 3
               ||resourceInfo.getResourceType() == 2) {            //添加收藏资源
           collectTextBookRes();
        }

    }

    private void collectTextBookRes() {
        android.util.Log.d("collectTextBookRes", "resourceInfo:" + resourceInfo.getResId());
        HttpApi.Instanse()
                .getCourseCenterService()
                .collectionRes(new CollectionResBody(jyUser, resourceInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(this) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // A null result shows no toast. Any non-success code shows the generic
                        // network message.
                        if (result != null && "000000".equals(result.getResult())) {
                            ToastUtil.showToast("收藏成功");
                        } else if(result != null){
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Posts the user id, collection type "2", the resource id as contentId, and the title. On
     * failure the server's "resultDesc" is shown, while the delete and cancel requests read
     * "desc".
     */
    private void collectToNetdisk() {
        BaseWebLoadManager workLoadManager = new BaseWebLoadManager();
        workLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(final String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showToast(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showToast("收藏成功");
                        } else {
                            ToastUtil.showToast(jsonObject.optString("resultDesc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("收藏失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast("收藏失败");
                }
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", jyUser.getPersonid());
            jsonObject.put("collectionType", "2");
            jsonObject.put("contentId", resourceInfo.getResId());
            jsonObject.put("title", resourceInfo.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        workLoadManager.startWorkJSONObjectLoad(HttpActions.ADDOWNERCOLLECTS, jsonObject);
    }

    /**
     * Sends a collect request without dialogs or toasts and subscribes with no handlers, so its
     * result is not used. The resource id goes under "resId" here, unlike collectToNetdisk.
     */
    private void collectToNetdiskNoTips(final ResourcesBean info) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", jyUser.getPersonid());
        params.put("collectionType", "2");
        params.put("resId", info.getResId());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("src", "1");
        params.put("title", info.getTitle());
        HttpApi.Instanse()
                .getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .addCollect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Cancels by course id with a session-authenticated body, and reports the outcome the same way
     * delMyTextbookResource does but without closing the screen.
     */
    private void cancelCollectResource() {
        BaseWebLoadManager workLoadManager = new BaseWebLoadManager();
        workLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showToast(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showToast("取消成功");
                        } else {
                            ToastUtil.showToast(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("取消失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast("取消失败");
                }
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSessionId", jyUser.getUsessionid());
            jsonObject.put("userId", jyUser.getPersonid());
            jsonObject.put("platformCode", jyUser.getPlatformCode());
            jsonObject.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            jsonObject.put("courseId", resourceInfo.getCourseId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        workLoadManager.startWorkJSONObjectLoad(HttpActions.CANCEL_COLLECTION_RESOURCES, jsonObject);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps the lowercased extension to one browse event. mp3 is checked before
     * MediaUtils.isSupportVideo, so it is always counted as audio. Extensions not listed, and a
     * null extension, are reported as unknown.
     */
    private void doUmengResourceEvent(){
        if (null != resourceInfo.getFileExt()) {
            String file_ext = resourceInfo.getFileExt().toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_word");
            } else if(file_ext.equals("ppt") || file_ext.equals("pptx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_ppt");
            } else if(file_ext.equals("xls") || file_ext.equals("xlsx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_excel");
            } else if(file_ext.equals("mp3")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_audio");
            } else if(MediaUtils.isSupportVideo(file_ext)) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_video");
            } else if(file_ext.equals("pdf")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_pdf");
            }else if(file_ext.equals("png")||
                    file_ext.equals("bmp")||file_ext.equals("gif")
                    ||file_ext.equals("jpg")
                    ||file_ext.equals("jpeg")||
                    file_ext.equals("webp")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_image");
            }
            else if(file_ext.equals("txt")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_txt");
            }else if(file_ext.equals("html")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_html");
            }else{
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_unknown");
            }

        }else{
            UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_unknown");
        }
    }

    /**
     * These three labels are shown on the bottom button and also act as its state.
     * onRequestPermissionsSuccess compares against REQUEST_USE_OTHER_OPEN ignoring case, so
     * changing the text changes behaviour.
     */
    private static final String REQUEST_OPEN_FILE = "打开文件";
    private static final String REQUEST_USE_OTHER_OPEN = "用其他应用打开";
    private static final String DOWN_OPEN = "开始下载";
    //X5视图
    RelativeLayout rtContainerDoc;
    private TbsReaderView mTbsReaderView;
    /**
     * Both storage permissions are requested together whenever the bottom button is tapped.
     */
    final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //============x5
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    private void initX5() {
        rtContainerDoc = (RelativeLayout) findViewById(R.id.rt_doc_container);
        // Each call stops the previous reader view, builds a new one and clears the container. Only
        // the newest one is kept in mTbsReaderView, and that is the one onDestroy stops. mFilePath
        // always comes from the bean's download path.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
        mTbsReaderView = new TbsReaderView(this, this);
        rtContainerDoc.removeAllViews();
        rtContainerDoc.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFilePath = resourceInfo.getDownLoadFilePath();
    }

    /**
     * Only document extensions known to FileUtil.isDoc go to the embedded reader, and only while
     * the bean's download file exists, even when a renamed copy is passed in. If the reader cannot
     * pre-open the extension, the file is sent to another app. Non-documents skip the reader and
     * go straight to another app. It requires initX5 to have run first.
     */
    private void displayFile(Context mContext, File mFile) {
        //思路：
        //直接本地加载X5资源包进行浏览
        if (FileUtil.isDoc(FileUtil.getExtensionName(mFile.getAbsolutePath()))) {
            if (isFileExists()) {
                rtContainerDoc.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("filePath", mFile.getAbsolutePath());
                // The reader gets external storage as its temporary directory, next to the path of
                // the file to open.
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                String extensionName = FileUtil.getExtensionName(mFile.getAbsolutePath());
                boolean result = false;
                result = mTbsReaderView.preOpen(extensionName, false);
                if (result) {
                    mTbsReaderView.openFile(bundle);
                } else {
                    //调起第三方应用
                    FileUtil.openFile(mContext, mFile);
                }
            } else {
                rtContainerDoc.setVisibility(View.GONE);
            }
        } else {
            rtContainerDoc.setVisibility(View.GONE);
            FileUtil.openFile(mContext, mFile);
        }
    }

    /**
     * classId receives the bean's group id and is sent as the context_team field.
     */
    private void onAnalytics(String res,String classId) {
        AnalyticsInfo info = new AnalyticsInfo();
        /*
        resource：资源id
        context_team：团队id
         */
        info.putObject("resource",res).put("context_team",classId);
        AnalyticsManager.track("PlayClassRes", info);

    }
}
