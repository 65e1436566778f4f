/*
 * Keeps the app's small settings and per-user caches in one private SharedPreferences file named
 * by CONFIG, reached through the lazily created singleton returned by I(). One shared Editor
 * serves every write, and each put commits at once. Account, person id and password are stored
 * Base64-encoded and decoded on read, while other values are kept as plain strings, ints, longs or
 * booleans under the key constants declared here. Per-person keys hold a workbook list as Gson
 * JSON, the last opened book id and an accumulated answer time. Logging out also resets
 * ArchivesActivity's shared restore state.
 */
package net.cylalix.app.eyu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.utils.Base64;

public class EyuPreference {
    /**
     * Created on the first I() call and then reused. The constructor reads EyuApplication.I, so
     * I() must not run before that field is set.
     */
    private static EyuPreference instance = null;
    private SharedPreferences preferences;
    /**
     * One Editor is reused by every put, removeKey and clear. Because each of them commits
     * straight away, no edits stay pending between calls.
     */
    private SharedPreferences.Editor editor;

    public static final String PWD = "eyu.pwd";
    public static final String ACCOUNT = "eyu.account";
    public static final String PERSONID = "eyu.personid";
    public static final String REALNAME = "realName";
    public static final String USERTYPE = "user.type";
    public static final String REALTYPE = "user.real.type";
    public static final String SCHOOLID = "user.schoolid";
    public static final String AREACODE = "user.areacode";
    public static final String GRADE = "user.grade";
    public static final String VERSION_CHECK_TIME = "version_check_time";
    public static final String OTHERAPP_CHECK_TIME = "otherapp_check_time";
    public static final String PROCHECKTIME = "proCheckTime";
    public static final String UPDATE_TIME = "updateTime";//更新检测时间
    public static final String INTERNET_ADDR = "internet_addr";
    public static final String INTERNET_PORT = "internet_port";

    public static final String IFHASLOGIN = "ifhaslogin";//用途，判断是否登陆，进入应用的欢迎界面要用到
    public static final String ISFIRSTUSE = "isfirstuse";//用途：是否是第一次使用，也是进入应用欢迎界面要用到

    public static final String ISALREADYAUTHSINA = "IsAlreadyAuthSina";// 是否已经绑定新浪微博
    public static final String ISALREADYAUTHTENXUN = "IsAlreadyAuthTenxun";// 是否已经绑定腾讯微博

    public static final String AUTHORITY_TYPE = "authorityType"; //发布服务时设置的可见权限类型
    public static final int DEFAULT_AUTHORITY = 1; //默认权限
    public static final int AUTHORITY_FULLY = 1; //完全公开
    public static final int AUTHORITY_TOALL = 2; //对所有用户可见
    public static final int AUTHORITY_TOSPECIFIED = 3; //只对指定用户可见

    public static final String STREAM_TYPE = "streamType";//语音直播是否开启
    public static final String VOICE_TYPE = "voiceType";//语音直播是否打开话筒

    public static final String ISGROUPDETAIL_SET_PHOTO = "is_group_set_photo";//圈子设置界面是否设置班级头像

    public static final String PRIVACY_POLICY = "PrivacyPolicy";//更新了服务协议与隐私政策
    public static final String PUSH_SETUP = "PushSetUp";//消息推送设置
    public static final String PUSH_CHECK_SETUP = "PushCheckSetUp";//声音提醒设置
    public static final String RELATIVE_TIME = "Relative_time";
    public static final String JOIN_GROUP = "join_group";//搜索 加群
    public static final String MUTI_PLATFORM_INFO = "muti_platform_";//存入某个家长的个人信息key,value为个人信息json
    public static final String CURRENT_CHILDID = "cur_child_id";//存入最新更换的孩子的信息

    public static final String SHAKE_ALLOW = "isNotifyShakeAllow";//安全守护-摇一摇

    public static final String SOUND_ALLOW = "isNotifySoundAllow";//安全守护-声音提醒

    public static final String PROTECT_EYYS_ALLOW = "isProtextEyesMode";//极简模式
    public static final String PROTECT_FLOAT_TIME = "isOpenProtectFloatTime";//是否开启了浮窗以后不再提醒

    public static final String CLOSE_FOREVER = "close_forever";//安全守护-永不关闭
    public static final String CLOSE_ONLY_ONE = "close_only_one";//安全守护-仅此一次

    public static final String LOGIN_TIME = "login_time";//登陆时间，单位为分钟。避免使用token登陆超时等待时间过长

    public static final String THIRD_LOGIN_FLAG = "third_login_flag";//第三方登陆标志

