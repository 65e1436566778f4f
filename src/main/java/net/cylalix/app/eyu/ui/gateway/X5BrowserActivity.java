/*
 * Hosts a web page in an X5 web view and connects it to native features of the app. onCreate binds
 * the views in initBtnListenser, initPage reads the launch extras, and doNextOp applies title
 * options before initwebView installs the clients, settings and the "jslistener" bridge and loads
 * the page, either directly or after checking the session. Page script calls JInterface methods,
 * which start pickers, cameras, recorders or range choosers under request codes. onActivityResult
 * routes each result by its code and hands the data back by running page functions such as
 * mothed.setPicture, mothed.setFile or chooseRangeFinish. Shared fields (mFlagId, extra_type, the
 * upload options, rangelevel, mUriValueCallbacks) carry context from the starting call to the
 * later result, so each picker has to be opened through the method that sets them. EventBus events
 * (upload-success Bundles and camera Intents) also feed results back to the page.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import de.greenrobot.event.EventBus;
import edu.cylalix.net.article.tools.DialogUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.ExcitingActivity;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.filemanager.H5UploadHelper;
import net.cylalix.app.eyu.widget.NetErrorView;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import java.util.Map;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImagesVideoChooseActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import android.app.Activity;
import com.blankj.utilcode.util.EmptyUtils;
import com.google.gson.JsonObject;
import java.util.Collection;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.UriHelper;
import org.json.JSONArray;
import org.json.JSONException;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import edu.cylalix.net.article.models.OperateItem;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import net.cylalix.app.eyu.entity.ChooseAreaBean;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForManagerActivity;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import com.blankj.utilcode.util.KeyboardUtils;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import java.util.Collections;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForTearcherActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import android.graphics.Color;
import android.os.AsyncTask;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.WorksUploadCreateActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImagePraiseActivity;
import net.cylalix.app.eyu.ui.archives.utils.DownloadImgUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.work.ExamDetailTeacherActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkGuidanceDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkNotificationDetailActivity;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.widget.ActionSheet;
import android.content.ComponentName;
import com.MobClass;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.cylalix.bluetoothpen.ui.MainPenActivity;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.utils.GCJ2WGS;
import net.cylalix.app.eyu.utils.MapLocationUtils;

/** X5内核浏览器
 */
public class X5BrowserActivity extends BaseActivity implements DownloadListener {
	
    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on.
     * FILECHOOSER_RESULTCODE has the same value as the literal 2 that onActivityResult tests for
     * its single-Uri branch, so a new code must not reuse 2, 100 or 188, which are also tested as
     * literals.
     */
    private static final int CROP_FROM_IMAGE = 10;
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final int HOMEWORK_TYPE_FOR_AUDIO = 6;
    private static final int HOMEWORK_TYPE_FOR_PIC = 5;
    private static final int HOMEWORK_TYPE_FOR_VIDEO = 7;
	/**
	 * Same value as the literal 14 that onReceivedTitle uses to cut long page titles.
	 */
	private final static int MAX_LENGTH  = 14;
	//message
    public final static  int    MSG_OPEN_TEST_URL   = 0;
    public final static  int    MSG_INIT_UI         = 1;
    private static final int PICK_FROM_CAMERA = 9;
    private static final int PICK_FROM_CAMERA_QR = 15;
    private static final int PICK_FROM_FILE = 1003;
    private static final int PICK_FROM_GALLARY = 8;
    private static final int RECORDVOICE = 17;
    /**
     * REQUEST_ADD_VIDEO_CODE and REQUEST_ADD_MUSIC_CODE answer the page's own file input through
     * mUriValueCallbacks. PICK_FROM_FILE and REQUEST_FOR_QRCODE are handled before the RESULT_OK
     * check. The upload codes 1005 to 1008 are handled only inside the RESULT_OK switch, where
     * they feed h5Upload.
     */
    private static final int REQUEST_ADD_MUSIC_CODE = 1002;
    private static final int REQUEST_ADD_VIDEO_CODE = 1001;
    private static final int REQUEST_BLUETOOTHPEN = 19;
    private static final int REQUEST_FILE_UPLOAD_CODE = 1008;
    private static final int REQUEST_FOR_QRCODE = 1004;
    private static final int REQUEST_GALLERY_FORJS = 4;
    private static final int REQUEST_GALLERY_LIBRARY = 3;
    private static final int REQUEST_MP3_UPLOAD_CODE = 1007;
    private static final int REQUEST_PIC_UPLOAD_CODE = 1005;
    private static final int REQUEST_VIDEO_UPLOAD_CODE = 1006;
    private static final int SEND_RANGE_CITY_MANAGER = 13;
    private static final int SEND_RANGE_MANAGER = 12;
    private static final int SEND_RANGE_TEACHER = 11;
    private static final int TAKE_CHOOSE_VIDEO = 18;
    /**
     * Handled before the RESULT_OK check, so a capture screen that returns an Intent without
     * RESULT_OK is still processed; only a null capturePath extra skips it.
     */
    private static final int TAKE_PHOTO_SHOTING = 16;
	//工作列表刷新
	private static final int WORK_LIST_REFRESH = 14;
    
    private static final String TAG          = X5BrowserActivity.class.getSimpleName();
   
    //title
    TextView                             rightBtn;
    /**
     * Made visible by the page's showReturnBtn call; a click runs the same back logic as the
     * hardware back key in onKeyDown.
     */
    View                                 leftBtn;
    /**
     * doNextOp clears this when the URL contains sysGoback=false. While it is false, the back key
     * calls the page's appGoback() instead of stepping back through the web view's history.
     */
    private boolean      sysGoback   = true;

    /**
     * Pending answer for the page's file input, stored by onShowFileChooser. onActivityResult
     * answers it with the chosen Uris, or with null when no Intent comes back, and then clears it.
     * A callback left set would receive a later, unrelated result.
     */
    private ValueCallback<Uri[]> mUriValueCallbacks = null;
    
    private X5WebView mWebView;
    /**
     * Page address from the "url" extra; dealMessage may replace it. Both the share button and
     * startH5Page build on this value, not on the page currently shown.
     */
    private String msUrl;
    private String msgId;
    /**
     * True when the page's file input allows multiple files. It sets the picker limits to 9
     * instead of 1 and picks 9 or 1 as the file manager argument.
     */
    private boolean isNewWebwiew = true;
    
    /**
     * Created on the first h5Upload call and reinitialised with new paths and options for every
     * later upload.
     */
    private H5UploadHelper h5UploadHelper;
    private List<String> imagelist;
    /**
     * Logged-in user, read once in initBtnListenser and used for platform codes, the person id and
     * the upload location flag. getUserInfo reloads it from storage only when it is null.
     */
    private JyUser mJyUser;
    private NetErrorView netErrorView;
    /**
     * Set by loadRangeChoose before any range chooser starts. chooseRangeFinish reads it to decide
     * how the returned selection is serialized ("3", "4", "5" or "8"), so it must be set before
     * that method runs.
     */
    private String rangelevel;
    private int uploadFileType;
    
    /**
     * Page titles keyed by URL, filled by onReceivedTitle. shouldOverrideUrlLoading uses it to
     * show a known title right away when the page navigates to a URL it has seen before.
     */
    private HashMap<String, String> mTitleMap = new HashMap<String, String>();
    
    private ProgressBar mPageLoadingProgressBar = null;//页面加载进度
    
    private TextView mTitleTv;
    private ImageView mBackButton;
    private RelativeLayout mTitleBar;

    /**
     * When the isExciting extra is true, doNextOp builds mAppTeachDetail from the serialized
     * excitingActivity extra.
     */
    private boolean mIsExciting = false;
    /**
     * When true, finishThisPage opens the login or main screen before closing, so leaving an
     * advertising page does not end the app's task.
     */
    private boolean isAdvertisingActivity = false;
    //物理按键返回后症状
    private boolean mCanReturn = true;
    private boolean autologin = false;
    // 记录是否支付完成
    private boolean payFinish = false;
    ExcitingActivity excitingActivity;
    AppTeachDetail mAppTeachDetail;
    
    /**
     * Upload options recorded by the bridge before a picker starts and passed to h5Upload when the
     * picker's result returns; a result that comes back later uses whatever values the latest
     * bridge call stored.
     */
    int isShowingTips;
    int isToNetDisk;
    int fileLoaction;
    private String mTitleName;
    
    private boolean isCanbeAutoLandscape;//是否能自动旋转 false不能 true可以
    
    private boolean isChangelessTitle;//标题栏是否固定
    private boolean isShowTitle;//是否显示标题栏
    private boolean isVerifySession;//是否需要校验登录
    private boolean isSupportZoom;//是否支持缩放  默认支持
    private boolean isBuiltInZoomControls;//是否显示缩放按钮
    private boolean isLoadWithOverviewMode;//是否自适应屏幕

    /**
     * Created in initwebView. Its finish listener hands each recording to
     * jslistener.setMicMetaData, which calls the page function named in recordCallback.
     */
    RecordDialog recordDialog = null;

