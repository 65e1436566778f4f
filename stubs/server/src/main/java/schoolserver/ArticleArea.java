package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the school-server stand-in: articles, harvest, collections, resources, space endpoints.
 * Articles (index.php?r=openapi/post/...) keep the space server's reply shape {code, message,
 * result}; the content gateway (cms-gateway, cms-ft) answers {result, data}. Store lists:
 * "articles", "articleDrafts", "articleFavorites", "contributions", "articleTemplates",
 * "musicCategories", "resources", "myTextbookResources", "resourceCollects", "resourceComments",
 * "spaceAlbums", "spacePhotos", "reportReasons", "spreadPoints", "dislikes".
 */
final class ArticleArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private static final String POST = "/index.php?r=openapi/post/";
    private static final String PHOTO = "/index.php?r=openapi/photo/";
    private static final String GATEWAY = "/cms-gateway/";

    private Store store;
    /** The content store's file ids are numbers (the app parses them as long). */
    private long lastFid = 5000;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        // 模板封面：一张一像素的占位图
        byte[] placeholder = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        JSONArray templates = store.data.optJSONArray("articleTemplates");
        for (int i = 0; templates != null && i < templates.length(); i++) {
            store.putFile(templates.optJSONObject(i).optString("cover").substring(store.base.length()), "image/png", placeholder);
        }
        server.on(POST + "upload", this::uploadPostFile);
        server.on(POST + "draft", this::saveDraft);
        server.on(POST + "draftList", request -> list(mine("articleDrafts", request)));
        server.on(POST + "edit", this::saveArticle);
        server.on(POST + "add", this::saveArticle);
        server.on(POST + "del", this::deleteArticle);
        server.on(POST + "view", this::viewArticle);
        server.on(POST + "mine", request -> list(mine("articles", request)));
        server.on(POST + "friendList", this::friendArticles);
        server.on(POST + "favoriteList", this::favoriteArticles);
        server.on(POST + "favorite", this::favorite);
        server.on(POST + "contributeList", request -> list(mine("contributions", request)));
        server.on(POST + "template", request -> reply(store.list("articleTemplates")));
        server.on(POST + "music", request -> reply(store.list("musicCategories")));
        server.on(PHOTO + "albumList", this::albumList);
        server.on(PHOTO + "albumCreate", this::createAlbum);
        server.on(PHOTO + "photoList", this::photoList);
        server.on(PHOTO + "photoUpload", this::uploadPhoto);
        server.on(PHOTO + "photoUploadSave", this::savePhotos);
        server.on("/cms-ft/uploadify", this::uploadify);
        server.onPrefix(GATEWAY + "resourceDetail/", this::resourceDetail);
        server.on(GATEWAY + "addcollects", request -> collect(request.param("userId"), request.param("resId")));
        server.on(GATEWAY + "addOwnerCollects", request -> collect(request.param("userId"), request.param("contentId")));
        server.on(GATEWAY + "cancelCollects", this::cancelCollect);
        server.on(GATEWAY + "getcollects", this::collectStatus);
        server.on(GATEWAY + "getCollectsRes", this::collectedResources);
        server.on(GATEWAY + "addSpreadPoint", this::addSpreadPoint);
        server.onPrefix("/spread-points/", request -> spreadPoints(request.lastSegment()));
        server.on(GATEWAY + "commentlist", this::comments);
        server.on(GATEWAY + "comment", this::addComment);
        server.on(GATEWAY + "deleteResourceComment", this::deleteComment);
        server.on("/coursecenter_api/cloud/deleteCloud", this::deleteTextbookResources);
        server.on("/coursecenter_api/cloud/cloudList", this::textbookResources);
        server.on("/coursecenter_api/cloud/courseBoutiqueList", request -> chapterResources(request, "boutique"));
        server.on(GATEWAY + "solr/listZJResourcePage", request -> chapterResources(request, "provincial"));
        server.on("/coursecenter_api/cloud/cloudUpload3", this::uploadTextbookResource);
        server.on("/coursecenter_api/cloud/collectionRes", this::collectTextbook);
        server.on("/coursecenter_api/cloud/cancleCollect", this::cancelTextbookCollect);
        server.on("/ers-api/rcmd/related", this::related);
        server.on("/ers-api/operation/dictionaries/list/accuse",
                request -> new JSONObject().put("result", OK).put("obj", store.list("reportReasons")));
        server.on("/ers-api/behavior/dislike", this::dislike);
    }

    // ---- articles -------------------------------------------------------------------------

    private static JSONObject reply(Object result) throws JSONException {
        return new JSONObject().put("code", OK).put("message", "").put("result", result);
    }

    private static JSONObject list(JSONArray rows) throws JSONException {
        return reply(new JSONObject().put("page", 1).put("count", rows.length()).put("list", rows));
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", "000001").put("message", message);
    }

    /** The rows of a list that belong to the request's user, matching its keyword if any. */
    private JSONArray mine(String name, Request request) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = store.list(name);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.optString("userid").equals(request.param("userid")) && matches(row, request)) {
                rows.put(row);
            }
        }
        return rows;
    }

    private static boolean matches(JSONObject row, Request request) {
        String keyword = request.param("keyword");
        return keyword == null || row.optString("title").contains(keyword);
    }

    private Object friendArticles(Request request) throws JSONException {
        JSONArray friends = store.list("friends");
        JSONArray articles = store.list("articles");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            for (int j = 0; j < friends.length(); j++) {
                JSONObject friend = friends.getJSONObject(j);
                if (friend.optString("personid").equals(request.param("userid"))
                        && friend.optString("friendId").equals(article.optString("userid"))) {
                    rows.put(article);
                }
            }
        }
        return list(rows);
    }

    private Object favoriteArticles(Request request) throws JSONException {
        JSONArray favorites = store.list("articleFavorites");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            JSONObject article = store.find("articles", "id", favorite.optString("id"));
            if (favorite.optString("userid").equals(request.param("userid")) && article != null && matches(article, request)) {
                rows.put(article);
            }
        }
        return list(rows);
    }

    /** Collects the article, or takes it out of the collection: status 1 collected, 0 not. */
    private Object favorite(Request request) throws JSONException {
        String userid = request.param("userid");
        String id = request.param("id");
        JSONArray favorites = store.list("articleFavorites");
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject row = favorites.getJSONObject(i);
            if (row.optString("userid").equals(userid) && row.optString("id").equals(id)) {
                favorites.remove(i);
                return new JSONObject().put("code", OK).put("status", "0");
            }
        }
        if (store.find("articles", "id", id) == null) {
            return fail("文章不存在");
        }
        favorites.put(new JSONObject().put("userid", userid).put("id", id));
        return new JSONObject().put("code", OK).put("status", "1");
    }

    /** An article row from the editor's request: the blocks in the stored form the lists read. */
    private JSONObject articleRow(JSONObject body) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"title", "type", "userid", "username", "usertype", "musicid", "categoryid",
                "tags", "comment_status", "copy_status", "istop", "templateid"}) {
            row.put(key, body.optString(key));
        }
        Object content = body.opt("content");
        if (content instanceof JSONArray) {
            JSONArray blocks = new JSONArray();
            for (int i = 0; i < ((JSONArray) content).length(); i++) {
                JSONObject block = ((JSONArray) content).getJSONObject(i);
                blocks.put(new JSONObject().put("html", block.optString("text")).put("img", block.optString("imageUrl"))
                        .put("video_url", block.optString("videoUrl")).put("video_thumbnail", block.optString("localeVideoUrl"))
                        .put("link", block.optString("link")).put("link_desc", block.optString("linkDesc"))
                        .put("order", i));
            }
            content = blocks;
        }
        row.put("content", content == null ? "" : content);
        JSONObject cover = body.optJSONObject("cover");
        row.put("cover", cover == null ? "" : cover);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        row.put("datetime", now).put("updatetime", now).put("view_count", "0");
        JSONObject user = store.user(body.optString("userid"));
        row.put("platformCode", store.object("platform").optString("platformCode"));
        if (user != null && row.optString("username").isEmpty()) {
            row.put("username", user.optString("name"));
        }
        return row;
    }

    /** Saves a draft on the server: a draft of the same draftid is replaced. */
    private Object saveDraft(Request request) throws JSONException {
        JSONObject body = request.body();
        if (body.optString("userid").isEmpty() || body.optString("title").isEmpty()) {
            return fail("标题不能为空");
        }
        JSONObject row = articleRow(body);
        String draftId = body.optString("draftid", "");
        if (draftId.isEmpty()) {
            draftId = String.valueOf(System.currentTimeMillis());
        }
        row.put("draftId", Long.parseLong(draftId)).put("id", body.optString("id"));
        JSONArray drafts = store.list("articleDrafts");
        Store.remove(drafts, "draftId", draftId);
        drafts.put(row);
        return new JSONObject().put("code", OK).put("message", "保存成功");
    }

    /** Publishes an article: a known id is updated, anything else becomes a new article. */
    private Object saveArticle(Request request) throws JSONException {
        JSONObject body = request.body();
        if (body.optString("userid").isEmpty() || body.optString("title").isEmpty()) {
            return fail("标题不能为空");
        }
        JSONObject row = articleRow(body);
        JSONObject old = store.find("articles", "id", body.optString("id"));
        // a new id is numeric: the sync screen parses it
        String id = old != null ? old.optString("id") : store.newId("");
        if (old != null) {
            row.put("datetime", old.optString("datetime")).put("view_count", old.optString("view_count"))
                    .put("like_count", old.optString("like_count"));
            Store.remove(store.list("articles"), "id", id);
        }
        row.put("id", id).put("status", "1");
        store.list("articles").put(row);
        if (!body.optString("draftid").isEmpty()) {
            Store.remove(store.list("articleDrafts"), "draftId", body.optString("draftid"));
        }
        return reply(new JSONObject().put("info", new JSONObject().put("id", id)));
    }

    private Object deleteArticle(Request request) throws JSONException {
        JSONObject article = store.find("articles", "id", request.param("id"));
        if (article == null || !article.optString("userid").equals(request.param("userid"))) {
            return fail("文章不存在");
        }
        Store.remove(store.list("articles"), "id", request.param("id"));
        return new JSONObject().put("code", OK).put("message", "");
    }

    private Object viewArticle(Request request) throws JSONException {
        JSONObject article = store.find("articles", "id", request.param("id"));
        if (article == null) {
            return fail("文章不存在");
        }
        article.put("view_count", String.valueOf(article.optInt("view_count") + 1));
        return reply(new JSONObject().put("info", article));
    }

    /** The body of the request is the file; name and type are in the query. Its path is answered under the article host. */
    private Object uploadPostFile(Request request) throws JSONException {
        if (request.body.length == 0) {
            return fail("没有文件");
        }
        String url = store.saveFile(request.param("name", "file"), request.param("type"), request.body);
        return reply(new JSONObject().put("info", new JSONObject().put("fileSrc", url.substring(store.base.length() + 1))));
    }

    // ---- space albums --------------------------------------------------------------------

    private Object albumList(Request request) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray albums = store.list("spaceAlbums");
        for (int i = 0; i < albums.length(); i++) {
            if (albums.getJSONObject(i).optString("userid").equals(request.param("userid"))) {
                rows.put(albums.getJSONObject(i));
            }
        }
        return reply(new JSONObject().put("page", 1).put("max_page", 1).put("list", rows));
    }

    private Object createAlbum(Request request) throws JSONException {
        JSONObject body = request.body();
        if (body.optString("title").isEmpty()) {
            return fail("相册名称不能为空");
        }
        String id = store.newId("al");
        store.list("spaceAlbums").put(new JSONObject().put("id", id).put("name", body.optString("title"))
                .put("content", body.optString("content")).put("userid", body.optString("userid")));
        return reply(new JSONObject().put("id", id));
    }

    private Object photoList(Request request) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray photos = store.list("spacePhotos");
        for (int i = 0; i < photos.length(); i++) {
            if (photos.getJSONObject(i).optString("albumid").equals(request.param("id"))) {
                rows.put(photos.getJSONObject(i));
            }
        }
        return reply(new JSONObject().put("page", 1).put("count", rows.length()).put("list", rows));
    }

    /** An uploaded photo waits under its key until photoUploadSave puts it into an album. */
    private Object uploadPhoto(Request request) throws JSONException {
        if (request.body.length == 0) {
            return fail("没有文件");
        }
        String url = store.saveFile(request.param("name", "photo.jpg"), request.param("type"), request.body);
        String key = store.newId("pk");
        store.list("spacePhotos").put(new JSONObject().put("id", key).put("imgkey", key).put("imgurl", url)
                .put("uploadTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        return reply(new JSONObject().put("imgurl", url).put("imgkey", key));
    }

    private Object savePhotos(Request request) throws JSONException {
        JSONObject body = request.body();
        JSONArray keys = body.optJSONArray("photokey");
        JSONObject album = store.find("spaceAlbums", "id", body.optString("albumid"));
        if (album == null || keys == null) {
            return fail("相册不存在");
        }
        JSONArray urls = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            JSONObject photo = store.find("spacePhotos", "imgkey", keys.optString(i));
            if (photo != null) {
                photo.put("albumid", body.optString("albumid")).put("content", body.optString("content"));
                urls.put(photo.optString("imgurl"));
            }
        }
        SpaceArea.photoPost(store, album, urls, body.optString("content"));
        return new JSONObject().put("code", OK).put("message", "");
    }

    // ---- content gateway: upload, resources, collections, comments ------------------------

    private static JSONObject gateway(Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("result", OK).put("resultDesc", "");
        return data == null ? reply : reply.put("data", data);
    }

    private static JSONObject gatewayFail(String desc) throws JSONException {
        return new JSONObject().put("result", "000001").put("resultDesc", desc).put("desc", desc);
    }

    /** A file sent as the multipart field "fileData": kept in storage, answered with fid, md5 and address. */
    private Object uploadify(Request request) throws Exception {
        Request.Part part = request.files.get("fileData");
        if (part == null) {
            return gatewayFail("没有文件");
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(part.data)) {
            md5.append(String.format("%02x", b));
        }
        String url = store.saveFile(part.fileName, part.contentType, part.data);
        String fid = String.valueOf(++lastFid);
        store.list("uploadedFiles").put(new JSONObject().put("fid", fid).put("title", part.fileName)
                .put("fileLength", part.data.length).put("downUrl", url).put("md5", md5));
        return new JSONObject().put("fid", fid).put("md5", md5).put("downUrl", url);
    }

    private Object resourceDetail(Request request) throws JSONException {
        JSONObject resource = store.find("resources", "resId", request.lastSegment());
        return resource == null ? gatewayFail("资源不存在") : gateway(resource);
    }

    private JSONObject findCollect(String userId, String resId) throws JSONException {
        JSONArray collects = store.list("resourceCollects");
        for (int i = 0; i < collects.length(); i++) {
            JSONObject row = collects.getJSONObject(i);
            if (row.optString("userId").equals(userId) && row.optString("resId").equals(resId)) {
                return row;
            }
        }
        return null;
    }

    private Object collect(String userId, String resId) throws JSONException {
        if (store.find("resources", "resId", resId) == null || store.user(userId) == null) {
            return gatewayFail("资源不存在");
        }
        if (findCollect(userId, resId) != null) {
            return gatewayFail("已收藏");
        }
        store.list("resourceCollects").put(new JSONObject().put("userId", userId).put("resId", resId)
                .put("collectTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return gateway(null);
    }

    private Object cancelCollect(Request request) throws JSONException {
        JSONObject row = findCollect(request.param("userId"), request.param("resId"));
        if (row == null) {
            return gatewayFail("未收藏");
        }
        JSONArray collects = store.list("resourceCollects");
        for (int i = 0; i < collects.length(); i++) {
            if (collects.get(i) == row) {
                collects.remove(i);
            }
        }
        return gateway(null);
    }

    /** A resource opened, downloaded, collected or shared (BaseActivity.addSpreadPointAction), with the header's platform. */
    private Object addSpreadPoint(Request request) throws JSONException {
        store.list("spreadPoints").put(request.body().put("platformCodeUser", request.exchange.getRequestHeaders().getFirst("platformCodeUser")));
        return gateway(null);
    }

    /** The spread points a resource got, in order (GET /spread-points/{resId}, as another system reads them). */
    private JSONArray spreadPoints(String resId) throws JSONException {
        JSONArray points = new JSONArray();
        JSONArray all = store.list("spreadPoints");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("resId").equals(resId)) {
                points.put(all.getJSONObject(i));
            }
        }
        return points;
    }

    /** Adds a textbook resource (by resId) to the user's own as a collected row of type "0" (a copy of its row: fid and file with it), once. */
    private Object collectTextbook(Request request) throws JSONException {
        JSONObject resource = store.find("myTextbookResources", "resId", request.param("resId"));
        if (resource == null || store.user(request.param("userId")) == null) {
            return gatewayFail("资源不存在");
        }
        JSONArray rows = store.list("myTextbookResources");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("resId").equals(request.param("resId")) && "0".equals(row.optString("type"))
                    && row.optString("userId").equals(request.param("userId"))) {
                return gatewayFail("已收藏");
            }
        }
        JSONObject row = new JSONObject(resource.toString()).put("courseId", store.newId("cr")).put("userId", request.param("userId"))
                .put("type", "0").put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.remove("boutique");
        row.remove("provincial");
        rows.put(row);
        return gateway(null);
    }

    /** Takes a textbook resource the user collected (his textbook resources' row of type "0", by courseId) out of them. */
    private Object cancelTextbookCollect(Request request) throws JSONException {
        JSONArray rows = store.list("myTextbookResources");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("courseId").equals(request.param("courseId")) && "0".equals(row.optString("type"))
                    && row.optString("userId").equals(request.param("userId"))) {
                rows.remove(i);
                return gateway(null);
            }
        }
        return gatewayFail("未收藏");
    }

    /**
     * 不感兴趣 (type "dislike", a reasonCode of the "accuse" dictionary) or a report (type "accuse",
     * "其他问题") of an item (category, busId) by a user, kept in "dislikes"; once per user, item and type.
     */
    private Object dislike(Request request) throws JSONException {
        JSONObject body = request.body();
        boolean known = !"dislike".equals(body.optString("type"))
                || store.find("reportReasons", "code", body.optString("reasonCode")) != null;
        JSONArray dislikes = store.list("dislikes");
        for (int i = 0; i < dislikes.length(); i++) {
            JSONObject row = dislikes.getJSONObject(i);
            if (row.optString("userId").equals(body.optString("userId")) && row.optString("busId").equals(body.optString("busId"))
                    && row.optString("type").equals(body.optString("type"))) {
                known = false;
            }
        }
        if (!known || store.user(body.optString("userId")) == null) {
            return new JSONObject().put("result", "000001").put("resultDesc", "已提交过或原因不存在");
        }
        dislikes.put(new JSONObject(body.toString())
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return new JSONObject().put("result", OK).put("resultDesc", "提交成功");
    }

    private Object collectStatus(Request request) throws JSONException {
        boolean collected = findCollect(request.param("userId"), request.param("resId")) != null;
        return gateway(new JSONObject().put("isCollect", collected ? "1" : "0"));
    }

    /** The user's collected resources (fileName, fileExt, fileSize, collector, time), by keyword. */
    private Object collectedResources(Request request) throws JSONException {
        String keyword = request.param("keyword");
        JSONArray collects = store.list("resourceCollects");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < collects.length(); i++) {
            JSONObject row = collects.getJSONObject(i);
            JSONObject resource = store.find("resources", "resId", row.optString("resId"));
            if (!row.optString("userId").equals(request.param("userId")) || resource == null
                    || keyword != null && !resource.optString("title").contains(keyword)) {
                continue;
            }
            JSONObject user = store.user(row.optString("userId"));
            rows.put(new JSONObject().put("resId", resource.optString("resId")).put("fileName", resource.optString("title"))
                    .put("fileExt", resource.optString("fileExt")).put("fileSize", resource.optLong("fileLength"))
                    .put("userId", row.optString("userId")).put("userName", user == null ? "" : user.optString("name"))
                    .put("collectTime", row.optString("collectTime")));
        }
        return gateway(rows);
    }

    private Object comments(Request request) throws JSONException {
        JSONArray all = store.list("resourceComments");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("resId").equals(request.param("resId"))) {
                rows.put(all.getJSONObject(i));
            }
        }
        return gateway(new JSONObject().put("page", new JSONObject().put("totalCount", String.valueOf(rows.length())))
                .put("commentList", rows));
    }

    private Object addComment(Request request) throws JSONException {
        JSONObject user = store.user(request.param("userId"));
        String content = request.param("content", "");
        if (user == null || store.find("resources", "resId", request.param("resId")) == null || content.trim().isEmpty()) {
            return gatewayFail("评论失败");
        }
        JSONObject row = new JSONObject().put("commentId", store.newId("cm")).put("resId", request.param("resId"))
                .put("userId", user.optString("personid")).put("realName", user.optString("name"))
                .put("commentContent", content)
                .put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("resourceComments").put(row);
        return gateway(row);
    }

    private Object deleteComment(Request request) throws JSONException {
        JSONObject comment = store.find("resourceComments", "commentId", request.param("commentId"));
        if (comment == null || !comment.optString("userId").equals(request.param("userId"))) {
            return gatewayFail("删除失败");
        }
        Store.remove(store.list("resourceComments"), "commentId", request.param("commentId"));
        return gateway(null);
    }

    /** Deletes the user's textbook resources of the listed courseIds ("myTextbookResources"). */
    private Object deleteTextbookResources(Request request) throws JSONException {
        JSONArray list = request.body().optJSONArray("list");
        JSONArray rows = store.list("myTextbookResources");
        boolean deleted = false;
        for (int i = 0; list != null && i < list.length(); i++) {
            for (int j = rows.length() - 1; j >= 0; j--) {
                JSONObject row = rows.getJSONObject(j);
                if (row.optString("courseId").equals(list.getJSONObject(i).optString("courseId"))
                        && row.optString("userId").equals(request.param("userId"))) {
                    rows.remove(j);
                    deleted = true;
                }
            }
        }
        return deleted ? new JSONObject().put("result", OK) : gatewayFail("资源不存在");
    }

    /** One page (pageNo, pageSize) of rows, as {result, data: {totalCount, list}}. */
    private static JSONObject page(Request request, JSONArray rows) throws JSONException {
        int pageNo = Integer.parseInt(request.param("pageNo", "1"));
        int pageSize = Integer.parseInt(request.param("pageSize", "20"));
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.length() && i < pageNo * pageSize; i++) {
            list.put(rows.get(i));
        }
        return gateway(new JSONObject().put("totalCount", rows.length()).put("list", list));
    }

    /**
     * The textbook resources of a chapter (courseChapterId): the user's own (isOwner "1", resourceType
     * 1) or the other teachers' shared ones (resourceType 2; not those they collected, type "0").
     */
    private Object textbookResources(Request request) throws JSONException {
        boolean own = "1".equals(request.param("isOwner"));
        JSONArray rows = store.list("myTextbookResources");
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("chapterId").equals(request.param("courseChapterId"))
                    && own == row.optString("userId").equals(request.param("userId")) && (own || !"0".equals(row.optString("type")))) {
                found.put(new JSONObject(row.toString()).put("resourceType", own ? 1 : 2));
            }
        }
        return page(request, found);
    }

    /** The textbook resources of a chapter (courseChapterId) marked with flag: "boutique" (resourceType 3) or "provincial" (4). */
    private Object chapterResources(Request request, String flag) throws JSONException {
        JSONArray rows = store.list("myTextbookResources");
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optBoolean(flag) && row.optString("chapterId").equals(request.param("courseChapterId"))) {
                found.put(new JSONObject(row.toString()).put("resourceType", "boutique".equals(flag) ? 3 : 4));
            }
        }
        return page(request, found);
    }

    /** A file uploaded to the content store (fId) becomes a textbook resource of the user in a chapter. */
    private Object uploadTextbookResource(Request request) throws JSONException {
        JSONObject file = store.find("uploadedFiles", "fid", request.param("fId"));
        if (file == null) {
            return gatewayFail("文件不存在");
        }
        String ext = request.param("fileExt", "");
        JSONObject row = new JSONObject().put("courseId", store.newId("cr")).put("resId", store.newId("tr")).put("fid", request.param("fId"))
                .put("userId", request.param("userId")).put("creatorName", request.param("userName", ""))
                .put("title", request.param("title", "")).put("fileExt", ext).put("format", DiskArea.format(ext))
                .put("fileLength", file.optLong("fileLength")).put("downUrl", file.optString("downUrl"))
                .put("chapterId", request.param("courseChapterId")).put("chapterName", request.param("courseChapterName", ""))
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("myTextbookResources").put(row);
        return gateway(new JSONObject().put("resId", row.get("resId")).put("courseId", row.get("courseId")));
    }

    /** Videos recommended beside a resource: the other video resources. */
    private Object related(Request request) throws JSONException {
        JSONArray resources = store.list("resources");
        JSONArray related = new JSONArray();
        for (int i = 0; i < resources.length(); i++) {
            JSONObject resource = resources.getJSONObject(i);
            if ("FMT04".equals(resource.optString("format")) && !resource.optString("resId").equals(request.param("resId"))) {
                related.put(new JSONObject().put("businessId", resource.optString("resId")).put("title", resource.optString("title"))
                        .put("author", resource.optString("creatorName")).put("authorId", resource.optString("userId"))
                        .put("createDatetime", resource.optString("createTime")).put("platformCode", resource.optString("platformCode"))
                        .put("category", "RES1").put("resType", resource.optString("format"))
                        .put("resPreviewUrl", resource.optString("thumbnailUrl")).put("resPlayUrl", resource.optString("downUrl")));
            }
        }
        return new JSONObject().put("result", OK).put("related", related);
    }
}
