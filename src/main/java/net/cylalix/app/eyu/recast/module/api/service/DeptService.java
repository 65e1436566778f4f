/*
 * Two POST calls that send a key/value map as a JSON body through the Gson converter and return
 * the raw response body.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 组织机构服务（HttpActions.AAM_URL）：班级成员变动后清除服务端缓存、给新成员发短信。
 * 路径在代码中没有记录，按方法名给出。
 */
public interface DeptService {

    /**
     * The path is relative, so Retrofit appends it to the path of the base URL rather than to the
     * host root.
     */
    @POST("aamif/rest/cache/clear")
    Flowable<ResponseBody> cacheClearGet(@Body HashMap<String, Object> map);

    @POST("aamif/rest/sms/sendMessage")
    Flowable<ResponseBody> sendMessage(@Body HashMap<String, Object> map);
}
