package schoolserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the school-server stand-in: A01 start and login, A12 settings, account safety and user
 * info endpoints.
 */
final class LoginArea implements SchoolServer.Area {

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.on("/edu_messenger/dataService/mockLogin.action", this::mockLogin);
    }

    /** Password login: the seeded account and password, else "密码错误". */
    private Object mockLogin(Request request) throws JSONException {
        JSONObject user = store.user(request.param("username"));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return new JSONObject().put("result", "000001").put("desc", "密码错误");
        }
        return loginReply(user);
    }

    /** The login reply: the user and the addresses of the platform's servers (all this stand-in). */
    JSONObject loginReply(JSONObject user) throws JSONException {
        JSONObject platform = store.object("platform");
        JSONObject userinfo = new JSONObject(user.toString());
        userinfo.remove("password");
        userinfo.put("usessionid", "session-" + user.optString("personid"));
        JSONObject reply = new JSONObject()
                .put("result", "000000")
                .put("userinfo", userinfo)
                .put("platformCode", platform.optString("platformCode"))
                .put("loginPlatformCode", platform.optString("loginPlatformCode"));
        for (String url : new String[]{"cmsGatewayUrl", "cmsFtUrl", "spaceUrl", "amsUrl", "aamifUrl", "timtlsUrl", "portalUrl", "msgcenterUrl"}) {
            reply.put(url, store.base);
        }
        return reply;
    }
}
