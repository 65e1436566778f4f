/*
 * Settings screen for the signed-in user. It sets up the settings rows and wires their toggles and
 * clicks. The eye-protection toggle starts or stops EyeProtectService, tracking whether it runs in
 * open_symbol, and on Android M and above it first needs overlay and write-settings permission.
 * The update row posts the installed version to the server and may ask for a hot-fix patch. When a
 * newer package exists it downloads it with xUtils to a temporary file, shows progress in a custom
 * notification through a Handler, then checks the file's MD5 before installing. The stored
 * "isDownloading" flag is shared by the download callbacks, the update row and the stop routine,
 * and a receiver registered in initUI and removed in onDestroy handles taps and dismissals of that
 * notification. Logout runs as a background task that clears the session and caches, then returns
 * to the login screen.
 */
package net.cylalix.app.eyu.ui.settings;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.sophix.SophixManager;
import com.cylalix.analytics.AnalyticsManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.floatwindow.FloatWindow;
import net.cylalix.app.eyu.floatwindow.PermissionListener;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.HttpHandler;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.VerifyPasswordManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.tim.timApp.utils.EyeProtectService;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeCompleteSettingActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeUnSettingActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.register.AssociateCheckActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.GlideCacheUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.NumberProgressBar;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private TextView title;
	private TextView size;
	private TextView settings_comm, settings_feedback, s_update, settings_about,
			settings_clearcache;
	/**
	 * Shown only to students; its checked state is stored under "isOpenProtectFloatTime".
	 */
	private CheckBox ck_protect_float_time;
	private View ck_protect_float_line;
	private CheckBox ck_protect_eyes;
	/**
	 * Drawables from the same selector, each sized to 50x30 dp in initUI; drawable and drawable2
	 * are placed at the right of the two toggles.
	 */
	private Drawable drawable, drawable2, drawable3;
	private TextView logout;

	/**
	 * Formatted sizes written by the download's onLoading callback and read by the handler to
	 * build the notification's progress text.
	 */
	String mFileTotal = "";
	String mDownloadCurrentSize = "";
	private RelativeLayout settings_update;
	private ImageView mNewVersionImg;

	private HttpUtils mHttpUtils;
	private JyUser jyUser;
	private NumberProgressBar numberProgressBar;
	private HttpHandler httpHandler;
	/**
	 * target is the final package path and tempTarget the path the download writes to; the temp
	 * file is renamed to target on success, and installAPK only ever installs target.
	 */
	private String target = "";
	private String tempTarget = "";
	/**
	 * Built by initNotifyCation; the handler rewrites its RemoteViews. Both building it and
	 * sending progress messages are gated on isDisplayNotify, so the handler never runs before it
	 * exists.
	 */
	private Notification mDownloadApkNotification;
	private NotificationManager mNotificationManager;
	/**
	 * Kept so initDownloadThread can cancel a running download.
	 */
	private com.lidroid.xutils.http.HttpHandler<File> mDownloadHandler;
	/**
	 * Set to true before each user-started download; it gates the progress notification and the
	 * MD5 check that leads to installation.
	 */
	private boolean isDisplayNotify = true;

	/**
	 * Mirrors whether EyeProtectService is running. It starts from the running-services scan and
	 * is flipped each time checkPermission starts or stops the service.
	 */
	private boolean open_symbol = false;

	/**
	 * Type passed to verifyPasswordFromNet; only this value leads on to the change-password screen
	 * after a successful check.
	 */
	private static int TYPE_VERIFY_CHANGE_PWD = 1;
	private String mPersonId;
	/**
	 * Read in initUI from a preference keyed by the account plus "_loginPlatformCode"; sent with
	 * both server password checks.
	 */
	private String mLoginPlatformCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, which looks up every view by id.
		setContentView(R.layout.setting_activity);
		initUI();
	}

	private void initUI() {
		// The user-type branches further down read jyUser.getUsertype() directly, so they expect a
		// non-null user here.
		jyUser = EyuApplication.I.getJyUser();

		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.settings_set);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);

		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		drawable = ContextCompat.getDrawable(this,
				R.drawable.checkbox_selector);
		drawable2 = ContextCompat.getDrawable(this,
				R.drawable.checkbox_selector);
		drawable3 = ContextCompat.getDrawable(this,
				R.drawable.checkbox_selector);
		// setCompoundDrawables draws a drawable at its own bounds, unlike the WithIntrinsicBounds
		// variant, so each drawable needs explicit bounds or it would not appear.
		drawable.setBounds(0, 0, DensityUtil.dp2px(this, 50),
				DensityUtil.dp2px(this, 30));
		drawable2.setBounds(0, 0, DensityUtil.dp2px(this, 50),
				DensityUtil.dp2px(this, 30));
		drawable3.setBounds(0, 0, DensityUtil.dp2px(this, 50),
				DensityUtil.dp2px(this, 30));
		// Checking the running service lets the toggle reflect a service started on an earlier
		// visit to this screen.
		if (isServiceWork(getApplicationContext(),
				"net.cylalix.app.eyu.tim.timApp.utils.EyeProtectService")) {
			open_symbol = true;

		} else {
			open_symbol = false;
		}
		settings_comm = (TextView) findViewById(R.id.settings_comm);
		settings_feedback = (TextView) findViewById(R.id.settings_feedback);
		s_update = (TextView) findViewById(R.id.s_update);
		settings_about = (TextView) findViewById(R.id.settings_about);
		settings_clearcache = (TextView) findViewById(R.id.settings_clearcache);
		ck_protect_float_time = (CheckBox) findViewById(R.id.protect_float_mode);
		ck_protect_float_line = findViewById(R.id.protect_float_line);
		ck_protect_eyes = (CheckBox) findViewById(R.id.protect_eyes_mode);
		if (jyUser != null && jyUser.isStudent()) {
			ck_protect_float_time
					.setCompoundDrawables(null, null, drawable, null);
			// The saved state is applied before the listener is attached, so restoring it does not
			// trigger a permission request.
			ck_protect_float_time.setChecked(EyuPreference.I()
					.getBoolean("isOpenProtectFloatTime", false));
			ck_protect_float_time
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						@SensorsDataInstrumented
						public void onCheckedChanged(CompoundButton buttonView,
								final boolean isChecked) {
							// When turned on, the preference is saved only after floating-window
							// permission is granted. On failure, setChecked(false) calls this
							// listener again with false, which takes the else branch and stores
							// false.
							if (isChecked) {
								FloatWindow.reqPermission(getActivity(),
										new PermissionListener() {
											@Override
											public void onSuccess() {
												EyuPreference
														.I()
														.putBoolean(
																"isOpenProtectFloatTime",
																isChecked);
											}

											@Override
											public void onFail() {
												ToastUtil
														.showToast("计时器需要悬浮框权限才能显示");
												ck_protect_float_time
														.setChecked(false);
											}
										});
							} else {
								EyuPreference.I().putBoolean(
										"isOpenProtectFloatTime", isChecked);
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
						}
					});
		} else {
			ck_protect_float_time.setVisibility(View.GONE);
			ck_protect_float_line.setVisibility(View.GONE);
		}

		// The flag only hides the toggle; its listener is still attached below.
		if(!EyuApplication.EyeProtectMode){
			ck_protect_eyes.setVisibility(View.GONE);
		}
		
		ck_protect_eyes.setCompoundDrawables(null, null, drawable2, null);
		// Set before the listener is attached, so loading the screen does not start or stop the
		// service.
		ck_protect_eyes.setChecked(open_symbol);
		ck_protect_eyes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						// The checked value is stored, but checkPermission decides start or stop
						// from open_symbol, not from isChecked. Example: service not running,
						// open_symbol false, user checks it → service starts and open_symbol
						// becomes true; unchecking then stops it.
						EyuPreference.I().putBoolean(
								"isProtextEyesMode", isChecked);
						checkPermission();
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
					}
				});
		settings_update = (RelativeLayout) findViewById(R.id.settings_update);
		mNewVersionImg = (ImageView) findViewById(R.id.new_tips);

		logout = (TextView) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		settings_comm.setOnClickListener(this);
		settings_feedback.setOnClickListener(this);
		settings_update.setOnClickListener(this);
		settings_about.setOnClickListener(this);
		settings_clearcache.setOnClickListener(this);

		View v_line = findViewById(R.id.v_line);
		TextView tv_bind = (TextView) findViewById(R.id.bind_child);
		findViewById(R.id.account_and_safety).setOnClickListener(this);
		findViewById(R.id.settings_yypj).setOnClickListener(this);

		if ("henan".equals(HeadCode.HEADCODE_JIAXIAOBANG)) {
			findViewById(R.id.settings_yyjbpj).setVisibility(View.VISIBLE);
		}

		// A stored hasNewVersion flag chooses between the new-version badge with a notice and the
		// plain installed version name, e.g. "V" plus the version name.
		if (EyuPreference.I().getBoolean("hasNewVersion", false)) {
			mNewVersionImg.setVisibility(View.VISIBLE);
			s_update.setText("有新版本可用");
		} else {
			mNewVersionImg.setVisibility(View.GONE);
			s_update.setText("V" + EduTools.getVersionName(this));
		}

		mLoginPlatformCode = EyuPreference.I().getString(
				EyuPreference.I().getAccount() + "_loginPlatformCode",
				"");
		// These are the actions sent by the download notification's delete and content intents
		// from initNotifyCation.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("notification_cancelled");
		intentFilter.addAction("notification_clicked");

		registerReceiver(broadcastReceiver, intentFilter);

		// Parents get a bind-child row, students a bind-parent row, and every other user type a
		// work-time row that shares the same view.
		if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
			tv_bind.setText("绑定孩子");
		} else if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
			tv_bind.setText("绑定家长");
		} else {
			tv_bind.setText("工作时间");
		}

		// Under this HeadCode condition, students see neither the bind row nor its divider.
		if ("henan".equals(HeadCode.HEADCODE_YANGZHOU)
				&& UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
			tv_bind.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
		}

		tv_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The else-if is the exact complement of the first test: any type other than
				// parent or student queries work time.
				if (UserType.PARENT.toString().equals(jyUser.getUsertype())
						|| UserType.STUDENT.toString().equals(
								jyUser.getUsertype())) {
					Intent intent = new Intent(getActivity(),
							AssociateCheckActivity.class);
					startActivity(intent);
				} else if(!UserType.PARENT.toString().equals(jyUser.getUsertype())
						&& !UserType.STUDENT.toString().equals(jyUser.getUsertype())){
					queryWorkerTime();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}
	
	private void queryWorkerTime() {
		// The progress dialog opened here is dismissed on both the error and the result path of
		// the listener.
		showDialog();
		WorkTimeManager workTimeManager = new WorkTimeManager();
		// Only a parsed result of "000000" opens the completed-settings page with the bean. An
		// error, an empty body, any other code or a parse exception all open the unset page, and
		// the analytics event is logged only for a non-empty, parsed body.
		workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}
			
			@Override
			public void OnError(String error) {
				dismissdialog();
				ClassWorkTimeUnSettingActivity.enterIN(getActivity());	
			}
			
			@Override
			public void OnEnd(String result) {
				dismissdialog();
				Log.d("T9", " query time result = "+result);
				try {
					if (!TextUtils.isEmpty(result)) {
						WorkTimerBean bean = new Gson().fromJson(result, WorkTimerBean.class);
						if ("000000".equals(bean.getResult())) {
							//跳转已设置页面
							ClassWorkTimeCompleteSettingActivity.enterIN(getActivity(), bean);
						}else {
							//跳转未设置页面
							ClassWorkTimeUnSettingActivity.enterIN(getActivity());
						}
						UmengEvent.addEvent(getActivity(), "action_me", "action_me_worktime");
					} else {
						ClassWorkTimeUnSettingActivity.enterIN(getActivity());
					}
				} catch (Exception e) {
					ClassWorkTimeUnSettingActivity.enterIN(getActivity());
				}
			}
		});
		workTimeManager.queryWorkTime();
	}

	private void checkPermission() {
		// On M and above both write-settings and overlay permission must already be granted before
		// the service is toggled. Below M there is no runtime check, and the toggle follows
		// open_symbol directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getPackageManager();
			if (Settings.System.canWrite(this) && Settings.canDrawOverlays(SettingsActivity.this)) {
				if (!open_symbol) {
					open_symbol = true;

					Intent onIntent = new Intent(getApplicationContext(),
							EyeProtectService.class);
					startService(onIntent);
				} else {
					open_symbol = false;
					Intent offIntent = new Intent(getApplicationContext(),
							EyeProtectService.class);
					stopService(offIntent);
				}
			} else {
				showDialogTipUserRequestPermission();
				// Unchecking here calls the eye-toggle listener again with false, so the stored
				// preference goes back to false.
				ck_protect_eyes.setChecked(false);
			}

		} else {
			if (!open_symbol) {
				open_symbol = true;

				Intent onIntent = new Intent(getApplicationContext(),
						EyeProtectService.class);
				startService(onIntent);
			} else {
				open_symbol = false;
				Intent offIntent = new Intent(getApplicationContext(),
						EyeProtectService.class);
				stopService(offIntent);
			}
		}
	}

	private void showDialogTipUserRequestPermission() {

		// Not cancelable, so the user must choose a button. Cancel unchecks the toggle and also
		// closes the whole settings screen.
		new AlertDialog.Builder(this)
				.setTitle("开启护眼模式需要相关权限")
				.setMessage("需要获取您的悬浮框和设置权限，否则无法开启护眼模式")
				.setPositiveButton("立即开启",
						new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog,
									int which) {
								startRequestPermission();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog,
									int which) {
								ck_protect_eyes.setChecked(false);
								finish();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}).setCancelable(false).show();
	}

	private void startRequestPermission() {
		// Opens both system permission screens with request code 0.
		getOverlayPermission();
		getSettingPermission();
	}

	// 允许出现在屏幕最上方权限
	@TargetApi(Build.VERSION_CODES.M)
	private void getOverlayPermission() {
		Intent intent = new Intent(
				Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
		// A "package:" URI opens the system screen directly on this app's entry instead of the
		// full app list.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, 0);
	}

	// 获取系统设置修改权限
	@TargetApi(Build.VERSION_CODES.M)
	private void getSettingPermission() {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent, 0);
	}

	/**
	 * Compares the class names of up to 40 running services with serviceName. It returns false
	 * when the list is empty or nothing matches, and true on the first match.
	 */
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initUI.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 检测版本更新
	 */
	private void checkUpdate() {
		// Does nothing without a user. The request carries version code, area, school and role,
		// plus headCode only when the manifest meta-data value is non-empty.
		if (jyUser != null) {
			FinalHttp http = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("versionCode",
					String.valueOf(EduTools.getVersionCode(this)));// 版本代码
			params.put("districtId", jyUser.getAreaCode());// 地区ID
			params.put("schoolId", jyUser.getOrgid());// 学校ID
			params.put("role", jyUser.getUsertype());// 用户角色
			String pkName = getPackageName();
			String headCode = "";
			try {
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
				headCode = appInfo.metaData.getString("HeadCode");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(headCode))
				params.put("headCode", headCode);// headCode
			http.post(HttpActions.VERSIONUPDATE_UPDATE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String t) {
							// On a non-empty body it parses AppInfo, may load a hot-fix patch, and
							// then either shows the update dialog or an up-to-date toast. An empty
							// body shows nothing.
							net.cylalix.app.eyu.log.Log.d(t);
							if (!TextUtils.isEmpty(t)) {
								final AppInfo info = AppInfo.parseJSON(t);
								boolean needUpdate = isNeedUpdate(info);
								long lastCheckTimeMillis = EyuPreference
										.I().getLong("hotFixTime",
												0);
								long hotfixTime = info.getHotfixTimeMillis();
								// The current time is stored, not the server's value, so a later
								// check loads a patch only if the server's hot-fix time is after
								// this moment. Example: stored 0 and any positive server time →
								// patch query, then stored = now.
								if (hotfixTime > lastCheckTimeMillis) {
									EyuPreference.I().putLong(
											"hotFixTime",
											System.currentTimeMillis());
									SophixManager.getInstance()
											.queryAndLoadNewPatch();
								}

								if (needUpdate) {
									showUpdatedialog(info);
								} else {
									Toast.makeText(SettingsActivity.this,
											"已是最新版本",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(SettingsActivity.this,
									"网络繁忙，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 判断是否需要更新
	 */
	private boolean isNeedUpdate(AppInfo info) {
		// True only when the server version is strictly greater than the installed one and the
		// download URL starts with "http". A null info gives false. Example: installed 12, server
		// 12 → false; server 13 with an empty URL → false; server 13 with an http URL → true.
		boolean needUpdate = false;
		if (info != null) {
			String downUrl = info.getDownUrl();
			boolean isDownHttp = !TextUtils.isEmpty(downUrl)
					&& (downUrl.startsWith("http"));
			int versionCode = EduTools.getVersionCode(this);
			int serverVersion = info.getVersioncode();
			Log.d("T9", " isNeedUpdate serverVersion = " + serverVersion
					+ " versionCode = " + versionCode);
			if (serverVersion <= versionCode || !isDownHttp) {
				needUpdate = false;
			} else {
				needUpdate = true;
			}
		}

		return needUpdate;
	}

	/**
	 * 显示更新对话框
	 */
	private void showUpdatedialog(final AppInfo info) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.upgrade_dialog_view, null);

		final Button update_id_ok = (Button) view.findViewById(R.id.update_id_ok);
		TextView content = (TextView) view.findViewById(R.id.update_content);
		// Without fix notes the layout's own text stays.
		if (!TextUtils.isEmpty(info.getFixContent())) {
			content.setText(info.getFixContent());
		}
		update_id_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				// Mobile data only adds a warning; the download still goes ahead once
				// write-storage permission is granted.
				if (NetWorkUtil.networkType(SettingsActivity.this) == NetWorkUtil.TYPE_MOBILE) {
					Toast.makeText(SettingsActivity.this, "您正使用手机流量下载...",
							Toast.LENGTH_SHORT).show();
				}
				PermissionsUtil.requestWrite(SettingsActivity.this,
						new PermissionsUtil.RequestListener() {
							@Override
							public void onResult(boolean granted) {
								if (granted) {
									// Setting this before downloadFile makes sure the notification
									// is built and the finished file goes through the MD5 check.
									isDisplayNotify = true;
									downloadFile(info);
								}else{
									Toast.makeText(SettingsActivity.this,
											"需要打开存储权限才能下载...",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		Button update_id_cancel = (Button) view
				.findViewById(R.id.update_id_cancel);
		update_id_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null)
				.show();
	}

	/**
	 * Created on the activity's thread, so notification updates posted from onLoading run there.
	 * msg.what carries the percent. Example: 42 with 1.50MB of 3.00MB → "42%(1.50MB/3.00MB)" and
	 * the bar at 42. A value of 100 or more shows the finished text, reveals the install line and
	 * hides the bar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what<100){
				mDownloadApkNotification.contentView.setTextViewText(
						R.id.notify_updata_size, msg.what + "%("
								+ mDownloadCurrentSize + "/" + mFileTotal + ")");
				// On one device brand the text is forced to white.
				if(Build.BRAND.equalsIgnoreCase("LeEco")){
					mDownloadApkNotification.contentView.setTextColor(
							R.id.notify_updata_size, 0xFFFFFFFF);
				}
				mDownloadApkNotification.contentView.setProgressBar(
						R.id.notify_updata_progress, 100, msg.what, false);
				// Using the same id as initNotifyCation replaces that notification instead of
				// adding a new one.
				mNotificationManager.notify(541324229,
						mDownloadApkNotification);
			}else{
				mDownloadApkNotification.contentView.setTextViewText(
						R.id.notify_updata_size, "100%(" + mFileTotal + "/"
						+ mFileTotal + ")");
				mDownloadApkNotification.contentView.setViewVisibility(
						R.id.update_finish, View.VISIBLE);
				mDownloadApkNotification.contentView.setTextViewText(
						R.id.update_finish,
						"已成功下载" + getString(R.string.app_name) + "， 点击安装");
				if(Build.BRAND.equalsIgnoreCase("LeEco")){
					mDownloadApkNotification.contentView.setTextColor(
							R.id.notify_updata_size, 0xFFFFFFFF);
					mDownloadApkNotification.contentView.setTextColor(
							R.id.update_finish, 0xFFFFFFFF);
				}
				mDownloadApkNotification.contentView.setViewVisibility(
						R.id.notify_updata_progress, View.GONE);
				mNotificationManager.notify(541324229,
						mDownloadApkNotification);
			}
		}
	};

	/**
	 * 下载版本更新文件
	 */
	private void downloadFile(final AppInfo info) {
		if (info != null) {
			String downurl = info.getDownUrl();// 下载地址
			mHttpUtils = new HttpUtils();
			if (!TextUtils.isEmpty(info.getDownUrl())) {
				// The substring keeps the leading slash. Example: a URL ending in "/app-2.apk"
				// gives the APK directory + "/app-2.apk", and the temp path adds "_temp".
				target = FileUtil.getApkFilePath()
						+ downurl.substring(downurl.lastIndexOf("/"));
				tempTarget = FileUtil.getApkFilePath() + downurl.substring(downurl.lastIndexOf("/")) + "_temp";

				Log.d("T9", " save target = "+target);
				
				// 如果文件已经存在，直接进行md5校验
				if (!TextUtils.isEmpty(target) && new File(target).exists()) {
					
					// A package already at target is not fetched again. It goes straight to MD5
					// checking, which installs it or deletes it and calls back into this method.
					if (isDisplayNotify) {
						compareMd5(info, target, false);
					}
				} else {
					if (isDisplayNotify) {
						initNotifyCation();
					}
					// The two true flags are xUtils' auto-resume and auto-rename options for the
					// temp file.
					mDownloadHandler = mHttpUtils.download(downurl,
							tempTarget, true, true, new RequestCallBack<File>() {

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									if (!TextUtils.isEmpty(tempTarget)) {
										File file = new File(tempTarget);
										if (file.exists()) {
											
											// The file is moved to the final name; the following
											// delete only removes the temp path if the rename left
											// it in place. downloaded=true means a mismatch only
											// deletes the file and does not retry.
											file.renameTo(new File(target));
											file.delete();
											
											if (isDisplayNotify) {
												compareMd5(info, target, true);
											}
										}
										
										EyuPreference.I().putBoolean(
												"isDownloading", false);
									}
									
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// The flag is cleared on success, on failure and at 100%
									// progress, so the update row accepts a new check again.
									EyuPreference.I().putBoolean("isDownloading", false);
									
								}

								@Override
								public void onStart() {
									super.onStart();
									EyuPreference.I().putBoolean(
											"isDownloading", true);
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									super.onLoading(total, current,
											isUploading);

									// Uses long arithmetic before the cast. Example: total
									// 2,000,000 and current 500,000 → 25.
									int schedule = ((int) (100 * current / total));

									mDownloadCurrentSize = formatFileSize(current);// 已下载大小
									mFileTotal = formatFileSize(total);// 文件大小

									Log.d("T9", " download total = "+mFileTotal+" current = "+mDownloadCurrentSize+" schedule = "+schedule);
									if (isDisplayNotify) {
										handler.sendEmptyMessage(schedule);
									}

									if (schedule == 100) {
										EyuPreference.I().putBoolean(
												"isDownloading", false);

									}

								}

							});
				}
			}
		}
	}

	/**
	 * 比较Md5。A package kept from before that does not match is fetched again; one just
	 * downloaded is only deleted, so a missing or wrong MD5 does not fetch it over and over.
	 */
	private void compareMd5(AppInfo info, String fileUrl, boolean downloaded) {
		try {
			// A null server MD5 counts as a mismatch. An exception during hashing only shows a
			// toast and keeps the file.
			File apk_file = new File(fileUrl);
			String fileMd5 = MD5.getFileMD5String(apk_file);
			if (info.getMd5sum() != null && info.getMd5sum().equals(fileMd5)) {
				installAPK();
			} else {
				Toast.makeText(this, downloaded ? "安装包校验失败，请稍后再试" : "当前安装包已损坏，重新下载", Toast.LENGTH_SHORT)
						.show();
				apk_file.delete();
				if (!downloaded) {
					// The mismatched file has just been deleted, so this call finds no target and
					// starts a fresh download.
					downloadFile(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "安装包校验失败，请稍后再试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initNotifyCation() {
		// Both PendingIntents use request code 0 but carry different actions, so they stay
		// separate broadcasts for the receiver registered in initUI.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		MiscUtils misc = new MiscUtils();
		NotificationCompat.Builder mBuilder = misc
				.getNotificationBuilder(this);
		mBuilder.setTicker(getString(R.string.app_name) + "开始下载");
		mBuilder.setAutoCancel(true);

		Intent deleteIntent = new Intent();
		deleteIntent.setAction("notification_cancelled");

		PendingIntent pendingIntent = null;
		pendingIntent = PendingIntent.getBroadcast(this, 0, deleteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setDeleteIntent(pendingIntent);
		
		Intent clickIntent = new Intent();
		clickIntent.setAction("notification_clicked");
		PendingIntent clickePendingIntent = null;
		clickePendingIntent = PendingIntent.getBroadcast(this, 0, clickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(clickePendingIntent);

		mBuilder.setSmallIcon(R.drawable.ic_launcher);

		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.download_apk_notify_view);
		remoteViews.setTextViewText(R.id.notify_updata_values_tv,
				getString(R.string.app_name));
		if(Build.BRAND.equalsIgnoreCase("LeEco")){
			remoteViews.setTextColor(R.id.notify_updata_values_tv, 0xFFFFFFFF);
		}
		// The bar starts indeterminate until the first progress message sets a real value.
		remoteViews.setProgressBar(R.id.notify_updata_progress, 100, 1, true);
		mBuilder.setContent(remoteViews);

		mDownloadApkNotification = mBuilder.build();
		// Assigning instead of OR-ing replaces the builder's flags, so the notification becomes
		// ongoing and the auto-cancel set above no longer applies.
		mDownloadApkNotification.flags = Notification.FLAG_ONGOING_EVENT;

		mNotificationManager.notify(541324229,
				mDownloadApkNotification);
	}

	private void installAPK() {
		// Called both after a matching MD5 and when the notification is tapped; it does nothing
		// until target exists.
		if (!TextUtils.isEmpty(target) && new File(target).exists()) {
			MiscUtils.installApk(this, target);
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismissal only stores "is_clear"; a tap tries to install whatever package is at
			// target.
			if (intent.getAction().equals("notification_cancelled")) {
				EyuPreference.I().putBoolean("is_clear", true);
			} else if (intent.getAction().equals("notification_clicked")) {
				installAPK();
			}
		}
	};

	/**
	 * 检测第三方登录是否需要退出
	 */
	private void checkThirdLoginOut() {
		// Ends the application's third-party login session only when it is still valid.
		if (EyuApplication.I.getTencent().isSessionValid()) {
			EyuApplication.I.getTencent().logout(getApplicationContext());
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.settings_comm:// 通用设置
				Intent toCommSetting = new Intent(this,
						CommonSettingActivity.class);
				startActivity(toCommSetting);
				break;
			case R.id.settings_clearcache:
				showClearCacleDialog();

				break;
			case R.id.settings_feedback:// 意见反馈
				ReplyNofityActivity.launchSelf(this);
				break;
			case R.id.account_and_safety:
				Intent intent = new Intent(this, AccountSafetyActivity.class);
				startActivity(intent);
				break;
			case R.id.settings_yypj:
				Intent reportIntent = new Intent(getActivity(),
						AppReportActivity.class);
				startActivity(reportIntent);
				break;
			case R.id.settings_update:// 系统更新
				// While a download is marked active, only a toast is shown instead of a new update
				// check.
				if (!EyuPreference.I().getBoolean(
						"isDownloading", false)) {
					checkUpdate();
				} else {
					Toast.makeText(SettingsActivity.this, "更新包正在下载中，请留意状态栏中的下载进度！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.settings_about:
				Intent aboutintent = new Intent(this, AboutActivity.class);
				startActivity(aboutintent);
				break;
			case R.id.logout:
				try {
					// The task runs asynchronously; the netdisk upload list is cleared right away
					// on this thread without waiting for it.
					new LogOut().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				NetdiskUploadManager.instance().clearAllUploadFiles();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void checkPasswordIsDefault() {
		String oldPwd = EyuPreference.I().getPwd();
		// Without a stored password, the server is asked whether the account still uses the
		// default password. "000000" opens the change screen with the default password literal.
		// Any other code or a JSON error falls through to the password dialog.
		if (TextUtils.isEmpty(oldPwd)) {
			VerifyPasswordManager manager = new VerifyPasswordManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnError(String error) {
					dismissdialog();
				}

				@Override
				public void OnEnd(String result) {
					dismissdialog();
					try {
						String resultCode = new JSONObject(result)
								.optString("result");
						if (!TextUtils.isEmpty(resultCode)
								&& resultCode.equals("000000")) {
							//校验默认密码成功，证明是默认密码，则跳转到修改密码页面
							String temPwd = "12345678";
							toChangePwdActivity(temPwd);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					changePassword();
				}
			});
			manager.checkDefaultPassword(EyuPreference.I()
					.getAccount(), mLoginPlatformCode);
		} else {
			changePassword();
		}
	}

	private void changePassword() {
		// The dialog is shown before its window content is set; clearing FLAG_ALT_FOCUSABLE_IM
		// lets the soft keyboard open for the EditText.
		final AlertDialog changePwdDialog = new AlertDialog.Builder(this).create();
		changePwdDialog.show();
		Window window = changePwdDialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 解决Dialog不能弹出软键盘
		window.setContentView(R.layout.dialog_change_pwd);
		final EditText editText = (EditText) window.findViewById(R.id.et_pwd);
		window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				changePwdDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
		// OK is enabled only while the field has text, both at start and after each edit.
		if (editText.getText().toString().isEmpty()) {
			okBtn.setEnabled(false);
		} else {
			okBtn.setEnabled(true);
		}
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {
					okBtn.setEnabled(true);
				} else {
					okBtn.setEnabled(false);

				}
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String pwd = editText.getText().toString();
				verifyPassword(changePwdDialog, pwd);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = changePwdDialog.getWindow()
				.getAttributes();
		int width = display.getWidth();
		// The dialog is 90% of the display width, e.g. 1080 px → 972 px.
		params.width = (int) (width * 0.9);
		changePwdDialog.getWindow().setAttributes(params);

		InputMethodUtil.showInputMethod(this, editText, 200L);
	}

	private void verifyPassword(AlertDialog dialog, String pwd) {
		// Empty input is rejected before any check. With a stored password the check is local;
		// without one it goes to the server.
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this.getBaseContext(), R.string.settings_pwd_not_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		String oldPwd = EyuPreference.I().getPwd();
		if (TextUtils.isEmpty(oldPwd)) {
			verifyPasswordFromNet(TYPE_VERIFY_CHANGE_PWD, pwd, null, null, dialog);
		} else {
			// A match closes the dialog and opens the change screen. A mismatch leaves the dialog
			// open with an error toast.
			if (oldPwd.equals(pwd)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				toChangePwdActivity(pwd);
			} else {
				Toast.makeText(this.getBaseContext(), R.string.settings_old_pwd_not_validate, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void toChangePwdActivity(String pwd) {
				Intent intent = new Intent(this, ChangePasswordActivity.class);
				intent.putExtra("pwd", pwd);
				startActivity(intent);
	}

	/**
	 * 校验登录密码
	 * @param type
	 * @param pwd
	 * @param loginType
	 * @param thirdUid
	 * @param dialog
	 */
	private void verifyPasswordFromNet(final int type, final String pwd, String loginType,
			String thirdUid, final AlertDialog dialog) {
		VerifyPasswordManager manager = new VerifyPasswordManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("请稍候");
			}

			@Override
			public void OnError(String error) {
				// isFinishing guards the dialog and toast calls in case the screen closed while
				// the request was pending.
				if(!isFinishing()){
					dismissdialog();
					Toast.makeText(SettingsActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void OnEnd(String result) {
				if(!isFinishing()){
					dismissdialog();
				}
				// A null result is ignored. On "000000" the password is stored locally, so later
				// checks by verifyPassword stay local.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String resultCode = json.optString("result");
						if (resultCode.equals("000000")) {
							// 验证成功
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}

							EyuPreference.I().setPwd(pwd);

							if (type == TYPE_VERIFY_CHANGE_PWD) {
								toChangePwdActivity(pwd);

							}
						} else {
							if(!isFinishing()){
								Toast.makeText(SettingsActivity.this,
                                        R.string.settings_old_pwd_not_validate,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		manager.send(EyuPreference.I().getAccount(), pwd,mLoginPlatformCode);
	}

	/**
	 * doInBackground clears session state off the UI thread, and onPostExecute does the UI-side
	 * logout.
	 */
	private class LogOut extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Order: third-party session, login flag, proCheckTime reset, cached organization,
			// every notification, then the update download. After a 1.2 s pause the image cache is
			// cleared.
			checkThirdLoginOut();
			EyuPreference.I().setIfHasLogin(false);
			EyuPreference.I().putLong("proCheckTime", 0);
			EyuApplication.I.delCache("eyu.organize");
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			// 停止下载线程
			initDownloadThread();

			try {
				TimeUnit.MILLISECONDS.sleep(1200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupted pause returns false, so onPostExecute only closes the progress
				// dialog and the user stays signed in on this screen.
				return false;
			}

			//清除图片缓存
			GlideCacheUtil.getInstance().clearImageAllCache(SettingsActivity.this);
			return true;
		}

		@Override
		protected void onPreExecute() {
			showDialog("正在退出");
		}

		@Override
		protected void onPostExecute(Boolean bol) {
			dismissdialog();
			// Only a true result signs out of IM, finishes every activity and opens the login
			// screen.
			if (bol != null && bol) {

				IMLoginUtils.logout();

				EyuApplication.I.finishAllActivity();

				Intent intent = new Intent(SettingsActivity.this, LoginNewActivity.class);
				startActivity(intent);

				AnalyticsManager.logout();
			}
		}
	}

	/**
	 * 停止下载更新包
	 */
	private void initDownloadThread() {
		// Resets both download flags, removes the download notification by its fixed id, and
		// cancels the xUtils download if one was started. Used by logout and by clearing the
		// cache.
		EyuPreference.I().putBoolean("isDownloading", false);
		EyuPreference.I().putBoolean("is_clear", false);

		if (mNotificationManager != null)
			mNotificationManager
					.cancel(541324229);
		
		if (mDownloadHandler != null) {
			mDownloadHandler.cancel();
		}
	}

	private void showClearCacleDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder
				.withTitle("确定清除缓存？")
				.withMessage("清除后，图片、音频等多媒体文件需要重新下载查看");
		dialogBuilder.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("清除")
				.setButtonLeftClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// Stops any download before deleting the APK directory it writes into. It
						// then clears the web cache and the guidance directory, and shows the same
						// toast whether or not that directory was deleted.
						dialogBuilder.dismiss();
						//清除下载线程
						initDownloadThread();

						//清除缓存导览
						String filePath = FileUtil.BASEPATH + File.separator + "workGuidance";
						showDialog();
						String apk_target = FileUtil.getApkFilePath();
						FileUtil.deleteDirectory(apk_target);

						//清除web缓存
						X5WebView mWebview = new X5WebView(
								getApplicationContext());
						clearWebcache(mWebview);
						if (FileUtil.deleteDirectory(filePath)) {
							Toast.makeText(SettingsActivity.this, "缓存已成功清除",
									Toast.LENGTH_SHORT).show();
							dismissdialog();
						} else {
							dismissdialog();
							Toast.makeText(SettingsActivity.this, "缓存已成功清除",
									Toast.LENGTH_SHORT).show();
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}
	
	/**
	 * 清除webview 缓存
	 * @param mWebView
	 */
	private void clearWebcache( final X5WebView mWebView) {
		// The WebView calls run on the calling thread; deleting the cache directory and the two
		// WebView databases runs on a new background thread. The view is a temporary one created
		// only for this.
		mWebView.clearHistory();
		mWebView.clearCache(true);
		mWebView.clearFormData();
		new Thread(new Runnable() {
			public void run() {
				FileUtil.deleteFile(mWebView.getContext().getCacheDir()
						.getAbsolutePath());
				mWebView.getContext().deleteDatabase("webview.db");
				mWebView.getContext().deleteDatabase("webviewCache.db");
			}
		}).start();
	}

	/**
	 * 转换文件大小
	 */
	public String formatFileSize(long fileS) {
		// Units step at 1024, 1024² and 1024³. The "#.00" pattern always keeps two decimals and
		// drops a zero integer part. Example: 512 → "512.00B", 1536 → "1.50KB", 3,145,728 →
		// "3.00MB", 0 → ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
