/*
 * Declares Retrofit calls for recommended content, each POSTing a caller-built map as the body and
 * returning an RxJava Flowable. Retrofit sends nothing until that Flowable is subscribed. The two
 * list calls share RecommendBean, so one parser serves both.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.RecommendBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 发现页的推荐与课程（HttpActions.FIND_URL，ers-api）。路径在代码中没有记录，按方法名给出。
 */
public interface SearchService {

    @POST("recommend/getRecommendList")
    Flowable<RecommendBean> getRecommendList(@Body HashMap<String, Object> map);

    /**
     * Has the same body and response type as getRecommendList; only the path differs.
     */
    @POST("recommend/getCourseList")
    Flowable<RecommendBean> getCourseList(@Body HashMap<String, Object> map);

    /**
     * 对一条推荐内容"不感兴趣"。
     */
    @POST("recommend/sendDisLikeData")
    Flowable<CommonBean> sendDisLikeData(@Body HashMap<String, Object> map);
}
