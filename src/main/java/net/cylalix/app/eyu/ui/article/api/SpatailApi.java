/*
 * Builds and sends the HTTP requests for a personal-space feature: the feed, praise, comments and
 * forwards, photo albums and uploads, posts, visitor records, statistics and shared resources.
 * Most methods first read a per-user space token from preferences under the key userId plus
 * "_space_token"; some also read a global "usessionid" value or the logged-in user object stored
 * as "eyu.user". Each method then hands a query map, a JSON body or raw image bytes to one of
 * three loaders inherited from AbstractWebLoadManager and returns nothing. Response text passes
 * through paserJSON, which rewrites nulls before the string is handed back.
 */
package net.cylalix.app.eyu.ui.article.api;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed on String, so the parser override at the end returns the rewritten response text itself
 * rather than a parsed object.
 */
public class SpatailApi extends AbstractWebLoadManager<String> {

    /**
     * Requests one page of the feed through a GET query. Page size is fixed at 10 and cpagesize at
     * 20, otherinfo is always "1", and startId is passed through as the paging cursor.
     */
    public void getSpatialHomeData(String userId, String userType, String orgId, String classId,
            String startId, String type, String spaceuserid) {
        Map<String, String> map = new HashMap<String, String>();
        // A missing token falls back to the empty string and is still sent. For example, user "42"
        // reads the key "42_space_token".
        String access_token = EyuPreference.I().getString(
                userId + "_space_token", "");
        map.put("access_token", access_token);
        map.put("userid", userId);
        map.put("usertype", userType);
        map.put("orgid", orgId);
        map.put("classid", classId);
        map.put("pagesize", "10");
        map.put("startid", startId);
        map.put("type", type);
        // spaceuserid must be non-null, because equals is called on it; an empty string leaves the
        // parameter out of the query entirely.
        if (!spaceuserid.equals("")) {
            map.put("spaceuserid", spaceuserid);
        }
        map.put("cpagesize", "20");
        map.put("otherinfo", "1");
        startLoadGet(HttpActions.SPATIAL_HOME_LIST, map);
    }
    
    

