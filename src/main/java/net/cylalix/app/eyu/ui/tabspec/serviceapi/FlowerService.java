/*
 * Retrofit declarations for the red-flower count and the answer count.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.RedFlower;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/***********************************************
 * 功能描述：鲜花接口
 ***********************************************/
public interface FlowerService {
    /**
     * Map entries become query parameters, parsed into RedFlower.
     */
    @GET("/index.php?r=api/WapEavsActivity/getFlower")
    Flowable<RedFlower> getFlowerCount(@QueryMap HashMap<String, Object> params);

    /**
     * The map is posted as the body; the reply is a generic result.
     */
    @POST("/index.php?r=api/answer/acount")
    Flowable<CommonBean> getWorkCount(@Body HashMap<String, Object> params);
}
