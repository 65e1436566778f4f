package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the school-server stand-in: the article page and where an article goes from it. Likes
 * ("articleLikes"; the article row keeps its like_count), comments ("articleComments"), following
 * the author ("follows", as MainArea counts them), admiring ("admires"); the sync targets: the
 * user's communities and their columns ("communities"), base schools ("jdxSchools") and teacher
 * studios ("studios") with their categories, the syncs made ("articleSyncs"); the user's article
 * catalogues ("articleCategories") and reposting a copy into one; studio posts ("studioPosts")
 * with their comments ("studioComments") and likes ("studioLikes"). The space server's replies
 * keep the shape {code, message, result}; aamif and the shop gateway answer {result, data}.
 */
final class ArticlePageArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private static final String POST = "/index.php?r=openapi/post/";
    private static final String STUDIO = "/index.php?r=api/studiojxb/";

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.on(POST + "likeStatus", request -> reply(findLike(request) != null ? 1 : 0));
        server.on(POST + "like", this::like);
        server.on(POST + "favoriteStatus", this::favoriteStatus);
        server.on("/index.php?r=openapi/Trends/GetComment", this::comments);
        server.on("/index.php?r=openapi/trends/subComment", this::addComment);
        server.on("/index.php?r=openapi/friendship/addattention", this::follow);
        server.on("/index.php?r=openapi/friendship/cancelattention", this::unfollow);
        server.on("/aamif/rest/microblog/isatten", request -> new JSONObject()
                .put("result", findFollow(request.param("personid"), request.param("objectid")) != null ? OK : "000001"));
        server.on("/shop-gateway/queryResIsAdmire", this::admireStatus);
        server.on("/shop-gateway/queryResAdmireList", this::admireCount);
        server.on("/index.php?r=api/sns/GetMySnsList", this::communities);
        server.on("/index.php?r=api/sns/GetMySnsInfoListNew", this::communityColumns);
        server.on("/index.php?r=api/sns/SetPostToMySns", request -> sync(request, "sns", "sns_id", "sns_catid"));
        server.on(POST + "JDXCategory", request -> categories("jdxSchools", request));
        server.on(POST + "studioCategory", request -> categories("studios", request));
        server.on(POST + "JDXSync", request -> sync(request, "jdx", "jdx_id", "jdx_catid"));
        server.on(POST + "studioSync", request -> sync(request, "studio", "msgzs_id", "msgzs_catid"));
        server.on(POST + "category", this::catalogues);
        server.on(POST + "copy", this::copy);
        server.on(STUDIO + "postdetail", this::studioPost);
        server.on(STUDIO + "Commentlist", this::studioComments);
        server.on(STUDIO + "Commentadd", this::addStudioComment);
        server.on(STUDIO + "checklike", request -> studioLikes(request, false));
        server.on(STUDIO + "like", request -> studioLikes(request, true));
    }

    private static JSONObject reply(Object result) throws JSONException {
        return new JSONObject().put("code", OK).put("message", "").put("result", result);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", "000001").put("message", message);
    }

    /** The rows of a store list whose field equals value. */
    private JSONArray rows(String list, String field, String value) throws JSONException {
        JSONArray all = store.list(list);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(field).equals(value)) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    /** Takes row out of a store list (the very object). */
    private void drop(String list, JSONObject row) throws JSONException {
        JSONArray all = store.list(list);
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.get(i) == row) {
                all.remove(i);
            }
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---- likes, favourites, comments ------------------------------------------------------

    private JSONObject findLike(Request request) throws JSONException {
        JSONArray likes = rows("articleLikes", "id", request.param("id"));
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).optString("userid").equals(request.param("userid"))) {
                return likes.getJSONObject(i);
            }
        }
        return null;
    }

    /** Likes the article, or takes the like back; the article keeps the count. */
    private Object like(Request request) throws JSONException {
        JSONObject article = store.find("articles", "id", request.param("id"));
        if (article == null || store.user(request.param("userid")) == null) {
            return fail("文章不存在");
        }
        JSONObject like = findLike(request);
        if (like != null) {
            drop("articleLikes", like);
        } else {
            store.list("articleLikes").put(new JSONObject().put("id", request.param("id")).put("userid", request.param("userid")));
        }
        int count = rows("articleLikes", "id", request.param("id")).length();
        article.put("like_count", String.valueOf(count));
        return reply(new JSONObject().put("status", like == null ? 1 : 0).put("count", count));
    }

    private Object favoriteStatus(Request request) throws JSONException {
        JSONArray favorites = rows("articleFavorites", "id", request.param("id"));
        boolean collected = false;
        for (int i = 0; i < favorites.length(); i++) {
            collected |= favorites.getJSONObject(i).optString("userid").equals(request.param("from_userid"));
        }
        return new JSONObject().put("code", OK).put("status", collected ? "1" : "0");
    }

    private Object comments(Request request) throws JSONException {
        JSONArray rows = rows("articleComments", "articleid", request.param("id"));
        return reply(new JSONObject().put("count", rows.length()).put("list", rows));
    }

    private Object addComment(Request request) throws JSONException {
        JSONObject user = store.user(request.param("userid"));
        String content = request.param("content", "").trim();
        if (user == null || store.find("articles", "id", request.param("id")) == null || content.isEmpty()) {
            return fail("评论失败");
        }
        JSONObject row = new JSONObject().put("id", store.newId("cm")).put("articleid", request.param("id"))
                .put("userid", user.optString("personid")).put("username", user.optString("name"))
                .put("content", content).put("datetime", now());
        store.list("articleComments").put(row);
        return new JSONObject().put("code", OK).put("message", "评论成功");
    }

    // ---- following the author, admiring ---------------------------------------------------

    private JSONObject findFollow(String personid, String followId) throws JSONException {
        JSONArray follows = rows("follows", "personid", personid);
        for (int i = 0; i < follows.length(); i++) {
            if (follows.getJSONObject(i).optString("followId").equals(followId)) {
                return follows.getJSONObject(i);
            }
        }
        return null;
    }

    private Object follow(Request request) throws JSONException {
        String userid = request.param("userid");
        String friendid = request.param("friendid");
        if (store.user(userid) == null || store.user(friendid) == null || userid.equals(friendid)) {
            return fail("关注失败");
        }
        if (findFollow(userid, friendid) == null) {
            store.list("follows").put(new JSONObject().put("personid", userid).put("followId", friendid));
        }
        return new JSONObject().put("code", OK).put("message", "关注成功");
    }

    private Object unfollow(Request request) throws JSONException {
        JSONObject row = findFollow(request.param("userid"), request.param("friendid"));
        if (row == null) {
            return fail("未关注");
        }
        drop("follows", row);
        return new JSONObject().put("code", OK).put("message", "已取消关注");
    }

    private static JSONObject gateway(JSONObject data) throws JSONException {
        return new JSONObject().put("result", OK).put("resultDesc", "").put("data", data);
    }

    private Object admireStatus(Request request) throws JSONException {
        JSONArray admires = rows("admires", "resId", request.param("resId"));
        boolean admired = false;
        for (int i = 0; i < admires.length(); i++) {
            admired |= admires.getJSONObject(i).optString("userId").equals(request.param("userId"));
        }
        return gateway(new JSONObject().put("isAdmire", admired));
    }

    private Object admireCount(Request request) throws JSONException {
        return gateway(new JSONObject().put("total", rows("admires", "resId", request.param("resId")).length()));
    }

    // ---- sync targets ----------------------------------------------------------------------

    /** The rows of a list that the user is a member of ("members": personids). */
    private JSONArray memberOf(String list, String userid) throws JSONException {
        JSONArray all = store.list(list);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONArray members = all.getJSONObject(i).optJSONArray("members");
            for (int j = 0; members != null && j < members.length(); j++) {
                if (members.getString(j).equals(userid)) {
                    rows.put(all.getJSONObject(i));
                }
            }
        }
        return rows;
    }

    private Object communities(Request request) throws JSONException {
        JSONArray mine = memberOf("communities", request.param("userid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            list.put(new JSONObject().put("sns_id", mine.getJSONObject(i).optString("sns_id"))
                    .put("sns_name", mine.getJSONObject(i).optString("sns_name")));
        }
        return reply(new JSONObject().put("list", list));
    }

    private Object communityColumns(Request request) throws JSONException {
        JSONObject community = store.find("communities", "sns_id", request.param("sns_id"));
        if (community == null) {
            return fail("社区不存在");
        }
        return reply(new JSONObject().put("list", community.optJSONArray("columns")));
    }

    /** The base schools or studios the user belongs to, with their categories. */
    private Object categories(String list, Request request) throws JSONException {
        return reply(new JSONObject().put("list", memberOf(list, request.param("userid"))));
    }

    /** Puts the article into a target (community, base school or studio) and its column. */
    private Object sync(Request request, String target, String idField, String catField) throws JSONException {
        String articleId = request.param("article_id", request.param("id"));
        if (store.find("articles", "id", articleId) == null || request.param(idField) == null) {
            return fail("同步失败");
        }
        store.list("articleSyncs").put(new JSONObject().put("article_id", articleId).put("target", target)
                .put("id", request.param(idField)).put("catid", request.param(catField)));
        return new JSONObject().put("code", OK).put("message", "同步成功").put("result", 1);
    }

    // ---- catalogues and reposting ----------------------------------------------------------

    private Object catalogues(Request request) throws JSONException {
        return reply(new JSONObject().put("list", rows("articleCategories", "userid", request.param("userid"))));
    }

    /** A copy of an open article by someone else becomes the user's article in one of their catalogues. */
    private Object copy(Request request) throws JSONException {
        JSONObject source = store.find("articles", "id", request.param("id"));
        JSONObject user = store.user(request.param("userid"));
        JSONObject catalogue = store.find("articleCategories", "id", request.param("categoryid"));
        if (source == null || user == null || !"open".equals(source.optString("copy_status"))
                || source.optString("userid").equals(user.optString("personid"))) {
            return fail("该文章不能转载");
        }
        if (catalogue == null || !catalogue.optString("userid").equals(user.optString("personid"))) {
            return fail("目录不存在");
        }
        JSONObject copy = new JSONObject(source.toString());
        // numeric, as the article's sync parses it
        copy.put("id", store.newId("")).put("copyid", source.optString("id")).put("categoryid", catalogue.optString("id"))
                .put("userid", user.optString("personid")).put("username", user.optString("name"))
                .put("datetime", now()).put("updatetime", now()).put("view_count", "0").put("like_count", "0");
        store.list("articles").put(copy);
        return new JSONObject().put("code", OK).put("message", "转载成功");
    }

    // ---- studio posts ----------------------------------------------------------------------

    private JSONObject studioPostOf(Request request) throws JSONException {
        JSONObject post = store.find("studioPosts", "id", request.param("id"));
        return post != null && post.optString("sid").equals(request.param("sid")) ? post : null;
    }

    private Object studioPost(Request request) throws JSONException {
        JSONObject post = studioPostOf(request);
        return post == null ? fail("文章不存在") : reply(post);
    }

    private Object studioComments(Request request) throws JSONException {
        if (studioPostOf(request) == null) {
            return fail("文章不存在");
        }
        return reply(new JSONObject().put("list", rows("studioComments", "id", request.param("id"))));
    }

    private Object addStudioComment(Request request) throws JSONException {
        JSONObject user = store.user(request.param("userid"));
        String content = request.param("content", "").trim();
        if (studioPostOf(request) == null || user == null || content.isEmpty()) {
            return fail("评论失败");
        }
        store.list("studioComments").put(new JSONObject().put("id", request.param("id")).put("sid", request.param("sid"))
                .put("userid", user.optString("personid")).put("username", user.optString("name"))
                .put("content", content).put("datetime", now()));
        return studioComments(request);
    }

    /** The user's like of a studio post and the post's like count; toggle likes or takes the like back first. */
    private Object studioLikes(Request request, boolean toggle) throws JSONException {
        if (studioPostOf(request) == null || store.user(request.param("userid")) == null) {
            return fail("文章不存在");
        }
        JSONArray likes = rows("studioLikes", "id", request.param("id"));
        JSONObject mine = null;
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).optString("userid").equals(request.param("userid"))) {
                mine = likes.getJSONObject(i);
            }
        }
        if (toggle && mine != null) {
            drop("studioLikes", mine);
        } else if (toggle) {
            store.list("studioLikes").put(new JSONObject().put("id", request.param("id")).put("userid", request.param("userid")));
        }
        boolean liked = toggle ? mine == null : mine != null;
        return reply(new JSONObject().put("status", liked ? 1 : 0)
                .put("count", rows("studioLikes", "id", request.param("id")).length()));
    }
}
