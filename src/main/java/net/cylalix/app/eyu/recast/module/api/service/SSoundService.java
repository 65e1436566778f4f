/*
 * Declares two Retrofit POST calls, each sending a caller-built map as the request body and
 * returning an RxJava Flowable that carries the same SSoundResp type.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 口语评测应用的入口地址和登录令牌（HttpActions.SOUND）。路径在代码中没有记录，按方法名给出。
 */
public interface SSoundService {

    @POST("ms/microapp/getAppUrl")
    Flowable<SSoundResp> getAppUrl(@Body HashMap<String, Object> map);

    /**
     * The same map-in, SSoundResp-out shape as getAppUrl, so callers can reuse one response
     * handler for both calls.
     */
    @POST("ms/microapp/getLoginToken")
    Flowable<SSoundResp> getLoginToken(@Body HashMap<String, Object> map);
}
