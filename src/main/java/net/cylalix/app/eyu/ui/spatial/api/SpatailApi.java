/*
 * Builds and starts requests to the space service: each non-empty method looks up an access token
 * in preferences under an id plus "_space_token", assembles query parameters, a JSON body or
 * scaled image bytes, and hands them to the inherited startLoadGet, startJsonLoad or
 * startBinaryLoadForFile. The class keeps no state of its own; each call rereads the token and,
 * where used, the "usessionid" preference and the user object stored as "eyu.user". Some methods
 * take the token owner from a userId argument and others from the stored user's person id, so the
 * two need not match. Visitor, census and item calls join the stored user's space URL with an
 * HttpActions constant, while the others use the constant alone. paserJSON, the override that
 * receives response text, logs the rewritten body and returns it.
 */
package net.cylalix.app.eyu.ui.spatial.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: [空间API]
 */
public class SpatailApi extends AbstractWebLoadManager<String> {

    /**
     * 获取空间动态列表
     *
     * @return void
     */
    public void getSpatialHomeData(String userid, String usertype, String orgid, String classid, String startid, String type, String spaceuserId) {
        Map<String, String> map = new HashMap<String, String>();
        // The token is read from preferences under the caller's id plus "_space_token", so userid
        // "42" reads "42_space_token"; with no stored token, the empty default is sent as
        // access_token rather than the request being skipped.
        String access_token = EyuPreference.I().getString(userid + "_space_token", "");
        map.put("access_token", access_token);
        map.put("userid", userid);
        map.put("usertype", usertype);
        map.put("orgid", orgid);
        map.put("classid", classid);
        // Page size 10, version "460", cpagesize 20 and otherinfo "1" are fixed here; the
        // arguments are put into the map as given, even when null or empty.
        map.put("pagesize", "10");
        map.put("startid", startid);
        map.put("version", "460");
        map.put("type", type);
        // spaceuserid is added only for a non-empty value, so an empty string and null both leave
        // the key out entirely.
        if (!TextUtils.isEmpty(spaceuserId))
            map.put("spaceuserid", spaceuserId);
        map.put("cpagesize", "20");
        map.put("otherinfo", "1");
        startLoadGet(HttpActions.SPATIAL_HOME_LIST, map);
    }

