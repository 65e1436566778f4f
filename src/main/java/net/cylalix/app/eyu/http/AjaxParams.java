/*
 * Collects text and file parameters in insertion order for FinalHttp. getParamString encodes the
 * text ones as a query string for GET. getRequestBody builds a urlencoded form when there are no
 * files and a multipart form otherwise, and toString gives a summary with files shown as key=FILE.
 */
package net.cylalix.app.eyu.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * FinalHttp 的请求参数：文本参数按表单发送（GET 时拼到 url 后面），
 * 有文件时整个请求改为 multipart/form-data。
 */
public class AjaxParams {
    private static final String ENCODING = "UTF-8";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * LinkedHashMap keeps parameters in the order first put; putting a key again replaces its
     * value but keeps its place.
     */
    protected final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    protected final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    /**
     * 设置后，所有文件都以这个表单名上传（服务器按同一个名字接收多个文件），否则用各自的 key。
     */
    private String fileKey;

    public AjaxParams() {
    }

    /**
     * key 或 value 为 null 时忽略这一项。
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        // A missing file fails here rather than at send time; a null file reports the message
        // "null".
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
        }
        // A null key with an existing file is dropped silently, after the existence check.
        if (key != null) {
            fileParams.put(key, file);
        }
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * 文本参数的 "k1=v1&k2=v2" 形式（UTF-8 编码），GET 请求拼到 url 后面用。
     */
    public String getParamString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            // E.g. a → "a b" and k → "é" give "a=a+b&k=%C3%A9".
            result.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        return result.toString();
    }

    RequestBody getRequestBody() {
        // FormBody encodes names and values itself, so the raw values go in.
        if (fileParams.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            // With fileKey set, every part shares one name, but files still need distinct map
            // keys, since a repeated key replaces the earlier file.
            String name = fileKey != null ? fileKey : entry.getKey();
            // The file is read when the body is written, so it must still exist when the request
            // goes out.
            builder.addFormDataPart(name, file.getName(), RequestBody.create(OCTET_STREAM, file));
        }
        return builder.build();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, ENCODING);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(getParamString());
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey()).append("=FILE");
        }
        return result.toString();
    }
}
