package net.cylalix.app.eyu.ui.gateway;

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

public class X5BrowserActivity extends BaseActivity implements DownloadListener {
	
    private static final int CROP_FROM_IMAGE = 10;
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final int HOMEWORK_TYPE_FOR_AUDIO = 6;
    private static final int HOMEWORK_TYPE_FOR_PIC = 5;
    private static final int HOMEWORK_TYPE_FOR_VIDEO = 7;
	private final static int MAX_LENGTH  = 14;
	//message
    public final static  int    MSG_OPEN_TEST_URL   = 0;
    public final static  int    MSG_INIT_UI         = 1;
    private static final int PICK_FROM_CAMERA = 9;
    private static final int PICK_FROM_CAMERA_QR = 15;
    private static final int PICK_FROM_FILE = 1003;
    private static final int PICK_FROM_GALLARY = 8;
    private static final int RECORDVOICE = 17;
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
    private static final int TAKE_PHOTO_SHOTING = 16;
	//工作列表刷新
	private static final int WORK_LIST_REFRESH = 14;
    
    private static final String TAG          = X5BrowserActivity.class.getSimpleName();
   
    //title
    TextView                             rightBtn;
    View                                 leftBtn;
    private boolean      sysGoback   = true;

    private ValueCallback<Uri[]> mUriValueCallbacks = null;
    
    private X5WebView mWebView;
    private String msUrl;
    private String msgId;
    private boolean isNewWebwiew = true;
    
    private H5UploadHelper h5UploadHelper;
    private List<String> imagelist;
    private JyUser mJyUser;
    private NetErrorView netErrorView;
    private String rangelevel;
    private int uploadFileType;
    
    private HashMap<String, String> mTitleMap = new HashMap<String, String>();
    
    private ProgressBar mPageLoadingProgressBar = null;//页面加载进度
    
    private TextView mTitleTv;
    private ImageView mBackButton;
    private RelativeLayout mTitleBar;

    private boolean mIsExciting = false;
    private boolean isAdvertisingActivity = false;
    private boolean mCanReturn = true;
    private boolean autologin = false;
    private boolean payFinish = false;
    ExcitingActivity excitingActivity;
    AppTeachDetail mAppTeachDetail;
    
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

    RecordDialog recordDialog = null;

