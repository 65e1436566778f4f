/*
 * Lets the user bind an 18-character ID card number to the stored account. The save tap checks the
 * input, hides the keyboard and posts the number with the session, saved account and password to
 * the bind endpoint. On success the stored user gets the number, a login platform code is kept
 * under a key built from the number, and BindedIdActivity replaces this screen. A text watcher
 * shows the clear button only while the field has text.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONObject;

public class BindIdActivity extends SwipeBackActivity implements View.OnClickListener {
	ImageButton clearBtn;
	EditText et_id;
	private JyUser jyUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_id);
		// The user is loaded from the object stored under eyu.user; bindIdCard reads its session
		// id and login platform code from this copy.
		jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
		initView();
	}

	private void initView(){
		et_id = (EditText) findViewById(R.id.et_id);
		clearBtn = (ImageButton) findViewById(R.id.clear);
		findViewById(R.id.save).setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		// The watcher is a field initialised when the object is built, and clearBtn is found
		// above, so it is set before any text callback runs.
		et_id.addTextChangedListener(textChangeListener);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.save:
			String cert = et_id.getText().toString();
			// Checks run in order empty, then length, then CertNoUtil.vId; each failure shows a
			// toast and returns. Each early return makes its own tracking call because the shared
			// call at the end of the method is skipped.
			if (TextUtils.isEmpty(cert)) {
				Toast.makeText(getBaseContext(), R.string.settings_cert_empty,
						Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Any input not exactly 18 characters long, for example 17, gets the validation
			// message without reaching CertNoUtil.
			if (cert.length() != 18) {
				Toast.makeText(getBaseContext(), R.string.settings_cert_validate,
						Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (!CertNoUtil.vId(cert)) {
				Toast.makeText(getBaseContext(), R.string.settings_cert_validate,
						Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// The keyboard is hidden before the request starts, so the progress dialog shown by
			// OnStart is not covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);
			bindIdCard(cert);
			break;
		case R.id.clear:
			et_id.setText("");
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void bindIdCard(final String cert) {
		// Parameters: session id and login platform code come from the stored user, account and
		// password from EyuPreference, and bindtype is the fixed string 2.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("usessionid", jyUser.getUsessionid());
		mapParams.put("bindtype", "2");
		mapParams.put("idcard", cert);
		mapParams.put("username", EyuPreference.I().getAccount());
		mapParams.put("password", EyuPreference.I().getPwd());
		mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());

		BaseWebLoadManager manager = new BaseWebLoadManager();
		// OnStart shows the progress dialog; both OnError and OnEnd dismiss it before showing any
		// toast.
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String errMsg) {
				dismissdialog();
				ToastUtil.showToast(BindIdActivity.this, errMsg);
			}

			@Override
			public void OnEnd(String json) {
				dismissdialog();
				try {
					Log.d("bindIdCard OnEnd:" + json);
					JSONObject jObject = new JSONObject(json);
					// An int result of 0 means success, 301002 means the number is already bound
					// to another account, and any other value gives a generic failure. A missing
					// or non-integer result, or a body that is not JSON, lands in the catch with
					// the same generic failure.
					if (jObject.getInt("result") == 0) {
						// This local variable shadows the field, and the user is read again from
						// storage, so the idcardno update is applied to the saved copy and written
						// back under the same key.
						JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
						jyUser.setIdcardno(cert);
						EyuApplication.I.saveObject(jyUser, "eyu.user");
						// Stored under the number plus _loginPlatformCode, for example
						// 12345..._loginPlatformCode; BindedIdActivity blanks this key after a
						// successful unbind.
						EyuPreference.I().putString(cert+"_loginPlatformCode", jyUser.getLoginPlatformCode());
						Intent intent = new Intent(BindIdActivity.this, BindedIdActivity.class);
						intent.putExtra("cert", cert);
						startActivity(intent);
						finish();
						ToastUtil.showToast(BindIdActivity.this, "身份证号绑定成功");
					}else if (jObject.getInt("result") == 301002) {
						ToastUtil.showToast(BindIdActivity.this, "该身份证号已被绑定");
					} else {
						ToastUtil.showToast(BindIdActivity.this, "身份证号绑定失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(BindIdActivity.this, "身份证号绑定失败");

				}
			}
		});
		// The listener is set before the request starts, so OnStart and the result callbacks
		// always reach it.
		manager.startJsonLoad(HttpActions.ID_CARD_BIND, mapParams);
	}

	private TextWatcher textChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (TextUtils.isEmpty(s)){
				clearBtn.setVisibility(View.GONE);
			}else{
				clearBtn.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
}