    // Exposes the web view to Bugly's H5 crash reporting
    CrashReport.WebViewInterface webView = new CrashReport.WebViewInterface() {
        @Override
        public String getUrl() {
            // Each member of this wrapper forwards to mWebView, so it works only after
            // initBtnListenser has assigned the view. initwebView registers it with the crash
            // reporter's JavaScript monitor.
            return X5BrowserActivity.this.mWebView.getUrl();
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {
            WebSettings webSettings = X5BrowserActivity.this.mWebView.getSettings();
            webSettings.setJavaScriptEnabled(flag);
        }

        @Override
        public void loadUrl(String url) {
            X5BrowserActivity.this.mWebView.loadUrl(url);
        }

        @Override
        public void addJavascriptInterface(H5JavaScriptInterface jsInterface, String name) {
            X5BrowserActivity.this.mWebView.addJavascriptInterface(jsInterface, name);
        }

        @Override
        public CharSequence getContentDescription() {
            return X5BrowserActivity.this.mWebView.getContentDescription();
        }
    };

    /**
     * Crop output file. startActionCrop sets it, and the CROP_FROM_IMAGE result reads it back.
     */
    private File tempFile = null;
    private final int mUrlStartNum = 0;
    /**
     * Upload type tag: 5 from uploadImage, 6 from uploadVoice and uploadLocalVoice, 7 from
     * uploadVideo. h5Upload attaches its result callback only for 5 and 6, and fixResId payloads
     * send this value as resType.
     */
    private int extra_type = 0;
    /**
     * Limit given by uploadImage or uploadVideo and passed as the "maxLength" extra to the video
     * pickers.
     */
    private long maxLength = 0L;
    // 传给js的id
    private String mFlagId = "";
    /**
     * Set by sysCapture. When true, the camera result goes to the system crop screen before it is
     * sent to the page.
     */
    private boolean bCrop = false;
    /**
     * The bridge object that initwebView registers under the name "jslistener". The record
     * dialog's listener and the permission handlers also read recordCallback and recordMaxlength
     * from it.
     */
    private JInterface jslistener = null;

    /**
     * Returns the native two-button dialog's choice to the page as mothed.onConfirm('') or
     * mothed.onCancel(''). showCustomDialog attaches it.
     */
    DialogUtils.OnDialogClickListener listenerShowCustom = new DialogUtils.OnDialogClickListener() {
        @Override
        public void onConfirmClick(View view) {
            String js = "javascript:mothed.onConfirm('')";
            X5BrowserActivity.this.mWebView.loadUrl(js);
        }

        @Override
        public void onCancelClick(View view) {
            String js = "javascript:mothed.onCancel('')";
            X5BrowserActivity.this.mWebView.loadUrl(js);
        }
    };

    /**
     * Reports the tapped row index as a quoted string; for example, the third row calls
     * mothed.doListDialogClick('2').
     */
    DialogUtils.OnDialogItemClick listenerItemClick = new DialogUtils.OnDialogItemClick() {
        @Override
        public void doClick(int position) {
            String js = "javascript:mothed.doListDialogClick('" + position + "')";
            X5BrowserActivity.this.mWebView.loadUrl(js);
        }
    };

    MediaRecorder recorder = null;
    MediaPlayer player = null;
    /**
     * File path of the current recording, set by IstartRecord. IstopRecord encodes it and
     * IplayAudio plays it.
     */
    String AUDIO_PATH_NAME = "";
    /**
     * True while the recorder has been started. IstartRecord and onStop stop the recorder only
     * when this is set.
     */
    boolean flag = false;

    // 1: run the given script, 2: notify the page that playback ended
    Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String js;
            // Runs on the thread that created the activity, so the recorder and player callbacks
            // send messages here instead of touching the web view themselves. what 1 carries a
            // full javascript: URL in obj; what 2 needs no payload.
            switch (msg.what) {
                case 1:
                    js = (String) msg.obj;
                    X5BrowserActivity.this.mWebView.loadUrl(js);
                    break;
                case 2:
                    js = "javascript:vm.endPlayCallback()";
                    X5BrowserActivity.this.mWebView.loadUrl(js);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Range-selection state kept between calls. The first loadRangeChoose fills it from the
     * server, it is passed into the chooser activities, and their results replace it. A later call
     * with a non-empty json reopens the chooser with this state and sends no request.
     */
    private ArrayList<Grade> mAllGradeList = new ArrayList<>();
    private ArrayList<Grade> mGradeList = new ArrayList<>();
    /**
     * Runs parallel to mGradeList: entry i holds the classes of grade i, as filterGradeData builds
     * it.
     */
    private ArrayList<ArrayList<GradeInfo>> mGradeInfoList = new ArrayList<>();
    // 完成选中的年级班级
    private ArrayList<GradeInfo> mSelectGradeList = new ArrayList<>();
    private ArrayList<ChooseItemBean> chooseItemBeanList = new ArrayList<>();
    private ArrayList<ContactSelectedBean> mDisplayList = new ArrayList<>();
    private ArrayList<Organize> organizes = new ArrayList<>();

    /**
     * Orders grades by the numeric value of the grade string, so "10" sorts after "9" rather than
     * before it as plain text would. A grade that is not a number throws NumberFormatException
     * while sorting.
     */
    public Comparator<Grade> comparator = new Comparator<Grade>() {
        @Override
        public int compare(Grade lhs, Grade rhs) {
            int lhsZimu = Integer.parseInt(lhs.getGrade());
            int rhsZimu = Integer.parseInt(rhs.getGrade());
            return lhsZimu > rhsZimu ? 1 : lhsZimu == rhsZimu ? 0 : -1;
        }
    };

    /**
     * Orders classes by their gradeClass text. When either side is null the pair compares as equal
     * and keeps its order.
     */
    public Comparator<GradeInfo> comparatorClass = new Comparator<GradeInfo>() {
        @Override
        public int compare(GradeInfo lhs, GradeInfo rhs) {
            int ret = 0;
            String lhsZimu = lhs.getGradeClass();
            String rhsZimu = rhs.getGradeClass();
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };
    
        /**
         * Starts this page in a new task with the url, showTitle and optional title extras. When
         * isUserssion is true, the stored usessionid is first appended as a "u" parameter, using
         * "&" if the URL already has "?" and "?" otherwise. For example, "a.html?x=1" becomes
         * "a.html?x=1&u=<id>" and "a.html" becomes "a.html?u=<id>".
         */
        public static void launchSelf(Context context, String msUrl, String tilte, boolean isShowTitle, boolean isUserssion) {
            if(isUserssion){
                String usessionid = "";
                if(TextUtils.isEmpty(usessionid)){
                    // The stored id is appended even when it is empty, which leaves "u=" with no
                    // value.
                    usessionid = EyuPreference.I().getString("usessionid", "");
                    if(msUrl.contains("?")){
                        msUrl += "&u="+usessionid;
                    }else{
                        msUrl += "?u="+usessionid;
                 }
                }
            }

            Intent intent = new Intent(context, X5BrowserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", msUrl);
            intent.putExtra("showTitle", isShowTitle);
            if (!TextUtils.isEmpty(tilte)) intent.putExtra("title", tilte);
            context.startActivity(intent);
        }
        
        /**
         * Order matters: the layout must be set before initBtnListenser looks up views, and
         * initPage runs last because doNextOp and initwebView use the views and web view bound
         * there.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            try {
                // Hardware acceleration is requested only on API 11 and above. Any failure while
                // reading the version is logged and setup continues.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                    getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,  
                            android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            setContentView(R.layout.x5_browser_activity);
            // Registered for the whole life of the activity so the onEventMainThread overloads
            // receive upload and camera events. onDestroy unregisters it.
            EventBus.getDefault().register(this);
            
            initBtnListenser();
            webViewTransportTest();
            
            initPage();
        }
        
        /**
         * Unlike the five-argument form, this adds no FLAG_ACTIVITY_NEW_TASK, so the context
         * should be an Activity. isVerifySession makes initwebView check the session and load
         * through startH5Page instead of loading the bare URL.
         */
        public static void launchSelf(Context context, String msUrl, boolean isVerifySession) {
            Intent intent = new Intent(context, X5BrowserActivity.class);
            intent.putExtra("url", msUrl);
            intent.putExtra("isVerifySession", isVerifySession);
            context.startActivity(intent);
        }

        public static void launchSelf(Context context, String msUrl) {
            // Opens the URL directly, with no session check.
            launchSelf(context,msUrl,false);
        }
    
        /**
         * Shared tail of initPage and dealMessage. It applies the title options, copies an
         * exciting-activity payload, then configures and loads the web view. It returns early when
         * the activity is finishing, so nothing is loaded into a view that is going away.
         */
        private void doNextOp(){
            if(isFinishing())return;
            
            changeUI();
            
            if(mIsExciting){
                // The excitingActivity extra is required whenever isExciting is true; without it
                // the next line throws.
                excitingActivity = (ExcitingActivity) getIntent().getSerializableExtra("excitingActivity");
                mAppTeachDetail = new AppTeachDetail();
                mAppTeachDetail.setTitle(excitingActivity.getTitle());
                mAppTeachDetail.setContent(excitingActivity.getContent());
                mAppTeachDetail.setNewsUrl(excitingActivity.getUrl());
                
            }
            
            // The page can opt out of native history navigation by putting sysGoback=false
            // anywhere in its URL.
            if (msUrl.contains("sysGoback=false")) {
                sysGoback = false;
            }
            // Locks landscape only when the intent allows rotation; onConfigurationChanged then
            // returns early for this case.
            if(isCanbeAutoLandscape){
                X5BrowserActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            initwebView();
        }
        
        
        /**
         * Reads every launch option from the current Intent with its default (title shown, zoom
         * allowed, overview mode on, back allowed), then continues in doNextOp and records the
         * entry analytics event. onNewIntent calls it again after setIntent, so a reused instance
         * is set up again from the same defaults.
         */
        private void initPage() {
            
            msUrl = getIntent().getStringExtra("url");
            // The "url" extra is required: a null value fails here in Log.d and later in
            // doNextOp's contains checks.
            Log.d("X5BrowserActivity URL",msUrl);
            mCanReturn = getIntent().getBooleanExtra("mCanReturn", true);
            autologin = getIntent().getBooleanExtra("autologin", false);
            
            mTitleName = getIntent().getStringExtra("title");
            mIsExciting = getIntent().getBooleanExtra("isExciting", false);
            isChangelessTitle = getIntent().getBooleanExtra("isChangelessTitle", false);
            isShowTitle = getIntent().getBooleanExtra("showTitle", true);
            isVerifySession = getIntent().getBooleanExtra("isVerifySession", false);
            isSupportZoom = getIntent().getBooleanExtra("isSupportZoom", true);
            isBuiltInZoomControls = getIntent().getBooleanExtra("isBuiltInZoomControls", false);
            isLoadWithOverviewMode = getIntent().getBooleanExtra("isLoadWithOverviewMode", true);
            isCanbeAutoLandscape = getIntent().getBooleanExtra("isCanbeAutoLandscape", false);
            
            isAdvertisingActivity = getIntent().getBooleanExtra("isAdvertisingActivity", false);
            
            doNextOp();
            
            // Tracks entry with whatever URL the web view reports right after the load was
            // requested.
            onAnalytics(0);
            }
    
    /**
     * Takes content.link.appMessageUrl from the message JSON and reloads through doNextOp. For
     * example, {"content":{"link":{"appMessageUrl":"X"}}} loads X. optJSONObject returns null for
     * a missing key, so an absent "content" or "link" throws to the caller.
     */
    private void dealMessage(NewMessageListBean listBean) throws Exception {
        String content = listBean.getMessageContent();
        JSONObject jo = new JSONObject(content);
        msUrl = jo.optJSONObject("content").optJSONObject("link").optString("appMessageUrl");
        doNextOp();
    }
    
    /**
     * Same as the overload above, one level shallower: {"link":{"appMessageUrl":"X"}} loads X.
     */
    private void dealMessage(String msg) throws Exception {

        JSONObject jo = new JSONObject(msg);
        msUrl = jo.optJSONObject("link").optString("appMessageUrl");
        doNextOp();
    }
    
    private void webViewTransportTest() {
        // Static X5WebView setting, applied before initwebView configures this instance.
        X5WebView.setSmallWebViewEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isCanbeAutoLandscape)return;
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }
    
    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

    
    /**
     * Applies the title-bar options. A fixed title is shown only when isChangelessTitle is set and
     * a title was given, and the share button follows the isShowShareBtn=true marker in the URL.
     * onReceivedTitle later replaces the title only when it is not fixed.
     */
    private void changeUI() {
        if(isChangelessTitle && !TextUtils.isEmpty(mTitleName)){
            mTitleTv.setText(mTitleName);
        }

        if(isShowTitle){
            mTitleBar.setVisibility(View.VISIBLE);
        }else{
            mTitleBar.setVisibility(View.GONE);
        }
        
        if (msUrl.contains("isShowShareBtn=true")) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Last URL handed to the web view. shouldOverrideUrlLoading skips a repeat request for this
     * URL, and onPageStarted resets it to empty, so the guard only drops repeats that arrive
     * before a page starts.
     */
    private String              lasturl;

    /**
     * Installs the page client, the chrome client and the bridge, applies the settings, then loads
     * msUrl either directly or through verifySession. The intent options are applied after the
     * fixed defaults, so they take precedence. Everything is attached before loadUrl so the first
     * page already reaches the clients and the bridge.
     */
    private void initwebView() {
        initProgressBar();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new load hides the offline view that onReceivedError may have shown.
                netErrorView.hide();
                lasturl ="";
            }

            // Returns true for every non-null URL, so the web view never follows a link by itself.
            // Payment-app schemes go to an external app. One payment check URL is reloaded with
            // extra parameters. Article links open the native article screen. Other http(s) links
            // are loaded by hand. Other schemes are sent to the system only when they carry the
            // authorization marker and are otherwise consumed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("HKX", "shouldOverrideUrlLoading, url = " + url);
                boolean isSendIntent = false;
                if (null != url) {
                    isSendIntent = true;
                    try {
                        // If no installed app handles the scheme, startActivity throws and the
                        // catch below still returns true, so the link is simply consumed.
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mqqapi://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return isSendIntent;
                        }

                        // Reloads this payment check page with a redirect_url parameter appended
                        // and a fixed Referer header, instead of letting the web view open it
                        // unchanged.
                        if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                            String url2 = url + "&redirect_url=http://shop.example";
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", "http://shop.example/");
                            view.loadUrl(url2, extraHeaders);
                            return isSendIntent;
                        }
                    } catch (Exception e) {
                        return isSendIntent;
                    }

                    if (url.startsWith("http") || url.startsWith("https")) {
                        if (url.contains("article_normal_others.html")) {
                            // Query parameters are read in lower case as "articleid" and
                            // "platformcode", and the user's platform code is used when the link
                            // has none. Without an article id the link is consumed and nothing
                            // opens.
                            Map<String, String> map = NetUtil.URLRequest(url);
                            String articleId = map.get("articleid");
                            String platform = map.get("platformcode");
                            if (TextUtil.isEmpty(platform)) {
                                platform =mJyUser.getPlatformCode();
                            }
                            if (!TextUtil.isEmpty(articleId)) {
                                ArticleDetailActivity.launchSelf(getActivity(), articleId, platform);
                            }
                            return isSendIntent;
                        }

                        // Shows the cached title of the target page before it loads. An empty
                        // cached title clears the bar; an uncached URL leaves the current title.
                        if (!isChangelessTitle) {
                            if (mTitleMap.containsKey(url)) {
                                String title = mTitleMap.get(url);
                                if (!TextUtils.isEmpty(title)) {
                                    mTitleTv.setText(title);
                                } else {
                                    mTitleTv.setText("");
                                }
                            }
                        }

                        if (url.contains("isShowShareBtn=true")) {
                            //是否显示分享按钮:true显示或者false不显示
                            rightBtn.setVisibility(View.VISIBLE);
                        } else {
                            rightBtn.setVisibility(View.GONE);
                        }

                        // Drops a repeat request for the URL that was just loaded; onPageStarted
                        // clears lasturl, so the same URL can load again later.
                        if (lasturl.equals(url)) {
                            return isSendIntent;
                        }
                        lasturl= url;
                        // Loaded by hand because this method returns true, which tells the web
                        // view not to follow the link itself.
                        view.loadUrl(url);
                        return isSendIntent;
                    }

                    try {
                        // Only URLs carrying this marker leave the app. Any other non-http scheme
                        // is consumed without action, and a launch failure is only logged.
                        if (url.contains("RenRenTongAuthorization")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return isSendIntent;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on every certificate error, so such pages do not display. The
                // loading dialog that the page may have opened through showdialog is closed.
                handler.cancel();
                dismissdialog();
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

                super.onPageFinished(webView, s);
                dismissdialog();
                // The native close button is shown only while the web view has history to go back
                // through.
                if (mWebView.canGoBack()) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else {
                    mBackButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                // The offline view appears only when the device has no network; other load errors
                // leave the web view's own output. Its refresh button reloads the page.
                if (!NetWorkUtil.isAvailable(getApplicationContext())) {
                    netErrorView.show();
                }
            }


        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // Each non-empty title is cached under the current URL. The display keeps the
                // first 14 characters and adds "...", so a 20-character title shows 14 characters
                // plus the ellipsis. Nothing changes while the title is fixed.
                TbsLog.d(TAG, "title: " + s);
                if (!isChangelessTitle) {
                    if (!TextUtils.isEmpty(s)) {
                        mTitleMap.put(webView.getUrl(), s);
                    }
                    if (s != null && s.length() > 14) {
                        mTitleTv.setText(s.subSequence(0, 14) + "...");
                    } else {
                        mTitleTv.setText(s);
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                // Asks the user, then answers the page's request for this origin. The third
                // argument false means the answer is not remembered, so the next request asks
                // again.
                new AlertDialog.Builder(X5BrowserActivity.this)
                        .setMessage(s + " 请求获取您的位置信息")
                        .setPositiveButton("允许", (d, w) -> geolocationPermissionsCallback.invoke(s, true, false))
                        .setNegativeButton("拒绝", (d, w) -> geolocationPermissionsCallback.invoke(s, false, false))
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.i("HKX", "openFileChooser----> acceptType = " + fileChooserParams.getAcceptTypes());
                mUriValueCallbacks = valueCallback;
                isNewWebwiew = true;
                // Only MODE_OPEN_MULTIPLE keeps isNewWebwiew true, which gives the pickers a limit
                // of 9; any other mode gives 1.
                if (FileChooserParams.MODE_OPEN_MULTIPLE != fileChooserParams.getMode()) {
                    isNewWebwiew = false;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                if ((fileChooserParams.getAcceptTypes()).length > 0 && (fileChooserParams.getAcceptTypes())[0].contains("image")) {
                    intent.setType("image/*");
                    openREQCustomGallery();
                } else if ((fileChooserParams.getAcceptTypes()).length > 0 && (fileChooserParams.getAcceptTypes())[0].contains("video")) {
                    /***
                     * video/*             --------- 视频
                     */
                    intent.setType("video/*");
                    openChooseVideo();
                } else if ((fileChooserParams.getAcceptTypes()).length > 0 && (fileChooserParams.getAcceptTypes())[0].contains("audio")) {
                    /******
                     * audio/*           --------- 音频
                     */
                    intent.setType("audio/*");
                    openChooseMusic();
                } else {
                    intent.setType("*/*");
                    /****
                     * 启用默认的文件管理
                     * */
                    FileManageActivity.launchForResult(X5BrowserActivity.this.getActivity(), isNewWebwiew ? 9 : 1, "0");
                }


                // True tells the web view that the app will deliver the result through the stored
                // callback.
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                CrashReport.setJavascriptMonitor(X5BrowserActivity.this.webView, true);
                mPageLoadingProgressBar.setProgress(i);
                // html加载完成之前，要显示进度条
                if ((mPageLoadingProgressBar != null) && (i != 100)) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }

        });
        // Page script reaches JInterface as window.jslistener, the name addReturnAppJs also relies
        // on. Only its @JavascriptInterface methods can be called from script.
        jslistener = new JInterface();
        mWebView.addJavascriptInterface(jslistener, "jslistener");

        WebSettings webSetting = mWebView.getSettings();

        // 是否允许脚本打开新的窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(false);



        if (NetWorkUtil.isAvailable(this)) {
            //如果可以用 ，正常的都需要加载网络数据
            webSetting.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        } else {
            //没有网 ，一般是从本地读取的
            webSetting.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Text scale is fixed at 100%, so the system font-size setting does not enlarge page text.
        int textZoom = 100;

        webSetting.setTextZoom(textZoom);

        webSetting.setDatabaseEnabled(true);

        webSetting.setAppCacheEnabled(true);

        webSetting.setLoadsImagesAutomatically(true);

        // 设置支持多窗口 ,html中调用js代码时 window.open()或者showDialog() 函数生效
        // 若设置为true，主程序要实现onCreateWindow(...)方法

        webSetting.setSupportMultipleWindows(false);

        webSetting.setBlockNetworkImage(false);

        // 设置WebView是否允许访问文件数据
        webSetting.setAllowFileAccess(true);
        // 控制允许从file scheme URL中加载资源访问其他file scheme URL

        webSetting.setAllowFileAccessFromFileURLs(false);

        // Pages loaded from file URLs may not read content from any other origin, while file
        // access itself stays enabled.
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        // 是否允许脚本打开新的窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // A single-column layout with a wide viewport and overview mode fits pages to the screen
        // width; the intent options below can turn overview mode off.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setUseWideViewPort(true);

        webSetting.setDomStorageEnabled(true);

        // 是否需要请求焦点
        webSetting.setNeedInitialFocus(true);

        /***
         * 此方法用于设置默认的Web文本编码
         * */
        webSetting.setDefaultTextEncodingName("utf-8");

        webSetting.setDefaultFontSize(16);
        webSetting.setMinimumFontSize(12);

        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // One private app directory holds the geolocation, database and app-cache storage.
        String dir = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        // 设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(dir);
        // 设置数据库路径
        webSetting.setDatabasePath(dir);

        //设置应用缓存的路径
        webSetting.setAppCachePath(dir);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // In compatibility mode, https pages may still load some http resources.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置用户代理
        String ua = webSetting.getUserAgentString();
        // Adds fixed markers to the end of the user agent string, which pages can check to detect
        // this app.
        webSetting.setUserAgentString(ua + ";zjh_android;henan");

        // Downloads started by the page go to onDownloadStart, which asks the user before handing
        // the URL to another app.
        mWebView.setDownloadListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The intent's zoom and overview choices are applied here, after the fixed values above,
        // so they take effect.
        if (isSupportZoom) {
            webSetting.setSupportZoom(true);

        } else {
            webSetting.setSupportZoom(false);
        }

        if (isBuiltInZoomControls) {
            webSetting.setBuiltInZoomControls(true);

        } else {
            webSetting.setBuiltInZoomControls(false);
        }

        if (isLoadWithOverviewMode) {
            webSetting.setLoadWithOverviewMode(true);

        } else {
            webSetting.setLoadWithOverviewMode(false);
        }

        // The logged cost covers only issuing the load or starting verification, because loadUrl
        // returns before the page loads.
        long time = System.currentTimeMillis();

        // With verification on, nothing loads until verifySession's request returns. With no
        // network or no stored usessionid, verifySession returns at once and the page stays blank.
        if (isVerifySession) {
            verifySession();
        } else {
            // Recording the URL makes shouldOverrideUrlLoading skip an immediate request for the
            // same URL before the page starts.
            lasturl = msUrl;
            mWebView.loadUrl(msUrl);
        }

        CrashReport.setJavascriptMonitor(webView, true);

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // Creates the cookie sync manager and syncs cookies once after the page load has been
        // requested.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();


        recordDialog = new RecordDialog(this, R.style.recorddialog);
        // Recording results travel through jslistener, so a recording made before the bridge
        // exists is dropped.
        recordDialog.setOnFinishListener(new RecordDialog.OnFinishedListener() {
            @Override
            public void onFinishedRecord(String audioPath, int seconds) {

                if (jslistener != null) {
                    jslistener.setMicMetaData(audioPath, seconds);
                }
            }
        });
    }

    /**
     * Binds views and click handlers. It has to run before initPage, because changeUI and
     * initwebView use these fields. The user object is read once here.
     */
    private void initBtnListenser() {
        mWebView = (net.cylalix.app.eyu.ui.gateway.X5WebView) findViewById(R.id.webView);
        mJyUser = EyuApplication.I.getJyUser();
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mBackButton = (ImageView) findViewById(R.id.close);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        mTitleTv = (TextView) findViewById(R.id.title);
        leftBtn = findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses onKeyDown so the title back button and the hardware back key share the same
                // history and exit rules; the null event is never read there.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When going back is blocked, closing ends MainActivity and restarts login,
                // passing payFinish as autologin. MainActivity.mInstance must be non-null for this
                // path.
                if (!mCanReturn) {
                    MainActivity.mInstance.finish();
                    Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                    intent.putExtra("autologin", payFinish);
                    startActivity(intent);
                    finish();
                } else {
                    finishThisPage();
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareTitle = mTitleTv.getText().toString();
                String shareContent = "分享自：[" + getString(R.string.app_name) + " ]";
                // Shares msUrl, the URL the page was opened with, not the address currently shown.
                shareUrl(shareTitle, shareContent, msUrl, "");
            }
        });

        netErrorView = (NetErrorView) findViewById(R.id.netErrorView);
        netErrorView.setOnRefreshListener(new NetErrorView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offline view's refresh reloads the current page.
                mWebView.reload();
            }
        });
    }

    /**
     * Image picker for the page's file input. The result under REQUEST_GALLERY_LIBRARY goes to
     * mUriValueCallbacks. The limit is 9 for multi-file inputs and 1 otherwise.
     */
    private void openREQCustomGallery() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        if (isNewWebwiew) {
            intent.putExtra("max_count", 9);
        } else {
            intent.putExtra("max_count", 1);
        }
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, REQUEST_GALLERY_LIBRARY);
    }