    // Exposes the web view to Bugly's H5 crash reporting
    CrashReport.WebViewInterface webView = new CrashReport.WebViewInterface() {
        // Every method delegates to mWebView, so Bugly must not call this before initwebView has
        // assigned it.
        @Override
        public String getUrl() {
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

    private File tempFile = null;
    /**
     * Always 0, since the field is final.
     */
    private final int mUrlStartNum = 0;
    private int extra_type = 0;
    private long maxLength = 0L;
    /**
     * Starts as an empty string, not null.
     */
    private String mFlagId = "";
    private boolean bCrop = false;
    private JInterface jslistener = null;

    DialogUtils.OnDialogClickListener listenerShowCustom = new DialogUtils.OnDialogClickListener() {
        @Override
        public void onConfirmClick(View view) {
            // Confirm and cancel are forwarded to the page's mothed object with an empty argument.
            String js = "javascript:mothed.onConfirm('')";
            X5BrowserActivity.this.mWebView.loadUrl(js);
        }

        @Override
        public void onCancelClick(View view) {
            String js = "javascript:mothed.onCancel('')";
            X5BrowserActivity.this.mWebView.loadUrl(js);
        }
    };

    DialogUtils.OnDialogItemClick listenerItemClick = new DialogUtils.OnDialogItemClick() {
        @Override
        public void doClick(int position) {
            // Passes the clicked index to the page's handler as a quoted string, for example '2'.
            String js = "javascript:mothed.doListDialogClick('" + position + "')";
            X5BrowserActivity.this.mWebView.loadUrl(js);
        }
    };

    MediaRecorder recorder = null;
    MediaPlayer player = null;
    String AUDIO_PATH_NAME = "";
    boolean flag = false;

    // 1: run the given script, 2: notify the page that playback ended
    Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String js;
            // For message 1, obj must be a "javascript:" URL String. Message 2 needs no payload.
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

    private ArrayList<Grade> mAllGradeList = new ArrayList<>();
    private ArrayList<Grade> mGradeList = new ArrayList<>();
    private ArrayList<ArrayList<GradeInfo>> mGradeInfoList = new ArrayList<>();
    private ArrayList<GradeInfo> mSelectGradeList = new ArrayList<>();
    private ArrayList<ChooseItemBean> chooseItemBeanList = new ArrayList<>();
    private ArrayList<ContactSelectedBean> mDisplayList = new ArrayList<>();
    private ArrayList<Organize> organizes = new ArrayList<>();

    public Comparator<Grade> comparator = new Comparator<Grade>() {
        @Override
        public int compare(Grade lhs, Grade rhs) {
            // Grade strings are compared as integers, so "9" sorts before "10". A non-numeric
            // grade throws NumberFormatException out of the sort.
            int lhsZimu = Integer.parseInt(lhs.getGrade());
            int rhsZimu = Integer.parseInt(rhs.getGrade());
            return lhsZimu > rhsZimu ? 1 : lhsZimu == rhsZimu ? 0 : -1;
        }
    };

    public Comparator<GradeInfo> comparatorClass = new Comparator<GradeInfo>() {
        @Override
        public int compare(GradeInfo lhs, GradeInfo rhs) {
            int ret = 0;
            String lhsZimu = lhs.getGradeClass();
            String rhsZimu = rhs.getGradeClass();
            // If either class name is null, the two items count as equal. Otherwise the names are
            // compared by character code, not by number.
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };
    
        /**
         * Opens the page in a new task, so any Context works. When isUserssion is true, the stored
         * usessionid preference is appended as the "u" query parameter.
         */
        public static void launchSelf(Context context, String msUrl, String tilte, boolean isShowTitle, boolean isUserssion) {
            if(isUserssion){
                String usessionid = "";
                if(TextUtils.isEmpty(usessionid)){
                    usessionid = EyuPreference.I().getString("usessionid", "");
                    // Picks the separator from whether the URL already has a query. For example,
                    // "a?x=1" becomes "a?x=1&u=ID" and "a" becomes "a?u=ID".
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
            if (TextUtils.isEmpty(tilte)) intent.putExtra("tilte", tilte);
            context.startActivity(intent);
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            try {
                // Build.VERSION.SDK is a string, so it is parsed here. Any failure in this window
                // setup is only logged, so the page still opens.
                if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                    getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,  
                            android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            setContentView(R.layout.x5_browser_activity);
            // Registers this activity with EventBus for the whole time the activity exists.
            EventBus.getDefault().register(this);
            
            initBtnListenser();
            // Runs before initPage, which creates the web view through initwebView.
            webViewTransportTest();
            
            // Must run after setContentView and initBtnListenser, because doNextOp calls changeUI,
            // which writes to the title views.
            initPage();
        }
        
        /**
         * This overload adds no FLAG_ACTIVITY_NEW_TASK, so the context must be an Activity or
         * startActivity throws.
         */
        public static void launchSelf(Context context, String msUrl, boolean isVerifySession) {
            Intent intent = new Intent(context, X5BrowserActivity.class);
            intent.putExtra("url", msUrl);
            intent.putExtra("isVerifySession", isVerifySession);
            context.startActivity(intent);
        }

        /**
         * Same as the three-argument overload, with session verification off.
         */
        public static void launchSelf(Context context, String msUrl) {
            launchSelf(context,msUrl,false);
        }
    
        /**
         * Can run again from dealMessage after the page has loaded. The isFinishing check keeps it
         * from touching views or loading a URL once the activity is closing.
         */
        private void doNextOp(){
            if(isFinishing())return;
            
            changeUI();
            
            // When "isExciting" is true, the intent must also carry an "excitingActivity" extra,
            // or the next line fails.
            if(mIsExciting){
                excitingActivity = (ExcitingActivity) getIntent().getSerializableExtra("excitingActivity");
                mAppTeachDetail = new AppTeachDetail();
                mAppTeachDetail.setTitle(excitingActivity.getTitle());
                mAppTeachDetail.setContent(excitingActivity.getContent());
                mAppTeachDetail.setNewsUrl(excitingActivity.getUrl());
                
            }
            
            // This is a plain substring test on the whole URL, so the flag can also match inside a
            // fragment or a longer value.
            if (msUrl.contains("sysGoback=false")) {
                sysGoback = false;
            }
            // Only forces landscape here. onConfigurationChanged then returns early for this case.
            if(isCanbeAutoLandscape){
                X5BrowserActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            initwebView();
        }
        
        
        /**
         * Reads every display option from the intent, each with its default. "url" must be
         * present, because doNextOp and changeUI call contains on msUrl.
         */
        private void initPage() {
            
            msUrl = getIntent().getStringExtra("url");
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
            
            onAnalytics(0);
            }
    
    /**
     * Follows the path content -> link -> appMessageUrl in the message JSON. If content or link is
     * missing, the chained call throws. If only appMessageUrl is missing, msUrl becomes an empty
     * string and is still passed to doNextOp.
     */
    private void dealMessage(NewMessageListBean listBean) throws Exception {
        String content = listBean.getMessageContent();
        JSONObject jo = new JSONObject(content);
        msUrl = jo.optJSONObject("content").optJSONObject("link").optString("appMessageUrl");
        doNextOp();
    }
    
    /**
     * Like the bean overload, but the JSON holds link at the top level.
     */
    private void dealMessage(String msg) throws Exception {

        JSONObject jo = new JSONObject(msg);
        msUrl = jo.optJSONObject("link").optString("appMessageUrl");
        doNextOp();
    }
    
    private void webViewTransportTest() {
        X5WebView.setSmallWebViewEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When auto landscape is on, orientation changes are not handled here.
        if(isCanbeAutoLandscape)return;
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }
    
    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

    
    private void changeUI() {
        // A fixed title is applied only when both the flag and a non-empty name are given.
        // Otherwise the title bar text is left as it is.
        if(isChangelessTitle && !TextUtils.isEmpty(mTitleName)){
            mTitleTv.setText(mTitleName);
        }

        if(isShowTitle){
            mTitleBar.setVisibility(View.VISIBLE);
        }else{
            mTitleBar.setVisibility(View.GONE);
        }
        
        // The share button is shown only when the URL contains this exact substring.
        if (msUrl.contains("isShowShareBtn=true")) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }
    
    private String              lasturl;
}
