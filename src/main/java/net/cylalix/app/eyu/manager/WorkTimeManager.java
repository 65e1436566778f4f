/*
 * Issues work-time and class-membership requests for the logged-in user held by EyuApplication.I.
 * Each method reads the current JyUser, builds a JSON body and posts it through the inherited
 * startClassJSONObjectLoad. Work-time calls target paths under HttpActions.IM_RELATION, while
 * class calls append a path to the user's getAamifUrl(). Any exception, including one from a null
 * user, is caught and dropped, so callers get no signal that a request was never sent.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkTimeManager extends AbstractWebLoadManager<String> {

    public void queryWorkTime() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        // replaceFirst("/$", "") strips one trailing slash so the join does not double it; for
        // example "base/" becomes "base/worktime/search".
        String positionUrl = HttpActions.IM_RELATION.replaceFirst("/$", "") + "/worktime/search";

        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("personid", jyUser.getPersonid());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("platformCode", jyUser.getPlatformCode());
            // The log line runs only after the request has started, so a failure in put or in the
            // load leaves no log entry.
            startClassJSONObjectLoad(positionUrl, params);
            Log.d("T9"," query work time params = "+params.toString());
        } catch (Exception e) {
        }
    }



    /**
     * Sends week and time exactly as given, without validation, along with the session id. After
     * the request starts, an analytics event records the update URL.
     */
    public void setWorkTime(String week, String time) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String positionUrl = HttpActions.IM_RELATION.replaceFirst("/$", "") + "/worktime/update";

        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("usessionid", jyUser.getUsessionid());
            params.put("personid", jyUser.getPersonid());
            params.put("workweek", week);
            params.put("worktime", time);
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("platformCode", jyUser.getPlatformCode());
            startClassJSONObjectLoad(positionUrl, params);

            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
            analyticsInfo.putObject("setWorkTime",positionUrl);
            AnalyticsManager.track("SetWorkTime",analyticsInfo);
            Log.d("T9"," update work time params = "+params.toString());
        } catch (Exception e) {
        }
    }


    public void deleteWorkTime() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String deleteUrl = HttpActions.IM_RELATION.replaceFirst("/$", "") + "/worktime/delete";
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("usessionid", jyUser.getUsessionid());
            params.put("personid", jyUser.getPersonid());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("platformCode", jyUser.getPlatformCode());
            startClassJSONObjectLoad(deleteUrl, params);
            Log.d("T9"," delete work time params = "+params.toString());
        } catch (Exception e) {
        }
    }


    /**
     * Wraps the single personId in a one-element JSONArray under personids. The URL is
     * getAamifUrl() plus the reset path, with no trailing-slash handling.
     */
    public void resetPwd(String personId) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String jiaoxueUrl = jyUser.getAamifUrl() + HttpActions.CLASS_INFO_RESET_PWD;
        JSONObject params = null;
        try {
            params = new JSONObject();
            JSONArray ids = new JSONArray();
            ids.put(personId);
            params.put("personids", ids);
            params.put("usessionid", jyUser.getUsessionid());
            startClassJSONObjectLoad(jiaoxueUrl, params);
            Log.d("T9"," resetPwd params = "+params.toString());
        } catch (Exception e) {

        }
    }


    public void applyQuitClass(String id, String classId) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String jiaoxueUrl = jyUser.getAamifUrl() + HttpActions.CLASS_QUIT;
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("personId", id);
            // operateType is always the literal 2, and orgaId comes from the current user rather
            // than from the arguments.
            params.put("operateType", 2);
            params.put("orgaId", jyUser.getOrgid());
            JSONArray list = new JSONArray();
            list.put(classId);
            params.put("classList", list);
            startClassJSONObjectLoad(jiaoxueUrl, params);
            Log.d("T9"," quit class params = "+params.toString());
        } catch (Exception e) {

        }

    }

    /**
     * 教学讨论组
     */
    public void applyQuitJiaoxueClass(String id, String classId) {
        // Uses different field casing (personIds, uSessionId) from the other methods. classId is
        // sent as groupId, a plain string rather than an array.
        JyUser jyUser = EyuApplication.I.getJyUser();
        String jiaoxueUrl = jyUser.getAamifUrl() + HttpActions.CLASS_QUIT_FOR_JIAOXUE;
        JSONObject params = null;
        try {
            params = new JSONObject();
            JSONArray personIds = new JSONArray();
            personIds.put(id);
            params.put("personIds", personIds);
            params.put("uSessionId", jyUser.getUsessionid());
            params.put("groupId", classId);
            startClassJSONObjectLoad(jiaoxueUrl, params);
            Log.d("T9"," quit jiaoxue params = "+params.toString());
        } catch (Exception e) {

        }
    }


    @Override
    protected String paserJSON(String string) {
        // A null or empty response becomes null; anything else is returned unparsed.
        return TextUtils.isEmpty(string) ? null : string;
    }

}
