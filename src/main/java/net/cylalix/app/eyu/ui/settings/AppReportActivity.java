/*
 * Shows a screen with two entries, app evaluation and app report, each opening a web page in
 * X5BrowserActivity with a title bar. It reads the current user once in onCreate, and both entries
 * put that user's person id and the app id from resources into the page URL. Clicks are bound by
 * ButterKnife to a single handler, and the binding is released when the activity is destroyed.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class AppReportActivity extends SwipeBackActivity{
	TextView title;
	ImageButton leftBtn;
	Unbinder unbinder;
	JyUser jyUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_app_report);
		// Binding here is what connects the @OnClick method below to the three views; the returned
		// Unbinder is kept so onDestroy can release it.
		unbinder = ButterKnife.bind(this);

		// Read once per screen; both web entries call getPersonid on it, so it must be set before
		// either entry is tapped.
		jyUser = EyuApplication.I.getJyUser();
		
		title = (TextView) findViewById(R.id.title);
		title.setText("评价举报");
		
		// Only the visibility is set here; taps on leftBtn are routed through the @OnClick
		// handler.
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	/**
	 * One handler serves all three ids, and the switch on the view id picks the action.
	 */
	@OnClick({R.id.settings_yypj, R.id.settings_yyjb, R.id.leftBtn})
	public void onViewClick(View view){
		Intent intent;
		switch (view.getId()){
			case R.id.leftBtn:
				finish();
				break;
			case R.id.settings_yyjb:
				//应用举报
				UmengEvent.addEvent(getActivity(), "action_me", "action_me_report");
				intent = new Intent(getActivity(), X5BrowserActivity.class);
				// The report URL takes appId from the eduyun_appid string resource and userId from
				// the user's person id.
				StringBuilder sbJB = new StringBuilder("https://system.eduyun.cn/bmp-web/sysAppReport/appReport");
				sbJB.append("?appId=").append(getString(R.string.eduyun_appid));
				sbJB.append("&userId=").append(jyUser.getPersonid());
				// X5BrowserActivity receives the page through the url extra, and showTitle true
				// asks it to show its title bar.
				intent.putExtra("url", sbJB.toString());
				intent.putExtra("showTitle", true);
				startActivity(intent);
				break;
			case R.id.settings_yypj:
				//应用评价
				UmengEvent.addEvent(getActivity(), "action_me", "action_me_evaluate");
				intent = new Intent(getActivity(), X5BrowserActivity.class);
				// Same query parameters and extras as the report entry; only the base path
				// differs.
				StringBuilder sb = new StringBuilder("https://system.eduyun.cn/bmp-web/getSpAppDetail_index");
				sb.append("?appId=").append(getString(R.string.eduyun_appid));
				sb.append("&userId=").append(jyUser.getPersonid());
				intent.putExtra("url", sb.toString());
				intent.putExtra("showTitle", true);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

}
