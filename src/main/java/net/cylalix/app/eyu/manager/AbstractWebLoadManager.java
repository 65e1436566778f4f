/*
 * Sends HTTP requests through FinalHttp in several body shapes (query string, form fields, JSON,
 * multipart upload, raw bytes, plain string), and every request of one manager instance reports to
 * the single shared AjaxCallBack. That callback forwards start and failure to the listener, and a
 * non-empty response goes to a fresh AsyncTask that runs the subclass's paserJSON off the main
 * thread and passes the result to OnEnd. Most senders copy the request URL and parameters into
 * static fields of NetWorkRequestErrorActionBean, and onSuccess stores the raw response there too.
 * The listener is read each time a callback fires, so it only has to be set before the events it
 * should receive; while it is null, events are dropped.
 */
package net.cylalix.app.eyu.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.login.NetWorkRequestErrorActionBean;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.EduTools;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractWebLoadManager<T> {
	private OnWebLoadListener<T> mOnWebLoadListener;

	public OnWebLoadListener<T> getmOnWebLoadListener() {
		return mOnWebLoadListener;
	}

	public void setOnWebLoadListener(OnWebLoadListener<T> mOnWebLoadListener) {
		this.mOnWebLoadListener = mOnWebLoadListener;
	}

	/**
	 * One callback instance is shared by every request this manager sends, so overlapping requests
	 * all report to the same listener and cannot be told apart.
	 */
	private AjaxCallBack<String> callBack = new AjaxCallBack<String>() {

		@Override
		public void onStart() {
			super.onStart();
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnStart();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);

			Log.i("onFailure", t.toString() + "***" + t.getMessage() + "***"
					+ errorNo + "***" + strMsg);

			String strError;
			// Every failure becomes the same fixed message for the listener; the throwable,
			// errorNo and strMsg only reach the log.
			strError = "当前网络异常，请稍后再试";
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnError(strError);
			}
		}

		@Override
		public void onSuccess(String strResult) {
			super.onSuccess(strResult);
			// The raw response is recorded before the emptiness check, so an empty reply also
			// overwrites the previously stored response.
			NetWorkRequestErrorActionBean.exceptionmsg = strResult;
			if (!TextUtils.isEmpty(strResult)) {
				Log.d("HKX", strResult);
				// Parsing runs on a background task, so OnEnd arrives later than this return and
				// is posted back through AsyncTask's onPostExecute.
				startPaserJSON(strResult);
			} else {
				String strError;
				strError = "服务器繁忙，请稍后再试";
				if (mOnWebLoadListener != null) {
					mOnWebLoadListener.OnError(strError);
				}
			}
		}
	};

	public void startLoadGet(String url, Map<String, String> paramsMap) {
		FinalHttp finalHttp = new FinalHttp();
		StringBuilder param = new StringBuilder(url);
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				param.append("&").append(key + "=" + value);
			}
		}
		String requrl = param.toString();
		try {
			Log.i("HKX", requrl);
			NetWorkRequestErrorActionBean.requrl = requrl;
		} catch (Exception e) {
		}
		finalHttp.get(requrl, callBack);
	}

	/**
	 * The request is dispatched before logging, and the logging sits in a catch-all, so a failure
	 * while logging (such as calling toString on null params) cannot stop a request that was
	 * already handed off.
	 */
	public void startFormLoadGet(String url, AjaxParams ajaxParams) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url, ajaxParams, callBack);

		try {
			Log.i("HKX", url);
			Log.i("HKX", ajaxParams.toString());
			NetWorkRequestErrorActionBean.requrl = url;
		} catch (Exception e) {
		}
	}

	/**
	 * A null map posts with null params, and in that case null is recorded as the stored
	 * parameters.
	 */
	public void startLoad(String url, Map<String, String> paramsMap) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = null;
		if (paramsMap != null) {
			ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				ajaxParams.put(key, value);
			}
		}
		Log.i("Url=", url);
		if (ajaxParams != null)
			Log.i("params=", ajaxParams.toString());
		finalHttp.post(url, ajaxParams, callBack);
		Log.i("HKX", url);
		if (ajaxParams != null)
			Log.i("HKX", ajaxParams.toString());
		NetWorkRequestErrorActionBean.requrl = url;
		NetWorkRequestErrorActionBean.reqparams = ajaxParams != null ? ajaxParams.toString() : null;
	}

	/**
	 * The fields are built and recorded the same way as in startLoad; only the FinalHttp call
	 * differs.
	 */
	public void startLoadNoHeader(String url, Map<String, String> paramsMap) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = null;
		if (paramsMap != null) {
			ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				ajaxParams.put(key, value);
			}
		}
		Log.i("Url=", url);
		if (ajaxParams != null)
			Log.i("params=", ajaxParams.toString());
		finalHttp.postNoHeader(url, ajaxParams, callBack);
		Log.i("HKX", url);
		if (ajaxParams != null)
			Log.i("HKX", ajaxParams.toString());
		NetWorkRequestErrorActionBean.requrl = url;
		NetWorkRequestErrorActionBean.reqparams = ajaxParams != null ? ajaxParams.toString() : null;
	}

	/**
	 * The map becomes a JSON object and is passed through WorkUtil.replaceCharacter, and that same
	 * processed string is both sent and recorded.
	 */
	public void startJsonLoad(String url, Map<String, String> paramsMap) {
		JSONObject json = new JSONObject(paramsMap);
		try {
			String jsonString = WorkUtil.replaceCharacter(json.toString());
			StringEntity jsonEntity = new StringEntity(jsonString, "UTF-8");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(url, jsonEntity, "application/json", callBack);
			Log.i("HKX", url);
			Log.i("HKX", jsonString);
			NetWorkRequestErrorActionBean.requrl = url;
			NetWorkRequestErrorActionBean.reqparams = jsonString;
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null object sends nothing and fires no listener callback, so the caller gets no OnStart,
	 * OnEnd or OnError.
	 */
	public void startJsonLoad(String url, JSONObject paramsJsonObject) {
		if (paramsJsonObject != null) {
			try {
				String jsonString = paramsJsonObject.toString();
				StringEntity jsonEntity = new StringEntity(jsonString, "UTF-8");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(url, jsonEntity, "application/json", callBack);
				Log.i("HKX", url);
				Log.i("HKX", jsonString);
				NetWorkRequestErrorActionBean.requrl = url;
				NetWorkRequestErrorActionBean.reqparams = jsonString;
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The caller's JSONObject is modified in place with the platform and session fields before it
	 * is serialized; only the URL is logged, not the body.
	 */
	public void startWorkJSONObjectLoad(String url, JSONObject paramsJsonObject) {
		if (paramsJsonObject != null) {
			try {
				String jsonString = addPlatformCodeAndSessionId(
						paramsJsonObject).toString();
				StringEntity jsonEntity = new StringEntity(jsonString, "UTF-8");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(url, jsonEntity, "application/json", callBack);
				Log.i("HKX", url);
				NetWorkRequestErrorActionBean.requrl = url;
				NetWorkRequestErrorActionBean.reqparams = jsonString;
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}
	public void startClassJSONObjectLoad(String url, JSONObject paramsJsonObject) {
		if (paramsJsonObject != null) {
			try {
				String jsonString = paramsJsonObject.toString();
				StringEntity jsonEntity = new StringEntity(jsonString, "UTF-8");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(url, jsonEntity, "application/json", callBack);
				Log.i("HKX", url);
				Log.i("HKX", jsonString);
				NetWorkRequestErrorActionBean.requrl = url;
				NetWorkRequestErrorActionBean.reqparams = jsonString;
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * This works the same way as startWorkJSONObjectLoad: the caller's object gains the platform
	 * and session fields before it is sent.
	 */
	public void startResourcesJSONObjectLoad(String url, JSONObject paramsJsonObject) {
		if (paramsJsonObject != null) {
			try {
				String jsonString = addPlatformCodeAndSessionId(
						paramsJsonObject).toString();
				StringEntity jsonEntity = new StringEntity(jsonString, "UTF-8");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(url, jsonEntity, "application/json", callBack);
				Log.i("HKX", url);
				NetWorkRequestErrorActionBean.requrl = url;
				NetWorkRequestErrorActionBean.reqparams = jsonString;
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the same object it received after putting five fields into it. The platform codes
	 * are read from preferences under the current account plus a suffix (account "abc" gives the
	 * key "abc_platformCode") and default to "" when absent. The user must be stored under
	 * "eyu.user", because only JSONException is caught here.
	 */
	private JSONObject addPlatformCodeAndSessionId(JSONObject paramsJsonObject) {
		try {
			paramsJsonObject.put("platformCode", EyuPreference.I().getString(
					EyuPreference.I().getAccount()+"_platformCode", ""));
			paramsJsonObject.put("loginPlatformCode", EyuPreference.I()
					.getString(EyuPreference.I().getAccount()+"_loginPlatformCode", ""));
			paramsJsonObject.put("src", "1");
			paramsJsonObject.put("version",EduTools.getVersionCode(EyuApplication.I)+"");
			paramsJsonObject
					.put("userSessionId", ((JyUser) EyuApplication.I
							.readObject("eyu.user"))
							.getUsessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsJsonObject;
	}

	/**
	 * This overload uses a client configured with the given connection, retry and timeout values.
	 * The request is recorded only when a map is given, so a null map leaves the previous
	 * request's URL and params in place.
	 */
	public void startLoad(int maxConnections, int retryCount, int timeout,
			int socketTimeout, String url, Map<String, String> paramsMap) {
		FinalHttp finalHttp = new FinalHttp(maxConnections, retryCount, timeout,
				socketTimeout);
		AjaxParams ajaxParams = null;
		if (paramsMap != null) {
			ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				ajaxParams.put(key, value);
			}
		}
		Log.i("Url=", url);
		if (ajaxParams != null) {
			Log.i("params=", ajaxParams.toString());
			NetWorkRequestErrorActionBean.requrl = url;
			NetWorkRequestErrorActionBean.reqparams = ajaxParams.toString();
		}

		finalHttp.post(url, ajaxParams, callBack);
	}

	/**
	 * The plain fields are added first, then each path is wrapped in a File under its own map key;
	 * the client timeout is raised to 60000.
	 */
	public void startLoad(String url, Map<String, String> paramsMap,
			Map<String, String> fileParamsMap) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(60000);
		AjaxParams ajaxParams = null;
		if (paramsMap != null) {
			ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				ajaxParams.put(key, value);
			}
		}

		// File entries may arrive without plain params, so the params object is created here if
		// still absent. A path whose put throws FileNotFoundException is logged and reported
		// through OnError, and the request is not sent.
		if (fileParamsMap != null) {
			if (ajaxParams == null) {
				ajaxParams = new AjaxParams();
			}
			for (Map.Entry<String, String> entry : fileParamsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					ajaxParams.put(key, new File(value));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (mOnWebLoadListener != null) {
						mOnWebLoadListener.OnError("上传文件不存在");
					}
					return;
				}
			}
		}
		// The request is recorded only after every file was accepted, so an early return on a
		// missing file leaves the previous request's values untouched.
		NetWorkRequestErrorActionBean.requrl = url;
		NetWorkRequestErrorActionBean.reqparams = ajaxParams != null ? ajaxParams.toString() : null;
		finalHttp.post(url, ajaxParams, callBack);
	}

	/**
	 * This matches the three-argument upload, except that setFileKey is applied to the params
	 * before any file is put.
	 */
	public void startLoad(String url, Map<String, String> paramsMap,
			Map<String, String> fileParamsMap, String fileKey) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(60000);
		AjaxParams ajaxParams = null;
		if (paramsMap != null) {
			ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				ajaxParams.put(key, value);
			}
		}
		if (fileParamsMap != null) {
			if (ajaxParams == null) {
				ajaxParams = new AjaxParams();
			}
			ajaxParams.setFileKey(fileKey);
			for (Map.Entry<String, String> entry : fileParamsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					ajaxParams.put(key, new File(value));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (mOnWebLoadListener != null) {
						mOnWebLoadListener.OnError("上传文件不存在");
					}
					return;
				}
			}
		}
		NetWorkRequestErrorActionBean.requrl = url;
		NetWorkRequestErrorActionBean.reqparams = ajaxParams != null ? ajaxParams.toString() : null;
		finalHttp.post(url, ajaxParams, callBack);
	}

	/**
	 * Builds the multipart body directly with UTF-8 text parts and a single retry. Every file part
	 * is added under fileKey, so the file map's keys do not name the parts, and there is no
	 * existence check before sending. A text field whose encoding fails is printed and left out.
	 * Nothing is recorded in NetWorkRequestErrorActionBean.
	 */
	public void startLoadForm(String url, Map<String, String> paramsMap,
			Map<String, String> fileParamsMap, String fileKey) {
		FinalHttp finalHttp = new FinalHttp();

		finalHttp.configRequestExecutionRetryCount(1);
		finalHttp.configTimeout(60000);

		MultipartEntity formParam = new MultipartEntity();
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				try {
					formParam.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		if (fileParamsMap != null) {
			for (Map.Entry<String, String> entry : fileParamsMap.entrySet()) {

				String key = entry.getKey();
				String value = entry.getValue();
				formParam.addPart(fileKey, new FileBody(new File(value)));
			}
		}
		finalHttp.post(url, formParam, null, callBack);
	}

	/**
	 * Text fields with null values are left out. Every path in the list becomes a file part named
	 * fileKey. Any exception inside the loop body is printed, and the loop continues with the next
	 * path, so the request is still sent with the parts that were added.
	 */
	public void startLoadFormimg(String url, Map<String, String> paramsMap,
			List<String> fileParamsList, String fileKey) {
		FinalHttp finalHttp = new FinalHttp();

		finalHttp.configRequestExecutionRetryCount(1);
		finalHttp.configTimeout(60000);

		MultipartEntity formParam = new MultipartEntity();
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (value != null) {
					try {
						formParam.addPart(key, new StringBody(value, Charset
								.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}
		}
		if (fileParamsList != null) {
			for (String value : fileParamsList) {
				try {
					formParam.addPart(fileKey, new FileBody(new File(value)));
					Log.i("HKX", url);
					Log.i("HKX", "map = " + paramsMap.toString());
					Log.i("HKX", value);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		finalHttp.post(url, formParam, null, callBack);
	}

	/**
	 * The bytes are posted as an image/jpeg body; null data sends nothing and notifies no one, and
	 * exceptions are printed and swallowed.
	 */
	public void startBinaryLoadForFile(String url, byte[] data) {

		if (data != null) {
			try {
				ByteArrayEntity byteData = new ByteArrayEntity(data);
				FinalHttp finalHttp = new FinalHttp();

				finalHttp.post(url, byteData, "image/jpeg", callBack);

				Log.i("HKX", url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The string is sent as a UTF-8 body with a null content type and is not recorded for error
	 * reporting.
	 */
	public void startLoadEntity(String url, String entity) {
		FinalHttp finalHttp = new FinalHttp();
		try {
			StringEntity stringEntity = new StringEntity(entity, "utf-8");
			finalHttp.post(url, stringEntity, null, callBack);
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This matches startLoadEntity but uses a client with the given limits, and any exception
	 * while building or sending is printed and swallowed.
	 */
	public void startPublish(int maxConnections, int retryCount, int timeout,
			int socketTimeout, String url, String entity) {
		FinalHttp finalHttp = new FinalHttp(maxConnections, retryCount, timeout,
				socketTimeout);

		try {
			StringEntity stringEntity = new StringEntity(entity, "utf-8");
			finalHttp.post(url, stringEntity, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Form fields are posted through a client with the given limits; nothing is recorded, and
	 * exceptions from post are printed and swallowed.
	 */
	public void startPublish(int maxConnections, int retryCount, int timeout,
			int socketTimeout, String url, Map<String, String> paramsMap) {
		FinalHttp finalHttp = new FinalHttp(maxConnections, retryCount, timeout,
				socketTimeout);
		AjaxParams ajaxParams = null;
		if (paramsMap != null) {
			ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				ajaxParams.put(key, value);
			}
		}
		Log.i("Url=", url);
		if (ajaxParams != null)
			Log.i("params=", ajaxParams.toString());
		try {
			finalHttp.post(url, ajaxParams, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPaserJSON(String strResult) {
		// A new task is created for each response because an AsyncTask instance can be executed
		// only once.
		new JSONPaserTask().execute(strResult);
	}

	/**
	 * OnStart and OnError come from the shared HTTP callback; OnEnd comes from the parse task with
	 * whatever paserJSON returned, including null.
	 */
	public interface OnWebLoadListener<T> {
		void OnStart();

		void OnEnd(T result);

		void OnError(String strError);
	}

	/**
	 * Runs on the AsyncTask's background thread, so implementations must not touch views; the
	 * returned value is handed to OnEnd unchanged.
	 */
	protected abstract T paserJSON(String strResult);

	/**
	 * Every ":null" outside string values becomes an empty string, so {"a":null} reads as {"a":""};
	 * ": null" with a space stays as it is.
	 */
	protected static String replaceNulls(String string) {
		StringBuilder sb = new StringBuilder(string.length());
		boolean inString = false;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (inString) {
				// The escaped character is copied together with its backslash and skipped, so an
				// escaped quote such as \" does not end the string early.
				if (c == '\\' && i + 1 < string.length()) {
					sb.append(c).append(string.charAt(++i));
					continue;
				}
				if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == ':' && string.startsWith(":null", i)) {
				sb.append(":\"\"");
				// Skipping 4 here plus the loop's increment consumes all five characters of
				// ":null", which have already been replaced by :"".
				i += 4;
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * This is an inner class rather than a static one, so it can call the outer paserJSON and read
	 * the outer listener.
	 */
	class JSONPaserTask extends AsyncTask<String, Void, T> {
		@Override
		protected T doInBackground(String... parms) {
			return paserJSON(parms[0]);
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			if (mOnWebLoadListener != null) {
				// OnEnd is called even when parsing produced null, so listeners must handle a null
				// result.
				mOnWebLoadListener.OnEnd(result);
			}
		}
	}

}
