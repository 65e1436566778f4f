package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.Map;

import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 推送通道登记（eduopen）和关联人申请查询（用户的 aamif 地址）。
 * message/addCid、message/deleteCid 即 HttpActions.GETUI_ADD_CID / GETUI_DELETE_CID；
 * getMsg 的路径在代码中没有记录，按方法名给出。
 */
public interface RegisterService2 {

    /**
     * 登记本机的推送别名（IM 账号）。
     */
    @POST("message/addCid")
    Flowable<ResponseBody> addCid(@Body Map<String, Object> map);

    /**
     * 退出登录时注销推送别名。
     */
    @POST("message/deleteCid")
    Flowable<ResponseBody> deleteCid(@Body Map<String, Object> map);

    /**
     * 按 msgid 取推送消息的完整内容（推送只带了 msgid 时）。
     */
    @POST("message/getMsg")
    Flowable<ResponseBody> getMsg(@Body Map<String, Object> map);

    /**
     * 待处理的关联申请。
     */
    @POST("/aamif/rest/apply/query")
    Flowable<ResponseBody> query(@Body Map<String, Object> map);

    /**
     * 关联人列表，url 形如 "aamif/rest/linked/&lt;personid&gt;?start=0&amp;end=100"。
     */
    @POST
    Flowable<ApplyListResponse> queryLinked(@Url String url);
}
