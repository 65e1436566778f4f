/*
 * Runs the account login screen. It prefills remembered accounts, accepts an account and password,
 * and sends a password, ticket or QQ/WeChat login to the server. Password and ticket logins build
 * a form map, post it through HttpApi on an IO thread and hand the body to resultOnNext on the
 * main thread. That method branches on the result code to show a password-change, verification or
 * platform-choice prompt, or to call saveUserInfo and then initGatewayData, which opens
 * MainActivity. Third-party logins go through loginThird and end the same way or open the binding
 * screen. hisAccount, popdata and EyuPreference per-account keys are the state shared between the
 * input fields, the dropdown and the save step; separate helpers write server notices and surveys
 * into greenDAO tables on background threads.
 */
package net.cylalix.app.eyu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.MobClass;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ChangePwdManager;
import net.cylalix.app.eyu.manager.LoginThirdManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.login.BindAccountActivity;
import net.cylalix.app.eyu.ui.login.BindIdentityActivity;
import net.cylalix.app.eyu.ui.login.QQBaseUIListener;
import net.cylalix.app.eyu.ui.login.UserActionBean;
import net.cylalix.app.eyu.ui.login.regedit.RegeditStep1TypeActivity;
import net.cylalix.app.eyu.ui.register.PhoneInputActivity;
import net.cylalix.app.eyu.ui.register_new.moudle.ApplistRespones;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.WheelView;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 *
 */

public class LoginNewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {
	/**
	 * Rotation animations for the dropdown arrow, loaded in initUI; onClick plays the up one when
	 * the history list opens and the down one when it closes.
	 */
	private Animation spinner_up;
	private Animation spinner_down;
	/**
	 * Remembered accounts and passwords, read from the "acc.history" cache object; null when
	 * nothing is stored, so every use checks it, and saveUserInfo creates one on the first
	 * successful login.
	 */
	private AccountHistory hisAccount;
	private JyUser mJyUser;
	private EditText account;
	private EditText password;
	private Button loginBtn;
	private Button registerBtn;
	private ImageButton clear;
	private ImageButton spinner;
	private PopupWindow spinner_pop;
	private ListView poplist;
	private ListAdapter popAdapter;
	/**
	 * Accounts shown in the dropdown; this same list instance is handed to ListAdapter, so
	 * removing an entry here and calling notifyDataSetChanged updates the visible list.
	 */
	private List<String> popdata = new ArrayList<String>();
	private RoundedImageView user_photo;
	private TextView mForgetPasswordLayout;
	private TextView mStartClassroom;
	private TextView accountTip;
    private ImageView mQQLoginLayout;
    private ImageView mWXLoginLayout;

    /**
     * Platform code and name chosen in the platform picker when it runs with beforeLogin true,
     * keyed by the trimmed account text.
     */
    private HashMap<String,String> mAccPlatformCodeMap = new HashMap<String, String>();
    private HashMap<String,String> mAccPlatformNameMap = new HashMap<String, String>();

    /**
     * Taken from the launching intent; when true onCreate clicks the login button at once, and the
     * value is forwarded to MainActivity and to the pay page.
     */
    private boolean autologin = false;
    /**
     * Stays -1 unless an h5_login intent arrives through onNewIntent; passed to MainActivity as
     * "tabIndex".
     */
    private int tab_index=-1;
    /**
     * Ticket and system code from the launching intent; when both are present onCreate starts
     * ticketlogin with them and then nulls both fields.
     */
    private String ticket;
    private String sysCode;
    /**
     * Static monitor held by the notice-import thread while it updates the history row; being
     * static it is shared across every instance of this activity.
     */
    public static final Object lock1 = new Object();
    /**
     * EventBus string message; onEvent finishes this screen when it receives it.
     */
    public static final String PARENT_REGISTER_FINISH="parent_register_finish";
	/**
	 * Forwards every activity result to the Tencent SDK so a returning QQ authorization reaches
	 * mQQLoginListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
	}
	
	/**
	 * Starts the screen with no extras, so autologin is false and no ticket login runs.
	 */
	public static void show(Context context) {
		context.startActivity(new Intent(context, LoginNewActivity.class));
	}
	
	/**
	 * Order matters here: initParams loads the history before initUI reads it to prefill the
	 * fields and initSpinnerPop binds popdata, and the auto-login click must come after initUI has
	 * attached the button listener. EventBus registration pairs with the unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login_new);
		this.autologin = getIntent().getBooleanExtra("autologin", false);
		ticket=getIntent().getStringExtra("ticket");
        sysCode=getIntent().getStringExtra("sysCode");

		// Three ImmersionBar calls: plain immersive setup, then dark status-bar text, then a white
		// status-bar colour.
		ImmersionBar.with(this).init();
		ImmersionBar.with(this).statusBarDarkFont(true).init();
		ImmersionBar.with(this).statusBarColor(R.color.white).init();
		
		initParams();
		initThirdLoginApi();
		initUI();
		initThirdLoginView();
		// Runs after initUI, so the fields were already prefilled from history; it clears the
		// stored platform codes of the last saved account, which login would otherwise reuse.
		clearPatformCode();
		getDisplayMetrics();
		EventBus.getDefault().register(this);
		// Performs a real button click, so the login uses whatever initUI prefilled from history
		// and goes through the same event logging as a manual tap.
		if(this.autologin){
			loginBtn.performClick();
		}

		// Ticket login needs both extras; if either is empty nothing is sent and the user logs in
		// by hand.
		if(!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)){
            ticketlogin(ticket, sysCode);
            this.ticket = null;
            this.sysCode = null;
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen: stops the MobClass service, clears its user and
		// posts EventStopUpload(true).
		super.onResume();
		MobClass.stopService(this);
		MobClass.clearUser();
		EventBus.getDefault().post(new EventStopUpload(true));
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only an intent carrying h5_login true triggers a login; account, password and both
		// platform codes come from its extras, in the parameter order login expects
		// (loginPlatformCode before platformCode).
		if(intent!=null){
			boolean h5_login= intent.getBooleanExtra("h5_login",false);
			if(h5_login){
				tab_index= intent.getIntExtra("tab_index",-1);
				String user_account= intent.getStringExtra("account");
				String user_password= intent.getStringExtra("password");
				String loginPlatformCode= intent.getStringExtra("loginPlatformCode");
				String platformCode= intent.getStringExtra("platformCode");
				login(user_account,user_password, loginPlatformCode,platformCode,false);
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Only the ticket-login subscriber is kept in the field, so only that request is completed
		// here; subscribers created inside login are not stored and are untouched.
		super.onPause();
		if(subscriber!=null){
			subscriber.onComplete();
			subscriber = null;
		}
    }
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		ImmersionBar.with(this).destroy();
		super.onDestroy();
	}

    /**
     * Blanks the "<account>_platformCode" and "<account>_loginPlatformCode" keys of the last
     * stored account. Example: stored account "t01" sets "t01_platformCode" and
     * "t01_loginPlatformCode" to "", so login then falls back to the head-code value for that
     * account.
     */
    private void clearPatformCode(){
        EyuPreference.I().putString(EyuPreference.I().getAccount() + "_platformCode", "");
        EyuPreference.I().putString(EyuPreference.I().getAccount() + "_loginPlatformCode", "");
    }

	/**
	 * Replaces popdata with the history's account list; when no history is cached popdata stays
	 * empty and spinnerShow hides the arrow.
	 */
	private void initParams() {
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		hisAccount = (AccountHistory) EyuApplication.I.readObject("acc.history");
		if(hisAccount!=null){
			popdata.clear();
			popdata.addAll(hisAccount.getAccount());
		}
	}


