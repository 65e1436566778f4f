/*
 * Shows the bound ID card number partly masked and lets the user unbind it after a confirmation
 * dialog. The number arrives as the cert extra; without it the screen closes at once. Unbinding
 * posts the number with the session, saved account, password and person id, and on success clears
 * the number from the stored user and reopens BindIdActivity. If the server also returns an
 * account name, that name becomes the saved account along with its platform codes.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONObject;

public class BindedIdActivity extends SwipeBackActivity implements View.OnClickListener{
	String certId;
	private TextView tv_cert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binded_id);
		// When the extra is missing, finish is called and none of the views or listeners are set
		// up.
		certId = getIntent().getStringExtra("cert");
		if (certId == null)
			finish();
		else{
			// Keeps the first 3 characters and everything from index 15, with 12 asterisks
			// between, so an 18-character number shows 3 plus 12 plus 3 characters; the input must
			// be at least 15 characters long.
			String t_certId = certId.substring(0, 3)
					+ "************"+ certId.substring(15, certId.length());
			tv_cert = (TextView) findViewById(R.id.tv_cert);
			tv_cert.setText("您的身份证号码："+t_certId);
			findViewById(R.id.unbind).setOnClickListener(this);
			findViewById(R.id.leftBtn).setOnClickListener(this);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.leftBtn:
			finish();
			break;
		case R.id.unbind:
			showUnBindIdCardDialog();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void showUnBindIdCardDialog(){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		// The left button confirms and the right button cancels; both dismiss the dialog first,
		// and only the left one then starts the unbind request.
		dialogBuilder.withTitle("确定解除身份证号的绑定？").withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText("确定")
				.withButtonRightText("取消")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						unBindIdCard();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}
	
	private void unBindIdCard() {
		// Reads the stored user fresh for its session id, person id and platform code instead of
		// keeping a field.
		JyUser jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("usessionid", jyUser.getUsessionid());
		mapParams.put("bindtype", "2");
		// The number sent is the one passed in the cert extra, not one read from the stored user.
		mapParams.put("idcard", certId);
		mapParams.put("username", EyuPreference.I().getAccount());
		mapParams.put("password", EyuPreference.I().getPwd());
		mapParams.put("personid", jyUser.getPersonid());
		mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());

		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String errMsg) {
				dismissdialog();
				ToastUtil.showToast(BindedIdActivity.this, errMsg);
			}

			@Override
			public void OnEnd(String json) {
				dismissdialog();
				try {
					Log.d("bindIdCard OnEnd:" + json);
					JSONObject jObject = new JSONObject(json);
					// Unlike the bind call, success here is a result string equal to 000000.
					if ("000000".equals(jObject.getString("result"))) {
						//解绑后若返回了账号，则保存为当前账号
						String account = jObject.optString("account");
						JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
						jyUser.setIdcardno(null);
						if(!TextUtils.isEmpty(account)){
							jyUser.setAccount(account);
							EyuPreference.I().setAccount(account);
							// Platform codes are saved under the account name plus _platformCode
							// and _loginPlatformCode, for example alice_platformCode.
							EyuPreference.I().putString(account+"_platformCode", jyUser.getPlatformCode());
							EyuPreference.I().putString(account+"_loginPlatformCode", jyUser.getLoginPlatformCode());
						}
						EyuApplication.I.saveObject(jyUser,"eyu.user");
						// Blanks the code stored under the number by BindIdActivity after binding.
						EyuPreference.I().putString(certId+"_loginPlatformCode", "");
						ToastUtil.showToast(BindedIdActivity.this, "解除绑定成功");
						// BindIdActivity is started before this screen finishes, so the user lands
						// on the bind screen again.
						startActivity(new Intent(BindedIdActivity.this,BindIdActivity.class));
						finish();
						
					}else {
						// If "desc" is missing, getString throws, the exception below catches it,
						// and a generic failure message is shown.
						ToastUtil.showToast(BindedIdActivity.this, jObject.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(BindedIdActivity.this, "解除绑定失败");
				}
			}
		});
		manager.startJsonLoad(HttpActions.ID_CARD_UNBIND, mapParams);
	}

}
