/*
 * Declares the Retrofit endpoints that the article screens call. They cover drafts, article
 * detail, catalogs, comments, likes, favorites, channel contributions, studio posts, resource
 * collections and admiration records. Each method returns a cold Flowable, so the HTTP call runs
 * only when a caller subscribes, and the caller chooses the threads, as ArticleUtils does with the
 * io and main-thread schedulers. Paths without a leading slash resolve against the base URL of the
 * Retrofit instance that built the service, while @Url methods take a full or relative address
 * from the caller. Replies come back as typed models, as loose maps, or as a raw ResponseBody that
 * the caller must read and parse itself.
 */
package net.cylalix.app.eyu.ui.article.api;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleLikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleTemplateResponse;
import net.cylalix.app.eyu.ui.article.moudle.BaseRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CategoryRequest;
import net.cylalix.app.eyu.ui.article.moudle.CommentListResponse;
import net.cylalix.app.eyu.ui.article.moudle.CommunityColumnResponse;
import net.cylalix.app.eyu.ui.article.moudle.CommunityListResponse;
import net.cylalix.app.eyu.ui.article.moudle.ContributeListResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.DislikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.moudle.JDXListResponse;
import net.cylalix.app.eyu.ui.article.moudle.ManageCategoryResponse;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.QueryAdmireListResponse;
import net.cylalix.app.eyu.ui.article.moudle.QueryAdmireStatusResponse;
import net.cylalix.app.eyu.ui.article.moudle.RecommendResponse;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.SidCommentResp;
import net.cylalix.app.eyu.ui.article.moudle.StudioListResponse;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit implements this interface at runtime, and ArticleUtils gets an instance through
 * HttpApi.Instanse().getArticleService(HttpActions.ARTICLE). Overloaded methods share one endpoint
 * and differ only in body type, so Java picks the variant from the static type of the argument.
 */
public interface ArticleService {

    /**
     * As an interface field it is implicitly public static final. ArticleUtils.getArticleDetail
     * compares it with equals against the code parsed from the reply, so any other code, or a null
     * code, is treated as failure and the callback never runs.
     */
    String RESPONSE_OK = "000000";

    /**
     * Sends a draft built as a PostArticleRequest. The reply is an untyped map, so callers must
     * look up keys and cast values themselves.
     */
    @POST("index.php?r=openapi/post/draft")
    Flowable<HashMap<String,Object>> operateDraft(@Body PostArticleRequest request);

    @POST("index.php?r=openapi/post/draft")
    Flowable<HashMap<String, Object>> operateDraft(@Body TemplateArticleRequest request);

    @GET("index.php?r=openapi/post/draftList")
    Flowable<ResponseBody> getDraftList(@QueryMap HashMap<String, Object> map);

    /**
     * Returns raw JSON because the content field has a different shape for each article type.
     * ArticleUtils.getArticleDetail reads the body with both Gson and org.json to handle each
     * case.
     */
    @GET("index.php?r=openapi/post/view")
    Flowable<ResponseBody> getArticleDetail(@Query("access_token") String access_token, @Query("id") String id);

    /**
     * 获取文章对应的评论
     * @param params
     * @return
     */
    @GET("index.php?r=openapi/Trends/GetComment")
    Flowable<CommentListResponse> getCommentList(@QueryMap Map<String,Object> params);

    /**
     * 获取文章目录
     * @param access_token
     */
    @GET("index.php?r=openapi/post/category")
    Flowable<GetArticleCatalogResponse> getArticleCatalog(@Query("access_token") String access_token,@Query("userid") String userid);

    /**
     * 新增目录
     * @param request
     * @return
     */
    @POST("index.php?r=openapi/post/categoryAdd")
    Flowable<ManageCategoryResponse> addCategory(@Body CategoryRequest request);

    /**
     * 删除目录
     * @param request
     * @return
     */
    @POST("index.php?r=openapi/post/categoryDel")
    Flowable<ManageCategoryResponse> delCategory(@Body CategoryRequest request);

    /**
     * 编辑目录
     * @param request
     * @return
     */
    @POST("index.php?r=openapi/post/categoryEdit")
    Flowable<ManageCategoryResponse> editCategory(@Body CategoryRequest request);

    /**发表评论*/
    @POST("index.php?r=openapi/trends/subComment")
    Flowable<SubmitCommentResponse> submitComment(@Body SubmitCommentRequest request);

