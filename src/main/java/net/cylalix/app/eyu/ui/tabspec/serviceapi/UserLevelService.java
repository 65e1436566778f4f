/*
 * Retrofit declaration that fetches a user's experience level as UserLevel.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UserLevelService {
    /**
     * All map entries are sent as query parameters.
     */
    @GET("/index.php?r=openapi/Experience/UserLevel")
    Flowable<UserLevel> getUserLevel(@QueryMap HashMap<String, Object> params);
}
