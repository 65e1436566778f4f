package net.cylalix.app.eyu.ui.gateway;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.models.OperateItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {
    private static final String TAG = X5BrowserActivity.class.getSimpleName();

    private JyUser mJyUser;

    private X5WebView mWebView;

    private ValueCallback<Uri[]> mUriValueCallbacks = null;

    private boolean isNewWebwiew = true;

    private int extra_type;

    private long maxLength;

    private boolean isAdvertisingActivity = false;

    private File tempFile = null;

    //向JS发送文件内容
    private void jsSetFiles(String filePath, String mFlagId, String fileType, String firstFrame) {
        try {
            try {
                // Builds {"flagId", "fileType", "pic": [base64]}. "pic" always holds exactly one
                // entry, and that entry is an empty string when fileType is not video, image or
                // audio.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flagId", mFlagId);
                jsonObject.put("fileType", fileType);
                JSONArray jsonArray = new JSONArray();
                String audioContent = "";
                if ("video".equals(fileType)) {
                    audioContent = FileUtil.getVideoBase64(filePath);
                } else if ("image".equals(fileType)) {
                    audioContent =  FileUtil.getImageBase64(filePath);
                } else if ("audio".equals(fileType)) {
                    audioContent =  FileUtil.getMicBase64(filePath);
                }
                jsonArray.put(audioContent);
                jsonObject.put("pic", jsonArray);
                // The JSON text is passed to the page's mothed.setPicture as a single string
                // argument.
                final String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                Log.w(TAG, "js: " + js);
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.w(TAG, "js: " + value);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Asks a system crop activity to write into tmpCrop.jpg under the user photo path. The result
     * arrives with request code 10.
     */
    private void startActionCrop(File photoFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", false);
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/" + "tmpCrop.jpg");
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The crop output Uri travels as an extra, not as the intent's data, so each package that
        // can handle the crop gets explicit read and write access to it. Without this the cropper
        // cannot write tmpCrop.jpg.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, 10);
    }


    private JInterface jslistener;

    @Override
    protected void onNewIntent(Intent intent) {
        // The page is reloaded only when the new intent has a data Uri and the web view exists.
        // Otherwise the current page and the old intent stay. setIntent comes first so later
        // getIntent() calls see the new Uri.
        if (intent != null && mWebView != null && intent.getData() != null) {
            setIntent(intent);
            initPage();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy() must come last, because the web view cannot be used after it.
        if (mWebView != null) {
            mWebView.loadUrl("");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // stop() is only called when a recording was started, since flag is set only after a
        // successful start.
        if (recorder != null && flag) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                recorder = null;
                recorder = new MediaRecorder();
            }
            recorder.release();
            recorder = null;
        }
        // The player is released and nulled so that a later IstopAudio does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onStop();
    }


    /**
     * An advertising page first goes to login or the main screen, then finishes.
     */
    private void finishThisPage() {
        //广告页面跳转到首页
        if (isAdvertisingActivity) {
            goNext();
        }
        onAnalytics(1);
        finish();
    }


    private void goNext() {
        // If "ifhaslogin" is missing, it counts as not logged in and the login page opens.
        if (!EyuPreference.I().getBoolean("ifhaslogin", false)) {
            nextPage(LoginNewActivity.class);
        } else {
            nextPage(MainActivity.class);
        }
    }

    @Override
    public void nextPage(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }


    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            String tips = "您正在尝试下载文件，如非您主动操作，请点击\"拒绝下载\"！";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("安全提示!");
            builder.setMessage(tips);
            builder.setPositiveButton("前往下载！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("拒绝下载！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {

        }
    }

    //视频选择界面
    private void openChooseVideo() {
        Intent intent = new Intent(this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        // The new web view allows picking up to 9 videos, and the old one allows 1. The result
        // arrives with request code 1001.
        if (isNewWebwiew)
            intent.putExtra("limit", 9);
        else
            intent.putExtra("limit", 1);
        intent.putExtra("maxLength", maxLength);
        startActivityForResult(intent, 1001);
    }

    //音频选择界面
    private void openChooseMusic() {
        Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
        intent.putExtra("isUpload", false);
        // The result arrives with request code 1002.
        startActivityForResult(intent, 1002);
    }

    private void openLoaclVideo() {
        // This is started without a request code, so no result reaches onActivityResult.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_henan");
        intent.putExtra("UserId", mJyUser.getPersonid());
        intent.putExtra("maxLength", maxLength);
        startActivity(intent);
    }

    private void openCustomGallery() {
        // The interface is created only once, and only when uploading to Baidu cloud is enabled.
        if (mJyUser.isUniversalUploadBaiduCloud() && jslistener == null) {
            jslistener = new JInterface();
        }
    }

    /**
     * 视频录制上传成功或音频上传成功
     */
    public void onEventMainThread(Bundle bundle) {
        // Only successful uploads are handled. optString gives "" for missing keys, so fixResId is
        // called only when resourceUrl is present.
        if (bundle != null && Constant.UPLOAD_SUCCESS.equals(bundle.getString("upload_status"))) {
            String extraInfo = bundle.getString("extra_info");
            Log.d("T9", "extraInfo = " + extraInfo);
            try {
                JSONObject extraObject = new JSONObject(extraInfo);
                String resId = extraObject.optString("resourceUrl");
                String downUrl = extraObject.optString("downUrl");
                String localpath = extraObject.optString("localpath");
                JsonObject resBeanObj = new JsonObject();
                resBeanObj.addProperty("fid", resId);
                // resType uses whatever extra_type holds when the event arrives.
                resBeanObj.addProperty("resType", extra_type);
                resBeanObj.addProperty("downUrl", downUrl);
                resBeanObj.addProperty("localpath", localpath);
                resBeanObj.addProperty("isBaiduCloud", mJyUser.isUniversalUploadBaiduCloud());
                if (!TextUtils.isEmpty(resId)) {
                    fixResId(resBeanObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void fixResId(JsonObject resBeanObj) {
        mWebView.loadUrl("javascript:fixResId ('" + resBeanObj + "')");
    }

    /**
     * 河南上传接口回调
     */
    public void onEventMainThread(Intent intent) {
        // Events without Use_Camera_flag set to true are ignored. useCameraFlag is always true
        // past this check, so the action string alone picks the branch.
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String action = intent.getStringExtra("action");
            boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
            if (!TextUtils.isEmpty(action)
                    && "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_henan".equals(action)
                    && useCameraFlag) { // 启动拍照 action
                String path = intent.getStringExtra("image_path");
                // 跳转拍照预览界面
                ImagePreviewActivity.launchDefault(this, path, mJyUser.getPersonid());
            } else { // 启动照片选择回调
                String path = intent.getStringExtra("image_path");
                try {
                    String tempSinglePath = CompressImage.compressedImagePath(path);
                    // If compression returns null, the chooser callback stays pending. After one
                    // delivery the callback is cleared, so each file chooser gets at most one
                    // answer.
                    if (tempSinglePath != null) {
                        Uri result = Uri.parse(tempSinglePath);
                        try {
                            mUriValueCallbacks.onReceiveValue(new Uri[]{result});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mUriValueCallbacks = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * whichButton 0 records video, asking for permissions with code 100 when they are missing. 1
     * opens the gallery with limit, 2 opens the local video picker, and 3 opens audio upload.
     * Other values do nothing.
     */
    private void addPicture(int whichButton, int limit) {
        Intent intent;
        switch (whichButton) {
            case 0:
                // 拍摄视频
                if (checkVideoPermissions()) {
                    intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("forResult", true);
                    startActivityForResult(intent, 16);
                } else
                    checkPermissions(100, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
                break;
            case 1:
                // 本地视频
                openJSVideoGallery(limit);
                break;
            case 2:
                openLoaclVideo();
                break;
            case 3:
                UploadAudioFrequencyActivity.launchSelf(this);
                break;
        }
    }

    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        // The result arrives with request code 9.
        startActivityForResult(intent, 9);
    }

    private void getResDetail(String cmsUrl, String resId) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                ToastUtil.showLongToast(X5BrowserActivity.this, error);
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(X5BrowserActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                // The progress dialog is only dismissed while the activity is still alive.
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        // "000000" is the success code. Any other code shows resultDesc.
                        if ("000000".equals(resultCode)) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            ResourcesBean rb = new ResourcesBean();
                            rb.setResId(dataObject.optString("resId"));
                            rb.setTitle(dataObject.optString("title"));
                            rb.setFileExt(dataObject.optString("fileExt"));
                            rb.setFileLength(dataObject.optLong("fileLength"));
                            rb.setFileMd5(dataObject.optString("fileMd5"));
                            rb.setHtml4Path(dataObject.optString("html4Path"));
                            rb.setFormat(dataObject.optString("formatId"));
                            ResourcesDetailDefaultActivity.launchActivity(X5BrowserActivity.this, rb);
                        } else {
                            ToastUtil.showLongToast(X5BrowserActivity.this, jsonObject.optString("resultDesc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(X5BrowserActivity.this, "获取资源详情失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(X5BrowserActivity.this, "获取资源详情失败");
                }
            }
        });

        // An empty cmsUrl falls back to NETDISK_CMS_GATEWAY. Either way the path is
        // /cms-gateway/resourceDetail/{resId}.
        if (TextUtils.isEmpty(cmsUrl)) {
            manager.startLoadGet(HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + resId, null);
        } else {
            manager.startLoadGet(cmsUrl + "/cms-gateway/resourceDetail/" + resId, null);
        }
    }

    /**
     * 分享链接
     *
     * @param title      标题
     * @param content    简介
     * @param articleUrl 文章链接
     * @param imgUrl     图片链接
     */
    private void shareUrl(String title, String content, String articleUrl, String imgUrl) {
        final String url = articleUrl;
        List<OperateItem> operateItemList = new ArrayList<OperateItem>();
        OperateItem operateItem1 = new OperateItem(getString(R.string.copy_link), R.drawable.share_btn_copy);
        OperateItem operateItem2 = new OperateItem(getString(R.string.browser), R.drawable.share_btn_browser);
        operateItemList.add(operateItem1);
        operateItemList.add(operateItem2);
        new ShareUtils(this).share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String item) {
                // Items are matched by their localized labels, so these strings must match the
                // ones used to build the list.
                if (getString(R.string.copy_link).equals(item)) {  // 粘贴板
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(url);
                    ToastUtil.showToast(X5BrowserActivity.this, R.string.already_copy_clipboard);
                } else if (getString(R.string.browser).equals(item)) {// 浏览器
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        }, new ShareBean(0, title, content, articleUrl, imgUrl));

    }


    /**
     * Each call records to a new file under the audio directory, named from the current date
     * string plus "audio.amr". Any running recorder or playing player is stopped first.
     */
    public void IstartRecord() {
        AUDIO_PATH_NAME = FileUtil.getAudioFilePath() + File.separator + DateUtil.getCurDateString2() + "audio.amr";
        try {
            if (recorder != null && flag) {
                recorder.stop();
                recorder.reset();
                recorder.release();
            }
        } catch (Exception e) {
            Log.e("gxs", "recorder：" + e.toString());
        }
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            Log.e("gxs", "player：" + e.toString());
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风

            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(16);
            // AMR-NB is a narrowband format with 8000 Hz sampling.
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(AUDIO_PATH_NAME);

            recorder.prepare();
            recorder.start();
            // flag becomes true only after start() succeeds. onStop relies on it to decide whether
            // stop() is needed.
            flag = true;
        } catch (Exception e) {
            Log.e("mmm", "recorder:  " + e.toString());
            // A failed start sends a message with what 0 and an empty obj.
            Message msg = new Message();
            msg.obj = "";
            audioHandler.sendMessage(msg);
        }
    }

    /**
     * Messages to audioHandler: what 1 carries the recordCallback script, what 2 means playback
     * ended or was stopped, and what 0 means recording failed to start.
     */
    MediaRecorder recorder;
    MediaPlayer player;
    String AUDIO_PATH_NAME;
    boolean flag;
    Handler audioHandler;

    public void IstopRecord() {
        try {
            Log.e("mmm", "stopRecord:  0");
            if (null != recorder) {
                try {
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                    flag = false;
                } catch (Exception e) {
                    Log.e("mmm", "recorder:  " + e.toString());
                }

            }
            Log.e("mmm", "stopRecord:  1");
            // If no recording was ever started, AUDIO_PATH_NAME is null and new File throws. The
            // outer catch then means no message is sent.
            String audioContent = fileToBase64(new File(AUDIO_PATH_NAME));
            Log.e("mmm", "js:  " + audioContent);


            String js = "javascript:vm.recordCallback('" + audioContent + "')";
            Log.e("mmm", "js:  " + js);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = js;
            audioHandler.sendMessage(msg);

            Log.e("mmm", "stopRecord:  2");
        } catch (Exception e) {
            Log.e("mmm", "stopRecord:  " + e.toString());
        }
    }

    public void IplayAudio() {

        // A new player is created on every call and always plays the most recent recording path.
        player = new MediaPlayer();
        try {
            player.setDataSource(AUDIO_PATH_NAME);
            player.prepare();
            player.start();
            // The completion message uses the same what 2 as IstopAudio, so the handler cannot
            // tell a natural end from a manual stop.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("mmm", "播放完毕");
                    Message msg = new Message();
                    msg.what = 2;
                    audioHandler.sendMessage(msg);
                    // 在播放完毕被回调
                }
            });

        } catch (Exception e) {
            Log.e("mmm", "IplayAudio:  " + e.toString());
        }
    }

    public void IstopAudio() {
        if (player != null) {

            try {
                player.stop();
                player.release();
                player = null;
                Message msg = new Message();
                msg.what = 2;
                audioHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("mmm", "IstopAudio:  " + e.toString());

            }
        }


    }


    /**
     * Returns null when the file is missing or cannot be read. Only the bytes actually read are
     * encoded, and the stream is closed in finally either way.
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
}
