// Stand-in for xUtils 2 (com.lidroid.xutils): RequestParams, the headers and body of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Body parameters become a form; with a file among them, a multipart form. A body entity, when
 * set, is sent instead of them.
 */
public class RequestParams {

    final List<String[]> headers = new ArrayList<>();
    final Map<String, String> bodyParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();
    HttpEntity bodyEntity;

    public RequestParams() {
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    @Override
    public String toString() {
        return "RequestParams{body=" + bodyParams + ", files=" + fileParams.keySet() + "}";
    }
}