    /**点赞*/
    @GET("index.php?r=openapi/post/like")
    Flowable<ArticleLikeResponse> submitLike(@QueryMap Map<String, Object> map);

    /**点赞状态*/
    @GET("index.php?r=openapi/post/likeStatus")
    Flowable<BaseResult<Integer>> getLikeStatus(@QueryMap Map<String, Object> params);
    /**
     * 用户收藏
     * @param params
     * @return
     */
    @POST("index.php?r=openapi/post/favorite")
    Flowable<HashMap<String,String>> favorite(@Body HashMap<String,String> params);
    /**
     * 用户收藏状态
     * @param access_token
     * @param id
     * @param from_userid
     * @return
     */
    @GET("index.php?r=openapi/post/favoriteStatus")
    Flowable<HashMap<String,String>> favoriteStatus(@Query("access_token") String access_token,
            @Query("id") String id,
            @Query("from_userid") String from_userid);
    /**
     * 获取收藏列表
     * @param map
     * @return
     */
    @GET("index.php?r=openapi/post/favoriteList")
    Flowable<ResponseBody> getFavoriteList(@QueryMap  HashMap<String, Object> map);

    /**
     * 获取我的文章列表
     * @param map
     * @return
     */
    @GET("index.php?r=openapi/post/mine")
    Flowable<ResponseBody> getMineArticleList(@QueryMap  HashMap<String, Object> map);
    /**
     * 获取他的文章列表
     * @param map
     * @return
     */
    @GET("index.php?r=openapi/post/ta")
    Flowable<ResponseBody> getTaArticleList(@QueryMap  HashMap<String, Object> map);
    /**
     * 获取好友文章列表
     * @param map
     * @return
     */
    @GET("index.php?r=openapi/post/friendList")
    Flowable<ResponseBody> getFriendArticleList(@QueryMap  HashMap<String, Object> map);

    /**
     * 添加文章
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/add")
    Flowable<SubmitArticleResult> addArticle(@Body PostArticleRequest base);
    /**
     * 添加文章
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/add")
    Flowable<SubmitArticleResult> addArticle(@Body TemplateArticleRequest base);

    /**
     * 编辑文章
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/edit")
    Flowable<SubmitArticleResult> editArticle(@Body PostArticleRequest base);
    /**
     * This overload of editArticle takes a TemplateArticleRequest. It has the same endpoint and
     * result type as the PostArticleRequest variant and is chosen by the argument's static type.
     */
    @POST("index.php?r=openapi/post/edit")
    Flowable<SubmitArticleResult> editArticle(@Body TemplateArticleRequest base);


    /**
     * 获取稿件列表
     * @param map
     * @return
     */
    @GET("index.php?r=openapi/post/contributeList")
    Flowable<ContributeListResult> getContributeList(@QueryMap HashMap<String,Object> map);

    /**
     * 获取稿件分类列表
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/JDXCategory")
    Flowable<ArticleContributeResponse> getJDXCategory(@Body ArticleContributeRequest base);

    /**
     * 获取JDX文章列表
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/JDX")
    Flowable<JDXListResponse> getJDXList(@Body SyncArticleRequest base);

    /**
     * 同步JDX文章
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/JDXSync")
    Flowable<BaseResult<Integer>> syncJDX(@Body SyncArticleRequest base);

    /**
     * 编辑稿件属性
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/attribute")
    Flowable<BaseResult> updateAttribute(@Body EditArticleAttributeRequest base);

    /**
     * 贡献稿件
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/contribute")
    Flowable<ArticleContributeResponse> contributeArticle(@Body ArticleContributeRequest base);

    /**
     * 删除稿件
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/del")
    Flowable<BaseResult> delArticle(@Body PostArticleRequest base);

    /**
     * 加载背景音乐列表
     * @param access_token
     * @return
     */
    @GET("index.php?r=openapi/post/music")
    Flowable<MusicListResponse> getMusicList(@Query("access_token")String access_token);

    /**
     * 加载文章模板
     * @param access_token
     * @return
     */
    @GET("index.php?r=openapi/post/template")
    Flowable<ArticleTemplateResponse> getTemplateList(@Query("access_token")String access_token);
    /**
     * 获取用户账户
     */
    @POST
    Flowable<HashMap<String, Object>> getUserAccount(@Url String url, @Body AdmireRequest queryBaseInfo);


