/*
 * Requests the discovery list, sending the HeadCode value from the app's manifest meta-data when
 * present and the cached user's type as parameters through startLoad. paserJSON accepts a response
 * only when its result is "000000"; it then stores the raw JSON in preferences under a key built
 * from headCode and userType and returns it, otherwise it returns null.
 */
package net.cylalix.app.eyu.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryManager extends AbstractWebLoadManager<String>{
	/**
	 * Both fields are set by getList and reused by paserJSON for the cache key, so the key
	 * reflects the last getList call.
	 */
	private String headCode = "";
	private String userType = "";
	
	public void getList(){
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			ApplicationInfo appInfo = EyuApplication.I
					.getPackageManager()
					.getApplicationInfo(EyuApplication.I.getPackageName(), PackageManager.GET_META_DATA);
			// A missing package throws NameNotFoundException and keeps the previous headCode; an
			// empty value means no headCode parameter is sent.
			headCode = appInfo.metaData.getString("HeadCode");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(headCode)) {
			map.put("headCode", headCode);
		}
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		userType = user.getUsertype();
		map.put("userType", userType);
		startLoad(HttpActions.DISCOVERY_GETLIST, map);
	}

	@Override
	protected String paserJSON(String string) {
		if (TextUtils.isEmpty(string)) {
			return null;
		} else {
			try {
				JSONObject jo = new JSONObject(string);
				if (jo.optString("result")!=null&&jo.optString("result").equals("000000")) {
					// Cache key example: headCode "H1" and userType "2" give "DiscoveryH12".
					EyuPreference.I().putString("Discovery"+headCode+userType, string);
				} else {
					return null;
				}
				return string;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only after unparsable JSON.
		return null;
	}

}
