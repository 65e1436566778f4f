/*
 * Submits homework answers by HTTP POST and passes the server's response directly to the caller's
 * callback without parsing it. uploadPicWork and uploadAudioWork each wrap a single answer id in a
 * one-item list, add user, lesson, page, question and class identifiers, serialize that with Gson,
 * and send the JSON as the raw request body to uploadUrl. commit sends a zip file as multipart
 * form fields together with the platform codes and session id of the logged-in user. uploadUrl can
 * be changed with its setter before the answer methods are called.
 */
package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zbar.lib.work.AudioBean;
import com.zbar.lib.work.PictureBean;
import com.zbar.lib.work.UploadAudioWorkBean;
import com.zbar.lib.work.UploadPicWorkBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.apache.http.entity.StringEntity;

public class CommintQrcodeWorkManager {
	/**
	 * Target of both answer methods; commit ignores it and always posts to COMMIT_HOMEWORK.
	 */
	String uploadUrl = HttpActions.UPLOAD_MY_QRCODE_ANSWER;

	public void uploadPicWork(String userId,String userName,String platformCode, String lessonId,String pageId, String queId, String classId,String className,
			String picFid, String audioFid,RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		ArrayList<PictureBean> answerList = new ArrayList<PictureBean>();
		PictureBean pic = new PictureBean();
		// String concatenation turns a null id into the text "null" instead of leaving the field
		// empty.
		pic.picFid = "" + picFid;
		answerList.add(pic);
		Gson gson = new Gson();
		UploadPicWorkBean bean = new UploadPicWorkBean();
		bean.userId = userId;
		bean.lessonId = lessonId;
		bean.pageId = pageId;
		bean.queId = queId;
		bean.userName = userName;
		bean.classId = classId;
		bean.className = className;
		bean.platformCode = platformCode;
		bean.answerValueList = answerList;
		try {
			// The JSON string becomes the entire body in UTF-8, so no form fields are sent with
			// it.
			params.setBodyEntity(new StringEntity(gson.toJson(bean), "utf-8"));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// Serializes the bean a second time just for console output.
		System.out.println("params=" + gson.toJson(bean));
		http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, callBack);
	}
	
	public void uploadAudioWork(String userId,String userName,String platformCode,
			String lessonId,String pageId,String queId,String classId,String className,
			String audioFid,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		ArrayList<AudioBean> audioList = new ArrayList<AudioBean>();
		AudioBean audio = new AudioBean();
		// Same conversion as for picture ids: a null audio id is sent as "null".
		audio.audioFid = "" + audioFid;
		audioList.add(audio);
		Gson gson = new Gson();
		UploadAudioWorkBean uaw = new UploadAudioWorkBean();
		uaw.userId = userId;
		uaw.lessonId = lessonId;
		uaw.pageId = pageId;
		uaw.queId = queId;
		uaw.userName = userName;
		uaw.classId = classId;
		uaw.className = className;
		uaw.platformCode = platformCode;
		uaw.answerValueList = audioList;
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(uaw), "utf-8"));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		System.out.println("params=" + gson.toJson(uaw));
		http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, callBack);
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
	
	public void commit(File zipFile,String userId, String hwId, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		// Session fields go in first, followed by the homework fields and the zip under
		// "fileData".
		params = addPlatformCodeAndSessionId(params);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("hwId", hwId);
		params.addBodyParameter("fileData", zipFile);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, HttpActions.COMMIT_HOMEWORK, params, callBack);
	}

	/**
	 * Preference keys are the account name plus a suffix, e.g. account "t01" reads
	 * "t01_platformCode"; a missing value is sent as "". The session id comes from the object
	 * cached under "eyu.user", which must be a JyUser.
	 */
	private RequestParams addPlatformCodeAndSessionId(RequestParams params) {
		params.addBodyParameter("platformCode", EyuPreference.I().getString(
				EyuPreference.I().getAccount() + "_platformCode", ""));

		params.addBodyParameter("loginPlatformCode", EyuPreference.I()
				.getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
		params.addBodyParameter("userSessionId",
				((JyUser) EyuApplication.I.readObject("eyu.user")).getUsessionid());
		return params;
	}
}
