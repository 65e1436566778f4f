package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Part of the school-server stand-in: A13 web gateway bridge, QR and push endpoints: the session
 * heartbeat and re-login of the web pages, single sign-on tickets, the teacher's class list of the
 * range picker, push messages fetched by msgid ("pushMessages" of the seed), and the cms-ft upload.
 */
final class WebArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.onPrefix("/aamif/rest/account/heartbeat/", this::heartbeat);
        server.on("/aamif/rest/commonAccount/login", this::accountLogin);
        server.on("/aamif/rest/ticket/getTicketByPersonId", this::ticket);
        server.on("/edu_messenger/dataService/getClassMemberList.action", this::classList);
        server.on("/eduopen/message/getMsg", this::getMsg);
        server.on("/cms-ft/uploadify", this::uploadify);
    }

    /** A session is alive when it is one the logins of this stand-in give out ("session-" + personid). */
    private Object heartbeat(Request request) throws JSONException {
        String sid = request.lastSegment();
        boolean alive = sid.startsWith("session-") && store.find("users", "personid", sid.substring(8)) != null;
        return new JSONObject().put("result", alive ? OK : "000002").put("desc", alive ? "" : "会话已失效");
    }

    /** Account and password login of the web gateway: a new session id. */
    private Object accountLogin(Request request) throws JSONException {
        JSONObject user = store.find("users", "account", request.param("account"));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return new JSONObject().put("result", "000001").put("desc", "密码错误");
        }
        return new JSONObject().put("result", OK).put("usessionid", "session-" + user.optString("personid"));
    }

    /** A single sign-on ticket for a known person, kept in "tickets". */
    private Object ticket(Request request) throws JSONException {
        String personid = request.param("persionId");
        if (store.user(personid) == null) {
            return new JSONObject().put("result", "000001").put("desc", "用户不存在");
        }
        String ticket = store.newId("ST-");
        store.list("tickets").put(new JSONObject().put("ticket", ticket).put("personid", personid));
        return new JSONObject().put("result", OK).put("desc", "").put("ticket", ticket);
    }

    /** The classes the logged-in account belongs to, as the range picker's organisations. */
    private Object classList(Request request) throws JSONException {
        JSONObject user = store.find("users", "account", request.param("username"));
        JSONArray list = new JSONArray();
        if (user != null && user.optString("password").equals(request.param("password"))) {
            JSONArray classes = store.list("classes");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject row = classes.getJSONObject(i);
                if (Store.find(row.optJSONArray("members"), "personid", user.optString("personid")) != null) {
                    list.put(new JSONObject().put("organizeId", row.optString("classId"))
                            .put("organizeName", row.optString("className")).put("isClass", true));
                }
            }
        }
        return new JSONObject().put("list", list);
    }

    /** A push message by msgid: the whole message, with the result code. */
    private Object getMsg(Request request) throws JSONException {
        JSONObject message = store.find("pushMessages", "msgid", request.param("msgid"));
        if (message == null) {
            return new JSONObject().put("result", "000001").put("desc", "消息不存在");
        }
        return new JSONObject(message.toString()).put("result", OK);
    }

    /** The upload of a file ("fileData") to the content store: its fid, md5 and address. */
    private Object uploadify(Request request) throws Exception {
        Request.Part part = request.files.get("fileData");
        if (part == null) {
            return new JSONObject().put("result", "000001").put("desc", "没有文件");
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(part.data)) {
            md5.append(String.format("%02x", b));
        }
        String downUrl = store.saveFile(part.fileName, part.contentType, part.data);
        return new JSONObject().put("fid", store.newId("fid")).put("md5", md5).put("downUrl", downUrl);
    }
}
