/*
 * Builds request payloads for class-management actions and hands them to the base loader, whose
 * paserJSON logs the response and passes it back unchanged as a raw string. Most requests go to
 * the stored user's aam URL plus an HttpActions path. Others use an HttpActions constant alone:
 * adding students, binding parents, invite SMS, class lookup by code and the two phone-code calls.
 * Three transports are used: a JSON body, a form GET whose URL is filled with String.format, and a
 * parameter map. Each method reads fields of the user loaded in the constructor. A JSONException
 * is only printed, so no request is sent when building the payload fails.
 */
package net.cylalix.app.eyu.ui.classmanagement.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassManagementManager extends AbstractWebLoadManager<String>{
    private JyUser mJyUser;
    private String mAamHost = "";

    /**
     * A stored user must exist when this runs, or reading its aam URL throws a
     * NullPointerException. That URL becomes the prefix for most endpoints below.
     */
    public ClassManagementManager() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mAamHost = mJyUser.getAamifUrl();

    }

    /**
     * The response is returned untouched, so listeners receive the raw string and parse it
     * themselves.
     */
    @Override
    protected String paserJSON(String string) {
        Log.i("classmgr", "ClassManagementManager---> string = " + string);
        return string;
    }

    /**
     * The window bounds are sent as the strings "0" and "1000", while type is sent as the integer
     * 0.
     */
    public void getClassMembers(String classId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start", "0");
            jsonObject.put("end", "1000");
            jsonObject.put("classId", classId);
            jsonObject.put("type", 0);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_QUERY_MEMBER, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The class code is sent under the key groupNumber, next to the current session id.
     */
    public void joinTeachClass(String classCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uSessionId", mJyUser.getUsessionid());
            jsonObject.put("groupNumber", classCode);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_TEACH_CLASS, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void joinQuickNormalClass(String classId, String subjectIds,
            String subjectNames, String classCode) {

        try {
            JSONObject jsonObject = new JSONObject();
            String userTpye = mJyUser.getUsertype();
            jsonObject.put("uSessionId", mJyUser.getUsessionid());
            // The class code is sent only when the login platform code equals "330000"; any other
            // code sends an empty string. A null platform code or a null user type throws a
            // NullPointerException, which the JSONException handler does not catch.
            if (mJyUser.getLoginPlatformCode().equals("330000")) {
                jsonObject.put("classCode", classCode);
            } else {
                jsonObject.put("classCode", "");
            }
            jsonObject.put("classId", classId);
            // Subject ids and names are added only for user type "1"; other user types omit both
            // keys.
            if (userTpye.equals("1")) {
                jsonObject.put("subjectIds", subjectIds);
                jsonObject.put("subjectNames", subjectNames);
            }

            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_CLASS, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询用户申请的班级信息
    public void queryPersonApplyClass() {
        // Requests the window 0 to 50, keyed by the current user's person id and user type.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personid", mJyUser.getPersonid());
            jsonObject.put("userType", mJyUser.getUsertype());
            jsonObject.put("start", "0");
            jsonObject.put("end", "50");

            startWorkJSONObjectLoad(mAamHost +HttpActions.CLASS_MANAGEMENT_QUERY_CLASS_INFO,
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //取消申请加入班级信息
    public void cancelPersonApplyClass(String id) {
        // The id parameter is sent as groupId, next to the session id under the key usessionId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usessionId", mJyUser.getUsessionid());
            jsonObject.put("groupId", id);
            startWorkJSONObjectLoad(mAamHost +HttpActions.CLASS_MANAGEMENT_CANCEL_CLASS,
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //根据班级号获取班级信息
    public void getTeachClassInfo(String classCode) {
        // The organisation id is sent empty, with group type "2" and a window of 0 to 10, and the
        // code goes under groupNumber.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orgaId", "");
            jsonObject.put("groupTypes", "2");
            jsonObject.put("start", "0");
            jsonObject.put("end", "10");
            jsonObject.put("groupNumber", classCode);

            startWorkJSONObjectLoad(mAamHost +HttpActions.CLASS_MANAGEMENT_GET_TEACH_CLASS_INFO,
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mobile number is sent as the account; this path is used without the aam host prefix, and
     * any exception is caught.
     */
    public void addStudent(String name, String mobile, String classCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("classCode", classCode);
            jsonObject.put("account", mobile);
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_ADD_MEMBER, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The studentId is taken from the logged-in user's person id, not from the parameters, and the
     * user's login platform codes are added to the payload.
     */
    public void addParent(String studentName, String studentAccount,
            String relationType, String mobile, String actCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentName", studentName);
            jsonObject.put("studentAccount", studentAccount);
            jsonObject.put("relationType", relationType);
            jsonObject.put("mobile", mobile);
            jsonObject.put("actCode", actCode);
            jsonObject.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            jsonObject.put("platformCode", mJyUser.getPlatformCode());
            jsonObject.put("studentId", mJyUser.getPersonid());
            startWorkJSONObjectLoad(
                    HttpActions.CLASS_MANAGEMENT_STUDENT_BIND_PARENT,
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void sendSMSForInvite(String mobile, String account,
            String invitee, String inviter, String type, String studentName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("account", account);
            jsonObject.put("invitee", invitee);
            jsonObject.put("inviter", inviter);
            jsonObject.put("type", type);
            jsonObject.put("studentName", studentName);
            startWorkJSONObjectLoad(
                    HttpActions.CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The new name travels in a nested userinfo object alongside the session id.
     */
    public void modifyName(String personid, String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usessionid", mJyUser.getUsessionid());
            JSONObject userInfo = new JSONObject();
            userInfo.put("personid", personid);
            userInfo.put("name", name);
            jsonObject.put("userinfo", userInfo);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_MODIFY_NAME,
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The person id is placed at index 0 of a one-element array, the same shape deleteMember uses
     * with its added groupid.
     */
    public void resetPassword(String personid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usessionid", mJyUser.getUsessionid());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, personid);
            jsonObject.put("personids", jsonArray);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_RESET_PASSWORK,
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void deleteMember(String groupid, String personid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usessionid", mJyUser.getUsessionid());
            jsonObject.put("groupid", groupid);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, personid);
            jsonObject.put("personids", jsonArray);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_DEL_MEMBER,
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The person id is substituted into the format pattern of the joined host and path, and the
     * GET is sent with no extra parameters.
     */
    public void getBindParent(String personid) {
        try {
            startFormLoadGet(
                    String.format(mAamHost + HttpActions.CLASS_MANAGEMENT_GET_BIND_PARENT, personid),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as form parameters rather than JSON, with the user's platform code added to the phone
     * number.
     */
    public void getSmsCode(String phone) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("platformCode", mJyUser.getPlatformCode());
            startLoad(HttpActions.QUERYPHONEACTCODE, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getClassInfoByCode(String classCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classCode", classCode);
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_GET_CLASSINFO, jsonObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This call uses the same endpoint as joinQuickNormalClass but sends only the session id and
     * the class code.
     */
    public void joinClass(String classCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uSessionId", mJyUser.getUsessionid());
            jsonObject.put("classCode", classCode);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_CLASS, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block wraps this call, and the account type comes from the shared preferences rather
     * than from the stored user.
     */
    public void getPhoneActCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("accountType", EyuPreference.I().getUserType());
        startLoad(HttpActions.ACCVALIDATE, params);
    }

}
