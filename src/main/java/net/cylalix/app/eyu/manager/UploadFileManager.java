/*
 * Uploads files either as xUtils form POSTs or to Baidu BOS, where files are sent in 5 MiB parts
 * that can resume after a failure. The BOS paths run on one background executor, save per-part
 * progress in EyuPreference under the file's absolute path, and post most results back through an
 * Android handler. After the BOS object is stored, the CMS variants register it with
 * UploadFileCmsManager on the handler thread and turn its reply into a JSON string for onSuccess;
 * one of them also queues registration params under a per-person key when that step fails. A
 * shared cancel flag and a per-file counter decide whether results still reach the caller.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.AbortMultipartUploadRequest;
import com.baidubce.services.bos.model.CompleteMultipartUploadRequest;
import com.baidubce.services.bos.model.InitiateMultipartUploadRequest;
import com.baidubce.services.bos.model.PartETag;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.baidubce.services.bos.model.UploadPartRequest;
import com.baidubce.services.bos.model.UploadPartResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.baidu.cloud.BosClientFactory;
import net.cylalix.app.eyu.baidu.cloud.BosUtils;
import net.cylalix.app.eyu.baidu.cloud.MultiPartUploadInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.util.JsonUitl;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileManager {

	
	 /**
	  * Handler of the latest upload or uploadForImg request; cancelTask cancels only this one, so
	  * a second call replaces the first and the earlier request can no longer be cancelled through
	  * this field.
	  */
	 HttpHandler<String> mHandler;
	/**
	 * Target of upload; setUploadUrl changes it for later calls only.
	 */
	String uploadUrl = HttpActions.UPLOAD_ATTACHMENT;
	
	String imgUpLoadUrl = HttpActions.UPLOAD_CHAT_IMG;
    /**
     * One worker thread, so BOS uploads run one at a time in submission order; a second file waits
     * until the first task returns.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates this
     * manager, and posted callbacks run there.
     */
    private android.os.Handler handler = new android.os.Handler();
    
    /**
     * One flag for every upload on this manager: set by cancelBaiduCloudMultipartUpload, cleared
     * by each new BOS upload, and read from the worker and handler threads, hence volatile.
     */
    private volatile boolean isMultiUploadCancel = false; 
    
    /**
     * Counts pending BOS uploads per File, where File equality is by path. A count above zero lets
     * a CMS success reach the caller; counts fall to zero but entries are never removed. Only the
     * synchronized methods below touch it.
     */
    private HashMap<File, Integer> mUploadingFileMap = new HashMap<File, Integer>();
    
	/**
	 * Posts the file as fileData with the platform and session fields. The userId argument is not
	 * sent; the userId field is the person id of the user object stored under eyu.user, which must
	 * be present for the cast and call to succeed.
	 */
	public HttpHandler<String> upload(File file, String userId,
			RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params = addPlatformCodeAndSessionId(params);
		params.addBodyParameter("userId", ((JyUser)EyuApplication.I
				.readObject("eyu.user")).getPersonid());
		params.addBodyParameter("fileData", file);
		HttpUtils http = new HttpUtils();
		mHandler = http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
				callBack);
		return mHandler;
	}
	
    /**
     * Each BOS upload of the same file adds one, so two starts of a.mp3 leave its count at 2.
     */
    private synchronized void addUploadingFile(File file) {
    	if (mUploadingFileMap.containsKey(file)) {
    		int count = mUploadingFileMap.get(file);
    		mUploadingFileMap.put(file, (count + 1));
    	} else {
    		mUploadingFileMap.put(file, 1);
    	}
    }
    
    /**
     * Decrements but stops at zero, so repeated removals after a failure or cancel never make a
     * count negative; files never added are ignored.
     */
    private synchronized void removeUploadingFile(File file) {
    	if (mUploadingFileMap.containsKey(file)) {
    		int count = mUploadingFileMap.get(file);
    		if (count > 0) {
    			count--;
    		}
    		mUploadingFileMap.put(file, count);
    	}
    }
    
    /**
     * Only replaces values of existing keys, which is not a structural change to the HashMap, so
     * updating while iterating is allowed; each count drops by exactly one.
     */
    private synchronized void removeAllUploadingFile() {
    	Iterator<File> iterator = mUploadingFileMap.keySet().iterator();
    	while (iterator.hasNext()) {
    		File file = iterator.next();
    		removeUploadingFile(file);
    	}
    }
    
    /**
     * True only for a known file whose count is still positive; a file never added or already at
     * zero gives false.
     */
    private synchronized boolean isValidUploadFile(File file) {
		if (mUploadingFileMap.containsKey(file)) {
			int count = mUploadingFileMap.get(file);
			if (count > 0) {
				return true;
			}
		}
		return false;
    }
	
	/**
	 * Uploads to BOS in resumable parts, then registers the object with the CMS via send. The
	 * network check runs on the calling thread with its failure posted to the handler; the upload
	 * itself runs on the executor.
	 */
	public void uploadBaiduCloud(final File file, final String userId,
            final RequestCallBack<String> callBack) {
        if (EyuApplication.I != null && !NetWorkUtil.isAvailable(EyuApplication.I)) {
            if (callBack != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(null, "当前网络无法连接");
                    }
                });
            }
        } else {
        	// Counting before submission lets a cancel that arrives while the task is still queued
        	// lower the count and suppress the later success.
        	addUploadingFile(file);
        	// Clears any earlier cancel, so a cancel issued before this call stops nothing.
        	isMultiUploadCancel = false;
        	
	        executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String fileName = file.getName();
						String bucketName = "whty";
						String tempDestName = BosUtils.getCloudDirPath(fileName);
						
						// A saved record for this path overrides the default bucket and generated
						// key, so a resumed upload targets the object it started;
						// uploadBaiduCloudMultipart reads the same record again for the upload id
						// and finished parts.
						final MultiPartUploadInfo lastUploadInfo = readMultiPartInfo(file.getAbsolutePath());
						if (lastUploadInfo != null) {
							bucketName = lastUploadInfo.getBucketName();
							tempDestName = lastUploadInfo.getDestName();
						}
						
						final String destName = tempDestName;
						final String eTag = uploadBaiduCloudMultipart(file, bucketName, destName, callBack);
						Log.e("nova", "eTag = " + eTag);
						// While cancelled, neither success nor failure is reported.
						if(!isMultiUploadCancel) { // 取消上传
							// uploadBaiduCloudMultipart returns null after any failure it catches,
							// so null here becomes the generic failure message.
							if (TextUtils.isEmpty(eTag)) {
		                        if (callBack != null) {
		                            handler.post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    callBack.onFailure(null, "上传失败");
		                                }
		                            });
								}
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {

										// The MD5 is computed on the handler thread before the CMS
										// call, and together with userId it identifies queued
										// registrations.
										String fileMD5 = FileUtil.getFileMD5(file);
										UploadFileCmsManager ufm = new UploadFileCmsManager();
										ufm.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

											@Override
									        public void OnStart() {

									        }
									        
											@Override
									        public void OnError(String errorResponse) {
												Log.e("nova", "OnError");
												// On a CMS error the registration params are queued
												// for later, and the caller still gets onSuccess
												// with the BOS eTag, name, size, extension, MD5 and
												// local path, but without resourceUrl or downUrl.
												if(!isMultiUploadCancel) { // 取消上传
													removeUploadingFile(file);
													saveHomeworkCmsParams(destName, userId, file, fileMD5);
													try {
														if (callBack != null) {
															JSONObject extraObject = new JSONObject();
													        extraObject.put("resourceId", eTag);
													        extraObject.put("resourceName", fileName);		
													        extraObject.put("resourceSize", file.length());
													        // The extension is the piece after the last dot:
													        // report.final.pdf splits into three pieces and
													        // gives pdf, while a name without a dot gives one
													        // piece and no resourceExt key.
													        String[] strs = fileName.split("\\.");
													        if (strs != null && strs.length > 1) {
													        	String ext = strs[strs.length-1];
													        	extraObject.put("resourceExt", ext);
													        }
													        
												        	extraObject.put("md5", fileMD5);
												        	extraObject.put("localpath", file.getAbsolutePath());
															ResponseInfo<String> info = new ResponseInfo<String>(null, extraObject.toString(), false);
															if (callBack != null) {
																callBack.onSuccess(info);
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
									        }
											
											@Override
									        public void OnEnd(String comeBackString) {
												if(!isMultiUploadCancel) { // 取消上传
													// Read before the decrement below, so it shows
													// whether a cancel had already used up this file's
													// count; onSuccess is sent only when it had not.
													boolean isValid = isValidUploadFile(file);
													removeUploadingFile(file);
													
													JSONObject jsonObject;
													if (comeBackString != null) {
														try {
													        jsonObject = new JSONObject(comeBackString);
													        String resultCode = jsonObject.optString("result");
													        // Any other result code queues the params and falls
													        // through to onFailure.
													        if(resultCode.equals("000000")){
													            
													            // Removes queued entries with this userId and MD5
													            // from the per-person pending list, since this
													            // registration succeeded. Each entry is added and
													            // then removed if it matches, leaving only the
													            // others; the key is deleted and rewritten only when
													            // entries remain.
													            String key=EyuPreference.I().getPersonId()+"_homework_cms_params";
																String value = EyuPreference.I().getString(key,"");
								            					
																if(!TextUtils.isEmpty(value)){
												            		JSONArray jaReader = new JSONArray(value);
																	List<JSONObject> list=new ArrayList<JSONObject>();
												            		if (jaReader != null && jaReader.length()>0) {
																		for (int i = 0; i < jaReader.length(); i++) {
																			JSONObject js = (JSONObject) jaReader.get(i);
																			list.add(js);
																			if(userId.equals(js.optString("userId")) && fileMD5.equals((js.optString("md5")))){
																				list.remove(js);
																			}
																		}
																		EyuPreference.I().removeKey(key);
																		if (list.size()>0) {
																			EyuPreference.I().putString(key,JsonUitl.objectToString(list));
																		}
																	}
																}
													            
													            if (callBack!=null){
													                    JSONObject extraObject = new JSONObject();
																        extraObject.put("resourceId", eTag);
																        extraObject.put("resourceName", fileName);              
																        extraObject.put("resourceSize", file.length());
																        String[] strs = fileName.split("\\.");
																        if (strs != null && strs.length > 1) {
																            String ext = strs[strs.length-1];
																            extraObject.put("resourceExt", ext);
																        }
																        // resourceUrl takes fid and downUrl takes downUrl
																        // from the reply's data object.
																        extraObject.put("resourceUrl", jsonObject.optJSONObject("data").optString("fid"));
																        extraObject.put("downUrl", jsonObject.optJSONObject("data").optString("downUrl"));

																        extraObject.put("md5", fileMD5);
																        extraObject.put("localpath", file.getAbsolutePath());

													                    ResponseInfo<String> info = new ResponseInfo<String>(null, extraObject.toString(), false);
																		if(isValid){	
																		    callBack.onSuccess(info);
																		}	
													                    // Returning skips the onFailure below; with a null
													                    // callBack the code falls through and the null check
													                    // there does nothing.
													                    return;
													                }
													            
													        }else{
													            // 失败，保存起来
													            saveHomeworkCmsParams(destName, userId, file, fileMD5);
													        }
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}else{
													    // A null reply is handled like a failed result:
													    // params are queued and onFailure follows.
													    saveHomeworkCmsParams(destName, userId, file, fileMD5);

													}
													if (callBack != null) {
														callBack.onFailure(null, "上传失败");
													}
												}
									        }
										});
										ufm.send(destName, userId, file, fileMD5);
									}
								});
						}
						}
					} catch (BceServiceException e) {
						// These catches log and release the file's count without calling the
						// callback.
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> BceServiceException: " + e.getMessage());
					} catch (BceClientException e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> BceClientException: " + e.getMessage());
					} catch (OutOfMemoryError e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> OutOfMemoryError: " + e.getMessage());
					} catch (Exception e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> Exception: " + e.getMessage());
					}
				}
			});
        }
	}
	
	/**
	 * Appends one pending CMS registration (object key, user, file name, MD5, length) to a
	 * per-person JSON array, so the same file can be queued more than once; uploadBaiduCloud's
	 * success path removes entries that match userId and MD5.
	 */
	private void saveHomeworkCmsParams(String destName, String userId, File file, String fileMD5) {
	    try {
    	   String key=EyuPreference.I().getPersonId()+"_homework_cms_params";
			String value = EyuPreference.I().getString(key,"");
			JSONArray array = null;
			if(TextUtils.isEmpty(value)){
				array = new JSONArray();
			}else{
				array = new JSONArray(value);
			}
			
            JSONObject json = new JSONObject();
            json.put("bosKey", destName);
            json.put("userId", userId);
            json.put("fileName", file.getName());
            json.put("md5", fileMD5);
            json.put("fileLength", file.length());
			array.put(json);
			EyuPreference.I().putString(key,array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Same BOS part upload as uploadBaiduCloud, but registers through sendLocal and never touches
	 * the pending list: a CMS error, a non-success code or a null reply all report onFailure.
	 */
	public void uploadNetdiskBaiduCloud(final File file, final String userId,
            final RequestCallBack<String> callBack) {
        if (EyuApplication.I != null && !NetWorkUtil.isAvailable(EyuApplication.I)) {
            if (callBack != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(null, "当前网络无法连接");
                    }
                });
            }
        } else {
        	addUploadingFile(file);
        	isMultiUploadCancel = false;
        	
	        executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String fileName = file.getName();
						String bucketName = "whty";
						String tempDestName = BosUtils.getCloudDirPath(fileName);
						
						final MultiPartUploadInfo lastUploadInfo = readMultiPartInfo(file.getAbsolutePath());
						if (lastUploadInfo != null) {
							bucketName = lastUploadInfo.getBucketName();
							tempDestName = lastUploadInfo.getDestName();
						}
						
						final String destName = tempDestName;
						final String eTag = uploadBaiduCloudMultipart(file, bucketName, destName, callBack);
						Log.e("nova", "eTag = " + eTag);
						if(!isMultiUploadCancel) { // 取消上传
							if (TextUtils.isEmpty(eTag)) {
		                        if (callBack != null) {
		                            handler.post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    callBack.onFailure(null, "上传失败");
		                                }
		                            });
								}
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										String fileMD5 = FileUtil.getFileMD5(file);
										UploadFileCmsManager ufm = new UploadFileCmsManager();
										ufm.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

											@Override
									        public void OnStart() {

									        }
									        
											@Override
									        public void OnError(String errorResponse) {
												Log.e("nova", "OnError");
												if(!isMultiUploadCancel) { // 取消上传
													removeUploadingFile(file);
													if (callBack != null) {
                                                        callBack.onFailure(null, "上传失败");
                                                    }
												}
									        }
											
											@Override
									        public void OnEnd(String comeBackString) {
												if(!isMultiUploadCancel) { // 取消上传
													boolean isValid = isValidUploadFile(file);
													removeUploadingFile(file);
													
													JSONObject jsonObject;
													if (comeBackString != null) {
														try {
													        jsonObject = new JSONObject(comeBackString);
													        String resultCode = jsonObject.optString("result");
													        if(resultCode.equals("000000")){
													            
													                if (callBack!=null){
													                    JSONObject extraObject = new JSONObject();
																        extraObject.put("resourceId", eTag);
																        extraObject.put("resourceName", fileName);              
																        extraObject.put("resourceSize", file.length());
																        String[] strs = fileName.split("\\.");
																        if (strs != null && strs.length > 1) {
																            String ext = strs[strs.length-1];
																            extraObject.put("resourceExt", ext);
																        }
																        extraObject.put("resourceUrl", jsonObject.optJSONObject("data").optString("fid"));
																        extraObject.put("downUrl", jsonObject.optJSONObject("data").optString("downUrl"));
                                                                        extraObject.put("md5", fileMD5);
                                                                        extraObject.put("localpath", file.getAbsolutePath());

													                    ResponseInfo<String> info = new ResponseInfo<String>(null, extraObject.toString(), false);
																		if(isValid){    
																		    callBack.onSuccess(info);
																		}   
													                    return;
													                }
													            
													        }
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
													if (callBack != null) {
														callBack.onFailure(null, "上传失败");
													}
												}
									        }
										});
										// Runs after the listener is set, so its callbacks see the
										// captured destName, eTag and MD5.
										ufm.sendLocal(destName, userId, file, fileMD5);
									}
								});
						}
						}
					} catch (BceServiceException e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> BceServiceException: " + e.getMessage());
					} catch (BceClientException e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> BceClientException: " + e.getMessage());
					} catch (OutOfMemoryError e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> OutOfMemoryError: " + e.getMessage());
					} catch (Exception e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> Exception: " + e.getMessage());
					}
				}
			});
        }
	}
	
    /**
     * Single put of the whole file under a generated key in the default bucket, reporting the
     * object's URL. It never counts the file, so only the cancel flag can suppress its result, and
     * callBack must be non-null because onStart is called directly on the calling thread.
     */
    public void uploadBaiduCloudOnly(final File file, final RequestCallBack<String> callBack) {
        if (EyuApplication.I != null && !NetWorkUtil.isAvailable(EyuApplication.I)) {
            if (callBack != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(null, "当前网络无法连接");
                    }
                });
            }
        } else {
        	isMultiUploadCancel = false;
            callBack.onStart();
        	
	        executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String fileName = file.getName();
						String bucketName = "whty";
						String tempDestName = BosUtils.getCloudDirPath(fileName);
						
						final String destName = tempDestName;
						// This is a single put with no resume. Any failure reaches the catches
						// below, which report onFailure through the handler.
						final String eTag = uploadBaiduFile(file, bucketName, destName);
						Log.e("nova", "eTag = " + eTag);
						if(!isMultiUploadCancel) { // 取消上传
							if (TextUtils.isEmpty(eTag)) {
		                        if (callBack != null) {
		                            handler.post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    callBack.onFailure(null, "上传失败");
		                                }
		                            });
								}
							} else {
								// Cutting the presigned URL at the first question mark drops the
								// signature query and leaves the plain object URL; because the
								// test is indexOf greater than zero, a URL that starts with a
								// question mark is kept whole.
								URL url = BosClientFactory.getBosClient().generatePresignedUrl(bucketName, destName, -1);
				                String downloadUrl = url.toString();
				                if (downloadUrl.indexOf("?") > 0) {
				                	downloadUrl = downloadUrl.substring(0, downloadUrl.indexOf("?"));
				                }
								ResponseInfo<String> info = new ResponseInfo<String>(null, downloadUrl, false);
				                // Runs on the executor thread; only the failure paths go through
				                // the handler.
				                callBack.onSuccess(info);	
						}
						}
					} catch (BceServiceException e) {
						// This path never adds the file, so the decrement only changes a count
						// left by another upload of the same file, if any.
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> BceServiceException: " + e.getMessage());
						postUploadFailure(callBack);
					} catch (BceClientException e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> BceClientException: " + e.getMessage());
						postUploadFailure(callBack);
					} catch (OutOfMemoryError e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> OutOfMemoryError: " + e.getMessage());
						postUploadFailure(callBack);
					} catch (Exception e) {
						removeUploadingFile(file);
		            	Log.d("nova", "uploadBaiduCloud---> Exception: " + e.getMessage());
						postUploadFailure(callBack);
					}
				}
			});
        }
	}
	

	/**
	 * Posts the generic failure to the handler's thread; callBack must be non-null.
	 */
	private void postUploadFailure(final RequestCallBack<String> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(null, "上传失败");
			}
		});
	}

	/**
	 * 上传单个文件
	 * @param file 文件
	 * @param bucketName 存储桶名称
	 * @param destName 文件名
	 */
	private String uploadBaiduCloudSinglepart(File file, String bucketName, String destName) {
        // The bucket check and creation are outside the try, so their exceptions propagate, while
        // failures of the put are logged and return null.
        if(!BosClientFactory.getBosClient().doesBucketExist(bucketName)) {
        	BosClientFactory.getBosClient().createBucket(bucketName); // 创建Bucket
        }
        try {
            PutObjectResponse response = BosClientFactory.getBosClient().putObject(bucketName, destName, file); // 上传
            String eTag = response.getETag();
            Log.e("nova", "uploadBaiduCloudSinglepart---> response = " + response.toString() + ", tag = " + eTag);
            return eTag;
        } catch (BceServiceException e) {
        	Log.d("nova", "uploadBaiduCloudSinglepart---> BceServiceException: " + e.getMessage());
		} catch (BceClientException e) {
        	Log.d("nova", "uploadBaiduCloudSinglepart---> BceClientException: " + e.getMessage());
		} catch (OutOfMemoryError e) {
        	Log.d("nova", "uploadBaiduCloudSinglepart---> OutOfMemoryError: " + e.getMessage());
		} catch (Exception e) {
        	Log.d("nova", "uploadBaiduCloudSinglepart---> Exception: " + e.getMessage());
		}
        return null;
	}
	
	/**
	 * Same bucket check and put as the method above, but every exception propagates, which lets
	 * uploadBaiduCloudOnly's catches report onFailure.
	 */
	private String uploadBaiduFile(File file, String bucketName, String destName) {
		if(!BosClientFactory.getBosClient().doesBucketExist(bucketName)) {
			BosClientFactory.getBosClient().createBucket(bucketName); // 创建Bucket
        }
		PutObjectResponse putObjectFromFileResponse = BosClientFactory.getBosClient().putObject(bucketName, destName, file);
		return putObjectFromFileResponse.getETag();
	}
	
	/**
	 * 文件分片上传，支持断点续传
	 * @param file 文件
	 * @param bucketName 存储桶名称
	 * @param destName 文件名
	 * @param callBack 
	 */
	private String uploadBaiduCloudMultipart(File file, String bucketName, String destName, final RequestCallBack<String> callBack) {
		// Declared outside the try so the catches can save the upload id and the parts finished so
		// far.
		String uploadId = null;
		FileInputStream fis = null;
		
	    List<PartETag> partETags = new ArrayList<PartETag>();
	    int startPart = 0;
	    try {
	    	MultiPartUploadInfo lastUploadInfo = readMultiPartInfo(file.getAbsolutePath());
	    	// Resume needs both a record and an upload id; the record's bucket and key replace the
	    	// arguments, and startPart equals the number of parts already confirmed.
	    	if (lastUploadInfo != null && lastUploadInfo.getUploadId() != null) { // 续传
	    		Log.i("nova", "uploadBaiduCloudMultipart---> upload again");
	    		uploadId = lastUploadInfo.getUploadId();
				bucketName = lastUploadInfo.getBucketName();
				destName = lastUploadInfo.getDestName();
				
				partETags.addAll(lastUploadInfo.getPartETags());
				startPart = partETags.size();
	    	} else { // 首次上传
	    		Log.i("nova", "uploadBaiduCloudMultipart---> upload first");
	    		if(!BosClientFactory.getBosClient().doesBucketExist(bucketName)) {
	    			BosClientFactory.getBosClient().createBucket(bucketName);
	            }
	            InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(bucketName, destName);
	            // The new upload id ties together the later part saves and the final complete
	            // request.
	            uploadId = BosClientFactory.getBosClient().initiateMultipartUpload(initiateMultipartUploadRequest).getUploadId();
	    	}
	    	
	    	Log.e("nova", "uploadBaiduCloudMultipart---> uploadId = " + uploadId);
	        // 分片大小，单位Byte
	        long partSize = 5242880L;
	        
	        // Ceiling division: a 12582912-byte file has 2 full parts and a 2097152-byte
	        // remainder, so partCount is 3; an empty file has 0 parts and goes straight to
	        // complete.
	        long fileLength = file.length();
	        int partCount = (int) (fileLength / partSize);
	        if (fileLength % partSize != 0) {
	            partCount++;
	        }
	        //设置开始分块文件上传
	        fis = new FileInputStream(file);
	        // Skips bytes already uploaded; resuming that 12582912-byte file after two parts skips
	        // 10485760 bytes and sends only part 3.
	        fis.skip(partSize * startPart);
	        for (int i = startPart; i < partCount; i++) {
	        	final int index = i;
	        	
        		// Checked before each part, so a cancel waits for the part in flight; returning
        		// here keeps the saved record, and a later call resumes from it.
        		if(isMultiUploadCancel) { // 取消上传
        			return null;
        		}
	        	
	            long skipBytes = partSize * i;
	            // The last part takes the remainder: for index 2 of the example, 12582912 minus
	            // 10485760 gives 2097152 bytes.
	            int size = (int) (partSize < file.length() - skipBytes ? partSize : file.length() - skipBytes);
	            byte[] buf = new byte[size];
	            int byteRead = 0;
	            int offset = 0;
	            // Loops because one read may return fewer bytes than asked, and stops when the
	            // buffer is full or the stream ends.
	            do {
	                byteRead = fis.read(buf, offset, size);
	                offset += byteRead;
	            } while (byteRead >= 0 && offset < size);
	            ByteArrayInputStream bufStream = new ByteArrayInputStream(buf);
	            UploadPartRequest uploadPartRequest = new UploadPartRequest();
	            uploadPartRequest.setBucketName(bucketName);
	            uploadPartRequest.setKey(destName);
	            uploadPartRequest.setUploadId(uploadId);
	            uploadPartRequest.setInputStream(bufStream);
	            uploadPartRequest.setPartSize(size);
	            // BOS part numbers start at 1 while i starts at 0.
	            uploadPartRequest.setPartNumber(i + 1);
	            
				final UploadPartResponse uploadPartResponse = BosClientFactory.getBosClient().uploadPart(uploadPartRequest,
						new BosProgressCallback() {
							@Override
							public void onProgress(long progressInBytes, long totalBytes) {
								// progressInBytes为本分片已上传的数据量
								long cSize = 5242880L * index + progressInBytes;
								Log.e("vega","uploadPartResponse onProgress :" +cSize+",total"+file.length());
								// Overall progress is earlier full parts plus this part's bytes:
								// at index 1 with 1048576 bytes sent of the 12582912-byte file,
								// cSize is 6291456 and progress is 50, posted as uploadAudio_50.
								int progress = (int) ((double)cSize / (double)file.length() * 100);
								if(callBack!=null){
									// Called directly from the progress callback, not through the
									// handler.
									callBack.onLoading(file.length(), cSize, true);
								}
					            EventBus.getDefault().post("uploadAudio_" + progress);
							}
						});

	            partETags.add(uploadPartResponse.getPartETag());

	            // Saved after each part, so a failure or cancel loses at most the part in flight.
	            saveMultiPartInfo(file.getAbsolutePath(), partETags, bucketName, destName, uploadId);
	            
	            Log.e("nova", "uploadBaiduCloudMultipart---> uploadPartResponse.getPartETag() = " + uploadPartResponse.getPartETag());
	        }
	        fis.close();
	        
	        CompleteMultipartUploadRequest completeMultipartUpload =  new CompleteMultipartUploadRequest(bucketName, destName, uploadId, partETags);
	        final String eTag = BosClientFactory.getBosClient().completeMultipartUpload(completeMultipartUpload).getETag();
	        
	        Log.e("nova", "uploadBaiduCloudMultipart---> eTag = " + eTag);
	        // The record is deleted once the object is assembled; a cancel seen after this still
	        // returns null although the object exists.
	        removeMultiPartInfo(file.getAbsolutePath());
        	if(isMultiUploadCancel) { // 取消上传
        		return null;
        	}
        	
	        return eTag;
	    } catch (OutOfMemoryError e) {
        	removeUploadingFile(file);
	    	Log.w("nova", "uploadBaiduCloudMultipart---> Error Message: " + e.getMessage());
	    	// Saving keeps the parts finished before the failure for the next call on this path.
	    	// If the failure came before an upload id existed, the record has none and the next
	    	// call starts a new upload under the saved bucket and key.
	    	saveMultiPartInfo(file.getAbsolutePath(), partETags, bucketName, destName, uploadId);
		} catch (Exception e) {
        	removeUploadingFile(file);
	    	Log.w("nova", "uploadBaiduCloudMultipart---> Error Message: " + e.getMessage());
	    	saveMultiPartInfo(file.getAbsolutePath(), partETags, bucketName, destName, uploadId);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					Log.w("nova", "uploadBaiduCloudMultipart---> Error Message: " + e.getMessage());
				}
			}
		}
	    return null;
	}
	
    /**
     * Stores the resume record as Gson JSON, using the file's absolute path itself as the
     * preference key; errors are only logged.
     */
    private void saveMultiPartInfo(String filePath, List<PartETag> partETags, String bucketName, String destName, String uploadId) {
    	try {
    		MultiPartUploadInfo info = new MultiPartUploadInfo();
        	info.setFilePath(filePath);
        	info.setBucketName(bucketName);
        	info.setDestName(destName);
        	info.setUploadId(uploadId);
        	info.setPartETags(partETags);
        	
            Gson gson = new Gson(); 
            Type type = new TypeToken<MultiPartUploadInfo>() {}.getType();
            String infoStr = gson.toJson(info, type);
        	Log.i("nova", "saveMultiPartInfo---> infoStr: " + infoStr);
        	
			EyuPreference.I().putString(filePath, infoStr);
		} catch (Exception e) {
	    	Log.w("nova", "saveMultiPartInfo---> Error Message: " + e.getMessage());
		}
    }
    
    /**
     * Returns the stored record or null; a missing record, unparsable text or a record without a
     * parts list ends in an exception that is caught and turned into null.
     */
    private MultiPartUploadInfo readMultiPartInfo(String filePath) {
    	MultiPartUploadInfo uploadInfo;
		try {
			String infoStr = EyuPreference.I().getString(filePath, "");
	    	Log.i("nova", "readMultiPartInfo---> infoStr: " + infoStr);
	    	
            Gson gson = new Gson(); 
            Type type = new TypeToken<MultiPartUploadInfo>() {}.getType();
            uploadInfo = gson.fromJson(infoStr, type);
            
            List<PartETag> partETags = uploadInfo.getPartETags();
            for(int i=0; i<partETags.size(); i++) {
            	PartETag tag = partETags.get(i);
    	    	Log.i("nova", "readMultiPartInfo---> partNum = " + tag.getPartNumber() + ", eTag = " + tag.getETag());
            }
            
	    	return uploadInfo;
		} catch (Exception e) {
	    	Log.w("nova", "readMultiPartInfo---> Error Message: " + e.getMessage());
	    	return null;
		}
    }
    
    private void removeMultiPartInfo(String filePath) {
    	EyuPreference.I().removeKey(filePath);
    }
    
    /**
     * Sets the shared flag and lowers each counted file by one. The part in flight still finishes,
     * its resume record stays, and nothing is aborted on BOS.
     */
    public void cancelBaiduCloudMultipartUpload() {
    	isMultiUploadCancel = true;
    	removeAllUploadingFile();
    }

    /**
     * Aborts a multipart upload on BOS from a new thread, discarding its uploaded parts; errors
     * are only logged. The local resume record and the cancel flag are left unchanged.
     */
    public void cancelBaiduCloudMultipartUpload(final String bucketName, final String destName, final String uploadId) {
    	Log.i("nova", "cancelBaiduCloudMultipartUpload---> bucketName = " + bucketName + ", destName = " + destName + ", uploadId = " + uploadId);
        (new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AbortMultipartUploadRequest abortMultipartUploadRequest = new AbortMultipartUploadRequest(bucketName, destName, uploadId);
                    BosClientFactory.getBosClient().abortMultipartUpload(abortMultipartUploadRequest);
                } catch (BceServiceException e) {
			    	Log.w("nova", "cancelBaiduCloudMultipartUpload---> Error ErrorCode: " + e.getErrorCode());
			    	Log.w("nova", "cancelBaiduCloudMultipartUpload---> Error RequestId: " + e.getRequestId());
			    	Log.w("nova", "cancelBaiduCloudMultipartUpload---> Error StatusCode: " + e.getStatusCode());
			    	Log.w("nova", "cancelBaiduCloudMultipartUpload---> Error Message: " + e.getMessage());
			    	Log.w("nova", "cancelBaiduCloudMultipartUpload---> Error ErrorType: " + e.getErrorType());
                } catch (BceClientException e) {
                	Log.w("nova", "cancelBaiduCloudMultipartUpload---> Error Message: " + e.getMessage());
                }
            }

        })).start();
    }

	/**
	 * 通过CmsUploadFileManager上传文件
	 * 
	 * @param file
	 * @param userId
	 * @param callBack
	 */
	public void uploadCms(File file, String userId, 
			RequestCallBack<String> callBack) {
		// A new CmsUploadFileManager handles each call.
		CmsUploadFileManager manager = new CmsUploadFileManager(file, userId, callBack);
		manager.upload();
	}
	
	/**
	 * Sends the file as upFile with the stored user's person id and name; the handler is kept in
	 * mHandler for cancelTask.
	 */
	public HttpHandler<String> uploadForImg(File file,
			RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params = addPlatformCodeAndSessionId(params);
		JyUser jyUser = (JyUser)EyuApplication.I
				.readObject("eyu.user");
		params.addBodyParameter("personId", jyUser.getPersonid());
		params.addBodyParameter("upFile", file);
		params.addBodyParameter("userName", jyUser.getName());
		HttpUtils http = new HttpUtils();
		mHandler = http.send(HttpRequest.HttpMethod.POST, imgUpLoadUrl, params,
				callBack);
		return mHandler;
	}

	/**
	 * Cancels only the request held in mHandler; handlers from commitHomework and commitGuidance
	 * are returned but not kept.
	 */
	public void cancelTask() {
		if (mHandler != null) {
			mHandler.cancel(true);
		}
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	/**
	 * Posts the file for homework hwId, taking userId from the argument.
	 */
	public HttpHandler<String>  commitHomework(File file,String userId, String hwId,
			RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params = addPlatformCodeAndSessionId(params);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("hwId", hwId);
		params.addBodyParameter("fileData", file);
		HttpUtils http = new HttpUtils();
		return http.send(HttpRequest.HttpMethod.POST, HttpActions.COMMIT_HOMEWORK, params, callBack);
	}

	/**
	 * Posts the file with the given user and pid; the handler is returned but not kept for
	 * cancelTask.
	 */
	public HttpHandler<String>  commitGuidance(File file, String userId, String userName, String pid,
			RequestCallBack<String> callBack){
		Log.e("nova", "userId = " + userId + ", userName = " + userName + ", pid = " + pid);
		RequestParams params = new RequestParams();
		params = addPlatformCodeAndSessionId(params);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("pid", pid);
		params.addBodyParameter("fileData", file);
		HttpUtils http = new HttpUtils();
		return http.send(HttpRequest.HttpMethod.POST, HttpActions.COMMIT_GUIDANCE_EXTRA, params, callBack);
	}
	
	/**
	 * Adds the platform codes stored under account-prefixed keys, empty when absent, and the
	 * stored user's session id; it modifies and returns the same params object.
	 */
	private  RequestParams addPlatformCodeAndSessionId(RequestParams params){
        params.addBodyParameter("platformCode", EyuPreference.I().getString(EyuPreference.I().getAccount()+"_platformCode", ""));
        params.addBodyParameter("loginPlatformCode",
                EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode", ""));
        params.addBodyParameter("userSessionId", ((JyUser)EyuApplication.I.readObject("eyu.user")).getUsessionid());
        return params;
    }
	
	
}