	/**
	 * Binds views, applies the head-code text variants, prefills the last account and wires every
	 * click listener to this activity, finishing with the dropdown popup.
	 */
	private void initUI() {
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		clear = (ImageButton) findViewById(R.id.clear);
		spinner = (ImageButton) findViewById(R.id.spinner);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		mForgetPasswordLayout = (TextView) findViewById(R.id.layout_forget_password);
		mStartClassroom = (TextView) findViewById(R.id.layout_start_classroom);
		accountTip = (TextView) findViewById(R.id.account_tip);
		TextView tv_login_tips=(TextView) findViewById(R.id.tv_login_tips);
		// Each branch compares the literal "henan" with a HeadCode constant, and only the first
		// matching branch runs; the last one uses equalsIgnoreCase.
		if("henan".equals(HeadCode.HEADCODE_NINGXIA)){

			accountTip.setText("注册");
		}else if("henan".equals(HeadCode.HEADCODE_ZHEJIANG)){
			tv_login_tips.setVisibility(View.VISIBLE);
			accountTip.setText("注册");
			TextView tvclass=(TextView) findViewById(R.id.layout_start_classroom);
			tvclass.setText("账号小贴士");
			tvclass.setCompoundDrawables(null,null,null,null);
		}else if("henan".equals(HeadCode.HEADCODE_ZHEJIANG_STU)){
			tv_login_tips.setVisibility(View.VISIBLE);
			tv_login_tips.setText("*学生首次登录账户为身份证号，密码为身份证号后六位");
			TextView tvclass=(TextView) findViewById(R.id.layout_start_classroom);
			tvclass.setText("账号小贴士");
			tvclass.setCompoundDrawables(null,null,null,null);
		}else if("henan".equalsIgnoreCase(HeadCode.HEADCODE_KEQIAO) ||
				"henan".equalsIgnoreCase(HeadCode.HEADCODE_YANGZHOU)){
			accountTip.setVisibility(View.GONE);
		}
		// The tag tracks the dropdown state: 0 closed, 1 open; onClick flips it and the popup's
		// dismiss listener relies on it.
		spinner.setTag(0);
		spinner_up = AnimationUtils.loadAnimation(this, R.anim.spinner_rotate_up);
		spinner_down = AnimationUtils.loadAnimation(this, R.anim.spinner_rotate_down);
		
		account.addTextChangedListener(watcher);
		// The clear button shows only while the account field has focus and holds text; the
		// watcher below also toggles it on each edit.
		account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && account.getText().length()>0)
					clear.setVisibility(View.VISIBLE);
				else
					clear.setVisibility(View.GONE);
			}
		});
		
		user_photo = (RoundedImageView) findViewById(R.id.user_photo);
		ImageLoader.getInstance().displayImage("drawable://ic_launcher", user_photo, defaultOptions());
		
		// setText fires the watcher, which already fills the password from history; the explicit
		// password setText repeats it for the account read() returns. The cursor is moved to the
		// end of the prefilled text.
		if(hisAccount!=null){
			String hisAcc = hisAccount.read();
			account.setText(hisAcc);
			account.setSelection(account.getText().length());
			password.setText(hisAccount.getPassword(hisAcc));
		}
		
		account.setOnClickListener(this);
		password.setOnClickListener(this);
		password.setOnEditorActionListener(this);
		clear.setOnClickListener(this);
		spinner.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		mForgetPasswordLayout.setOnClickListener(this);
		mStartClassroom.setOnClickListener(this);
		accountTip.setOnClickListener(this);
		
		// Must run after spinner and popdata are ready, since it calls spinnerShow and builds the
		// adapter on popdata.
		initSpinnerPop();
	}

	private void initThirdLoginView() {
		mQQLoginLayout = (ImageView) findViewById(R.id.layout_login_qq);
		mWXLoginLayout = (ImageView) findViewById(R.id.layout_login_wx);
		
		mQQLoginLayout.setOnClickListener(this);
		mWXLoginLayout.setOnClickListener(this);
	}
	PopupWindow platformPopup;
	/**
	 * Shows a bottom sheet whose wheel lists platforms from the response's "data" array; pList and
	 * pCodeList are filled in step, so the wheel's selected index picks the matching code. With
	 * beforeLogin the choice is only recorded in the two maps; otherwise login is sent again with
	 * the chosen code as loginPlatformCode and an empty platformCode.
	 */
	private void showPlatformDialog(String accountStr, String t, final boolean beforeLogin) {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_platform, null);
		final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);

		final Dialog dialog = new Dialog(this, R.style.dialogStyle);

		// The content is as wide as the screen and as tall as it needs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

		dialog.setContentView(view, params);
		dialog.setCancelable(true);
		final Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.popAnimation);

		final List<String> pList = new ArrayList<String>();
		final List<String> pCodeList = new ArrayList<String>();

		// A parse failure is only logged; the lists keep whatever entries were read before it.
		try {
				JSONArray ja = new JSONObject(t).getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					pList.add(jo.optString("platformName"));
					pCodeList.add(jo.optString("platformCode"));
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String platformCode = pCodeList.get(wheelview.getSeletedIndex());
				String platformName = pList.get(wheelview.getSeletedIndex());
				String acc = account.getText().toString().trim();
				if (beforeLogin) {
					mAccPlatformCodeMap.put(acc, platformCode);
					mAccPlatformNameMap.put(acc, platformName);
					dialog.dismiss();
				} else {
					String pwd = password.getText().toString().trim();
					login(acc, pwd, platformCode, "",true);
					dialog.dismiss();
				}
			}
		});

		wheelview.setItems(pList);

		dialog.show();

	}

	private void initSpinnerPop(){
		View view = LayoutInflater.from(this).inflate(R.layout.account_pop, null);
		// Full-width dropdown; being focusable, it takes input while shown and closes on back.
		spinner_pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		spinner_pop.setAnimationStyle(R.style.popwindow_anim_style);
		spinner_pop.setFocusable(true);
		spinner_pop.setOutsideTouchable(false);
		spinner_pop.setBackgroundDrawable(new BitmapDrawable());
		// Refreshes the arrow visibility, then clicks the arrow. The tag is still 1 when the popup
		// closes on its own (item picked, back key), so the click takes the closing branch, plays
		// the down animation and resets the tag to 0.
		spinner_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				spinnerShow();
				spinner.performClick();
			}
		});
		
		poplist = (ListView)view.findViewById(R.id.poplist);
		popAdapter = new ListAdapter(this, popdata);
		poplist.setAdapter(popAdapter);
		spinnerShow();
		
		// Picking an entry sets the account text (the watcher then fills its password and avatar),
		// focuses the field, sets the password again and calls hisAccount.update with the position
		// before closing the popup.
		poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				account.setText(popdata.get(position));
				account.setSelection(account.getText().length());

				account.setFocusable(true);
				account.setFocusableInTouchMode(true);
				account.requestFocus();
				if(hisAccount!=null){
					password.setText(hisAccount.getPassword(popdata.get(position)));
					hisAccount.update(position);
				}
				
				spinner_pop.dismiss();
			}
		});
	}

	/**
	 * Runs on every keystroke in the account field, so the password field is rewritten each time:
	 * with history, it gets the password saved for exactly the current text; with an empty field
	 * or no history it is cleared. The avatar loads only when the text equals a remembered
	 * account.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			if(s.length()>0 && hisAccount!=null){
				password.setText(hisAccount.getPassword(s.toString()));
			}else
				password.setText("");
			
			if(popdata.contains(s.toString()))
				setPhoto(s.toString(), user_photo);
			else
				ImageLoader.getInstance().displayImage("drawable://ic_launcher", user_photo, defaultOptions());
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		// Clear-button visibility follows the text length here regardless of focus.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length()>0)
				clear.setVisibility(View.VISIBLE);
			else
				clear.setVisibility(View.GONE);
		}
	};

	/**
	 * Hides the keyboard only when the input method is active and some view has focus, using that
	 * view's window token.
	 */
	private void hideSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null
				&& inputMethodManager.isActive()) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}

	}

	/**
	 * Prepares the QQ and WeChat APIs in the application before any third-party button can be
	 * tapped.
	 */
	private void initThirdLoginApi() {
		EyuApplication.I.initQQApi();
		EyuApplication.I.initWXApi();
	}
	
	/**
	 * "3" starts QQ and "4" starts WeChat; any other value does nothing.
	 */
	private void clickLoginByThird(String loginType){
		if(loginType.equals("3"))
			loginQQ();
		else if(loginType.equals("4"))
			loginWX();
	}
	
	/**
	 * QQ login through ShareSDK: stops with a toast when the QQ client is missing, removes any
	 * existing authorization so the user authorizes again, then showUser(null) fetches the current
	 * user. Only the user-info action result is acted on, and only with a non-empty UID.
	 */
	private void loginQQ(){
		Platform qqLogoin = ShareSDK.getPlatform(QQ.NAME);
		if(!qqLogoin.isClientValid()){
			Toast.makeText(this, "请先安装QQ客户端", Toast.LENGTH_LONG).show();
			return;
		}
		if(qqLogoin.isAuthValid()){
			qqLogoin.removeAccount(true);
		}
		qqLogoin.setPlatformActionListener(new PlatformActionListener(){
			@Override
			public void onCancel(Platform arg0, int arg1) {

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				if(arg1 == Platform.ACTION_USER_INFOR){
					PlatformDb platDB = arg0.getDb();//获取数平台数据DB
					String uid = platDB.getUserId();//获取用户UID
					if(!TextUtils.isEmpty(uid))
						loginThird("3",uid,"",null,"",null);
				}

			}
			@Override
			public void onError(Platform arg0, int arg1, Throwable ex) {
				ex.printStackTrace();
				ToastUtil.showToast(ex.getMessage());
			}

		});
		// Starts authorization and the user-info fetch; results arrive in the listener set above.
		qqLogoin.showUser(null);
	}
	/**
	 * Receives the QQ result that onActivityResult forwards; it stores the token and openid in the
	 * Tencent session, then logs in with the openid as the third-party UID.
	 */
	IUiListener mQQLoginListener = new QQBaseUIListener(){

	@Override
	protected void doComplete(JSONObject response) {
		initOpenidAndToken(response);
		if(response != null){
			String uid = response.optString("openid");
			loginThird("3",uid,"",null,"",null);

		}
	}
};

	IUiListener mQQUserInfoListener = new QQBaseUIListener(){
	@Override
	protected void doComplete(JSONObject response) {
	}
};
    									
	/**
	 * getString throws when any of the three keys is missing, and a null object throws too; the
	 * catch swallows both, so the session is simply left unset. The token is stored only when all
	 * three values are non-empty.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				EyuApplication.I.getTencent().setAccessToken(token, expires);
				EyuApplication.I.getTencent().setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}


    private void updateUserInfo() {
    	if (EyuApplication.I.getTencent() != null && EyuApplication.I.getTencent().isSessionValid()) {
    		UserInfo mInfo = new UserInfo(this, EyuApplication.I.getTencent().getQQToken());
    		mInfo.getUserInfo(mQQUserInfoListener);
		}
	}

	/**
	 * Ends a valid Tencent session; loginThird calls this when the server rejects a third-party
	 * login with a code it does not handle.
	 */
	private void checkThirdLoginOut(){
		if (EyuApplication.I.getTencent().isSessionValid()) {
			EyuApplication.I.getTencent().logout(this);
		}
	}

	/**
	 * WeChat login follows the QQ pattern, but also reads the access token and "unionid" from the
	 * platform DB; it logs in only when the token and openid are both non-empty, passing openid as
	 * the third-party UID, unionid as wxUid and the token last.
	 */
	private void loginWX(){
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		if(!weixin.isClientValid()){
			Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
			return;
		}
		if(weixin.isAuthValid()){
			weixin.removeAccount(true);
		}
		weixin.setPlatformActionListener(new PlatformActionListener(){

			@Override
			public void onCancel(Platform arg0, int arg1) {
				
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				if(arg1 == Platform.ACTION_USER_INFOR){
					PlatformDb platDB = arg0.getDb();
					String accessToken = platDB.getToken();
					String wxOpenId = platDB.getUserId();
					String wxUId = platDB.get("unionid");
					if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(wxOpenId)){
						loginThird("4",wxOpenId,wxUId,null,"",accessToken);
					}
				}
			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable ex) {
				ex.printStackTrace();
				ToastUtil.showToast(ex.getMessage());
			}

		});
		weixin.showUser(null);
	}
	
	/**
	 * Done on the keyboard submits only when both fields have text and then reports the action
	 * handled; otherwise it returns false so the default IME behaviour runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean rt = false;
		if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			if(!TextUtils.isEmpty(account.getText().toString()) && !TextUtils.isEmpty(password.getText().toString())){							    	  
		    	  loginBtn.performClick();
		    	  rt = true;
	        }
		}
		return rt;
	}

	/**
	 * Shows the arrow while any remembered account exists; when the last one is removed it hides
	 * the arrow and closes an open popup.
	 */
	private void spinnerShow(){
		if(popdata.size()>0){
			spinner.setVisibility(View.VISIBLE);
		}else{
			spinner.setVisibility(View.GONE);
			if(spinner_pop!=null && spinner_pop.isShowing()){
				spinner_pop.dismiss();
			}
		}
	}
	/**
	 * saveUserInfo stores each account's personid under a preference key equal to the account
	 * text. Example: account "t01" maps to personid "p9", so the avatar loads from
	 * HttpActions.QUERYHEADBYID + "p9"; with no mapping the launcher icon is shown.
	 */
	private void setPhoto(String name, RoundedImageView imageview){
		String personid = EyuPreference.I().getString(name, "");
		if(!TextUtils.isEmpty(personid)){
			String Photo = HttpActions.QUERYHEADBYID + personid;
			ImageLoader.getInstance().displayImage(Photo, imageview, defaultOptions());
		}else
			ImageLoader.getInstance().displayImage("drawable://ic_launcher", imageview, defaultOptions());
	}
	
    /**
     * Builds a fresh options object on each call: memory cache only, EXIF orientation honoured,
     * the previous image kept while loading, and the launcher icon for empty URIs and failures.
     */
    public static DisplayImageOptions defaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(false);
		builder.showImageForEmptyUri(R.drawable.ic_launcher);
		builder.showImageOnFail(R.drawable.ic_launcher);
		DisplayImageOptions options = builder.build();
		return options;
    }
    
    //三方登陆接口 登陆类型：3.QQ登录 4.微信登录
    private void loginThird(final String loginType, final String thirdUid, final String wxUid,String platformCode,final String loginPlatformCode,final String wxToken){

		// Sends a third-party login through LoginThirdManager. In OnEnd, result "000000" parses
		// the user, takes the remembered password (or "") for that account, clears account caches,
		// records the third-login preferences, updates the server hosts and saves the user before
		// entering the app; "301001" opens account binding; any other code shows the server's
		// "desc" and ends the Tencent session. A null result does nothing beyond closing the
		// dialog.
		LoginThirdManager manager = new LoginThirdManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				LoginNewActivity.this.showDialog("正在登录");
			}

			@Override
			public void OnError(String error) {
				if (!LoginNewActivity.this.isFinishing()) {
					dismissdialog();
					Toast.makeText(LoginNewActivity.this, "网络繁忙，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				// The dialog is closed only if the activity is still alive, but parsing and
				// navigation below run either way.
				if (!LoginNewActivity.this.isFinishing())
					dismissdialog();

				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");

						if ("000000".equals(resultCode)) {
							JyUser user = JyUser.parseJSON(result);

							String acc = user.getAccount();
							String pwd = "";
							if(hisAccount!=null)
								pwd = hisAccount.getPassword(acc);

							// Runs before saveUserInfo, which is the step that changes the stored
							// account, so delAccCache still compares against the previous account.
							delAccCache(acc);
							EyuPreference.I().putBoolean("third_login_flag", true);
                            EyuPreference.I().putString("third_login_type", loginType);
							EyuPreference.I().putString("third_login_uid", thirdUid);
							EyuPreference.I().putString("third_login_wx_uid", wxUid);
							// Each host is replaced only when the server sent a non-empty value;
							// otherwise the HttpActions static keeps its earlier value. In the
							// gateway branch SPATIAL is copied from the space URL without its own
							// check.
							if(user.getCmsFtUrl()!=null && !"".equals(user.getCmsFtUrl())){
								HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
								HttpActions.init_NETDISK_CMS_FT();
							}
							if(user.getCmsGatewayUrl()!=null && !"".equals(user.getCmsGatewayUrl())){
								HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
								HttpActions.SPATIAL=user.getSpaceUrl();
								HttpActions.init_ICON_INTERFACE(user.getPlatformCode(),user.getLoginPlatformCode());
								HttpActions.init_NETDISK_CMS_GATEWAY();
							}
							if(user.getAmsUrl()!=null && !"".equals(user.getAmsUrl())){
								HttpActions.HOST_AMS_WORKS = user.getAmsUrl();
								HttpActions.init_HOST_AMS_WORKS();
							}


							//保存用户信息
							saveUserInfo(user, acc, pwd,false);
							initGatewayData();
						}
						else if ("301001".equals(resultCode)){
							// QQ logins reach this branch with a null wxToken, since loginQQ
							// passes none.
							bindAcountPage(loginType,thirdUid,wxToken);
						} else {
							String resultMsg = jsonObject.optString("desc");

							if (!LoginNewActivity.this.isFinishing()) {
								Toast.makeText(LoginNewActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
							}

							checkThirdLoginOut();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		manager.sendLogin(loginType, thirdUid, wxUid, platformCode,loginPlatformCode);
	}

    //绑定账号
    private void bindAcountPage(String mLoginType,String mThirdUid,String mWXToken){
    	// Opens BindAccountActivity with the login type, third-party UID and WeChat token as
    	// extras; this screen stays open underneath.
    	Intent i = new Intent(this, BindAccountActivity.class);
    	i.putExtra("LoginType", mLoginType);
    	i.putExtra("ThirdUid", mThirdUid);
    	i.putExtra("WXToken", mWXToken);
    	startActivity(i);
    }
    
    /**
     * Only for users whose orgid contains "shengwai": requests their app list from the user's
     * aamif URL with a 3-second timeout. A list of 7 or more entries continues into
     * initGatewayData; a shorter or missing list, a parse error or a network failure opens the pay
     * page instead.
     */
    private void getAppList(final JyUser jyUser){
    	//判断是否 省校对接
    	if(jyUser!=null&&jyUser.getOrgid().contains("shengwai")){
    		String url=jyUser.getAamifUrl()+"/aamif/rest/user/getAppList/"+jyUser.getPersonid();
        	FinalHttp http = new FinalHttp();
        	http.configTimeout(3000);//time out 设为3秒
        	http.get(url, new AjaxCallBack<String>() {
        		@Override
        		public void onStart() {
        			showDialog("请稍后...");
        			super.onStart();
        		}
        		@Override
        		public void onSuccess(String s) {
        			super.onSuccess(s);
        			dismissdialog();
        			if(TextUtils.isEmpty(s)){
        				return;
        			}
        			try {
        				JSONObject json=new JSONObject(s);
        				String data=json.toString();
        				ApplistRespones mApplistRespones=new Gson().fromJson(data, ApplistRespones.class);
        				if(mApplistRespones.getApplist()!=null&&mApplistRespones.getApplist().size()>=7){
        					initGatewayData();
        				}else{
        					//跳转到购买界面
        					toPayPage(jyUser);
        				}
        			} catch (Exception e) {
        				//跳转到购买界面
        				toPayPage(jyUser);
        			}
        		}
        		@Override
        		public void onFailure(Throwable t, int errorNo, String strMsg) {
        			dismissdialog();
        			super.onFailure(t, errorNo, strMsg);
        			//跳转到购买界面
        			toPayPage(jyUser);
        		}
        	});
    	}	
    }
    
    /**
     * Opens the in-app browser on the pay page with personid, name and stored account in the
     * query, marked as not allowing return and carrying the autologin flag.
     */
    private void toPayPage(JyUser jyUser){
    	Intent i2 = new Intent(LoginNewActivity.this, X5BrowserActivity.class);
		i2.putExtra("url", "https://resources.example/Separated_pro/register/pay.html?userid="+jyUser.getPersonid()+"&username="+jyUser.getName()+"（"+EyuPreference.I().getAccount()+"）");
		i2.putExtra("mCanReturn", false);
    	i2.putExtra("autologin",autologin);
    	startActivity(i2);
    	
    }
    
    /**
     * Logs in with a ticket and system code, both trimmed. The subscriber is kept in a field so
     * onPause can end it. On a response, resultOnNext receives the ticket and sysCode in the
     * account and password positions, so on success those are the values saveUserInfo records.
     */
    private void ticketlogin(final String ticket,final String sysCode){
        HashMap<String, Object> map = new HashMap<>();
        map.put("ticket", ticket.trim());
        map.put("sysCode", sysCode.trim());

        subscriber = new BaseSubscriber<ResponseBody>(this,"正在登录",true) {
            @Override
            public void doOnNext(ResponseBody responseBody) {
                resultOnNext(ticket, sysCode, responseBody);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e("LoginRequest", e!=null?e.getMessage():"");
                ToastUtil.showToast("当前网络异常，请稍后再试");
            }
        };

        // The request runs on an IO thread and the result is observed on the main thread, so
        // resultOnNext can update views.
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER_S).systemedumocklogin(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    
    /**
     * Checks for empty account or password with a toast and no request, then posts the login form.
     * The map carries trimmed values, while resultOnNext receives acc and pwd as typed, so history
     * saves them untrimmed.
     */
    private void login(final String acc, final String pwd, String loginPlatformCode, String platformCode,boolean isModifyPsw){
    	if(TextUtils.isEmpty(acc)){
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(pwd)){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			HashMap<String, Object> map = new HashMap<>();
			map.put("studentCanLogin", "true");
			map.put("username", acc.trim());
			map.put("password", pwd.trim());
			// loginPlatformCode precedence: the head-code value goes in first and is overwritten
			// when a code is passed in or stored for this account. Example: head code gives
			// "330000", the caller passes null and the stored "<acc>_loginPlatformCode" is empty,
			// so "330000" is sent with no platformCode; a passed "X1" would replace it.
			String customize_loginPlatformCode=getLoginPlatformCodeWithHeadCode();
			if(!TextUtils.isEmpty(customize_loginPlatformCode)){
				map.put("loginPlatformCode",customize_loginPlatformCode);
			}

			String mLoginPlatformCode;
			if(TextUtils.isEmpty(loginPlatformCode)){
				mLoginPlatformCode=EyuPreference.I().getString(acc+"_loginPlatformCode", "");
			}else{
				mLoginPlatformCode=loginPlatformCode;
			}
			// platformCode is sent only together with a non-empty loginPlatformCode.
			if(!TextUtils.isEmpty(mLoginPlatformCode)){
				map.put("loginPlatformCode",mLoginPlatformCode);
				if(!TextUtils.isEmpty(platformCode)){
					map.put("platformCode",platformCode);
				}
			}
			// The usessionid saved by the previous successful login is sent along when present.
			String usessionid=EyuPreference.I().getString("usessionid", "");
			if(!TextUtils.isEmpty(usessionid)){
				map.put("usessionid",usessionid);//销毁旧的sessionid
			}

			HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER_S).mocklogin(map).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(this,"正在登录",true) {
						@Override
						public void doOnNext(ResponseBody responseBody) {
							resultOnNext(acc, pwd, responseBody);
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
							Log.e("LoginRequest", e!=null?e.getMessage():"");
							ToastUtil.showToast("当前网络异常，请稍后再试");
						}
					});
		}
    }
    
    /**
     * Maps the build's head code to a fixed loginPlatformCode, or "" when nothing matches. The
     * first test uses equals and the rest use contains, which is true whenever the constant is a
     * substring of "henan" (for example "hen"); branches are tried top to bottom and the first
     * match wins.
     */
    private String getLoginPlatformCodeWithHeadCode(){
    	String customize_loginPlatformCode="";
		if("henan".equals(HeadCode.HEADCODE_NINGXIA)){
			customize_loginPlatformCode="640000";
		} else if("henan".contains(HeadCode.HEADCODE_ZHEJIANG)){
			customize_loginPlatformCode="330000";
		}else if("henan".contains(HeadCode.HEADCODE_NEIMENG)){
			//内蒙
			customize_loginPlatformCode="150000";
		}else if("henan".contains(HeadCode.HEADCODE_XILING)){
			customize_loginPlatformCode="420500";
		}else if("henan".contains(HeadCode.HEADCODE_HENAN)){
			customize_loginPlatformCode="410000";
		}else if("henan".contains(HeadCode.HEADCODE_ZHANGJIAKOU)){
			//张家口
			customize_loginPlatformCode="130700";
		}else if("henan".contains(HeadCode.HEADCODE_XIANGYANG)){
			//湖北襄阳
			customize_loginPlatformCode="420600";
		}else if("henan".contains(HeadCode.HEADCODE_RENRENTONG)){
			customize_loginPlatformCode="";
		}else if("henan".contains(HeadCode.HEADCODE_JIJIAOTONG)){
			customize_loginPlatformCode="220000";
		}else if("henan".contains(HeadCode.HEADCODE_KEQIAO)){
			//浙江柯桥
			customize_loginPlatformCode="330000";
		}else if("henan".contains(HeadCode.HEADCODE_SSZHXY)){
			customize_loginPlatformCode="";
		}else if("henan".contains(HeadCode.HEADCODE_LIUZHOU)){
			customize_loginPlatformCode="450200";
		}else if("henan".contains(HeadCode.HEADCODE_YANGZHOU)){
			customize_loginPlatformCode="321000";
		}
		return customize_loginPlatformCode;
	}

    /**
     * Holds only the ticket-login subscriber so onPause can complete it.
     */
    BaseSubscriber subscriber;
    /**
     * Handles a password or ticket login response on the main thread. Pending notifications are
     * cancelled first; if the screen is finishing nothing else happens. A top-level "100002" shows
     * the password-change dialog and "300027" the verification dialog; every other body is parsed
     * as a JyUser and dispatched on its result code.
     */
    private void resultOnNext(final String acc, final String pwd, ResponseBody responseBody) {
        ToneManager.getInstance(LoginNewActivity.this).cacelAllNotify();
        if(LoginNewActivity.this.isFinishing()){
            return;
        }
        try {
            // string() reads and closes the body; an IOException there only shows a network-busy
            // toast.
            String result = responseBody.string();
            android.util.Log.i("LoginRequest", "login---> response received");
            if(!TextUtils.isEmpty(result)){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The personid for the password-change dialog comes from the nested "userinfo"
                    // object and stays "" when that object is absent.
                    if("100002".equals(jsonObject.optString("result"))){
                        String usessionid = jsonObject.optString("usessionid");
                        String loginPlatformCode = jsonObject.optString("loginPlatformCode");
                        String platformCode = jsonObject.optString("platformCode");
                        JSONObject userinfo = jsonObject.optJSONObject("userinfo");
                        String personid = "";
                        if(userinfo != null){
                            personid = userinfo.optString("personid");
                        }
                        showModifyPwdDialog(LoginNewActivity.this, pwd, usessionid, personid, loginPlatformCode, platformCode);
                    }else if("300027".equals(jsonObject.optString("result"))){
                    	String certUrl = jsonObject.optString("certUrl");
                    	showVerifiedDialog(LoginNewActivity.this, certUrl);
                    }else {
                        // A null user (unparseable) matches none of the branches below, so nothing
                        // more is shown.
                        JyUser user = JyUser.parseJSON(result);
                        if(user != null && "000000".equals(user.getResult())){
                            //恢复推送设置标志
                            EyuPreference.I().putBoolean("third_login_flag", false);
                            // Temporary users go to ClassTempPageActivity with the account as
                            // "number" and skip saving and the main screen.
                            if(user.isTemporary()){
                                Intent intent = new Intent(LoginNewActivity.this, ClassTempPageActivity.class);
                                intent.putExtra("number", acc);
                                startActivity(intent);
                            }else{
                                //校验教师身份，浙里学生、家长不能在教师端登录，或者反过来
                                if ("henan".equals(HeadCode.HEADCODE_ZHEJIANG_STU)) {
                                    if (!user.getUsertype().equals(UserType.STUDENT) && !user.getUsertype().equals(UserType.PARENT)) {
                                        ToastUtil.showToast("非学生/家长账号，请下载教师端登录！");
                                        return;
                                    }
                                } else if ("henan".equals(HeadCode.HEADCODE_ZHEJIANG)) {
                                    if (user.getUsertype().equals(UserType.STUDENT) || user.getUsertype().equals(UserType.PARENT)) {
                                        ToastUtil.showToast("学生/家长账号，请下载学生端登录！");
                                        return;
                                    }
                                }

                                // Same host updates as in loginThird, each applied only when the
                                // server value is non-empty.
                                if(user.getCmsFtUrl()!=null && !"".equals(user.getCmsFtUrl())){
                                    HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
                                    HttpActions.init_NETDISK_CMS_FT();
                                }
                                if(user.getCmsGatewayUrl()!=null && !"".equals(user.getCmsGatewayUrl())){
                                    HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
                                    HttpActions.SPATIAL=user.getSpaceUrl();
                                    HttpActions.init_NETDISK_CMS_GATEWAY();
                                    HttpActions.init_ICON_INTERFACE(user.getPlatformCode(),user.getLoginPlatformCode());
                                }
                                if(user.getAmsUrl()!=null && !"".equals(user.getAmsUrl())){
                                    HttpActions.HOST_AMS_WORKS = user.getAmsUrl();
                                    HttpActions.init_HOST_AMS_WORKS();
                                }
                                // Saves the user with multiplePlatform false, so the server's
                                // loginPlatformCode is stored for the account, then reports a
                                // successful login before entering the app.
                                saveUserInfo(user, acc, pwd,false);
                                onAnalytics(user.getPersonid(), true, "");
                                initGatewayData();
                            }

                        } else if(user != null && "000011".equals(user.getResult())){
                            dismissdialog();
                            Toast.makeText(LoginNewActivity.this, "暂不提供学生账号登录", Toast.LENGTH_SHORT).show();
                        } else if(user != null && "301000".equals(user.getResult())){
                            dismissdialog();
                            showPlatformDialog(acc, result, false);
                        }else if(user != null && "111111".equals(user.getResult())){
                            dismissdialog();
                            Intent intent = new Intent(LoginNewActivity.this, SysMaintain.class);
                            intent.putExtra("desc", user.getDesc());
                            startActivity(intent);
                        }else if(user != null){
                            dismissdialog();
                            JSONObject jsonObject0 = new JSONObject(result);
                            String msg = jsonObject0.optString("desc");
                            if(TextUtils.isEmpty(msg)){
                                msg = "登录失败";
                            }
                            onAnalytics("",false,msg);
                            Toast.makeText(LoginNewActivity.this, msg , Toast.LENGTH_SHORT).show();
                            closePop(msg);
                        }
                    }
                } catch (JSONException e) {
                    // Body text that is not valid JSON ends here with a parse-error toast.
                    dismissdialog();
                    e.printStackTrace();
                    Toast.makeText(LoginNewActivity.this, "登录接口返回异常，无法解析JSON", Toast.LENGTH_SHORT).show();
                }
            }else{
                // An empty body is reported as a wrong account or password.
                dismissdialog();
                Toast.makeText(LoginNewActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(LoginNewActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    
	}
    
    /**
     * Acts only when the message is exactly the server's "密码错误" text: closes the platform popup if
     * open, then after 300 ms lets closeHandler clear the password and bring back the keyboard.
     */
    private void closePop(String msg){
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg) || !"密码错误".equals(msg)) {
			return;
		}
		if (platformPopup != null && platformPopup.isShowing()) {
			platformPopup.setFocusable(false);
			platformPopup.dismiss();
		}
		closeHandler.sendEmptyMessageDelayed(0, 300);
	}
	
	/**
	 * Created on the main thread with the activity, so its messages run on the main looper; any
	 * message clears and focuses the password field and toggles the soft keyboard.
	 */
	Handler closeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			password.getText().clear();
			password.requestFocus();
			password.setFocusable(true);
			InputMethodManager inputManager = (InputMethodManager) password
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		};
	};
	
    /**
     * When the new account differs from the last stored one, resets four notification preferences
     * to true, true, false, false. Every call deletes the cached organisation and contact objects
     * and zeroes proCheckTime. Example: last "a", now "b" resets the preferences; logging in again
     * as "a" only clears the caches.
     */
    private void delAccCache(String acc){
    	if(!EyuPreference.I().getAccount().equals(acc)){
    		EyuPreference.I().putBoolean("PushSetUp", true);
    		EyuPreference.I().putBoolean("isReceiveGroupMsgALlow", true);
    		EyuPreference.I().putBoolean("isNotifySoundAllow", false);
    		EyuPreference.I().putBoolean("isNotifyShakeAllow", false);
    	}
    	EyuApplication.I.delCache("eyu.organize");

    	//清除之前联系人缓存
        EyuApplication.I.delCache(ContactClass.key);
        EyuApplication.I.delCache(ContactEducator.key);
        EyuApplication.I.delCache(ContactAll.key);
    	EyuPreference.I().putLong("proCheckTime", 0);
    }
    
    /**
     * Stores the logged-in user: app-wide user, chat reset, stored account, per-account platform
     * and space keys, the account-to-personid mapping used by setPhoto, password, session id and a
     * derived user type, then records the account in history and sends an analytics event.
     */
    private void saveUserInfo(JyUser user, String acc, String pwd,boolean multiplePlatform){

		EyuApplication.I.setJyUser(user);
		ChatUtils.getInstance().reset();	//重置聊天模块的值
		EyuPreference.I().setAccount(user.getAccount());
        EyuPreference.I().putString(user.getAccount() + "_platformCode", user.getPlatformCode());
		// After a password change (multiplePlatform true) the platformCode is stored as the
		// loginPlatformCode; otherwise the server's loginPlatformCode is stored.
		if(multiplePlatform){
			EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getPlatformCode());
		}else{
			EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getLoginPlatformCode());
		}
        EyuPreference.I().putString(user.getAccount() + "_spaceUrl", user.getSpaceUrl());
        HttpActions.resetPortalUrl();
        EyuPreference.I().putString(acc, user.getPersonid());
        EyuPreference.I().setPersonId(user.getPersonid());
        EyuPreference.I().setPwd(pwd);
        EyuPreference.I().putString("usessionid", user.getUsessionid());
        String userType = user.getUsertype();
        String classid = user.getClassid();
        String orgid = user.getOrgid();
        // Type derivation: empty gives VISITOR; PARENT or STUDENT without classid gives PVISITOR;
        // any other type becomes TEACHER, then VISITOR without orgid, or EDUCATOR with orgid but
        // no classid. Example: type "X", orgid "o1", classid "" gives EDUCATOR.
        if(TextUtils.isEmpty(userType)){
        	userType = UserType.VISITOR.toString();
        }else{
        	if(userType.equals(UserType.PARENT.toString())){
            	if(TextUtils.isEmpty(classid)){
                	userType = UserType.PVISITOR.toString();
                }
            }else if(userType.equals(UserType.STUDENT.toString())){
            	if(TextUtils.isEmpty(classid)){
            		userType = UserType.PVISITOR.toString();
            	}
            }else{
            	userType = UserType.TEACHER.toString();
            	if(TextUtils.isEmpty(orgid)){
            		userType = UserType.VISITOR.toString();
            	}else{
            		if(TextUtils.isEmpty(classid)){
                		userType = UserType.EDUCATOR.toString();
                	}
            	}
            }
        }
        Log.d("userType:::::::"+userType);
        EyuPreference.I().setUserType(userType);

		// First successful login on a device with no history creates one; save then records
		// account, password and user, and the object stays in this field for later use.
		if(hisAccount==null)
			hisAccount = new AccountHistory();
		android.util.Log.i("LoginHistory", "hisAccount = "+hisAccount);
		android.util.Log.i("LoginHistory", "user = "+user);
		hisAccount.save(acc, pwd, user);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("usertype", EyuPreference.I().getUserType());
		map.put("areaCode", user.getAreaCode());
		map.put("areaName", user.getAreaName());
		map.put("orgaName", user.getOrganame());
		UmengEvent.addEvent(this,"action_ range",map);
    }

	/**
	 * Sends the new password with the user's platform codes. On "000000" the user is saved with
	 * the new password and multiplePlatform true, then the app opens; any other result or a null
	 * result only shows a failure toast.
	 */
	private void sendModifyPwd(String personId, String oldPwd, final String newPwd, final JyUser user, final String acc) {

		ChangePwdManager manager = new ChangePwdManager();

		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				// Errors with empty text keep the progress dialog open and show nothing.
				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(LoginNewActivity.this.getBaseContext(), error,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(BaseResponse result) {
				dismissdialog();
				if (result != null) {
					if ("000000".equals(result.getResult())) {
						Toast.makeText(LoginNewActivity.this.getBaseContext(),
								R.string.setting_pwd_succeed, Toast.LENGTH_SHORT).show();
						saveUserInfo(user, acc, newPwd,true);
						initGatewayData();


					} else {
						Toast.makeText(LoginNewActivity.this.getBaseContext(),
								R.string.setting_pwd_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginNewActivity.this.getBaseContext(),
							R.string.setting_pwd_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});

		manager.changePwdWithPlatformCode(personId, oldPwd, newPwd,user.getPlatformCode(),user.getLoginPlatformCode());
	}
    
    /**
     * Marks the app as logged in and opens MainActivity with needLogin false, the autologin flag
     * and the tab index; finish removes this screen so back does not return to it.
     */
    private void toMain(){
		EyuPreference.I().setIfHasLogin(true);//初始化变量
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("needLogin", false);
		intent.putExtra("autologin", autologin);
		intent.putExtra("tabIndex", tab_index);
		startActivity(intent);
		finish();
	}

    /**
     * Reads the user back from the "eyu.user" cache; only when it exists are the inherited action
     * and error beans filled with its codes, the login action and points reported, the foreground
     * flag set, collectFidList cleared and the main screen opened.
     */
    private void initGatewayData(){
		JyUser jyUser =(JyUser)EyuApplication.I.readObject("eyu.user");
		if(jyUser!=null){
			uaBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
			uaBean.setPersonid(jyUser.getPersonid());
			uaBean.setPlatformcode(jyUser.getPlatformCode());

			httpErrBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
			httpErrBean.setPersonid(jyUser.getPersonid());
			httpErrBean.setPlatformcode(jyUser.getPlatformCode());
			//登录上报
			addAction("DL-JXB006");
			addpoint(jyUser.getPersonid(),"JF000063",jyUser.getLoginPlatformCode(),"");

			isForeground=true;
			EyuApplication.collectFidList.clear();
			toMain();
		}
	}

	/**
	 * Routes every click listener set in this class; ids without a case do nothing.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.layout_login_qq:
			clickLoginByThird("3");
			addAction("DL-JXB002");
			break;
		case R.id.layout_login_wx:
			clickLoginByThird("4");
			addAction("DL-JXB003");
			break;
		case R.id.account:
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_ACCOUNT, 400);
			break;
		case R.id.password:
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_PASSWORD, 400);
			break;
		case R.id.clear:
			account.setText("");
			break;
		case R.id.spinner:
			// Toggle driven by the tag: opening hides the keyboard and shows the popup if not
			// already showing; closing dismisses it if showing.
			if((Integer)spinner.getTag()==0){
				spinner.startAnimation(spinner_up);
				spinner.setTag(1);
				if(spinner_pop!=null && !spinner_pop.isShowing()){
					hideSoftInput();
					// On API level 24 the popup is placed with showAtLocation at the bottom edge
					// of the arrow's on-screen rectangle, 200 ms later; other levels anchor it
					// with showAsDropDown.
					if(android.os.Build.VERSION.SDK_INT == 24){
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Rect viewRect = new Rect();
								v.getGlobalVisibleRect(viewRect);
								spinner_pop.showAtLocation(v, Gravity.NO_GRAVITY, 0, viewRect.bottom);
							}
						}, 200);
					}else{
						spinner_pop.showAsDropDown(v, 0, 0);
					}
				}
			}else{
				spinner.startAnimation(spinner_down);
				spinner.setTag(0);
				if(spinner_pop!=null && spinner_pop.isShowing()){
					spinner_pop.dismiss();
				}
			}
			break;
		case R.id.loginBtn:
			String acc = account.getText().toString();
			String pwd = password.getText().toString();
			// The typed account is stored as the current account before the request is sent.
			EyuPreference.I().setAccount(acc);


			uaBean.setVersion(EduTools.getVersionCode(this));
			uaBean.setClient(1);
			uaBean.setModel(android.os.Build.MANUFACTURER+" "+android.os.Build.MODEL);
			uaBean.setOs("Android "+android.os.Build.VERSION.RELEASE );
			uaBean.setResolution(dispWidth + "*" + dispHeight);

			httpErrBean.setModel(android.os.Build.MANUFACTURER+" "+android.os.Build.MODEL);
			httpErrBean.setOs("Android "+android.os.Build.VERSION.RELEASE );
			httpErrBean.setResolution(dispWidth + "*" + dispHeight);


			UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
			ebean.setEventid("DL-JXB001");
			ebean.setOperatingtime(System.currentTimeMillis());
			ebean.setExtra("");
			// Login click events collect in the inherited list; once it holds 50 they are uploaded
			// together and the list is emptied. Example: 49 queued, this click makes 50 and
			// triggers the upload.
			uaEventsList.add(ebean);
			if(uaEventsList.size()>=50){
				uaBean.setEvents(uaEventsList);
				uploadUserAction(uaBean);
				uaEventsList.clear();
			}

			// Null codes make login fall back to the stored per-account code or the head-code
			// value.
			login(acc, pwd,null,null,false);
			break;

		case R.id.layout_start_classroom:
			// One head code opens a tips web page; all others report the action and start MobClass
			// login.
			if("henan".equals(HeadCode.HEADCODE_ZHEJIANG)){
                SettingPreviewH5Activity.launchSelf(this,"https://resources.example/zj_edu/touch/reading/tips.html",true,false);
			}else {
                //登陆上报
                addAction("DL-JXB004");
                MobClass.login(LoginNewActivity.this);
            }
			break;
		case R.id.registerBtn:
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.layout_forget_password:
			//登陆上报
			addAction("DL-JXB005");
			// That head code opens a web reset page with a title bar; the rest open
			// SecurityCodeActivity with codeType 0.
			if("henan".equals(HeadCode.HEADCODE_ZHEJIANG)){
				startWebPageWithUrl("http://web.example/registerZjh/index.html#/?type=2", true);
			}else {
				Intent intent5 = new Intent(this, SecurityCodeActivity.class);
				intent5.putExtra("codeType", 0);
				startActivity(intent5);
			}
			break;
		case R.id.account_tip:
			if("henan".equals(HeadCode.HEADCODE_NINGXIA)) {
				Intent intent = new Intent(this, RegeditStep1TypeActivity.class);
				startActivity(intent);
			}else if("henan".equals(HeadCode.HEADCODE_KEQIAO)){
				PhoneInputActivity.launchSelf(this,2);
			}else if("henan".equals(HeadCode.HEADCODE_ZHEJIANG)) {
				startWebPageWithUrl("http://web.example/registerZjh/index.html#/registerIndex", true);
			}else{
				String zcurl="https://mobile.example/joinClass2/index.html";
				String loginPlatformCode=getLoginPlatformCodeWithHeadCode();
				// Both branches open the same page; the loginPlatformCode query is added only when
				// the head code maps to one.
				if(!TextUtils.isEmpty(loginPlatformCode)){
					zcurl +="?loginPlatformCode="+loginPlatformCode;
                    startWebPageWithUrl(zcurl, false);
				}else {
					startWebPageWithUrl(zcurl, false);
				}
			}
			break;
		case R.id.parent_register:
			Intent i = new Intent(this, BindIdentityActivity.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * Opens the in-app browser on the URL with session verification turned off and the title bar
	 * as requested.
	 */
	private void startWebPageWithUrl(String url, boolean showTitleBar) {
		Intent intent = new Intent(this, X5BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("showTitle", showTitleBar);
		intent.putExtra("isVerifySession", false);
		startActivity(intent);
	}
	
	/**
	 * Main-thread handler; the API level 24 popup placement runs through its postDelayed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Returns false so the touch still reaches the view's normal handling; a touch on the scroll
	 * view hides the keyboard.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId()==R.id.account)
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_ACCOUNT, 400);
		else if(v.getId()==R.id.password)
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_PASSWORD, 400);
		else if(v.getId() == R.id.scrollview)
			hideSoftInput();
		return false;
	}
	
	private static final int HANDLER_FOCUS_ACCOUNT = 0;
	private static final int HANDLER_FOCUS_PASSWORD = 1;
	
	/**
	 * Back finishes every activity through the application instead of only this one; super is not
	 * called.
	 */
	@Override
	public void onBackPressed() {
		EyuApplication.I.finishAllActivity();
	}

	/**
	 * PopupWindow version of the platform picker, kept in platformPopup so closePop can dismiss
	 * it. Unlike showPlatformDialog, confirming without beforeLogin resends the login but leaves
	 * the popup open.
	 */
	private void showPlatformPopup(String accountStr, String t, final boolean beforeLogin) {
		final List<String> pList = new ArrayList<String>();
		final List<String> pCodeList = new ArrayList<String>();

		try {
			JSONArray ja = new JSONObject(t).getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				pList.add(jo.optString("platformName"));
				pCodeList.add(jo.optString("platformCode"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		View view = LayoutInflater.from(this).inflate(R.layout.popup_platform, null);
		final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
		platformPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		platformPopup.setFocusable(true);

		TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				platformPopup.dismiss();
			}
		});

		TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String platformCode = pCodeList.get(wheelview.getSeletedIndex());
				String platformName = pList.get(wheelview.getSeletedIndex());
				String acc = account.getText().toString().trim();
				if (beforeLogin) {
					mAccPlatformCodeMap.put(acc, platformCode);
					mAccPlatformNameMap.put(acc, platformName);
					platformPopup.dismiss();
				} else {
					String pwd = password.getText().toString().trim();
					login(acc, pwd, platformCode, "",true);
				}
			}
		});

		wheelview.setItems(pList);
		platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Bottom popup for choosing a new password. Checks run in order: either field empty, either
	 * field failing checkPassword, the two differing, or the new one equal to the old; only input
	 * passing all four is sent. Example: "abc12" fails the length rule, and "abc123" with "abc124"
	 * fails the match. The popup stays open after sending.
	 */
	private void modifyPassword(final JyUser user, final String acc, final String oldPwd) {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_modify_password, null);
		final PopupWindow passwordPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		passwordPopup.setFocusable(true);
		final EditText newPassword = (EditText) view.findViewById(R.id.new_password);
		final EditText aginPassword = (EditText) view.findViewById(R.id.agin_password);

		TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				passwordPopup.dismiss();
			}
		});

		TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String firstPwd = newPassword.getText().toString();
				String secondPwd = aginPassword.getText().toString();
				if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)) {
					Toast.makeText(LoginNewActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!checkPassword(firstPwd) || !checkPassword(secondPwd)) {
					Toast.makeText(LoginNewActivity.this, "请输入6-20位字符", Toast.LENGTH_SHORT).show();
				} else if (!firstPwd.equals(secondPwd)) {
					Toast.makeText(LoginNewActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else if (firstPwd.equals(oldPwd)) {
					Toast.makeText(LoginNewActivity.this, "新旧密码不能相同", Toast.LENGTH_SHORT).show();
				} else {
					sendModifyPwd(user.getPersonid(), oldPwd, firstPwd, user, acc);
				}
			}
		});

		passwordPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	//仅允许6-20位字母或数字
	private boolean checkPassword(String password) {
		// matches needs the whole string to fit, so 6 to 20 ASCII letters or digits pass;
		// "Pass_123" fails on the underscore.
		return password.matches("^[a-zA-Z0-9]{6,20}");
	}

	/**
	 * EventBus delivers Bundle events here on the main thread. A WeChat auth bundle starts
	 * loginThird with its openid, union id and token and a null loginPlatformCode;
	 * CloseLoginActivity finishes the screen. Bundles posted by the message importers carry
	 * neither key and are ignored.
	 */
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			boolean isWXAuth = bundle.getBoolean("isWXAuth", false);
			boolean closeLoginActivity = bundle.getBoolean("CloseLoginActivity", false);
			if (isWXAuth) {
				String wxOpenId = bundle.getString("OpenId");
				String accessToken = bundle.getString("AccessToken");
				String wxUid = bundle.getString("wxUid");
				loginThird("4", wxOpenId, wxUid, null, null, accessToken);
			}
			if (closeLoginActivity) {
				finish();
			}
		}
	}
	
	/**
	 * Adapter over popdata; resource id 0 is never used because getView inflates its own row
	 * layout.
	 */
	private class ListAdapter extends ArrayAdapter<String>
	{
        public ListAdapter(Context context, List<String> objects) {
            super(context, 0, objects);
        }
        
        class ViewHolder{
        	public RoundedImageView photo;
            public TextView tv;
            public ImageButton move;
        }

        /**
         * Reuses the row and its ViewHolder when a recycled view is given. The delete listener is
         * set again on each bind so it captures this row's account, then removes it from history
         * and popdata and refreshes the list and arrow.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            final String acc = getItem(position);
            if(convertView == null){
            	view = LayoutInflater.from(LoginNewActivity.this).inflate(R.layout.acc_history_item, null);
                holder = new ViewHolder();
                holder.photo = (RoundedImageView) view.findViewById(R.id.user_photo);
                holder.tv = (TextView)view.findViewById(R.id.text);
                holder.move = (ImageButton) view.findViewById(R.id.move);
                view.setTag(holder);
            }else{
            	view = convertView;
            	holder = (ViewHolder) view.getTag();
            }
            
            setPhoto(acc, holder.photo);
            holder.tv.setText(getItem(position));
            
            holder.move.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(hisAccount!=null)
						hisAccount.remove(acc);
					popdata.remove(acc);
					notifyDataSetChanged();
					
					spinnerShow();
				}
			});
            return view;
        }
    }

    /**
     * Only for users with a message-center URL: fetches page 1 of 50 inbox items and writes the
     * "data" array to the database when "code" is "000000"; errors and other codes are ignored.
     */
    private void getInboxList() {
        JyUser jyUser =(JyUser)EyuApplication.I.readObject("eyu.user");
        if (jyUser != null && !TextUtils.isEmpty(jyUser.getMsgcenterUrl())) {
            MessageBoxManager boxManager = new MessageBoxManager();
            boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {

                }

                @Override
                public void OnEnd(final String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject resultObject = new JSONObject(result);
                            if ("000000".equals(resultObject.getString("code"))) {
                                addMessagesToDB(resultObject.getJSONArray("data"));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

            boxManager.getInBoxData(1,50);
        }
    }

    /**
     * Converts one inbox JSON item to a type-84 Message whose content is a notice JSON built here.
     * msgId, addTime and orgId are required: a missing one throws, and the outer catch logs it and
     * returns null. Other fields default to "" or 0.
     */
    private Message parseMessage(JSONObject jsonObject) {
        try {
            String msgId = jsonObject.getString("msgId");
            String title = "";
            String desc = "";
            String senderId = "";
            String senderName = "";
            String picUrl = "";
            int isRead = 0;
            int orgType = 0;
            // Title falls back to "searchTitle" when empty. "content" is itself a JSON string that
            // is parsed again, with HTML tags removed from its text; a failure here keeps the
            // defaults and parsing continues.
            try{

                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }

                if (TextUtils.isEmpty(title) && jsonObject.has("searchTitle")) {
                    title = jsonObject.getString("searchTitle");
                }

                if (jsonObject.has("content")) {
                    JSONObject contentObject = new JSONObject(jsonObject.getString("content"));
                    if(contentObject != null){
                        if(contentObject.has("text")){
                            String text = contentObject.getString("text");
                            desc = HTMLUtil.delHTMLTag(text);
                        }
                        if(contentObject.has("pic")){
                            picUrl = contentObject.getString("pic");
                        }
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }


            if (jsonObject.has("publisherId")) {
                senderId = jsonObject.getString("publisherId");
            }
            if (jsonObject.has("publisherName")) {
                senderName = jsonObject.getString("publisherName");
            }

            if (jsonObject.has("isRead")) {
                isRead = jsonObject.getInt("isRead");
            }

            if (jsonObject.has("orgType")) {
                orgType = jsonObject.getInt("orgType");
            }

            // addTime is in seconds and multiplied into milliseconds; for example 1500 becomes
            // 1500000.
            long createtime = jsonObject.getLong("addTime") * 1000;
            String orgId = jsonObject.getString("orgId");


            // 解析orgInfo
            JSONArray orgInfoArray;
            String orgName = "";
            // Only the first element of the "orgInfo" array supplies the org name; a parse failure
            // leaves it "".
            if (jsonObject.has("orgInfo")) {
                try {
                    orgInfoArray = new JSONArray(jsonObject.getString("orgInfo"));
                    if (orgInfoArray != null && orgInfoArray.length() > 0) {
                        JSONObject orgInfoObj = orgInfoArray
                                .getJSONObject(0);
                        orgName = orgInfoObj.getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Message message = new Message();
            message.setMsgId(msgId);
            message.setSubType("84");
            message.setType(84);
            message.setFromOrTo(Constant.MsgWay.RECEIVE);
            message.setFromId(senderId);
            message.setFromName(senderName);


            //content   jsonfomat  notice
            JSONObject contentObject = new JSONObject();
            contentObject.put("msgid",msgId);
            contentObject.put("createtime",createtime);
            contentObject.put("sender",senderName);
            contentObject.put("category",84);
            contentObject.put("msgtype","notice");
            contentObject.put("senderorgaid",orgId);
            contentObject.put("senderorganame",orgName);
            contentObject.put("deadline",0);

            //notice的 jsonfomat
            JSONObject noticeJson = new JSONObject();
            noticeJson.put("content",desc);
            noticeJson.put("title",title);
            noticeJson.put("noticeMsgId",msgId);
            noticeJson.put("publisher",senderName);
            noticeJson.put("noticeType",0);
            noticeJson.put("picUrl",picUrl);
            noticeJson.put("appMessageUrl","");

            contentObject.put("notice",noticeJson);
            message.setContent(contentObject.toString());

            // The sub-type set above is replaced: "1,<orgId>" for orgType 3 or 4, "0,<orgId>"
            // otherwise.
            if (orgType == 3 || orgType == 4) {
                message.setSubType("1,"+orgId);

            } else {
                message.setSubType("0,"+orgId);

            }
            message.setSubTypeName(orgName);
            message.setCreateTime(createtime);
            message.setTopTime(createtime);
            message.setState(isRead);

            // A read notice gets the current time as read time; an unread one gets 0.
            if (isRead == 1) {
                message.setReadTime(System.currentTimeMillis());
            } else {
                message.setReadTime(0L);
            }
            return message;

        }catch(Exception e){
            e.printStackTrace();
            android.util.Log.e("parseMessage",
                    "jsonObject:" + jsonObject.toString());
        }
        return null;
    }

    /**
     * Writes inbox notices on a new background thread. A null or empty array instead inserts the
     * placeholder history row. After the loop a Bundle with operate "update" and table "history"
     * is posted on EventBus.
     */
    private void addMessagesToDB(final JSONArray dataArray) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (null != dataArray && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        Message message = parseMessage(dataArray.optJSONObject(i));

                        if (null != message) {
                            DaoSession daoSession = EyuApplication.I
                                    .getDaoSession();
                            MessageDao messageDao = daoSession.getMessageDao();
                            QueryBuilder<Message> message_qb = messageDao
                                    .queryBuilder();
                            // Duplicates are found by searching content for "noticeMsgId":"<id>",
                            // the exact text parseMessage writes into its notice JSON; a message
                            // is inserted only when no same-type row contains it.
                            message_qb.where(
                                    MessageDao.Properties.Type
                                            .eq(message.getType()),
                                    MessageDao.Properties.Content.like(
                                            "%\"noticeMsgId\":\"" + message.getMsgId() + "\"%")
                                    );
                            if (message_qb.buildCount().count() == 0) {
                                messageDao.insertOrReplaceInTx(message);
                            }


                            // Only the array's first element updates the history table, so if that
                            // element fails to parse, history is not touched.
                            synchronized (lock1) {
                                if (i == 0) {
                                    // 第一条公告通知存到历史消息中(只存感知通知最后一条)
                                    Message msg = message.clone();
                                    HistoryDao historyDao = daoSession.getHistoryDao();
                                    QueryBuilder<Message> history_qb = historyDao
                                            .queryBuilder();
                                    int  type = msg.getType();
                                    String zhxysubType = msg.getSubType();
                                    // A type-84 clone is stored in history as type 16 with
                                    // sub-type "84"; the other branches query by the type
                                    // unchanged.
                                    if (type == 84) {
                                        msg.setSubType(String.valueOf(type));
                                        type = 16;
                                        msg.setType(type);
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    } else if (type == 80) {
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    } else if (type == 86) {
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    } else {
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    }
                                    try{
                                        // unique() throws when more than one row matches; that is
                                        // logged and history is left as is.
                                        Message tempdbMsg = history_qb.unique();

                                    if (tempdbMsg == null) {
                                        historyDao
                                                .insertOrReplaceInTx(msg);
                                    } else {
                                        // 默认的为了有提醒综合通知显示。
                                        if ("default_msgid".equals(tempdbMsg
                                                .getMsgId())) {
                                            msg.setId(tempdbMsg.getId());
                                            historyDao.updateInTx(msg);
                                        } else {
                                            //取最新条数
                                            if(tempdbMsg.getCreateTime() < msg.getCreateTime()){
                                                msg.setId(tempdbMsg.getId());
                                                historyDao.updateInTx(msg);
                                            }
                                        }
                                    }
                                        }catch(Exception e){
                                        android.util.Log.d("T9","  e  = "+e.getMessage());
                                    }

                                }
                            }


                        }
                    }


                    Bundle bundle = new Bundle();
                    bundle.putString("operate", "update");
                    bundle.putString("table", "history");
                    EventBus.getDefault().post(bundle);
                }else{
                    insertDefNotifyCenterMsg();
                }

            }
        }).start();
    }

    /**
     * Inserts the placeholder history row only when no type-16 row exists. It has the fixed id
     * 1000000 and msgid "default_msgid", which addMessagesToDB later replaces; its text depends on
     * whether the stored user type is PARENT or STUDENT.
     */
    private void insertDefNotifyCenterMsg() {
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        HistoryDao historyDao = daoSession.getHistoryDao();
        daoSession.getGroupDao();
        daoSession.getMessageDao();
        String currentUserType = EyuPreference.I().getUserType();

        QueryBuilder<Message> qb = historyDao.queryBuilder();
        qb.where(HistoryDao.Properties.Type.eq(16));
        long count = qb.buildCount().count();
        if (count == 0) {

            Message msg = new Message();
            msg.setId(1000000l);
            msg.setMsgId("default_msgid");
            if(currentUserType.equals(UserType.PARENT.toString()) || currentUserType.equals(UserType.STUDENT.toString())){
                msg.setContent("点击查看班级、成绩、学校等通知");
            }else{
                msg.setContent("点击查看班级、学校等通知");
            }
            msg.setFromOrTo(Constant.MsgWay.RECEIVE);
            msg.setType(16);
            android.util.Log.d("T15"," new create !! ");
            msg.setIsGroup(0);
            msg.setFromId("888888");
            msg.setFromName("系统管理员");
            msg.setToId("888888");
            msg.setToName("通知公告");
            msg.setCreateTime(System.currentTimeMillis());
            msg.setTopTime(System.currentTimeMillis());

            historyDao.insertOrReplaceInTx(msg);
        }
    }



    /**
     * Only for users with a survey URL: fetches page 1 of 50 surveys and writes the "lists" array
     * when "code" is "000000"; errors are only logged.
     */
    private void getSurveyList() {
        JyUser jyUser =(JyUser)EyuApplication.I.readObject("eyu.user");
        if (jyUser != null && !TextUtils.isEmpty(jyUser.getSurveyUrl())) {
            MessageBoxManager boxManager = new MessageBoxManager();
            boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {

                }

                @Override
                public void OnEnd(final String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject resultObject = new JSONObject(result);
                            if ("000000".equals(resultObject.getString("code"))) {
                                addSurveyMessagesToDB(resultObject.getJSONArray("lists"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            boxManager.getSurveyList(1,50);
        }
    }

    /**
     * Builds a type-90 Message from one survey; the msgid is "survey" plus the survey id, and the
     * whole item is kept as content. id, status, createusername and addtime are required, and any
     * missing one makes the result null.
     */
    private Message parseSurveyMessage(JSONObject jsonObject) {
        Message message = null;;
        try {
            String msgid = "survey" +jsonObject.getString("id");
            int status = jsonObject.getInt("status");
            String createusername = jsonObject.getString("createusername");
            long createtime = jsonObject.getLong("addtime") * 1000;

            message = new Message();
            message.setMsgId(msgid);
            message.setSubType("90");
            message.setType(90);
            message.setFromOrTo(Constant.MsgWay.RECEIVE);
            message.setFromName(createusername);
            message.setContent(jsonObject.toString());
            message.setCreateTime(createtime);
            message.setTopTime(createtime);
            message.setState(1);
            // Status 2 sets the read time to now; any other status sets it to 0. The state field
            // is 1 in both cases.
            if (status == 2) {
                message.setReadTime(System.currentTimeMillis());
            } else {
                message.setReadTime(0L);
            }

        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }

    /**
     * Writes surveys on a new background thread, matching existing rows by type and msgId. A match
     * is updated in place, keeping its id and the larger read time. Example: stored read time 5000
     * and new 0 keeps 5000, so a read survey does not turn unread. Unlike notices, this takes no
     * lock.
     */
    private void addSurveyMessagesToDB(final JSONArray dataArray) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (null != dataArray && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        Message message = parseSurveyMessage(dataArray.optJSONObject(i));
                        if (null != message) {
                            DaoSession daoSession = EyuApplication.I
                                    .getDaoSession();
                            MessageDao messageDao = daoSession.getMessageDao();
                            QueryBuilder<Message> message_qb = messageDao
                                    .queryBuilder();
                            message_qb.where(MessageDao.Properties.Type.eq(message.getType()),
                                    MessageDao.Properties.MsgId.eq(message.getMsgId()));

                            Message tempdbMsg = message_qb.unique();
                            if (tempdbMsg == null) {
                                messageDao.insertOrReplaceInTx(message);
                            } else {
                                message.setId(tempdbMsg.getId());
                                if (message.getReadTime() < tempdbMsg.getReadTime()) {
                                    message.setReadTime(tempdbMsg.getReadTime());
                                }
                                messageDao.updateInTx(message);
                            }


                            // The first survey updates the type-90 history row: insert when none
                            // exists, or replace when the existing row has empty content or is
                            // older.
                            if (i == 0) {
                                // 第一条问卷存到历史消息中
                                Message msg = message.clone();
                                HistoryDao historyDao = daoSession.getHistoryDao();
                                QueryBuilder<Message> history_qb = historyDao
                                        .queryBuilder();
                                int type = 90;
                                history_qb.where(HistoryDao.Properties.Type.eq(type));
                                try {
                                    Message surveyMsg = history_qb.unique();
                                    if (surveyMsg == null) {
                                        historyDao.insertOrReplaceInTx(msg);
                                    } else {
                                        if (TextUtils.isEmpty(surveyMsg.getContent())) {
                                            msg.setId(surveyMsg.getId());
                                            historyDao.updateInTx(msg);
                                        } else {
                                            if (surveyMsg.getCreateTime() < msg.getCreateTime()) {
                                                msg.setId(surveyMsg.getId());
                                                historyDao.updateInTx(msg);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    android.util.Log.d("T9","  e  = "+e.getMessage());
                                }
                            }

                        }
                    }
                    // The history update event is posted only when the array had items; an empty
                    // list posts nothing.
                    Bundle bundle = new Bundle();
                    bundle.putString("operate", "update");
                    bundle.putString("table", "history");
                    EventBus.getDefault().post(bundle);
                }
            }
        }).start();
    }

    /**
     * EventBus string events: the parent-registration-finished and "register_success" messages
     * both close this screen.
     */
    public void onEvent(String msg) {
        if (PARENT_REGISTER_FINISH.equals(msg)) {
            finish();
        }
        if("register_success".equals(msg)){
            finish();
        }
    }

    /**
     * Shows a custom dialog whose button closes it and opens ModifyPasswordActivity with the old
     * password, session id, personid and both platform codes; the personid extra uses the key
     * "persionid", which the receiving screen must read as spelled.
     */
    private static void showModifyPwdDialog(final BaseActivity context, final String oldpwd, final String usessionid,
                                            final String persionid, final String loginPlatformCode, final String platformCode){
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.modify_pwd_dialog_view, null);
        Button modify_btn = (Button) view.findViewById(R.id.modify_btn);
        modify_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context, ModifyPasswordActivity.class);
                intent.putExtra("oldpwd", oldpwd);
                intent.putExtra("usessionid", usessionid);
                intent.putExtra("persionid", persionid);
                intent.putExtra("loginPlatformCode", loginPlatformCode);
                intent.putExtra("platformCode", platformCode);
                context.startActivity(intent);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
    }

    /**
     * Shows a dialog whose button opens the verification URL in the in-app browser with a title
     * bar and without session verification.
     */
    private static void showVerifiedDialog(final BaseActivity context, final String certUrl) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.modify_verified_dialog_view, null);
        Button modify_btn = (Button) view.findViewById(R.id.modify_btn);
        modify_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				Intent intent = new Intent(context, X5BrowserActivity.class);
				intent.putExtra("url", certUrl);
                intent.putExtra("isVerifySession", false);
                intent.putExtra("showTitle", true);
				context.startActivity(intent);
			}
		});
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}
    /**
     * Sets the analytics user only when a personid is given, then tracks "LoginUC" with the
     * success flag as a string and, on failure, the reason text.
     */
    private void onAnalytics(String pesonId,boolean isSuccess, String reason) {
        if(!TextUtils.isEmpty(pesonId)){
            AnalyticsManager.login(pesonId);
        }
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("system","jxb");
        if(isSuccess){
            info.put("result_success","true");
            info.put("result_response","");
        }else{
            info.put("result_success","false");
            info.put("result_response",reason);
        }
        info.put("terminalType", "移动端");
        AnalyticsManager.track("LoginUC", info);
    }
}
