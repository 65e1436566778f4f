/*
 * Declares the HTTP endpoints that the messaging, discussion-group, message-board and homework
 * features call, as a Retrofit service interface that Retrofit turns into a working client at
 * runtime. Each method returns an RxJava Flowable, so a request is sent only when a caller
 * subscribes, and the result or network error arrives through that stream. Most endpoints take a
 * HashMap that the configured converter serialises into the JSON request body. Most return a raw
 * ResponseBody that the caller must read and parse. A few endpoints return typed beans, which the
 * converter decodes from the response.
 */
package net.cylalix.app.eyu.tim.api;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ITimService {
    /**
     * As an interface field this is implicitly public, static and final, so it can be used through
     * the interface name without an instance. It is a String, so a status code read from a parsed
     * response should be checked with equals rather than ==.
     */
    String RESPONSE_OK = "000000";

    /**
     * 获取会话列表
     */
    @POST("messagelist/queryUserMessageList")
    Flowable<ResponseBody> queryMsgList(@Body HashMap<String, Object> params);


    /**
     * 清空云端会话列表
     */
    @POST("messagelist/clearUserMessage")
    Flowable<ResponseBody> deleteUserMsg(@Body HashMap<String, Object> params);


    /**
     * 获取历史会话列表
     */
    @POST("messagelist/history/queryUserMessageList")
    Flowable<ResponseBody> queryHistoryMsgList(@Body HashMap<String, Object> params);

    /**
     * 历史会话列表上报已读
     */
    @POST("messagelist/history/reportMessageIsRead ")
    Flowable<ResponseBody> setHistoryMsgListMsgRead(@Body HashMap<String, Object> params);


    /**
     * 清除历史会话云端列表
     */
    @POST("messagelist/history/clearUserMessage ")
    Flowable<ResponseBody> deleteUserHistoryMsg(@Body HashMap<String, Object> params);


    /**
     * 会话列表上报已读
     */
    @POST("messagelist/reportIsRead")
    Flowable<ResponseBody> setListMsgRead(@Body HashMap<String, Object> params);

    /**
     * 新建或加入群聊扫码验证
     */
    @POST("/ms/discussion/msg/QRcode")
    Flowable<ResponseBody> joinGroup(@Body HashMap<String, Object> params);


    /**
     * 查询话题或班班通或者课程中心班级群
     */
    @POST("ms/discussion/queryDiscussionList")
    Flowable<ResponseBody> queryDiscussionList(@Body HashMap<String, Object> params);

    /**
     * 查询群组消息列表
     */
    @POST("ms/discussion/v2/msg/list")
    Flowable<ResponseBody> getDiscussMsgList(@Body HashMap<String, Object> params);


    /**
     * 群组消息置顶或取消置顶
     */
    @POST("/ms/discussion/msg/appDefinedData")
    Flowable<ResponseBody> setGroupStatus(@Body HashMap<String, Object> params);


    /**
     * 群组成员列表
     */
    @POST("/ms/discussion/msg/getGroupDetail")
    Flowable<ResponseBody> queryGroupInfo(@Body HashMap<String, Object> params);

    /**
     * 课讨论分享话题
     */
    @POST("ms/discussion/v2/msg/discuss/add")
    Flowable<ResponseBody> addDiscussPerson(@Body RequestBody params);

    /**
     * 课讨论 话题，单条删除
     */

    @POST("ms/discussion/v2/msg/discuss/delete")
    Flowable<ResponseBody> deleteDiscussPerson(@Body HashMap<String, Object> params);

    /**
     * 课讨论 话题，撤回消息
     */
    @POST("ms/discussion/v2/msg/recall")
    Flowable<ResponseBody> deleteMsg(@Body HashMap<String, Object> params);

    /**
     * 课讨论 话题，取消点赞
     */
    @POST("ms/discussion/v2/msg/praise/recall")
    Flowable<ResponseBody> deletePraise(@Body HashMap<String, Object> params);

    /**
     * 课讨论 话题，撤回评论
     */
    @POST("ms/discussion/v2/msg/comment/recall")
    Flowable<ResponseBody> deleteComment(@Body HashMap<String, Object> params);

    /**
     * 课讨论 话题，评论
     */
    @POST("ms/discussion/v2/msg/comment")
    Flowable<ResponseBody> commentMsg(@Body HashMap<String, Object> params);

    /**
     * 课讨论 话题，赞
     */
    @POST("ms/discussion/v2/msg/praise")
    Flowable<ResponseBody> praiseMsg(@Body HashMap<String, Object> params);


    /**
     * 消息列表应用消息分页查询
     */
    @POST("message/getMessageInfo")
    Flowable<ResponseBody> getAltMsgList(@Body HashMap<String, Object> params);

    /**
     * 消息列表应用消息 保存或转发 上报
     */
    @POST("message/getMessageSaveAndForWard")
    Flowable<ResponseBody> sendAltMsg(@Body HashMap<String, Object> params);


    /**
     * 展开收起状态 消息已读处理
     */
    @POST("message/modifyMessageStatus")
    Flowable<ResponseBody> setMessageRead(@Body HashMap<String, Object> params);

    /**
     * 课讨论 话题，获取主消息详情
     */
    @POST("ms/discussion/v2/msg/detail")
    Flowable<ResponseBody> getMainMsgDetail(@Body HashMap<String, Object> params);

    /**
     * 班级群授权管理 批量查询授权
     */
    @POST("ms/discussion/batchQueryClassAuth")
    Flowable<BatchClassAuthResp> batchQueryClassAuth(@Body HashMap<String, Object> params);

    /**
     * 班级群授权管理   学生对群主授权
     */
    @POST("ms/discussion/changeAuth")
    Flowable<GroupInfoResp> changeAuth(@Body HashMap<String, Object> params);

    /**
     * 班级群授权管理 查询班级授权
     */
    @POST("ms/discussion/queryClassAuth")
    Flowable<QueryAuthResp> queryClassAuth(@Body HashMap<String, Object> params);

    /**
     * 消息置顶、取消置顶、免打扰、免打扰取消
     */
    @POST("eduopen/discussion/nodisturbing/toggleNoDisturbingOrMsgTop")
    Flowable<ResponseBody> setMessageDisturbOrTop(@Body HashMap<String, Object> params);

    /**
     * 查询是否免打扰和置顶
     */
    @POST("eduopen/discussion/nodisturbing/getNoDisturbingOrMsgTypeList")
    Flowable<ResponseBody> getMessageDisturbOrTopStatus(@Body HashMap<String, Object> params);

    /**
     * 查询服务号时间段
     */
    @POST("worktime/search")
    Flowable<ResponseBody> queryWorkTime(@Body HashMap<String, Object> params);
    /**
     * 找人 查询已听过且发言 人员
     */
    @POST("ms/discussion/queryHaveRecordPersonList")
    Flowable<ResponseBody> queryLookAndSpeakPerson(@Body HashMap<String, Object> params);



    /**
     *  课讨论确认消息
     */
    @POST
    Flowable<ResponseBody> confirmNotice(@Body HashMap<String, Object> params, @Url String url);

    /**
     *  结束课讨论
     */
    @POST("ms/discussion/dismissDiscussion")
    Flowable<ResponseBody> dismissDiscussion(@Body HashMap<String, Object> params);

    /**
     * 获取课讨论语音转文字信息
     */
    @POST
    Flowable<ResponseBody> getSpeechStatistics(@Url String url, @Body HashMap<String, Object> params);

    /**
     * 获取课讨论语音转文字信息
     */
    @POST("/ms/discussion/statistics/query/view")
    Flowable<ResponseBody> getSpeechStatistics(@Body HashMap<String, Object> params);

    /**
     * 课讨论 查人接口
     */
    @POST("ms/discussion/statistics/batch/query/comment/view")
    Flowable<ResponseBody> queryCommentAndView(@Body HashMap<String, Object> params);

    /**
     * 课讨论 学生收集
     */
    @POST("statistics/discussion/timely/collect/view")
    Flowable<ResponseBody> view(@Body HashMap<String, Object> params);

    /**
     * 课讨论 语音即时收集 语音评论上报 上报老师作答推荐
     */
    @POST("statistics/discussion/timely/collect/comment")
    Flowable<ResponseBody> comment(@Body HashMap<String, Object> params);

    /**
     * 课讨论 语音即时收集，单独语音评论上报
     */
    @POST("statistics/discussion/timely/collect/commentSendInTime")
    Flowable<ResponseBody> commentSingle(@Body HashMap<String, Object> params);

    /**
     * 课讨论 修改课讨论时间段
     */
    @POST("ms/discussion/reSettingDiscussionEndTime")
    Flowable<ResponseBody> setEndTime(@Body HashMap<String, Object> params);

    /**
     * 课讨论 解禁接口
     */
    @POST("ms/discussion/reSettingOpenDiscussion")
    Flowable<ResponseBody> reSettingOpenDiscussion(@Body HashMap<String, Object> params);

    /**
     * 课讨论 禁言接口
     */
    @POST("ms/discussion/pauseDiscussion")
    Flowable<ResponseBody> pauseDiscussion(@Body HashMap<String, Object> params);

    /**
     * 课讨论 开启消息免费
     */
    @POST("ms/discussion/openMessageFree")
    Flowable<ResponseBody> openMessageFree(@Body HashMap<String, Object> params);

    /**
     * 课讨论 退出课讨论话题
     */
    @POST("ms/discussion/quitDiscussion")
    Flowable<ResponseBody> quitDiscussion(@Body HashMap<String, Object> params);

    /**
     * 查询群主消息消费时间
     */
    @POST("discussion/owner/query/msgtime")
    Flowable<ResponseBody> queryMsgTime(@Body HashMap<String, Object> params);


    /**
     * 课讨论 取消收藏课讨论群
     */
    @POST("ms/discussion/chatGroupManager/delCollectGroup")
    Flowable<ResponseBody> deleteCollectGroup(@Body HashMap<String, Object> params);

    /**
     * 课讨论 获取已收藏课讨论群列表
     */
    @POST("ms/discussion/chatGroupManager/getChatGroupList")
    Flowable<ResponseBody> queryGroupCollectList(@Body HashMap<String, Object> params);

    /**
     * 课讨论 收藏课讨论群
     */
    @POST("ms/discussion/chatGroupManager/collectChatGroup")
    Flowable<ResponseBody> addGroupCollect(@Body HashMap<String, Object> params);

    /**
     * 获取推荐联系人
     */
    @POST("contacts/tops")
    Flowable<ResponseBody> getRecommendContact(@Body HashMap<String, Object> params);

    /**
     * 解散群组
     */
    @POST("/ms/discussion/msg/destroyGroup")
    Flowable<ResponseBody> destroyGroup(@Body HashMap<String, Object> params);

    /**
     * 获取身份标识和UserSig
     */
    @GET
    Flowable<ResponseBody> getIdentityAndUserSig(@Url String url);


    /**
     * 获取用户信息
     */
    @GET
    Flowable<ResponseBody> getUserInfoById(@Url String url);


    /**
     * 获取他人用户信息
     */
    @GET("dataService/getUserInfoById.action")
    Flowable<ResponseBody> getOtherUserInfoById(@Query("personId") String personId, @Query("platformCode") String platformCode);


    /**
     * 获取流程中的消息
     */
    @GET("cams/api/eavs-activity/list")
    Flowable<ResponseBody> getMsgProcessingList(@Query("personId") String personId, @Query("loginPlatformCode") String loginPlatformCode, @Query("status") int status, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取应用号Token
     */
    @POST("apigateway/getAccessToken")
    Flowable<ResponseBody> getMsgV2Token(@Body HashMap<String, Object> params);


    /**
     * 获取用户信息列表
     */
    @POST("aamif/rest/users/get")
    Flowable<ResponseBody> getUserInfoList(@Body HashMap<String, Object> params);


    /**
     * 获取讨论列表
     */
    @POST("ms/discussion/discussionView")
    Flowable<ResponseBody> getDiscussionList(@Body HashMap<String, Object> params);


    /**
     * 批量检测打卡情况
     */
    @POST("task/query/have/record/today")
    Flowable<ResponseBody> batchPunchInList(@Body HashMap<String, Object> params);




    /**
     * 获取打卡任务消息列表
     */
    @POST("task/teacher/punchCard/query/queryTaskListForNativeApp")
    Flowable<ResponseBody> getHibitMsgList(@Body HashMap<String, Object> params);


    /**
     *  获取服务号应用列表
     */
    @POST("customerservice/remainMessage/getAppList")
    Flowable<ResponseBody> getAppList(@Body HashMap<String, Object> params);

    /**
     * 获取留言列表
     */
    @POST("customerservice/remainMessage/getRemainMsgList")
    Flowable<ResponseBody> getLeaveMsgList(@Body HashMap<String, Object> params);


    /**
     * 获取最新留言
     */
    @POST("customerservice/remainMessage/getLatestRemainMessage")
    Flowable<ResponseBody> getLastLeaveMsg(@Body HashMap<String, Object> params);


    /**
     *  发送留言
     */
    @POST("customerservice/remainMessage/ctSendRemainMessage")
    Flowable<ResponseBody> sendLeaveMsg(@Body HashMap<String, Object> params);

    /**
     * 上报老师上传留言文件到cms
     */
    @POST("/cms/manage/insert")
    Flowable<ResponseBody> reportFileToCms(@Body HashMap<String, Object> params);


    /**
     * 作业指导提醒学生上传
     */
    @POST("coursecenter_api/homeWork/pushHwMessage")
    Flowable<ResponseBody> workRemain(@Body HashMap<String, Object> params);

    /**
     * 查询已读未读情况
     */
    @POST("customerservice/readStatus/getReadStatus")
    Flowable<ResponseBody> getReadStatus(@Body HashMap<String, Object> params);


    /**
     * 获取自动回复信息
     */
    @POST("customerservice/remainMessage/getAutoReply")
    Flowable<ResponseBody> getAutoReplyText(@Body HashMap<String, Object> params);



    /**
     * 查询已完成学生
     */
    @POST("/coursecenter_api/hwGuidance/stuDoneList")
    Flowable<ResponseBody> getStuDoneList(@Body HashMap<String, Object> params);


    /**
     * 查询未完成学生
     */
    @POST("/coursecenter_api/hwGuidance/stuUndoneList")
    Flowable<ResponseBody> getStuUndoneList(@Body HashMap<String, Object> params);

}
