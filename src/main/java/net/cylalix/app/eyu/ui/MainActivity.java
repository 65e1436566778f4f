package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.MobClass;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nicevideoplayer.NiceVideoPlayerManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.apigateway.security.EncryptionUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.OnePixelReceiver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.entity.AdvertiseBean;
import net.cylalix.app.eyu.entity.AppInfo;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.Gateway;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.LoginThirdManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ConversationListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussionBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.TencentAuthorityBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.GroupEvent;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.ConsultBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.MessageRemindEvent;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.ui.MessageFragment;
import net.cylalix.app.eyu.tim.timApp.utils.ArraysUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PushUtil;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.login.UserActionBean;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.ui.register_new.moudle.ApplistRespones;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.tabspec.GrowingupFragment;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.tabspec.views.AdDialog;
import net.cylalix.app.eyu.ui.tabspec.views.SplashAdView;
import net.cylalix.app.eyu.ui.work.bean.BacklogListBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealResultBean;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.NetworkStateService;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.AutoScaleTextView;
import net.cylalix.app.eyu.widget.FragmentTabHost;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public static final String DISPLAY_SHADOW = "display_shadow";
    public static final String DISSMISS_SHADOW = "dismiss_shadow";
    private static final int HANDLER_MESSAGE_REFRESH_USESESSIONID = 2;
    private static final int HANDLER_MESSAGE_REFRESH_TOKEN = 3;
    private static final int HANDLER_UPDATE_CLASS_LIST = 4;
    private static final int SET_MESSAGE_NOTICE_NUM = 101;
    private static final int PAGE_REDIRECT = 102;
    private static final int SET_NOTICE_ME = 103;
    public static final int PERMISSION_CAMERO = 291;
    public static final int PERMISSION_START = 150;
    public static MainActivity mInstance;
    public static String DB_FLAG = "";
    static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    @BindView(android.R.id.tabs)
    TabWidget tabWidget;
    @BindView(R.id.add_icon)
    LinearLayout addIcon;
    @BindView(R.id.group_chat_func_tip_container)
    RelativeLayout groupChatFuncTipContainer;
    @BindView(R.id.image_arrow)
    ImageView imageArrow;
    @BindView(R.id.layout_shadow)
    LinearLayout layoutShadow;
    long mClickTime;
    int lastIndex;
    DiscussionBeanDao discussionBeanDao;
    ClassMemberDao classMemberDao;
    GroupInfoDao groupInfoDao;
    ClassMessageBeanDao classMessageBeanDao;
    MessageDisturbDao disturbDao;
    GroupAltBeanDao groupAltBeanDao;
    NewMessageListBeanDao messageListBeanDao;
    C2CConversationBeanDao conversationBeanDao;
    CommonGroupBeanDao groupBeanDao;
    ConversationListBeanDao conversationListBeanDao;
    CustomServerBeanDao serverBeanDao;
    DiscussChatRecordDao chatRecordDao;
    DiscussCommentBeanDao commentBeanDao;
    DiscussPraiseBeanDao praiseBeanDao;
    HistoryDao historyDao;
    String currentTab;
    JyUser jyUser;
    String userType;
    boolean hasLoadGroup;
    boolean isWorkDotEnable = false;
    boolean isDisCoveryDotEnable = false;
    int currentPage = 1;
    private boolean isFirstStart = true;
    public TextView tipView;
    public AutoScaleTextView tipDot;
    public TextView tipView4;
    public TextView meTipView;
    public AutoScaleTextView tipDot2;
    public Long totalUnreadGroupNum = 0L;
    public Long totalDisturbGroupNum = 0L;
    public Long totalUnreadC2CNum = 0L;
    public Long totalDisturbC2CNum = 0L;
    boolean needLogin = true;
    int tIndex;
    private OperateHandler operateHandler;
    private OnePixelReceiver onePxReceiver;

    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        if (PERMISSION_START != requestCode) {
            if (PERMISSION_CAMERO == requestCode) {
                CameraActivity.startActivity(MainActivity.this);
            } else if (PERMISSION_REQUESTCODE_CAMERA_SAN == requestCode) {
                Intent intent = new Intent(getActivity(), CaptureZbarActivity.class);
                startActivity(intent);
            }
        }
    }

    public static void launchSelf(Context context, int tabIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    private Class<?> fragmentArray[] = null;
    private int iconArray[] = null;
    private String titleArray[] = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        onePxReceiver = new OnePixelReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(onePxReceiver, intentFilter);
    }

    private void initPage() {
        jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null || TextUtils.isEmpty(jyUser.getPersonid())) {
            EyuApplication.I.deleteFile("eyu.user");
            nextPage(LoginNewActivity.class, true);
            reportError4log("MainActiviy + ", "initPage + ", "null == jyUser");
            return;
        } else {
            interfaceMap.clear();
            initDao();
            PushUtil.getInstance().reset();
            CustomServerBean.getAppList();
            AddressListBean.getCollectListFromServer();
            MsgListUtils.getInstance().reset();
            MsgListUtils.initMap();
            interfaceMap.put("getMsgListAndSave", 1);
            MsgListUtils.getInstance().getMsgListAndSave(new InterFaceQueryCallBack("getMsgListAndSave"));
            interfaceMap.put("getAltMsgList", 1);
            GroupAltBean.getAltMsgList(groupAltBeanDao, new InterFaceQueryCallBack("getAltMsgList"));
            //置顶获取
            interfaceMap.put("getTopChatStatusList", 1);
            TopChatBean.getTopChatStatusList(new InterFaceQueryCallBack("getTopChatStatusList"));
            //消息免打扰
            interfaceMap.put("getMessageDisturbStatusList", 1);
            MessageDisturb.getMessageDisturbStatusList(new InterFaceQueryCallBack("getMessageDisturbStatusList"));
            registerBroadcastReceiver();
            if (operateHandler == null) {
                operateHandler = new OperateHandler();
            }

            MessageCustomEvent.getInstance().register();
        }

        mInstance = this;
        isRegister = getIntent().getBooleanExtra("autologin", false);
        if (isRegister) {
            EventBus.getDefault().post("register_success");
            showRegisterSuccessDialog();
        }
        ChatUtils.getInstance().checkUpdate();
        uploadAction();
        EyuApplication.I.initDB();
        EyuApplication.I.clearNotification();
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        needLogin = getIntent().getBooleanExtra("needLogin", true);
        tIndex = getIntent().getIntExtra("tabIndex", -1);
        CrashReport.setUserId(jyUser.getAccount());// 使用jyuser里面的account赋值对应的userid
        CrashReport.putUserData(this, "UserName", jyUser.getName());
        CrashReport.putUserData(this, "UserAccount", jyUser.getAccount());
        CrashReport.putUserData(this, "UserPersonid", jyUser.getPersonid());
        CrashReport.putUserData(this, "UserLoginPlatformCode", jyUser.getLoginPlatformCode());
        CrashReport.putUserData(this, "UserPlatformCode", jyUser.getPlatformCode());
        CrashReport.putUserData(this, "UserMsconfig", jyUser.getMsconfig());
        CrashReport.putUserData(this, "UserOrgid", jyUser.getOrgid());
        CrashReport.putUserData(this, "UserOrganame", jyUser.getOrganame());
        CrashReport.putUserData(this, "UserNewGroupEncpw", encpw());
        DB_FLAG = jyUser.getPersonid() + "*" + jyUser.getLoginPlatformCode();

        if (UserType.PARENT.toString().equals(jyUser.getUsertype()) || UserType.STUDENT.toString().equals(jyUser.getUsertype()))
            getApplyCount();

        loadAllContact();

        if (!TextUtils.isEmpty(jyUser.getCmsFtUrl())) {
            String url = jyUser.getCmsFtUrl();
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            HttpActions.HOST_CMS_FT = url;
            HttpActions.init();
        }

        loginIMTask();
        MobClass.setAnalytics(jyUser.getPersonid(), jyUser.getPlatformCode(), jyUser.getUsessionid(), jyUser.getLoginPlatformCode());
        MobClass.setAuthUser(jyUser.getAccount(), EyuPreference.I().getPwd(), jyUser.getPlatformCode(), jyUser.getLoginPlatformCode());

        initUI();
        initNetListener();
        initTimerTask();
        isGotoNoticeDetailPage();
        checkPermissions(PERMISSION_START, permissions);
        getDisplayMetrics();
        UmengEvent.addHomeEvent(MainActivity.this, "action_home_main");

        initIntefance();

        if (HeadCode.HEADCODE_JIAXIAOBANG.equals("henan")) {
            getEduyunToken();
        }
    }

    private String encpw() {
        SharedPreferences sp = EyuApplication.I.getSharedPreferences("eyu.config", MODE_PRIVATE);
        String pwd = sp.getString("eyu.pwd", "I don't know");
        return pwd;
    }

    private void showGuide(int titleActionBarHeight, int[] location) {
        boolean needShowNewFunc = SPUtils.getInstance().getBoolean("new_group_chat");
        if (!needShowNewFunc) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageArrow.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(this, 5) + titleActionBarHeight;
            RelativeLayout.LayoutParams paramsIcon = (RelativeLayout.LayoutParams) addIcon.getLayoutParams();
            paramsIcon.topMargin = location[1];
            paramsIcon.leftMargin = location[0];
            groupChatFuncTipContainer.setVisibility(View.VISIBLE);
            groupChatFuncTipContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    groupChatFuncTipContainer.setVisibility(View.GONE);
                    return true;
                }
            });
            SPUtils.getInstance().put("new_group_chat", true);
        }
    }

    private boolean flag;

    private void registerBroadcastReceiver() {
        flag = true;
        receiver = new TokenSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.cylalix.app.push.register");
        registerReceiver(receiver, filter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("notification_cancelled");
        intentFilter.addAction("notification_clicked");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unRegisterBroadcastReceiver() {
        if (flag) {
            if (receiver != null)
                unregisterReceiver(receiver);
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
        }
    }

    private void initIntefance() {
        if (jyUser.getCmsFtUrl() != null && !jyUser.getCmsFtUrl().equals("")) {
            HttpActions.NETDISK_CMS_FT = jyUser.getCmsFtUrl();
            HttpActions.init_NETDISK_CMS_FT();
        }
        if (jyUser.getCmsGatewayUrl() != null && !jyUser.getCmsGatewayUrl().equals("")) {
            HttpActions.NETDISK_CMS_GATEWAY = jyUser.getCmsGatewayUrl();
            //这里用jyuser里面返回的空间地址
            HttpActions.SPATIAL = jyUser.getSpaceUrl();
            HttpActions.init_NETDISK_CMS_GATEWAY();
        }
        if (jyUser.getAmsUrl() != null && !jyUser.getAmsUrl().equals("")) {
            HttpActions.HOST_AMS_WORKS = jyUser.getAmsUrl();
            HttpActions.init_HOST_AMS_WORKS();
        }
        HttpActions.init_ICON_INTERFACE(jyUser.getPlatformCode(),jyUser.getLoginPlatformCode());

    }

    private void initNetListener() {
        Intent i = new Intent(MainActivity.this, NetworkStateService.class);
        startService(i);
    }

    private void initTimerTask() {
        //usessionid
        mRefreshUsessionidTimer = new Timer();
        refreshUsessionidTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HANDLER_MESSAGE_REFRESH_USESESSIONID;
                handler.sendMessage(message);
            }
        };
        mRefreshUsessionidTimer.schedule(refreshUsessionidTimerTask, 3600000L, 3540000L);
        //空间token
        mGetTokenTimer = new Timer();
        refreshToken = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HANDLER_MESSAGE_REFRESH_TOKEN;
                handler.sendMessage(message);
            }
        };
        mGetTokenTimer.schedule(refreshToken, 0, 2 * 60 * 60 * 1000);

        //班级信息
        mUpdateClassDataTimer = new Timer();
        refreshClassData = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HANDLER_UPDATE_CLASS_LIST;
                handler.sendMessage(message);
            }
        };
        mUpdateClassDataTimer.schedule(refreshClassData, 60 * 60 * 1000, 60 * 60 * 1000);
    }

    private void hwPushDirectPage() {
        if (IMLoginUtils.isIMLogin()) {
            String content = EyuPreference.I().getString("HW_REDIRECT", "");
            if (!EmptyUtils.isEmpty(content)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("custompush://com.huawei.push/push_henan_detail?data=" + Uri.encode(content)));
                startActivity(intent);
            }
        }
    }

    //跳转系统通知公告详情
    private void isGotoNoticeDetailPage() {
        String id = EyuPreference.I().getString("msg_notice_id", "");
        if (!TextUtils.isEmpty(id)) {
            EyuPreference.I().putString("msg_notice_id", "");
            Intent intent = new Intent(MainActivity.this, ClassNotifyBoxDetailActivity.class);
            intent.putExtra("id", Integer.valueOf(id));
            intent.putExtra("from_into", 2);
            startActivity(intent);
        } else {
            String imagepath = EyuPreference.I().getString("shared_image_path", "");
            if (!TextUtils.isEmpty(imagepath)) {
                EyuPreference.I().putString("shared_image_path", "");

                Intent teacherIntent = new Intent(MainActivity.this, ChooseContactActivity.class);
                teacherIntent.putExtra("imageUri", imagepath);
                teacherIntent.putExtra("checkTitle", true);
                startActivity(teacherIntent);
            }
        }
    }

    private void getClassInfo() {
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("studentCanLogin", "true");
            map.put("username", user.getAccount());
            map.put("password", EyuPreference.I().getPwd());
            map.put("loginPlatformCode", user.getLoginPlatformCode());
            map.put("platformCode", user.getPlatformCode());
            String usessionid = EyuPreference.I().getString("usessionid", "");
            if (!TextUtils.isEmpty(usessionid))
                map.put("usessionid", usessionid);
            HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER_S).mocklogin(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(this, "", false) {
                @Override
                public void doOnNext(ResponseBody result) {
                    try {
                        String t = result.string();
                        JyUser user = JyUser.parseJSON(t);
                        if (user != null) {
                            if ("000000".equals(user.getResult())) {
                                EyuApplication.I.setJyUser(user);
                                Bundle bundle = new Bundle();
                                bundle.putString("broadcast", "update_join_class_success");
                                EventBus.getDefault().post(bundle);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        }
    }

    /**
     * 空间token
     */
    private void getSpaceToken() {
        if (jyUser == null) {
            Log.e("MainActivity", "getSpaceToken jyUser is null");
            return;
        }
        HttpActions.ARTICLE = jyUser.getSpaceUrl() + "/";
        HttpActions.COLUMN_URL = jyUser.getPortalUrl() + "/";
        String baseurl = jyUser.getSpaceUrl() + "/index.php?r=openapi/token/getAccessToken";
        String url = baseurl + "&secret=" + jyUser.getMsgcenterSecret() + "&appid=" + jyUser.getMsgcenterAppid();
        android.util.Log.i("space_token", " get token = url" + baseurl);
        FinalHttp http = new FinalHttp();
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("code").equals("000000")) {
                        String token = json.getJSONObject("data").getString("access_token");
                        jyUser.setToken(token);
                        EyuPreference.I().putString(jyUser.getPersonid() + "_space_token", token);
                        EyuPreference.I().putString(jyUser.getPersonid() + "token", token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    //获取中小学学习云平台授权token
    private void getEduyunToken() {
        if (jyUser != null) {
            String appid = getString(R.string.eduyun_appid);
            String appkey = getString(R.string.eduyun_appkey);
            String ts = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", appid);
            map.put("timeStamp", ts);
            map.put("keyInfo", getEduyunKeyinfo(ts, appid, appkey));
            map.put("sysCode", "0");
            HttpApi.Instanse().getRegisterService(HttpActions.HOME_EDUYUN_APP)
                    .getEduyunToken(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this, "", false) {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String content = result.string();
                                JSONObject json = new JSONObject(content);
                                if (json.getString("retCode").equals("000000")) {
                                    String token = json.getJSONObject("data").getString("accessToken");
                                    EyuPreference.I().putString(jyUser.getPersonid() + "_eduyun_token", token);
                                    /**独立应用注册*/
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("userId", jyUser.getPersonid());
                                    map.put("loginAccount", jyUser.getAccount());
                                    map.put("phone", jyUser.getMobnum());
                                    map.put("name", jyUser.getName());
                                    map.put("type", "0");
                                    map.put("sysCode", "0");
                                    map.put("orgId", jyUser.getOrgid());
                                    map.put("userIdentity", jyUser.getUsertype());
                                    map.put("orgName", jyUser.getOrganame());
                                    map.put("provinceCode", jyUser.getProvinceCode());
                                    map.put("cityCode", jyUser.getCityCode());
                                    map.put("areaCode", jyUser.getAreaCode());
                                    map.put("province", jyUser.getProvinceCode());
                                    map.put("city", jyUser.getCityCode());
                                    map.put("area", jyUser.getAreaName());

                                    String url = "/cert/independentAppRegister?accessToken=" + token;
                                    HttpApi.Instanse().getRegisterService(HttpActions.HOME_EDUYUN_APP)
                                            .doIndependentAppRegister(url, map)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseSubscriber<ResponseBody>(MainActivity.this, "", false) {
                                                @Override
                                                public void doOnNext(ResponseBody result) {
                                                    try {
                                                        String content = result.string();
                                                        android.util.Log.d("T9", "doIndependentAppRegister = " + content);
                                                        JSONObject json = new JSONObject(content);
                                                        if (json.getString("retCode").equals("000000")) {
                                                            EyuPreference.I().putBoolean(jyUser.getPersonid() + "_open_appregedit", false);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable t) {
                                                    super.onError(t);
                                                    android.util.Log.d("T9", t != null ? t.getMessage() : "");
                                                }
                                            });

                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);

                        }
                    });
        }
    }

    //获取keyinfo
    public String getEduyunKeyinfo(String ts, String appid, String appkey) {
        String paramValues = appid + appkey + ts;
        byte[] hmacSHA = EncryptionUtils.getHmacSHA1(paramValues, appkey);
        String digest = EncryptionUtils.bytesToHexString(hmacSHA);
        digest = digest.toUpperCase();
        return digest;
    }

    /**
     * 获取usessionid
     */
    private void getUserSessionInfoNew() {
        if (jyUser != null) {
            addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");
            boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
            if (thirdLoginFlag) {
                loginThird();
                return;
            }
            final String userAcconut = jyUser.getAccount();
            final String userPassword = EyuPreference.I().getPwd();
            AamAttenManager aamFamsManager = new AamAttenManager();
            aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String error) {
                }

                @Override
                public void OnEnd(String s) {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String result = jsonObject.optString("encodePassword");
                        AamAttenManager aamFamsManager = new AamAttenManager();
                        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                            @Override
                            public void OnStart() {
                            }

                            @Override
                            public void OnError(String error) {
                            }

                            @Override
                            public void OnEnd(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String resultCode = jsonObject.optString("result");
                                    if (!TextUtils.isEmpty(resultCode) && "000000".equals(resultCode)) {
                                        String usessionid = jsonObject.getString("usessionid");
                                        if (!TextUtils.isEmpty(usessionid)) {
                                            EyuPreference.I().putString("usessionid", usessionid);
                                            JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                                            user.setUsessionid(usessionid);
                                            String platformCode = jsonObject.getJSONObject("userinfo").optString("platformCode");
                                            if (!TextUtils.isEmpty(platformCode)) {
                                                user.setPlatformCode(platformCode);
                                            }
                                            EyuApplication.I.saveObject(user, "eyu.user");
                                        }
                                    } else if (!TextUtils.isEmpty(resultCode) && "111111".equals(resultCode)) {
                                        ToastUtil.showToast("当前网络异常，请稍后再试");
                                        Intent intent = new Intent(MainActivity.this, SysMaintain.class);
                                        intent.putExtra("desc", jyUser.getDesc());
                                        startActivity(intent);
                                        finish();
                                    } else if ("301003".equals(resultCode)) {
                                        Toast.makeText(MainActivity.this, "密码错误,请重新登录", Toast.LENGTH_SHORT).show();
                                        nextPage(LoginNewActivity.class, true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        aamFamsManager.getNewUsessionInfo(userAcconut, result);
                    } catch (Exception e) {
                    }
                }
            });
            aamFamsManager.getAamEncodeString(jyUser.getLoginPlatformCode(), userPassword);
        }
    }


    /**
     * 获取usessionid
     */
    private void getUserSessionInfo() {
        if (jyUser != null) {
            addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");
            boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
            if (thirdLoginFlag) {
                loginThird();
                return;
            }
            final String userAcconut = jyUser.getAccount();
            final String userPassword = EyuPreference.I().getPwd();
            AamAttenManager aamFamsManager = new AamAttenManager();
            aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {

                }

                @Override
                public void OnEnd(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("result");
                            if (!TextUtils.isEmpty(result) && result.equals("000000")) {
                                String usessionid = jsonObject.getString("usessionid");
                                if (!TextUtils.isEmpty(usessionid)) {
                                    EyuPreference.I().putString("usessionid", usessionid);
                                    JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                                    user.setUsessionid(usessionid);
                                    String platformCode = jsonObject.getJSONObject("userinfo").optString("platformCode");
                                    if (!TextUtils.isEmpty(platformCode)) {
                                        user.setPlatformCode(platformCode);
                                    }
                                    EyuApplication.I.saveObject(user, "eyu.user");
                                }
                            } else if (!TextUtils.isEmpty(result) && result.equals("111111")) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                                Intent intent = new Intent(MainActivity.this, SysMaintain.class);
                                intent.putExtra("desc", jyUser.getDesc());
                                startActivity(intent);
                                finish();
                                return;
                            } else if ("301003".equals(result)) {
                                Toast.makeText(MainActivity.this, "密码错误,请重新登录", Toast.LENGTH_SHORT).show();
                                android.util.Log.d("login", "getUserSessionInfo");
                                nextPage(LoginNewActivity.class, true);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            aamFamsManager.getUsessionInfo(jyUser.getLoginPlatformCode(), jyUser.getPlatformCode(), userAcconut, userPassword);
        }
    }

    /**
     * initialize mainPage
     */
    private void initUI() {
        Gateway gateway = (Gateway) EyuApplication.I.readObject("eyu.gateway");
        if (jyUser != null) {
            uaBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
            uaBean.setPersonid(jyUser.getPersonid());
            uaBean.setPlatformcode(jyUser.getPlatformCode());
            uaBean.setType(jyUser.getUsertype());
            uaBean.setOrgaid(jyUser.getOrgid());
            uaBean.setNetworkstatus(NetWorkUtil.getNetworkTypeName(this, true));
            uaBean.setVersion(EduTools.getVersionCode(MainActivity.this));
            uaBean.setClient(1);
            uaBean.setModel(Build.MANUFACTURER + Build.MODEL);
            uaBean.setOs("Android " + Build.VERSION.RELEASE);
            uaBean.setResolution(dispWidth + "*" + dispHeight);

            mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            mTabHost.setup(this, getSupportFragmentManager(), R.id.container);
            mTabHost.getTabWidget().setDividerDrawable(null);
            if (PageShowUtils.shouldShowStudentPage()) {
                iconArray = new int[]{R.drawable.v6_tab_home_selector,
                        R.drawable.v6_tab_class_selector,
                        R.drawable.v6_tab_growingup_selector,
                        R.drawable.v6_tab_study_selector, R.drawable.v6_tab_user_selector,};

                fragmentArray = new Class[]{MessageFragment.class,
                        ClassFragment.class,
                        GrowingupFragment.class, MainNewFragmentV6.class,
                        UserFragmentV6.class};
                titleArray = new String[]{"消息",
                        "班级",
                        "成长", "学习", "我"};
                currentTab = ClassMessageListFragment.class.getSimpleName();
            } else {
                iconArray = new int[]{R.drawable.v6_tab_home_selector,
                        R.drawable.v6_tab_class_selector,
                        R.drawable.v6_tab_work_selector, R.drawable.v6_tab_contact_selector,
                        R.drawable.v6_tab_user_selector,};

                fragmentArray = new Class[]{MessageFragment.class,
                        ClassFragment.class,
                        MainNewFragmentV6.class, ContactMainFragment.class,
                        UserFragmentV6.class};
                titleArray = new String[]{"消息",
                        "班级",
                        "工作", "通讯录",
                        "我"};
                currentTab = MessageFragment.class.getSimpleName();
            }

            int count = fragmentArray.length;
            for (int i = 0; i < count; i++) {
                TabHost.TabSpec tabSpec;
                if (fragmentArray[i] == null) {
                    tabSpec = mTabHost.newTabSpec("add");
                } else {
                    tabSpec = mTabHost.newTabSpec(fragmentArray[i].getSimpleName());
                }
                tabSpec.setIndicator(getTabItemView(i));
                mTabHost.addTab(tabSpec, fragmentArray[i], null);
            }

            if (tIndex != -1) {
                mTabHost.setCurrentTab(tIndex);
            } else {
                if (jyUser != null && !TextUtils.isEmpty(jyUser.getLoginPlatformCode()) && jyUser.getLoginPlatformCode().startsWith("33") && !PageShowUtils.shouldShowStudentPage()) {
                    mTabHost.setCurrentTab(2);
                }
            }

            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onTabChanged(String tag) {
                    currentTab = tag;
                    UmengEvent.addHomeEvent(getActivity(), "action_maintab_" + mTabHost.getCurrentTabTag());
                    if (!tag.equals(MainNewFragmentV6.class) && !tabWidget.isShown()) {
                        tabWidget.setVisibility(View.VISIBLE);
                        MainNewFragmentV6 v6 = (MainNewFragmentV6) getSupportFragmentManager()
                                .findFragmentByTag(MainNewFragmentV6.class.getSimpleName());
                        if (v6 != null) {
                            v6.doDone();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackTabHost(tag);
                }
            });
            checkLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mTabHost == null) {
            finish();
        } else {
            Log.d("main_intent", "=====onNewINtent======");
            int tabIndex = intent.getIntExtra("tabIndex", -1);
            int oldTab = mTabHost.getCurrentTab();
            if (tabIndex == 0) {
                if (oldTab == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.WORKfRAGMENT");
                    EventBus.getDefault().post(bundle);
                }
                mTabHost.setCurrentTab(0);
            } else if (tabIndex == 1) {
                if (oldTab == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.WORKfRAGMENT");
                    EventBus.getDefault().post(bundle);
                }
                mTabHost.setCurrentTab(1);
            }
            mTabHost.setCurrentTab(tabIndex);
            isGotoNoticeDetailPage();//跳转系统通知公告详情
        }
    }

    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
        if (!TextUtils.isEmpty(titleArray[index])) {
            TextView textView = (TextView) view.findViewById(R.id.tab_item);
            textView.setText(titleArray[index]);
            Drawable drawable = ContextCompat.getDrawable(this, iconArray[index]);
            int size = DensityUtil.dp2px(this, 26);
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 3));
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setOnClickListener(new TabItemClickListener(this, index));

        } else {
            ImageView textView = (ImageView) view.findViewById(R.id.icon);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (jyUser.isUnClassStudent()) {
                        showNoClassDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    } else {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }
            });
        }
        if (index == 0) {
            tipView = ((TextView) view.findViewById(R.id.tip));
            tipDot = (AutoScaleTextView) view.findViewById(R.id.tipDot);
        }
        if (index == 2) {
            tipView3 = ((AutoScaleTextView) view.findViewById(R.id.tip));
        }
        if (index == 3) {
            tipView4 = (TextView) view.findViewById(R.id.tip);
        }
        if (index == 4) {
            meTipView = ((TextView) view.findViewById(R.id.tip));
            tipDot2 = ((AutoScaleTextView) view.findViewById(R.id.tipDot));
        }
        return view;
    }

    /**
     * 底部 tab 的点击（TabItemClickListener）：切换到该 tab，1 秒内再点同一 tab 为双击刷新
     */
    void onTabItemClicked(int index, View v) {
        mTabHost.setCurrentTab(index);
        if (((System.currentTimeMillis() - mClickTime) <= 1000) && (index == lastIndex)) {//双击刷新列表
            mClickTime = 0;
            switch (index) {
                case 0:
                    EventBus.getDefault().post(new EventMsg(null, "double_click_btn"));
                    return;
                default:
                    break;
            }
        } else {
            mClickTime = System.currentTimeMillis();
        }
        lastIndex = index;
    }

    public void showNoClassDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_class_dialog_view, null);
        Button cancel = (Button) view.findViewById(R.id.update_id_cancel);
        Button ok = (Button) view.findViewById(R.id.update_id_ok);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(getActivity(), JoinClassWithQrActivity.class);
                getActivity().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
    }

    private View getAddItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
        if (!TextUtils.isEmpty(titleArray[index])) {
            TextView textView = (TextView) view.findViewById(R.id.tab_item);
            textView.setText(titleArray[index]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconArray[index], 0, 0);
        }
        return view;
    }

    /**
     * set layer visible
     *
     * @param visibility
     */
    public void setLayerVisible(int visibility) {
        layoutShadow.setVisibility(visibility);
    }

    private boolean isRegister;

    private TokenSuccessReceiver receiver;
    private ImmersionBar immersionBar;

    @Override
    protected void onDestroy() {
        isFinished = true;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (operateHandler != null) {
            operateHandler.removeCallbacksAndMessages(null);
            operateHandler = null;
        }

        if (pool != null && !pool.isShutdown()) {
            pool.shutdown();
        }

        if (immersionBar != null) {
            immersionBar.destroy();
        }

        cancelTimerAndTask();
        MsgListUtils.getInstance().shutDown();

        unRegisterBroadcastReceiver();
        EventBus.getDefault().unregister(this);
        uploadLog();
        MessageCustomEvent.getInstance().unRegister();
        unregisterReceiver(onePxReceiver);
        super.onDestroy();
    }

    private void cancelTimerAndTask() {
        if (mRefreshUsessionidTimer != null) {
            mRefreshUsessionidTimer.cancel();
        }
        if (refreshUsessionidTimerTask != null) {
            refreshUsessionidTimerTask.cancel();
        }
        if (mGetTokenTimer != null) {
            mGetTokenTimer.cancel();
        }
        if (refreshToken != null) {
            refreshToken.cancel();
        }

        if (mUpdateClassDataTimer != null) {
            mUpdateClassDataTimer.cancel();
        }
        if (refreshClassData != null) {
            refreshClassData.cancel();
        }
    }

    private void checkLogin() {
        EyuPreference.I().putBoolean("isDownloading", false);
        if (needLogin) {
            boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
            if (thirdLoginFlag) {
                loginThird();
                return;
            }
            login();
        }
    }

    private void loginThird() {
        String loginType = EyuPreference.I().getString("third_login_type", "");
        String thirdUid = EyuPreference.I().getString("third_login_uid", "");
        String wxUid = EyuPreference.I().getString("third_login_wx_uid", "");
        LoginThirdManager manager = new LoginThirdManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                refreshUserInfo(result);
            }
        });
        manager.sendLogin(loginType, thirdUid, wxUid, "", "");
    }

    private void login() {
        String acc = EyuPreference.I().getAccount();
        String pwd = EyuPreference.I().getPwd();

        AjaxParams params = new AjaxParams();
        params.put("studentCanLogin", "true");
        params.put("username", acc);
        params.put("password", pwd);
        String platformCode = EyuPreference.I().getString(
                EyuPreference.I().getAccount() + "_platformCode", "");
        if (!TextUtils.isEmpty(platformCode)) {
            params.put("platformCode", platformCode);
        }

        FinalHttp http = new FinalHttp();
        http.configTimeout(30000);
        http.post(HttpActions.LOGIN, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(String t) {
                refreshUserInfo(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    private void refreshUserInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                final JyUser user = JyUser.parseJSON(result);
                if (user != null && user.getResult().equals("000000")) {
                    if (!TextUtils.isEmpty(user.getCmsFtUrl())) {
                        String url = user.getCmsFtUrl();
                        if (!url.endsWith("/")) {
                            url = url + "/";
                        }
                        HttpActions.HOST_CMS_FT = url;
                        HttpActions.init();
                    }

                    EyuPreference.I().setPersonId(user.getPersonid());
                    String userType = user.getUsertype();
                    String classid = user.getClassid();
                    String orgid = user.getOrgid();
                    String areaCode = user.getAreaCode();

                    if (TextUtils.isEmpty(userType)) {
                        userType = UserType.VISITOR.toString();
                    } else if (userType.equals(UserType.PARENT.toString())) {
                        if (TextUtils.isEmpty(classid)) {
                            userType = UserType.PVISITOR.toString();
                        }
                    } else if (userType.equals(UserType.STUDENT.toString())) {
                        if (TextUtils.isEmpty(classid)) {
                            userType = UserType.PVISITOR.toString();
                        }
                    } else {
                        userType = UserType.TEACHER.toString();

                        if (TextUtils.isEmpty(orgid)) {
                            userType = UserType.VISITOR.toString();
                        } else {
                            if (TextUtils.isEmpty(classid)) {
                                userType = UserType.EDUCATOR.toString();
                            }
                        }
                    }

                    EyuPreference.I().setUserType(userType);
                    EyuPreference.I().setAccount(user.getAccount());
                    EyuPreference.I().putString("usessionid", user.getUsessionid());
                    if (user.getCmsFtUrl() != null && !user.getCmsFtUrl().equals("")) {
                        HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
                        HttpActions.init_NETDISK_CMS_FT();
                    }
                    if (user.getCmsGatewayUrl() != null && !user.getCmsGatewayUrl().equals("")) {
                        HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
                        //这里用jyuser里面返回的空间地址
                        HttpActions.SPATIAL = user.getSpaceUrl();
                        HttpActions.init_ICON_INTERFACE(user.getPlatformCode(),user.getLoginPlatformCode());
                        HttpActions.init_NETDISK_CMS_GATEWAY();
                    }
                    if (user.getAmsUrl() != null && !user.getAmsUrl().equals("")) {
                        HttpActions.HOST_AMS_WORKS = user.getAmsUrl();
                        HttpActions.init_HOST_AMS_WORKS();
                    }
                } else if (user != null && user.getResult().equals("301003")) {
                    Toast.makeText(this, "密码错误,请重新登录", Toast.LENGTH_SHORT).show();
                    nextPage(LoginNewActivity.class, true);
                } else if (user != null && user.getResult().equals("111111")) {
                    dismissdialog();
                    ToastUtil.showToast("当前网络异常，请稍后再试");
                    Intent intent = new Intent(this, SysMaintain.class);
                    intent.putExtra("desc", user.getDesc());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "账号或密码错误,请重新登录", Toast.LENGTH_SHORT).show();
                    nextPage(LoginNewActivity.class, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void nextPage(Class<?> clazz, boolean needFinish) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        if (needFinish) {
            finish();
        }
    }

    private Timer mRefreshUsessionidTimer;
    private Timer mGetTokenTimer;
    private Timer mUpdateClassDataTimer;

    private TimerTask refreshUsessionidTimerTask;
    private TimerTask refreshToken;
    private TimerTask refreshClassData;

    private HttpUtils mHttpUtils;
    private HttpHandler<File> mDownloadHandler;
    private NotificationManager mNotificationManager;
    private Notification mDownloadApkNotification;
    private FragmentTabHost mTabHost;

    private long mLastExitTime;

    @Override
    public void onBackPressed() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;

        if (MainNewFragmentV6.class.getSimpleName().equals(currentTab)) {
            MainNewFragmentV6 v6 = (MainNewFragmentV6) getSupportFragmentManager()
                    .findFragmentByTag(currentTab);
            if (!v6.canBack()) {
                return;
            }
        }
        if (System.currentTimeMillis() - mLastExitTime < 3000) {
            addAction("QD-JXB002");
            EyuApplication.I.appExit();
        } else {
            mLastExitTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.str_exit_toast, Toast.LENGTH_SHORT).show();
        }
    }

    private void getAppList() {
        if (jyUser != null && !TextUtils.isEmpty(jyUser.getOrgid()) && jyUser.getOrgid().contains("shengwai")
                && !EyuPreference.I().getBoolean(jyUser.getPersonid() + "getAppList", false)) {
            String url = jyUser.getAamifUrl() + "/aamif/rest/user/getAppList/" + jyUser.getPersonid();
            FinalHttp http = new FinalHttp();
            http.configTimeout(3000);
            http.get(url, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    MainActivity.this.showDialog("请稍后...");
                    super.onStart();
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    MainActivity.this.dismissdialog();
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            String data = new JSONObject(s).toString();
                            ApplistRespones applistRespones = new Gson().fromJson(data, ApplistRespones.class);
                            if (applistRespones.getApplist() != null && applistRespones.getApplist().size() >= 7) {
                                EyuPreference.I().putBoolean(jyUser.getPersonid() + "getAppList", true);
                            } else {
                                toPayPage();
                            }
                        } catch (Exception e) {
                            toPayPage();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    MainActivity.this.dismissdialog();
                    super.onFailure(t, errorNo, strMsg);
                    toPayPage();
                }
            });
        }
    }

    private void toPayPage() {
        Intent intent = new Intent(this, X5BrowserActivity.class);
        intent.putExtra("url", "https://portal.example/Separated_pro/register/pay.html?userid=" + jyUser.getPersonid()
                + "&username=" + jyUser.getName() + "（" + EyuPreference.I().getAccount() + "）");
        intent.putExtra("mCanReturn", false);
        startActivity(intent);
    }

    private void getAdvertiseData() {
        jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            getHomePageAd();
            getSplashAd();
        }
    }

    private void getHomePageAd() {
        String url = HttpActions.GET_ADVERTISE + "loginplatformCode=" + jyUser.getLoginPlatformCode()
                + "&platformCode=" + jyUser.getPlatformCode() + "&orgaid=" + jyUser.getOrgid()
                + "&type=2&userType=" + jyUser.getUsertype();
        FinalHttp http = new FinalHttp();
        http.configTimeout(3000);
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        String data = new JSONObject(s).toString();
                        AdvertiseBean advertiseBean = new Gson().fromJson(data, AdvertiseBean.class);
                        if (advertiseBean.getMicroAd() != null) {
                            String imgUrl = advertiseBean.getMicroAd().getImgurl();
                            if (!TextUtils.isEmpty(imgUrl)) {
                                new AdDialog(getActivity(), advertiseBean).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void getSplashAd() {
        if (jyUser != null) {
            String url = HttpActions.GET_ADVERTISE + "loginplatformCode=" + jyUser.getLoginPlatformCode()
                    + "&platformCode=" + jyUser.getPlatformCode() + "&orgaid=" + jyUser.getOrgid()
                    + "&type=1&userType=" + jyUser.getUsertype();
            FinalHttp http = new FinalHttp();
            http.configTimeout(3000);
            http.get(url, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.optString("result");
                            if ("000000".equals(result)) {
                                JSONObject adObject = jsonObject.optJSONObject("microAd");
                                if (adObject != null) {
                                    String imgurl = adObject.optString("imgurl");
                                    String url = adObject.optString("url");
                                    SplashAdView.updateSplashData(MainActivity.this, imgurl, url);
                                } else {
                                    SplashAdView.updateSplashData(MainActivity.this, null, null);
                                }
                            } else {
                                SplashAdView.updateSplashData(MainActivity.this, null, null);
                            }
                        } catch (JSONException e) {
                            SplashAdView.updateSplashData(MainActivity.this, null, null);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }


    ExecutorService pool = Executors.newSingleThreadExecutor();

    private void uploadAction() {
        Observable.interval(300, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                uploadLog();
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    int perSize = 100;

    private void uploadLog() {
        if (!uaEventsList.isEmpty()) {
            int count = (int) Math.ceil((double) uaEventsList.size() / perSize);
            for (int index = 0; index < count; index++) {
                ArrayList<UserActionBean.EventsBean> list = new ArrayList<>();
                for (int i = index * perSize; i < (index + 1) * perSize
                        && i < uaEventsList.size(); i++) {//100条上传一次
                    list.add(uaEventsList.get(i));
                }
                uaBean.setEvents(list);
                uploadUserAction(uaBean);
            }
            uaEventsList.clear();
        }
    }

    /**
     * 未读数字相加，150ms内的多次请求合并为一次
     */
    private void setMessageNotice() {
        if (EmptyUtils.isEmpty(request)) {
            new Handler().postDelayed(() -> {
                if (!EmptyUtils.isEmpty(request)) {
                    noticeRequest();
                    request.clear();
                }
            }, 150);
        }
        request.add(System.currentTimeMillis());
    }

    private void noticeRequest() {
        FlowableCreator.create(new FlowableCreator.OnWork<Long[]>() {
            @Override
            public Long[] doWork() {
                long totalUnReadCount = 0;
                long totalNewGroupRead = 0;
                long totalNewC2CRReadCount = 0;
                long totalNewC2CRReadDistrubCount = 0;
                long spatialUnReadCount = 0;
                long totalGroupDistrubNum = 0;

                for (Map.Entry<String, ConsultBean> map : CustomServerBean.APPINFOMAP.entrySet()) {
                    CustomServerBean customServerBean = CustomServerBean.getCustomBeanById("unread_f80eb8c97a685559a337cca9a1fb0b29" + map.getKey(), serverBeanDao);
                    if (customServerBean != null) {
                        totalNewC2CRReadCount += customServerBean.getCount();
                    }
                }
                CustomServerBean customServerBean = CustomServerBean.getCustomBeanById("unread_f80eb8c97a685559a337cca9a1fb0b29", serverBeanDao);
                if (customServerBean != null) {
                    totalNewC2CRReadCount += customServerBean.getCount();
                }

                for (Integer type : MsgListUtils.getNeedShowType()) {
                    long count = NewMessageListBean.getVisibleNoReadNum(type, messageListBeanDao);
                    boolean flag = MessageDisturb.isDisturb(disturbDao, MessageDisturb.getIdentifierByType(type));
                    if (type == 6) {
                        if (flag) {
                            totalNewC2CRReadDistrubCount += count;
                        } else {
                            totalNewC2CRReadCount += count;
                        }
                    } else {
                        if (flag) {
                            totalGroupDistrubNum += count;
                        } else {
                            totalNewGroupRead += count;
                        }
                    }
                }

                List<C2CConversationBean> listC2C = conversationBeanDao.queryBuilder().list();
                if (!EmptyUtils.isEmpty(listC2C)) {
                    for (C2CConversationBean conversationBean : listC2C) {
                        MessageDisturb messageDisturb = MessageDisturb.getMessageDisturbBeanById(disturbDao, conversationBean.getIdentifier());
                        if (messageDisturb != null && messageDisturb.getDisturb()) {
                            totalNewC2CRReadDistrubCount += conversationBean.getCount();
                        } else {
                            totalNewC2CRReadCount += conversationBean.getCount();
                        }
                    }
                }

                List<CommonGroupBean> commonGroupBeans = groupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupType.eq("@TYGP#")).list();
                if (!EmptyUtils.isEmpty(commonGroupBeans)) {
                    for (CommonGroupBean groupBean : commonGroupBeans) {
                        if (groupBean.isDisturb) {
                            totalNewC2CRReadDistrubCount += groupBean.getCount();
                        } else {
                            totalNewC2CRReadCount += groupBean.getCount();
                        }
                    }
                }

                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.notEq(DB_FLAG), ClassMessageBeanDao.Properties.Subject.notEq("null"),
                        ClassMessageBeanDao.Properties.Subject.notEq(""), ClassMessageBeanDao.Properties.Visible.eq(Boolean.TRUE)).list();

                if (!EmptyUtils.isEmpty(list)) {
                    for (ClassMessageBean classMessageBean : list) {
                        if (classMessageBean != null) {
                            if (ClassMessageBean.isNotOpenDiscussMember(classMessageBean)) {
                                continue;
                            }
                            if ("1".equals(classMessageBean.disturb)) {
                                totalGroupDistrubNum += classMessageBean.getUnreadCount();
                            } else {
                                totalNewGroupRead += classMessageBean.getUnreadCount();
                            }

                        }
                    }
                }

                return new Long[]{totalNewGroupRead, totalGroupDistrubNum, totalUnReadCount, totalNewC2CRReadCount, totalNewC2CRReadDistrubCount, spatialUnReadCount};
            }

            @Override
            public void onResult(Long[] result) {
                if (!isFinishing()) {
                    showRedPoint(result[0], result[1], result[2], result[3], result[4], result[5]);
                }
            }
        });
    }

    private synchronized void showRedPoint(long totalNewGroupRead, long totalGroupDistrubNum, long totalUnReadCount, long totalNewC2CRReadCount, long totalNewC2CRReadDistrubCount, long spatialUnReadCount) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null || mainActivity.tipView == null) return;
        totalUnreadGroupNum = totalNewGroupRead;
        totalDisturbGroupNum = totalGroupDistrubNum;
        totalUnreadC2CNum = totalUnReadCount + totalNewC2CRReadCount;
        totalDisturbC2CNum = spatialUnReadCount + totalNewC2CRReadDistrubCount;

        EventBus.getDefault().post(new MessageRemindEvent(totalUnreadGroupNum, totalDisturbGroupNum, totalUnreadC2CNum, totalDisturbC2CNum));

        long l = totalUnReadCount + totalNewC2CRReadCount + totalNewGroupRead;

        tipDot.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        tipView4.setVisibility(View.GONE);

        displayShortCutNum((int) l);

        if (l > 0) {
            if (l <= 9) {
                tipView.setBackgroundResource(R.drawable.reddot);
            }
            if (l > 9) {
                tipView.setBackgroundResource(R.drawable.reddot2);
            }
            String s;
            if (l > 99) {
                s = "99+";
            } else {
                s = String.valueOf(l);
            }
            if (s.equals("99+")) {
                tipView.setBackgroundResource(R.drawable.reddot99);
            }
            tipView.setText(s);

            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    private void displayShortCutNum(int totalUnReadCount) {
        try {
            int i = totalUnReadCount > 99 ? 99 : totalUnReadCount;
            ShortcutBadger.applyCount(getActivity(), i);
        } catch (NumberFormatException e) {

        }
    }

    private boolean isChatMsg(int type) {
        int[] chatMsgTypes = new int[]{0, 1, 2, 8, 17, 18, 82, 254};
        return Arrays.binarySearch(chatMsgTypes, type) >= 0;
    }

    private void showRegisterSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_register_success, null);
        TextView welcome = (TextView) v.findViewById(R.id.welcome);
        TextView account = (TextView) v.findViewById(R.id.account);
        TextView pwd = (TextView) v.findViewById(R.id.pwd);
        Button know = (Button) v.findViewById(R.id.know);
        welcome.setText("尊敬的" + jyUser.getName() + "老师，您好！欢迎加入" + getString(R.string.app_name) + "的大家庭！");
        account.setText(Html.fromHtml("您的账号：<font color='#4991E1'>"
                + TextUtils.htmlEncode(String.valueOf(EyuPreference.I().getAccount())) + "</font>"));
        pwd.setText(Html.fromHtml("您的密码：<font color='#4991E1'>"
                + TextUtils.htmlEncode(String.valueOf(EyuPreference.I().getPwd())) + "</font>"));
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();
    }

    class TokenSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private boolean isFinished;

    @Override
    public JyUser getJyUser() {
        return jyUser;
    }

    Disposable disposable;

    private void loginIMTask() {
        if (IMLoginUtils.isIMLogin()) {
            onIMLoginSuccess();
        } else {
            disposable = Observable.interval(0, 45, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .compose(MainActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(aLong -> {
                                if (jyUser != null) {
                                    TencentAuthorityBeanDao dao = DbManager.getDaoSession(MainActivity.this).getTencentAuthorityBeanDao();
                                    TencentAuthorityBean bean = dao.load(jyUser.getPersonid());
                                    if (bean != null) {
                                        long ctime = System.currentTimeMillis();
                                        long initTime = bean.getInitTime() * 1000L;
                                        int expireTime = bean.getExpireTime();
                                        if ((ctime - initTime) > 0 && (ctime - initTime) < expireTime * 1000L) {//有效
                                            IMLoginUtils.initUserConfig();
                                            IMLoginUtils.loginIM(bean.getIdentifier(), bean.getSig(), new IMLoginUtils.CallBack() {
                                                @Override
                                                public void getTokenFail() {

                                                }

                                                @Override
                                                public void success() {
                                                    if (disposable != null && !disposable.isDisposed()) {
                                                        disposable.dispose();
                                                    }
                                                }

                                                @Override
                                                public void fail(int code, String message) {

                                                }
                                            });
                                        } else {
                                            loginIM();
                                        }
                                    } else {
                                        loginIM();
                                    }
                                }
                            }
                    );
        }
    }

    private void loginIM() {
        if (jyUser != null) {
            IMLoginUtils.getIMSig(new IMLoginUtils.CallBack() {
                @Override
                public void getTokenFail() {

                }

                @Override
                public void success() {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                @Override
                public void fail(int code, String message) {

                }
            });
        }
    }

    private void loginInvalidate() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        IMLoginUtils.logout();
        EyuApplication.I.clearNotification();
        if (EyuApplication.I.getTencent().isSessionValid()) {//清除腾讯登录的缓存
            EyuApplication.I.getTencent().logout(this);
        }
        EyuApplication.I.finishAllActivity();
        NetdiskUploadManager.instance().clearAllUploadFiles();
        EyuPreference.I().setIfHasLogin(false);
        ToneManager.getInstance(this).cacelAllNotify();
        ToneManager.getInstance(this).playNotification("您的帐号已在其他设备登录，当前设备离线");
        Intent intent = new Intent(MainActivity.this, LoginNewActivity.class);
        startActivity(intent);
    }

    private void onIMLoginSuccess() {
        LaunchActivity.collectToken();
        insertGroupsToDB();
        registerOfflinePush();
        offlinePushConfig();
    }

    public void onEventMainThread(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                String msg = (String) obj;
                switch (msg) {
                    case "IMSigInvalidate":
                        loginInvalidate();
                        break;
                    case "IMLoginSuccess":
                        onIMLoginSuccess();
                        break;
                    case "load_discussion_list_finish"://获取讨论组成功
                        setMessageNotice();
                        break;
                    case "post_check_status":
                        getApplyCount();
                        break;
                    case "push_config":
                        offlinePushConfig();
                        break;
                }
            } else if (obj instanceof Bundle) {
                boolean flag = ((Bundle) obj).getBoolean("HANDLER_MESSAGE_REFRESH_USESESSIONID");
                if (flag) {
                    Message message = new Message();
                    message.what = HANDLER_MESSAGE_REFRESH_USESESSIONID;
                    handler.sendMessage(message);
                }
            } else if (obj instanceof EventMsg) {
                EventMsg eventMsg = ((EventMsg) obj);

                switch (eventMsg.msg) {
                    case "show_guide_page": {
                        Map<String, Object> map = (Map<String, Object>) eventMsg.value;
                        int barHeight = (int) map.get("actionBarHeight");
                        int[] location = (int[]) map.get("location");
                        showGuide(barHeight, location);
                        break;
                    }
                    case "refresh_unread_count"://重置消息未读数
                    case "set_app_msg_invisible"://设置隐藏应用消息
                    case "clear_app_msg"://删除应用消息
                    case "custom_server_change"://客服消息
                    case "message_disturb_init_finish"://消息免打扰初始化完成
                    case "DELETE_LOCAL_MSG"://清空群组消息记录刷新
                    case "query_not_open_discuss_finish": {//未开放讨论组未读数查询完成
                        setMessageNotice();
                        break;
                    }
                    case "clear_chat_msg": {//清空聊天音视频/图片缓存文件
                        String identifier = (String) eventMsg.value;
                        ChatImageAndFileBean.deleteCache(identifier);
                        break;
                    }
                    case "query_collect_group_success":
                        initCollectGroup(3, jyUser.getPersonid());
                        break;
                    case "notify_appoint_page_refresh": {//代办通知
                        if (eventMsg.value != null && eventMsg.value instanceof List) {
                            List<NewMessageListBean> beans = (List<NewMessageListBean>) eventMsg.value;
                            if (!EmptyUtils.isEmpty(beans)) {//获取代办数据
                                NewMessageListBean bean = beans.get(0);
                                if (bean.type == 10) {
                                    getBackLogList();
                                }
                            }
                        }
                        break;
                    }
                }
            } else if (obj instanceof NotifyBean) {
                NotifyBean bean = (NotifyBean) obj;
                switch (bean.type) {
                    case "data_add_finish":
                        setMessageNotice();
                        break;
                }
            }
        }
    }

    private void initCollectGroup(int type, String personId) {
        Map<String, List<String>> listMap = AddressListBean.getGroupIds();
        if (!EmptyUtils.isEmpty(listMap)) {
            List<String> common = listMap.get("common");
            List<String> discuss = listMap.get("discuss");

            if (type == 3) {
                initCommonGroup(common);
                initDiscussGroup(discuss, personId);
            } else if (type == 2) {
                initDiscussGroup(discuss, personId);
            } else {
                initCommonGroup(common);
            }
        }
    }

    private void registerOfflinePush() {
        for (Map.Entry<String, String> map : EyuApplication.REGIDMAP.entrySet()) {
            String key = map.getKey();
            String value = map.getValue();
            String brand = "";
            long certificateId = 0;
            switch (key) {
                case "HW":
                    brand = "华为";
                    certificateId = BuildConfig.HW_CERTIFICATE_ID;
                    break;
                case "MI":
                    brand = "小米";
                    certificateId = BuildConfig.MI_CERTIFICATE_ID;
                    break;
                case "MZ":
                    brand = "魅族";
                    certificateId = BuildConfig.MZ_CERTIFICATE_ID;
                    break;
                case "OPPO":
                    brand = "oppo";
                    certificateId = BuildConfig.OPPO_CERTIFICATE_ID;
                    break;
                case "VIVO":
                    brand = "vivo";
                    certificateId = BuildConfig.VIVO_CERTIFICATE_ID;
                    break;
            }
            final String finalBrand = brand;
            if (!EmptyUtils.isEmpty(value)) {
                TIMOfflinePushToken param = new TIMOfflinePushToken(certificateId, value);
                TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.d("设置" + finalBrand + "离线推送失败 ： " + s);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("设置" + finalBrand + "离线推送成功");
                    }
                });
            }
        }
    }

    /***设置离线推送配置***/
    private void offlinePushConfig() {
        boolean isPushAllow = EyuPreference.I().getBoolean("PushSetUp", true);
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(isPushAllow);
        boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", false);
        if (isSoundAllow) {
            settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify_sound));
            settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify_sound));
        }
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    private void loadAllContact() {
        //加载网络通讯录
        loadNetContact();
        //加载班级通讯录
        loadGroupContact();
    }

    private void loadNetContact() {
        List<ClassEntity> classEntis = ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(classEntis, jyUser);
    }

    //通讯录加载好之后通知界面更新
    private void updateClassMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_class_info");
        EventBus.getDefault().post(bundle);
    }

    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(this);
        discussionBeanDao = daoSession.getDiscussionBeanDao();
        classMemberDao = daoSession.getClassMemberDao();
        groupInfoDao = daoSession.getGroupInfoDao();
        groupBeanDao = daoSession.getCommonGroupBeanDao();
        classMessageBeanDao = daoSession.getClassMessageBeanDao();
        groupAltBeanDao = daoSession.getGroupAltBeanDao();
        messageListBeanDao = daoSession.getNewMessageListBeanDao();
        disturbDao = daoSession.getMessageDisturbDao();
        conversationBeanDao = daoSession.getC2CConversationBeanDao();
        conversationListBeanDao = daoSession.getConversationListBeanDao();
        serverBeanDao = daoSession.getCustomServerBeanDao();
        historyDao = EyuApplication.I.getDaoSession().getHistoryDao();
        chatRecordDao = daoSession.getDiscussChatRecordDao();
        commentBeanDao = daoSession.getDiscussCommentBeanDao();
        praiseBeanDao = daoSession.getDiscussPraiseBeanDao();
    }

    public void loadGroupContact() {
        List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
        List<GroupInfo> groupInfos = new ArrayList<>();
        final int[] size = {0};
        if (newGroupsBeans != null) {
            for (NewGroupsBean item : newGroupsBeans) {
                HttpApi.Instanse().getChooseApi(jyUser).getGroupInfo(getGroupRequest(item)).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        size[0]++;
                        if (result != null && "000000".equals(result.result)) {
                            groupInfos.add(result.groupInfo);
                        }

                        if (size[0] == newGroupsBeans.size()) {
                            new GroupDbTask().execute(groupInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        size[0]++;
                        if (size[0] == newGroupsBeans.size()) {
                            new GroupDbTask().execute(groupInfos);
                        }
                    }
                });
            }
        }

    }


    //新版组合班级
    public HashMap<String, Object> getGroupRequest(NewGroupsBean item) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", item.getGroupId());
        return request;
    }

    private void insertGroupsToDB() {
        String personId = jyUser.getPersonid();
        if (pool != null && !pool.isShutdown()) {
            pool.execute(() -> {
                if (personId.equals(jyUser.getPersonid())) {
                    discussionBeanDao.deleteAll();
                    List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
                    if (!EmptyUtils.isEmpty(conversations)) {
                        List<String> groupIds = new ArrayList<>();
                        List<TIMConversation> C2CConversationList = new ArrayList<>();
                        for (TIMConversation conversation : conversations) {
                            String identifier = conversation.getPeer();
                            if (conversation.getType() == TIMConversationType.Group) {//群聊
                                if (!EmptyUtils.isEmpty(identifier) && GroupUtils.isOrdinaryGroup(identifier)) {//普通群组
                                    groupIds.add(identifier);
                                    DiscussionBean discussionBean = new DiscussionBean();
                                    discussionBean.setGroupId(identifier);
                                    discussionBean.setGroupType("@TYGP#");
                                    discussionBeanDao.insertOrReplace(discussionBean);
                                }
                            } else if (conversation.getType() == TIMConversationType.C2C && ChatUtils.isC2CIdentifierValidate(identifier)) {//C2C
                                C2CConversationList.add(conversation);
                            }
                        }
                        initC2CConversationList(C2CConversationList);
                    }
                    initCommonGroupList(personId);
                    interfaceMap.put("getDiscussionList", 1);
                    ClassMessageBean.getDiscussionList(classMessageBeanDao, discussionBeanDao, new InterFaceQueryCallBack("getDiscussionList"));
                }
            });
        }
    }

    private void initC2CConversationList(List<TIMConversation> conversations) {
        if (!EmptyUtils.isEmpty(conversations)) {
            List<C2CConversationBean> list = new ArrayList<>();
            for (TIMConversation conversation : conversations) {
                String identifier = conversation.getPeer();
                String personId = identifier.substring(6);
                C2CConversationBean c2cBean = new C2CConversationBean();
                c2cBean.setIdentifier(identifier);
                c2cBean.setPersonId(personId);
                TIMConversationExt ext = new TIMConversationExt(conversation);
                long count = ext.getUnreadMessageNum();
                c2cBean.setCount(count);
                c2cBean.setDisturb(MessageDisturb.isDisturb(disturbDao, identifier));
                list.add(c2cBean);
            }
            conversationBeanDao.insertOrReplaceInTx(list);
            getLastMsg(0, conversationBeanDao.loadAll());
        }
    }

    private void initCommonGroupList(String personId) {
        if (personId.equals(jyUser.getPersonid()) && !isFinished && pool != null && !pool.isShutdown()) {
            pool.execute(() -> {
                List<DiscussionBean> list = DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao().queryBuilder().where(DiscussionBeanDao.Properties.GroupType.eq("@TYGP#")).list();
                if (!EmptyUtils.isEmpty(list)) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (DiscussionBean discussionBean : list) {
                        arrayList.add(discussionBean.getGroupId());
                    }
                    initCommonGroup(arrayList);
                }
            });
        }
    }

    private void initCommonGroup(List<String> list) {
        if (!EmptyUtils.isEmpty(list) && pool != null && !pool.isShutdown()) {
            pool.execute(() -> {
                final int[] size = {0};
                for (int j = 0; j < list.size(); j++) {
                    getCommonGroupBeanByGroupId(list.get(j), commonGroupBean -> {
                        size[0]++;
                        if (commonGroupBean != null) {
                            groupBeanDao.insertOrReplace(commonGroupBean);
                        }
                        if (size[0] == list.size()) {
                            getLastMsg(1, groupBeanDao.loadAll());
                        }
                    });
                }
            });
        }
    }

    //初始化讨论组列表
    public void initDiscussionList(String personId) {
        if (personId.equals(jyUser.getPersonid()) && !isFinished) {
            isLoadFinish = false;
            pool.execute(() -> {
                int perSize = 20;
                int pageNum = 1;
                while (true) {
                    List<DiscussionBean> list = discussionBeanDao.queryBuilder().where(DiscussionBeanDao.Properties.GroupType.eq("discussion"))
                            .orderAsc(DiscussionBeanDao.Properties.GroupId).limit(perSize).offset((pageNum - 1) * perSize).list();
                    if (!EmptyUtils.isEmpty(list)) {
                        pageNum++;
                        ArrayList<String> groupIds = new ArrayList<>();
                        for (DiscussionBean bean : list) {
                            groupIds.add(bean.getGroupId());
                        }
                        initDiscussGroup(groupIds, personId);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            });
        }
    }

    private void initDiscussGroup(List<String> list, String personId) {
        if (!EmptyUtils.isEmpty(list) && pool != null && !pool.isShutdown()) {
            pool.execute(() -> {
                final int[] size = {0};
                List<ClassMessageBean> messageBeanList = new ArrayList<>();
                List<String> groupIds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String groupId = list.get(i);
                    if (!EmptyUtils.isEmpty(groupId)) {
                        groupIds.add(groupId);
                        getClassMessageBeanByGroupId(groupId, classMessageBean -> {
                            size[0]++;
                            if (classMessageBean != null) {
                                messageBeanList.add(classMessageBean);
                            }
                            if (size[0] == list.size()) {
                                dealDiscussList(messageBeanList, personId, groupIds);
                            }
                        });
                    } else {
                        size[0]++;
                        if (size[0] == list.size()) {
                            dealDiscussList(messageBeanList, personId, groupIds);
                        }
                    }
                }
            });
        }
    }

    private void dealDiscussList(List<ClassMessageBean> messageBeanList, String personId, List<String> groupIds) {
        Log.e("当前线程：" + Thread.currentThread().getName());
        if (!EmptyUtils.isEmpty(messageBeanList)) {
            if (pool != null && !pool.isShutdown()) {
                pool.execute(() -> {
                    insertOrUpdateDiscussion(new ArrayList<>(messageBeanList));
                    initCollectGroup(2, personId);
                    queryPrivateDiscussGroupNoReadCount(new ArrayList<>(messageBeanList));
                    queryCommentAndView(groupIds);
                    EventBus.getDefault().post("load_discussion_view_end");
                    getLastMsg(2, messageBeanList);
                });
            }
        }
    }

    private void getLastMsg(int type, List list) {
        final int[] size = {0};
        for (Object obj : list) {
            TIMConversation conversation = null;
            switch (type) {
                case 0:
                    C2CConversationBean bean = (C2CConversationBean) obj;
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, bean.getIdentifier());
                    break;
                case 1:
                    CommonGroupBean groupBean = (CommonGroupBean) obj;
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupBean.getGroupId());
                    break;
                case 2:
                    ClassMessageBean messageBean = (ClassMessageBean) obj;
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, messageBean.getDiscussionId());
                    break;
            }
            TIMConversationExt ext = new TIMConversationExt(conversation);
            TIMConversationExt finalConversationExt = ext;
            ext.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    size[0]++;
                    if (size[0] == list.size()) {
                        switch (type) {
                            case 0:
                                conversationBeanDao.insertOrReplaceInTx(list);
                                EventBus.getDefault().post(new EventMsg(null, "init_c2c_conversation_finish"));
                                break;
                            case 1:
                                groupBeanDao.insertOrReplaceInTx(list);
                                EventBus.getDefault().post("common_group_init_end");
                                break;
                            case 2:
                                classMessageBeanDao.insertOrReplaceInTx(list);
                                EventBus.getDefault().post("load_discussion_list_finish");
                                break;
                        }
                    }
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    size[0]++;
                    if (!EmptyUtils.isEmpty(timMessages)) {
                        TIMMessage timMessage = timMessages.get(0);
                        switch (type) {
                            case 0:
                                C2CConversationBean conversationBean = (C2CConversationBean) obj;
                                if (finalConversationExt.hasDraft()) {
                                    TextMessage textMessage = new TextMessage(finalConversationExt.getDraft());
                                    if (timMessage == null || (timMessage.timestamp() < finalConversationExt.getDraft().getTimestamp())) {//获取草稿信息
                                        conversationBean.setLastMsg(getString(R.string.conversation_draft) + textMessage.getSummary());
                                        conversationBean.setLastMsgTime(finalConversationExt.getDraft().getTimestamp() * 1000L);
                                    } else if ((timMessage.timestamp() * 1000L) >= conversationBean.getLastMsgTime()) {
                                        conversationBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                        conversationBean.setLastMsgTime(timMessage.timestamp() * 1000L);
                                        conversationBean.setLastMsgId(timMessage.getMsgUniqueId());
                                    }
                                } else if ((timMessage.timestamp() * 1000L) >= conversationBean.getLastMsgTime()) {
                                    conversationBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                    conversationBean.setLastMsgTime(timMessage.timestamp() * 1000L);
                                    conversationBean.setLastMsgId(timMessage.getMsgUniqueId());
                                }
                                conversationBean.setCount(finalConversationExt.getUnreadMessageNum());
                                break;
                            case 1:
                                CommonGroupBean groupBean = (CommonGroupBean) obj;
                                if (finalConversationExt.hasDraft()) {
                                    TextMessage textMessage = new TextMessage(finalConversationExt.getDraft());
                                    if (timMessage == null || (timMessage.timestamp() < finalConversationExt.getDraft().getTimestamp())) {//获取草稿信息
                                        groupBean.setLastMsg(getString(R.string.conversation_draft) + textMessage.getSummary());
                                        groupBean.setLastMsgTime(finalConversationExt.getDraft().getTimestamp() * 1000L);
                                    } else if ((timMessage.timestamp() * 1000L) >= groupBean.getLastMsgTime()) {
                                        groupBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                        groupBean.setLastMsgTime(timMessage.timestamp() * 1000L);
                                        groupBean.setLastMsgId(timMessage.getMsgUniqueId());
                                    }
                                } else if ((timMessage.timestamp() * 1000L) >= groupBean.getLastMsgTime()) {
                                    groupBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                    groupBean.setLastMsgTime(timMessage.timestamp() * 1000L);
                                    groupBean.setLastMsgId(timMessage.getMsgUniqueId());
                                }
                                groupBean.setCount(finalConversationExt.getUnreadMessageNum());
                                break;
                            case 2:
                                ClassMessageBean messageBean = (ClassMessageBean) obj;
                                if (finalConversationExt.hasDraft()) {
                                    TextMessage textMessage = new TextMessage(finalConversationExt.getDraft());
                                    if (timMessage == null || (timMessage.timestamp() < finalConversationExt.getDraft().getTimestamp())) {//获取草稿信息
                                        messageBean.setLastMsg(getString(R.string.conversation_draft) + textMessage.getSummary());
                                        messageBean.setMessageTime(finalConversationExt.getDraft().getTimestamp() * 1000L);
                                    } else if ((timMessage.timestamp() * 1000L) >= messageBean.getMessageTime()) {
                                        messageBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                        messageBean.setMessageTime(timMessage.timestamp() * 1000L);
                                        messageBean.setLastMsgId(timMessage.getMsgUniqueId());
                                    }
                                } else if ((timMessage.timestamp() * 1000L) >= messageBean.getMessageTime()) {
                                    messageBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                    messageBean.setMessageTime(timMessage.timestamp() * 1000L);
                                    messageBean.setLastMsgId(timMessage.getMsgUniqueId());
                                }
                                if (!ClassMessageBean.isNotOpenDiscussMember(messageBean)) {
                                    messageBean.setUnreadCount(finalConversationExt.getUnreadMessageNum());
                                }
                                break;
                        }
                    }
                    if (size[0] == list.size()) {
                        switch (type) {
                            case 0:
                                conversationBeanDao.insertOrReplaceInTx(list);
                                EventBus.getDefault().post(new EventMsg(null, "init_c2c_conversation_finish"));
                                break;
                            case 1:
                                groupBeanDao.insertOrReplaceInTx(list);
                                EventBus.getDefault().post("common_group_init_end");
                                break;
                            case 2:
                                classMessageBeanDao.insertOrReplaceInTx(list);
                                EventBus.getDefault().post("load_discussion_list_finish");
                                break;
                        }
                    }
                }
            });

        }
    }

    private boolean isLoadFinish = true;

    private void initDiscussionListFinish(String personId) {
        if (personId.equals(jyUser.getPersonid())) {
        }
    }

    private class GroupDbTask extends AsyncTask<List<GroupInfo>, Integer, Long> {
        @Override
        protected Long doInBackground(List<GroupInfo>... items) {
            List<GroupInfo> infos = items[0];
            if (!EmptyUtils.isEmpty(infos)) {
                MainActivity.this.classMemberDao.deleteAll();
                MainActivity.this.groupInfoDao.deleteAll();

                MainActivity.this.groupInfoDao.insertOrReplaceInTx(infos);
                for (GroupInfo info : infos) {
                    if (!EmptyUtils.isEmpty(info) && !EmptyUtils.isEmpty(info.memberList)) {
                        for (ClassMember item : info.memberList) {
                            item._id = item.groupId + "_" + item.personId;
                            MainActivity.this.classMemberDao.insertOrReplace(item);
                        }
                    }
                }
                updateClassMsg();//获取班级信息成功
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstStart) {
            getAdvertiseData();
            initPage();
        }
        if (isFirstStart || EyuPreference.I().getBoolean("isExit", false)) {
            android.util.Log.d("T9", " isDownloading = " + !EyuPreference.I().getBoolean("isDownloading", false));
            if (!EyuPreference.I().getBoolean("isDownloading", false))
                checkUpdate();
            EyuPreference.I().putBoolean("isExit", false);
            isFirstStart = false;
        }

        getAppList();
        appStartStatistics();
        getBackLogList();
    }

    private void appStartStatistics() {
        if (jyUser != null) {
            AjaxParams params = new AjaxParams();
            params.put("personid", jyUser.getPersonid());
            params.put("account", jyUser.getAccount());
            params.put("name", jyUser.getName());
            params.put("usertype", jyUser.getUsertype());
            params.put("gender", "");
            params.put("classid", jyUser.getClassid());
            params.put("classname", jyUser.getClassname());
            params.put("orgaid", jyUser.getOrgid());
            params.put("organame", jyUser.getOrganame());
            params.put("mobnum", jyUser.getMobnum());
            params.put("areaCode", jyUser.getAreaCode());
            params.put("areaName", jyUser.getAreaName());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("orgatype", jyUser.getOrgatype());
            android.util.Log.d("T9", " params = " + params.toString());
            FinalHttp http = new FinalHttp();
            http.configTimeout(30000);
            http.post(HttpActions.LOGIN_LOG, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    android.util.Log.d("T9", " onSuccess = " + s);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    android.util.Log.d("T9", " onFailure = " + errorNo + " strMsg = " + strMsg);
                }
            });
        }
    }

    /**
     * 获取APP版本信息, 需要时显示更新对话框
     */
    private void checkUpdate() {
        if (jyUser != null) {
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("versionCode", String.valueOf(EduTools.getVersionCode(this)));
            params.put("districtId", jyUser.getAreaCode());
            params.put("schoolId", jyUser.getOrgid());
            params.put("role", jyUser.getUsertype());

            String disfa = "";
            try {
                disfa = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("HeadCode");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(disfa)) {
                params.put("headCode", disfa);
            }

            http.post(HttpActions.VERSIONUPDATE_UPDATE, params, new AjaxCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String t) {
                    android.util.Log.d("T9", " update version  info = " + t);
                    if (!TextUtils.isEmpty(t)) {
                        AppInfo info = AppInfo.parseJSON(t);
                        if (info != null) {
                            boolean bl = isUpdate(info);
                            EyuPreference.I().putBoolean("hasNewVersion", bl);
                            long lastCheckTimeMillis = EyuPreference.I().getLong("hotFixTime", 0L);
                            if(info.getHotfixTimeMillis() > lastCheckTimeMillis){
                                EyuPreference.I().putLong("hotFixTime", System.currentTimeMillis());
                                SophixManager.getInstance().queryAndLoadNewPatch();
                            }
                            int updateWay = info.getUpdateWay();
                            if ((updateWay == 1 || updateWay == 2) && bl) {
                                deletOldApkFile(info);
                                showUpdatedialog(info);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                }
            });
        }
    }

    /**
     * 判断当前版本和服务器那边最新版本是否一致，决定是否显示升级提示
     */
    private boolean isUpdate(AppInfo info) {
        boolean flag = false;
        if (info != null) {
            boolean isDeadline = true;
            int updateWay = info.getUpdateWay();
            String frequency = info.getUpdateFrequency();
            if (updateWay == 1) {
                long time = EyuPreference.I().getLong("frequency", 0);
                if (frequency.equals("0")) {//始终启动提示
                    isDeadline = true;
                } else if (frequency.equals("1")) {//间隔12小时提示一次
                    isDeadline = (time == 0 || (System.currentTimeMillis() - time) > 1000 * 60 * 60 * 12);
                } else if (frequency.equals("2")) {//间隔两天提示一次
                    isDeadline = (time == 0 || (System.currentTimeMillis() - time) > 1000 * 60 * 60 * 24 * 2);
                } else if (frequency.equals("3")) {//间隔三天提示一次
                    isDeadline = (time == 0 || (System.currentTimeMillis() - time) > 1000 * 60 * 60 * 24 * 3);
                } else {//间隔12小时提示一次
                    isDeadline = (time == 0 || (System.currentTimeMillis() - time) > 1000 * 60 * 60 * 12);
                }
                EyuPreference.I().putLong("frequency", System.currentTimeMillis());
            } else {
                EyuPreference.I().putLong("frequency", 0);
            }
            flag = isNeedUpdate(info) && isDeadline;
        }
        return flag;
    }

    private boolean isNeedUpdate(AppInfo info) {
        boolean flag = false;
        if (info != null) {
            String downUrl = info.getDownUrl();
            boolean urlFlag;
            if (TextUtils.isEmpty(downUrl)) {
                urlFlag = false;
            } else if (!downUrl.startsWith("http")) {
                urlFlag = false;
            } else {
                urlFlag = true;
            }

            int versionCode = EduTools.getVersionCode(this);
            int serverVersion = info.getVersioncode();
            flag = serverVersion > versionCode && urlFlag;
        }
        return flag;
    }

    /**
     * 删除旧安装包
     */
    private void deletOldApkFile(AppInfo info) {
        if (!isNeedUpdate(info)) {
            String target = LocalFileControl.getInstance(this).getFilePath();
            File f = new File(target);
            File[] files = f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File f, String s) {
                    return (null != s && s.endsWith(".apk"));
                }
            });
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 显示更新提示
     */
    private void showUpdatedialog(final AppInfo info) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(MainActivity.this);
        View view = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.upgrade_dialog_view, null);
        Button update_id_ok = (Button) view.findViewById(R.id.update_id_ok);
        TextView content = (TextView) view.findViewById(R.id.update_content);
        if (!TextUtils.isEmpty(info.getFixContent())) {
            content.setText(info.getFixContent());
        }

        update_id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                int netWorkType = NetWorkUtil.networkType(MainActivity.this);
                if (netWorkType == NetWorkUtil.TYPE_MOBILE) {
                    Toast.makeText(MainActivity.this, "您正使用手机流量下载...",
                            Toast.LENGTH_SHORT).show();
                }
                // 强制更新用户选择确定则退出当前所有界面
                if (info.getUpdateWay() == 2) {
                    EyuApplication.I.finishAllActivity();
                }
                PermissionsUtil.requestWrite(MainActivity.this, new PermissionsUtil.RequestListener() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            isDisplayNotify = true;
                            downloadFile(info);
                        } else {
                            Toast.makeText(MainActivity.this, "需要打开存储权限才能下载...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button update_id_cancel = (Button) view
                .findViewById(R.id.update_id_cancel);
        update_id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                // 强制更新用户选择取消则退出当前所有界面
                if (info.getUpdateWay() == 2) {
                    EyuApplication.I.finishAllActivity();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null)
                .withDividerColor(null).show();
    }

    private String target = "";
    private String tempTarget = "";

    /**
     * 下载安装包
     */
    private void downloadFile(final AppInfo info) {
        if (info == null)
            return;

        String downurl = info.getDownUrl();
        mHttpUtils = new HttpUtils();
        if (!TextUtils.isEmpty(info.getDownUrl())) {
            target = FileUtil.getApkFilePath()
                    + downurl.substring(downurl.lastIndexOf("/"));
            tempTarget = FileUtil.getApkFilePath()
                    + downurl.substring(downurl.lastIndexOf("/"))
                    + "_temp";
            android.util.Log.d("T9", " save target = " + target);
            if (!TextUtils.isEmpty(target) && new File(target).exists()) {
                if (isDisplayNotify)
                    compareMd5(info, target, false);
            } else {
                if (isDisplayNotify)
                    initNotifyCation();

                mDownloadHandler = mHttpUtils.download(downurl, tempTarget, true, true,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                if (!TextUtils.isEmpty(tempTarget)){
                                    File file = new File(tempTarget);
                                    if (file.exists()){
                                        file.renameTo(new File(target));
                                        file.delete();

                                        if (isDisplayNotify)
                                            compareMd5(info, target, true);
                                    }

                                    EyuPreference.I().putBoolean("isDownloading", false);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                EyuPreference.I().putBoolean("isDownloading", false);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                EyuPreference.I().putBoolean("isDownloading", true);
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                int schedule = (int) ((current * 100) / total);
                                mDownloadCurrentSize = formatFileSize(current);
                                mFileTotal = formatFileSize(total);
                                android.util.Log.d("T9", " download total = " + mFileTotal + " current = "
                                        + mDownloadCurrentSize + " schedule = "
                                        + schedule);

                                if (isDisplayNotify)
                                    updateHandler.sendEmptyMessage(schedule);

                                if (schedule == 100)
                                    EyuPreference.I().putBoolean("isDownloading", false);
                            }

                        });
            }
        }
    }

    /**
     * A package kept from before that does not match its MD5 is fetched again; one just
     * downloaded is only deleted, so a missing or wrong MD5 does not fetch it over and over.
     */
    private void compareMd5(AppInfo info, String fileUrl, boolean downloaded) {
        try {
            File apk_file = new File(fileUrl);
            String fileMd5 = MD5.getFileMD5String(apk_file);
            if (info.getMd5sum() != null && info.getMd5sum().equals(fileMd5)) {
                installAPK();
            } else {
                Toast.makeText(MainActivity.this, downloaded ? "安装包校验失败，请稍后再试" : "当前安装包已损坏，重新下载",
                        Toast.LENGTH_SHORT).show();
                apk_file.delete();
                if (!downloaded) {
                    downloadFile(info);
                }
            }
        } catch (Exception e) {
        }
    }

    String mFileTotal = "";
    String mDownloadCurrentSize = "";
    private boolean isDisplayNotify = true;

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                mDownloadApkNotification.contentView.setTextViewText(
                        R.id.notify_updata_size, 100 + "%" + "(" + mFileTotal
                                + "/" + mFileTotal + ")");
                mDownloadApkNotification.contentView.setViewVisibility(
                        R.id.update_finish, View.VISIBLE);
                mDownloadApkNotification.contentView.setTextViewText(
                        R.id.update_finish,
                        "已成功下载" + getString(R.string.app_name) + "， 点击安装");
                if (Build.BRAND.equalsIgnoreCase("LeEco")) {
                    mDownloadApkNotification.contentView.setTextColor(
                            R.id.notify_updata_size, 0xffffffff);
                    mDownloadApkNotification.contentView.setTextColor(
                            R.id.update_finish, 0xffffffff);
                }
                mDownloadApkNotification.contentView.setViewVisibility(
                        R.id.notify_updata_progress, View.GONE);
                mNotificationManager.notify(541324229,
                        mDownloadApkNotification);
            } else if (msg.what < 100) {
                mDownloadApkNotification.contentView.setTextViewText(
                        R.id.notify_updata_size, msg.what + "%" + "("
                                + mDownloadCurrentSize + "/" + mFileTotal + ")");
                mDownloadApkNotification.contentView
                        .setProgressBar(R.id.notify_updata_progress, 100,
                                msg.what, false);
                if (Build.BRAND.equalsIgnoreCase("LeEco")) {
                    mDownloadApkNotification.contentView.setTextColor(
                            R.id.notify_updata_size, 0xffffffff);
                }
                mNotificationManager.notify(541324229,
                        mDownloadApkNotification);
            }
        }
    };

    /**
     * 显示通知栏
     */
    private void initNotifyCation() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new MiscUtils().getNotificationBuilder(MainActivity.this);
        builder.setTicker(getString(R.string.app_name) + "开始下载");
        builder.setAutoCancel(true);
        Intent deleteIntent = new Intent();
        deleteIntent.setAction("notification_cancelled");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MainActivity.this, 0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pendingIntent);

        Intent clickIntent = new Intent();
        clickIntent.setAction("notification_clicked");
        PendingIntent clickePendingIntent = PendingIntent.getBroadcast(
                MainActivity.this, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(clickePendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.download_apk_notify_view);
        remoteViews.setTextViewText(R.id.notify_updata_values_tv,
                getString(R.string.app_name));
        if ("LeEco".equalsIgnoreCase(Build.BRAND)) {
            remoteViews
                    .setTextColor(R.id.notify_updata_values_tv, 0xffffffff);
        }
        remoteViews.setProgressBar(R.id.notify_updata_progress, 100, 1, true);
        builder.setContent(remoteViews);
        builder.setOnlyAlertOnce(true);
        mDownloadApkNotification = builder.build();
        mDownloadApkNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(541324229, mDownloadApkNotification);
    }

    /**
     * 安装新版本
     */
    private void installAPK() {
        if (!TextUtils.isEmpty(target)) {
            File file = new File(target);
            if (file.exists()) {
                MiscUtils.installApk(MainActivity.this, target);
            }
        }
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return B/KB/MB/GB
     */
    public String formatFileSize(long fileS) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    private ArrayList<Long> request = new ArrayList<>();

    /**
     * status code
     */
    private class OperateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_MESSAGE_NOTICE_NUM:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Map) {
                        Map<String, Long> map = (Map<String, Long>) obj;
                        Long totalNewGroupRead = map.get("totalNewGroupRead");
                        Long totalGroupDistrubNum = map.get("totalGroupDistrubNum");
                        Long totalUnReadCount = map.get("totalUnReadCount");
                        Long totalNewC2CRReadCount = map.get("totalNewC2CRReadCount");
                        Long totalNewC2CRReadDistrubCount = map.get("totalNewC2CReadDistrubCount");
                        Long spatialUnReadCount = map.get("spatialUnReadCount");
                        showRedPoint(totalNewGroupRead, totalGroupDistrubNum, totalUnReadCount, totalNewC2CRReadCount, totalNewC2CRReadDistrubCount, spatialUnReadCount);
                    }
                    break;
            }
        }
    }

    public interface OnQueryMsgTimeListener {
        void onEnd(Map<String, Long> map);
    }

    public interface OnDealFinishListener {
        void doNext();
    }

    private void queryMsgTime(String[] groupids, String[] ownerIds, Long[] lastOfflineDates, OnQueryMsgTimeListener listener) {
        if (groupids == null || groupids.length == 0 || ownerIds == null ||
                ownerIds.length == 0 || lastOfflineDates == null || lastOfflineDates.length == 0) {
            if (listener != null)
                listener.onEnd(null);
            return;
        }

        HashMap<String, Object> map = new HashMap<>();

        List<Map<String, Object>> list = new ArrayList<>();

        for (int i = 0; i < groupids.length; i++) {
            Map<String, Object> sub = new HashMap<>();
            sub.put("groupId", groupids[i]);
            sub.put("ownerId", ownerIds[i]);
            sub.put("lastOfflineDate", lastOfflineDates[i]);
            list.add(sub);
        }
        map.put("groupOwnerArray", list);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryMsgTime(map).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String rsp = result.string();
                    JSONObject object = new JSONObject(rsp);
                    if (object != null && "000000".equals(object.optString("result"))) {

                        JSONArray array = object.optJSONArray("ownerCommentArray");
                        if (array != null && array.length() > 0) {
                            Map<String, Long> data = new HashMap<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String groupId = jsonObject.optString("groupId");
                                JSONArray jsonArray = jsonObject.optJSONArray("commentTimeArray");
                                data.put(groupId, jsonArray == null ? 0L : Long.valueOf(jsonArray.length()));
                            }
                            if (listener != null)
                                listener.onEnd(data);
                        } else {
                            if (listener != null)
                                listener.onEnd(null);
                        }
                    } else {
                        if (listener != null)
                            listener.onEnd(null);
                    }
                } catch (Exception e) {
                    if (listener != null)
                        listener.onEnd(null);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (listener != null)
                    listener.onEnd(null);
            }
        });
    }


    private void queryCommentAndView(List<String> groupIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionIdList", groupIds);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryCommentAndView(map).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String str = result.string();
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("result");
                    if ("000000".equals(code)) {
                        JSONArray array = jsonObject.optJSONArray("commentViewVOList");
                        if (array != null && array.length() > 0) {
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject object = array.getJSONObject(index);
                                String groupId = object.optString("discussionId");
                                int viewNum = object.optInt("viewNum");
                                int commentNum = object.optInt("commentNum");
                                List<ClassMessageBean> classMessageBeans = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
                                if (classMessageBeans != null && !classMessageBeans.isEmpty()) {
                                    for (ClassMessageBean bean : classMessageBeans) {
                                        bean.setReadNumber(Math.max(bean.getReadNumber(), commentNum));
                                        bean.setLookNumber(Math.max(bean.getLookNumber(), viewNum));
                                    }
                                    classMessageBeanDao.insertOrReplaceInTx(classMessageBeans);
                                } else {
                                    ClassMessageBean classMessageBean = new ClassMessageBean();
                                    classMessageBean.setDiscussionId(groupId);// 主键
                                    classMessageBean.setLookNumber(viewNum);//浏览数
                                    classMessageBean.setReadNumber(commentNum);//评论数
                                    classMessageBeanDao.insertOrReplace(classMessageBean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void insertOrUpdateDiscussion(List<ClassMessageBean> list) {
        if (!EmptyUtils.isEmpty(list)) {
            synchronized (list) {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                for (ClassMessageBean classMessageBean : list) {
                    String id = classMessageBean.getDiscussionId();
                    ClassMessageBean localBean = ClassMessageBean.getClassMessageBeanById(id, classMessageBeanDao);
                    if (localBean != null) {
                        classMessageBean.setLookNumber(Math.max(localBean.getLookNumber(), classMessageBean.getLookNumber()));
                        classMessageBean.setReadNumber(Math.max(localBean.getReadNumber(), classMessageBean.getReadNumber()));
                    }
                }
                classMessageBeanDao.insertOrReplaceInTx(list);
            }
        }
    }

    public int size;

    private void getApplyCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("start", 0);
        map.put("end", 100);
        map.put("personid", jyUser.getPersonid());
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).query(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody body) {
                ApplyListResponse result = ApplyListResponse.buildResponse(body);
                if ("000000".equals(result.result)) {
                    if (!EmptyUtils.isEmpty(result.list)) {
                        List<ApplyInfo> list = new ArrayList<>();
                        for (ApplyInfo applyInfo : result.list) {
                            if ("3".equals(applyInfo.applytype)) {
                                list.add(applyInfo);
                            }
                        }
                        size = list.size();
                    } else {
                        size = 0;
                    }
                } else if ("301111".equals(result.result)) {
                    size = 0;
                }
                EventBus.getDefault().post("load_apply_num");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long count = messageListBeanDao.queryBuilder().
                                where(NewMessageListBeanDao.Properties.Category.eq(101), NewMessageListBeanDao.Properties.IsRead.eq(false)).count();
                        Message msg = Message.obtain();
                        msg.what = SET_NOTICE_ME;
                        msg.obj = count;
                        if (operateHandler != null) {
                            operateHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });
    }

    private void getBackLogList() {
        if (jyUser != null && PageShowUtils.shouldShowTeacherPage()) {
            NeedDealParamsBean bean = new NeedDealParamsBean(jyUser.getLoginPlatformCode(), jyUser.getPlatformCode(), jyUser.getPersonid(), jyUser.getOrgid(), 0, 2);
            HttpApi.Instanse().createNeedDealService()
                    .getBackLogList(bean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<NeedDealResultBean>() {
                        @Override
                        public void doOnNext(NeedDealResultBean result) {
                            if (result != null && "000000".equals(result.getResult())) {
                                List<BacklogListBean> list = result.getBacklogList();
                                if (list != null) {
                                    waitDealNum = result.backCount;
                                    setWaitDealNumTip();
                                }
                                EventBus.getDefault().post(MainNewFragmentV6.UPDATE_DAIBAN);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        }
    }

    public TextView tipView3;
    private int waitDealNum;

    public void setWaitDealNumTip() {
        if (waitDealNum > 0 && tipView3 != null) {
            if (waitDealNum <= 9) {
                tipView3.setBackgroundResource(R.drawable.reddot);
            }
            if (waitDealNum > 9) {
                tipView3.setBackgroundResource(R.drawable.reddot2);
            }
            if (waitDealNum > 99) {
                tipView3.setBackgroundResource(R.drawable.reddot99);
            }
            tipView3.setVisibility(View.VISIBLE);
            tipView3.setText(waitDealNum > 99 ? "99+" : ("" + waitDealNum));
        } else if (tipView3 != null) {
            tipView3.setVisibility(View.GONE);
        }
    }

    public int getWaitDealNum() {
        return waitDealNum;
    }

    public void setWaitDealNum(int waitDealNum) {
        this.waitDealNum = waitDealNum;
    }

    private void queryPrivateDiscussGroupNoReadCount(List<ClassMessageBean> list) {
        if (!EmptyUtils.isEmpty(list)) {
            ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
            synchronized (list) {
                ArrayList<String> groupIds = new ArrayList<>();
                ArrayList<String> ownerIds = new ArrayList<>();
                ArrayList<Long> lastOfflineDates = new ArrayList<>();
                for (ClassMessageBean classMessageBean : list) {
                    if (ClassMessageBean.isNotOpenDiscussMember(classMessageBean)) {
                        groupIds.add(classMessageBean.discussionId);
                        ownerIds.add(classMessageBean.ownerId);
                        lastOfflineDates.add(classMessageBean.offlineTime);
                    }
                }
                String[] group = new String[groupIds.size()];
                String[] owner = new String[ownerIds.size()];
                Long[] dates = new Long[lastOfflineDates.size()];
                queryMsgTime(groupIds.toArray(group), ownerIds.toArray(owner), lastOfflineDates.toArray(dates), map -> {
                    if (!EmptyUtils.isEmpty(map)) {
                        for (Map.Entry<String, Long> entry : map.entrySet()) {
                            ClassMessageBean localBean = ClassMessageBean.getClassMessageBeanById(entry.getKey(), classMessageBeanDao);
                            if (localBean != null) {
                                localBean.setUnreadCount(entry.getValue());
                            }
                            classMessageBeanDao.insertOrReplace(localBean);
                            // getLastMsg saves the list's beans next: they take the count as well
                            for (ClassMessageBean bean : list) {
                                if (entry.getKey().equals(bean.discussionId)) {
                                    bean.setUnreadCount(entry.getValue());
                                }
                            }
                        }
                        EventBus.getDefault().post(new EventMsg(null, "query_not_open_discuss_finish"));
                    }
                });
            }
        }
    }


    public static void getClassMessageBeanByGroupId(String groupId, ChatUtils.CallBack<ClassMessageBean> callBack) {
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                callBack.doNext(null);
                if (i == 10010 || i == 10007) {
                    new Thread(() -> {
                        ClassMessageBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                        ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(groupId);
                        if (bean != null) {
                            bean.setVisible(false);
                            dao.insertOrReplace(bean);
                        }
                    }).start();
                }
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                if (timGroupSelfInfo != null) {
                    TIMGroupManagerExt.getInstance().getGroupInfo(ArraysUtil.asList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                        @Override
                        public void onError(int i, String s) {
                            callBack.doNext(null);
                        }

                        @Override
                        public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                            if (!EmptyUtils.isEmpty(timGroupDetailInfos)) {
                                TIMGroupDetailInfo info = timGroupDetailInfos.get(0);
                                if (info != null) {
                                    callBack.doNext(rebuildClassMessageBean(info, timGroupSelfInfo.getRecvOpt().getValue()));
                                } else {
                                    callBack.doNext(null);
                                }
                            } else {
                                callBack.doNext(null);
                            }
                        }
                    });
                } else {
                    callBack.doNext(null);
                }
            }
        });
    }

    private static ClassMessageBean rebuildClassMessageBean(TIMGroupDetailInfo info, long rec) {
        ClassMessageBean bean = null;
        if (info != null) {
            bean = new ClassMessageBean();

            bean.subject = "";
            bean.imageList = "";
            bean.discussionId = info.getGroupId();
            bean.time = info.getCreateTime() * 1000L;
            bean.messageTime = bean.time;

            if (info.getLastMsgTime() == 0) {
                TIMMessage timMessage = info.getLastMsg();
                if (timMessage != null && timMessage.timestamp() != 0) {
                    bean.messageTime = timMessage.timestamp() * 1000L;
                    bean.lastMsg = MessageFactory.getMessage(timMessage).getSummary();
                }
            } else {
                bean.messageTime = info.getLastMsgTime() * 1000L;
            }
            ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(bean.getDiscussionId());
            if (classMessageBean != null) {
                bean.messageTime = classMessageBean.messageTime;
                bean.lastMsg = classMessageBean.lastMsg;
                bean.unreadCount = classMessageBean.unreadCount;
            }

            String owner = info.getGroupOwner();
            bean.ownerId = owner;
            if (!EmptyUtils.isEmpty(owner) && owner.length() > 6) {
                owner = owner.substring(6);
            }
            bean.publishId = owner;
            bean.memberNumber = (int) info.getMemberNum();
            bean.offlineTime = bean.getMessageTime();

            Map<String, byte[]> data = info.getCustom();
            List<MsgAttachmentBean> attachments = new ArrayList<>();
            for (String key : GroupEvent.TAGS) {
                String value = getString(data, key);
                switch (key) {
                    case "field1"://讨论名称
                    case "field2":
                    case "field3":
                    case "field4":
                        bean.subject += (EmptyUtils.isEmpty(value) ? "" : value);
                        break;
                    case "field5":
                    case "field6":
                    case "field7":
                    case "field8":
                    case "field9":
                    case "field10":
                    case "field11":
                    case "field12":
                    case "field13":
                    case "field14":
                        if (!EmptyUtils.isEmpty(value)) {
                            try {
                                JSONObject object = new JSONObject(value);
                                if (object != null) {
                                    String fileType = object.optString("fileType");
                                    String downloadUrl = object.optString("downloadUrl");
                                    String resId = object.optString("resId");
                                    String fileName = object.optString("fileName");
                                    long fileSize = object.optLong("fileSize");
                                    long time = object.optLong("playTime");
                                    if ("xhtml".equals(fileType)) {
                                        fileName = object.optString("linkTitle");
                                    }

                                    MsgAttachmentBean attachment = new MsgAttachmentBean();
                                    attachment.setAttachName(fileName);
                                    attachment.setAttachUrl(downloadUrl);
                                    attachment.setKey(resId);
                                    attachment.setDuration(time);
                                    attachment.setFileExt(fileType);
                                    attachment.setFileLength(fileSize);
                                    attachments.add(attachment);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "field15":
                        if (!EmptyUtils.isEmpty(value)) {
                            try {
                                JSONObject object = new JSONObject(value);
                                if (object != null) {
                                    bean.classId = object.optString("cid");
                                    bean.schoolId = object.optString("sid");
                                    bean.discussionType = object.optString("gty");
                                    bean.eduClass = object.optString("itc");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "isOpenDiscussion":
                        bean.isOpenDiscussion = value;
                        break;
                    case "groupStatus":
                        bean.isPause = value;
                        break;
                    case "scheduledEndTime":
                        bean.scheduledEndTime = value;
                        break;
                }
            }
            bean.setAttachments(MGson.newGson().toJson(attachments));
            if (rec == 1 || rec == 2) {
                bean.disturb = "1";
            } else if (rec == 0) {
                bean.disturb = "0";
            }
            String className = "";
            JyUser jyUser = EyuApplication.I.getJyUser();

            if ("2".equals(bean.discussionType)) {
                className = jyUser.getOrganame();
            } else if ("3".equals(bean.discussionType)) {
                if (!EmptyUtils.isEmpty(bean.schoolId)) {
                    className = jyUser.getOrganame();
                }
            }

            if (EmptyUtils.isEmpty(className) && !EmptyUtils.isEmpty(bean.classId)) {
                className = MsgListUtils.map.get(bean.getClassId());
            }

            bean.className = className;

            if (EmptyUtils.isEmpty(bean.subject)) {
                bean = null;
            }
        }
        return bean;

    }

    private static String getString(Map<String, byte[]> map, String key) {
        String s = null;
        if (map != null && !map.isEmpty()) {
            if (map.containsKey(key)) {
                try {
                    s = map.get(key) == null ? null : new String(map.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
            }
        }
        return s;
    }

    public static void getCommonGroupBeanByGroupId(String groupId, ChatUtils.CallBack<CommonGroupBean> callBack) {
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                callBack.doNext(null);
                if (i == 10010 || i == 10007) {
                    new Thread(() -> {
                        CommonGroupBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
                        CommonGroupBean bean = CommonGroupBean.getGroupBeanById(groupId, dao);
                        if (bean != null) {
                            dao.delete(bean);
                        }
                        ConversationListBeanDao conversationListBeanDao = DbManager.getDaoSession(EyuApplication.I).getConversationListBeanDao();
                        ConversationListBean listBean = ConversationListBean.loadById(groupId, conversationListBeanDao);
                        if (listBean != null) {
                            conversationListBeanDao.delete(listBean);
                        }
                    }).start();
                }
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                if (timGroupSelfInfo != null) {
                    TIMGroupManagerExt.getInstance().getGroupInfo(ArraysUtil.asList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                        @Override
                        public void onError(int i, String s) {
                            callBack.doNext(null);
                        }

                        @Override
                        public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                            if (!EmptyUtils.isEmpty(timGroupDetailInfos)) {
                                TIMGroupDetailInfo detailInfo = timGroupDetailInfos.get(0);
                                if (detailInfo != null) {
                                    CommonGroupBean commonGroupBean = new CommonGroupBean();
                                    commonGroupBean.setGroupId(detailInfo.getGroupId());
                                    commonGroupBean.setGroupName(detailInfo.getGroupName());
                                    commonGroupBean.setAnnouncement(detailInfo.getGroupNotification());
                                    commonGroupBean.setGroupType("@TYGP#");
                                    commonGroupBean.setOwner(detailInfo.getGroupOwner());
                                    long opt = timGroupSelfInfo.getRecvOpt().getValue();
                                    commonGroupBean.setIsDisturb(opt == 1 || opt == 2);

                                    if (detailInfo.getLastMsg() != null) {
                                        TIMMessage timMessage = detailInfo.getLastMsg();
                                        commonGroupBean.setLastMsgTime(timMessage.timestamp() * 1000L);
                                        commonGroupBean.setLastMsg(MessageFactory.getMessage(timMessage).getSummary());
                                    }
                                    commonGroupBean.setCreateTime(detailInfo.getCreateTime() * 1000L);
                                    callBack.doNext(commonGroupBean);
                                } else {
                                    callBack.doNext(null);
                                }
                            } else {
                                callBack.doNext(null);
                            }
                        }
                    });
                } else {
                    callBack.doNext(null);
                }
            }
        });

    }

    public void setTabVisible(int visible) {
        tabWidget.setVisibility(visible);
    }

    private class InterFaceQueryCallBack implements ChatUtils.CallBack<Boolean> {

        private String method;

        public InterFaceQueryCallBack(String method) {
            this.method = method;
        }

        @Override
        public void doNext(Boolean aBoolean) {
            if (aBoolean) {
                if (!isFinishing()) {
                    switch (method) {
                        case "getDiscussionList":
                            initDiscussionList(jyUser.getPersonid());
                            break;
                    }
                }
            } else {
                if (!isFinishing() && interfaceMap.get(method) <= 5) {
                    int i = -1;
                    interfaceMap.put(method, interfaceMap.get(method) + 1);
                    switch (method) {
                        case "getMsgListAndSave":
                            i = 0;
                            break;
                        case "getAltMsgList":
                            i = 1;
                            break;
                        case "getTopChatStatusList":
                            i = 2;
                            break;
                        case "getMessageDisturbStatusList":
                            i = 3;
                            break;
                        case "getDiscussionList":
                            i = 4;
                            break;
                    }
                    switch (i) {
                        case 0:
                            MsgListUtils.getInstance().getMsgListAndSave(new InterFaceQueryCallBack("getMsgListAndSave"));
                            break;
                        case 1:
                            GroupAltBean.getAltMsgList(groupAltBeanDao, new InterFaceQueryCallBack("getAltMsgList"));
                            break;
                        case 2:
                            TopChatBean.getTopChatStatusList(new InterFaceQueryCallBack("getTopChatStatusList"));
                            break;
                        case 3:
                            MessageDisturb.getMessageDisturbStatusList(new InterFaceQueryCallBack("getMessageDisturbStatusList"));
                            break;
                        case 4:
                            if (pool != null && !pool.isShutdown()) {//获取讨论组--服务器错误需要重新获取数据
                                pool.execute(() -> {
                                    ClassMessageBean.getDiscussionList(classMessageBeanDao, DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao(), new InterFaceQueryCallBack("getDiscussionList"));
                                });
                            }
                            break;
                    }
                }
            }
        }
    }

    Map<String, Integer> interfaceMap = new HashMap<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_TOKEN:
                    getSpaceToken();
                    break;
                case HANDLER_MESSAGE_REFRESH_USESESSIONID:
                    if (jyUser.isAAMDefultEncode()) {
                        getUserSessionInfo();
                    } else {
                        getUserSessionInfoNew();
                    }
                    break;
                case HANDLER_UPDATE_CLASS_LIST:
                    getClassInfo();
                    break;
            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        private boolean firstRun = true;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (firstRun) {
                firstRun = false;
                return;
            }
            if (!intent.getAction().equals("notification_cancelled")) {
                if (intent.getAction().equals("notification_clicked")) {
                    installAPK();
                }
            }
        }
    };

}
