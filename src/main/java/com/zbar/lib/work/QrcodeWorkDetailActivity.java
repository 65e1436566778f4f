/*
 * Shows a WebView and loads the address from the url extra into it as soon as the page is created.
 */
package com.zbar.lib.work;

import android.os.Bundle;
import android.webkit.WebView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 扫码作业的网页内容（extra：url）
 */
public class QrcodeWorkDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_work_detail);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
