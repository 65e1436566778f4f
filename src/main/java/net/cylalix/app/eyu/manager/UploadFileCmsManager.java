/*
 * Sends upload-completion records to a CMS gateway. Each send method builds a JSON body with the
 * storage key, user id, file name, MD5 and length, then hands it to the inherited
 * startWorkJSONObjectLoad with one of two endpoints. paserJSON logs the response string and passes
 * it on unchanged.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileCmsManager extends AbstractWebLoadManager<String> {

    /**
     * Unlike the send overloads, this posts to the finishUploadBosFile path under
     * HttpActions.NETDISK_CMS_GATEWAY. If a JSONException is thrown while building the body, no
     * request is made.
     */
    public void sendLocal(String bosKey,String userId,File file,String fileMD5){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bosKey", bosKey);
            jsonObject.put("userId", userId);
            jsonObject.put("fileName", file.getName());
            jsonObject.put("md5" ,fileMD5);
            jsonObject.put("fileLength",file.length());
            startWorkJSONObjectLoad(HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/finishUploadBosFile", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void send(String bosKey,String userId,File file,String fileMD5){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bosKey", bosKey);
            jsonObject.put("userId", userId);
            jsonObject.put("fileName", file.getName());
            jsonObject.put("md5" ,fileMD5);
            jsonObject.put("fileLength",file.length());
            startWorkJSONObjectLoad(HttpActions.CMS_UPLOAD_BOS_FILE, jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The length arrives as a string, so fileLength goes into the JSON as text rather than the
     * number that file.length() gives in the File overload.
     */
    public void send(String bosKey,String userId,String fileName,String fileMD5,String fileLength){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bosKey", bosKey);
            jsonObject.put("userId", userId);
            jsonObject.put("fileName", fileName);
            jsonObject.put("md5" ,fileMD5);
            jsonObject.put("fileLength",fileLength);
            startWorkJSONObjectLoad(HttpActions.CMS_UPLOAD_BOS_FILE, jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the raw response; no parsing happens here.
     */
    @Override
    protected String paserJSON(String string) {
        Log.i("peng", "UploadFileCmsManager, string = " + string);
        return string;
    }
}