    /**
     * Image picker started by bridge calls. Its result under REQUEST_GALLERY_FORJS goes to
     * mothed.setPicture together with the current mFlagId.
     */
    private void openJSCustomGallery(int maxLength) {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("max_count", maxLength);
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, REQUEST_GALLERY_FORJS);
    }

    /**
     * Uses the same REQUEST_GALLERY_FORJS code as the image picker, which is why that result
     * branch reads both "urls" and "videos".
     */
    private void openJSVideoGallery(int maxLength) {
        Intent intent = new Intent(this, ImagesVideoChooseActivity.class);
        intent.putExtra("max_count", maxLength);
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, REQUEST_GALLERY_FORJS);
    }

    /***
     *
     *
     * 校验是否有sid
     */
    public void verifySession() {
        if (NetWorkUtil.networkType(this) == NetWorkUtil.TYPE_NONE) {
            return;
        }

        final String usessionid = EyuPreference.I().getString("usessionid", "");

        if (TextUtils.isEmpty(usessionid)) {
            return;
        }

        final FinalHttp http = new FinalHttp();

        String aamUrl = mJyUser.getAamifUrl();
        // The check URL is the user's aam address, then the VERIFY_SESSION path, then the session
        // id itself.
        String verifyUrl = aamUrl + HttpActions.VERIFY_SESSION + usessionid;

        http.get(verifyUrl, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(result);
                    String resultcode = object.getString("result");

                    if (!TextUtils.isEmpty(resultcode) && resultcode.equals("000000")) {
                        startH5Page(usessionid);
                        return;
                    }

                    getUserSession();
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure falls back to the stored id instead of leaving the page empty.
                startH5Page(usessionid);

            }
        });
    }

    /***
     * 重新获取sid
     *
     */
    private void rePostUserSession() {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jyUser != null) {
            AamAttenManager manager = new AamAttenManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String message) {

                }

                @Override
                public void OnEnd(String url) {

                    Log.d("T9", " login getUserSession url received");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(url);
                        String resultcode = object.getString("result");

                        if (!TextUtils.isEmpty(resultcode) && resultcode.equals("000000")) {
                            String usessionid = object.getString("usessionid");
                            Log.d("T9", "rePostUserSession");
                            EyuPreference.I().putString("usessionid", usessionid);
                            // the session id is quoted as a JS string literal
                            mWebView.loadUrl("javascript:reflushusessionid (" + JSONObject.quote(usessionid) + ")");

                        }
                    } catch (Exception e) {
                    }
                }
            });

            manager.getUsessionInfo(jyUser.getLoginPlatformCode(),
                    jyUser.getPlatformCode(),
                    jyUser.getAccount(),
                    EyuPreference.I().getPwd());
        }
    }

    /**
     * Same request as rePostUserSession, but a successful reply stores the new id and reloads the
     * page through startH5Page instead of notifying the script. This is the path verifySession
     * takes when the stored session is rejected.
     */
    private void getUserSession() {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (user != null) {
            AamAttenManager aamFamsManager = new AamAttenManager();
            aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String s) {

                }

                @Override
                public void OnEnd(String s) {
                    Log.d("T9", " login getUserSession url = " + s);
                    if (!TextUtils.isEmpty(s)) {
                        Log.d("T9", " settings getUserSession url = " + s);
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String result = jsonObject.getString("result");
                                if (!TextUtils.isEmpty(result)
                                        && result.equals("000000")) {
                                    String usessionid = jsonObject.getString("usessionid");
                                    Log.d("T9", "get usessionid again = "+usessionid);
                                    EyuPreference.I().putString("usessionid", usessionid);
                                    startH5Page(usessionid);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            });
            aamFamsManager.getUsessionInfo(user.getLoginPlatformCode(), user.getPlatformCode(),
                    user.getAccount(),
                    EyuPreference.I().getPwd());
        }
    }

    /**
     * Builds the final URL from msUrl by adding u (the session id) and userId. For example,
     * "p.html" becomes "p.html?u=<id>&userId=<personid>" and "p.html?a=1" becomes
     * "p.html?a=1&u=<id>&userId=<personid>". An empty id falls back to the stored one, and an
     * empty msUrl loads nothing.
     */
    private void startH5Page(String usessionid) {
        String url = msUrl;
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(usessionid))
                usessionid = EyuPreference.I().getString("usessionid", "");
            if (url.contains("?")) {
                url = url + "&u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            }else {
                url = url + "?u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            }
            Log.d(TAG, " open url = " + url);
            mWebView.setVisibility(View.VISIBLE);
            // Recorded so an immediate override request for this URL is not loaded a second time.
            lasturl = url;
            mWebView.loadUrl(url, null);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mCanReturn) {
                MainActivity.mInstance.finish();
                Intent intent = new Intent(this, LoginNewActivity.class);
                intent.putExtra("autologin", payFinish);
                startActivity(intent);
                finish();
                return false;
            } else {
                if ((mWebView != null) && mWebView.canGoBack()) {
                    if (sysGoback) {
                        mWebView.goBack();
                        // Returns true on API 16 and later, marking the key as consumed, and false
                        // on older versions.
                        return (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN);
                    } else {
                        mWebView.loadUrl("javascript:appGoback()");
                        return false;
                    }
                } else {
                    finishThisPage();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Converts the string list under the given extra key into Uris through UriHelper, keeping the
     * order. It returns null when the Intent or key is missing or the list is empty, and the
     * file-input callback reads null as no selection.
     */
    public static Uri[] processData(Intent intent, String parma) {
        if (intent == null || TextUtils.isEmpty(parma)) {
            return null;
        }
        Uri[] datas = null;
        ArrayList<String> urls = intent.getStringArrayListExtra(parma);
        if (urls != null && urls.size() > 0) {
            datas = new Uri[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                datas[i] = UriHelper.getUri(urls.get(i));
            }
        }
        return datas;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // With no Intent there is no data to read, so the page's pending file input receives null.
        // Bridge-started pickers that come back this way send nothing to the page.
        if (intent == null) {
            if (mUriValueCallbacks != null) {
                mUriValueCallbacks.onReceiveValue(null);
            }
            mUriValueCallbacks = null;
        } else if (requestCode == REQUEST_BLUETOOTHPEN) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    String jsonCall = "javascript:mothed.setPicture('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                    return;
                }
                // Every pen image is sent as uncompressed Base64 inside {flagId, fileType:"image",
                // pic:[...]}. An empty list sends nothing.
                ArrayList<String> filelist = intent.getStringArrayListExtra("filelist");

                if (filelist != null)
                    try {
                        if (filelist.size() > 0) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("flagId", mFlagId);
                            jsonObject.put("fileType", "image");
                            JSONArray jsonArray = new JSONArray();
                            for (String path : filelist) {
                                String imagePath = FileUtil.getImageBase64WithoutCompress(path);
                                jsonArray.put(imagePath);
                            }
                            jsonObject.put("pic", jsonArray);
                            String jsonCall = "javascript:mothed.setPicture("
                                    + JSONObject.quote(jsonObject.toString()) + ")";

                            Log.w(TAG, "js: " + jsonCall);
                            mWebView.evaluateJavascript(jsonCall, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.w(TAG, "js: " + s);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        } else if (requestCode == REQUEST_FOR_QRCODE) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String qrcode = intent.getStringExtra("QRCodeResult");
                // quoted as a JS string literal so scanned content cannot break out of the call
                String jsonResult = "javascript:scanQRcodeResult(" + JSONObject.quote(String.valueOf(qrcode)) + ")";
                Log.w(TAG, "evaluateJavascript js: " + jsonResult);
                mWebView.evaluateJavascript(jsonResult, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.w(TAG, "onReceiveValue js: " + s);
                    }
                });
            }
        } else {
            // Code 2 returns a single Uri in the KEY_URI extra, handed to the file input as a
            // one-element array.
            if ( requestCode == 2) {
                if (intent != null) {
                    if (mUriValueCallbacks == null)
                        return;
                    Uri[] uris = new Uri[1];
                    uris[0] = intent.getParcelableExtra("KEY_URI");
                    mUriValueCallbacks.onReceiveValue(uris != null ? uris : new Uri[0]);
                }
                mUriValueCallbacks = null;
            } else if (requestCode == PICK_FROM_FILE) {
                if (intent == null) {
                    String jsonCall = "javascript:mothed.setFile('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                    return;
                }
                // Three sources go into one array for mothed.setFile. Local paths are sent as
                // Base64 content with name and extension, and paths that no longer exist are
                // skipped. Entries from the two resource maps carry resId, size and an empty
                // localFilePath. For example, "/x/a.pdf" yields {localFilePath:<base64>,
                // name:"a.pdf", fileExt:"pdf"}.
                ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                HashMap<String, ResourcesBean> resources =
                        (HashMap<String, ResourcesBean>) intent.getSerializableExtra("resources");
                HashMap<String, ResInfo> resInfo =
                        (HashMap<String, ResInfo>) intent.getSerializableExtra("resInfos");
                try {
                    JSONArray jsonArray = new JSONArray();
                    if (!EmptyUtils.isEmpty(paths)) {
                        for (String s : paths) {
                            File file = new File(s);
                            if (file.exists()) {
                                String name = file.getName();
                                // A name with no dot gets the whole name as its extension, because
                                // lastIndexOf returns -1 and the substring starts at 0.
                                String fileExt = name.substring(name.lastIndexOf(".") + 1);
                                JSONObject object = new JSONObject();
                                object.put("localFilePath", FileUtil.getFileBase64(s));
                                object.put("name", name);
                                object.put("fileExt", fileExt);
                                jsonArray.put(object);
                            }
                        }
                    }
                    if (!EmptyUtils.isEmpty(resources)) {
                        Collection<ResourcesBean> values = resources.values();
                        for (ResourcesBean s : values) {
                            JSONObject object = new JSONObject();
                            object.put("name", s.getTitle());
                            object.put("resId", s.getContentId());
                            object.put("fileExt", s.getFileExt());
                            object.put("size", s.getFileLength());
                            object.put("localFilePath", "");
                            jsonArray.put(object);
                        }
                    }
                    if (!EmptyUtils.isEmpty(resInfo)) {
                        Collection<ResInfo> values = resInfo.values();
                        for (ResInfo s : values) {
                            JSONObject object = new JSONObject();
                            object.put("name", s.getTitle());
                            object.put("resId", s.getResId());
                            object.put("fileExt", s.getFileExt());
                            object.put("size", s.getFileLength());
                            object.put("localFilePath", "");
                            jsonArray.put(object);
                        }
                    }
                    String jsonCall = "javascript:mothed.setFile("
                            + JSONObject.quote(jsonArray.toString()) + ")";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.evaluateJavascript(jsonCall, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.w(TAG, "js: " + s);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the list still answers the page, with an empty
                    // argument.
                    String jsonCall = "javascript:mothed.setFile('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                }
            } else if (requestCode == 188) {
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"paths");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == REQUEST_GALLERY_FORJS) {
                if (intent == null) {
                    String jsonCall = "javascript:mothed.setPicture('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                    return;
                }
                // Each picked image goes to mothed.setPicture. With flag "OPEN" the raw path is
                // sent, otherwise FileUtil's Base64 image content. An empty list sends nothing.
                ArrayList<String> urls = intent.getStringArrayListExtra("urls");
                if (urls != null)
                    try {
                        if (urls.size() > 0) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("flagId", mFlagId);
                            jsonObject.put("fileType", "image");
                            JSONArray jsonArray = new JSONArray();
                            for (String path : urls) {
                                if ("OPEN".equals(mFlagId)) {
                                    jsonArray.put(path);
                                } else {
                                    String imagePath = FileUtil.getImageBase64(path);
                                    jsonArray.put(imagePath);
                                }
                            }
                            jsonObject.put("pic", jsonArray);
                            String jsonCall = "javascript:mothed.setPicture("
                                    + JSONObject.quote(jsonObject.toString()) + ")";
                            Log.w(TAG, "js: " + jsonCall);
                            mWebView.evaluateJavascript(jsonCall, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.w(TAG, "js: " + s);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                // Videos picked on the same screen arrive as one string and go through jsSetFiles
                // as type "video", after any images.
                String videos = intent.getStringExtra("videos");
                if (!TextUtils.isEmpty(videos)) {
                    jsSetFiles(videos, mFlagId, "video", "");
                }
            } else if (requestCode == REQUEST_GALLERY_LIBRARY) {
                // These three codes come from onShowFileChooser's pickers and differ only in the
                // extra that holds the list: "urls", "videoUrls" or "musicUrls".
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"urls");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == REQUEST_ADD_VIDEO_CODE) {
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"videoUrls");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == REQUEST_ADD_MUSIC_CODE) {
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"musicUrls");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == TAKE_PHOTO_SHOTING) {
                try {
                    // CameraActivity reports capturePath, fileType and firstFrame. jsSetFiles
                    // encodes the file by fileType, so a type it does not know sends an empty
                    // entry.
                    String pciPath = intent.getStringExtra("capturePath");
                    String fileType = intent.getStringExtra("fileType");
                    String firstFrame = intent.getStringExtra("firstFrame");
                    if (pciPath != null)
                        jsSetFiles(pciPath, mFlagId, fileType, firstFrame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PICK_FROM_CAMERA:
                        String imagePath = intent.getStringExtra("image_path");
                        if (imagePath != null) {
                            // With cropping on, the photo goes to the system crop screen and comes
                            // back under CROP_FROM_IMAGE; otherwise it goes to the page straight
                            // away.
                            if (bCrop) {
                                File imageFile = new File(imagePath);
                                startActionCrop(imageFile);
                            }else {
                                jsSetPicture(imagePath, mFlagId);
                            }
                        }

                        break;
                    case CROP_FROM_IMAGE:
                        // Reads the crop output that startActionCrop placed in tempFile and passes
                        // its path through CompressImage.newImagesPath before sending.
                        String path = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        jsSetPicture(path, mFlagId);

                        break;
                    // Keeps the chooser's selection so the next loadRangeChoose can reopen it
                    // unchanged, then reports it to the page through chooseRangeFinish.
                    case SEND_RANGE_TEACHER:

                        mDisplayList = (ArrayList<ContactSelectedBean>) intent.getSerializableExtra("displayList");// 获取选择后的机构及用户信息
                        organizes = (ArrayList<Organize>) intent.getSerializableExtra("organizes"); // 获取选中的部门及群组信息。整体。
                        chooseRangeFinish("");
                        break;
                    case SEND_RANGE_MANAGER:
                        // 联系人选择
                        mAllGradeList = (ArrayList<Grade>) intent.getSerializableExtra("grades");
                        mDisplayList = (ArrayList<ContactSelectedBean>) intent.getSerializableExtra("displayList");
                        // 选择后的机构及用户信息
                        mSelectGradeList = (ArrayList<GradeInfo>) intent
                                .getSerializableExtra("mSelectedGrade"); // 选择的班级列表
                        chooseRangeFinish("");
                        break;
                    case SEND_RANGE_CITY_MANAGER:
                        mDisplayList = (ArrayList<ContactSelectedBean>) intent
                                .getSerializableExtra("displayList");
                        chooseItemBeanList = (ArrayList<ChooseItemBean>) intent
                                .getSerializableExtra("chooseItemBeanList");
                        chooseRangeFinish("");
                        break;
                    case WORK_LIST_REFRESH:
                        boolean onSuccess = intent.getBooleanExtra("onSuccess", false);
                        // The upload screen sets onSuccess; only then is the page's Refresh()
                        // called.
                        if (onSuccess) {
                            mWebView.loadUrl("javascript:Refresh()");
                        }
                        break;
                    case PICK_FROM_CAMERA_QR:
                        try {
                            // The scanned text is parsed as URL parameters. classType "1" reports
                            // orgaId and classCode (as groupNumber), "0" reports classCode, and
                            // any other value sends an empty object. A missing classType throws
                            // and is swallowed, so nothing is sent.
                            String qr_content = intent.getStringExtra("qr_content");
                            if (!TextUtils.isEmpty(qr_content)) {
                                Map<String, String> urlBeans = NetUtil.URLRequest2(qr_content);
                                String classType = urlBeans.get("classType");
                                String loginPlatformCode = urlBeans.get("loginPlatformCode");
                                String platformCode = urlBeans.get("platformCode");
                                JSONObject jsonObject = new JSONObject();
                                if (classType.equals("1")) {
                                    String orgaId = urlBeans.get("orgaId");
                                    String groupNumber = urlBeans.get("classCode");
                                    jsonObject.put("classType", "1");
                                    jsonObject.put("loginPlatformCode", loginPlatformCode);
                                    jsonObject.put("platformCode", platformCode);
                                    jsonObject.put("orgaId", orgaId);
                                    jsonObject.put("groupNumber", groupNumber);
                                } else if (classType.equals("0")) {
                                    String classCode = urlBeans.get("classCode");
                                    jsonObject.put("classType", "0");
                                    jsonObject.put("loginPlatformCode", loginPlatformCode);
                                    jsonObject.put("platformCode", platformCode);
                                    jsonObject.put("classCode", classCode);
                                }
                                Log.d("T9", "jsonObject.toString() = " + jsonObject.toString());
                                // quoted as a JS string literal so scanned content cannot break out of the call
                                mWebView.loadUrl("javascript:getClassByScan("
                                        + JSONObject.quote(jsonObject.toString()) + ")");
                            }
                        } catch (Exception e) {

                        }
                        break;
                    // Result code 100 carries one music path in "musicUrls", which is sent to the
                    // page as audio.
                    case 100: {
                        String musicUrls = intent.getStringExtra("musicUrls");
                        if (!TextUtils.isEmpty(musicUrls)) {
                            jsSetFiles(musicUrls, mFlagId, "audio");
                        }
                        break;
                    }
                    // Upload picks go to h5Upload with the options recorded when the picker was
                    // opened. An empty list uploads nothing.
                    case REQUEST_PIC_UPLOAD_CODE: {
                        ArrayList<String> paths = intent.getStringArrayListExtra("urls");
                        if (!EmptyUtils.isEmpty(paths)) {
                            h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction);
                        }
                        break;
                    }
                    case REQUEST_VIDEO_UPLOAD_CODE: {
                        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                        if (!EmptyUtils.isEmpty(paths)) {
                            h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction);
                        }
                        break;
                    }
                    case REQUEST_MP3_UPLOAD_CODE: {
                        // The audio screen returns one path as a string, so it is wrapped in a
                        // one-element list for h5Upload.
                        ArrayList<String> paths = new ArrayList<>();
                        String musicUrls = intent.getStringExtra("musicUrls");
                        if (!EmptyUtils.isEmpty(musicUrls)) {
                            paths.add(musicUrls);
                            h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction);
                        }
                        break;
                    }
                    case REQUEST_FILE_UPLOAD_CODE: {
                        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                        if (!EmptyUtils.isEmpty(paths)) {
                            h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Cleared after every general branch, so a file-input callback can never be answered
            // twice.
            mUriValueCallbacks = null;
        }
    }
    /**
     * Reuses one helper for all uploads, calling init to reset its inputs, and attaches a result
     * callback only when extra_type is 5 or 6. The callback reports each uploaded file that has an
     * fid to the page through fixResId, with resType, download URL, local path and the storage
     * flag.
     */
    private void h5Upload(List<String> paths, int isToNetDisk, int isShowingTips, int fileLoaction) {
        if (h5UploadHelper == null) {
            h5UploadHelper = H5UploadHelper.getInstance(this, paths, isToNetDisk, isShowingTips, fileLoaction);
        } else {
            h5UploadHelper.init(this, paths, isToNetDisk, isShowingTips, fileLoaction);
        }
        if (extra_type == 5 || extra_type == 6) {
            h5UploadHelper.setUploadCallBack(new H5UploadHelper.UploadCallBack() {
                @Override
                public void onSuccess(List<H5UploadHelper.UploadFile> uploadFiles) {
                    for (H5UploadHelper.UploadFile uploadFile : uploadFiles) {
                        try {
                            JsonObject resBeanObj = new JsonObject();
                            resBeanObj.addProperty("fid", uploadFile.fid);
                            resBeanObj.addProperty("resType", extra_type);
                            resBeanObj.addProperty("downUrl", uploadFile.fileUrl);
                            resBeanObj.addProperty("localpath", uploadFile.localpath);
                            resBeanObj.addProperty("isBaiduCloud", mJyUser.isUniversalUploadBaiduCloud());
                            if (!TextUtils.isEmpty(uploadFile.fid)) {
                                fixResId(resBeanObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
        h5UploadHelper.uploadFile();
    }

    /**
     * Sends one picture as {flagId, pic:[...]}: the path itself when the flag is "OPEN", otherwise
     * FileUtil's Base64 image content. The JSON is passed as a quoted string literal, so the page
     * receives text it has to parse.
     */
    private void jsSetPicture(String path, String mFlagId) {
        try {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flagId", mFlagId);
                JSONArray jsonArray = new JSONArray();
                if ("OPEN".equals(mFlagId)) {
                    jsonArray.put(path);
                } else {
                    String imagePath = FileUtil.getImageBase64(path);
                    jsonArray.put(imagePath);
                }
                jsonObject.put("pic", jsonArray);
                String jsonCall = "javascript:mothed.setPicture("
                        + JSONObject.quote(jsonObject.toString()) + ")";
                Log.w(TAG, "js: " + jsonCall);
                mWebView.loadUrl(jsonCall);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience form with no first-frame value.
     */
    private void jsSetFiles(String videos, String mFlagId, String fileType) {
        jsSetFiles(videos, mFlagId, fileType, null);
    }

    //向JS发送文件内容
    private void jsSetFiles(String filePath, String mFlagId, String fileType, String firstFrame) {
        try {
            try {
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
     * Opens the system crop action on the photo with scaling off and no data returned inline,
     * writing to tmpCrop.jpg in the user photo folder. The output Uri gets read and write
     * permission for every package that resolves the crop intent, so whichever app handles it can
     * write there. The result comes back under CROP_FROM_IMAGE.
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
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && mWebView != null && intent.getData() != null) {
            setIntent(intent);
            initPage();
        }
    }

    @Override
    protected void onDestroy() {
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
        // Stops an active recording and any player when the activity leaves the screen. If stop
        // throws IllegalStateException, a fresh recorder is created only so the release below has
        // an object to release.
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
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onStop();
    }


    /**
     * An advertising page first opens login or main. Then the exit analytics event is sent and the
     * activity finishes.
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
        // Opens the login screen unless the ifhaslogin preference is true.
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
        if (isNewWebwiew)
            intent.putExtra("limit", 9);
        else
            intent.putExtra("limit", 1);
        intent.putExtra("maxLength", maxLength);
        startActivityForResult(intent, REQUEST_ADD_VIDEO_CODE);
    }

    //音频选择界面
    private void openChooseMusic() {
        Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
        intent.putExtra("isUpload", false);
        startActivityForResult(intent, REQUEST_ADD_MUSIC_CODE);
    }

    /**
     * Started by action string with no request code, so onActivityResult never receives anything
     * from it. It passes the person id and the current maxLength.
     */
    private void openLoaclVideo() {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_henan");
        intent.putExtra("UserId", mJyUser.getPersonid());
        intent.putExtra("maxLength", maxLength);
        startActivity(intent);
    }

    private void openCustomGallery() {
        if (mJyUser.isUniversalUploadBaiduCloud() && jslistener == null) {
            jslistener = new JInterface();
        }
    }

    /**
     * 视频录制上传成功或音频上传成功
     */
    public void onEventMainThread(Bundle bundle) {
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
        // The JsonObject's text is placed between single quotes as the argument of the page's
        // fixResId.
        mWebView.loadUrl("javascript:fixResId ('" + resBeanObj + "')");
    }

    /**
     * 河南上传接口回调
     */
    public void onEventMainThread(Intent intent) {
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
     * Choice 0 records with the camera once the video permissions are granted, 1 opens the media
     * gallery with the given limit, 2 opens the external video picker, and 3 opens the audio
     * upload screen. Denied permissions are requested under code 102, and the success handler then
     * calls this again with 0.
     */
    private void addPicture(int whichButton, int limit) {
        Intent intent;
        switch (whichButton) {
            case 0:
                // 拍摄视频
                if (checkVideoPermissions()) {
                    intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("forResult", true);
                    startActivityForResult(intent, TAKE_PHOTO_SHOTING);
                } else
                    checkPermissions(102, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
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
        // The capture screen returns "image_path" under PICK_FROM_CAMERA, handled in the RESULT_OK
        // switch.
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Fetches a resource's details from the given gateway, or from the default netdisk gateway
     * when cmsUrl is empty, showing a wait dialog meanwhile. Result "000000" opens the resource
     * detail screen with the fields copied from "data"; any other result shows resultDesc; a null
     * result or a parse error shows a failure toast.
     */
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
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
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

        // The request path is the gateway, then "/cms-gateway/resourceDetail/", then the resource
        // id.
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
     * Records narrowband AMR audio at 8000 Hz into a new file named from the current date under
     * the audio folder. Any recording in progress is stopped and released, and any playing audio
     * is stopped, first. If setup fails, the error is logged and the handler receives a message
     * with an empty payload.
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
                player = null;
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
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(AUDIO_PATH_NAME);

            recorder.prepare();
            recorder.start();
            // Marks the recorder as started, so IstopRecord's result and onStop's cleanup apply to
            // it.
            flag = true;
        } catch (Exception e) {
            Log.e("mmm", "recorder:  " + e.toString());
            Message msg = new Message();
            msg.obj = "";
            audioHandler.sendMessage(msg);
        }
    }

    /**
     * Stops the recorder, Base64-encodes the file at AUDIO_PATH_NAME and passes
     * vm.recordCallback('<base64>') to audioHandler as message 1, which loads it on the handler's
     * thread. If the file cannot be read, fileToBase64 returns null and the page receives the text
     * "null".
     */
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

    /**
     * Plays the last recording from AUDIO_PATH_NAME, releasing any previous player first. On
     * completion it sends message 2, which calls the page's vm.endPlayCallback().
     */
    public void IplayAudio() {

        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(AUDIO_PATH_NAME);
            player.prepare();
            player.start();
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

    /**
     * Stopping by hand also sends message 2, so the page gets the same end callback as natural
     * completion.
     */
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
     * Reads the file into a buffer sized by available() with a single read, then encodes the bytes
     * read. It returns null when the file is missing or reading fails, and the stream is closed in
     * every case.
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
	/**
	 * 抛转发送消息的范围json格式
	 */
	private void chooseRangeFinish(String jsonString) {
		rangeBean rb = new rangeBean();
		rb.setLevel(rangelevel);
		StringBuilder rangestr = new StringBuilder();
		int i;

		if (rangelevel.equals("3") || rangelevel.equals("4")) {
			if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
				ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<rangeBean.AreasBean>();
				ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<rangeBean.SchoolsBean>();
				for (int j = 0; j < chooseItemBeanList.size(); j++) {
					if (chooseItemBeanList.get(j).getType().equals("area")) {
						if (chooseItemBeanList.get(j).isChoose()) {
							// An area whose name contains "市直属" (the entry
							// getDefSendCityManagerRangeData adds for area admins) is sent as its
							// child schools rather than as an area, while the text shows the
							// area's own name.
							if (chooseItemBeanList.get(j).getName()
									.contains("市直属")) {
								for (int z = 0; z < chooseItemBeanList.get(j)
										.getList().size(); z++) {
									rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
									srbcb.setId(chooseItemBeanList.get(j)
											.getList().get(z).getOrgaid());
									srbcb.setName(chooseItemBeanList.get(j)
											.getList().get(z).getOrganame());
									srbcb.setAreaCode(chooseItemBeanList.get(j)
											.getAreacode());
									srbcb.setAreaName(chooseItemBeanList.get(j)
											.getName());
									srbcList.add(srbcb);
								}
								rangestr.append(chooseItemBeanList.get(j)
										.getOrganame());
								rangestr.append("、");
							} else {
								rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
								rbcb.setId(chooseItemBeanList.get(j).getOrgaid());
								rbcb.setName(chooseItemBeanList.get(j)
										.getOrganame());
								rbcb.setAreacode(chooseItemBeanList.get(j)
										.getAreacode());
								arbcList.add(rbcb);
								rangestr.append(rbcb.getName());
								rangestr.append("、");
							}
						} else {
							// In a partly chosen area, each chosen child school is sent with this
							// area's code and name.
							if (chooseItemBeanList.get(j).getList().size() > 0) {
								for (int z = 0; z < chooseItemBeanList.get(j)
										.getList().size(); z++) {
									if (chooseItemBeanList.get(j).getList()
											.get(z).isChoose()) {
										rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
										srbcb.setId(chooseItemBeanList.get(j)
												.getList().get(z).getOrgaid());
										srbcb.setName(chooseItemBeanList
												.get(j).getList().get(z)
												.getOrganame());
										srbcb.setAreaCode(chooseItemBeanList
												.get(j).getAreacode());
										srbcb.setAreaName(chooseItemBeanList
												.get(j).getName());
										srbcList.add(srbcb);
										rangestr.append(srbcb.getName());
										rangestr.append("、");
									}
								}
							}
						}
					} else if (chooseItemBeanList.get(j).getType()
							.equals("school")) {
						// Top-level schools carry the user's own area code and name.
						if (chooseItemBeanList.get(j).isChoose()) {
							rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
							srbcb.setId(chooseItemBeanList.get(j).getOrgaid());
							srbcb.setName(chooseItemBeanList.get(j)
									.getOrganame());
							srbcb.setAreaCode(mJyUser.getAreaCode());
							srbcb.setAreaName(mJyUser.getAreaName());
							srbcList.add(srbcb);
							rangestr.append(srbcb.getName());
							rangestr.append("、");
						}
					}
				}
				if (arbcList.size() > 0) {
					rb.setAreas(arbcList);
				}
				if (srbcList.size() > 0) {
					rb.setSchools(srbcList);
				}
			}

		} else if (rangelevel.equals("5")) {
			if (mAllGradeList != null && mAllGradeList.size() > 0) {
				ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<rangeBean.ClassesBean>();
				for (int j = 0; j < mAllGradeList.size(); j++) {
					if (mAllGradeList.get(j).getList() != null
							&& mAllGradeList.get(j).getList().size() > 0) {
						for (int z = 0; z < mAllGradeList.get(j).getList()
								.size(); z++) {
							if (mAllGradeList.get(j).getList().get(z)
									.isChoose()) {
								rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
								rbcb.setId(mAllGradeList.get(j).getList()
										.get(z).getClassId());
								rbcb.setName(mAllGradeList.get(j).getList()
										.get(z).getClassName());
								rbcList.add(rbcb);
							}
						}
					}
				}
				if (mDisplayList != null && mDisplayList.size() > 0) {
					for (int j = 0; j < mDisplayList.size(); j++) {
						rangestr.append(mDisplayList.get(j).getName());
						rangestr.append("、");
					}
				}
				// Classes are set even when none is chosen, which sends an empty list.
				rb.setClasses(rbcList);
			}
		} else if (rangelevel.equals("8")) {
			if (mDisplayList != null && mDisplayList.size() > 0) {
				ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<rangeBean.ClassesBean>();
				ArrayList<rangeBean.PeoplesBean> peorbcList = new ArrayList<rangeBean.PeoplesBean>();
				// Each display entry is an organization (sent as a class) or a person, decided by
				// its isOrganize flag.
				for (i = 0; i < mDisplayList.size(); i++) {
					if (mDisplayList.get(i).isOrganize()) {
						rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
						rbcb.setId(mDisplayList.get(i).getId());
						rbcb.setName(mDisplayList.get(i).getName());
						rbcList.add(rbcb);
						rangestr.append(rbcb.getName());
						rangestr.append("、");
					} else {
						rangeBean.PeoplesBean rbcb = new rangeBean.PeoplesBean();
						rbcb.setId(mDisplayList.get(i).getId());
						rbcb.setName(mDisplayList.get(i).getName());
						peorbcList.add(rbcb);
						rangestr.append(rbcb.getName());
						rangestr.append("、");
					}
				}
				if (rbcList.size() > 0) {
					rb.setClasses(rbcList);
				}
				if (peorbcList.size() > 0) {
					rb.setPeoples(peorbcList);
				}
			}
		}

		String sRange = rangestr.toString();

		/*点击任意板块的全市或全区*/
		if (rangelevel.equals("3")) {
			boolean isAll = true;
			for (i = 0; i < chooseItemBeanList.size(); i++) {
				if (!chooseItemBeanList.get(i).isChoose()) {
					isAll = false;
					break;
				}

			}
			if (isAll) {
				rb.setAllText("全市");
				ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<rangeBean.AreasBean>();
				rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
				rbcb.setId(mJyUser.getOrgid());
				rbcb.setName(mJyUser.getAreaName());
				rbcb.setAreacode(mJyUser.getAreaCode());
				arbcList.add(rbcb);
				rb.setAreas(arbcList);
				rb.setSchools(null);
				if (mJyUser.getAreaName() == null || mJyUser.getAreaName().equals("")) {
					sRange = "全市";
				}else {
					sRange = mJyUser.getAreaName();
				}
			}
		} else if (rangelevel.equals("4")) {
			boolean isAll = true;
			for (int j = 0; j < chooseItemBeanList.size(); j++) {
				if (!chooseItemBeanList.get(j).isChoose()) {
					isAll = false;
					break;

				}
			}
			if (isAll) {
				rb.setAllText("全区");
				ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<rangeBean.AreasBean>();
				rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
				ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<rangeBean.SchoolsBean>();
				srbcList.clear();
				rbcb.setId(mJyUser.getOrgid());
				rbcb.setName(mJyUser.getAreaName());
				rbcb.setAreacode(mJyUser.getAreaCode());
				arbcList.add(rbcb);
				rb.setAreas(arbcList);
				rb.setSchools(srbcList);
				if (mJyUser.getAreaName() == null || mJyUser.getAreaName().equals("")) {
					sRange = "全区";
				}else {
					sRange = mJyUser.getAreaName();
				}
			}
		} else if (rangelevel.equals("5")) {
			// When every grade is chosen, level "5" sends the user's school instead of single
			// classes and shows the school's name.
			boolean isAllSchool = true;
			for (int j = 0; j < mAllGradeList.size(); j++) {
				if (!mAllGradeList.get(j).isChoose()) {
					isAllSchool = false;
					break;
				}
			}
			if (isAllSchool) {
				rb.setAllText("全校");
				ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<rangeBean.SchoolsBean>();
                rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                srbcb.setId(mJyUser.getOrgid());
                srbcb.setName(mJyUser.getOrganame());
                srbcb.setAreaCode(mJyUser.getAreaCode());
                srbcb.setAreaName(mJyUser.getAreaName());
                srbcList.add(srbcb);
                rb.setSchools(srbcList);
                rb.setClasses(null);
                sRange = mJyUser.getOrganame();
			}
		}

		// Names are joined with "、", so a trailing one is removed: names A and B build "A、B、" and
		// send "A、B".
		if (sRange.endsWith("、")) {
			sRange = sRange.substring(0, sRange.length() - 1);
		}
		// escape the text so it stays inside the single-quoted javascript argument
		sRange = sRange.replace("\\", "\\\\").replace("'", "\\'");
		// Gson leaves out null fields by default, so a list set to null above is absent from the
		// JSON, while an empty list is sent as [].
		String json = toJson(rb);
		Log.d("HKX", "javascript:chooseRangeFinish ('" + json + "','" + sRange
				+ "')");
		// Both arguments are passed inside single quotes; only sRange is escaped above.
		mWebView.loadUrl("javascript:chooseRangeFinish ('" + json + "','"
				+ sRange + "')");
	}

	/**
	 * Plain Gson serialization with default settings.
	 */
	public static String toJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	/**
	 * 抛转选择区域
	 * 
	 * @param message
	 *            ：网关逻辑块ID：3代表 选择多个市 4代表 选择多个区 5代表 选择多个班级 8:代表 选择老师学生
	 */
	private void getRangeJsonString(String message,final String json) {
		Log.e("getRangeJsonString", Thread.currentThread().getName());
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog("请稍候...");
			}
		});
		try {
			// Posted to the view, because script can only be run on the web view's own thread.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:ischooseRange()");
				}
			});
			
		} catch (Exception e) {
			dismissdialog();
			ToastUtil.showToast(X5BrowserActivity.this, "获取范围失败，请稍后重试");
			e.printStackTrace();
			return;
		}

		if (message.equals("3") || message.equals("4")) {
			getDefSendCityManagerRangeData(json);
		} else if (message.equals("5")) {
			getDefSendManagerRangeData(json);
		} else if (message.equals("8")) {
			getDefSendTeacherRangeData(json);
		}

	}

	/**
	 * 抛转市管理员和区管理员范围选择
	 */
	private void getDefSendCityManagerRangeData(String json) {

		if (!json.equals("") && chooseItemBeanList != null
				&& chooseItemBeanList.size() > 0) {
			dismissdialog();
			Intent intent = new Intent(X5BrowserActivity.this,
					ChooseRangeForCityManagerActivity.class);
			intent.putExtra("displayList", mDisplayList);
			intent.putExtra("chooseItemBeanList", chooseItemBeanList);
			startActivityForResult(intent, SEND_RANGE_CITY_MANAGER);
		} else {
			FinalHttp http = new FinalHttp();
			http.configTimeout(60000);
			AjaxParams params = new AjaxParams();
			params.put("orgaid", mJyUser.getOrgid());
			params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			http.get(HttpActions.GETAAMAREASORSCHOOLS, params,
					new AjaxCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d("T9", " onFailure ");
							dismissdialog();
							mWebView.loadUrl("javascript:ischooseRange()");
						}

						@Override
						public void onSuccess(String t) {
							Log.d("T9", " Tearcher onSuccess +  " + t);
							dismissdialog();
							if (!TextUtils.isEmpty(t)) {
								try {
									JSONObject jsonobject = new JSONObject(t);
									// Only result "000000" rebuilds the lists; any other reply or
									// a parse error just closes the dialog.
									if (jsonobject.get("result").equals(
											"000000")) {
										mDisplayList.clear();
										chooseItemBeanList.clear();
										Gson gsonsax = new GsonBuilder()
												.serializeNulls().create();
										ChooseAreaBean chooseAreaBean = gsonsax
												.fromJson(t,
														ChooseAreaBean.class);
										if (chooseAreaBean.getAdminType()
												.equals("areaAdmin")) {
											ChooseAreaBean.AreaListBean areaBean = new ChooseAreaBean.AreaListBean();
											areaBean.setAreaName("市直属");
											areaBean.setOrgaid(mJyUser
													.getOrgid());
											areaBean.setAreaCode(mJyUser
													.getAreaCode());
											chooseAreaBean.getAreaList().add(0,
													areaBean);
											buildAreaName(chooseAreaBean);
										} else if (chooseAreaBean
												.getAdminType().equals(
														"cityAdmin")) {
											buildSchoolName(chooseAreaBean);
										}
										if (chooseItemBeanList != null
												&& chooseItemBeanList.size() > 0) {
											Intent intent = new Intent(
													X5BrowserActivity.this,
													ChooseRangeForCityManagerActivity.class);
											intent.putExtra("displayList",
													mDisplayList);
											intent.putExtra(
													"chooseItemBeanList",
													chooseItemBeanList);
											startActivityForResult(intent,
													SEND_RANGE_CITY_MANAGER);
										} else {
											ToastUtil
													.showLongToast(
															X5BrowserActivity.this,
															"未获取到下级机构列表，请稍候重试！");
										}
										mWebView.loadUrl("javascript:ischooseRange()");
									}
								} catch (Exception e) {
								}
							}
						}
					});
		}

	}

	/**
	 * 重组 机构区域数据
	 */
	private void buildAreaName(ChooseAreaBean mCacheList) {
		if (mCacheList.getAreaList() == null
				|| mCacheList.getAreaList().size() == 0) {
			return;
		}
		chooseItemBeanList.clear();
		for (int i = 0; i < mCacheList.getAreaList().size(); i++) {
			ChooseItemBean bean = new ChooseItemBean();

			bean.setOrgaid(mCacheList.getAreaList().get(i).getOrgaid());
			bean.setOrganame(mCacheList.getAreaList().get(i).getAreaName());
			bean.setAreacode(mCacheList.getAreaList().get(i).getAreaCode());
			bean.setId(mCacheList.getAreaList().get(i).getOrgaid());
			bean.setName(mCacheList.getAreaList().get(i).getAreaName());
			bean.setChoose(false);
			bean.setType("area");
			chooseItemBeanList.add(bean);
		}

	}

	/**
	 * 把 ChooseItemBean 转成已选项加入 mDisplayList
	 */
	private void addSelectedBean(ChooseItemBean Sbean) {
		ContactSelectedBean bean = new ContactSelectedBean();
		bean.setId(Sbean.getId());
		bean.setName(Sbean.getName());
		bean.setOrganizeId(Sbean.getOrgaid());
		bean.setOrganize(Sbean.isChoose());
		bean.setType(Sbean.getType());
		mDisplayList.add(bean);
	}

	/**
	 * 重组 学校机构数据
	 */
	private void buildSchoolName(ChooseAreaBean mCacheList) {
		if (mCacheList.getSchoolList() == null
				|| mCacheList.getSchoolList().size() == 0) {
			return;
		}
		chooseItemBeanList.clear();
		for (int i = 0; i < mCacheList.getSchoolList().size(); i++) {
			ChooseItemBean bean = new ChooseItemBean();

			bean.setOrgaid(mCacheList.getSchoolList().get(i).getOrgaid());
			bean.setOrganame(mCacheList.getSchoolList().get(i).getOrganame());
			bean.setAreacode(mCacheList.getSchoolList().get(i).getCitycode());
			bean.setId(mCacheList.getSchoolList().get(i).getOrgaid());
			bean.setName(mCacheList.getSchoolList().get(i).getOrganame());
			bean.setChoose(false);
			bean.setType("school");
			chooseItemBeanList.add(bean);
		}

	}

	/**
	 * 抛转校级管理员范围选择
	 */
	private void getDefSendManagerRangeData(String json) {
		if (!json.equals("") && mAllGradeList != null
				&& mAllGradeList.size() > 0) {
			dismissdialog();
			Intent intent = new Intent(X5BrowserActivity.this,
					ChooseRangeForManagerActivity.class);
			intent.putExtra("grades", mAllGradeList);
			intent.putExtra("displayList", mDisplayList);
			startActivityForResult(intent, SEND_RANGE_MANAGER);
		} else {
			MessageBoxManager messageBoxManager = new MessageBoxManager();
			messageBoxManager
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
						@Override
						public void OnStart() {

						}

						@Override
						public void OnError(String error) {
							dismissdialog();
							mWebView.loadUrl("javascript:ischooseRange()");
						}

						@Override
						public void OnEnd(String result) {
							dismissdialog();
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject jsonobject = new JSONObject(
											result);
									if (jsonobject.get("result").equals(
											"000000")) {
										mAllGradeList.clear();
										mDisplayList.clear();
										ArrayList<Grade> list = Grade
												.parseJSON(jsonobject
														.getString("list"));
										filterGradeData(list);
										if (mAllGradeList != null
												&& mAllGradeList.size() > 0) {
											Intent intent = new Intent(
													X5BrowserActivity.this,
													ChooseRangeForManagerActivity.class);
											intent.putExtra("grades",
													mAllGradeList);
											intent.putExtra("displayList",
													mDisplayList);
											startActivityForResult(intent,
													SEND_RANGE_MANAGER);
										} else {
											ToastUtil
													.showLongToast(
															X5BrowserActivity.this,
															"未获取到下级机构列表，请稍候重试！");
											mWebView.loadUrl("javascript:ischooseRange()");
										}
									}
								} catch (Exception e) {
									mWebView.loadUrl("javascript:ischooseRange()");
								}
							}
						}
					});
			messageBoxManager.getGradeList();
		}
	}
    // 去掉重复的年级，并按年级归组班级
    private void filterGradeData(ArrayList<Grade> mNumberGradeList) {
        if (mNumberGradeList != null && mNumberGradeList.size() > 0) {
            ArrayList<Grade> tempGrade = new ArrayList<Grade>();
            for (int i = 0; i < mNumberGradeList.size(); i++) {
                Grade grade = mNumberGradeList.get(i);
                // Duplicates are found with a linear scan of the grades already kept, so input
                // order decides which row represents each grade.
                if (tempGrade.size() != 0) {
                    boolean isExteGrade = false;
                    for (int j = 0; j < tempGrade.size(); j++) {
                        if (tempGrade.get(j).getGrade()
                                .equals(grade.getGrade())) {
                            isExteGrade = true;
                            break;
                        }
                    }
                    if (!isExteGrade) {
                        tempGrade.add(grade);
                    }
                }
                else {
                    tempGrade.add(grade);
                }

            }
            Collections.sort(tempGrade, comparator);
            mGradeList = tempGrade;
            mGradeInfoList.clear();
            for (int i = 0; i < mGradeList.size(); i++) {
                ArrayList<GradeInfo> classGrade = new ArrayList<GradeInfo>();
                String grade_id = mGradeList.get(i).getGrade();
                for (int j = 0; j < mNumberGradeList.size(); j++) {
                    Grade grade = mNumberGradeList.get(j);
                    if (grade.getGrade().equals(grade_id)) {
                        classGrade.add(ConverTOGradeInfo(grade));
                    }
                }
                Collections.sort(classGrade, comparatorClass);
                mGradeInfoList.add(classGrade);
            }

            if (mGradeList != null && mGradeList.size() > 0) {
                for (int i = 0; i < mGradeList.size(); i++) {
                    Grade grade = new Grade();
                    grade.setGrade(mGradeList.get(i).getGrade());
                    grade.setGradeName(mGradeList.get(i).getGradeName());
                    grade.setClassId(mGradeList.get(i).getClassId());
                    grade.setClassName(mGradeList.get(i).getClassName());
                    // Safe to index by i because mGradeInfoList was filled in the same order as
                    // mGradeList just above.
                    grade.setList(mGradeInfoList.get(i));
                    mAllGradeList.add(grade);
                }
            }

            buildSendClassData();// 构建已经选择的班级数据
            }
    }

    /**
     * Adds every class of every grade to mSelectGradeList, so the starting selection covers the
     * whole school. It appends to whatever the list already holds.
     */
    private void buildSendClassData() {
        for (int i = 0; i < mAllGradeList.size(); i++) {
            Grade grade = mAllGradeList.get(i);
            mSelectGradeList.addAll(grade.getList());
        }
    }

    /**
     * Copies the class fields of a Grade row into a GradeInfo; gradeClass is not among them.
     */
    private GradeInfo ConverTOGradeInfo(Grade grade) {
        GradeInfo gradeInfo = new GradeInfo();
        gradeInfo.setGrade(grade.getGrade());
        gradeInfo.setGradeName(grade.getGradeName());
        gradeInfo.setClassName(grade.getClassName());
        gradeInfo.setClassId(grade.getClassId());
        gradeInfo.setOrgaId(grade.getOrgaId());

        return gradeInfo;
    }

    /**
     * Teacher level. A non-empty json with cached organizations reopens the chooser. Otherwise the
     * organizations are requested with the account and password, or with the third-party login
     * type and uid when no password is stored, plus any usessionid and the account's
     * loginPlatformCode. All returned organizations start out chosen.
     */
    private void getDefSendTeacherRangeData(String json) {
        if (!json.equals("") && organizes != null && organizes.size() > 0) {
           
            dismissdialog();
            Intent intent = new Intent(this,
                    ChooseRangeForTearcherActivity.class);
            intent.putExtra("displayList", mDisplayList);
            intent.putExtra("organizes", organizes);
            intent.putExtra("isAms", true);
            startActivityForResult(intent, SEND_RANGE_TEACHER);

        }
        else {
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(60000);
            AjaxParams params = new AjaxParams();
            String pwd = EyuPreference.I().getPwd();
            if (!TextUtils.isEmpty(pwd)) {
                params.put("username", EyuPreference.I().getAccount());
                params.put("password", EyuPreference.I().getPwd());
            }
            else {
                String opertype = EyuPreference.I().getString(
                        "third_login_type", "");
                String thirdaccount = EyuPreference.I().getString(
                        "third_login_uid", "");
                params.put("opertype", opertype);
                params.put("thirdaccount", thirdaccount);
            }

            String usessionid = EyuPreference.I().getString(
                    "usessionid", "");
            if (!TextUtils.isEmpty(usessionid)) {
                params.put("usessionid", usessionid);
            }
            // 登录平台代码
            params.put("loginPlatformCode", EyuPreference.I()
                    .getString(
                            EyuPreference.I().getAccount()
                                    + "_loginPlatformCode", ""));
            finalHttp.post(HttpActions.GETORGANIZE, params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String t) {
                            Log.e("getRangeJsonString--onSuccess",
                                    Thread.currentThread().getName());
                            dismissdialog();
                            Log.d("T9", " Tearcher onSuccess +  " + t);
                            if (!TextUtils.isEmpty(t)) {
                                ArrayList<Organize> mCacheList = Organize
                                        .parseJSON(t);
                                mDisplayList.clear();
                                organizes.clear();
                                buildName(mCacheList);
                                if (organizes != null && organizes.size() > 0) {
                                    Intent intent = new Intent(
                                            X5BrowserActivity.this,
                                            ChooseRangeForTearcherActivity.class);
                                    intent.putExtra("displayList", mDisplayList);
                                    intent.putExtra("organizes", organizes);
                                    intent.putExtra("isAms", true);
                                    startActivityForResult(intent, SEND_RANGE_TEACHER);
                                }
                                else {
                                    ToastUtil
                                            .showLongToast(
                                                    X5BrowserActivity.this,
                                                    "未获取到下级机构列表，请稍候重试！");
                                    // 通知网页选取不成功
                                    mWebView.loadUrl("javascript:ischooseRange()");

                                }

                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            Log.d("T9", " onFailure ");
                            dismissdialog();
                            mWebView.loadUrl("javascript:ischooseRange()");
                        }
                    });
        }

    }

    /**
     * Replaces organizes with the fetched list, marks each one chosen, and adds each to
     * mDisplayList as an organization. An empty list returns early, leaving organizes as the list
     * the caller just cleared, so the caller's size check fails and the page is told.
     */
    private void buildName(ArrayList<Organize> mCacheList) {
        if (mCacheList == null || mCacheList.size() == 0) {
            return;
        }
        organizes = mCacheList;
        for (int i = 0; i < organizes.size(); i++) {
            organizes.get(i).setChoose(true);
        }

        for (int i = 0; i < mCacheList.size(); i++) {
            Organize organize = mCacheList.get(i);
            addSelectedBean(organize.getOrganizeId(),
                    organize.getOrganizeName(), organize.getOrganizeId(), true);
        }
    }

    /**
     * Adds one entry to mDisplayList with the given id, name, organization id and organization
     * flag.
     */
    private void addSelectedBean(String id, String name, String organizeId,
            boolean isOrganize) {
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(id);
        bean.setName(name);
        bean.setOrganizeId(organizeId);
        bean.setOrganize(isOrganize);
        mDisplayList.add(bean);
    }

    /**
     * Posts a Bundle with broadcast=reflash_first_page on EventBus. This activity's own Bundle
     * handler ignores it, because it has no upload_status.
     */
    private void sendFlashPageMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "reflash_first_page");
        EventBus.getDefault().post(bundle);
    }

    /**
     * 判断是否有录音权限
     * 
     * @return
     */
    protected boolean checkAudioPermissions() {
        if (shouldCheckPermission()) {
            for (String permission : PermissionsUtil.PEIMISSIONS_RECORD_AUDIO) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否有录像权限
     * 
     * @return
     */
    protected boolean checkVideoPermissions() {
        if (shouldCheckPermission()) {
            for (String permission : PermissionsUtil.PERMISSIONS_RECORD_VIDEO) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean request,
            int requestCode) {
        net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:" + request);
        if (requestCode == 100) {
            if (request) {
                Toast.makeText(X5BrowserActivity.this, "录音权限授权成功",Toast.LENGTH_SHORT).show();
                IstartRecord();
            }
        }
        else if (requestCode == 101) {
            if (request) {
                if (mWebView != null && jslistener != null) {
                    mWebView.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            recordDialog.setMaxlength(jslistener.recordMaxlength);
                            recordDialog.show(); // 显示录音界面
                            recordDialog.initStatus();
                        }
                    });
                }
            }
        }
        else if(requestCode == 102){
            addPicture(0, 0);
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode,
            final int[] grantResults) {
        if (requestCode == 100) {
            mWebView.post(new Runnable() {
                
                @Override
                public void run() {
                    String audioContent = null;
                    mWebView.loadUrl("javascript:vm.recordCallback('" + audioContent + "')");
                }
            });
            PermissionsFailedNotification
                    .showNotificationTipDialog(
                            getActivity(),
                            "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
        }
        else if(requestCode == 101){
            PermissionsFailedNotification
                .showNotificationTipDialog(
                        getActivity(),
                        "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
        }
    }

    // 客户端第三方登录，按钮处理
    private void clickLoginByThird(String loginType) {
        if (loginType.equals("3")) {
            loginQQ();
        }
        else if (loginType.equals("4")) {
            loginWX();
        }
    }

    /**
     * The client app must be installed. Any earlier authorization is removed so the user
     * authorizes again, then showUser fetches the profile and a non-empty user id is passed to the
     * page's qqLogin.
     */
    private void loginQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        if (!qq.isClientValid()) {
            // 本地没有安装qq
            Toast.makeText(this, "请先安装QQ客户端", Toast.LENGTH_LONG).show();
            return;
        }

        if (qq.isAuthValid()) {
            // 已经授权过了
            qq.removeAccount(true);
        }

        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                arg2.printStackTrace();

            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                    HashMap<String, Object> arg2) {
                // 获取uid传给网页登录
                if (arg1 == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = arg0.getDb();// 获取数平台数据DB
                    // 通过DB获取各种数据
                    String uid = platDB.getUserId();
                    if (!TextUtils.isEmpty(uid)) {
                        buildParams(0, uid);
                    }
                }

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        qq.showUser(null);

    }

    /**
     * Same flow as loginQQ, but the page's wxLogin receives the unionid from the platform database
     * rather than the user id.
     */
    private void loginWX() {
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        if (!weixin.isClientValid()) {
            // 本地没有安装微信客户端
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        if (weixin.isAuthValid()) {
            // 已经授权过了
            weixin.removeAccount(true);
        }
        weixin.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                arg2.printStackTrace();
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                    HashMap<String, Object> arg2) {
                if (arg1 == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = arg0.getDb();// 获取数平台数据DB
                    // 通过DB获取各种数据
                    platDB.getToken();
                    platDB.getUserId();
                    String wxUId = platDB.get("unionid");
                    if (!TextUtils.isEmpty(wxUId)) {
                        buildParams(1, wxUId);
                    }
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        weixin.showUser(null);
    }

    /**
     * Sends {"uid":...} as single-quoted JSON text to qqLogin for type 0 or to wxLogin for type 1;
     * other types do nothing.
     */
    private void buildParams(int loginType, String uid) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            if (loginType == 0) {
                // qq登录
                mWebView.loadUrl("javascript:qqLogin('"+jsonObject.toString()+"')");  
            }
            else if (loginType == 1) {
                // 微信登录
                mWebView.loadUrl("javascript:wxLogin('"+jsonObject.toString()+"')");
            }

        } catch (Exception e) {
            
        }
    }

    /**
     * Injects script that makes every element with class back_icon call
     * window.jslistener.returnapp(), which closes this page.
     */
    private void addReturnAppJs() {
        String js = "javascript:(function(){var objs = document.getElementsByClassName(\"back_icon\"); "
                + "for(var i=0;i<objs.length;i++) "
                + " {    objs[i].onclick=function()  "
                + "    {          window.jslistener.returnapp();  "
                + "    } "
                + " }})()";
        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.e(TAG, s);
            }
        });
    }
    
    /**
     * 进入退出统计
     * @param isEnter
     */
    public void onAnalytics(int isEnter){
        AnalyticsInfo  info = new AnalyticsInfo();
        info.putObject("Application",mWebView.getUrl());
        if(isEnter==0){
            AnalyticsManager.track("EnterApplication", info);
        }else{
            AnalyticsManager.track("ExitApplication", info);
        }
       
    }
    @Override
    public void finish() {
        // Hides the soft keyboard before the activity closes, so it does not stay open over the
        // previous screen.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    /**
     * js 通信接口
     */
    private class JInterface {

       

        /**
         * Name of the page function that setMicMetaData calls, set by openRecordDialog.
         * recordMaxlength keeps that call's limit, 120 until a page sets one, for the permission
         * path.
         */
        public String recordCallback = "";
        public int recordMaxlength = 120;
       

        // 查看考试列表
        @JavascriptInterface
        public void enterExamList() {
            SSoundActivity.enterIn(getActivity(), 3);
        }

        // 查看点读作业
        @JavascriptInterface
        public void enterDobList() {
            SSoundActivity.enterIn(getActivity(), 0);
        }

        @JavascriptInterface
        public void enterSSWork() {
            SSoundActivity.enterIn(getActivity(), 1);
        }

        // 再练习一次
        @JavascriptInterface
        public void enterSSPractice() {
            SSoundActivity.enterIn(getActivity(), 2);
        }

        

        @JavascriptInterface
        public void returnapp() {
            // Closes through finishThisPage, so advertising pages still go to login or main first.
            finishThisPage();
        }

        @JavascriptInterface
        public void showdialog() {
            showDialog("加载中...");
        }

        @JavascriptInterface
        public void dismissdialog() {
            X5BrowserActivity.this.dismissdialog();
        }

        @JavascriptInterface
        public void isShowShareBtn(boolean isShowShareBtn) {
            if (isShowShareBtn) {
                rightBtn.setVisibility(View.VISIBLE);
            }
            else {
                rightBtn.setVisibility(View.GONE);
            }
        }

        @JavascriptInterface
        public void isShowTitle(boolean iShow) {
            if (iShow) {
                mTitleBar.setVisibility(View.VISIBLE);

            }
            else {
                mTitleBar.setVisibility(View.GONE);
            }

        }

        @JavascriptInterface
        public void showToast(String toast) {
            ToastUtil.showToast(toast);
        }

        @JavascriptInterface
        public void returnAppwithRefresh(String refreshWeb, String jsMethod) {
            // Posts refreshWeb and jsMethod in a Bundle on EventBus for another listener, then
            // closes; this activity's own Bundle handler ignores it, because it has no
            // upload_status.
            Bundle bundle = new Bundle();
            bundle.putString("refreshWeb", refreshWeb);
            bundle.putString("jsMethod", jsMethod);
            EventBus.getDefault().post(bundle);
            finishThisPage();
        }

        // 支付完成显示左上角返回按钮
        @JavascriptInterface
        public void showReturnBtn() {
            // Records the payment and, on the UI thread, clears the web history so going back no
            // longer returns to earlier pages, then shows the left back button.
            payFinish = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearHistory();
                    leftBtn.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void sysCapture(String FlagId, boolean useCrop) {
            // The flag and crop choice must be stored before the camera starts, because the camera
            // result reads them.
            mFlagId = FlagId;
            bCrop = useCrop;
            startActionCamera();

        }

        @JavascriptInterface
        public void gainPicture(String FlagId, String Limit) {
            mFlagId = FlagId;

            // Limit is parsed with Integer.valueOf, so a value that is not a number throws inside
            // the bridge call.
            openJSCustomGallery(Integer.valueOf(Limit));

        }

        @JavascriptInterface
        public String getUserInfo() {

            if (mJyUser == null) {
                mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            }
            Gson gson = new Gson();
            String userInfo = gson.toJson(mJyUser, JyUser.class);
            return userInfo;

        }

        @JavascriptInterface
        public void loadresourse(String resId){
            getResDetail(null, resId);
        }

        @JavascriptInterface
        public void previewFile(String resourceOldName, long resourceSize, String resourceExt, String downUrl){
            // Builds the resource from the page's values and opens the detail screen without a
            // server request.
            ResourcesBean rb = new ResourcesBean();
            rb.setTitle(resourceOldName);
            rb.setFileExt(resourceExt);
            rb.setFileLength(resourceSize);
            rb.setDownUrl(downUrl);
            ResourcesDetailDefaultActivity.launchActivity(X5BrowserActivity.this,rb);
        }

        @JavascriptInterface
        public void loadresourse(String cmsGatewayUrl, String resId){
            getResDetail(cmsGatewayUrl, resId);
        }

        @JavascriptInterface
        public void reloadapp() {
            // Closes the page, then posts the first-page refresh Bundle.
            finishThisPage();
            sendFlashPageMsg();

        }

        @JavascriptInterface
        public void openAudio(String filePath ){
            WorkExtraUtil.openAudio(X5BrowserActivity.this,filePath);
        }

        @JavascriptInterface
        public void preImage(String filePath){
            ArrayList<String> urls = new ArrayList<>();
            urls.add(filePath);
            SpatialImagePreviewActivity.launch(X5BrowserActivity.this,urls, 0);
        }

        @JavascriptInterface
        public void preImageList(String imagePathlist,int index) {
            ArrayList<String> urls = new ArrayList<>();
            try {
                JSONArray array = new JSONObject(imagePathlist).optJSONArray("imagelist");
                for (int i = 0; i < array.length(); i++) {
                    urls.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(urls.size() > 0) {
                SpatialImagePreviewActivity.launch(X5BrowserActivity.this, urls, index);
            }
        }
        @JavascriptInterface
        public void openImage(String imgList) {
            if(!TextUtils.isEmpty(imgList)){
                String[] strList = imgList.split(",");
                ArrayList<String> images = new ArrayList<>();
                for (String image : strList) {
                    images.add(image);
                }
                AppTeachDetail mAppTeachDetail = new AppTeachDetail();
                mAppTeachDetail.setImgList(images);
                Intent intent = new Intent(X5BrowserActivity.this, ArchivesImagePraiseActivity.class);
                intent.putStringArrayListExtra("imgurls", images);
                startActivity(intent);
            }

        }

        @JavascriptInterface
        public void playVideo(String filePath) {
            WorkExtraUtil.openVideo(X5BrowserActivity.this, filePath);
        }

        /**
         * 选择收信人
         */
        @JavascriptInterface
        public void loadRangeChoose(String messageCode, String json) {
            // messageCode "3", "4", "5" or "8" selects the range type and is kept in rangelevel
            // for chooseRangeFinish. A non-empty json lets choices cached from an earlier call be
            // reused.
            rangelevel = messageCode;
            getRangeJsonString(messageCode, json);
        }

        /**
         * 上传图片
         *
         * @param maxtime 单张图片大小
         */
        @JavascriptInterface
        public void uploadImage(long maxtime) {
            extra_type = 5;
            maxLength = maxtime;
            isShowingTips = 0;
            uploadFileType = 0;
            isToNetDisk = 0;

            if (!mJyUser.isUniversalUploadBaiduCloud()) {
                fileLoaction = 0;
            } else {
                fileLoaction = 1;
            }

            Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
            intent.putExtra("max_count", 9);
            intent.putExtra("come_from", "from_webview");
            intent.putExtra("maxFileLength", maxtime * 1000);
            startActivityForResult(intent, REQUEST_PIC_UPLOAD_CODE);
        }

        //上报错误信息（包括所有异常抓取的信息）
        @JavascriptInterface
        public void postCatchedException(String requrl, String reqparams, String errorinfo) {
            reportError4log(requrl, reqparams, errorinfo);
        }

        @JavascriptInterface
        public void TakephotoShooting(final int type, int fileId, final int limit) {
            if (1 == type) {
                openJSCustomGallery(limit);
            } else {
                ArrayList<ActionSheet.ActionItem> items = new ArrayList<ActionSheet.ActionItem>();
                ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("拍摄", Color.BLACK);
                item01.hint = "照片或拍摄";
                items.add(item01);
                ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("从相册选取", Color.BLACK);
                items.add(item02);
                ActionSheet.showActionItemSheet(getActivity(), items, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            addPicture(whichButton, limit);
                        } else if (whichButton == 1) {
                            addPicture(whichButton, limit);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void chooseFile(int limit, int maxSize) {
            FileManageActivityV6.launchForResult(getActivity(), limit, maxSize, "0", PICK_FROM_FILE);
        }

        @JavascriptInterface
        public void uploadVoice(long maxtime) {
            extra_type = 6;
            isShowingTips = 0;
            uploadFileType = 2;
            isToNetDisk = 0;
            if (!mJyUser.isUniversalUploadBaiduCloud()) {
                fileLoaction = 0;
            } else {
                fileLoaction = 1;
            }
            Intent intent = new Intent(getActivity(), AudioRecordActivityV6.class);
            intent.putExtra("mLimit", 1);
            intent.putExtra("come_from", "from_webview");
            intent.putExtra("maxRecordTime", (int) maxtime / 1000);
            intent.putExtra("isCanSelectAudio", true);
            startActivityForResult(intent, REQUEST_MP3_UPLOAD_CODE);
        }

        @JavascriptInterface
        public void uploadVoiceV6(int maxRecordTime) { // 单位是s
            // Same as the two-argument form with selecting an existing audio file turned off.
            uploadVoiceV6(maxRecordTime, false);
        }

        @JavascriptInterface
        public void uploadVoiceV6(int maxRecordTime, boolean isCanSelectAudio) { // 单位是s
            AudioRecordActivityV6.enter(X5BrowserActivity.this, maxRecordTime, isCanSelectAudio);
        }

        @JavascriptInterface
        public void uploadLocalVoice() {
            // Sets the voice type for upload events, but starts the screen with no request code,
            // so no activity result follows.
            extra_type = 6;
            UploadAudioFrequencyActivity.launchSelf(X5BrowserActivity.this);
        }

        /**
         * 上传视频
         */
        @JavascriptInterface
        public void uploadVideo(long maxtime) {
            // The video type and limit are stored before the picker opens, because upload events
            // read them later.
            extra_type = 7;
            maxLength = maxtime;
            openLoaclVideo();
        }

        /**
         * 更新session-id
         */
        @JavascriptInterface
        public void updateusessionid() {
            rePostUserSession();
        }

        /**
         * 获取session-id
         */
        @JavascriptInterface
        public String getUsessionid() {
            // Returns the stored session id as is, possibly empty.
            String usessionid = EyuPreference.I().getString("usessionid", "");
            return usessionid;
        }

        /**
         * 上传作业
         *
         * @param workid --作业id
         * @param tips   --提示文字
         */
        @JavascriptInterface
        public void uploadwork(String workid, String tips, String extTypes) {
            // The upload screen returns under WORK_LIST_REFRESH; the page's Refresh() runs only if
            // it reports success.
            Intent intent = new Intent(X5BrowserActivity.this, WorksUploadCreateActivity.class);
            intent.putExtra("workid", workid);
            intent.putExtra("tips", tips);
            intent.putExtra("extTypes", extTypes);
            startActivityForResult(intent, WORK_LIST_REFRESH);
        }

        @JavascriptInterface
        public void uploadwork(String workid) {
            Intent intent = new Intent(X5BrowserActivity.this, WorksUploadCreateActivity.class);
            intent.putExtra("workid", workid);
            startActivityForResult(intent, WORK_LIST_REFRESH);
        }

        /**
         * 分享
         *
         * @param title      标题
         * @param content    内容
         * @param articleUrl 链接
         * @param imgUrl     图片
         */
        @JavascriptInterface
        public void shareToApp(int type, String title, String content, String articleUrl, String imgUrl) {
            shareUrl(title, content, articleUrl, imgUrl);
        }

        /**
         * 分享
         *
         * @param content    内容简介
         * @param articleUrl 链接
         * @param imgUrl     图片
         */
        @JavascriptInterface
        public void shareImageToApp(String content, String articleUrl, String imgUrl) {

        }

        /**
         * 分享图片
         *
         * @param imgUrl
         */
        @JavascriptInterface
        public void shareImage(final String imgUrl) {

            // Downloads the image to a share file on a background thread, then opens ShareDialog
            // with the local path. An empty path means the download failed.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    File file = FileUtil.saveFileWithPath("share");
                    boolean hasDown = DownloadImgUtils.downloadImgByUrl(imgUrl, file);
                    return hasDown ? file.getAbsolutePath() : "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    dismissdialog();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.showToast(getActivity(), "图片下载失败");
                    } else {
                        final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", s, 2);
                        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.show();
                    }

                }
            }.execute();

        }

        /**
         * 保存图片
         *
         * @param type  图片（文件）类型 1：网络图片，2：base64格式
         * @param image
         */
        @JavascriptInterface
        public void saveImage(String type, final String image) {
            // Type "1" downloads the URL into BASEPATH as <millis>.png off the UI thread. Type "2"
            // decodes the Base64 content into the same kind of name directly on the bridge thread.
            // Other types do nothing.
            if ("1".equals(type)) {
                String take_photo_save_path = FileUtil.BASEPATH + "/";
                String fileName = System.currentTimeMillis() + ".png";
                final File newfile = new File(take_photo_save_path, fileName);
                if (!newfile.getParentFile().exists()) {
                    newfile.getParentFile().mkdirs();
                }
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showDialog();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        boolean hasDown = DownloadImgUtils.downloadImgByUrl(image, newfile);
                        return hasDown ? newfile.getAbsolutePath() : "";
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        dismissdialog();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(getActivity(), "图片保存失败");
                        } else {
                            ToastUtil.showToast(getActivity(), "图片保存成功：" + s);
                        }
                    }
                }.execute();

            } else if ("2".equals(type)) {
                String imagePath = FileUtil.BASEPATH + "/" + System.currentTimeMillis() + ".png";
                // 将Base64位编码的图片进行解码，并保存到指定目录
                if (FileUtil.GenerateImage(image, imagePath)) {
                    ToastUtil.showToast("图片保存成功：" + imagePath);
                } else {
                    ToastUtil.showToast(getActivity(), "图片保存失败");
                }
            }
        }

        /**
         * 保存图片并分享
         *
         * @param type  图片（文件）类型 1：网络图片，2：base64格式
         * @param image
         */
        @JavascriptInterface
        public void shareImage(String type, String image) {
            // Type "1" reuses the single-argument shareImage download path; type "2" decodes the
            // Base64 first and shares the saved file.
            if ("1".equals(type)) {
                shareImage(image);
            } else if ("2".equals(type)) {
                String imagePath = FileUtil.BASEPATH + "/" + System.currentTimeMillis() + ".png";
                // 将Base64位编码的图片进行解码，并保存到指定目录
                if (FileUtil.GenerateImage(image, imagePath)) {
                    final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", imagePath, 2);
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.show();
                } else {
                    ToastUtil.showToast(getActivity(), "图片保存失败");
                }
            }
        }   

        /**
         * 调用app的页面
         *
         * @param className 跳转页面的全路径
         */
        @JavascriptInterface
        public void startPageByClassName(String className) {
            // Opens one of this app's activities by class name. An unknown class makes
            // getActivityInfo throw, which the same catch turns into the not-found toast as for
            // unexported pages or launch failures.
            try {
                Intent intent = new Intent();
                intent.setClassName(X5BrowserActivity.this, className);
                // 网页只能打开对外公开（exported）的页面，应用内部页面按找不到处理
                if (!getPackageManager().getActivityInfo(intent.getComponent(), 0).exported) {
                    throw new ActivityNotFoundException(className);
                }
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast("找不到页面：" + className);
            }
        }

        /**
         * 调用扫描功能
         */
        @JavascriptInterface
        public void startPageScanning() {
            // The scanner returns under PICK_FROM_CAMERA_QR; its parsed class data goes to the
            // page's getClassByScan.
            try {
                Intent intent = new Intent(X5BrowserActivity.this, CaptureZbarActivity.class);
                intent.putExtra("h5_forword", true);
                startActivityForResult(intent, PICK_FROM_CAMERA_QR);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 调用宿主app的首页方法
         */
        @JavascriptInterface
        public void backToHome() {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 退回登录页
         */
        @JavascriptInterface
        public void login() {
            try {
                // Only closes this page; whatever screen is below it becomes visible again.
                finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 当前页面退出
         */
        @JavascriptInterface
        public void finishCurrentPage() {
            try {
                finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 退回登录页并且直接登录
         */
        @JavascriptInterface
        public void launchApp(String account, String password, String loginPlatformCode, String platformCode) {
            // Opens the login screen with the account, password and platform codes in extras, plus
            // h5_login true and tab_index 2.
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                intent.putExtra("h5_login", true);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                intent.putExtra("loginPlatformCode", loginPlatformCode);
                intent.putExtra("platformCode", platformCode);
                intent.putExtra("tab_index", 2);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 退回登录页
         */
        @JavascriptInterface
        public void autoLogin(String tgcticket, String personid, String usessionid, String loginPlatformCode, String platformCode) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 测试临时会话页面
         */
        @JavascriptInterface
        public void gotoTempClassPage(String number) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, ClassTempPageActivity.class);
                intent.putExtra("number", number);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 跳转到个人（好友）空间
         */
        @JavascriptInterface
        public void gotoSpatialFriends(String userId, String userName) {
            if (!TextUtils.isEmpty(userId)) {
                SpatialFriendsActivity.launch(X5BrowserActivity.this, userId, userName);
            } else {
                Toast.makeText(X5BrowserActivity.this, "用户参数错误", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * 创建讨论组
         */
        @JavascriptInterface
        public void CreateDiscussionGroup() {
            ClassCreateOftenGroupActivity.enterIn(getActivity(),"",ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE,"",null,0);
        }

        /**
         * 打开讨论组详情
         */
        @JavascriptInterface
        public void enterDiscussionDetail(String discussionId) {
            // Builds [{"ext":"{\"TIM\":{\"type\":2,\"id\":<id>}}"}], where ext holds the inner
            // object as a string rather than nested JSON, and sends it as the URI-encoded data
            // parameter of a custompush VIEW intent.
            try {
                JSONObject ext = new JSONObject();
                JSONObject d = new JSONObject();
                JSONObject tim = new JSONObject();
                tim.put("type", 2);
                tim.put("id", discussionId);
                d.put("TIM", tim);
                ext.put("ext", d.toString());
                JSONArray array = new JSONArray();
                array.put(0, ext);
                String data = array.toString();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("custompush://com.huawei.push/push_henan_detail?data=" + Uri.encode(data)));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 家庭作业
         */
        @JavascriptInterface
        public void enterHomeWork() {
            Intent intent = new Intent(X5BrowserActivity.this, WorkArrangeActivity.class);
            startActivity(intent);
        }

        /**
         * 公告通知
         */
        @JavascriptInterface
        public void enterNoticeAnnouncementViewController() {
            Intent intent = new Intent(X5BrowserActivity.this, ClassNotifyCreateActivity.class);
            startActivity(intent);
        }

        /**
         * 打开作业详情
         */
        @JavascriptInterface
        public void enterHomeWorkDetail(String hgid, String hwType, String fromType) {
            // fromType "1" opens guidance work; "2" goes by hwType ("t" through "t3" work, "t4"
            // notification, "t6" spoken); "3" opens an exam; "4" opens a new browser on the
            // answer-sheet page built from the user's codes and hgid. Unknown values do nothing,
            // and any exception, such as a null fromType, is swallowed.
            try {
                if (fromType.equals("1")) {
                    //简单指导作业
                    WorkGuidanceDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid);
                } else if (fromType.equals("2")) {
                    if (hwType.equals("t") || hwType.equals("t1") || hwType.equals("t2") || hwType.equals("t3")) {
                        WorkDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid, "");
                    } else if (hwType.equals("t4")) {
                        WorkNotificationDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid, "");
                    } else if (hwType.equals("t6")) {
                        SpokenHWDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid);
                    }
                } else if (fromType.equals("3")) {
                    //考试
                    Intent intent = new Intent(getActivity(), ExamDetailTeacherActivity.class);
                    intent.putExtra("PaperId", hgid);
                    startActivity(intent);
                } else if (fromType.equals("4")) {
                    StringBuilder sAnswerSheetUrl = new StringBuilder(HttpActions.HOST_WORK_EXAM);
                    sAnswerSheetUrl.append("exam/web/mobileAnswerCard/turnPage?page=")
                            .append("publishedDetail");
                    sAnswerSheetUrl.append("&platformCode=").append(mJyUser.getPlatformCode());
                    sAnswerSheetUrl.append("&loginPlatformCode=").append(mJyUser.getLoginPlatformCode());
                    sAnswerSheetUrl.append("&userId=").append(mJyUser.getPersonid());
                    sAnswerSheetUrl.append("&userName=").append(mJyUser.getName());
                    sAnswerSheetUrl.append("&publishedId=").append(hgid);
                    Intent intent = new Intent(X5BrowserActivity.this, X5BrowserActivity.class);
                    intent.putExtra("url", sAnswerSheetUrl.toString());
                    intent.putExtra("showTitle",false);
                    startActivity(intent);
                }
            } catch (Exception e) {

            }

        }

		@JavascriptInterface
		public void startRecord() {
			Log.e("mmm", "startRecord() ");
			// Records at once when permitted; otherwise it asks under code 100, whose success
			// handler starts recording.
			if(checkAudioPermissions()){
				IstartRecord();
			}else {
				checkPermissions(100, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
			}
		}

		@JavascriptInterface
		public void stopRecord() {
			IstopRecord();
		}

		@JavascriptInterface
		public void playAudio() {
			Log.e("mmm", "playAudio ");
			IplayAudio();
		}

		@JavascriptInterface
		public void stopAudio() {
			Log.e("mmm", "stopAudio ");
			IstopAudio();
		}

        /**
         * Not called from script: the record dialog's listener calls it. It builds
         * "<recordCallback>(0,<seconds>,'<base64>')"; for example, callback onRec and 12 seconds
         * give javascript:onRec(0,12,'...'). Encoding runs on the caller's thread and only the
         * load is posted.
         */
        public void setMicMetaData(final String path,final int duration){
            final String micdata = FileUtil.getMicBase64(path);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String jsaction = "javascript:"+recordCallback ;
                    jsaction += "(0,";
                    jsaction += duration;
                    jsaction += ",'";
                    jsaction += micdata;
                    jsaction += "')";
                    mWebView.loadUrl(jsaction);
                }
            });
        }

		@JavascriptInterface
		public void openRecordDialog(final String callback,final int maxlength){
			// The callback name and limit are stored before the permission check, so the 101
			// success path can show the dialog with the same limit.
			recordCallback = callback;
			recordMaxlength = maxlength;
			if(checkAudioPermissions()){
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						recordDialog.setMaxlength(recordMaxlength);
						recordDialog.show();
						recordDialog.initStatus();
					}
				});

			}else {
				checkPermissions(101, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
			}

		}

		@JavascriptInterface
		public String getAppHeadCode(){
			return "henan";
		}

		@JavascriptInterface
		public int getAppVerCode(){
			return  BuildConfig.VERSION_CODE;
		}

		@JavascriptInterface
		public void getLocalFileBase64(String filePath, String mFlagId, String fileType) {
			if (filePath != null) {
				try {
					String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
					String cacheDir = getCacheDir().getCanonicalPath();
					String path = new File(filePath).getCanonicalPath();
					if (path.startsWith(dataDir + File.separator) && !path.startsWith(cacheDir + File.separator)) {
						return;
					}
				} catch (IOException e) {
					return;
				}
			}
			jsSetFiles(filePath,mFlagId,fileType);
		}

		@JavascriptInterface
		public void playAudio(String[] filePath, String[] fileName) {
			if(filePath == null || fileName == null || fileName.length != filePath.length){
				return;
			}
			ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
		    for(int i=0;i<filePath.length;i++){
                Mp3Bean mp3Bean = new Mp3Bean(fileName[i],filePath[i]);
                mp3Beans.add(mp3Bean);
            }
			AudioRecordActivityV6.enterIn(X5BrowserActivity.this,mp3Beans);
		}

		@JavascriptInterface
		public void showCustomDialog(final String  message, final String leftText, final String rightText) {
			// The dialog is shown on the UI thread, and its buttons answer through
			// listenerShowCustom.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showCustomDialog(getActivity(), message, leftText, rightText, listenerShowCustom,false);
				}
			});
		}
		@JavascriptInterface
		public void showListDialog(final String jsonArray){
			JSONArray mJSONObject;
			try {
				mJSONObject = new JSONArray(jsonArray);
				final List<String> mListString = new ArrayList<>();
				for (int i = 0; i < mJSONObject.length(); i++) {
					mListString.add(mJSONObject.getString(i));
				}
				if(mListString != null && mListString.size() > 0){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.showListDialog(getActivity(),listenerItemClick, mListString);
						}
					});
				}
			}catch (JSONException e){
				e.printStackTrace();
			}

		}

		@JavascriptInterface
		public void openNewX5WebBroserActivity(String url) {
			// Opens another instance of this page with the title shown and no session check.
			Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("showTitle", true);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goToSpokenHomework(String hgid,int hasSubmit,String classId) {
			if (TextUtils.isEmpty(hgid)) {
				ToastUtil.showToast("找不到练习...");
			} else {
				if (mJyUser.getUsertype().equals("1")) {
					SpokenHWDetailActivity.launchWebView(X5BrowserActivity.this, hgid,classId);
				} else if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
					NewHomeWorkItem item = new NewHomeWorkItem();
					if (hasSubmit == 1) {
						SpokenHWDetailActivity.launchFromStudent((BaseActivity) getActivity(), mJyUser, hgid, item);
					} else {
						SpokenHWDetailActivity.launch(getActivity(), hgid, item);
					}
				}
			}
		}

		@JavascriptInterface
		public void noticeConfirmCallBack(String noticeId) {
			AnalyticsInfo info = new AnalyticsInfo();
			info.putObject("Notice",noticeId);
			AnalyticsManager.track("ReceiveNotice",info.bulid());
			EventBus.getDefault().post(new EventMsg(noticeId,"confirm_notice_callback"));
		}

		@JavascriptInterface
		public void noticeReadCallBack(String noticeId,String personId) {
			AnalyticsInfo info = new AnalyticsInfo();
			info.putObject("Notice",noticeId);
			AnalyticsManager.track("ReceiveNotice",info.bulid());
			if (personId.equals(getJyUser().getPersonid())) {
				EventBus.getDefault().post(new EventMsg(noticeId,"confirm_notice_callback"));
			}
		}

		@JavascriptInterface
		public void punchInCallBack(String taskId,int status) {
			// Posts the task id and status as a map under punch_finish_callback.
			Map<String ,Object> map = new HashMap<>();
			map.put("taskId",taskId);
			map.put("status",status);
			EventBus.getDefault().post(new EventMsg(map,"punch_finish_callback"));
		}

		@JavascriptInterface
		public void thirdLogin(int type) {
			if (type == 0) {
				clickLoginByThird("3");
			} else if (type == 1) {
				clickLoginByThird("4");
			}
		}

		@JavascriptInterface
		public void recommendApp(String title, String desc, String headUrl, String redirectUrl, String userId, String reason) {
			try {
				JyUser jyUser = EyuApplication.I.getJyUser();
				JSONObject object = new JSONObject();
				object.put("title", title);
				object.put("desc", desc);
				object.put("headUrl", headUrl);
				object.put("redirectUrl", redirectUrl);
				object.put("userId", userId);

				JSONObject param = new JSONObject();
				param.put("userAction", 888666899);
				param.put("actionParam", object.toString());

				//构造一条消息
				TIMMessage message = new TIMMessage();
				TIMCustomElem elem = new TIMCustomElem();    //该消息只包含一个自定义元素
				elem.setData(param.toString().getBytes());     //填充该自定义元素的实际内容数据
				message.addElement(elem);


				//创建会话
				String identifier = jyUser.getLoginPlatformCode() + userId;
				final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identifier);    //会话类型为单聊
				conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int i, String s) {
					}

					@Override
					public void onSuccess(TIMMessage timMessage) {
						MessageEvent.getInstance().onNewMessage(timMessage);
					}
				});
				if (reason != null && !"".equals(reason.trim())) {
					TIMMessage timMessage = new TIMMessage();
					TIMTextElem timTextElem = new TIMTextElem();
					//添加文字消息
					timTextElem.setText(reason);
					timMessage.addElement(timTextElem);
					//发送消息
					conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
						@Override
						public void onError(int i, String s) {
						}

						@Override
						public void onSuccess(TIMMessage msg) {
							MessageEvent.getInstance().onNewMessage(msg);
						}
					});
				}
				C2CChatActivity.navToChat(X5BrowserActivity.this, identifier, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void consultApp(String title, String desc, String headUrl, String redirectUrl, String appId, String appName) {
			try {
				JSONObject object = new JSONObject();
				object.put("title", title);
				object.put("desc", desc);
				object.put("headUrl", headUrl);
				object.put("redirectUrl", redirectUrl);
				object.put("appId", appId);
				object.put("appName", appName);
				final CustomServerBean message = new CustomServerBean();
				message.setFromId(mJyUser.getPersonid());
				message.setFromName(mJyUser.getName());
				message.setContent(object.toString());
				message.setType(22);
				message.setAppId(appId);
				message.setMsgType(888);
				message.setFromOrTo(net.cylalix.app.eyu.tim.common.Constant.MsgWay.SEND);
				CustomServerBean.sendMsg(message, msg -> EventBus.getDefault().post(new EventMsg(null, "custom_server_change")));
				ReplyNofityActivity.launchSelf(X5BrowserActivity.this, appId, appName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//推送到mobclass中
		@JavascriptInterface
		public void push2Mobclass(String resurl,String title,String type){
			MobClass.push(X5BrowserActivity.this, resurl, title, type, true);
		}

		@JavascriptInterface
		public void reqBlueToothPen(String flagid)
		{
			// The flag is stored first, because the pen result is sent with it under
			// REQUEST_BLUETOOTHPEN.
			mFlagId = flagid;
			Intent intent = new Intent(X5BrowserActivity.this, MainPenActivity.class);
			startActivityForResult(intent, REQUEST_BLUETOOTHPEN);
		}

		@JavascriptInterface
		public void eduyunAnalytics(String[] values){
			String action = values[0];
			AnalyticsInfo analyticsInfo = new AnalyticsInfo();
			if (TextUtils.equals(action, "CompleteDailyExcercise")) {// 已完成每日一练
				analyticsInfo.putObject("DailyExcersice",values[1]);
				AnalyticsManager.track("CompleteDailyExcercise",analyticsInfo);
			} else if (TextUtils.equals(action, "PublishWork")) { // 发布 作业/课堂活动
				analyticsInfo.putObject("activityWork",values[1]);
				analyticsInfo.put("context_parent",values[2]);
				AnalyticsManager.track("PublishWork",analyticsInfo);

			} else if (TextUtils.equals(action, "PublishFeed")) {
				analyticsInfo.putObject("Feed",values[1]);
				analyticsInfo.put("context_team",values[2]);
				analyticsInfo.put("msgType",values[3]);
				AnalyticsManager.track("PublishFeed",analyticsInfo);
			} else if (TextUtils.equals(action, "SendNotice")) { // 发送通知
				analyticsInfo.putObject("Notice",values[1]);
				analyticsInfo.put("noteType",values[2]);
				AnalyticsManager.track("SendMsg",analyticsInfo);
			} else if (TextUtils.equals(action, "NoticeRemind")) { // 通知提醒
				analyticsInfo.putObject("group",values[1]);
				analyticsInfo.put("context_parent",values[2]);
				AnalyticsManager.track("SendgroupMsg",analyticsInfo);
			} else if (TextUtils.equals(action, "ReceiveNotice")) { // 收到通知
				analyticsInfo.putObject("Notice",values[1]);
				AnalyticsManager.track("ReceiveNotice",analyticsInfo);
			}else if(TextUtils.equals(action, "CreateCheckIn")){ // 创建签到
				analyticsInfo.putObject("checkins",values[1]);
				analyticsInfo.put("CheckInType",values[2]);
				AnalyticsManager.track("CreateCheckIn",analyticsInfo);
			}else if(TextUtils.equals(action, "CheckIn")){ // 签到
				analyticsInfo.putObject("checkins",values[1]);
				AnalyticsManager.track("CheckIn",analyticsInfo);
			}
		}


		@JavascriptInterface
		public void scanQRCode(int isIdentity){
			// 0 opens the scanner with no result back; any other value returns under
			// REQUEST_FOR_QRCODE and reaches the page's scanQRcodeResult.
			if (isIdentity == 0) {
				CaptureZbarActivity.show(X5BrowserActivity.this);
			} else {
				CaptureZbarActivity.showForResult(X5BrowserActivity.this, REQUEST_FOR_QRCODE);
			}
		}

		@JavascriptInterface
		public void getGeolocation() {
			MapLocationUtils.location(X5BrowserActivity.this, aMapLocation -> {
				final String js;
				if (aMapLocation != null) {
					HashMap<String, Double> result = GCJ2WGS.delta(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					js = "javascript:mothed.setGeolocation('" + String.valueOf(result.get("lat")) + "," + String.valueOf(result.get("lon")) + "')";

				} else {
					js = "javascript:mothed.showToast('获取位置失败')";
				}
				runOnUiThread(() -> {
					mWebView.evaluateJavascript(js, value -> {
						//返回值
						Log.e("", value);
					});
				});
			});
		}

		@JavascriptInterface
		public void clearCache() {
			// History, cache and form data are cleared on the UI thread. The cache directory's
			// files and the two web view databases are deleted on a separate thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.clearHistory();//(会话记录)历史记录
					mWebView.clearCache(true);
					mWebView.clearFormData();//自动填充表单
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtil.deleteFile(mWebView.getContext().getCacheDir().getAbsolutePath());
					mWebView.getContext().deleteDatabase("webview.db");
					mWebView.getContext().deleteDatabase("webviewCache.db");
				}
			}).start();
		}
		
		@JavascriptInterface
		public void openUrl(String url){
			// Hands any non-empty URL to the system with ACTION_VIEW; if no app can open it,
			// startActivity throws.
			if(!TextUtils.isEmpty(url)){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				getActivity().startActivity(intent);
			}
		}
		/**
		 * url: "com.example.sync://launch_app",
		 * params: {
		 *             "packageName": "com.example.sync",
		 *             "actionName": "com.example.sync.launch",
		 *             "data":"{data:111; token:2222}"
		 *         }
		 * 暂不考虑结果返回的情况
		 * **/
		@JavascriptInterface
		public void launchApp(JSONObject params){
			if (params == null) {
				return;
			}
			String packageName = params.optString("packageName");
			String className = params.optString("className");
			String actionName = params.optString("actionName");
			String schemeName = params.optString("scheme");
			String data = params.optString("data");

			try {
				Intent intent = null;
				if (!TextUtils.isEmpty(packageName)) {// by package name
					if (!TextUtils.isEmpty(className)) {// by class name
						intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						ComponentName componentName = new ComponentName(packageName, className);
						intent.setComponent(componentName);
					} else {
						intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else if (!TextUtils.isEmpty(actionName)) {// by action name
					intent = new Intent(actionName);
				} else if (!TextUtils.isEmpty(schemeName)) {// by scheme
					intent = new Intent("android.intent.action.VIEW", Uri.parse(schemeName+"://"));
				}

				if (intent != null) {
					if (!TextUtils.isEmpty(data)) {
						intent.putExtra("data", data);
					}
					getActivity().startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 按文件类型打开对应的选择页面: 0 图片, 1 视频, 2 音频, 3 文件
		@JavascriptInterface
		public void chooseFileUpload(int fileType, int is2NetDisk, int fileLocation, long fileSize, int isMuti,
				int isShowProgtessTips, long maxDurationTime) {
			fileLoaction = fileLocation;
			isShowingTips = isShowProgtessTips;
			uploadFileType = fileType;
			isToNetDisk = is2NetDisk;
			switch (fileType) {
				case 0: {
					Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
					// isMuti of 0 or less means 9; for example, 0 gives 9 and 4 gives 4.
					intent.putExtra("max_count", isMuti <= 0 ? 9 : isMuti);
					intent.putExtra("come_from", "from_webview");
					intent.putExtra("maxFileLength", fileSize);
					startActivityForResult(intent, REQUEST_PIC_UPLOAD_CODE);
					break;
				}
				case 1: {
					Intent intent = new Intent(getActivity(), VideoChooseActivity.class);
					intent.putExtra("limit", isMuti <= 0 ? 9 : isMuti);
					intent.putExtra("come_from", "from_webview");
					intent.putExtra("maxLength", maxDurationTime);
					intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");
					startActivityForResult(intent, REQUEST_VIDEO_UPLOAD_CODE);
					break;
				}
				case 2: {
					Intent intent = new Intent(getActivity(), AudioRecordActivityV6.class);
					intent.putExtra("mLimit", 1);
					intent.putExtra("come_from", "from_webview");
					// Passed after a plain int cast; uploadVoice, by contrast, divides by 1000
					// first.
					intent.putExtra("maxRecordTime", (int) maxDurationTime);
					intent.putExtra("isCanSelectAudio", true);
					startActivityForResult(intent, REQUEST_MP3_UPLOAD_CODE);
					break;
				}
				case 3: {
					Intent intent = new Intent(getActivity(), FileManageActivity.class);
					intent.putExtra("limit", isMuti <= 0 ? 9 : isMuti);
					intent.putExtra("come_from", "from_webview");
					intent.putExtra("maxLength", fileSize);
					startActivityForResult(intent, REQUEST_FILE_UPLOAD_CODE);
					break;
				}
				default:
					break;
			}
		}
    }

    /**
     * 0 after uploadImage, 2 after uploadVoice, or the fileType recorded by chooseFileUpload.
     */
    public int getUploadFileType() {
        return uploadFileType;
    }
}
