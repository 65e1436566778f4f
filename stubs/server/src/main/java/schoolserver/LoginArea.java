package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Part of the school-server stand-in: start and login, settings, account safety and user
 * info endpoints (passwords, phone binding, name, linked parents, the cloud-coin balance). The SMS
 * gateway is played here too: a sent code is kept in the store ("sms") and the phone's inbox is
 * readable at GET /sms/{phone}.
 */
final class LoginArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private static final String MESSENGER = "/edu_messenger/";
    private static final String AAMIF = "/aamif/rest/";
    /** The platform's default password, as isDefaultPassword checks it. */
    private static final String DEFAULT_PASSWORD = "12345678";

    private Store store;
    private final Random random = new Random();

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.on(MESSENGER + "dataService/mockLogin.action", this::mockLogin);
        server.on(MESSENGER + "dataService/systemEduMockLogin.action", this::ticketLogin);
        server.on(MESSENGER + "UserData/queryPhoneActCode.action", this::sendCode);
        server.on(MESSENGER + "UserData/checkPhoneActCode.action", this::checkCode);
        server.on(MESSENGER + "UserData/mobileResetpassword.action", this::changePassword);
        server.on(MESSENGER + "UserData/resetPassWord.action", this::resetPassword);
        server.on(MESSENGER + "usermanage/modifyPhonePsdStep1.action", this::checkPassword);
        server.on(MESSENGER + "UserData/bindPhone.action", this::bindPhone);
        server.onPrefix("/sms/", request -> inbox(request.lastSegment()));
        server.on("/eduopen/message/addCid", this::addCid);
        server.on("/eduopen/message/deleteCid", this::deleteCid);
        server.on(MESSENGER + "dataService/saveLoginRecord.action", this::loginRecord);
        server.on(MESSENGER + "dataService/versionUpdate.action", request -> version());
        server.on(MESSENGER + "account/queryAccountBindInfo.action", this::bindInfo);
        server.on(MESSENGER + "account/unbindThirdAccount.action", this::unbindThird);
        server.on(AAMIF + "get/userFromInfo", this::userFrom);
        server.on(MESSENGER + "account/isDefaultPassword", this::isDefaultPassword);
        server.on(MESSENGER + "dataService/verifyUser.action", this::verifyUser);
        server.on(MESSENGER + "account/idcardBind", this::idcardBind);
        server.on(MESSENGER + "account/cancleidcardBind", this::idcardUnbind);
        server.on(MESSENGER + "account/isChangeName", this::isChangeName);
        server.on(AAMIF + "account/getuserinfo", this::spaceUserInfo);
        server.on(AAMIF + "user/setinfo", this::setName);
        server.on(MESSENGER + "account/stubindparent", this::bindParent);
        server.on("/cloudcoin/gateway/v3/queryCloudCoinBalance", this::coinBalance);
        server.on(AAMIF + "classInfo/upgrade/updateUserInfo", this::updateUserInfo);
        server.on(MESSENGER + "usermanage/uploadHeadPic.action", this::uploadHead);
        server.on("/cms-gateway/queryPeriods", request -> result(OK).put("data", store.list("periods")));
        server.on("/cms-gateway/querySubjects", this::subjects);
        server.on(AAMIF + "teacherSubject/updateMajorSubject", this::updateMajorSubject);
        putVersionFile();
    }

    private static JSONObject result(String code) throws JSONException {
        return new JSONObject().put("result", code);
    }

    private static JSONObject fail(String desc) throws JSONException {
        return result("000001").put("desc", desc);
    }

    /** Password login: the seeded account and password (else 301003), then what the account's platform and row say. */
    private Object mockLogin(Request request) throws JSONException {
        JSONObject user = store.user(request.param("username"));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return result("301003").put("desc", "密码错误");
        }
        return login(user, request.param("loginPlatformCode"));
    }

    /** Ticket login (a link from another system): a ticket the platform issued (seeded, or by SSO for any system). */
    private Object ticketLogin(Request request) throws JSONException {
        JSONObject ticket = store.find("tickets", "ticket", request.param("ticket"));
        String sysCode = ticket == null ? null : ticket.optString("sysCode", null);
        if (ticket == null || sysCode != null && !sysCode.equals(request.param("sysCode"))) {
            return fail("票据无效或已过期");
        }
        return login(store.user(ticket.optString("personid")), null);
    }

    /**
     * The answer to a known user: the platform under maintenance (111111), a student on a platform
     * that admits no students (000011), several platforms and none chosen (301000), a password still
     * the initial one (100002), no real-name check yet (300027), else the login reply.
     */
    private JSONObject login(JSONObject user, String loginPlatformCode) throws JSONException {
        JSONObject platform = platform(user.optString("platformCode", store.object("platform").optString("platformCode")));
        if (platform.has("maintenance")) {
            return result("111111").put("desc", platform.getString("maintenance"));
        }
        if ("0".equals(user.optString("usertype")) && !platform.optBoolean("studentLogin", true)) {
            return result("000011").put("desc", "暂不提供学生账号登录");
        }
        JSONArray platforms = user.optJSONArray("platforms");
        if (platforms != null) {
            JSONArray data = new JSONArray();
            for (int i = 0; i < platforms.length(); i++) {
                JSONObject one = platform(platforms.getString(i));
                if (one.optString("platformCode").equals(loginPlatformCode)) {
                    platform = one;
                    data = null;
                    break;
                }
                data.put(new JSONObject().put("platformCode", one.optString("platformCode")).put("platformName", one.optString("platformName")));
            }
            if (data != null) {
                return result("301000").put("desc", "请选择登录平台").put("data", data);
            }
        }
        if (user.optBoolean("initialPassword")) {
            return result("100002").put("desc", "首次登录请修改密码").put("usessionid", session(user))
                    .put("platformCode", platform.optString("platformCode"))
                    .put("loginPlatformCode", platform.optString("platformCode"))
                    .put("userinfo", new JSONObject().put("personid", user.optString("personid")));
        }
        if (!user.optBoolean("certified", true)) {
            return result("300027").put("desc", "请先完成实名认证")
                    .put("certUrl", store.base + "/cert/index.html?personid=" + user.optString("personid"));
        }
        return loginReply(user, platform);
    }

    /** A platform of the store by code; the default platform when the code names none. */
    private JSONObject platform(String code) throws JSONException {
        JSONObject platform = store.find("platforms", "platformCode", code);
        return platform != null ? platform : store.object("platform");
    }

    private static String session(JSONObject user) {
        return "session-" + user.optString("personid");
    }

    /** The user a session (usessionid of a login reply) belongs to, or null. */
    private JSONObject sessionUser(String usessionid) throws JSONException {
        return usessionid != null && usessionid.startsWith("session-") ? store.user(usessionid.substring(8)) : null;
    }

    JSONObject loginReply(JSONObject user) throws JSONException {
        return loginReply(user, platform(user.optString("platformCode", null)));
    }

    /** The login reply: the user, the classes they are in, and the addresses of the platform's servers (all this stand-in). */
    private JSONObject loginReply(JSONObject user, JSONObject platform) throws JSONException {
        JSONObject defaults = store.object("platform");
        JSONObject userinfo = new JSONObject(user.toString());
        for (String internal : new String[]{"password", "initialPassword", "certified", "platforms", "temporary", "qq", "wechat", "userFrom", "logo", "nameChanged", "coins"}) {
            userinfo.remove(internal);
        }
        userinfo.put("usessionid", session(user));
        userinfo.put("platformCode", platform.optString("platformCode"));
        // a user whose organisation is an area (of the regions) is in that area, others in the platform's
        JSONObject area = store.find("regions", "orgaid", user.optString("orgaid"));
        area = area != null && area.has("areaName") ? area : defaults;
        userinfo.put("areaCode", area.optString("areaCode"));
        userinfo.put("areaName", area.optString("areaName"));
        userinfo.put("orgatype", store.object("school").optString("orgatype"));
        userinfo.put("classEntitys", classEntities(user.optString("personid")));
        userinfo.put("newGroups", ClassArea.newGroups(store, user.optString("personid")));
        JSONObject reply = result(OK)
                .put("userinfo", userinfo)
                .put("platformCode", platform.optString("platformCode"))
                .put("loginPlatformCode", platform.optString("platformCode"))
                .put("msconfig", defaults.optString("msconfig"))
                .put("msgcenterAppid", defaults.optString("msgcenterAppid"))
                .put("msgcenterSecret", defaults.optString("msgcenterSecret"))
                .put("temporary", user.optBoolean("temporary"))
                .put("currenttime", System.currentTimeMillis());
        for (String url : new String[]{"cmsGatewayUrl", "cmsFtUrl", "spaceUrl", "amsUrl", "aamifUrl", "timtlsUrl", "portalUrl", "msgcenterUrl", "msgcenterV2Url"}) {
            reply.put(url, store.base);
        }
        return reply;
    }

    /** The classes whose members hold personid, as the app's ClassEntity list. */
    private JSONArray classEntities(String personid) throws JSONException {
        JSONArray classes = store.list("classes");
        JSONArray entities = new JSONArray();
        for (int i = 0; i < classes.length(); i++) {
            JSONObject one = classes.getJSONObject(i);
            JSONObject member = Store.find(one.optJSONArray("members") == null ? new JSONArray() : one.getJSONArray("members"), "personid", personid);
            if (member == null) {
                continue;
            }
            JSONArray identities = new JSONArray();
            if ("1".equals(member.optString("master"))) {
                identities.put("1");
            }
            entities.put(new JSONObject()
                    .put("classId", one.optString("classId"))
                    .put("className", one.optString("className"))
                    .put("classCode", one.optString("classCode"))
                    .put("headTeacherId", one.optString("headTeacherId"))
                    .put("headTeacherName", one.optString("headTeacherName"))
                    .put("orgaId", one.optString("orgaid"))
                    .put("orgaName", store.object("school").optString("organame"))
                    .put("classidentityList", identities)
                    .put("ableSendMessage", "1".equals(member.optString("role"))));
        }
        return entities;
    }

    /**
     * Sends a six-digit code to a phone; the code stays in the store for the check. Without a
     * platform (finding a forgotten password) the phone must be an account's; with one (binding a
     * phone, adding a parent) any phone gets it.
     */
    private Object sendCode(Request request) throws JSONException {
        String phone = request.param("phone", "");
        JSONObject user = store.find("users", "mobnum", phone);
        if (phone.isEmpty() || user == null && request.param("platformCode") == null) {
            return new JSONObject().put("resultCode", "400").put("resultDesc", "该手机号未绑定账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.list("sms").put(new JSONObject().put("phone", phone).put("code", code)
                .put("text", "您的验证码是" + code + "，90秒内有效。").put("time", System.currentTimeMillis()));
        String platformCode = user != null ? platform(user.optString("platformCode", null)).optString("platformCode")
                : platform(request.param("platformCode")).optString("platformCode");
        return result(OK).put("platformCode", platformCode).put("loginPlatformCode", platformCode)
                .put("userPhoneInfo", new JSONObject().put("phone", phone).put("key", platformCode));
    }

    /** The code last sent to the phone, compared with the one typed. */
    private Object checkCode(Request request) throws JSONException {
        if (!codeSent(request.param("phone", ""), request.param("actCode"))) {
            return fail("验证码错误，请重新输入");
        }
        return result(OK);
    }

    /** Whether code is the last code sent to the phone. */
    private boolean codeSent(String phone, String code) throws JSONException {
        JSONArray sms = store.list("sms");
        for (int i = sms.length() - 1; i >= 0; i--) {
            JSONObject one = sms.getJSONObject(i);
            if (phone.equals(one.optString("phone")) && one.has("code")) {
                return one.getString("code").equals(code);
            }
        }
        return false;
    }

    /** What the phone received, oldest first. */
    private Object inbox(String phone) throws JSONException {
        JSONArray texts = new JSONArray();
        JSONArray sms = store.list("sms");
        for (int i = 0; i < sms.length(); i++) {
            if (phone.equals(sms.getJSONObject(i).optString("phone"))) {
                texts.put(sms.getJSONObject(i).optString("text"));
            }
        }
        return texts;
    }

    /** The push alias of a person's device. */
    private Object addCid(Request request) throws JSONException {
        Store.remove(store.list("push-aliases"), "personid", request.param("personid"));
        store.list("push-aliases").put(new JSONObject(request.body().toString()));
        return new JSONObject().put("code", OK);
    }

    private Object deleteCid(Request request) throws JSONException {
        Store.remove(store.list("push-aliases"), "personid", request.param("personid"));
        return new JSONObject().put("code", OK);
    }

    private Object loginRecord(Request request) throws JSONException {
        JSONObject record = new JSONObject().put("time", System.currentTimeMillis());
        for (String name : request.form.keySet()) {
            record.put(name, request.form.get(name));
        }
        store.list("login-record").put(record);
        return result(OK);
    }

    /** The newest app version: its package is kept in object storage with its MD5. */
    private Object version() throws JSONException {
        JSONObject version = new JSONObject(store.object("version").toString());
        version.put("downUrl", store.base + version.remove("file"));
        return version;
    }

    private void putVersionFile() {
        try {
            JSONObject version = store.object("version");
            byte[] apk = ("eyu " + version.optString("versionName") + " (school-server stand-in package)").getBytes(StandardCharsets.UTF_8);
            store.putFile(version.getString("file"), "application/vnd.android.package-archive", apk);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", b));
            }
            version.put("md5sum", md5.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** QQ and WeChat accounts bound to the person (empty = none). */
    private Object bindInfo(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personid"));
        if (user == null) {
            return fail("用户不存在");
        }
        return result(OK).put("qq", user.optString("qq")).put("wechat", user.optString("wechat"));
    }

    private Object unbindThird(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personid"));
        String field = "3".equals(request.param("loginType")) ? "qq" : "wechat";
        if (user == null || user.optString(field).isEmpty() || !user.optString(field).equals(request.param("thirdUid"))) {
            return fail("未绑定该账号");
        }
        user.remove(field);
        return result(OK);
    }

    /** userFrom 1 = an account of the teacher-training platform. */
    private Object userFrom(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        return user == null ? fail("用户不存在") : result(OK).put("userFrom", user.optInt("userFrom", 0));
    }

    private Object isDefaultPassword(Request request) throws JSONException {
        JSONObject user = store.user(request.param("account"));
        return user != null && DEFAULT_PASSWORD.equals(user.optString("password")) ? result(OK) : fail("不是默认密码");
    }

    private Object verifyUser(Request request) throws JSONException {
        JSONObject user = store.user(request.param("account"));
        return user != null && user.optString("password").equals(request.param("password")) ? result(OK) : fail("密码错误");
    }

    /** Binds an ID card number to the account of the session; 301002 when another account has it. */
    private Object idcardBind(Request request) throws JSONException {
        JSONObject user = sessionUser(request.param("usessionid"));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return fail("登录已失效，请重新登录");
        }
        JSONObject holder = store.find("users", "idcardno", request.param("idcard"));
        if (holder != null && holder != user) {
            return result("301002").put("desc", "该身份证号已被绑定");
        }
        user.put("idcardno", request.param("idcard"));
        return result(OK);
    }

    private Object idcardUnbind(Request request) throws JSONException {
        JSONObject user = sessionUser(request.param("usessionid"));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return fail("登录已失效，请重新登录");
        }
        if (!user.optString("idcardno").equals(request.param("idcard"))) {
            return fail("该身份证号未绑定此账号");
        }
        user.put("idcardno", "");
        return result(OK);
    }

    /** Only a parent who has not renamed yet may change the name. */
    private Object isChangeName(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        return user != null && "2".equals(user.optString("usertype")) && !user.optBoolean("nameChanged") ? result(OK) : result("900001");
    }

    private Object spaceUserInfo(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        if (user == null) {
            return fail("用户不存在");
        }
        return result(OK).put("userinfo", new JSONArray().put(new JSONObject()
                .put("personid", user.optString("personid")).put("name", user.optString("name")).put("gender", user.optString("gender"))));
    }

    private Object updateUserInfo(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        String sex = request.param("sex");
        if (user == null || !("0".equals(sex) || "1".equals(sex))) {
            return fail("设置失败");
        }
        user.put("gender", sex);
        return result(OK);
    }

    /** A new avatar: the account's password (or bound third-party account) checked; the image goes to object storage. Answers "1" when kept. */
    private Object uploadHead(Request request) throws JSONException {
        JSONObject head = request.body();
        JSONObject user = store.user(head.optString("diandiNo"));
        boolean allowed = user != null && (user.optString("password").equals(head.optString("password"))
                || (!head.optString("thirdaccount").isEmpty() && head.optString("thirdaccount").equals(user.optString("3".equals(head.optString("opertype")) ? "qq" : "wechat"))));
        JSONArray logo = head.optJSONArray("largeLogo");
        if (!allowed || logo == null || logo.length() == 0) {
            return SchoolServer.Reply.text("0");
        }
        byte[] bytes = new byte[logo.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) logo.getInt(i);
        }
        String path = "/storage/heads/" + user.optString("personid") + ".jpg";
        store.putFile(path, "image/jpeg", bytes);
        user.put("logo", store.base + path);
        return SchoolServer.Reply.text("1");
    }

    /** The subjects taught in a period (school stage). */
    private Object subjects(Request request) throws JSONException {
        JSONArray all = store.list("subjects");
        JSONArray data = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("periodId").equals(request.param("periodId"))) {
                data.put(all.getJSONObject(i));
            }
        }
        return result(OK).put("data", data);
    }

    /** The teacher's main subject (read back by the contacts area's queryTeacherMajorSubject). */
    private Object updateMajorSubject(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        JSONObject subject = store.find("subjects", "subjectId", request.param("subjectId"));
        if (user == null || !"1".equals(user.optString("usertype")) || subject == null) {
            return fail("设置失败");
        }
        user.put("subjectId", subject.optString("subjectId")).put("subjectName", subject.optString("subjectName"))
                .put("studyPhase", request.param("periodId", ""));
        return result(OK);
    }

    /** A new password for an account whose current one is given (the forced change of an initial password, account safety). */
    private Object changePassword(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personid"));
        String password = request.param("newpassword", "");
        if (user == null || !user.optString("password").equals(request.param("oldpassword"))) {
            return fail("原密码错误");
        }
        if (password.length() < 6) {
            return fail("新密码不能少于6位");
        }
        user.put("password", password).remove("initialPassword");
        return result(OK);
    }

    /** The first step of a password change from the profile: "1" when the account's password is the one given, else "0". */
    private Object checkPassword(Request request) throws JSONException {
        JSONObject user = store.user(request.param("account"));
        return user != null && user.optString("password").equals(request.param("password")) ? "1" : "0";
    }

    /** A forgotten password: the code texted to the account's phone allows setting a new one. */
    private Object resetPassword(Request request) throws JSONException {
        String phone = request.param("phone", "");
        JSONObject user = store.find("users", "mobnum", phone);
        String password = request.param("newpassword", "");
        if (user == null) {
            return fail("该手机号未绑定账号");
        }
        if (!codeSent(phone, request.param("actCode"))) {
            return fail("验证码已失效，请重新获取");
        }
        if (password.length() < 6) {
            return fail("新密码不能少于6位");
        }
        user.put("password", password);
        return result(OK);
    }

    /**
     * Binds the texted phone to the account. A phone another account holds answers 400002 with
     * that account, unless the user confirmed (isBind "1"): then it moves to this account.
     */
    private Object bindPhone(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personid"));
        String phone = request.param("phone", "");
        if (user == null || !codeSent(phone, request.param("code"))) {
            return fail("验证码错误，请重新输入");
        }
        JSONObject holder = store.find("users", "mobnum", phone);
        if (holder != null && holder != user) {
            if (!"1".equals(request.param("isBind"))) {
                return result("400002").put("organame", holder.optString("organame")).put("name", holder.optString("name"))
                        .put("account", holder.optString("account"));
            }
            holder.put("mobnum", "");
        }
        user.put("mobnum", phone);
        return result(OK);
    }

    /** A user's own new name (aamif user/setinfo); a parent may rename once (isChangeName). */
    private Object setName(Request request) throws JSONException {
        JSONObject info = request.body().optJSONObject("userinfo");
        JSONObject user = info == null ? null : store.user(info.optString("personid"));
        String name = info == null ? "" : info.optString("name").trim();
        if (user == null || user != sessionUser(request.param("userSessionId")) || name.isEmpty()) {
            return fail("修改失败");
        }
        if (user.optBoolean("nameChanged")) {
            return fail("姓名只能修改一次");
        }
        user.put("name", name).put("nameChanged", true);
        return result(OK);
    }

    /**
     * A student adds a parent by the parent's phone and the code texted to it, or a teacher of the
     * student's class (studentAccount) invites one: the parent account of that phone, or a new one
     * (account the phone, the default password, told by text), is linked to the student and joins
     * the student's classes.
     */
    private Object bindParent(Request request) throws JSONException {
        JSONObject student = store.user(request.param("studentId"));
        String mobile = request.param("mobile", "");
        JSONObject teacher = sessionUser(request.param("userSessionId"));
        JSONObject invited = store.user(request.param("studentAccount", ""));
        // a teacher of the student's class invites the parent (the class page's invitation): no code
        if (teacher != null && teacher == student && "1".equals(teacher.optString("usertype")) && invited != null
                && "0".equals(invited.optString("usertype")) && ClassArea.sharesClass(store, teacher.getString("personid"), invited.getString("personid"))) {
            student = invited;
        } else if (student == null || !"0".equals(student.optString("usertype")) || student != teacher) {
            return fail("添加失败");
        } else if (!codeSent(mobile, request.param("actCode"))) {
            return fail("验证码错误，请重新输入");
        }
        JSONObject parent = null;
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length() && parent == null; i++) {
            JSONObject one = users.getJSONObject(i);
            parent = mobile.equals(one.optString("mobnum")) && "2".equals(one.optString("usertype")) ? one : null;
        }
        if (parent == null) {
            parent = new JSONObject().put("account", mobile).put("password", DEFAULT_PASSWORD).put("personid", store.newId("pp"))
                    .put("name", student.optString("name") + "家长").put("usertype", "2").put("gender", "0").put("mobnum", mobile)
                    .put("orgaid", student.optString("orgaid")).put("organame", student.optString("organame")).put("idcardno", "");
            users.put(parent);
            store.list("sms").put(new JSONObject().put("phone", mobile).put("time", System.currentTimeMillis())
                    .put("text", "您已成为" + student.optString("name") + "的家长，账号" + mobile + "，初始密码" + DEFAULT_PASSWORD + "。"));
        }
        parent.put("childId", student.optString("personid")).put("childName", student.optString("name"))
                .put("relationType", request.param("relationType", ""));
        ClassArea.joinChildsClasses(store, parent.getString("personid"), student.getString("personid"));
        return result(OK).put("account", parent.getString("account"));
    }

    /** The person's cloud-coin (云币) balance. */
    private Object coinBalance(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        if (user == null) {
            return fail("用户不存在");
        }
        return result(OK).put("data", new JSONObject().put("coin", user.optDouble("coins", 0)));
    }
}
