/*
 * Shows the splash ad screen, requests fresh ad data for the current user, then sends the user on
 * to the login or main screen. onCreate records exit and first-run flags, reads the stored user,
 * and shows SplashAdView with a listener. A click on the ad opens the browser and clears
 * canGoNext, so a later dismiss does not also navigate. When the view is dismissed without a
 * click, goNext picks the next screen from the saved login flag. A successful ad request hands the
 * image and target URLs to SplashAdView.updateSplashData.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalix.app.log.Log;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AdvertiseBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.views.SplashAdView;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;

public class AdvertisingActivity extends com.cylalix.app.ui.BaseActivity{
	private JyUser jyUser;
	/**
	 * Starts true and is cleared only by an ad click, so a later onSplashAdViewDismiss does not
	 * open a second screen after the browser has already been started.
	 */
	private boolean canGoNext = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.advertise_view);

		EyuPreference.I().putBoolean("isBackExit", false);
		EyuPreference.I().putLong("backExitTime", System.currentTimeMillis());
		EyuPreference.I().putBoolean("main_first",true);
		// Can be null when no user object is stored; getAdvertiseData then finishes the activity
		// without sending any request.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		SplashAdView.showSplashAdView(this, 3, R.drawable.transparent, new SplashAdView.OnSplashAdViewActionListener() {
			@Override
			public void onSplashImageClick(String actionUrl) {
				// Cleared before the browser starts, so a dismiss callback arriving after this
				// click skips goNext.
				canGoNext = false;
				Intent actionIntent = new Intent(getActivity(), X5BrowserActivity.class);
				actionIntent.putExtra("url", actionUrl);
				actionIntent.putExtra("showTitle", true);
				actionIntent.putExtra("isVerifySession", false);
				actionIntent.putExtra("isAdvertisingActivity",true);
				startActivity(actionIntent);
				finish();
			}

			@Override
			public void onSplashAdViewDismiss(boolean initiativeDismiss) {
				Log.d("SplashView", "dismissed, initiativeDismiss: " + initiativeDismiss);
				if (canGoNext) {
					goNext();
				}
			}
		});
		getAdvertiseData();
	}

	private void getAdvertiseData(){
		if(jyUser == null){
			finish();
			return;
		}
		// Query parameters are appended directly after GET_ADVERTISE, with type fixed to 1 and the
		// codes taken from the stored user as they are.
		String url = HttpActions.GET_ADVERTISE + "loginplatformCode=" +jyUser.getLoginPlatformCode() + "&platformCode=" + jyUser.getPlatformCode()
				+ "&orgaid=" + jyUser.getOrgid() + "&type=1"
				+ "&userType=" + jyUser.getUsertype();
		FinalHttp http = new FinalHttp();
		// A 3000 ms timeout keeps the ad request short while the splash view is on screen.
		http.configTimeout(3000);
		http.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// An empty body is ignored. Any parse error lands in the empty catch, and so does
				// a response whose getMicroAd() is null, because the getter call throws. Either
				// way the splash simply continues.
				if (!TextUtils.isEmpty(t)) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(t);
						// Parsing first with JSONObject makes a non-JSON body throw before Gson
						// sees it.
						final String s = obj.toString();
						Gson gson = new Gson();
						final AdvertiseBean mAdvertiseBean = gson.fromJson(s, AdvertiseBean.class);
						if (mAdvertiseBean != null) {
							String imgUrl = mAdvertiseBean.getMicroAd().getImgurl();
							// An empty image URL leaves the stored splash data as it is.
							if (!TextUtil.isEmpty(imgUrl))
							SplashAdView.updateSplashData(AdvertisingActivity.this, imgUrl, mAdvertiseBean.getMicroAd().getUrl());
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request only dismisses the loading dialog. Navigation still comes from
				// the splash view's own dismiss callback.
				dismissdialog();
			}

		});
	}

	private void goNext() {
		// The saved "ifhaslogin" flag chooses between the login screen and the main screen.
		boolean isLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
		if (!isLogin) {
			nextPage(LoginNewActivity.class);
			android.util.Log.d("login", "goNext");
		} else {
			nextPage(MainActivity.class);
		}
	}

	/**
	 * Unlike BaseActivity.nextPage, this version also finishes the splash, so Back does not return
	 * to it.
	 */
	private void nextPage(Class<?> clazz) {
		Intent intent = new Intent(AdvertisingActivity.this, clazz);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