    /**
     * 网盘资源列表
     * @param params
     * @return
     */
    @POST("cms-gateway/queryDiskResource")
    Flowable<ResponseBody> musicList(@Body Map<String, Object> params);

    /**
     * Posts to the same cms-gateway prefix as musicList. Body and reply are both untyped maps, so
     * the compiler does not check the key names sent.
     */
    @POST("cms-gateway/delDiskRes")
    Flowable<HashMap<String,Object>> delOwnerRes(@Body HashMap<String,Object> params);

    /**
     * 收藏列表
     * @param url
     * @return
     */
    @GET
    Flowable<ResponseBody> getCollectResourceList(@Url String url);

    /**
     * 取消关注
     * @param url
     * @param body
     * @return
     */
    @POST
    Flowable<HashMap<String, Object>> cancelAttention(@Url String url, @Body HashMap<String, Object> body);
    /**
     * 关注
     * @param url
     * @param params
     * @return
     */
    @GET
    Flowable<HashMap<String, Object>> addAttention(@Url String url, @QueryMap HashMap<String, Object> params);
    /**
     * 获取access_token
     * @return
     */
    @GET("index.php?r=openapi/token/getAccessToken")
    Flowable<HashMap<String,Object>> getAccessToken();

    /**
     * 用户是否关注
     * @param params
     * @return
     */
    @POST("/aamif/rest/microblog/isatten")
    Flowable<HashMap<String,String>> attentionStatus(@Body BaseRequest params);

    /**
     * 复制文章
     * @param params
     * @return
     */
    @POST("index.php?r=openapi/post/copy")
    Flowable<BaseResult> copyArticle(@Body CopyRequest params);

    /**
     * 增加资源收藏
     * @param queryBaseInfo
     * @return
     */
    @POST("cms-gateway/addcollects")
    Flowable<HashMap<String, Object>> addCollect(@Body HashMap<String, Object> queryBaseInfo);
    /**
     * 取消资源收藏
     * @param queryBaseInfo
     * @return
     */
    @POST("cms-gateway/cancelCollects")
    Flowable<HashMap<String, Object>> cancelCollect(@Body HashMap<String, Object> queryBaseInfo);

    /**
     * 查询资源收藏状态
     * @param queryBaseInfo
     * @return
     */
    @POST("cms-gateway/getcollects")
    Flowable<HashMap<String, Object>> queryResCollectStatus(@Body HashMap<String, Object> queryBaseInfo);
    /**
     * 获取评论列表//资源
     * @param queryBaseInfo
     * @return
     */
    @POST("cms-gateway/commentlist")
    Flowable<ResourceCommentResponse> getResourceComment(@Body HashMap<String, Object> queryBaseInfo);
    /**
     * 增加资源评论
     * @param queryBaseInfo
     * @return
     */
    @POST("cms-gateway/comment")
    Flowable<HashMap<String, Object>> addCommentOld(@Body HashMap<String, Object> queryBaseInfo);
    /**
     * 删除资源评论
     * @param queryBaseInfo
     * @return
     */
    @POST("cms-gateway/deleteResourceComment")
    Flowable<HashMap<String, String>> deleteResourceComment(@Body HashMap<String, Object> queryBaseInfo);

    /**
     * 获取资源详情
     * @param url
     * @return
     */
    @GET
    Flowable<ResourceDetailResponse> getResourceDetail(@Url String url);
    /**
     * 获取日志资源详情
     * @param url
     * @return
     */
    @GET
    Flowable<ResponseBody> getResourceDetailById(@Url String url);
    /**
     * 获取dislike列表
     * @param url
     * @return
     */
    @GET()
    Flowable<DislikeResponse> getDislikeMap(@Url String url);

    /**同步到社区*/
    @POST("index.php?r=api/sns/SetPostToMySns")
    Flowable<Map<String,String>> syncToCommunity(@Body HashMap<String, Object> body);
    /**获取社区列表*/
    @POST("index.php?r=api/sns/GetMySnsList")
    Flowable<CommunityListResponse> getCommunityList(@Body HashMap<String, Object> body);
    /**获取活动列表*/
    @POST("index.php?r=api/sns/GetMySnsInfoListNew")
    Flowable<CommunityColumnResponse> getCommunityActInfo(@Body HashMap<String, Object> body);

