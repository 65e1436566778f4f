package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 课程中心（HttpActions.HOST_WORK，coursecenter_api）。
 */
public interface CourseCenterService {

    /**
     * 收藏教材资源。
     */
    @POST("coursecenter_api/cloud/collectionRes")
    Flowable<BaseResponseResult> collectionRes(@Body CollectionResBody body);
}
