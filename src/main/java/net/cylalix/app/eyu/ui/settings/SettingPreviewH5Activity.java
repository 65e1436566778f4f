/*
 * Opens an H5 page in an X5WebView. launchSelf packs the URL and flags into the intent. onCreate
 * reads the URL and the title-bar flag, enables JavaScript, keeps link clicks inside the view and
 * copies page titles into the title bar. Both the back button and system back step back through
 * page history first, and close the activity only when no history is left; onDestroy destroys the
 * WebView.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;

/**
 * 预览：在应用内打开一个 H5 页面（extras：h5_url 页面地址，isShowTitleBar 是否显示标题栏，标题取页面的标题）。
 */
public class SettingPreviewH5Activity extends BaseActivity {

    private X5WebView mWebView;

    public static void launchSelf(Context context, String url, boolean isShowTitleBar, boolean flag) {
        Intent intent = new Intent(context, SettingPreviewH5Activity.class);
        intent.putExtra("h5_url", url);
        intent.putExtra("isShowTitleBar", isShowTitleBar);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_preview_h5);
        // The title bar is shown unless the caller passes false; an intent without the extra gets
        // a visible bar.
        findViewById(R.id.title_bar).setVisibility(getIntent().getBooleanExtra("isShowTitleBar", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so this button also walks back through page history.
                onBackPressed();
            }
        });
        final TextView title = (TextView) findViewById(R.id.title);
        mWebView = (X5WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接仍在这里打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Empty titles are ignored, so the previous title stays when a page reports none.
                if (!TextUtils.isEmpty(text)) {
                    title.setText(text);
                }
            }
        });
        String url = getIntent().getStringExtra("h5_url");
        // With no URL the view stays blank instead of loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // After following two links, for example, two presses return to the first page and the
        // third closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // mWebView is assigned in onCreate, so it is set here whenever onCreate completed, and its
        // resources are released before the activity finishes tearing down.
        mWebView.destroy();
        super.onDestroy();
    }
}
