/*
 * Uploads a local file over HTTP with xUtils, either in a single multipart POST (upload2CMS) or in
 * two steps: upload registers the file's MD5 and length to get a fid, then uploadFile posts the
 * content with that fid. On success both paths build a JSON summary of the file and pass it to the
 * caller's callback as the result of a new ResponseInfo. Failures reach the callback's onFailure
 * with the library error or a fixed message. mHandler tracks the request in flight so cancelUpload
 * can stop it, and isUploadCancel suppresses a success callback that arrives after cancelling.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsUploadFileManager {
	
	File file;
	String userId;
	RequestCallBack<String> callBack;
	/**
	 * Request in flight; each send replaces it, so during the two-step path it points to whichever
	 * step is running.
	 */
	HttpHandler<String> mHandler;
	/**
	 * Once set by cancelUpload it stays true for this instance, so every later success on this
	 * object is dropped.
	 */
	private boolean isUploadCancel=false;
	
	public CmsUploadFileManager(File file,String userId,RequestCallBack<String> callBack){
		this.file=file;
		this.userId=userId;
		this.callBack=callBack;
	}
	
	/**
	 * The flag is set before the request is cancelled, so a response that is already being
	 * delivered is still not passed on as success.
	 */
	public void cancelUpload(){
		isUploadCancel=true;
		if(mHandler!=null){
			mHandler.cancel();
		}
	}
	
	/**
	 * 接口上传
	 */
	public void upload2CMS(){
		// One request carries the whole file under "fileData"; unlike upload, no userId or MD5 is
		// sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("fileData", file);
		HttpUtils http = new HttpUtils();
		mHandler=http.send(HttpRequest.HttpMethod.POST, HttpActions.NETDISK_UPLOAD_CONTENT,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(responseInfo != null){
							Log.d("upload2CMS", "uploadFile:"+responseInfo.result);
							try {
								// optString turns missing fid, md5 or downUrl into empty strings
								// instead of throwing, so only malformed JSON reaches the catch.
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								//"downUrl","fid","md5"
								String fid = jsonObject.optString("fid");
								String md5 = jsonObject.optString("md5");
								String downUrl = jsonObject.optString("downUrl");
								
								if (callBack!=null) {
									JSONObject extraObject = new JSONObject();
									extraObject.put("resourceId", fid);

									extraObject.put("resourceName", file.getName());
									extraObject.put("resourceSize", file.length());
									// Extension is the text after the last dot: "notes.v2.pdf"
									// splits into three parts and gives "pdf", while "README"
									// yields one part and no resourceExt key.
									String[] strs = file.getName().split("\\.");
									if(strs != null && strs.length > 1){
										String ext = strs[strs.length - 1];
										extraObject.put("resourceExt", ext);
									}
									// resourceUrl carries the fid, the same value as resourceId.
									extraObject.put("resourceUrl", fid);
									extraObject.put("localpath", file.getAbsolutePath());
									extraObject.put("md5", md5);
									if(!StringUtils.isEmpty(downUrl)){
										extraObject.put("downUrl", downUrl);
									}
									// No raw HTTP response is attached; callers read the summary
									// JSON from result.
									ResponseInfo<String> info = new ResponseInfo<String>(null, extraObject.toString(), false);
									if(isUploadCancel)return;
									callBack.onSuccess(info);
								}
								// Returns even when callBack is null, so the failure branch below
								// runs only for a null response or unparsable JSON.
								return;
							} catch (JSONException e) {
								e.printStackTrace();	
							}
							
						}
						if(callBack!=null){
							callBack.onFailure(null, "上传失败");
							mHandler=null;
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onFailure(error, msg);
						mHandler=null;
					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Transfer progress is forwarded to the caller in this path.
						callBack.onLoading(total, current, isUploading);
					}
					
					@Override
					public void onStart() {
						super.onStart();
						callBack.onStart();
					}
			});
	}

	/**
	 * 普通上传
	 */
	public void upload(){
		// First step sends only metadata, not file content; the server answers with the fid used
		// by uploadFile.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("fileMd5", FileUtil.getFileMD5(file));
		params.addBodyParameter("fileLength", file.length()+"");
		params.addBodyParameter("filePathLocal", file.getAbsolutePath());
		HttpUtils http = new HttpUtils();
		mHandler=http.send(HttpRequest.HttpMethod.POST,
				HttpActions.CMS_CREATE_FID,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(responseInfo != null){
							try {
								Log.d("CmsUploadFile", "upload:"+responseInfo.result);
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								String result = jsonObject.optString("result");
								// Only "000000" counts as success; any other result falls through
								// to the failure callback.
								if(result.equals("000000")){
									jsonObject = jsonObject.getJSONObject("data");
									String fid = jsonObject.getString("fid");
									String fileMd5 = jsonObject.getString("fileMd5");
									String fileNameLocal = jsonObject.getString("fileNameLocal");
									String filePos = jsonObject.getString("filePos");
									// fileSize and fileExt are read and discarded, but getString
									// throws when either is absent, which turns the response into
									// a failure.
									jsonObject.getString("fileSize");
									jsonObject.getString("fileExt");
									if(isUploadCancel)return;
									// Starts the second step, which overwrites mHandler so
									// cancelUpload then targets the file transfer.
									uploadFile(fid,fileMd5,fileNameLocal,filePos);
									return ;
								}
							} catch (JSONException e) {
								e.printStackTrace();	
							}
						}
						if(callBack!=null){
							callBack.onFailure(null, "上传失败");
							mHandler=null;
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onFailure(error, msg);
						mHandler=null;
					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress of this metadata request is not forwarded; the caller only sees
						// progress from uploadFile.
						super.onLoading(total, current, isUploading);
					}
					
					@Override
					public void onStart() {
						super.onStart();
						// The caller's single onStart for the two-step path comes from here, since
						// uploadFile's onStart does nothing.
						callBack.onStart();
					}
			});
	}
	
	/**
	 * Second step: repeats the metadata returned by the first step and sends the file itself as
	 * "part".
	 */
	private void uploadFile(final String fid,final String fileMd5,final String fileNameLocal,final String filePos){
		Log.d("CmsUploadFile", "uploadFile start:"+fid);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("fid", fid);
		params.addBodyParameter("fileLength", file.length()+"");
		params.addBodyParameter("fileMd5", fileMd5);
		params.addBodyParameter("fileNameLocal", fileNameLocal);
		params.addBodyParameter("filePos", filePos);
		params.addBodyParameter("part", file);
		HttpUtils http = new HttpUtils();
		mHandler=http.send(HttpRequest.HttpMethod.POST, HttpActions.CMS_FILE_RESUME, params, 
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(responseInfo != null){
							Log.d("CmsUploadFile", "uploadFile:"+responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								String result = jsonObject.optString("result");
								if(result.equals("000000")){
									jsonObject = jsonObject.getJSONObject("data");
									// bosKey is only checked for presence; a missing key throws
									// and ends in the failure callback.
									jsonObject.getString("bosKey");
									
									if (callBack!=null) {
										JSONObject extraObject = new JSONObject();
										extraObject.put("resourceId", fid);

										extraObject.put("resourceName", file.getName());
										extraObject.put("resourceSize", file.length());
										String[] strs = file.getName().split("\\.");
										if(strs != null && strs.length > 1){
											String ext = strs[strs.length - 1];
											extraObject.put("resourceExt", ext);
										}
										extraObject.put("resourceUrl", fid);
										// Uses the server-returned MD5; unlike upload2CMS the
										// summary has no localpath or downUrl.
										extraObject.put("md5", fileMd5);
										ResponseInfo<String> info = new ResponseInfo<String>(null, extraObject.toString(), false);
										if(isUploadCancel)return;
										callBack.onSuccess(info);
									}
									
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();	
							}
						}
						if(callBack!=null){
							callBack.onFailure(null, "上传失败");
						}
						// Unlike the other two failure branches, mHandler is cleared here even
						// when callBack is null.
						mHandler=null;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onFailure(error, msg);
						mHandler=null;
					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						callBack.onLoading(total, current, isUploading);
					}
					
					@Override
					public void onStart() {
						
					}
					
				});
	}
}
