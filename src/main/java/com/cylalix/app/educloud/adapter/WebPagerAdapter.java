/*
 * Supplies one WebView page per topic for a TopicDetailActivity pager, each loading the detail URL
 * that getHomewrokUrl builds from the ids given at construction. Requests whose URL contains one
 * of a fixed set of script, stylesheet and font file names are answered from the app's bundled
 * assets. While a page loads, the activity's progress dialog is shown and dismissed, but only for
 * the page at the activity's mIndex. Each page exposes a bridge named jslistener whose openAudio
 * starts PlayVoiceActivity, but only while the URL recorded by onPageStarted matches the scheme,
 * host and port of the detail base URL.
 */
package com.cylalix.app.educloud.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylalix.app.educloud.entity.TopicItem;
import com.cylalix.app.educloud.richscan.PlayVoiceActivity;
import com.cylalix.app.educloud.topicdetail.TopicDetailActivity;
import com.cylalix.app.utils.HttpActions;

import java.io.IOException;
import java.util.List;

public class WebPagerAdapter extends PagerAdapter {

	/**
	 * Used for assets, the loading dialog, its current page index mIndex, and starting activities.
	 */
	private TopicDetailActivity mContext;
	private List<TopicItem> topicList = null;
	/**
	 * Query values for getHomewrokUrl; homeworkType and myhomeworkId decide which URL form is
	 * built.
	 */
	private String userId, userType, homeworkType, homeworkId, myhomeworkId;

	public WebPagerAdapter(TopicDetailActivity ctx, List<TopicItem> list,
			String userid, String usertype, String hwtype, String hwid,
			String myhwid) {
		this.mContext = ctx;
		this.topicList = list;

		this.homeworkType = hwtype;
		this.homeworkId = hwid;
		this.userId = userid;
		this.userType = usertype;
		this.myhomeworkId = myhwid;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * object is the WebView returned by instantiateItem. It is detached from the container first,
	 * then destroyed to release its resources.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		((WebView) object).destroy();
	}

