package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.UUID;

/**
 * Part of the school-server stand-in: main screen background calls, work/study tab, me tab endpoints.
 * Pictures of ads and banners are one plain placeholder image in object storage.
 */
final class MainArea implements SchoolServer.Area {

    private static final String OK = "000000";
    /** A 16x8 plain blue PNG: the picture of every seeded ad and banner. */
    private static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAICAIAAAB/FOjAAAAAE0lEQVR42mOw6ntGEmIY1UALDQBRJNcBbebqAAAAAABJRU5ErkJggg==";

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.onPrefix("/tim/tls/sign/get/", this::imSign);
        server.on("/eduopen/microAd/findForApp", this::ad);
        server.onPrefix("/aamif/rest/user/getAppList/", request -> new JSONObject().put("result", OK)
                .put("applist", apps(store.user(request.lastSegment()))));
        server.on("/index.php?r=openapi/token/getAccessToken", this::spaceToken);
        server.on("/ms/microapp/findApp", this::findApp);
        server.on("/ms/microapp/microTopFirgure", this::banner);
        server.on("/ms/microapp/saveApp", this::saveApp);
        server.on("/aamif/rest/ticket/getTicketByPersonId", this::ticket);
        server.on("/aamif/rest/ticket/getTicketByUsession", this::ticketBySession);
        server.on("/ms/microapp/getAppUrl", this::appUrl);
        server.on("/ms/microapp/getLoginToken", this::loginToken);
        server.on("/index.php?r=openapi/Experience/UserLevel", request -> {
            JSONObject user = store.user(request.param("userid"));
            return user == null ? fail("用户不存在")
                    : new JSONObject().put("result", OK).put("data", new JSONObject().put("level", user.optInt("level", 1)));
        });
        server.on("/eduopen/score/totalApp", this::score);
        server.on("/eduopen/userbehavior/add", this::userBehavior);
        server.on("/eduopen/userbehavior/execption/add", this::userBehavior);
        server.on("/aamif/rest/microblog/fans/stat", this::fans);
        server.on("/aamif/rest/microblog/query", this::follows);
        server.on("/index.php?r=api/WapEavsActivity/getFlower", request -> {
            JSONObject user = store.user(request.param("userid"));
            return user == null ? new JSONObject().put("code", "000001")
                    : new JSONObject().put("code", OK).put("data", new JSONObject().put("sumFlower", String.valueOf(user.optInt("flowers"))));
        });
        byte[] picture = Base64.getDecoder().decode(PLACEHOLDER_PNG);
        for (String path : new String[]{"/storage/ads/splash.png", "/storage/ads/home.png", "/storage/banner/1.png", "/storage/banner/2.png"}) {
            store.putFile(path, "image/png", picture);
        }
    }

    private static JSONObject fail(String desc) throws JSONException {
        return new JSONObject().put("result", "000001").put("desc", desc);
    }

    private static boolean contains(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The IM signature of the person: identifier = regCode + personId, as the IM login expects. */
    private Object imSign(Request request) throws JSONException {
        String[] parts = request.path.substring("/tim/tls/sign/get/".length()).split("/");
        if (parts.length < 4 || store.user(parts[1]) == null) {
            return fail("用户不存在");
        }
        String identifier = parts[0] + parts[1];
        return new JSONObject().put("result", OK).put("identifier", identifier).put("sig", "sig-" + identifier)
                .put("expireTime", 180 * 24 * 3600).put("initTime", System.currentTimeMillis() / 1000);
    }

    /** The ad of a kind (1 splash, 2 home dialog) for the school and user type, if any. */
    private Object ad(Request request) throws JSONException {
        JSONArray ads = store.list("ad");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.optString("type").equals(request.param("type")) && ad.optString("orgaid").equals(request.param("orgaid"))
                    && contains(ad.optJSONArray("userTypes"), request.param("userType"))) {
                return new JSONObject().put("result", OK)
                        .put("microAd", new JSONObject().put("imgurl", ad.optString("imgurl")).put("url", ad.optString("url")));
            }
        }
        return new JSONObject().put("result", OK);
    }

    /** A space access token for the app id and secret the login reply gave. */
    private Object spaceToken(Request request) throws JSONException {
        JSONObject platform = store.object("platform");
        if (!platform.optString("msgcenterAppid").equals(request.param("appid"))
                || !platform.optString("msgcenterSecret").equals(request.param("secret"))) {
            return new JSONObject().put("code", "000001").put("message", "appid 或 secret 错误");
        }
        String token = "space-" + UUID.randomUUID();
        store.list("space-tokens").put(new JSONObject().put("access_token", token).put("appid", request.param("appid")));
        return new JSONObject().put("code", OK).put("data", new JSONObject().put("access_token", token).put("expires_in", 7200));
    }

    /** The micro-apps of the user's school and user type, each with the user's own choice (shown "0" / under 更多 "1"). */
    private JSONArray apps(JSONObject user) throws JSONException {
        JSONArray apps = new JSONArray();
        if (user == null) {
            return apps;
        }
        JSONArray all = store.list("micro-apps");
        JSONArray choices = store.list("app-choices");
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            if (!contains(app.optJSONArray("orgaids"), user.optString("orgaid")) || !contains(app.optJSONArray("usertypes"), user.optString("usertype"))) {
                continue;
            }
            JSONObject one = new JSONObject(app.toString());
            one.remove("orgaids");
            one.remove("usertypes");
            for (int j = 0; j < choices.length(); j++) {
                JSONObject choice = choices.getJSONObject(j);
                if (choice.optString("personid").equals(user.optString("personid")) && choice.optString("appId").equals(app.optString("id"))) {
                    one.put("personClassify", choice.optString("personClassify"));
                }
            }
            apps.put(one);
        }
        return apps;
    }

    private Object findApp(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        if (user == null) {
            return fail("用户不存在");
        }
        return new JSONObject().put("result", OK).put("microappList", apps(user)).put("categorys", store.list("categories"));
    }

    private Object banner(Request request) throws JSONException {
        JSONArray rows = store.list("banner");
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("orgaid").equals(request.param("orgaid"))) {
                data.put(rows.getJSONObject(i));
            }
        }
        return new JSONObject().put("result", OK).put("data", data);
    }

    /** The user's choice of which apps the tab shows (personClassify "0") and which go under 更多. */
    private Object saveApp(Request request) throws JSONException {
        String personid = request.param("personId");
        JSONArray list = request.body().optJSONArray("microappList");
        if (store.user(personid) == null || list == null) {
            return fail("参数错误");
        }
        JSONArray choices = store.list("app-choices");
        for (int i = 0; i < list.length(); i++) {
            JSONObject app = list.getJSONObject(i);
            for (int j = choices.length() - 1; j >= 0; j--) {
                JSONObject choice = choices.getJSONObject(j);
                if (choice.optString("personid").equals(personid) && choice.optString("appId").equals(app.optString("id"))) {
                    choices.remove(j);
                }
            }
            choices.put(new JSONObject().put("personid", personid).put("appId", app.optString("id"))
                    .put("personClassify", app.optString("personClassify")));
        }
        return new JSONObject().put("result", OK);
    }

    /** A one-time sign-on ticket for the person, good for the ticket login. */
    private Object ticket(Request request) throws JSONException {
        String personid = request.param("persionId");
        if (store.user(personid) == null) {
            return fail("用户不存在");
        }
        String ticket = "ST-" + UUID.randomUUID();
        store.list("tickets").put(new JSONObject().put("ticket", ticket).put("personid", personid));
        return new JSONObject().put("result", OK).put("ticket", ticket);
    }

    /** A ticket for the person of a login's session (usessionid), to start another app with; 301999 for a session the platform doesn't know. */
    private Object ticketBySession(Request request) throws JSONException {
        String session = request.param("usessionid", "");
        JSONObject user = session.startsWith("session-") ? store.user(session.substring(8)) : null;
        if (user == null) {
            return new JSONObject().put("result", "301999").put("desc", "会话已失效，请重新登录");
        }
        String ticket = "ST-" + UUID.randomUUID();
        store.list("tickets").put(new JSONObject().put("ticket", ticket).put("personid", user.optString("personid")));
        return new JSONObject().put("result", OK).put("ticket", ticket);
    }

    /** The page of the user's app with this login strategy ("1"), its address carrying a token issued to the user. */
    private Object appUrl(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personid"));
        JSONObject app = user == null ? null : Store.find(apps(user), "strategyid", request.param("strategyid"));
        if (app == null) {
            return fail("应用不存在");
        }
        String url = app.optString("appportalurl");
        return new JSONObject().put("result", OK).put("appUrl", url + (url.contains("?") ? "&" : "?") + "token=" + microappToken(user));
    }

    /** A login token for the user's apps of strategy "0", which their pages take from the app. */
    private Object loginToken(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personid"));
        return user == null ? fail("用户不存在") : new JSONObject().put("result", OK).put("loginToken", microappToken(user));
    }

    private String microappToken(JSONObject user) throws JSONException {
        String token = "MT-" + UUID.randomUUID();
        store.list("microapp-tokens").put(new JSONObject().put("token", token).put("personid", user.optString("personid")));
        return token;
    }

    private Object score(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        if (user == null) {
            return fail("用户不存在");
        }
        String personid = user.optString("personid");
        return new JSONObject().put("result", OK)
                .put("experUrl", store.base + "/web/score/experience.html?personId=" + personid)
                .put("integralUrl", store.base + "/web/score/points.html?personId=" + personid)
                .put("exTotal", user.optInt("experience")).put("inTotal", user.optInt("points"));
    }

    /** How many people follow each person. */
    private Object fans(Request request) throws JSONException {
        JSONArray ids = request.body().optJSONArray("personids");
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            list.put(new JSONObject().put("personid", ids.getString(i)).put("count", followRows("followId", ids.getString(i)).length()));
        }
        return new JSONObject().put("result", OK).put("list", list);
    }

    /** The people a person follows, one page, and their count. */
    private Object follows(Request request) throws JSONException {
        JSONArray rows = followRows("personid", request.param("personid"));
        int size = Integer.parseInt(request.param("pagesize", "20"));
        int from = (Integer.parseInt(request.param("page", "1")) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.length(), from + size); i++) {
            JSONObject followed = store.user(rows.getJSONObject(i).optString("followId"));
            if (followed != null) {
                list.put(new JSONObject().put("personid", followed.optString("personid")).put("name", followed.optString("name")));
            }
        }
        return new JSONObject().put("result", OK).put("count", rows.length()).put("list", list);
    }

    private JSONArray followRows(String field, String personid) throws JSONException {
        JSONArray rows = store.list("follows");
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(personid)) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }

    /** A user-behaviour or network-error report (BaseActivity): kept with the others. */
    private Object userBehavior(Request request) throws JSONException {
        store.list("user-behaviors").put(request.body());
        return new JSONObject().put("result", OK);
    }
}