    /**
     * @param sessionId
     * @Description: 点赞
     */
    public void sendPraise(String id, String sessionId) {
        try {
            // The token owner comes from the stored user object, not from an argument; if no user
            // is stored, the cast gives null and getPersonid throws NullPointerException, which
            // the JSONException handler does not catch.
            JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("sessionid", sessionId);
            // The token travels in the query string appended to the action constant, while the
            // target id and session go in the JSON body.
            startJsonLoad(HttpActions.SPATIAL_ADD_PRAISE + "&access_token=" + access_token, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @param dynamicId
     * @param sessionId
     * @Description: 删除空间
     */
    public void delSpatail(String userId, String dynamicId, String sessionId) {
        try {
            JSONObject json = new JSONObject();
            String access_token = EyuPreference.I().getString(userId + "_space_token", "");
            // Appending starting with "&" assumes the action constant already holds a query string
            // for the joined URL to extend.
            String url = new StringBuilder()
                    .append(HttpActions.SPATIAL_DEL_SPATAIL)
                    .append("&access_token=").append(access_token).toString();

            json.put("id", dynamicId);
            json.put("sessionid", sessionId);
            startJsonLoad(url, json);
            // The analytics event is recorded right after the request is started, not after the
            // server answers. It is skipped if anything above threw, since the broad Exception
            // handler jumps past it.
            UmengEvent.addDiscoverEvent(EyuApplication.I, "action_discover_forcus_delete_dymaic");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param commentId
     * @param sessionId
     * @Description: 删除评论
     */
    public void delComment(String userId, String commentId, String sessionId) {
        try {
            JSONObject json = new JSONObject();
            // This uses the same token-by-argument pattern as delSpatail, but no analytics event
            // follows the request.
            String access_token = EyuPreference.I().getString(userId + "_space_token", "");
            String url = new StringBuilder()
                    .append(HttpActions.SPATIAL_DEL_COMMENT)
                    .append("&access_token=").append(access_token).toString();
            json.put("id", commentId);
            json.put("sessionid", sessionId);
            startJsonLoad(url, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCancelPraise() {

    }

    /**
     * 提交评论
     */
    public void sendComment(String id, String pid, String desc, String sessionId) {
        try {
            JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
            JSONObject json = new JSONObject();
            json.put("id", id);
            // pid is optional: null or empty leaves the key out of the body, and any other value
            // is sent as is.
            if (!TextUtils.isEmpty(pid))
                json.put("pid", pid);
            json.put("desc", desc);
            json.put("sessionid", sessionId);

            startJsonLoad(HttpActions.SPATIAL_SUB_COMMENT + "&access_token=" + access_token, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交转发
     *
     * @param id
     * @param desc
     * @return void
     */
    public void sendForward(String id, String desc, String sessionId) {
        try {
            JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");

            JSONObject json = new JSONObject();
            json.put("id", id);
            // An empty or null desc leaves the key out, so a forward with no text sends only id
            // and sessionid.
            if (!TextUtils.isEmpty(desc))
                json.put("desc", desc);
            json.put("sessionid", sessionId);

            startJsonLoad(HttpActions.SPATIAL_FORWARD + "&access_token=" + access_token, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @Description: 获取相册列表
     */
    public void getAlbumList(String userId, int page) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");
        // The session id is read from the shared "usessionid" preference, not passed in, and
        // defaults to an empty string when absent.
        String sessionId = EyuPreference.I().getString("usessionid", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("access_token", accessToken);
        map.put("sessionid", sessionId);
        // Width and height 300 and page size 20 are fixed request values; page is converted from
        // int, so page 2 is sent as "2".
        map.put("w", "300");
        map.put("h", "300");
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        startLoadGet(HttpActions.SPATIAL_ALBUM_LIST, map);
    }

    /**
     * @param albumId
     * @param userId
     * @param page
     * @Description: 获取相册照片
     */
    public void getPhotoList(String albumId, String userId, int page) {
        // Unlike getAlbumList, no session id is sent here; the request carries only the album id,
        // owner, token and paging.
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");

        Map<String, String> map = new HashMap<String, String>();

        map.put("id", albumId);
        map.put("userid", userId);
        map.put("access_token", accessToken);
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        startLoadGet(HttpActions.SPATIAL_PHOTO_LIST, map);
    }

    /**
     * @param userId
     * @param title
     * @param content
     * @param right
     * @Description: 创建相册
     */
    public void createAlbum(String userId, String title, String content, int right) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");
        String sessionId = EyuPreference.I().getString("usessionid", "");

        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("content", content);
            json.put("userid", userId);
            // right is sent as its decimal string, so 1 becomes "1"; the token is placed both in
            // the body and in the URL.
            json.put("right", String.valueOf(right));
            json.put("access_token", accessToken);
            json.put("sessionid", sessionId);

            String url = new StringBuilder()
                    .append(HttpActions.SPATIAL_CREATE_ALBUM)
                    .append("&access_token=").append(accessToken).toString();
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @param filePath
     * @Description: 上传照片
     */
    public void uploadAlbumPhoto(String userId, String filePath) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");

        File file = new File(filePath);

        // A missing file only logs an error and returns, so no load is started for it.
        if (file.exists()) {
            // Ampersands and spaces in the name become underscores because the name is placed raw
            // in the query string; "my pic&1.jpg" becomes "my_pic_1.jpg".
            String fileName = file.getName().toString().replace("&", "_").replace(" ", "_");

            try {
                // size is the file's length on disk and type is always image/jpeg, whatever the
                // extension, while the bytes sent are the scaled copy built below.
                String url = new StringBuilder()
                        .append(HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO)
                        .append("&access_token=").append(accessToken).append("&name=").append(fileName)
                        .append("&size=").append(file.length())
                        .append("&type=").append("image/jpeg").toString();

                // Any exception from scaling or from starting the upload is printed and swallowed;
                // the method returns normally either way.
                byte[] b = ImageUtil.getScalePhotoToByte(filePath);
                startBinaryLoadForFile(url, b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("SpatailApi", "filePath=" + filePath + ", not exists");
        }
    }

    /**
     * @param userId
     * @param albulmId
     * @param photoKeyArray
     * @param content
     * @Description: 保存照片到相册
     */
    public void savePhotoToAlbum(String userId, String albulmId, JSONArray photoKeyArray, String content) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");
        String sessionId = EyuPreference.I().getString("usessionid", "");

        try {
            JSONObject json = new JSONObject();
            json.put("albumid", albulmId);
            // photokey is put as the JSONArray itself, so it serializes as a nested array; content
            // is optional, and comefrom is always "wap".
            json.put("photokey", photoKeyArray);
            if (!TextUtils.isEmpty(content))
                json.put("content", content);
            json.put("comefrom", "wap");
            json.put("access_token", accessToken);
            json.put("sessionid", sessionId);

            String url = new StringBuilder()
                    .append(HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE)
                    .append("&access_token=").append(accessToken).toString();
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @Description: 获取帖子分类列表
     */
    public void getPostCategory(String userId) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");

        Map<String, String> map = new HashMap<String, String>();
        // Only the owner id and token are sent, with no paging values.
        map.put("userid", userId);
        map.put("access_token", accessToken);
        startLoadGet(HttpActions.SPATIAL_POST_CATEGORY, map);
    }

    /**
     * @param userId
     * @param title
     * @param content
     * @param categoryId
     * @param externalType
     * @Description: 添加帖子
     */
    public void addPost(String userId, String userName, String userType, String categoryId, String title, String content, String externalType) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");

        try {
            JSONObject json = new JSONObject();

            json.put("access_token", accessToken);
            json.put("userid", userId);
            json.put("username", userName);
            json.put("usertype", userType);
            // categoryid is omitted when null or empty; external_type is always put, and
            // JSONObject.put with a null value removes the key rather than storing null.
            if (!TextUtils.isEmpty(categoryId))
                json.put("categoryid", categoryId);
            json.put("external_type", externalType);
            json.put("comefrom", "wap");
            // Each newline becomes <br/> before sending, so "a\nb" is sent as "a<br/>b"; a null
            // title or content throws NullPointerException, which the JSONException handler does
            // not catch.
            json.put("title", title.replaceAll("\n", "<br/>"));
            json.put("content", content.replaceAll("\n", "<br/>"));

            String url = new StringBuilder()
                    .append(HttpActions.SPATIAL_POST_ADD)
                    .append("&access_token=").append(accessToken).toString();
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @param filePath
     * @Description: 上传帖子照片
     */
    public void uploadPostPhoto(String userId, String filePath) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");

        File file = new File(filePath);

        if (file.exists()) {
            String fileName = file.getName().toString().replace("&", "_").replace(" ", "_");

            try {
                // Unlike the album upload, this URL also carries userid; the same name cleanup,
                // on-disk size and fixed image/jpeg type apply.
                String url = new StringBuilder()
                        .append(HttpActions.SPATIAL_POST_UPLOAD)
                        .append("&access_token=").append(accessToken)
                        .append("&userid=").append(userId)
                        .append("&name=").append(fileName)
                        .append("&size=").append(file.length())
                        .append("&type=").append("image/jpeg").toString();

                byte[] b = ImageUtil.getScalePhotoToByte(filePath);
                startBinaryLoadForFile(url, b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("SpatailApi", "filePath=" + filePath + ", not exists");
        }
    }

    /**
     * @param userId
     * @param postId
     * @Description: 帖子详情
     */
    public void getPostDetail(String userId, String postId) {
        String accessToken = EyuPreference.I().getString(userId + "_space_token", "");

        Map<String, String> map = new HashMap<String, String>();
        // The token and post id both go through the parameter map; no session id is sent.
        map.put("access_token", accessToken);
        map.put("id", postId);
        startLoadGet(HttpActions.SPATIAL_POST_DETAIL, map);
    }

    /**
     * @param id
     * @param is_common
     * @param page
     * @param pagesize
     * @param order
     * @param userid
     * @Description: 评论列表
     */
    public void getComment(String id, String is_common, String page, String pagesize, String order, String userid) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // The token comes from the stored user while the userid parameter is sent separately, so
        // the two may name different people; paging and order values pass through as strings
        // unchanged.
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("id", id);
        map.put("is_common", is_common);
        map.put("page", page);
        map.put("pagesize", pagesize);
        map.put("order", order);
        map.put("userid", userid);
        startLoadGet(HttpActions.SPATIAL_COMMENT, map);

    }

    /**
     * @param userId
     * @param id
     * @Description: 获取动态详情
     */
    public void getInfoDetail(String userId, String id) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String sessionid = EyuPreference.I().getString("usessionid", "");
        StringBuilder urlSB = new StringBuilder();
        // Here the token is written into the URL while the session id and item id go through the
        // map, so startLoadGet receives a URL that already has a query part.
        urlSB.append(HttpActions.SPATIAL_INFO_DETIAL).append("&access_token=").append(access_token);

        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionid", sessionid);
        map.put("id", id);
        startLoadGet(urlSB.toString(), map);

    }

    /**
     * @param userId
     * @Description: 获取访客数量
     */
    public void getVisitorcount(String userId) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        // The base comes from the stored user's space URL. The token is appended right after the
        // constant with no "&access_token=" of its own, unlike the HttpActions endpoints above.
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_VISITOR_NUM_URL).append(access_token)
                .append("&userid=").append(userId);
        // All values are already in the URL, so a null map is passed.
        startLoadGet(urlSB.toString(), null);
    }

    /**
     * @param userId
     * @Description: 获取访客数据
     */
    public void getVisitorlist(String userId, int page) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_VISITOR_LIST_URL).append(access_token)
                .append("&userid=").append(userId)
                .append("&page=").append(page);
        startLoadGet(urlSB.toString(), null);
    }

    /**
     * 添加空间访客
     *
     * @param userId
     * @return void
     */
    public void addSpaceVisits(String userId) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_ADD_VISITOR_URL).append(access_token);
        try {
            JSONObject json = new JSONObject();
            // The visited space owner is the argument, while the visitor id, name and type all
            // come from the stored user; source is always "1".
            json.put("userId", userId);
            json.put("visitorId", jyUser.getPersonid());
            json.put("visitorName", jyUser.getName());
            json.put("visitorType", jyUser.getUsertype());
            json.put("source", "1");
            startJsonLoad(urlSB.toString(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getSpaceCensus(String userId) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_CENSUS_URL).append(access_token)
                .append("&userId=").append(userId);
        startLoadGet(urlSB.toString(), null);
    }

    /**
     * Posts an item to the stored user's space as a JSON body; resourcesBean must be non-null
     * because its fields are read without a check.
     */
    public void addSpaceItems(String content, String title, int
            trendspriv, ArrayList<ClassVo> publishClassList, ResourcesBean resourcesBean) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // 添加空间接口
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_ADD_VISITOR_ITEM).append(access_token);
        try {
            // The user's platform code is the default; a non-empty platform code on the resource
            // replaces it.
            String obj_platformcode = jyUser.getPlatformCode();
            if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {
                obj_platformcode = resourcesBean.getPlatformCode();
            }
            JSONObject json = new JSONObject();
            json.put("userid", jyUser.getPersonid());
            json.put("obj_platformcode", obj_platformcode);
            // type "1603" and objecttype "1600" are fixed for every item sent by this method.
            json.put("type", "1603");
            json.put("objecttype", "1600");
            json.put("content", content);
            json.put("title", resourcesBean.getTitle());
            json.put("filetype", resourcesBean.getFileExt());
            if ("url".equals(resourcesBean.getFileExt())) {
                json.put("obj_id", "1");
            }
            // Scope 0 is still sent as trendspriv 5 but with class targets: each selected class
            // adds three entries with usertype "0", "1" and "2", so two classes give six entries.
            // A null class list throws NullPointerException outside the JSONException handler.
            if (trendspriv == 0) {// 0为班级
                json.put("trendspriv", 5);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < publishClassList.size(); i++) {
                    ClassVo vo = publishClassList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("usertype", "0");
                    jsonObject.put("code", vo.getClassId());
                    jsonArray.put(jsonObject);

                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("usertype", "1");
                    jsonObject1.put("code", vo.getClassId());
                    jsonArray.put(jsonObject1);

                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("usertype", "2");
                    jsonObject2.put("code", vo.getClassId());
                    jsonArray.put(jsonObject2);
                }
                json.put("group_code_usertype", jsonArray);
            } else if (5 == trendspriv) {// 5为学校
                json.put("trendspriv", 5);
                JSONArray jsonArray = new JSONArray();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("usertype", "1");
                jsonObject.put("code", jyUser.getOrgid());
                jsonArray.put(jsonObject);

                json.put("group_code_usertype", jsonArray);
            } else {
                json.put("trendspriv", trendspriv);
            }
            // These four fields are written after the scope block and come from the selected
            // resource, except that a link keeps the obj_id set above.
            if (!"url".equals(resourcesBean.getFileExt())) {
                json.put("obj_id", resourcesBean.getFid());
            }
            json.put("filesize", resourcesBean.getFileLength());
            json.put("res_id", resourcesBean.getResId());
            json.put("url", resourcesBean.getDownUrl());
            startJsonLoad(urlSB.toString(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is rewritten before the caller sees it: every literal :null outside string values
     * becomes an empty string, so {"a":null} reaches the parser as {"a":""}. The match is on text
     * only, so {"a": null} with a space is left unchanged.
     */
    @Override
    protected String paserJSON(String string) {
        String dsstring = replaceNulls(string);
        // Each rewritten body is logged in full at info level before being returned.
        Log.i("SpatailApi", "paserJSON---> string = " + dsstring);
        return dsstring;
    }
}
