/*
 * Opens a resource's url in a WebView that is created in code and returned as the fragment's whole
 * view. onCreateView reads the ResourcesBean that newInstance stored, configures the WebView and
 * loads getUrl(). It keeps the WebView in mWebView so that onDestroyView can destroy it, and links
 * inside the page load in the same view.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 资源详情：带预览链接（url）的资源，在页内网页中打开。
 */
public class ResourcesDetailPreviewFragment extends Fragment {

    private static final String KEY_RESOURCE = "resourceInfo";

    /**
     * Set only between onCreateView and onDestroyView, and null after the view is torn down; a
     * later onCreateView builds a fresh one.
     */
    private WebView mWebView;

    public static ResourcesDetailPreviewFragment newInstance(ResourcesBean resourceInfo) {
        ResourcesDetailPreviewFragment fragment = new ResourcesDetailPreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_RESOURCE, resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourcesBean resourceInfo = (ResourcesBean) getArguments().getSerializable(KEY_RESOURCE);
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        // Script and DOM storage are enabled so script-driven pages work, and a wide viewport plus
        // overview mode opens a desktop-width page zoomed out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(resourceInfo.getUrl());
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        // destroy releases the WebView's resources, and clearing the field stops the fragment from
        // holding a view that no longer exists.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
