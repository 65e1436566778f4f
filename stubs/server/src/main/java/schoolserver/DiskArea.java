package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the school-server stand-in: net disk and class files (cms-gateway disk resources) endpoints,
 * and the Baidu BOS object API under /storage/bos/ (the BOS stand-in's endpoint when eyu.server is
 * set): objects land in the storage and are served back from there.
 *
 * Seeds: "netdisk" (rows of users' net disks, keyed by contentId, owner userId), "classdisk" (rows
 * of class disks, keyed by dirId, owner groupId), "netdiskUsers" (who has a net disk). A row is a
 * folder when isFolder is "0"; parentId "0" is the root. The seeded files of these and of the
 * textbook resources ("myTextbookResources") are put into the storage.
 */
final class DiskArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private static final long CAPACITY = 1024L * 1024 * 1024;

    private Store store;
    /** BOS multipart uploads in progress: uploadId -> part number -> bytes. */
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();
    /** BOS object key -> its address in the storage. */
    private final Map<String, String> objects = new HashMap<>();

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        try {
            storeSeededFiles("netdisk");
            storeSeededFiles("classdisk");
            storeSeededFiles("myTextbookResources");
            storeSeededFiles("resources");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.on("/cms-gateway/queryDiskResource", this::queryDiskResource);
        server.on("/cms-gateway/createNetdisk", this::createNetdisk);
        server.onPrefix("/cms-gateway/getCapacity/", this::getCapacity);
        server.on("/cms-gateway/createFolderJxb", this::createFolder);
        server.on("/cms-gateway/renameFolder", this::renameFolder);
        server.on("/cms-gateway/removeCatalog", this::removeCatalog);
        server.on("/cms-gateway/moveFiles", this::moveFiles);
        server.on("/cms-gateway/delDiskRes", this::delDiskRes);
        server.on("/cms-gateway/delDiskRes/", this::delDiskRes);
        server.on("/cms-gateway/classResourceList", this::classResourceList);
        server.on("/cms-gateway/removeResource", this::removeResource);
        server.on("/cms-gateway/createDiskResource", this::createDiskResource);
        server.on("/cms-gateway/createDiskResource/", this::createDiskResource);
        server.onPrefix("/cms-ft/noauth/resource/download/", this::download);
        server.on("/cms-gateway/createResource", this::createClassResource);
        server.on("/cms-gateway/diskResourceShareToClass", this::shareToClass);
        server.on("/cms-gateway/finishUploadBosFile", this::finishUploadBosFile);
        server.onPrefix("/storage/bos/", this::bos);
    }

    /** The seeded files' addresses (under /storage/) answer with a file of the seeded size (fileLength) that starts with its title. */
    private void storeSeededFiles(String list) throws JSONException {
        JSONArray rows = store.list(list);
        for (int i = 0; i < rows.length(); i++) {
            String url = rows.getJSONObject(i).optString("downUrl");
            if (url.startsWith(store.base + "/storage/")) {
                byte[] title = rows.getJSONObject(i).optString("title").getBytes(StandardCharsets.UTF_8);
                store.putFile(url.substring(store.base.length()), null,
                        java.util.Arrays.copyOf(title, Math.max(title.length, rows.getJSONObject(i).optInt("fileLength"))));
            }
        }
    }

    private static JSONObject reply(String result, String desc) throws JSONException {
        return new JSONObject().put("result", result).put("desc", desc).put("resultDesc", desc);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** One page of a folder of a user's net disk: folders first, then files, as stored. */
    private Object queryDiskResource(Request request) throws JSONException {
        String userId = request.param("userId");
        String parentId = request.param("parentId", "0");
        int pageNo = Integer.parseInt(request.param("pageNo", "1"));
        int pageSize = Integer.parseInt(request.param("pageSize", "20"));
        JSONArray all = new JSONArray();
        for (String folder : new String[]{"0", "1"}) {
            JSONArray rows = store.list("netdisk");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.optString("userId").equals(userId) && row.optString("parentId").equals(parentId)
                        && folder.equals(row.optString("isFolder"))) {
                    all.put(row);
                }
            }
        }
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < all.length() && i < pageNo * pageSize; i++) {
            page.put(all.get(i));
        }
        return reply(OK, "成功").put("data", new JSONObject().put("totalCount", all.length()).put("list", page));
    }

    /** Opens a user's net disk; "01001403" when the user has one already. */
    private Object createNetdisk(Request request) throws JSONException {
        String userId = request.param("userId");
        JSONArray users = store.list("netdiskUsers");
        for (int i = 0; i < users.length(); i++) {
            if (users.getString(i).equals(userId)) {
                return reply("01001403", "网盘已存在");
            }
        }
        users.put(userId);
        return reply(OK, "成功");
    }

    /** GET getCapacity/{userType}/{personid}: the user's space and what the files take. */
    private Object getCapacity(Request request) throws JSONException {
        String userId = request.lastSegment();
        long used = 0;
        JSONArray rows = store.list("netdisk");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("userId").equals(userId)) {
                used += rows.getJSONObject(i).optLong("fileLength");
            }
        }
        return reply(OK, "成功").put("data", new JSONObject().put("maxCapacity", CAPACITY).put("usedCapacity", used));
    }

    /** A new folder: in a class disk when ownerType is "1" (userId is then the class), else in the user's net disk. */
    private Object createFolder(Request request) throws JSONException {
        String name = request.param("dirName");
        if (name == null || name.trim().isEmpty()) {
            return reply("000001", "文件夹名不能为空");
        }
        String id = store.newId("dir");
        JSONObject row = new JSONObject().put("contentId", id).put("dirId", id).put("title", name).put("dirName", name)
                .put("isFolder", "0").put("parentId", request.param("parentId", "0")).put("createTime", now());
        if ("1".equals(request.param("ownerType"))) {
            JSONObject creator = store.user(request.param("creatorId"));
            row.put("groupId", request.param("userId")).put("userId", request.param("creatorId"))
                    .put("creatorName", creator == null ? "" : creator.optString("name"))
                    .put("resourceType", 7);
            store.list("classdisk").put(row);
        } else {
            row.put("userId", request.param("userId"));
            store.list("netdisk").put(row);
        }
        return reply(OK, "成功").put("data", new JSONObject().put("dirId", id));
    }

    /** A row of the net disk (by contentId) or of a class disk (by dirId). */
    private JSONObject row(String id) throws JSONException {
        JSONObject row = store.find("netdisk", "contentId", id);
        return row != null ? row : store.find("classdisk", "dirId", id);
    }

    private Object renameFolder(Request request) throws JSONException {
        JSONObject row = row(request.param("dirId"));
        if (row == null) {
            return reply("000001", "文件夹不存在");
        }
        row.put("title", request.param("dirName")).put("dirName", request.param("dirName"));
        return reply(OK, "成功");
    }

    /** Removes a folder; "100000" while something is still in it. */
    private Object removeCatalog(Request request) throws JSONException {
        String id = request.param("contentId");
        JSONObject row = row(id);
        if (row == null || !"0".equals(row.optString("isFolder"))) {
            return reply("000001", "文件夹不存在");
        }
        String list = store.find("netdisk", "contentId", id) != null ? "netdisk" : "classdisk";
        if (Store.find(store.list(list), "parentId", id) != null) {
            return reply("100000", "文件夹不为空");
        }
        Store.remove(store.list(list), "contentId", id);
        return reply(OK, "成功");
    }

    /**
     * Moves a file or folder (contentId) into folder parentId ("0": the root) of the same net disk
     * or class disk; a folder can't go into itself or a folder inside it.
     */
    private Object moveFiles(Request request) throws JSONException {
        JSONObject row = row(request.param("contentId"));
        String target = request.param("parentId", "0");
        if (row == null) {
            return reply("000001", "资源不存在");
        }
        String list = store.find("netdisk", "contentId", row.optString("contentId")) != null ? "netdisk" : "classdisk";
        String owner = "netdisk".equals(list) ? "userId" : "groupId";
        for (String id = target; !"0".equals(id); ) {
            JSONObject folder = Store.find(store.list(list), "contentId", id);
            if (folder == null || !"0".equals(folder.optString("isFolder"))
                    || !folder.optString(owner).equals(row.optString(owner)) || folder == row) {
                return reply("000001", "不能移动到这个文件夹");
            }
            id = folder.optString("parentId", "0");
        }
        row.put("parentId", target);
        return reply(OK, "成功");
    }

    /** Removes a file of a net disk. */
    private Object delDiskRes(Request request) throws JSONException {
        String id = request.param("contentId");
        JSONObject row = row(id);
        if (row == null || "0".equals(row.optString("isFolder"))) {
            return reply("000001", "资源不存在");
        }
        Store.remove(store.list("netdisk"), "contentId", id);
        Store.remove(store.list("classdisk"), "contentId", id);
        return reply(OK, "成功");
    }

    /** A folder of a class disk (dirId, the root when absent): folders first, then files. */
    private Object classResourceList(Request request) throws JSONException {
        String classId = request.param("classId");
        String dirId = request.param("dirId", "0");
        JSONArray list = new JSONArray();
        for (String folder : new String[]{"0", "1"}) {
            JSONArray rows = store.list("classdisk");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.optString("groupId").equals(classId) && row.optString("parentId").equals(dirId)
                        && folder.equals(row.optString("isFolder"))) {
                    list.put(row);
                }
            }
        }
        return reply(OK, "成功").put("data", new JSONObject().put("totalCount", list.length()).put("list", list));
    }

    /** Removes a file of a class disk by class and dirId. */
    private Object removeResource(Request request) throws JSONException {
        JSONObject row = store.find("classdisk", "dirId", request.param("dirId"));
        if (row == null || !row.optString("groupId").equals(request.param("groupId"))) {
            return reply("000001", "资源不存在");
        }
        Store.remove(store.list("classdisk"), "dirId", request.param("dirId"));
        return reply(OK, "成功");
    }

    /** The stored file a fid names (put into BOS, uploaded to cms-ft, a textbook resource's or a net-disk file's), for its address and size. */
    private JSONObject uploaded(String fid) throws JSONException {
        JSONObject file = fid == null ? null : store.find("diskFiles", "fid", fid);
        file = file != null || fid == null ? file : store.find("uploadedFiles", "fid", fid);
        file = file != null || fid == null ? file : store.find("myTextbookResources", "fid", fid);
        return file != null || fid == null ? file : store.find("netdisk", "fid", fid);
    }

    /** The format code of a file by its extension (the app's Resources.FORMAT_*): office, image, audio, video, animation, zip, else other. */
    static String format(String ext) {
        String[][] formats = {
                {"FMT01", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps"},
                {"FMT02", "jpg", "jpeg", "png", "gif", "bmp"},
                {"FMT03", "mp3", "wav", "amr", "m4a", "aac"},
                {"FMT04", "mp4", "avi", "3gp", "mov", "wmv", "flv", "mkv"},
                {"FMT05", "swf"},
                {"FMT07", "zip", "rar", "7z"}};
        for (String[] format : formats) {
            for (int i = 1; i < format.length; i++) {
                if (format[i].equalsIgnoreCase(ext)) {
                    return format[0];
                }
            }
        }
        return "FMT06";
    }

    /** GET download/{resId}: the net-disk or class-disk file resId, from its address in the storage. */
    private Object download(Request request) throws JSONException {
        String resId = request.lastSegment();
        JSONObject row = store.find("netdisk", "resId", resId);
        row = row != null ? row : store.find("classdisk", "resId", resId);
        Store.StoredFile file = row == null ? null : store.file(row.optString("downUrl").replace(store.base, ""));
        return file == null ? null : new SchoolServer.Reply(200, file.contentType, file.data);
    }

    /** A file row from an upload (fid) or a link (resForm "2", url). */
    private JSONObject fileRow(Request request) throws JSONException {
        String id = store.newId("res");
        String title = request.param("title", "");
        JSONObject file = uploaded(request.param("fid"));
        String ext = title.contains(".") ? title.substring(title.lastIndexOf('.') + 1) : "";
        JSONObject row = new JSONObject().put("contentId", id).put("dirId", id).put("resId", id)
                .put("fid", request.param("fid")).put("title", title).put("fileExt", ext)
                .put("format", "2".equals(request.param("resForm")) ? "0" : format(ext))
                .put("isFolder", "1").put("createTime", now()).put("userId", request.param("userId"))
                .put("resSource", request.param("resSource", ""));
        if (file != null) {
            row.put("fileLength", file.optLong("fileLength")).put("downUrl", file.optString("downUrl"));
        }
        if (request.param("url") != null) {
            row.put("url", request.param("url"));
        }
        return row;
    }

    /** A file (or link) put into a folder of the user's net disk. */
    private Object createDiskResource(Request request) throws JSONException {
        JSONObject row = fileRow(request).put("parentId", request.param("parentCatalogId", "0"));
        store.list("netdisk").put(row);
        return reply(OK, "成功").put("data", new JSONObject().put("contentId", row.get("contentId")).put("resId", row.get("resId")));
    }

    /** A file put into a folder of a class disk. */
    private Object createClassResource(Request request) throws JSONException {
        JSONObject row = fileRow(request).put("parentId", request.param("parentId", "0"))
                .put("groupId", request.param("groupId")).put("creatorName", request.param("userName", ""))
                .put("resourceType", 7);
        store.list("classdisk").put(row);
        return reply(OK, "成功").put("data", new JSONObject().put("contentId", row.get("contentId")).put("resId", row.get("resId")));
    }

    /** A file of the sender's net disk (resId) copied into the root of each class chosen (classInfo: classId) as his. */
    private Object shareToClass(Request request) throws JSONException {
        JSONObject file = null;
        JSONArray rows = store.list("netdisk");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("resId").equals(request.param("resId")) && row.optString("userId").equals(request.param("userId"))) {
                file = row;
            }
        }
        JSONArray classes = request.body().optJSONArray("classInfo");
        if (file == null || classes == null || classes.length() == 0) {
            return reply("000001", "资源不存在");
        }
        for (int i = 0; i < classes.length(); i++) {
            String id = store.newId("res");
            store.list("classdisk").put(new JSONObject(file.toString()).put("contentId", id).put("dirId", id).put("resId", id)
                    .put("parentId", "0").put("groupId", classes.getJSONObject(i).optString("classId"))
                    .put("creatorName", request.param("userName", "")).put("resourceType", 7).put("createTime", now()));
        }
        return reply(OK, "发送成功");
    }

    /** Registers an object the app put into BOS (bosKey) as a file: its fid and address. */
    private Object finishUploadBosFile(Request request) throws JSONException {
        String url = objects.get(request.param("bosKey"));
        if (url == null) {
            return reply("000001", "文件不存在");
        }
        String fid = store.newId("");
        store.list("diskFiles").put(new JSONObject().put("fid", fid).put("downUrl", url)
                .put("fileName", request.param("fileName")).put("fileLength", request.param("fileLength")));
        return reply(OK, "成功").put("data", new JSONObject().put("fid", fid).put("downUrl", url));
    }

    // ---------------------------------------------------------------- BOS object API

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static SchoolServer.Reply empty(Request request, String eTag) {
        if (eTag != null) {
            request.exchange.getResponseHeaders().set("ETag", "\"" + eTag + "\"");
        }
        return new SchoolServer.Reply(200, "application/json", new byte[0]);
    }

    private static SchoolServer.Reply error(int status, String code, String message) throws JSONException {
        return new SchoolServer.Reply(status, "application/json",
                new JSONObject().put("code", code).put("message", message).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void putObject(String path, String contentType, byte[] data) throws Exception {
        store.putFile(path, contentType, data);
        String key = URLDecoder.decode(path.substring("/storage/bos/".length()), "UTF-8");
        objects.put(key.substring(key.indexOf('/') + 1), store.base + path);
    }

    /** /storage/bos/{bucket}[/{key}]: buckets always exist; objects are put whole or in parts. */
    private Object bos(Request request) throws Exception {
        String rest = request.path.substring("/storage/bos/".length());
        if (!rest.contains("/")) {
            return empty(request, null);
        }
        String uploadId = request.query.get("uploadId");
        if ("GET".equals(request.method)) {
            Store.StoredFile file = store.file(request.path);
            return file == null ? null : new SchoolServer.Reply(200, file.contentType, file.data);
        }
        if ("POST".equals(request.method) && request.query.containsKey("uploads")) {
            String id = store.newId("upload");
            uploads.put(id, new TreeMap<Integer, byte[]>());
            return new JSONObject().put("uploadId", id);
        }
        if (uploadId != null && !uploads.containsKey(uploadId)) {
            return error(404, "NoSuchUpload", "The specified multipart upload does not exist.");
        }
        if ("PUT".equals(request.method) && uploadId != null) {
            uploads.get(uploadId).put(Integer.parseInt(request.query.get("partNumber")), request.body);
            return empty(request, md5(request.body));
        }
        if ("PUT".equals(request.method)) {
            putObject(request.path, request.exchange.getRequestHeaders().getFirst("Content-Type"), request.body);
            return empty(request, md5(request.body));
        }
        if ("POST".equals(request.method) && uploadId != null) {
            TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            JSONArray listed = request.body().optJSONArray("parts");
            for (int i = 0; listed != null && i < listed.length(); i++) {
                byte[] part = parts.get(listed.getJSONObject(i).optInt("partNumber"));
                if (part == null || !md5(part).equals(listed.getJSONObject(i).optString("eTag"))) {
                    return error(400, "InvalidPart", "One or more of the specified parts could not be found.");
                }
                whole.write(part);
            }
            uploads.remove(uploadId);
            putObject(request.path, "application/octet-stream", whole.toByteArray());
            return new JSONObject().put("location", store.base + request.path).put("eTag", md5(whole.toByteArray()));
        }
        if ("DELETE".equals(request.method) && uploadId != null) {
            uploads.remove(uploadId);
            return empty(request, null);
        }
        return null;
    }
}
