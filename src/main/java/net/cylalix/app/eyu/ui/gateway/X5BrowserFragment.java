/*
 * Embeds one web page in a fragment. newInstance stores the URL in the arguments; onCreateView
 * builds a WebView with JavaScript and DOM storage enabled and loads that URL; onDestroyView
 * destroys the view.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 嵌在页签中的网页：打开 newInstance 传入的地址，页面内的跳转仍在本页打开。
 */
public class X5BrowserFragment extends Fragment {

    private static final String KEY_URL = "url";

    private WebView mWebView;

    public static X5BrowserFragment newInstance(String url) {
        X5BrowserFragment fragment = new X5BrowserFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Loading each link in the same view and returning true keeps navigation inside the
        // fragment instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // With no arguments or no URL, the view stays blank.
        String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The view is destroyed and the field cleared before super, so nothing later reaches a
            // destroyed WebView through the field.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