    public static final String THIRD_LOGIN_TYPE = "third_login_type";//第三方登录类型  1：qq  2：微信

    public static final String THIRD_LOGIN_UID = "third_login_uid";//第三方登陆UID

    public static final String THIRD_LOGIN_WX_UID = "third_login_wx_uid";//微信登录openid unionid

    public static final String WORK_ANSWER_TIME = "WorkAnswerTime";//本地保存作业的答题（批改）计时

    public static final String RECEIVE_GROUP_MSG = "isReceiveGroupMsgALlow";//是否接受群发消息推送

    public static final String LOAD_OFTEN_GROUP_FIRST = "load_often_group_first";// 设备常用群组还是讨论组

    public static final String LOAD_OFTEN_CONTACT_FIRST = "load_often_contact_first";//选择传阅，学生用户是否跳转最近联系人页

    public static final String GUIDE_ADD_PARENT = "GuideAddParent";// 用户是否进入加入家长引导

    public static final String GUIDE_CLASS_MANAGEMENT = "GuideClassManagement";// 用户是否进入班级银行引导


    private EyuPreference() {
        // CONFIG is a compile-time constant declared near the end of the class, so it already has
        // its value here. MODE_PRIVATE keeps the file readable only by this app.
        preferences = EyuApplication.I.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public static EyuPreference I() {
        if (instance == null) {
            instance = new EyuPreference();
        }
        return instance;
    }


    public String getString(String key, String value) {
        return preferences.getString(key, value);
    }

    public int getInt(String key, int value) {
        return preferences.getInt(key, value);
    }

    /**
     * Returns a boxed Long that is never null, because the primitive default is used when the key
     * is absent.
     */
    public Long getLong(String key, long value) {
        return preferences.getLong(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

    public void putString(String key, String value) {
        // commit() writes synchronously and its success flag is not checked. The other put
        // methods, removeKey and clear work the same way.
        editor.putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public void removeKey(String key) {
        editor.remove(key).commit();
    }

    public String getAccount() {
        // When the stored text is empty, returns "" without decoding. Otherwise it decodes with
        // flag 0 and builds a String with the platform charset. Example: after setAccount("abc")
        // stores the encoded form, this returns "abc".
        String account = getString(ACCOUNT, new String(Base64.encode("".getBytes(), 0)));

        return TextUtils.isEmpty(account) ? "" : new String(Base64.decode(account, 0));
    }

    public void setAccount(String account) {
        // account must be non-null, since getBytes is called on it.
        putString(ACCOUNT, new String(Base64.encode(account.getBytes(), 0)));
    }


    /**
     * 加群渠道
     *
     * @return {@link net.cylalix.app.eyu.EyuPreference#JOIN_GROUP_DEF},
     * {@link net.cylalix.app.eyu.EyuPreference#OLD_CHOOSE_CONTACTS_JOIN_GROUP}
     * {@link net.cylalix.app.eyu.EyuPreference#NEW_CHOOSE_CONTACTS_JOIN_GROUP},
     */
    public int getJoinGroupEntrance() {
        // Falls back to JOIN_GROUP_DEF, which is 0, when no entrance has been saved.
        return getInt(JOIN_GROUP, JOIN_GROUP_DEF);
    }

    public static final int OLD_CHOOSE_CONTACTS_JOIN_GROUP = 2;//群聊列表菜单加群
    public static final int NEW_CHOOSE_CONTACTS_JOIN_GROUP = 1;//搜索群加入
    public static final int JOIN_GROUP_DEF = 0; //默认不设置;

    /**
     * Any int is stored as given; nothing restricts it to the three constants above.
     */
    public void setJoinGroupEntrance(int in) {
        putInt(JOIN_GROUP, in);
    }

    public String getPersonId() {
        String persionId = getString(PERSONID, new String(Base64.encode("".getBytes(), 0)));
        // Same decode path as getAccount, applied to the person id.
        return TextUtils.isEmpty(persionId) ? "" : new String(Base64.decode(persionId, 0));
    }

    public void setPersonId(String personid) {

        // personid must be non-null, since getBytes is called on it.
        putString(PERSONID, new String(Base64.encode(personid.getBytes(), 0)));
    }

    public String getRealName() {
        String realName = getString(REALNAME, "");
        return realName;
    }

    public void setRealName(String realname) {
        // Null and empty both become "", so the key exists with a non-null value after any call.
        putString(REALNAME, TextUtils.isEmpty(realname) ? "" : realname);
    }

    public String getUserType() {
        String userType = getString(USERTYPE, "");
        return TextUtils.isEmpty(userType) ? "" : userType;
    }

    public void setUserType(String userType) {
        putString(USERTYPE, TextUtils.isEmpty(userType) ? "" : userType);
    }

    public String getRealType() {
        String realType = getString(REALTYPE, "");
        return TextUtils.isEmpty(realType) ? "" : realType;
    }

    public void setRealType(String realType) {
        putString(REALTYPE, TextUtils.isEmpty(realType) ? "" : realType);
    }

    public String getPwd() {
        String pwd = getString(PWD, new String(Base64.encode("".getBytes(), 0)));

        return TextUtils.isEmpty(pwd) ? "" : new String(Base64.decode(pwd, 0));
    }

    public void setPwd(String password) {
        // Stored Base64-encoded like the account. password must be non-null.
        putString(PWD, new String(Base64.encode(password.getBytes(), 0)));
    }

    public void setIfHasLogin(boolean ifHasLogin) {
        // Only the false branch does more than set the flag. It also clears the list view state
        // and restore flag of ArchivesActivity's static restore bean, when one exists, so no saved
        // archive view outlives the logout.
        if (ifHasLogin) {
            putBoolean(IFHASLOGIN, true);
        } else {
            putBoolean(IFHASLOGIN, false);
            if (ArchivesActivity.mArchivesRestoreBean != null) {
                ArchivesActivity.mArchivesRestoreBean.setListViewState(null);
                ArchivesActivity.mArchivesRestoreBean.setRestore(false);
            }
        }
    }

    /******************** 缓存作业本信息 ******************************/
    /**
     * 保存首页作业本作业信息
     */
    public void saveBookListData(String personId, ArrayList<WorkBookBean> list) {
        // A null list leaves any cached JSON untouched, while an empty list is saved as "[]".
        if (list == null) return;

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<WorkBookBean>>() {
        }.getType();
        String json = gson.toJson(list, type);
        // The key is "BookListData_" plus personId, so each person has a separate cache. A null
        // personId yields a key ending in "null".
        putString("BookListData_" + personId, json);
    }

    /**
     * 读取首页作业本作业信息
     */
    public ArrayList<WorkBookBean> readBookListData(String personId) {
        String json = getString("BookListData_" + personId, "");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<WorkBookBean>>() {
        }.getType();
        // Gson returns null for the empty default, so callers get null rather than an empty list
        // when nothing was cached for this person.
        ArrayList<WorkBookBean> list = gson.fromJson(json, type);
        return list;
    }

    public void saveLastBookId(String personId, String bookId) {
        // Only the id is stored. readLastBookIndex maps it back to a position in whatever list it
        // is given.
        putString("LastBookId_" + personId, bookId);
    }

    /**
     * Linear search of the list for the saved id. Returns 0 when the list is null or empty, when
     * no id is saved, or when no element matches. Example: ids [a, b, c] with saved "b" give 1,
     * and saved "z" gives 0.
     */
    public int readLastBookIndex(String personId, ArrayList<WorkBookBean> list) {
        if (list != null && list.size() > 0) {
            String lastBookId = getString("LastBookId_" + personId, "");
            if (!TextUtils.isEmpty(lastBookId)) {
                for (int i = 0; i < list.size(); i++)
                    if (lastBookId.equals(list.get(i).getId()))
                        return i;
            }
        }

        return 0;
    }

    /******************** 作业答题时间计时 ******************************/
    public long getWorkAnswerTime(String personId, String deadLine) {
        // The key joins the prefix, personId, "_" and deadLine; for example, person "p1" and
        // deadline "d9" give "WorkAnswerTimep1_d9". Returns 0 when the key is absent.
        return getLong(WORK_ANSWER_TIME + personId + "_" + deadLine, 0);
    }

    public void saveWorkAnswerTime(String personId, String deadLine, long time) {
        // Adds to the stored total instead of replacing it: 30 stored plus a time of 15 saves 45.
        long lasttime = getWorkAnswerTime(personId, deadLine);
        lasttime += time;
        putLong(WORK_ANSWER_TIME + personId + "_" + deadLine, lasttime);
    }

    public void removeWorkAnswerTime(String personId, String deadLine) {
        // After removal, the next getWorkAnswerTime returns 0, so the tally starts over.
        removeKey(WORK_ANSWER_TIME + personId + "_" + deadLine);
    }


    /**
     * Name of the preferences file used by every accessor in this class.
     */
    private static final String CONFIG = "eyu.config";

    public void clear() {
        // Removes every key in the file, including the login flag, account, password and all
        // per-person caches, and commits them together.
        editor.clear();
        editor.commit();
    }
}
