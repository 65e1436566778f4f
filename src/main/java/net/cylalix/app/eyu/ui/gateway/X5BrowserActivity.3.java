package net.cylalix.app.eyu.ui.gateway;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.filemanager.H5UploadHelper;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.UriHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {
    private static final String TAG = X5BrowserActivity.class.getSimpleName();
    private H5UploadHelper h5UploadHelper;
    private String lasturl;
    private String msUrl;
    private JyUser mJyUser;
    private X5WebView mWebView;
    /**
     * true means back steps through WebView history; false hands back to the page's appGoback().
     */
    private boolean sysGoback = true;
    private File tempFile = null;
    private boolean bCrop;
    private ArrayList<Grade> mAllGradeList;
    private ArrayList<GradeInfo> mSelectGradeList;
    private ArrayList<ChooseItemBean> chooseItemBeanList;
    private ArrayList<ContactSelectedBean> mDisplayList;
    private ArrayList<Organize> organizes;

    /**
     * Does nothing when no user is stored. The password comes from preferences, not from the
     * stored user object.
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
                                // Only result "000000" stores the new session and opens the page.
                                // Any other result, a parse failure or an OnError leaves the page
                                // unloaded.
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

    private void startH5Page(String usessionid) {
        String url = msUrl;
        if (!TextUtils.isEmpty(url)) {
            // An empty argument falls back to the stored session id, which itself defaults to "".
            // mJyUser must already be set, as getPersonid is called on it.
            if (TextUtils.isEmpty(usessionid))
                usessionid = EyuPreference.I().getString("usessionid", "");
            if (url.contains("?")) {
                url = url + "&u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            }else {
                url = url + "?u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            }
            Log.d(TAG, " open url = " + url);
            mWebView.setVisibility(View.VISIBLE);
            // lasturl keeps the final URL including the session and user parameters.
            lasturl = url;
            mWebView.loadUrl(url, null);
        }
    }

    //物理按键返回后症状
    private boolean mCanReturn = true;
    private boolean payFinish = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When returning is blocked, back leaves the whole app flow: MainActivity.mInstance is
            // finished, so it must be non-null here, and login is opened with payFinish as the
            // autologin flag.
            if (!mCanReturn) {
                MainActivity.mInstance.finish();
                Intent intent = new Intent(this, LoginNewActivity.class);
                intent.putExtra("autologin", payFinish);
                startActivity(intent);
                finish();
                return false;
            } else {
                if ((mWebView != null) && mWebView.canGoBack()) {
                    // When sysGoback is false, the page decides what back means through its
                    // appGoback() function and the WebView history is not touched.
                    if (sysGoback) {
                        mWebView.goBack();
                        // Build.VERSION.SDK is the API level as a string. The event counts as
                        // handled only on API 16 and above.
                        return (Integer.parseInt(Build.VERSION.SDK) >= 16);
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
        // Keys other than back are not passed to super.onKeyDown.
        return false;
    }

    private ValueCallback<Uri[]> mUriValueCallbacks = null;

    /**
     * Returns null when the intent, the key or the list is missing or empty. The file-chooser
     * callback treats null as "nothing chosen". Otherwise the array has one Uri per path, in list
     * order.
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
        // A null intent is checked before any request code, so a cancelled picker only completes
        // the pending file-chooser callback with null. The page's setPicture/setFile handlers are
        // not called on this path.
        if (intent == null) {
            if (mUriValueCallbacks != null) {
                mUriValueCallbacks.onReceiveValue(null);
            }
            mUriValueCallbacks = null;
        } else if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    String jsonCall = "javascript:mothed.setPicture('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                    return;
                }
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
                            // quote() turns the JSON text into a JS string literal, so the page
                            // receives a string it must parse itself, not an object.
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
        } else if (requestCode == 1004) {
            if (resultCode == -1 && intent != null) {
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
            if ( requestCode == 2) {
                if (intent != null) {
                    if (mUriValueCallbacks == null)
                        return;
                    // Always delivers a one-element array. Its element is null when KEY_URI is
                    // absent.
                    Uri[] uris = new Uri[1];
                    uris[0] = (Uri) intent.getParcelableExtra("KEY_URI");
                    mUriValueCallbacks.onReceiveValue(uris != null ? uris : new Uri[0]);
                }
                mUriValueCallbacks = null;
            } else if (requestCode == 1003) {
                if (intent == null) {
                    String jsonCall = "javascript:mothed.setFile('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                    return;
                }
                ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                HashMap<String, ResourcesBean> resources =
                        (HashMap<String, ResourcesBean>) intent.getSerializableExtra("resources");
                HashMap<String, ResInfo> resInfo =
                        (HashMap<String, ResInfo>) intent.getSerializableExtra("resInfos");
                try {
                    // Builds one array in a fixed order: existing local files (content inlined as
                    // base64), then ResourcesBean entries, then ResInfo entries. Catalogue entries
                    // carry resId and an empty localFilePath. Order within each map follows
                    // HashMap iteration and is unspecified.
                    JSONArray jsonArray = new JSONArray();
                    if (!EmptyUtils.isEmpty(paths)) {
                        for (String s : paths) {
                            File file = new File(s);
                            // Paths whose file no longer exists are dropped without any entry.
                            if (file.exists()) {
                                String name = file.getName();
                                // Takes the text after the last dot, or the whole name when there
                                // is none because lastIndexOf gives -1: "a.tar.gz" gives "gz",
                                // "README" gives "README".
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
                    // setFile(''), so the page is not left waiting.
                    String jsonCall = "javascript:mothed.setFile('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                }
            } else if (requestCode == 188) {
                // Codes 188, 3, 1001 and 1002 differ only in the extra key read. Clearing the
                // callback after delivery keeps a later result from invoking it twice.
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"paths");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == 4) {
                if (intent == null) {
                    String jsonCall = "javascript:mothed.setPicture('" + "" + "')";
                    Log.w(TAG, "js: " + jsonCall);
                    mWebView.loadUrl(jsonCall);
                    return;
                }
                ArrayList<String> urls = intent.getStringArrayListExtra("urls");
                if (urls != null)
                    try {
                        if (urls.size() > 0) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("flagId", mFlagId);
                            jsonObject.put("fileType", "image");
                            JSONArray jsonArray = new JSONArray();
                            for (String path : urls) {
                                // "OPEN" passes paths through unchanged. Any other flag inlines
                                // the image as base64 using getImageBase64, not the
                                // WithoutCompress variant used for code 19.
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

                // Videos are sent in a separate setFiles call with an empty first frame, so one
                // result can produce both a picture call and a video call.
                String videos = intent.getStringExtra("videos");
                if (!TextUtils.isEmpty(videos)) {
                    jsSetFiles(videos, mFlagId, "video", "");
                }
            } else if (requestCode == 3) {
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"urls");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == 1001) {
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"videoUrls");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == 1002) {
                if (mUriValueCallbacks == null)
                    return;

                Uri[] datas = processData(intent,"musicUrls");
                mUriValueCallbacks.onReceiveValue(datas);
                mUriValueCallbacks = null;
            } else if (requestCode == 16) {
                try {
                    String pciPath = intent.getStringExtra("capturePath");
                    String fileType = intent.getStringExtra("fileType");
                    String firstFrame = intent.getStringExtra("firstFrame");
                    // Only a result carrying capturePath reaches the page. fileType and firstFrame
                    // are forwarded as given, possibly null.
                    if (pciPath != null)
                        jsSetFiles(pciPath, mFlagId, fileType, firstFrame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == -1) {
                switch (requestCode) {
                    case 9:
                        String imagePath = intent.getStringExtra("image_path");
                        if (imagePath != null) {
                            // bCrop routes the picked image to cropping instead of straight to the
                            // page.
                            if (bCrop) {
                                File imageFile = new File(imagePath);
                                startActionCrop(imageFile);
                            }else {
                                jsSetPicture(imagePath, mFlagId);
                            }
                        }

                        break;
                    case 10:
                        // Relies on tempFile having been set before the camera was launched. The
                        // compressed copy's path is what the page receives.
                        String path = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        jsSetPicture(path, mFlagId);

                        break;
                    case 11:

                        // Codes 11 to 13 replace the stored selection lists with the returned ones
                        // before chooseRangeFinish reads them.
                        mDisplayList = (ArrayList<ContactSelectedBean>) intent.getSerializableExtra("displayList");// 获取选择后的机构及用户信息
                        organizes = (ArrayList<Organize>) intent.getSerializableExtra("organizes"); // 获取选中的部门及群组信息。整体。
                        chooseRangeFinish("");
                        break;
                    case 12:
                        // 联系人选择
                        mAllGradeList = (ArrayList<Grade>) intent.getSerializableExtra("grades");
                        mDisplayList = (ArrayList<ContactSelectedBean>) intent.getSerializableExtra("displayList");
                        // 选择后的机构及用户信息
                        mSelectGradeList = (ArrayList<GradeInfo>) intent
                                .getSerializableExtra("mSelectedGrade"); // 选择的班级列表
                        chooseRangeFinish("");
                        break;
                    case 13:
                        mDisplayList = (ArrayList<ContactSelectedBean>) intent
                                .getSerializableExtra("displayList");
                        chooseItemBeanList = (ArrayList<ChooseItemBean>) intent
                                .getSerializableExtra("chooseItemBeanList");
                        chooseRangeFinish("");
                        break;
                    case 14:
                        boolean onSuccess = intent.getBooleanExtra("onSuccess", false);
                        if (onSuccess) {
                            mWebView.loadUrl("javascript:Refresh()");
                        }
                        break;
                    case 15:
                        try {
                            String qr_content = intent.getStringExtra("qr_content");
                            if (!TextUtils.isEmpty(qr_content)) {
                                // The scanned text is parsed as URL query parameters, e.g.
                                // "...?classType=0&classCode=C1" gives classType "0" and classCode
                                // "C1".
                                Map<String, String> urlBeans = NetUtil.URLRequest2(qr_content);
                                String classType = urlBeans.get("classType");
                                String loginPlatformCode = urlBeans.get("loginPlatformCode");
                                String platformCode = urlBeans.get("platformCode");
                                JSONObject jsonObject = new JSONObject();
                                // classType other than "1" or "0" sends an empty object "{}". A
                                // missing classType throws NullPointerException, which the catch
                                // swallows, so nothing reaches the page.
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
                    case 100: {
                        String musicUrls = intent.getStringExtra("musicUrls");
                        if (!TextUtils.isEmpty(musicUrls)) {
                            jsSetFiles(musicUrls, mFlagId, "audio");
                        }
                        break;
                    }
                    case 1005: {
                        ArrayList<String> paths = intent.getStringArrayListExtra("urls");
                        if (!EmptyUtils.isEmpty(paths)) {
                            h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction);
                        }
                        break;
                    }
                    case 1006: {
                        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                        if (!EmptyUtils.isEmpty(paths)) {
                            h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction);
                        }
                        break;
                    }
                    case 1007: {
                        // The single music path is wrapped in a list so all upload codes share
                        // h5Upload. The upload options come from fields set before the picker was
                        // opened.
                        ArrayList<String> paths = new ArrayList<>();
                        String musicUrls = intent.getStringExtra("musicUrls");
                        if (!EmptyUtils.isEmpty(musicUrls)) {
                            paths.add(musicUrls);
                            h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction);
                        }
                        break;
                    }
                    case 1008: {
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
            // Every request code that reaches this point leaves no pending file-chooser callback.
            mUriValueCallbacks = null;
        }
    }
    int fileLoaction;
    int isToNetDisk, isShowingTips;
    private int extra_type;
    private String mFlagId;
    /**
     * Reuses one helper per activity and re-initialises it with the new paths and options on later
     * calls.
     */
    private void h5Upload(List<String> paths, int isToNetDisk, int isShowingTips, int fileLoaction) {
        if (h5UploadHelper == null) {
            h5UploadHelper = H5UploadHelper.getInstance(this, paths, isToNetDisk, isShowingTips, fileLoaction);
        } else {
            h5UploadHelper.init(this, paths, isToNetDisk, isShowingTips, fileLoaction);
        }
        // A result callback is attached only for extra_type 5 or 6. That type is also written as
        // resType.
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
                            // Files without a fid skip fixResId. An exception on one file does not
                            // stop the others.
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
     * The payload has flagId and pic but no fileType, unlike the result handlers. A failed JSON
     * build or a failed base64 conversion sends nothing to the page.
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
     * Same as the four-argument form with no first frame.
     */
    private void jsSetFiles(String videos, String mFlagId, String fileType) {
        jsSetFiles(videos, mFlagId, fileType, null);
    }

}
