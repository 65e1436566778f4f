/*
 * Drives an SMS security-code screen used either to reset a password (CODE_TYPE_PWD) or to bind a
 * new phone number (CODE_TYPE_PHONE), chosen by the "codeType" intent extra. Tapping the code
 * button checks the number locally, then getSecurityCode posts it. On success it starts a
 * 90-second countdown and records the response in the static lastPhoneActCode, so a recreated
 * screen can restore the number and the remaining countdown. Tapping next either calls
 * securityValidate and opens PasswordResetActivity, or calls bindPhone, which may ask the user to
 * confirm taking the number over from another account. The shared fields codePhone and
 * platformCode carry the requested number and server key from the request step to the submit step.
 */
package net.cylalix.app.eyu.ui.reset;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.entity.UserPhoneInfo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BindManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.settings.BindedPhoneActivity;
import net.cylalix.app.eyu.utils.EncryptUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener is the activity itself, so onClick dispatches every button by view id.
 */
public class SecurityCodeActivity extends BaseActivity implements View.OnClickListener {
	public static final int CODE_TYPE_PWD = 0;
	public static final int CODE_TYPE_PHONE = 1;
	private EditText etPhone;
	private EditText etCode;
	private Button btnNext, btnCode;
	private ImageButton btnClear;
	/**
	 * Set whenever a code is requested, even before the server answers; next refuses to proceed
	 * while it is null.
	 */
	private String codePhone; // 获取验证码的手机号
	private String platformCode;
	MyCountDownTimer countDownTimer;
	/**
	 * Read once in onCreate and never changed, so the screen keeps one mode for its whole life.
	 */
	private int code_type;
	private JyUser mJyUser;
	/**
	 * Sent as accountType by accValidate; stays "1" unless the phone-binding mode replaces it with
	 * the stored user type.
	 */
	private String userType = "1";
	/**
	 * Lets the code button reject a request for the number that is already bound.
	 */
	private String orgPhone;//原本的手机号码，已经绑定过的手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_code);
		// The cached user is read in both modes, but it is only dereferenced here in phone-binding
		// mode, where its platform code becomes the initial request key.
		mJyUser = (JyUser) EyuApplication.I.readObject(
				"eyu.user");
		code_type = getIntent().getIntExtra("codeType", CODE_TYPE_PWD);
		if (code_type == CODE_TYPE_PHONE) {
			userType = EyuPreference.I().getUserType();
			platformCode = mJyUser.getPlatformCode();
		}
		orgPhone = getIntent().getStringExtra("phone");
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching this activity's buttons after it is
		// gone.
		cancelCountDownTimer();
	}

	private void initUI() {
		btnNext = (Button) findViewById(R.id.nextBtn);
		btnCode = (Button) findViewById(R.id.codeBtn);

		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.securityCode);

		btnClear = (ImageButton) findViewById(R.id.clear);

		if (code_type == CODE_TYPE_PWD) {
			((TextView) findViewById(R.id.title))
					.setText(R.string.security_code_title_pwd);
			((TextView) findViewById(R.id.tv_tip))
					.setText(R.string.security_code_tip_pwd);
			btnNext.setText(R.string.settings_bind_next);
		} else if (code_type == CODE_TYPE_PHONE) {
			((TextView) findViewById(R.id.title))
					.setText(R.string.security_code_title_phone);
			((TextView) findViewById(R.id.tv_tip))
					.setText(R.string.security_code_tip_phone);
			btnNext.setText(R.string.label_complete);
		}

		btnNext.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		etPhone.addTextChangedListener(textChangeListener);
		etCode.addTextChangedListener(codeChangeListener);
		// Restore window: valid is the request time plus 90000 ms, so adding 210000 ms keeps the
		// earlier request usable until 300 s after it was made. For example, reopening 120 s after
		// a request restores the number but starts no countdown, because valid has already passed.
		PhoneActCode lastPhoneCode = lastPhoneActCode;
		if (lastPhoneCode != null 
				&& System.currentTimeMillis() < lastPhoneCode
						.getUserPhoneInfo().getValid() + 210000L) {
			// 获取验证码过程还存在
			codePhone = lastPhoneCode.getUserPhoneInfo().getPhone();
			// A stored number that does not look like a mobile number is treated as 3DES-encoded
			// and decoded; if decoding throws, the stored value is used as is.
			if(!AddressBookUtil.isMobileNum(codePhone)){
				try {
					codePhone = EncryptUtils.decode3Des(codePhone);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			platformCode = lastPhoneCode.getUserPhoneInfo().getKey();
			etPhone.setText(codePhone);
			// Only time left before valid restarts the countdown, with the remaining milliseconds,
			// so the button stays locked for what is left of the original 90 s.
			if (System.currentTimeMillis() < lastPhoneCode.getUserPhoneInfo()
					.getValid()) {
				// 直接获取验证码去了，不按返回，更改也以后，在按自动获取
				startCountDownTimer(
						lastPhoneCode.getUserPhoneInfo().getValid()
								- System.currentTimeMillis());
			}
			etCode.requestFocus();
		} else {
			// 重新获取验证码或者返回
			btnCode.setText("获取验证码");
			// Outside the window the stale record is dropped, so securityValidate falls back to
			// sending empty platform codes.
			lastPhoneActCode = null;
			etPhone.requestFocus();
		}
	}

	@SuppressWarnings("deprecation")
	private void setCodeBtnEnabled(boolean b) {
		// Enabling also re-enables the phone field and shows its clear button; disabling leaves
		// the text alone because the countdown's onTick writes it.
		if (b) {
			btnCode.setText("重新获取");
			btnCode.setEnabled(true);
			btnCode.setBackgroundResource(R.drawable.login_btn);
			etPhone.setEnabled(true);
			etPhone.setTextColor(0xff212121);
			btnClear.setVisibility(View.VISIBLE);
		} else {
			btnCode.setEnabled(false);
			btnCode.setBackgroundResource(R.drawable.gray_corner_btn);
		}
	}

	// 启动有效的计时服务
	private void startCountDownTimer(long timer) {
		// One-second ticks drive the seconds shown on the code button; a previous timer is not
		// cancelled here.
		countDownTimer = new MyCountDownTimer(timer, 1000);
		countDownTimer.start();
		setCodeBtnEnabled(false);
	}

	private void cancelCountDownTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void getSecurityCode(final String phone) {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();

		params.put("phone", phone);
		params.put("platformCode", platformCode);
		// codePhone is updated before the request runs, so a failed request still leaves it set to
		// the number last tried.
		codePhone = phone;
		http.post(HttpActions.QUERYPHONEACTCODE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						// 这里得到的是 code,platformcode
						dismissdialog();
						Log.d("phoneActCode:" + t);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String result = jsonObject.optString("result");
							if (!TextUtils.isEmpty(result)
									) {
								// Only "000000" counts as success; the whole response is then
								// mapped onto PhoneActCode with Gson.
								if(result.equals("000000")){
									Gson gson = new Gson();
									Type type = new TypeToken<PhoneActCode>() {
									}.getType();
									PhoneActCode phoneActCode = gson.fromJson(t,
											type);
									platformCode = phoneActCode.getPlatformCode();
									// 请求数据成功，开始计时
									startCountDownTimer(
											90000L);
									// The response may lack user phone info, so an empty one is
									// created to hold the local expiry time and key that onCreate
									// and initUI later read.
									if (phoneActCode.getUserPhoneInfo() == null) {
										phoneActCode.setUserPhoneInfo(new UserPhoneInfo());
									}
									phoneActCode.getUserPhoneInfo().setValid(System.currentTimeMillis()
											+ 90000L);
									phoneActCode.getUserPhoneInfo().setKey(platformCode);
									lastPhoneActCode = phoneActCode;
									etCode.requestFocus();
								
								}
							}
							// A "400" resultCode is checked separately from result and shows the
							// server's own description.
							String resultCode = jsonObject.optString("resultCode");
							String resultDesc = jsonObject.optString("resultDesc");
							if(!TextUtils.isEmpty(resultCode)
									&& resultCode .equals("400")){
								Toast.makeText(SecurityCodeActivity.this, resultDesc, Toast.LENGTH_LONG)
								.show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(SecurityCodeActivity.this,
								"获取验证码失败，请重新获取",
								Toast.LENGTH_SHORT).show();
						dismissdialog();
						// On a network failure any running countdown is stopped and the button
						// unlocked so the user can retry at once.
						cancelCountDownTimer();
						setCodeBtnEnabled(true);
					}
				});
	}

	private void securityValidate(final String secCode) {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();

		params.put("phone", codePhone);
		params.put("actCode", secCode);
		//如果lastPhoneActCode=null传空值
		String platformCode = "";
		String loginPlatformCode = "";
		if(lastPhoneActCode!=null){
			platformCode = lastPhoneActCode.getPlatformCode();
			loginPlatformCode = lastPhoneActCode.getLoginPlatformCode();
		}
		params.put("platformCode",platformCode );
		params.put("loginPlatformCode",loginPlatformCode);
		http.post(HttpActions.CHECKPHONEACTCODE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();
						Log.d("--code--" + t);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String result = jsonObject.optString("result");
							String desc = jsonObject.optString("desc");
							// Success moves on to the reset screen, passing the same code on;
							// otherwise the server's desc is shown, or a generic wrong-code
							// message when desc is empty.
							if (!TextUtils.isEmpty(result)
									&& result.equals("000000")) {
								// 请求数据成功，跳出重置密码界面
								startPasswordResetActivity(secCode);
							} else {
								if (TextUtils.isEmpty(desc)){
									Toast.makeText(SecurityCodeActivity.this,
											"验证码错误，请重新输入",
											Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(SecurityCodeActivity.this,
											desc,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is reported to the user as a wrong
							// code.
							Toast.makeText(SecurityCodeActivity.this,
									"验证码错误，请重新输入",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissdialog();
						Toast.makeText(SecurityCodeActivity.this,
								"获取验证码失败，请重新获取",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 步骤：点击下一步
	// 跳转到密码设置页面
	private void startPasswordResetActivity(String actCode) {
		Intent intent = new Intent(this, PasswordResetActivity.class);
		intent.putExtra("phone", codePhone);
		intent.putExtra("actCode", actCode);
		// platformCode can still be null if no successful request filled it, so the stored request
		// record supplies it when one exists.
		if (platformCode == null && lastPhoneActCode != null) {
			platformCode = lastPhoneActCode.getPlatformCode();
		}
		intent.putExtra("platformCode", platformCode);
		startActivity(intent);
	}

	private String formatNum(String mobile) {
		String formatMobile = "";
		if (!TextUtils.isEmpty(mobile)) {
			// Assumes an 11-digit number and splits it 3-4-4; a shorter non-empty string makes
			// substring throw.
			formatMobile = "+86  " + mobile.substring(0, 3) + " "
					+ mobile.substring(3, 7) + " " + mobile.substring(7, 11);
		}
		return formatMobile;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			final String secCode = etCode.getText().toString();
			String secPhone = etPhone.getText().toString();
			if (codePhone == null) {
				Toast.makeText(this, "请先输入手机号，获取验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// If the user edited the number after requesting a code, the field is reset to the
			// requested number, because codePhone, not the field text, is what gets submitted.
			if (!codePhone.equals(secPhone)) {
				etPhone.setText(codePhone);
			}
			if (TextUtils.isEmpty(secCode)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 绑定手机号，或校验验证码后跳转密码设置页面
			if (code_type == CODE_TYPE_PHONE) {
				// "0" is the first, unconfirmed bind attempt; showBindPhoneDialog retries with "1"
				// after the user confirms.
				bindPhone(secCode,"0");
			}else if (code_type == CODE_TYPE_PWD) {
				securityValidate(secCode);
			}

			break;

		case R.id.leftBtn:
			finish();
			break;
		case R.id.clear:
			etPhone.setText("");
			break;
		case R.id.codeBtn:
			// check phone,如果正确，获取验证码，不正确，提示输入正确手机号

			String phone = etPhone.getText().toString();
			// Order of checks: empty, then format, then, in binding mode only, the already-bound
			// number, before any network call.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!StringFunction.isPhoneValid(phone)) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				return;
			} else {
				//这里需要判断下，如果输入的号码已经绑定过了，提示用户
				if (code_type == CODE_TYPE_PHONE && !TextUtils.isEmpty(orgPhone)&& orgPhone.equals(phone)) {
					Toast.makeText(getBaseContext(), "你输入的号码已经绑定了，无需重新绑定，请输入你要绑定的新号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				getSecurityCode(phone);
			}
			break;
		}
	}

	// 绑定手机号
	private void bindPhone(final String code, final String isBind) {
		
		// Sends the number the code was requested for (codePhone), not whatever is currently
		// typed.
		BindManager manager = new BindManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				// An empty error string leaves the progress dialog showing, because dismissal
				// happens only inside this branch.
				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("result");
						// On success the cached user object gets the new number and is saved back
						// before the bound-phone screen opens.
						if ("000000".equals(code)) {
							JyUser jyUser = (JyUser) EyuApplication.I
									.readObject("eyu.user");

							jyUser.setMobnum(codePhone);
							EyuApplication.I.saveObject(jyUser, "eyu.user");
							Intent intent = new Intent(SecurityCodeActivity.this,
									BindedPhoneActivity.class);
							intent.putExtra("phone", codePhone);
							startActivity(intent);
							finish();
							// Clearing the static record means a later visit to this screen starts
							// without a pending code.
							lastPhoneActCode = null;
						} else if ("400002".equals(code)) {
							String schoolname = jsonObject.optString("organame");
							String name = jsonObject.optString("name");
							String account = jsonObject.optString("account");

							showBindPhoneDialog(schoolname, name, account);

						}else {
							Toast.makeText(getBaseContext(), jsonObject.optString("desc"), Toast.LENGTH_SHORT)
							.show();
						}
					} else {
						Toast.makeText(getBaseContext(),
								R.string.setting_bind_phone_fail,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(),
							R.string.setting_bind_phone_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		manager.bind(codePhone, code, isBind);
	}

	private void showBindPhoneDialog(String schoolname, String name, String account) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		// Cancel only closes the dialog; confirm closes it and resends the current code with
		// isBind "1".
		dialogBuilder
				.withTitle("温馨提示")
				.withMessage(fillColor(schoolname, name, account))
				.withMessageColor("#333333")
				.withDividerColor(null)
				.withButtonLeftText("取消").withButtonRightText("确认")
				.withButtonRightTextColor("#4991E1")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// The code is re-read from the field, so an edit made while the dialog was
						// open is what gets sent.
						String secCode = etCode.getText().toString();
						bindPhone(secCode,"1");
					}
				}).show();
	}
	
	public CharSequence fillColor(String schoolname, String name, String account) {
		// The prefix before schoolname is seven characters, so with schoolname "A", name "B" and
		// account "C" the span runs from index 7 to 14 and colours "AB(账号C)".
		String userInfo = "该手机号已经被"+schoolname + name + "(账号" + account + ")绑定,请确认是否更换绑定";
		int start = userInfo.indexOf(schoolname);
		// Adding 1 moves the end past ")" so the closing bracket is coloured but "绑定" is not;
		// lastIndexOf finds the bracket added here even if the account text contains ")绑定".
		int end = userInfo.lastIndexOf(")绑定") + 1;

		SpannableStringBuilder spBuilder = new SpannableStringBuilder(userInfo);

		spBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.app_color)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spBuilder;
	}

	protected class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 89500 ms left shows 89.
			btnCode.setText(millisUntilFinished / 1000 + "秒再获取");
			btnCode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// When the countdown runs out the button reads the "request again" text and can be
			// tapped.
			setCodeBtnEnabled(true);
		}
	}

	private TextWatcher textChangeListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("--code--onTextChanged:" + s);
			// The clear button is shown only while the phone field has text.
			if (TextUtils.isEmpty(s)) {
				btnClear.setVisibility(View.GONE);
			} else {
				btnClear.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("--code--beforeTextChanged:" + s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("--code--afterTextChanged:" + s);
		}
	};

	private TextWatcher codeChangeListener = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The next button is enabled only while a code is typed; when empty it also gets a
			// plain app-colour background in place of the button drawable.
			if (TextUtils.isEmpty(s)) {
				btnNext.setBackgroundColor(getResources().getColor(
						R.color.app_color));
				btnNext.setEnabled(false);
			} else {
				btnNext.setBackgroundResource(R.drawable.login_btn);
				btnNext.setEnabled(true);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Static, so it outlives this activity instance and is read back by initUI when the screen is
	 * opened again in the same process.
	 */
	public static PhoneActCode lastPhoneActCode;

	private void accValidate(final String phone) {
		AjaxParams params = new AjaxParams();
		params.put("username", phone);
		params.put("accountType", userType);
		// Platform codes are sent only when the typed number matches the cached user's number.
		if(mJyUser!=null){
			String phoneNum = mJyUser.getMobnum();
			if(!TextUtils.isEmpty(phoneNum)&&phoneNum.equals(phone)){
				params.put("platformCode", mJyUser.getPlatformCode());
				params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			}
			android.util.Log.d("T9"," miss login  " +
					"platformCode = " + mJyUser.getPlatformCode() +
					" loginPlatformCode = " + mJyUser.getLoginPlatformCode());
		}
		FinalHttp http = new FinalHttp();
		http.post(HttpActions.ACCVALIDATE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();
						Log.d(t);
						if (!TextUtils.isEmpty(t)) {
							try {
								JSONObject jsonObject = new JSONObject(t);
								if (jsonObject != null) {
									String result = jsonObject
											.optString("result");
									String desc = jsonObject.optString("desc");
									// The two modes read "301002" in opposite ways: binding shows
									// desc and stops on it and requests a code otherwise, while
									// password reset requests a code on it, using the platformCode
									// from the reply, and shows "account not found" otherwise.
									if (code_type == CODE_TYPE_PHONE) {// 绑定
										if (!TextUtils.isEmpty(result)
												&& result.equals("301002")) {
											Toast.makeText(getBaseContext(), desc, Toast.LENGTH_SHORT)
											.show();
										} else {
											getSecurityCode(phone);
										}
									} else if (code_type == CODE_TYPE_PWD) { // 修改密码
										if (!TextUtils.isEmpty(result)
												&& result.equals("301002")) {
											platformCode = jsonObject.optString("platformCode");
											getSecurityCode(phone);
										} else {
											Toast.makeText(SecurityCodeActivity.this,
													"手机账号不存在",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissdialog();
						Toast.makeText(SecurityCodeActivity.this, "验证手机号失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
