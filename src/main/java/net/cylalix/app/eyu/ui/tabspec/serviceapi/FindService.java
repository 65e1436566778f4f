/*
 * Retrofit declarations for the discovery columns, plus image fetching and uploading, each
 * returning an RxJava Flowable. getChoosePerson and getFirstLevelColumn post to the same endpoint
 * and parse the same response type; only the map the caller builds tells them apart. uploadImgs is
 * multipart, and its part name embeds quotes so the form field is named image with the file name
 * avatar.png. getforwardList repeats the trends service's forward-list call.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnInfoResp;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnResp;
import net.cylalix.app.eyu.ui.tabspec.bean.FirstLevelColumnResp;
import net.cylalix.app.eyu.ui.tabspec.bean.ForwardBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 发现栏目接口
 */

public interface FindService {

    @GET Flowable<ResponseBody> getImags(@Url String url);

    //发现设置下一级栏目人员
    @POST("/index.php?r=api/school/GetContributeCate")
    Flowable<FirstLevelColumnResp> getChoosePerson(@Body HashMap<String, Object> params);

    //发现第一级栏目
    @POST("/index.php?r=api/school/GetContributeCate")
    Flowable<FirstLevelColumnResp> getFirstLevelColumn(@Body HashMap<String, Object> params);

    //发现所有栏目
    @POST("/index.php?r=api/contribute/GetAllCategorybySchoolid")
    Flowable<ColumnResp> getAllCategory(@Body HashMap<String, Object> params);

    //发现栏目获取内容
    @POST("/index.php?r=api/contribute/getsubcontentlist")
    Flowable<ColumnInfoResp> getContentList(@Body HashMap<String, Object> params);

    //上传图片
    @Multipart
    @POST Flowable<BaseResult> uploadImgs(@Url String fileUrl, @Part("image\"; filename=\"avatar.png\"") RequestBody file);

    /**
     * 转发列表接口
     */
    @GET("/index.php?r=openapi/trends/forwardList")
    Flowable<ForwardBean> getforwardList(@QueryMap HashMap<String, Object> params);
}
