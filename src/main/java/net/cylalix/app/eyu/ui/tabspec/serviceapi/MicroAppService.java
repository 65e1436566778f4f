/*
 * Retrofit declarations for the micro-app banner, app list, app saving and lookup by identify.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.AdBean;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * These paths have no leading slash, so they resolve under the base URL's own path rather than the
 * host root.
 */
public interface MicroAppService {
    /**
     * Map entries are appended as query parameters.
     */
    @GET("ms/microapp/microTopFirgure?")
    Flowable<AdBean> getAd(@QueryMap HashMap<String,Object> params);

    @GET("ms/microapp/findApp?")
    Flowable<MainAppResponse> getApp(@QueryMap HashMap<String,Object> params);



    /**
     * The whole map is serialized as the request body.
     */
    @POST("ms/microapp/saveApp")
    Flowable<CommonBean> saveApp(@Body HashMap<String,Object> params);

    /**
     * The identify string is sent as the only query parameter, and the body comes back unparsed.
     */
    @GET("ms/microapp/getidentifyapp")
    Flowable<ResponseBody> getidentifyapp(@Query("identify") String identify);

}
