/*
 * Extends the X5 WebView with the two standard view constructors and a static flag, shared by all
 * instances, that setSmallWebViewEnabled writes.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 应用内网页用的腾讯 X5 WebView（没有下载 X5 内核时由系统 WebView 承载）。
 */
public class X5WebView extends WebView {

    private static boolean sSmallWebViewEnabled = false;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 记录是否启用小窗网页（新建的网页页面在打开前设置）。
     */
    public static void setSmallWebViewEnabled(boolean enabled) {
        sSmallWebViewEnabled = enabled;
    }
}
