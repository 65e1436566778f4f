/*
 * Retrofit declarations for the trends endpoints, each returning an RxJava Flowable that emits the
 * response. The cancel call sends its map as the request body, and the reads send their maps as
 * query parameters. The list call returns a raw ResponseBody for the caller to parse. The comment
 * call returns a String, so the Retrofit instance needs a converter that yields strings.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DTDetailBean;
import net.cylalix.app.eyu.ui.tabspec.bean.ForwardBean;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Each leading-slash path resolves from the host root of the Retrofit base URL, not under its
 * path.
 */
public interface DongTaiService {
    //取消动态点赞
    @POST("/index.php?r=openapi/trends/cancelPraise")
    Flowable<CommonBean> cancelPraise(@Body HashMap<String, Object> params);

    //动态列表
    @GET("/index.php?r=openapi/trends/list")
    Flowable<ResponseBody> getDTlist(@QueryMap HashMap<String, Object> params);

    //动态列表评论
    @GET("/index.php?r=openapi/trends/getComment")
    Flowable<String> getComment(@QueryMap HashMap<String, Object> params);

    //动态详情
    @GET("/index.php?r=openapi/trends/info")
    Flowable<DTDetailBean> getDTinfo(@QueryMap HashMap<String, Object> params);

    /**
     * 转发列表接口
     */
    @GET("/index.php?r=openapi/trends/forwardList")
    Flowable<ForwardBean> getforwardList(@QueryMap HashMap<String, Object> params);

}
