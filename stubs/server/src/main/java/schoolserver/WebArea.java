package schoolserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the school-server stand-in: A13 web gateway bridge, QR and push endpoints: the session
 * heartbeat and re-login of the web pages, and push messages fetched by msgid ("pushMessages" of
 * the seed). The gateway's other calls are answered by the areas that own them: the single sign-on
 * ticket (MainArea), the range picker's class list (WorkArea) and the cms-ft upload (ArticleArea).
 */
final class WebArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.onPrefix("/aamif/rest/account/heartbeat/", this::heartbeat);
        server.on("/aamif/rest/commonAccount/login", this::accountLogin);
        server.on("/eduopen/message/getMsg", this::getMsg);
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

    /** A push message by msgid: the whole message, with the result code. */
    private Object getMsg(Request request) throws JSONException {
        JSONObject message = store.find("pushMessages", "msgid", request.param("msgid"));
        if (message == null) {
            return new JSONObject().put("result", "000001").put("desc", "消息不存在");
        }
        return new JSONObject(message.toString()).put("result", OK);
    }
}
