package net.cylalix.app.eyu.ui.gateway;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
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
import net.cylalix.app.eyu.widget.NetErrorView;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {
    private static final String TAG = X5BrowserActivity.class.getSimpleName();

    private X5WebView mWebView;

    private ValueCallback<Uri[]> mUriValueCallbacks = null;
    private boolean isNewWebwiew = true;
    private HashMap<String, String> mTitleMap = new HashMap<String, String>();
    private ProgressBar mPageLoadingProgressBar = null;

    private JInterface jslistener;

    private boolean isSupportZoom;
    private boolean isBuiltInZoomControls;
    private boolean isLoadWithOverviewMode;
    private boolean isChangelessTitle;

    private boolean isVerifySession;
    private String lasturl;
    private String msUrl;

    View leftBtn;
    TextView rightBtn;
    private ImageView mBackButton;
    private JyUser mJyUser;
    private RelativeLayout mTitleBar;
    private TextView mTitleTv;
    private NetErrorView netErrorView;
    private boolean mCanReturn = true;
    private boolean payFinish = false;

    private void initwebView() {
        initProgressBar();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                netErrorView.hide();
                lasturl ="";
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("HKX", "shouldOverrideUrlLoading, url = " + url);
                boolean isSendIntent = false;
                if (null != url) {
                    isSendIntent = true;
                    try {
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mqqapi://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return isSendIntent;
                        }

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

                        if (lasturl.equals(url)) {
                            return isSendIntent;
                        }
                        lasturl= url;
                        view.loadUrl(url);
                        return isSendIntent;
                    }

                    try {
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
                if (mWebView.canGoBack()) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else {
                    mBackButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                if (!NetWorkUtil.isAvailable(getApplicationContext())) {
                    netErrorView.show();
                }
            }


        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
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
                geolocationPermissionsCallback.invoke(s, true, false);
                super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.i("HKX", "openFileChooser----> acceptType = " + fileChooserParams.getAcceptTypes());
                mUriValueCallbacks = valueCallback;
                isNewWebwiew = true;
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

        webSetting.setAllowUniversalAccessFromFileURLs(false);

        // 是否允许脚本打开新的窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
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
        String dir = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        // 设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(dir);
        // 设置数据库路径
        webSetting.setDatabasePath(dir);

        //设置应用缓存的路径
        webSetting.setAppCachePath(dir);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置用户代理
        String ua = webSetting.getUserAgentString();
        webSetting.setUserAgentString(ua + ";zjh_android;henan");

        mWebView.setDownloadListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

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

        long time = System.currentTimeMillis();

        if (isVerifySession) {
            verifySession();
        } else {
            lasturl = msUrl;
            mWebView.loadUrl(msUrl);
        }

        CrashReport.setJavascriptMonitor(webView, true);

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();


        recordDialog = new RecordDialog(this, R.style.recorddialog);
        recordDialog.setOnFinishListener(new RecordDialog.OnFinishedListener() {
            @Override
            public void onFinishedRecord(String audioPath, int seconds) {

                if (jslistener != null) {
                    jslistener.setMicMetaData(audioPath, seconds);
                }
            }
        });
    }

    RecordDialog recordDialog = null;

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
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                shareUrl(shareTitle, shareContent, msUrl, "");
            }
        });

        netErrorView = (NetErrorView) findViewById(R.id.netErrorView);
        netErrorView.setOnRefreshListener(new NetErrorView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
    }

    private void openREQCustomGallery() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        if (isNewWebwiew) {
            intent.putExtra("max_count", 9);
        } else {
            intent.putExtra("max_count", 1);
        }
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, 3);
    }

    private void openJSCustomGallery(int maxLength) {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("max_count", maxLength);
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, 4);
    }

    private void openJSVideoGallery(int maxLength) {
        Intent intent = new Intent(this, ImagesVideoChooseActivity.class);
        intent.putExtra("max_count", maxLength);
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, 4);
    }

    /***
     *
     *
     * 校验是否有sid
     */
    public void verifySession() {
        if (NetWorkUtil.networkType(this) == -1) {
            return;
        }

        final String usessionid = EyuPreference.I().getString("usessionid", "");

        if (TextUtils.isEmpty(usessionid)) {
            return;
        }

        final FinalHttp http = new FinalHttp();

        String aamUrl = mJyUser.getAamifUrl();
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

}
