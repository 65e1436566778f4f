package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the school-server stand-in: a person's space: the feed (openapi/trends: list,
 * praise, comment, forward, delete), the visitors (openapi/visitor) and the message board
 * (openapi/messagenew). Replies keep the space server's shape {code, message, result}. The writes
 * of the feed name their user by the login session ("session-" + personid). The albums are
 * ArticleArea's; saving photos to an album adds a post to the feed (photoPost). Store lists:
 * "spaceTrends" (posts with praise, comment, imgs), "spaceVisits", "spaceMessages".
 */
final class SpaceArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private static final String TRENDS = "/index.php?r=openapi/trends/";
    private static final String VISITOR = "/index.php?r=openapi/visitor/";
    private static final String MESSAGE = "/index.php?r=openapi/messagenew/";

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        // 种子相册里的照片：一张一像素的占位图
        byte[] placeholder = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        JSONArray photos = store.data.optJSONArray("spacePhotos");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            store.putFile(photos.optJSONObject(i).optString("imgurl").substring(store.base.length()), "image/png", placeholder);
        }
        server.on(TRENDS + "list", this::trends);
        server.on(TRENDS + "AddPraise", this::praise);
        server.on(TRENDS + "SubComment", this::comment);
        server.on(TRENDS + "Forward", this::forward);
        server.on(TRENDS + "del", this::deleteTrend);
        server.on(TRENDS + "delComment", this::deleteComment);
        server.on(VISITOR + "getVisitorcount", request -> reply(new JSONObject().put("count", visits(request.param("userid")).length())));
        server.on(VISITOR + "getVisitorlist", request -> reply(new JSONObject().put("list", visits(request.param("userid")))));
        server.on(VISITOR + "spaceVisits", this::visit);
        server.on(VISITOR + "spaceCensus", this::census);
        server.on(MESSAGE + "messagelist", this::messages);
        server.on(MESSAGE + "publishMessage", this::publishMessage);
        server.on(MESSAGE + "delMessage", this::deleteMessage);
    }

    private static JSONObject reply(Object result) throws JSONException {
        return new JSONObject().put("code", OK).put("message", "").put("result", result);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", "000001").put("message", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The seeded user of a login session, or null. */
    private JSONObject sessionUser(String session) throws JSONException {
        return session != null && session.startsWith("session-") ? store.find("users", "personid", session.substring(8)) : null;
    }

    /** A new post of user at the head of the feed. */
    private static JSONObject newPost(Store store, String userid, String content, JSONArray imgs) throws JSONException {
        JSONObject user = store.user(userid);
        JSONObject post = new JSONObject().put("id", store.newId("tr")).put("userid", userid)
                .put("username", user == null ? "" : user.optString("name")).put("content", content)
                .put("createtime", now()).put("praise", new JSONArray()).put("comment", new JSONArray())
                .put("imgs", imgs);
        store.list("spaceTrends").put(post);
        return post;
    }

    /** Saving photos to an album (ArticleArea) tells the album owner's feed about them. */
    static void photoPost(Store store, JSONObject album, JSONArray urls, String content) throws JSONException {
        JSONArray imgs = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            imgs.put(new JSONObject().put("url", urls.optString(i)));
        }
        String text = content.isEmpty() ? "上传了" + urls.length() + "张照片到相册「" + album.optString("name") + "」" : content;
        newPost(store, album.optString("userid"), text, imgs);
    }

    // ---- the feed -------------------------------------------------------------------------

    /** The posts of the space's user (spaceuserid, else the user), newest first, after startid. */
    private Object trends(Request request) throws JSONException {
        String owner = request.param("spaceuserid", request.param("userid"));
        String startid = request.param("startid", "");
        int size = Integer.parseInt(request.param("pagesize", "10"));
        JSONArray posts = store.list("spaceTrends");
        JSONArray page = new JSONArray();
        boolean started = startid.isEmpty();
        for (int i = posts.length() - 1; i >= 0 && page.length() < size; i--) {
            JSONObject post = posts.getJSONObject(i);
            if (started && post.optString("userid").equals(owner)) {
                page.put(post);
            }
            started = started || post.optString("id").equals(startid);
        }
        return reply(page);
    }

    private Object praise(Request request) throws JSONException {
        JSONObject user = sessionUser(request.param("sessionid"));
        JSONObject post = store.find("spaceTrends", "id", request.param("id"));
        if (user == null || post == null) {
            return fail("动态不存在");
        }
        if (Store.find(post.getJSONArray("praise"), "userid", user.optString("personid")) != null) {
            return fail("已经赞过了");
        }
        post.getJSONArray("praise").put(new JSONObject().put("userid", user.optString("personid")).put("username", user.optString("name")));
        return reply(new JSONObject());
    }

    private Object comment(Request request) throws JSONException {
        JSONObject user = sessionUser(request.param("sessionid"));
        JSONObject post = store.find("spaceTrends", "id", request.param("id"));
        if (user == null || post == null) {
            return fail("动态不存在");
        }
        if (request.param("desc", "").trim().isEmpty()) {
            return fail("评论内容不能为空");
        }
        JSONObject comment = new JSONObject().put("id", store.newId("tc")).put("pid", request.param("pid", ""))
                .put("userid", user.optString("personid")).put("username", user.optString("name"))
                .put("content", request.param("desc"));
        post.getJSONArray("comment").put(comment);
        return reply(new JSONObject().put("id", comment.optString("id")));
    }

    /** A forward is a new post of the session's user quoting the original, with its pictures. */
    private Object forward(Request request) throws JSONException {
        JSONObject user = sessionUser(request.param("sessionid"));
        JSONObject post = store.find("spaceTrends", "id", request.param("id"));
        if (user == null || post == null) {
            return fail("动态不存在");
        }
        String quote = "//@" + post.optString("username") + "：" + post.optString("content");
        JSONObject copy = newPost(store, user.optString("personid"), request.param("desc", "转发") + quote,
                new JSONArray(post.getJSONArray("imgs").toString()));
        return reply(new JSONObject().put("id", copy.optString("id")));
    }

    /** Only its author deletes a post. */
    private Object deleteTrend(Request request) throws JSONException {
        JSONObject user = sessionUser(request.param("sessionid"));
        JSONObject post = store.find("spaceTrends", "id", request.param("id"));
        if (user == null || post == null || !post.optString("userid").equals(user.optString("personid"))) {
            return fail("不能删除这条动态");
        }
        Store.remove(store.list("spaceTrends"), "id", post.optString("id"));
        return reply(new JSONObject());
    }

    /** A comment is deleted by its author or by the post's author. */
    private Object deleteComment(Request request) throws JSONException {
        JSONObject user = sessionUser(request.param("sessionid"));
        JSONArray posts = store.list("spaceTrends");
        for (int i = 0; user != null && i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject comment = Store.find(post.getJSONArray("comment"), "id", request.param("id"));
            String me = user.optString("personid");
            if (comment != null && (comment.optString("userid").equals(me) || post.optString("userid").equals(me))) {
                Store.remove(post.getJSONArray("comment"), "id", comment.optString("id"));
                return reply(new JSONObject());
            }
        }
        return fail("不能删除这条评论");
    }

    // ---- visitors -------------------------------------------------------------------------

    /** The visitors of a user's space, the latest visit first. */
    private JSONArray visits(String userid) throws JSONException {
        JSONArray all = store.list("spaceVisits");
        JSONArray rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).optString("userId").equals(userid)) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    /** A visitor is counted once; a later visit moves him to the front. */
    private Object visit(Request request) throws JSONException {
        JSONObject body = request.body();
        if (body.optString("userId").isEmpty() || body.optString("visitorId").isEmpty()) {
            return fail("参数错误");
        }
        JSONArray all = store.list("spaceVisits");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject row = all.getJSONObject(i);
            if (row.optString("userId").equals(body.optString("userId")) && row.optString("visitorId").equals(body.optString("visitorId"))) {
                all.remove(i);
            }
        }
        all.put(new JSONObject().put("userId", body.optString("userId")).put("visitorId", body.optString("visitorId"))
                .put("visitorName", body.optString("visitorName")).put("visittime", now()));
        return reply(new JSONObject());
    }

    /** How many posts, albums and photos a user's space holds. */
    private Object census(Request request) throws JSONException {
        String userid = request.param("userId");
        int trends = 0;
        int albums = 0;
        int photos = 0;
        JSONArray posts = store.list("spaceTrends");
        for (int i = 0; i < posts.length(); i++) {
            trends += posts.getJSONObject(i).optString("userid").equals(userid) ? 1 : 0;
        }
        JSONArray all = store.list("spaceAlbums");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("userid").equals(userid)) {
                albums++;
                JSONArray inAlbum = store.list("spacePhotos");
                for (int j = 0; j < inAlbum.length(); j++) {
                    photos += inAlbum.getJSONObject(j).optString("albumid").equals(all.getJSONObject(i).optString("id")) ? 1 : 0;
                }
            }
        }
        return reply(new JSONObject().put("trends", trends).put("albums", albums).put("photos", photos));
    }

    // ---- the message board ----------------------------------------------------------------

    /** The messages left on a space (objectid), newest first, ten a page. */
    private Object messages(Request request) throws JSONException {
        int page = Integer.parseInt(request.param("page", "1"));
        int size = Integer.parseInt(request.param("pagesize", "10"));
        JSONArray all = store.list("spaceMessages");
        JSONArray mine = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).optString("objectid").equals(request.param("objectid"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < mine.length() && rows.length() < size; i++) {
            rows.put(mine.get(i));
        }
        return reply(new JSONObject().put("page", page).put("count", mine.length()).put("list", rows));
    }

    private Object publishMessage(Request request) throws JSONException {
        JSONObject body = request.body();
        if (body.optString("content").trim().isEmpty() || store.user(body.optString("objectid")) == null) {
            return fail("留言内容不能为空");
        }
        store.list("spaceMessages").put(new JSONObject().put("id", store.newId("sm")).put("objectid", body.optString("objectid"))
                .put("userid", body.optString("userid")).put("username", body.optString("username"))
                .put("content", body.optString("content")).put("createtime", now()));
        return reply(new JSONObject());
    }

    private Object deleteMessage(Request request) throws JSONException {
        return Store.remove(store.list("spaceMessages"), "id", request.param("id")) ? reply(new JSONObject()) : fail("留言不存在");
    }
}
