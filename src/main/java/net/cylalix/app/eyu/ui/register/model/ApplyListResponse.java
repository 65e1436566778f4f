/*
 * Response model for link lists; buildResponse turns a raw OkHttp body into an instance and never
 * returns null.
 */
package net.cylalix.app.eyu.ui.register.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 关联列表查询（aam linked / query）的响应，result "000000" 表示成功，"301111" 表示没有记录。
 */
public class ApplyListResponse implements Serializable {

    public String result;
    public List<ApplyInfo> list;

    /**
     * 从响应体解析；读取或解析失败时返回 result 为空的对象，调用方按失败处理。
     */
    public static ApplyListResponse buildResponse(ResponseBody body) {
        ApplyListResponse response = null;
        try {
            if (body != null) {
                // body.string() reads the whole body once. Gson returns null for empty text, and
                // the fallback below covers that case.
                response = new Gson().fromJson(body.string(), ApplyListResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response != null ? response : new ApplyListResponse();
    }
}