    /**
     * Sends only id and sessionid in the JSON body, with no token in the URL. A JSONException is
     * printed and no request is started.
     */
    public void sendPraise(String id, String sessionid) {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("sessionid", sessionid);
            startJsonLoad(HttpActions.SPATIAL_ADD_PRAISE, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The token is added to the action URL as an extra "&access_token=" parameter, while id and
     * sessionid travel in the JSON body. Any Exception, not only JSONException, is caught and
     * printed.
     */
    public void delSpatail(String userId, String id, String sessionid) {
        JSONObject json;
        try {
            json = new JSONObject();
            String access_token = EyuPreference.I().getString(
                    userId + "_space_token", "");
            StringBuilder urlSB = new StringBuilder();
            urlSB.append(HttpActions.SPATIAL_DEL_SPATAIL).append(
                    "&access_token=").append(access_token);
            json.put("id", id);
            json.put("sessionid", sessionid);
            startJsonLoad(urlSB.toString(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Follows the same pattern as delSpatail: the token goes in the URL and the id and session go
     * in the body, but the request targets the comment-delete action.
     */
    public void delComment(String userId, String id, String sessionid) {
        JSONObject json;
        try {
            json = new JSONObject();
            String access_token = EyuPreference.I().getString(
                    userId + "_space_token", "");
            StringBuilder urlSB = new StringBuilder();
            urlSB.append(HttpActions.SPATIAL_DEL_COMMENT).append(
                    "&access_token=").append(access_token);
            json.put("id", id);
            json.put("sessionid", sessionid);
            startJsonLoad(urlSB.toString(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void sendCancelPraise(){}
    
    /**
     * pid is added only when TextUtils.isEmpty is false, so both null and "" leave the key out of
     * the body. desc is always sent.
     */
    public void sendComment(String id,String pid,String desc,String sessionid) {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("id", id);
            if (!TextUtils.isEmpty(pid)) {
                json.put("pid", pid);   
            }
            json.put("desc", desc);
            json.put("sessionid", sessionid);
            startJsonLoad(HttpActions.SPATIAL_SUB_COMMENT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * desc is optional in the same way: null or empty text omits the key, while id and sessionid
     * are always present.
     */
    public void sendForward(String id, String desc,String sessionid) {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("id", id);
            if (!TextUtils.isEmpty(desc)) {
                json.put("desc", desc); 
            }
            json.put("sessionid", sessionid);
            startJsonLoad(HttpActions.SPATIAL_FORWARD, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Asks for one page of 20 albums with fixed w and h values of 300. The session id is the
     * global "usessionid" preference, not one keyed by user.
     */
    public void getAlbumList(String userId, int page) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");
        String usessionid = EyuPreference.I().getString("usessionid",
                "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("access_token", token);
        map.put("sessionid", usessionid);
        map.put("w", "300");
        map.put("h", "300");
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        startLoadGet(HttpActions.SPATIAL_ALBUM_LIST, map);
    }

    /**
     * Pages through the photos of the item with the given id, 20 per page, sending the token but
     * no session id.
     */
    public void getPhotoList(String id, String userId, int page) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("userid", userId);
        map.put("access_token", token);
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        startLoadGet(HttpActions.SPATIAL_PHOTO_LIST, map);
    }

    /**
     * The token is sent twice, once in the JSON body and once appended to the URL. rangType is
     * stringified under the key "right", so 2 becomes "2".
     */
    public void createAlbum(String userId, String title, String content,
            int rangType) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");
        String usessionid = EyuPreference.I().getString("usessionid",
                "");
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("content", content);
            json.put("userid", userId);
            json.put("right", String.valueOf(rangType));
            json.put("access_token", token);
            json.put("sessionid", usessionid);
            String url = HttpActions.SPATIAL_CREATE_ALBUM + "&access_token="
                    + token;
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently after logging when the path does not exist, so no request starts.
     */
    public void uploadAlbumPhoto(String userId, String filePath) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");

        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("mira", "filePath=" + filePath + ", not exists");
            return;
        }

        // Makes the file name usable as a query value, so "my photo&1.jpg" becomes
        // "my_photo_1.jpg".
        String fileName = file.getName().toString().replace("&", "_")
                .replace(" ", "_");
        byte[] b = null;
        try {
            StringBuilder urlSB = new StringBuilder();
            urlSB.append(HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO);
            // size reports the on-disk length of the original file, whereas the request body is
            // the byte array returned by ImageUtil. type is fixed to image/jpeg.
            urlSB.append("&access_token=").append(token).append("&name=")
                    .append(fileName).append("&size=").append(file.length())
                    .append("&type=").append("image/jpeg");

            // Any exception from scaling or starting the binary load is caught and printed.
            b = ImageUtil.getScalePhotoToByte(filePath);
            this.startBinaryLoadForFile(urlSB.toString(), b);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attaches already-uploaded photo keys to an album. photokey is nested as a JSON array,
     * content is sent only when non-empty, and comefrom is always "wap".
     */
    public void savePhotoToAlbum(String userId, String albumid,
            JSONArray photokey, String content) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");
        String usessionid = EyuPreference.I().getString("usessionid",
                "");
        JSONObject json;

        try {
            json = new JSONObject();
            json.put("albumid", albumid);
            json.put("photokey", photokey);
            if (!TextUtils.isEmpty(content)) {
                json.put("content", content);
            }

            json.put("comefrom", "wap");
            json.put("access_token", token);
            json.put("sessionid", usessionid);
            String url = HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE
                    + "&access_token=" + token;
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the post categories available to the user. It only needs the user id and that user's
     * token.
     */
    public void getPostCategory(String userId) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("access_token", token);
        startLoadGet(HttpActions.SPATIAL_POST_CATEGORY, map);
    }
    
    /**
     * title and content must be non-null, since replaceAll is called on both. categoryId is
     * optional and omitted when null or empty.
     */
    public void addPost(String userId, String userName, String userType, String categoryId, String title,
            String content, String external_type) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("access_token", token);
            json.put("userid", userId);
            json.put("username", userName);
            json.put("usertype", userType);
            if (!TextUtils.isEmpty(categoryId)) {
                json.put("categoryid", categoryId);   
            }
            json.put("external_type", external_type);
            json.put("comefrom", "wap");

            // Turns newlines into HTML line breaks, so "Hi\nall" is sent as "Hi<br/>all". The same
            // is done for content below.
            title = title.replaceAll("\n", "<br/>");
            json.put("title", title);

            content = content.replaceAll("\n", "<br/>");
            json.put("content", content);
            String url = HttpActions.SPATIAL_POST_ADD + "&access_token="
                    + token;
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    
    /**
     * Works like uploadAlbumPhoto, with the same existence check and name cleanup, but it targets
     * the post-upload action and also puts userid in the URL.
     */
    public void uploadPostPhoto(String userId, String filePath) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");

        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("mira", "filePath=" + filePath + ", not exists");
            return;
        }

        String fileName = file.getName().toString().replace("&", "_")
                .replace(" ", "_");
        byte[] b = null;
        try {
            StringBuilder urlSB = new StringBuilder();
            urlSB.append(HttpActions.SPATIAL_POST_UPLOAD);
            urlSB.append("&access_token=").append(token).append("&userid=").append(userId).append("&name=")
                    .append(fileName).append("&size=").append(file.length())
                    .append("&type=").append("image/jpeg");

            b = ImageUtil.getScalePhotoToByte(filePath);
            this.startBinaryLoadForFile(urlSB.toString(), b);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Loads one post by id with the user's token as a GET query.
     */
    public void getPostDetail(String userId, String id) {
        String token = EyuPreference.I().getString(
                userId + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", token);
        map.put("id", id);
        startLoadGet(HttpActions.SPATIAL_POST_DETAIL, map);
    }

    /**
     * The token comes from the stored "eyu.user" object rather than from the userid argument.
     * readObject must return a JyUser; a null there makes getPersonid throw before any request.
     * The paging and order arguments are passed through verbatim as strings.
     */
    public void getComment(String id, String is_common, String page,
            String pagesize, String order, String userid) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");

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
     * The token is appended to the URL, while sessionid and id go into the query map.
     */
    public void getInfoDetail(String userId,String id) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
        String usessionid = EyuPreference.I().getString("usessionid",
                "");
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(HttpActions.SPATIAL_INFO_DETIAL).append(
                "&access_token=").append(access_token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionid", usessionid);
        map.put("id", id);
        startLoadGet(urlSB.toString(), map);
    }
    
    /**
     * Builds the full address from the user's spaceUrl plus the endpoint constant. The token is
     * appended right after that constant with no key added here, followed by "&userid=".
     */
    public void getVisitorcount(String userId){
    	 JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
         String access_token = EyuPreference.I().getString(
                 jyUser.getPersonid() + "_space_token", "");
        
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceUrl+ HttpActions.SPACE_GET_VISITOR_NUM_URL).append(access_token).append("&userid=").append(userId);
        // No parameter map is passed, because every value is already inside the URL.
        startLoadGet(urlSB.toString(),null);
    }
    
    /**
     * Same URL shape as getVisitorcount, but for the visitor-list endpoint.
     */
    public void getVisitorlist(String userId){
   	 JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
       
       String spaceUrl = jyUser.getSpaceUrl();
       StringBuilder urlSB = new StringBuilder();
       urlSB.append(spaceUrl+ HttpActions.SPACE_GET_VISITOR_LIST_URL).append(access_token).append("&userid=").append(userId);
       startLoadGet(urlSB.toString(),null);
   }
    
    /**
     * Records the logged-in user as a visitor of userId's space. The visitor id, name and type all
     * come from the stored JyUser, and source is fixed at "1".
     */
    public void addSpaceVisits(String userId){
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
       String spaceUrl = jyUser.getSpaceUrl();
       StringBuilder urlSB = new StringBuilder();
       urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_ADD_VISITOR_URL).append(access_token);
       JSONObject json = null;
       try {
           json = new JSONObject();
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
    
    
    /**
     * Unlike the visitor calls, the owner is sent under the key "userId" with a capital I.
     */
    public void getSpaceCensus(String userId){
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
       String spaceUrl = jyUser.getSpaceUrl();
       StringBuilder urlSB = new StringBuilder();
       urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_CENSUS_URL).append(access_token).append("&userId=").append(userId);
       startLoadGet(urlSB.toString(), null);
    }
    
    /**
     * Publishes a shared resource to the space. type and objecttype are fixed at "1603" and
     * "1600", the title comes from resourcesBean, and the token is appended to the URL.
     */
    public void addSpaceItems(String content,String title,int trendspriv,ArrayList<ClassVo> publishClassList,ResourcesBean resourcesBean){
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
       String spaceUrl = jyUser.getSpaceUrl();
       StringBuilder urlSB = new StringBuilder();
       urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_ADD_VISITOR_ITEM).append(access_token);
       JSONObject json = null;
       try {
           json = new JSONObject();
           json.put("userid", jyUser.getPersonid());
           json.put("type", "1603");
           json.put("objecttype", "1600");
           json.put("content", content);
           json.put("title", resourcesBean.getTitle());
           json.put("filetype", resourcesBean.getFileExt());
           // A resource whose extension is "url" gets obj_id "1". Every other resource gets its
           // file id further down instead.
           if("url".equals(resourcesBean.getFileExt())){
               json.put("obj_id","1");
           }
           // Privacy 0 is sent as trendspriv 5 with three audience entries per selected class,
           // usertypes "0", "1" and "2". For example, two classes yield six entries.
           // publishClassList must be non-null on this path.
           if (trendspriv == 0) {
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
           } else if (5 == trendspriv) {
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
           json.put("obj_platformcode", jyUser.getPlatformCode());
           if (!"url".equals(resourcesBean.getFileExt())) {
               json.put("obj_id", resourcesBean.getFid());
           }
           // File size, resource id and download URL are copied from resourcesBean for every file
           // type.
           json.put("filesize", resourcesBean.getFileLength());
           json.put("res_id", resourcesBean.getResId());
           json.put("url", resourcesBean.getDownUrl());
           startJsonLoad(urlSB.toString(), json);
       } catch (JSONException e) {
           e.printStackTrace();
       }

     }
    
    /**
     * Posts the user id and org id to spaceUrl plus the endpoint constant, with no token in either
     * the URL or the body.
     */
    public void getSchoolJosDes(){
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
       String spaceUrl = jyUser.getSpaceUrl();
       JSONObject json = null;
       try {
           json = new JSONObject();
           json.put("userid", jyUser.getPersonid());
           json.put("orgid", jyUser.getOrgid());
           startJsonLoad(spaceUrl+ HttpActions.SPACE_GET_GET_SCHOOL_JOS_DESC, json);
       } catch (JSONException e) {
           e.printStackTrace();
       }

    }
    

    /**
     * Rewrites every ":null" outside string values so JSON nulls arrive as empty strings, e.g. {"name":null} becomes
     * {"name":""}. A null written with a space after the colon (": null") is not matched and stays
     * null.
     */
    @Override
    protected String paserJSON(String string) {
        String s = replaceNulls(string);
        // Logs the rewritten text at info level before it is returned.
        Log.i("mira", "paserJSON---> string = " + s);
        return s;
    }

}