    /**
     * Posts to the ers-api prefix, a different path root from the index.php?r= routes, and returns
     * a typed ReportResponse built from a typed ReportRequest.
     */
    @POST("ers-api/behavior/dislike")
    Flowable<ReportResponse> dislikeArticle(@Body ReportRequest body);

    /**
     * Unlike getCollectResourceList, which takes a prebuilt URL, this call sends its criteria in
     * the JSON body. The reply is a raw ResponseBody that the caller parses.
     */
    @POST("cms-gateway/getCollectsRes")
    Flowable<ResponseBody> searchRes(@Body Map<String, Object> params);
    /**
     * 同步到studio
     * @param base
     * @return
     */
    @POST("index.php?r=openapi/post/studioSync")
    Flowable<BaseResult<Integer>> syncStudio(@Body SyncArticleRequest base);

    /**
     * Studio counterpart of getJDXCategory. It uses the same request and response types on a
     * different route, so code that handles category results can serve both.
     */
    @POST("index.php?r=openapi/post/studioCategory")
    Flowable<ArticleContributeResponse> getStudioCategory(@Body ArticleContributeRequest base);

    /**
     * Studio counterpart of getJDXList. It takes the same SyncArticleRequest but returns a
     * StudioListResponse.
     */
    @POST("index.php?r=openapi/post/studio")
    Flowable<StudioListResponse> getStudioList(@Body SyncArticleRequest base);

    /**
     * The studiojxb routes from here on use api rather than openapi in their r= parameter and take
     * untyped map bodies. The compiler therefore does not check parameter names.
     */
    @POST("index.php?r=api/studiojxb/postdetail")
    Flowable<HashMap<String,Object>> getStudioArticleDetail(@Body HashMap<String,Object> params);

    /**
     * Adding and listing studio comments both answer with SidCommentResp, so one model parses
     * either reply.
     */
    @POST("index.php?r=api/studiojxb/Commentadd")
    Flowable<SidCommentResp> addSidComment(@Body HashMap<String, Object> params);

    /**
     * Listing counterpart of addSidComment. Its keys travel in the map body and are not validated
     * here.
     */
    @POST("index.php?r=api/studiojxb/Commentlist")
    Flowable<SidCommentResp> getSidComment(@Body HashMap<String, Object> params);

    /**
     * The reply is an untyped map, and studioArticleLikeStatus reads the matching checklike route.
     */
    @POST("index.php?r=api/studiojxb/like")
    Flowable<HashMap<String, Object>> studioArticleLike(@Body HashMap<String, Object> params);

    /**
     * Posts to the checklike route. The caller must pull the state out of the returned map itself.
     */
    @POST("index.php?r=api/studiojxb/checklike")
    Flowable<HashMap<String, Object>> studioArticleLikeStatus(@Body HashMap<String, Object> params);
    /**
     * Uses the ers-api prefix, the same root that dislikeArticle posts to, and maps the reply into
     * a typed RecommendResponse.
     */
    @POST("ers-api/rcmd/related")
    Flowable<RecommendResponse> relatedRecommend(@Body HashMap<String, Object> params);

    /**
     * Returns a raw ResponseBody. Reading it with string() consumes and closes it, so it can be
     * read only once.
     */
    @POST("index.php?r=api/contribute/Submishionjxb")
    Flowable<ResponseBody> contributeToDiscovery(@Body Map<String, Object> params);
    /**
     * 删除评论
     * @param params
     * @return
     */
    @POST("index.php?r=openapi/trends/delComment")
    Flowable<SubmitCommentResponse> deleteComment(@Body SubmitCommentRequest params);

    /**
     * This path has no leading slash, so it is appended to the base URL's path. attentionStatus
     * starts with a slash and therefore resolves from the host root.
     */
    @POST("aamif/rest/friend/isfriend")
    Flowable<HashMap<String, String>>  isFriend(@Body HashMap<String, Object> body);


    /**
     * 赠送云币
     */
    @POST
    Flowable<HashMap<String, Object>> presentCloudCoin(@Url String url, @Body AdmireRequest queryBaseInfo);
    /**
     * 判断是否赞赏
     */
    @POST("shop-gateway/queryResIsAdmire")
    Flowable<QueryAdmireStatusResponse> queryResIsAdmire(@Body HashMap<String, Object> params);
    /**
     * 查看赞赏记录
     */
    @POST("shop-gateway/queryResAdmireList")
    Flowable<QueryAdmireListResponse> queryResAdmireList(@Body HashMap<String, Object> params);
}
