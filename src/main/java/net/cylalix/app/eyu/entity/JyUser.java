/*
 * Holds the signed-in account's profile, service addresses and feature switches, and builds it
 * from the login response JSON. parseJSON is the main entry point. It fills every field, turns the
 * msconfig digit string into boolean switches through parseMsconfig, writes several values to
 * EyuPreference, saves the object under key, and replaces the push tags for the person. The two
 * parseJSONNotSave overloads build a lighter profile with no side effects on preferences, storage
 * or push. Getters such as getMobnum, getH5AppUrl, getUsertype and the message-center ones add
 * decoding or fallbacks on read, and the role checks compare the raw usertype codes.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.utils.EncryptUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class JyUser implements Serializable {
    /**
     * Storage key passed to EyuApplication.I.saveObject at the end of a successful parseJSON.
     */
    public static final String key = "eyu.user";
    /**
     * Fixed so that a saved copy can still be read back after fields are added, as long as the
     * class shape stays compatible.
     */
    private static final long serialVersionUID = -2461133508132100239L;

    private String result;
    private String usessionid;
    private String token;
    private String account;// 帐号
    private String eduaccount;// 帐号
    private String personid;
    private String childId;
    private String name;
    private String usertype;
    private String susertype;// 详细类型
    private String deptList;// 部门
    private String childName;
    /**
     * May hold the number in encrypted form as received; getMobnum decodes it on read, so read it
     * through the getter rather than the field.
     */
    private String mobnum;
    private String gender;//性别
    private String email;//邮箱
    private String idcardno;//身份证

    /**
     * Filled with optInt, so a missing or non-numeric "grade" becomes 0.
     */
    private int grade;
    private String classid;
    private String classname;
    private String orgid;
    private String organame;
    private String orgatype;//机构的类型

    private String orgaidentity;

    private String comeFrom;
    private String userstatus;
    private String msconfig;
    private String userlogolist;
    private String regiTime;
    private String majorSubjectId;
    /**
     * parseJSON does not set this; it writes the server time to the "login_time" preference
     * instead, so this stays 0 unless a caller sets it.
     */
    private long logintime;
    private String teachesubjectlist;
    private String subjects;
    /**
     * Starts at 100 and is only changed through setRoleSchoolJobs; nothing in this class reads it.
     */
    private int roleSchoolJobs = 100;// 校级角色
    /**
     * Defaults to true and is cleared only when msconfig has '1' at position 11 (zero-based). A
     * short or empty msconfig therefore keeps encryption on.
     */
    private boolean isAAMDefultEncode = true;// 是否加密传输，msconfig 第12位为1时不加密
    private String newGroups;//新增的组类型
    /**
     * Left null by parseJSON unless TeacheSubjectlistManager returns at least one group, so
     * readers must handle null as "no groups".
     */
    private List<NewGroupsBean> newGroupsBeans;
    private String gradeList;// 老师负责的年级
    private String subjectList;// 老师负责的学科
    private boolean temporary;// 密码是否为临时密码
    /**
     * Same rule as newGroupsBeans: set only when ClassEntitysManager parses a non-empty list,
     * otherwise null.
     */
    private List<ClassEntity> classEntities;

    private int level;
    /** 系统代码 **/
    private String platformCode;
    /** 共享平台首页地址 **/
    private String portalUrl;
    /** 空间地址 **/
    private String spaceUrl;
    /** 认证地址 **/
    private String aamifUrl;
    private String cmsFtUrl;
    /** 腾讯im地址 **/
    private String timtlsUrl;
    private String amsUrl;
    /** 实时在线客服地址 **/
    private String onlinecsUrl;
    /** 共享平台网关地址 **/
    private String cmsGatewayUrl;
    /** 资源接口地址 **/
    private String resourceApiUrl;
    /**
     * Read from the top-level "ArtAlb" key, with a capital A, not from userinfo.
     */
    private String artAlb;

    private String msgcenterUrl; // 消息中心地址

    private String surveyUrl; // 问卷调查地址

    private String msgcenterAppid;
    private String msgcenterSecret;
    //开放网关
    private String opengatewayAppid;
    private String opengatewayAppkey;
    /**
     * Comma-split list of gateway prefixes taken from the top-level "opengatewayUrl"; stays null
     * when that key is empty or missing. getOpengatewayUrl searches it in order.
     */
    private String[] opengatewayUrl;

    public String linkInfo;

    /**
     * Set from the response's "h5domain"; getH5AppUrl replaces an empty value with
     * HttpActions.H5_APP_URL.
     */
    private String H5AppUrl;

    //获取是否使用百度云的标识
    private String isUseBaiduCloud;
    private String wangpanBaiduyun;
    /**
     * -1 means never assigned; parseJSON does not touch it.
     */
    private int shixunAccountType = -1;
    //是否上传数据到百度云服务器
    private boolean isUniversalUploadBaiduCloud = true;

    /**
     * Raw JSON text of the classes; the parsed list lives in classEntities.
     */
    private String classEntitys;// 所在班级

    /**
     * Read with optBoolean, so a missing "master" gives false.
     */
    private boolean master;
    private String childs;
    // 用于切换家长和其孩子
    private boolean childIsSelect = false;
    private String areaCode;
    private String areaName;
    private String cityCode; //城市返回码
    private String cityName; //城市名称
    private String provinceCode;
    private String provinceName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isAAMDefultEncode() {
        return isAAMDefultEncode;
    }

    public void setAAMDefultEncode(boolean AAMDefultEncode) {
        isAAMDefultEncode = AAMDefultEncode;
    }

    public int getRoleSchoolJobs() {
        return roleSchoolJobs;
    }

    public void setRoleSchoolJobs(int roleSchoolJobs) {
        this.roleSchoolJobs = roleSchoolJobs;
    }

    public String getH5AppUrl() {
        // Lazily replaces an empty address with HttpActions.H5_APP_URL and keeps it in the field,
        // so later calls return the fallback directly and isEmpty is false afterwards.
        if (TextUtils.isEmpty(H5AppUrl)) {
            H5AppUrl = HttpActions.H5_APP_URL;
        }
        return H5AppUrl;
    }

    public void setH5AppUrl(String h5_app_url) {
        H5AppUrl=h5_app_url;
    }
    public String getOpengatewayAppid() {
        return opengatewayAppid;
    }

    public void setOpengatewayAppid(String opengatewayAppid) {
        this.opengatewayAppid = opengatewayAppid;
    }

    public String getOpengatewayAppkey() {
        return opengatewayAppkey;
    }

    public void setOpengatewayAppkey(String opengatewayAppkey) {
        this.opengatewayAppkey = opengatewayAppkey;
    }
    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getMsgcenterV2Url() {
        return msgcenterV2Url;
    }

    public void setMsgcenterV2Url(String msgcenterV2Url) {
        this.msgcenterV2Url = msgcenterV2Url;
    }

    /**
     * Public field set in parseJSON from the top-level "msgcenterV2Url" key, which becomes "" when
     * the key is absent.
     */
    public String msgcenterV2Url;

    public int getShixunAccountType() {
        return shixunAccountType;
    }

    public void setShixunAccountType(int shixunAccountType) {
        this.shixunAccountType = shixunAccountType;
    }

    public String getNewGroups() {
        return newGroups;
    }

    public List<NewGroupsBean> getNewGroupsBeans() {
        return newGroupsBeans;
    }

    public void setNewGroupsBeans(List<NewGroupsBean> newGroupsBeans) {
        this.newGroupsBeans = newGroupsBeans;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public List<ClassEntity> getClassEntities() {
        return classEntities;
    }

    public void setClassEntities(List<ClassEntity> classEntities) {
        this.classEntities = classEntities;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNewGroups(String newGroups) {
        this.newGroups = newGroups;
    }

    public boolean isUniversalUploadBaiduCloud() {
        return isUniversalUploadBaiduCloud;
    }

    public void setUniversalUploadBaiduCloud(boolean universalUploadBaiduCloud) {
        isUniversalUploadBaiduCloud = universalUploadBaiduCloud;
    }

    /**
     * Comes from msconfig position 7 (zero-based); false when msconfig is shorter than 8
     * characters.
     */
    public boolean isCanUploadUserIcon() {
        return isCanUploadUserIcon;
    }

    public void setCanUploadUserIcon(boolean canUploadUserIcon) {
        isCanUploadUserIcon = canUploadUserIcon;
    }

    /**
     * Comes from msconfig position 8 (zero-based).
     */
    public boolean isUserSpaceDynamic() {
        return isUserSpaceDynamic;
    }

    public void setUserSpaceDynamic(boolean userSpaceDynamic) {
        isUserSpaceDynamic = userSpaceDynamic;
    }

    //是否能上传用户头像
    private boolean isCanUploadUserIcon;
    //用户空间动态
    private boolean isUserSpaceDynamic;

    /**
     * Comes from msconfig position 6 (zero-based).
     */
    public boolean isUsePointExp() {
        return isUsePointExp;
    }

    public void setUsePointExp(boolean usePointExp) {
        isUsePointExp = usePointExp;
    }

    private boolean isUsePointExp;//是否使用积分经验

    public String getMajorSubjectId() {
        return majorSubjectId;
    }

    public void setMajorSubjectId(String majorSubjectId) {
        this.majorSubjectId = majorSubjectId;
    }

    public String getUserlogolist() {
        return userlogolist;
    }

    public void setUserlogolist(String userlogolist) {
        this.userlogolist = userlogolist;
    }

    public String getSusertype() {
        return susertype;
    }

    public void setSusertype(String susertype) {
        this.susertype = susertype;
    }

    public String getRegiTime() {
        return regiTime;
    }

    public void setRegiTime(String regiTime) {
        this.regiTime = regiTime;
    }

    public String getWangpanBaiduyun() {
        return wangpanBaiduyun;
    }

    public void setWangpanBaiduyun(String wangpanBaiduyun) {
        this.wangpanBaiduyun = wangpanBaiduyun;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private String desc;

    public String getOrgatype() {
        return orgatype;
    }

    public void setOrgatype(String orgatype) {
        this.orgatype = orgatype;
    }

    public String getArtAlb() {
        return artAlb;
    }

    public String getMsgcenterUrl() {
        return msgcenterUrl;
    }

    public void setMsgcenterUrl(String msgcenterUrl) {
        this.msgcenterUrl = msgcenterUrl;
    }

    public void setArtAlb(String artAlb) {
        this.artAlb = artAlb;
    }

    public String getIsUseBaiduCloud() {
        return isUseBaiduCloud;
    }

    public void setIsUseBaiduCloud(String isUseBaiduCloud) {
        this.isUseBaiduCloud = isUseBaiduCloud;
    }

    public String getCmsFtUrl() {
        return cmsFtUrl;
    }

    public void setCmsFtUrl(String cmsFtUrl) {
        this.cmsFtUrl = cmsFtUrl;
    }

    public String getCmsGatewayUrl() {
        return cmsGatewayUrl;
    }

    public void setCmsGatewayUrl(String cmsGatewayUrl) {
        this.cmsGatewayUrl = cmsGatewayUrl;
    }

    public String getResourceApiUrl() {
        return resourceApiUrl;
    }

    public void setResourceApiUrl(String resourceApiUrl) {
        this.resourceApiUrl = resourceApiUrl;
    }

    public String getAmsUrl() {
        return amsUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public String getDeptList() {
        return deptList;
    }

    public void setDeptList(String deptList) {
        this.deptList = deptList;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    /**
     * Builds the signed-in user from the login response. It throws JSONException only when the
     * text is not a JSON object. On success it returns a user; when userinfo is missing or result
     * is not "000000", only result, temporary, token and desc are filled. The full path fills
     * every field, writes preferences, saves the object and updates push tags. resetData runs on
     * every parse, successful or not.
     */
    public static JyUser parseJSON(String json) throws JSONException {
        JyUser user = null;
        // The JSONObject constructor throws on malformed text, so jsonObject is never null past
        // this line.
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject != null) {
            String result = jsonObject.optString("result");
            boolean temporary = jsonObject.optBoolean("temporary");
            String desc= jsonObject.optString("desc");
            // A non-empty "defaultPassword" is stored as the saved password before the result code
            // is checked, so it is kept even when login reports failure.
            if (jsonObject.has("defaultPassword")) {
                String defaultPassword = jsonObject.optString("defaultPassword");
                if(!TextUtils.isEmpty(defaultPassword)){
                    EyuPreference.I().setPwd(defaultPassword);
                }
            }
            String token = jsonObject.optString("token");
            // optLong gives 0 when "currenttime" is missing. The check below then substitutes the
            // device clock, so "login_time" is always a non-zero timestamp.
            long servertime = jsonObject.optLong("currenttime");
            user = new JyUser();
            user.setResult(result);
            user.setTemporary(temporary);
            user.setToken(token);
            user.setDesc(desc);
            if (servertime == 0) {
                servertime = System.currentTimeMillis();
            }
            // Written for every response, including failed ones, before result is checked.
            EyuPreference.I().putLong("login_time", servertime);
            JSONObject userinfo= jsonObject.optJSONObject("userinfo");
            // Only the success code "000000" with a userinfo object fills the profile. result
            // comes from optString, which gives "" when the key is missing, so equals cannot be
            // called on null.
            if (userinfo != null && result.equals("000000")) {
                String childId = userinfo.optString("childId");
                String account = userinfo.optString("account");
                String eduaccount = userinfo.optString("eduaccount");
                String name = userinfo.optString("name");
                String usertype = userinfo.optString("usertype");
                String comeFrom = userinfo.optString("comeFrom");
                String userstatus = userinfo.optString("userstatus");
                String usessionid = userinfo.optString("usessionid");
                String personid = userinfo.optString("personid");
                String childName = userinfo.optString("childName");
                String mobnum = userinfo.optString("mobnum");
                String gender=userinfo.optString("gender");
                String email=userinfo.optString("email");
                String cardId=userinfo.optString("idcardno");
                int grade = userinfo.optInt("grade");
                String classid = userinfo.optString("classid");
                String classname = userinfo.optString("classname");
                String orgid =userinfo.optString("orgaid");
                String orgaidentity = userinfo.optString("orgaidentity");
                String organame = userinfo.optString("organame");
                // For these optional keys, has() keeps the value "" when the key is absent.
                // optString already defaults to "", so the explicit check only makes that default
                // visible.
                String orgatype = "";
                if (userinfo.has("orgatype")) {
                    orgatype = userinfo.optString("orgatype");
                }
                String regiTime = "";
                if (userinfo.has("regiTime")) {
                    regiTime=userinfo.optString("regiTime");
                }
                String susertype= "";
                if (userinfo.has("susertype")) {
                    susertype=userinfo.optString("susertype");
                }
                String userlogolist= "";
                if (userinfo.has("userlogolist")) {
                    userlogolist=userinfo.optString("userlogolist");
                }
                String teachesubjectlist = userinfo.optString("teachesubjectlist");
                String newGroups = "";
                //解析组信息

                String artAlb= "";
                // Service addresses such as ArtAlb and msgcenterUrl come from the top-level
                // response, while person data comes from userinfo.
                if (jsonObject.has("ArtAlb")) {
                    artAlb=jsonObject.optString("ArtAlb");
                }

                String msgcenterUrl= "";
                if (jsonObject.has("msgcenterUrl")) {
                    msgcenterUrl=jsonObject.optString("msgcenterUrl");
                }
                // Starts as an empty list, so the later size check skips setNewGroupsBeans both
                // when "newGroups" is missing and when it parses to nothing.
                List<NewGroupsBean> newGroupsBeans = new ArrayList<NewGroupsBean>();
                if (userinfo.has("newGroups")) {
                    newGroups =userinfo.optString("newGroups"); //解析newGroups
                    newGroupsBeans  = TeacheSubjectlistManager.paserNewGroups(newGroups);
                }
                String gradeList = userinfo.optString("gradeList");
                // Ensures gradeList is "" rather than null before it is written to the
                // "user.grade" preference further down.
                if (TextUtils.isEmpty(gradeList)) {
                    gradeList = "";
                }
                String subjectList = userinfo.optString("subjectList");
                String classEntitys = "";
                String subjects = userinfo.optString("subjects");
                String areaCode = userinfo.optString("areaCode");
                String areaName = userinfo.optString("areaName");
                String majorSubjectId = userinfo.optString("majorSubjectId");
                String cityCode= userinfo.optString("cityCode");
                String cityName= userinfo.optString("cityName");
                String provinceCode= "";
                String provinceName= "";
                if (userinfo.has("provinceCode")) {
                    provinceCode=userinfo.optString("provinceCode");
                }
                if (userinfo.has("provinceName")) {
                    provinceName=userinfo.optString("provinceName");
                }
                int level = 0;
                if (userinfo.has("level")) {
                    level = userinfo.optInt("level");
                }

                // Same pattern as the groups: the raw "classEntitys" text is kept in classEntitys,
                // and the parsed list is stored only when it is non-empty.
                List<ClassEntity> classEntitiesList= new ArrayList<ClassEntity>();
                if (userinfo.has("classEntitys")) {
                    classEntitys = userinfo.optString("classEntitys"); //解析classEntitys
                    classEntitiesList = ClassEntitysManager.paserClassEntities(classEntitys);
                }
                String deptList = userinfo.optString("deptList");
                String childs = userinfo.optString("childs");
                String platformCode = jsonObject.optString("platformCode");
                String portalUrl = jsonObject.optString("portalUrl");
                String spaceUrl = jsonObject.optString("spaceUrl");
                String aamifUrl = jsonObject.optString("aamifUrl");
                String cmsFtUrl = jsonObject.optString("cmsFtUrl");
                String timtlsUrl = jsonObject.optString("timtlsUrl");
                String h5domain = jsonObject.optString("h5domain");
                String amsUrl = jsonObject.optString("amsUrl");
                String onlinecsUrl = jsonObject.optString("onlinecsUrl");
                String cmsGatewayUrl = jsonObject.optString("cmsGatewayUrl");
                String resourceApiUrl = jsonObject.optString("resourceApiUrl");
                String isUseBaiduCloud = jsonObject.optString("isUseBaiduCloud");
                String wangpanBaiduyun = jsonObject.optString("wangpanBaiduyun");
                String msconfig = jsonObject.optString("msconfig");
                String loginPlatformCode= jsonObject.optString("loginPlatformCode");

                // surveyUrl stays "" when the response has no such key.
                String surveyUrl = "";
                if(jsonObject.has("surveyUrl")){
                    surveyUrl = jsonObject.optString("surveyUrl");
                }
                //解析 消息中心appid,密码
                String msgcenterAppid="YOUR_MSGCENTER_APPID";
                // The app id and secret start from built-in default strings, and a key present in
                // the response replaces them, even with "". The getters later return the defaults
                // again for empty values.
                String msgcenterSecret="YOUR_MSGCENTER_SECRET";
                if(jsonObject.has("msgcenterAppid")){
                    msgcenterAppid=jsonObject.optString("msgcenterAppid");
                }
                if(jsonObject.has("msgcenterSecret")){
                    msgcenterSecret=jsonObject.optString("msgcenterSecret");
                }
                String opengatewayAppid="YOUR_OPENGATEWAY_APPID";
                String opengatewayAppkey="YOUR_OPENGATEWAY_APPKEY";
                if(jsonObject.has("opengatewayAppid")){
                    opengatewayAppid=jsonObject.optString("opengatewayAppid");
                }
                if(jsonObject.has("opengatewayAppkey")){
                    opengatewayAppkey=jsonObject.optString("opengatewayAppkey");
                }
                // The comma-joined list is split directly into the field. When the key is missing
                // the array is left null, and getOpengatewayUrl returns null for every URL.
                String opengatewayUrl = jsonObject.optString("opengatewayUrl");
                if (!TextUtils.isEmpty(opengatewayUrl)) {
                    user.opengatewayUrl = opengatewayUrl.split(",");
                }

                // Parent accounts use this with childs and childName; optBoolean gives false when
                // "master" is missing.
                boolean master = userinfo.optBoolean("master");
                user.setChildId(childId);
                user.setMsgcenterV2Url(jsonObject.optString("msgcenterV2Url"));
                user.setAccount(account);
                user.setEduaccount(eduaccount);
                user.setName(name);
                user.setUsertype(usertype);
                user.setComeFrom(comeFrom);
                user.setUserstatus(userstatus);
                user.setUsessionid(usessionid);
                user.setPersonid(personid);
                user.setArtAlb(artAlb);
                user.setMsgcenterUrl(msgcenterUrl);
                user.setChildName(childName);
                user.setMobnum(mobnum);
                user.setGender(gender);
                user.setEmail(email);
                user.setIdcardno(cardId);
                user.setGrade(grade);
                user.setLevel(level);
                user.setClassid(classid);
                user.setClassname(classname);
                user.setOrgid(orgid);
                user.setOrgaidentity(orgaidentity);
                user.setOrganame(organame);
                user.setOrgatype(orgatype);
                user.setTeachesubjectlist(teachesubjectlist);
                user.setNewGroups(newGroups);
                // Keeps newGroupsBeans null rather than an empty list when no group was parsed;
                // isRetailUser and isUnClassStudent check for both.
                if(newGroupsBeans != null && newGroupsBeans.size() > 0) {
                    user.setNewGroupsBeans(newGroupsBeans);
                }
                user.setGradeList(gradeList);
                user.setSubjectList(subjectList);
                user.setUserlogolist(userlogolist);
                user.setSubjects(subjects);
                user.setAreaCode(areaCode);
                user.setAreaName(areaName);
                user.setCityCode(cityCode);
                user.setCityName(cityName);
                user.setProvinceCode(provinceCode);
                user.setProvinceName(provinceName);
                user.setClassEntitys(classEntitys);
                // Stores the parsed class list only when non-empty, mirroring the groups rule.
                if(classEntitiesList != null && classEntitiesList.size() > 0) {
                    user.setClassEntities(classEntitiesList);
                }
                user.setDeptList(deptList);
                user.setChilds(childs);
                user.setMaster(master);
                user.setPlatformCode(platformCode);
                user.setLoginPlatformCode(loginPlatformCode);
                user.setPortalUrl(portalUrl);
                user.setSpaceUrl(spaceUrl);
                user.setAamifUrl(aamifUrl);
                user.setCmsFtUrl(cmsFtUrl);
                user.setTimtlsUrl(timtlsUrl);
                // The response key is "h5domain", but the value goes to H5AppUrl; an empty value
                // is replaced later by getH5AppUrl.
                user.setH5AppUrl(h5domain);
                user.setAmsUrl(amsUrl);
                user.setOnlinecsUrl(onlinecsUrl);
                user.setCmsGatewayUrl(cmsGatewayUrl);
                user.setResourceApiUrl(resourceApiUrl);
                user.setIsUseBaiduCloud(isUseBaiduCloud);
                user.setWangpanBaiduyun(wangpanBaiduyun);
                // msconfig is stored raw first, then decoded into switches, so getConfigIndex and
                // isOpenProvincialResources can still read positions that parseMsconfig does not
                // map.
                user.setMsconfig(msconfig);
                parseMsconfig(user, msconfig); //根据msconfig开启对应的功能

                user.setLevel(level);
                user.setSusertype(susertype);
                user.setRegiTime(regiTime);
                user.setSurveyUrl(surveyUrl);
                user.setMsgcenterAppid(msgcenterAppid);
                user.setMsgcenterSecret(msgcenterSecret);
                user.setOpengatewayAppid(opengatewayAppid);
                user.setOpengatewayAppkey(opengatewayAppkey);
                user.setMajorSubjectId(majorSubjectId);
                // The raw "taglist" JSON text is kept in a static on EyuApplication, shared with
                // the rest of the app.
                EyuApplication.tags = jsonObject.optString("taglist");
                EyuPreference.I().setRealType(usertype);
                // A missing organisation id or area code is stored as "" rather than skipped, so
                // later reads of "user.schoolid" and "user.areacode" see an empty value instead of
                // an earlier account's one.
                if (TextUtils.isEmpty(orgid)) {
                    orgid = "";
                }
                EyuPreference.I().putString("user.schoolid", orgid);
                if (TextUtils.isEmpty(areaCode)) {
                    areaCode = "";
                }
                EyuPreference.I().putString("user.areacode", areaCode);
                EyuPreference.I().putString("user.grade", gradeList);
                EyuPreference.I().setRealName(user.getName());
                // Saved only after every setter and parseMsconfig have run, so the stored copy
                // includes the derived switches.
                EyuApplication.I.saveObject(user, JyUser.key);

                // "taglist" is a JSON array of strings parsed into a Set, so duplicates collapse.
                // A missing key gives "" to Gson, which yields no tags.
                Set<String> tags = MGson.newGson().fromJson(jsonObject.optString("taglist"),
                        new TypeToken<Set<String>>() {
                        }.getType());

                // The person's existing push tags are cleared before the new set is added, so the
                // registered tags match this login exactly. Nothing changes when the set is empty.
                if (!EmptyUtils.isEmpty(tags)) {
                    XGPushManager.cleanTags(EyuApplication.I, personid);
                    XGPushManager.addTags(EyuApplication.I, personid, tags);
                }
            }
            // Runs after every parse, including failures, so application data is reset even when
            // no profile was filled.
            EyuApplication.I.resetData();
        }
        return user;
    }

    /**
     * Parses a response into a standalone user without writing preferences, storage or push tags.
     * It returns null unless userinfo exists and result is "000000", and it fills only the
     * identity, class and organisation fields.
     */
    public static JyUser parseJSONNotSave(String json) throws JSONException {
        JyUser user = null;
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject != null) {
            String result = jsonObject.optString("result");
            String desc= jsonObject.optString("desc");
            JSONObject userinfo= jsonObject.optJSONObject("userinfo");
            // The user is created only inside this branch; on failure or a missing userinfo the
            // method returns null, not an empty user.
            if (userinfo != null && result.equals("000000")) {
                user=new JyUser();
                user.setResult(result);
                user.setDesc(desc);
                String name = userinfo.optString("name");
                String usertype = userinfo.optString("usertype");
                String personid = userinfo.optString("personid");
                String mobnum = userinfo.optString("mobnum");
                String classEntitys = userinfo.optString("classEntitys");
                String classid = userinfo.optString("classid");
                String classname = userinfo.optString("classname");
                String orgid = userinfo.optString("orgaid");
                String orgaidentity = userinfo.optString("orgaidentity");
                String organame = userinfo.optString("organame");
                // getString, unlike the optString calls around it, throws JSONException when
                // "platformCode" is missing from userinfo, so that key is required on this path.
                String platformCode= userinfo.getString("platformCode");
                String gender=userinfo.optString("gender");
                String teachesubjectlist= userinfo.optString("teachesubjectlist");
                user.setName(name);
                user.setUsertype(usertype);
                user.setPersonid(personid);
                user.setClassEntitys(classEntitys);
                user.setTeachesubjectlist(teachesubjectlist);
                user.setMobnum(mobnum);
                user.setGender(gender);
                user.setClassid(classid);
                user.setAccount(userinfo.optString("account"));
                user.setClassname(classname);
                user.setOrgid(orgid);
                user.setOrgaidentity(orgaidentity);
                user.setOrganame(organame);
                user.setPlatformCode(platformCode);
            }
        }
        return user;
    }

    /**
     * Builds a user straight from a userinfo object, with no result-code check and no side
     * effects. The object must be non-null, and "platformCode" must be present or getString throws
     * JSONException.
     */
    public static JyUser parseJSONNotSave(JSONObject userinfo) throws JSONException {
        JyUser user = new JyUser();
                String name = userinfo.optString("name");
                String usertype = userinfo.optString("usertype");
                String personid = userinfo.optString("personid");
                String mobnum = userinfo.optString("mobnum");
                String classEntitys = userinfo.optString("classEntitys");
                String classid = userinfo.optString("classid");
                String classname = userinfo.optString("classname");
                String orgid = userinfo.optString("orgaid");
                String orgaidentity = userinfo.optString("orgaidentity");
                String organame = userinfo.optString("organame");
                // A required key here as well: a missing "platformCode" aborts the whole parse
                // with JSONException.
                String platformCode= userinfo.getString("platformCode");
                String gender=userinfo.optString("gender");
        user.setName(name);
        user.setUsertype(usertype);
        user.setPersonid(personid);
        user.setClassEntitys(classEntitys);
        user.setMobnum(mobnum);
        user.setGender(gender);
        user.setClassid(classid);
        user.setAccount(userinfo.optString("account"));
        user.setClassname(classname);
        user.setOrgid(orgid);
        user.setOrgaidentity(orgaidentity);
        user.setOrganame(organame);
        user.setPlatformCode(platformCode);
        return user;
    }

    //此方法是依据 msconfig(String类型) 为Android开启对应的功能
    private static void parseMsconfig(JyUser user, String msconfig) {
        // Each character of msconfig is a switch, '1' for on and anything else for off, applied by
        // zero-based position. For example, "110000000001" turns on positions 0 and 1 and, at
        // position 11, turns encryption off.
        boolean isUseFlag = false;
        if (!TextUtils.isEmpty(msconfig)) {
            // Positions past the end of the string are never visited, so their fields keep their
            // defaults: false for most, and true for isUniversalUploadBaiduCloud and
            // isAAMDefultEncode.
            for (int i = 0; i < msconfig.length(); i++) {
                // substring of one character never returns null, so the flag is true only for
                // exactly "1". Any other character, such as '2', counts as off.
                String sub = msconfig.substring(i, i+1); //第i位配置
                if (sub != null) {
                    if (sub.equals("1")) {
                        isUseFlag = true;
                    } else {
                        //0的情况
                        isUseFlag = false;
                    }
                }
                // Positions 0 to 8, 10 and 11 are mapped. Position 9 has no case and is read
                // directly by isOpenProvincialResources; characters beyond 11 are ignored.
                switch (i) {
                    case 0: {
                        user.setIsWorkUseBaiduCloud(isUseFlag);
                    }
                    break;
                    case 1: {
                        user.setIsNetDiskUseBaiduCloud(isUseFlag);
                    }
                    break;
                    case 2: {
                        user.setIsUseWenZhang(isUseFlag);
                    }
                    break;
                    case 3: {
                        user.setIsUseXiangce(isUseFlag);
                    }
                    break;
                    case 4: {  //自有资源库
                        user.setIsUseResources(isUseFlag);
                    }
                    break;
                    case 5: {  //我的课堂
                        user.setIsUseMyClass(isUseFlag);
                    }
                    break;
                    case 6: {  //积分经验
                        user.setUsePointExp(isUseFlag);
                    }
                    break;
                    case 7: {  //用户上传图像
                        user.setCanUploadUserIcon(isUseFlag);
                    }
                    break;
                    case 8: {
                        user.setUserSpaceDynamic(isUseFlag);
                    }
                    break;
                    // Position 10 controls universal upload, overriding the true default only when
                    // the string is long enough.
                    case 10: {
                        user.setUniversalUploadBaiduCloud(isUseFlag);
                    }
                    break;
                    // Inverted on purpose: '1' at position 11 means no encryption, so
                    // isAAMDefultEncode becomes false.
                    case 11: {
                        user.setAAMDefultEncode(!isUseFlag); //1为不加密
                    }
                    break;

                }
            }
        }
    }


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    /**
     * Read from the top-level "loginPlatformCode" in parseJSON; it is separate from platformCode.
     */
    private String loginPlatformCode;

    public String getOrgaidentity() {
        return orgaidentity;
    }

    public void setOrgaidentity(String orgaidentity) {
        this.orgaidentity = orgaidentity;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsessionid() {
        return usessionid;
    }

    public void setUsessionid(String usessionid) {
        this.usessionid = usessionid;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEduaccount() {
        return eduaccount;
    }

    public void setEduaccount(String eduaccount) {
        this.eduaccount = eduaccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Never returns null: a null or empty usertype comes back as "", which isTeacher and isStudent
     * rely on.
     */
    public String getUsertype() {
        return TextUtils.isEmpty(usertype) ? "" : usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    /**
     * Returns the number as stored when AddressBookUtil accepts it as a mobile number. Otherwise
     * it returns the 3DES-decoded value, or the stored value again if decoding throws. For
     * example, a plain mobile number is returned unchanged, while a ciphertext string is decoded.
     */
    public String getMobnum() {
        // 从帐号接口传来的手机号是3des加密
        if (!AddressBookUtil.isMobileNum(mobnum)) {
            // A decode failure is only logged, so callers may still receive the undecoded text.
            try {
                return EncryptUtils.decode3Des(mobnum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrganame() {
        return organame;
    }

    public void setOrganame(String organame) {
        this.organame = organame;
    }

    public String getTeachesubjectlist() {
        return teachesubjectlist;
    }

    public void setTeachesubjectlist(String teachesubjectlist) {
        this.teachesubjectlist = teachesubjectlist;
    }

    public String getGradeList() {
        return gradeList;
    }

    public void setGradeList(String gradeList) {
        this.gradeList = gradeList;
    }

    public String getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(String subjectList) {
        this.subjectList = subjectList;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getClassEntitys() {
        return classEntitys;
    }

    public void setClassEntitys(String classEntitys) {
        this.classEntitys = classEntitys;
    }

    public String getChilds() {
        return childs;
    }

    public void setChilds(String childs) {
        this.childs = childs;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    public String getSpaceUrl() {
        return spaceUrl;
    }

    public void setSpaceUrl(String spaceUrl) {
        this.spaceUrl = spaceUrl;
    }

    public String getAamifUrl() {
        return aamifUrl;
    }

    public void setAamifUrl(String aamifUrl) {
        this.aamifUrl = aamifUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public String getMsconfig() {
        return msconfig;
    }

    public void setMsconfig(String msconfig) {
        this.msconfig = msconfig;
    }

    public boolean isWorkUseBaiduCloud() {
        return isWorkUseBaiduCloud;
    }

    private boolean isWorkUseBaiduCloud;

    public void setIsWorkUseBaiduCloud(boolean isWorkUseBaiduCloud) {
        this.isWorkUseBaiduCloud = isWorkUseBaiduCloud;
    }

    public boolean isNetDiskUseBaiduCloud() {
        return isNetDiskUseBaiduCloud;
    }

    private boolean isNetDiskUseBaiduCloud;

    public void setIsNetDiskUseBaiduCloud(boolean isNetDiskUseBaiduCloud) {
        this.isNetDiskUseBaiduCloud = isNetDiskUseBaiduCloud;
    }

    public boolean isUseWenZhang() {
        return isUseWenZhang;
    }

    private boolean isUseWenZhang;

    public void setIsUseWenZhang(boolean isUseWenZhang) {
        this.isUseWenZhang = isUseWenZhang;
    }

    public boolean isUseXiangce() {
        return isUseXiangce;
    }

    private boolean isUseXiangce;

    public void setIsUseXiangce(boolean isUseXiangce) {
        this.isUseXiangce = isUseXiangce;
    }

    public boolean isUseResources() {
        return isUseResources;
    }

    private boolean isUseResources;

    public void setIsUseResources(boolean isUseResources) {
        this.isUseResources = isUseResources;
    }

    public boolean isUseMyClass() {
        return isUseMyClass;
    }

    private boolean isUseMyClass;


    public void setIsUseMyClass(boolean isUseMyClass) {
        this.isUseMyClass = isUseMyClass;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void setSurveyUrl(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }


    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Empty or null falls back to the same default string parseJSON starts with, so callers never
     * get "" here.
     */
    public String getMsgcenterAppid() {
        return TextUtils.isEmpty(msgcenterAppid) ? "YOUR_MSGCENTER_APPID" : msgcenterAppid;
    }

    public void setMsgcenterAppid(String msgcenterAppid) {
        this.msgcenterAppid = msgcenterAppid;
    }

    /**
     * Same fallback rule as getMsgcenterAppid, using the secret's default string.
     */
    public String getMsgcenterSecret() {
        return TextUtils.isEmpty(msgcenterSecret) ? "YOUR_MSGCENTER_SECRET" : msgcenterSecret;
    }

    public void setMsgcenterSecret(String msgcenterSecret) {
        this.msgcenterSecret = msgcenterSecret;
    }

    public String getOnlinecsUrl() {
        return onlinecsUrl;
    }

    public void setOnlinecsUrl(String onlinecsUrl) {
        this.onlinecsUrl = onlinecsUrl;
    }

    /**
     * Reads zero-based position 9 of msconfig, the 10th character; false when msconfig is null or
     * shorter than 10 characters. It is equivalent to getConfigIndex(10).
     */
    public boolean isOpenProvincialResources(){
        return msconfig != null && msconfig.length() >= 10 && (msconfig.charAt(9) == '1');
    }

    /**
     * 获取 msconfig 中第 index 位（从1开始）的配置是否为1
     * @param index 配置位置，从1开始
     */
    public boolean getConfigIndex(int index){
        // Positions are 1-based, so index must be at least 1; 0 would read charAt(-1) and throw.
        // For example, with msconfig "0000000001", getConfigIndex(10) checks charAt(9) and returns
        // true, while getConfigIndex(11) returns false because the length is only 10.
        return msconfig != null && msconfig.length() >= index && (msconfig.charAt(index - 1) == '1');
    }

    @Override
    public String toString() {
        // Includes token, session id, mobile number, email and ID-card number, so the output
        // carries personal data.
        return "JyUser [result=" + result + ", usessionid=" + usessionid + ", personid=" + personid
                + ", token=" + token + ", areaCode="+areaCode+", areaName="+areaName+", account=" + account + ", eduaccount=" + eduaccount
                + ", name=" + name + ", usertype=" + usertype + ", childName=" + childName
                + ", mobnum=" + mobnum + ", grade=" + grade + ", classid=" + classid
                + ", classname=" + classname + ", orgid=" + orgid + ", organame="
                + organame + ", teachesubjectlist=" + teachesubjectlist + ", gradeList="
                + gradeList + ", subjectList=" + subjectList
                + ", logintime=" + logintime + ", classEntitys="
                + classEntitys + ", childs=" + childs + ", master=" + master
                + ", platformCode=" +platformCode
                + ", portalUrl=" +portalUrl
                + ", spaceUrl=" +spaceUrl
                + ", aamifUrl=" + aamifUrl+", email = "+email+", idcard = "+idcardno+ "]";
    }

    public boolean isChildIsSelect() {
        return childIsSelect;
    }

    public void setChildIsSelect(boolean childIsSelect) {
        this.childIsSelect = childIsSelect;
    }

    //判断是否为家长
    public boolean isParent() {
        // Compares the raw usertype field against the code "2" directly, without going through
        // getUsertype or UserType.
        if ("2".equals(usertype)) {
            return true;
        }
        return false;
    }
    //判断是否为老师
    public boolean isTeacher() {
        // Compares with getUsertype(), which is never null, so a user without a type is simply not
        // a teacher.
        return UserType.TEACHER.toString().equals(getUsertype());
    }
    //判断是否为学生
    public boolean isStudent() {
        return UserType.STUDENT.toString().equals(getUsertype());
    }

    public boolean isRetailUser() {
        // True in three cases. The first is no organisation id. The second is usertype "0" with no
        // classid and no new groups. The third is usertype "2" missing either childName or
        // classid. For example, usertype "2" with orgid "100", childName "A" and an empty classid
        // is a retail user.
        return (TextUtils.isEmpty(orgid))
                || ((("0".equals(usertype))&&(TextUtils.isEmpty(classid))&&("0".equals(usertype))&&(newGroupsBeans == null || newGroupsBeans.size() == 0 )))
                || ("2".equals(usertype) && (TextUtils.isEmpty(childName) || TextUtils.isEmpty(classid)));
    }

    public boolean isUnClassStudent() {
        // Matches the second branch of isRetailUser: usertype "0" with no classid and a null or
        // empty newGroupsBeans.
        return  (("0".equals(usertype))&&(TextUtils.isEmpty(classid))&&("0".equals(usertype))&&(newGroupsBeans == null || newGroupsBeans.size() == 0 ));
    }

    public static String getNameByRelationType(String relationType) {
        // Maps a relation code to its display label. Null, empty or unknown codes keep the generic
        // parent label; "-1" gives the "other parent" label.
        String str = "家长";
        if (!TextUtils.isEmpty(relationType)) {
                switch (relationType) {
                case "1":
                    str = "妈妈";
                    break;
                case "2":
                    str = "爸爸";
                    break;
                case "3":
                    str = "奶奶";
                    break;
                case "4":
                    str = "爷爷";
                    break;
                case "5":
                    str = "外婆";
                    break;
                case "6":
                    str = "外公";
                    break;
                case "-1":
                    str = "其他家长";
                    break;
            }
        }
        return str;
    }

    public static final boolean isSelf(String personid) {
        // Compares against the personid of the user held by EyuApplication, so that user and its
        // personid must be set before this is called.
        return EyuApplication.I.getJyUser().getPersonid().equals(personid);
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setTimtlsUrl(String timtlsUrl) {
        this.timtlsUrl = timtlsUrl;
    }

    public String[] getTimtlsUrl() {
        // Splits the stored comma-joined list anew on each call and returns null, not an empty
        // array, when timtlsUrl is empty. For example, "a,b" gives ["a", "b"].
        return !EmptyUtils.isEmpty(timtlsUrl) ? timtlsUrl.split(",") : null;
    }

    public String getOpengatewayUrl(String url) {
        // Returns the first configured gateway prefix that the URL starts with, checked in list
        // order, or null when the URL is empty, no list exists or nothing matches. For example,
        // with prefixes ["gw1", "gw2"], "gw2/api" returns "gw2".
        if (!TextUtils.isEmpty(url) && opengatewayUrl != null && opengatewayUrl.length > 0) {
            for (int i = 0; i < opengatewayUrl.length; i++) {
                if (url.startsWith(opengatewayUrl[i])) {
                    return opengatewayUrl[i];
                }
            }
        }
        return null;
    }
}
