package net.cylalix.app.eyu.ui.gateway;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForTearcherActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements
        DownloadListener {
    private boolean payFinish = false;// 记录是否支付完成
    private static final String TAG = X5BrowserActivity.class.getSimpleName();

    private boolean isShowTitle;
    private RelativeLayout mTitleBar;
    View leftBtn;
    TextView rightBtn;
    private X5WebView mWebView;
    RecordDialog recordDialog = null;
    private String mFlagId;
    private boolean bCrop;

    private int uploadFileType;
    private JInterface jslistener;
    private ArrayList<Grade> mAllGradeList;
    private ArrayList<Grade> mGradeList;
    private ArrayList<ArrayList<GradeInfo>> mGradeInfoList;

    private ArrayList<GradeInfo> mSelectGradeList;// 完成选中的年级班级

    private ArrayList<ContactSelectedBean> mDisplayList;
    private ArrayList<Organize> organizes;

    public Comparator<Grade> comparator;
    public Comparator<GradeInfo> comparatorClass;

    private JyUser mJyUser;
    // 去掉重复的年级，并按年级归组班级
    private void filterGradeData(ArrayList<Grade> mNumberGradeList) {
        if (mNumberGradeList != null && mNumberGradeList.size() > 0) {
            ArrayList<Grade> tempGrade = new ArrayList<Grade>();
            for (int i = 0; i < mNumberGradeList.size(); i++) {
                Grade grade = mNumberGradeList.get(i);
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
                    grade.setList(mGradeInfoList.get(i));
                    mAllGradeList.add(grade);
                }
            }

            buildSendClassData();// 构建已经选择的班级数据
            }
    }

    private void buildSendClassData() {
        for (int i = 0; i < mAllGradeList.size(); i++) {
            Grade grade = mAllGradeList.get(i);
            mSelectGradeList.addAll(grade.getList());
        }
    }

    private GradeInfo ConverTOGradeInfo(Grade grade) {
        GradeInfo gradeInfo = new GradeInfo();
        gradeInfo.setGrade(grade.getGrade());
        gradeInfo.setGradeName(grade.getGradeName());
        gradeInfo.setClassName(grade.getClassName());
        gradeInfo.setClassId(grade.getClassId());
        gradeInfo.setOrgaId(grade.getOrgaId());

        return gradeInfo;
    }

    private void getDefSendTeacherRangeData(String json) {
        if (!json.equals("") && organizes != null && organizes.size() > 0) {
           
            dismissdialog();
            Intent intent = new Intent(this,
                    ChooseRangeForTearcherActivity.class);
            intent.putExtra("displayList", mDisplayList);
            intent.putExtra("organizes", organizes);
            intent.putExtra("isAms", true);
            startActivityForResult(intent, 11);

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
                                    startActivityForResult(intent, 11);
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

    private void addSelectedBean(String id, String name, String organizeId,
            boolean isOrganize) {
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(id);
        bean.setName(name);
        bean.setOrganizeId(organizeId);
        bean.setOrganize(isOrganize);
        mDisplayList.add(bean);
    }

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
        else if(requestCode == 101){
            CameraActivity.startActivity(getActivity());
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
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    private class JInterface {
       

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
            Bundle bundle = new Bundle();
            bundle.putString("refreshWeb", refreshWeb);
            bundle.putString("jsMethod", jsMethod);
            EventBus.getDefault().post(bundle);
            finishThisPage();
        }

        // 支付完成显示左上角返回按钮
        @JavascriptInterface
        public void showReturnBtn() {
            payFinish = true;
            mWebView.clearHistory();
            leftBtn.setVisibility(View.VISIBLE);
        }

        @JavascriptInterface
        public void sysCapture(String FlagId, boolean useCrop) {
            mFlagId = FlagId;
            bCrop = useCrop;
            startActionCamera();

        }

        @JavascriptInterface
        public void gainPicture(String FlagId, String Limit) {
            mFlagId = FlagId;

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



    }

    public int getUploadFileType() {
        return uploadFileType;
    }



}
