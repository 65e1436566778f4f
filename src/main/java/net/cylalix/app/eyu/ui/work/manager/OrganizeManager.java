/*
 * Requests organization data for the current login. It builds a form map from stored preferences
 * and passes it to the inherited startLoad. The reply is returned as raw text.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;

public class OrganizeManager extends
		AbstractWebLoadManager<String> {
	public void send() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			String pwd = EyuPreference.I().getPwd();
            // A stored password selects account-and-password credentials. Otherwise the stored
            // third-party login type and uid are sent, each defaulting to an empty string when
            // absent.
            if (!TextUtils.isEmpty(pwd)) {
                map.put("username", EyuPreference.I().getAccount());
                map.put("password", EyuPreference.I().getPwd());
            } else {
                String opertype = EyuPreference.I().getString("third_login_type", "");
                String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
                map.put("opertype", opertype);
                map.put("thirdaccount", thirdaccount);
            }
			String usessionid = EyuPreference.I().getString("usessionid", "");
			// The session id is added only when one is stored.
			if (!TextUtils.isEmpty(usessionid)) {
				map.put("usessionid", usessionid);
			}
			// The platform code is stored per account, under the account name followed by
			// "_loginPlatformCode". For account "abc" the key read is "abc_loginPlatformCode".
			map.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
			// The app's version code is sent as a decimal string.
			map.put("version", String.valueOf(EduTools.getVersionCode(EyuApplication.I)));
			startLoad(HttpActions.GETORGANIZE, map);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected String paserJSON(String data) {
		// Null or empty text becomes null; anything else is returned unchanged.
		if (TextUtils.isEmpty(data))
			return null;
		return data;
	}

}
