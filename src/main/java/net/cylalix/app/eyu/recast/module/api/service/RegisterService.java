package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.register_new.moudle.QueryAreaResponse;
import net.cylalix.app.eyu.ui.register_new.moudle.TicketResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 登录、单点登录票据、地区与国家平台注册接口。基地址由调用方给出（HttpActions.EDU_MESSAGER_S、
 * 用户的 aamif 地址、HttpActions.AAM_URL 或 HttpActions.HOME_EDUYUN_APP）。
 * mockLogin.action 与 HttpActions.LOGIN 是同一个接口；其余路径在代码中没有记录，按方法名给出。
 */
public interface RegisterService {

    /**
     * 账号密码登录（表单提交），返回用户信息 JSON，由 JyUser.parseJSON 解析。
     */
    @FormUrlEncoded
    @POST("dataService/mockLogin.action")
    Flowable<ResponseBody> mocklogin(@FieldMap HashMap<String, Object> map);

    /**
     * 系统账号登录（表单提交），返回与 mocklogin 相同格式的用户信息。
     */
    @FormUrlEncoded
    @POST("dataService/systemEduMockLogin.action")
    Flowable<ResponseBody> systemedumocklogin(@FieldMap HashMap<String, Object> map);

    /**
     * 国家平台的访问令牌。
     */
    @POST("/cert/getToken")
    Flowable<ResponseBody> getEduyunToken(@Body HashMap<String, String> map);

    /**
     * 国家平台应用注册，url 带 accessToken 查询参数。
     */
    @POST
    Flowable<ResponseBody> doIndependentAppRegister(@Url String url, @Body HashMap<String, String> map);

    /**
     * 全部地区。
     */
    @GET("aamif/rest/area/getAllArea")
    Flowable<QueryAreaResponse> getAllArea();

    /**
     * 按用户 id 取单点登录票据。
     */
    @POST("/aamif/rest/ticket/getTicketByPersonId")
    Flowable<TicketResponse> getTicketByPersonIdReq(@Body HashMap<String, String> map);

    /**
     * 按登录会话 id 取单点登录票据。
     */
    @GET("/aamif/rest/ticket/getTicketByUsession")
    Flowable<TicketResponse> getTicketByUsession(@Query("usessionid") String usessionid);
}
