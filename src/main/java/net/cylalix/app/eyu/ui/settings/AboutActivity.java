package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.GuideActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class AboutActivity extends SwipeBackActivity {
	private TextView title;
	private ImageButton leftBtn;
	private TextView tvVersionName;
	private TextView appGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		initUI();

	}

	private void initUI() {
		TextView tv_top = (TextView) findViewById(R.id.tv_top);
		TextView tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		TextView tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		String rpAppName = getString(R.string.app_name);
		// The suffix is added only when the literal "henan" ends with the HeadCode constant, so
		// the result depends on that constant's value.
		if ("henan".endsWith(HeadCode.HEADCODE_JIAXIAOBANG)) {
			rpAppName += "（原家校帮）";
		}
		// Only the intro text uses rpAppName, which may carry the suffix; the top and bottom texts
		// below always use the plain app name.
		tv_introduce.setText(getString(R.string.app_introduce_jiaxiaobang).replace("家校帮", rpAppName));
		tv_top.setText(getString(R.string.app_android_jiaxiaobang).replace("家校帮", getString(R.string.app_name)));
		tv_bottom.setText(getString(R.string.app_copyright_jiaxiaobang).replace("家校帮", getString(R.string.app_name)));
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.label_about);
		tvVersionName = (TextView) findViewById(R.id.tv_version);
		// The version label is the letter V followed by the version name from EduTools, for
		// example V3.2.0.
		tvVersionName.setText("V" + EduTools.getVersionName(this));
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		appGuide = (TextView) findViewById(R.id.appGuide);
		appGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, GuideActivity.class);
				// Passes a boolean extra named gone set to true for GuideActivity to read.
				intent.putExtra("gone", true);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query carries a fixed headCode of henan and this build's VERSION_CODE,
				// giving a URL ending in ?headCode=henan&versionCode= followed by that code.
				StringBuilder url = new StringBuilder("https://h5.schoolplatform.example/joinClass2/#/userAgreement2?");
				url.append("headCode=").append("henan");
				url.append("&versionCode=").append(BuildConfig.VERSION_CODE);
				X5BrowserActivity.launchSelf(AboutActivity.this, url.toString());
			}
		});
	}

}