	/**
	 * Each call builds a new WebView. The client callbacks capture position so they can compare it
	 * with mIndex later.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		WebView webview = new WebView(container.getContext());
		webview.getSettings().setJavaScriptEnabled(true);
		final JavaScriptInterface jsInterface = new JavaScriptInterface();
		// Each page gets its own bridge object, so each one holds the URL of its own page.
		webview.addJavascriptInterface(jsInterface, "jslistener");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(
					WebView view, String url) {
				// serve known scripts, styles and fonts from the bundled assets
				WebResourceResponse response = null;
				// Below Honeycomb, null is returned and nothing is intercepted. Otherwise the URL
				// is checked against the names in the order below and the first contained name
				// wins; for example, a URL containing MathJax_Main-Regular.woff is served from
				// that asset. An IOException leaves the response null, which lets the WebView load
				// the URL normally.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					if (url
							.contains("jquery.min.js")) {
						try {
							response = new WebResourceResponse(
									"application/javascript",
									"UTF-8", mContext.
											getAssets().open("jquery.min.js"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("swiper.js")) {
						try {
							response = new WebResourceResponse(
									"application/x-javascript",
									"UTF-8", mContext.
											getAssets().open("swiper.js"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("mobile.css")) {
						try {
							response = new WebResourceResponse(
									"text/css",
									"UTF-8", mContext.
											getAssets().open("mobile.css"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.contains("q.css")) {
						try {
							response = new WebResourceResponse(
									"text/css",
									"UTF-8", mContext.
											getAssets().open("q.css"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("TeX-AMS-MML_HTMLorMML.js")) {
						try {
							response = new WebResourceResponse(
									"application/javascript",
									"UTF-8",
									mContext.getAssets().open("TeX-AMS-MML_HTMLorMML.js"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("jax.js")) {
						try {
							response = new WebResourceResponse(
									"application/javascript",
									"UTF-8",
									mContext.getAssets().open("jax.js"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("MathJax.js")) {
						try {
							response = new WebResourceResponse(
									"application/javascript",
									"UTF-8",
									mContext.getAssets().open("MathJax.js"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("fontdata.js")) {
						try {
							response = new WebResourceResponse(
									"application/javascript",
									"UTF-8",
									mContext.getAssets().open("fontdata.js"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("Main.js")) {
						try {
							response = new WebResourceResponse(
									"application/javascript",
									"UTF-8",
									mContext.getAssets().open("Main.js"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url
							.contains("MathJax_AMS-Regular.woff")) {
						try {
							response = new WebResourceResponse(
									"application/x-font-woff",
									"UTF-8",
									mContext.getAssets().open(
											"MathJax_AMS-Regular.woff"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.contains("MathJax_Main-Regular.woff")) {
						try {
							response = new WebResourceResponse(
									"application/x-font-woff",
									"UTF-8",
									mContext.getAssets().open(
											"MathJax_Main-Regular.woff"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.contains("MathJax_Math-Italic.woff")) {
						try {
							response = new WebResourceResponse(
									"application/x-font-woff",
									"UTF-8",
									mContext.getAssets().open(
											"MathJax_Math-Italic.woff"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.contains("MathJax_Size1-Regular.woff")) {
						try {
							response = new WebResourceResponse(
									"application/x-font-woff",
									"UTF-8",
									mContext.getAssets().open(
											"MathJax_Size1-Regular.woff"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.contains("MathJax_Size2-Regular.woff")) {
						try {
							response = new WebResourceResponse(
									"application/x-font-woff",
									"UTF-8",
									mContext.getAssets().open(
											"MathJax_Size2-Regular.woff"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.contains("MathJax_Size3-Regular.woff")) {
						try {
							response = new WebResourceResponse(
									"application/x-font-woff",
									"UTF-8",
									mContext.getAssets().open(
											"MathJax_Size3-Regular.woff"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.contains("MathJax_Size4-Regular.woff")) {
						try {
							response = new WebResourceResponse(
									"application/x-font-woff",
									"UTF-8",
									mContext.getAssets().open(
											"MathJax_Size4-Regular.woff"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// URLs that match no name fall back to the default handling.
						response = super.shouldInterceptRequest(
								view, url);
					}
					return response;
				}
				return null;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// This is recorded first, so that openAudio checks the page now loading. The field
				// is volatile because bridge calls arrive on a different thread from the one
				// running these callbacks.
				jsInterface.pageUrl = url;
				super.onPageStarted(view, url, favicon);
				// Pages other than the current one load without touching the dialog.
				if (position == mContext.mIndex) {
					mContext.showDialog();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (position == mContext.mIndex) {
					mContext.dismissdialog();
				}

				// After loading, the q-field-id and analysis elements are each set to display
				// block when their markup lacks either of the two bracket markers searched for.
				// When both markers are present, the element's display is left unchanged.
				view.loadUrl("javascript:(function(){var mathstring=document.getElementById(\"q-field-id\").innerHTML;"
						+ "if(mathstring.indexOf(\"\\[\")<0||mathstring.indexOf(\"\\]\")<0)"
						+ "{document.getElementById(\"q-field-id\").style.display=\"block\";}"
						+ "var mathstring1=document.getElementById(\"analysis\").innerHTML;"
						+ "if(mathstring1.indexOf(\"\\[\")<0||mathstring1.indexOf(\"\\]\")<0)"
						+ "{document.getElementById(\"analysis\").style.display=\"block\";}"
						+ "})()");
			}

		});
		// Passes alerts to the default handling.
		WebChromeClient mWebChromeClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		};
		webview.setWebChromeClient(mWebChromeClient);
		String url = getHomewrokUrl(position);
		Log.i("WebView", url);
		webview.loadUrl(url);
		container.addView(webview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return webview;

	}

	/**
	 * There are three URL forms. With a homeworkType and a myhomeworkId it sends myHomeworkId;
	 * with a homeworkType but an empty myhomeworkId it sends homeworkId; with no homeworkType it
	 * sends isWrong=1 and no homework id. index must be a valid topic position.
	 */
	public String getHomewrokUrl(int index) {
		String topicid = topicList.get(index).getTopicId();
		String url = null;
		if (!TextUtils.isEmpty(homeworkType)) {
			if (!TextUtils.isEmpty(myhomeworkId)) {

				url = HttpActions.HOME_WORK_DETAIL_T + "?userId=" + userId
						+ "&userType=" + userType + "&homeworkType="
						+ homeworkType + "&myHomeworkId=" + myhomeworkId
						+ "&topicId=" + topicid;

			} else {
				url = HttpActions.HOME_WORK_DETAIL_T + "?userId=" + userId
						+ "&userType=" + userType + "&homeworkType="
						+ homeworkType + "&homeworkId=" + homeworkId
						+ "&topicId=" + topicid;
			}
		} else {
			url = HttpActions.HOME_WORK_DETAIL_T + "?userId=" + userId
					+ "&userType=" + userType + "&isWrong=1" + "&topicId="
					+ topicid;
		}
		return url;
	}

	/**
	 * Compares only scheme and host, ignoring case, plus the port; path and query are not checked.
	 * Uri.getPort returns -1 when no port is written, so a page with an explicit :80 does not
	 * match a base URL that omits the port. A null pageUrl, which is the case before any page has
	 * started, returns false.
	 */
	private boolean isHomeworkPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(HttpActions.HOME_WORK_DETAIL_T);
		return base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getPort() == page.getPort();
	}

	private class JavaScriptInterface {
		private volatile String pageUrl;

		public JavaScriptInterface() {
		}

		@JavascriptInterface
		public void openAudio(String url) {
			// Calls made while pageUrl is outside the detail base are ignored.
			if (!isHomeworkPage(pageUrl)) {
				return;
			}
			// The url sent by the page is passed to PlayVoiceActivity as the resourceUrl extra.
			Intent intent = new Intent(mContext, PlayVoiceActivity.class);
			intent.putExtra("resourceUrl", url);
			mContext.startActivity(intent);
		}
	}
}
