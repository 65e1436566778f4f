/*
 * Acts as the MVP presenter behind the article, comment, favourite, attention and cloud-coin
 * screens. Each public method builds a request, runs it through a service object from HttpApi on
 * the RxJava io scheduler, and in most cases hands the result back on the main thread to the
 * attached IArticleView through onSuccess(result, what), with onFail, onLoad and onComplete
 * carrying errors and progress. Construction reads the stored user and, when none is cached,
 * starts fetching a space access token into EyuPreference; later calls read it back under the same
 * personid-based key. Some calls reshape the JSON before delivery, and image upload takes its own
 * path: Luban compression, then a raw byte POST through FinalHttp.
 */
package net.cylalix.app.eyu.ui.article.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.models.Article;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleLikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.ArticleTemplateResponse;
import net.cylalix.app.eyu.ui.article.moudle.BaseRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CategoryRequest;
import net.cylalix.app.eyu.ui.article.moudle.CommentListResponse;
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
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetail;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetailResult;
import net.cylalix.app.eyu.ui.article.moudle.SidCommentResp;
import net.cylalix.app.eyu.ui.article.moudle.StudioListResponse;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Every call takes a what code and passes it back unchanged in the view callbacks, so one view can
 * serve many requests at once. Every callback checks getView() first, because the response can
 * arrive after the view has detached, and the presenter then has nothing to call.
 */
public class ArticlePresenter extends MvpBasePresenter<IArticleView> {
    /**
     * Request codes for the what argument. The view switches on them to tell which response it is
     * receiving, so a code must stay unique across the whole list.
     */
    public static final int UPLOAD_IMAGE = 1;
    public static final int ADD_ARTICLE = 2;
    public static final int EDIT_ARTICLE = 3;
    public static final int MUSIC_LIST = 4;
    public static final int CATEGORY_LIST = 5;
    public static final int ARTICLE_CONTRIBUTE = 6;
    public static final int TEMPLATE_LIST = 7;
    public static final int ARTICLE_DETAIL = 8;
    public static final int COMMENT_LIST = 9;
    public static final int SUBMIT_COMMENT = 10;
    public static final int DELETE_COMMENT = 11;
    public static final int LIKE_STATUS = 12;
    public static final int SUBMIT_LIKE = 13;
    public static final int ADD_CATEGORY = 14;
    public static final int DELETE_CATEGORY = 15;
    public static final int EDIT_CATEGORY = 16;
    public static final int DEL_ARTICLE = 17;
    public static final int UPDATE_ATTRIBUTE = 18;
    public static final int JDX_CATEGORY = 19;
    public static final int STUDIO_CATEGORY = 20;
    public static final int SYNC_STUDIO = 21;
    public static final int SYNC_JDX = 22;
    public static final int STUDIO_LIST = 23;
    public static final int JDX_LIST = 24;
    public static final int COPY_ARTICLE = 25;
    public static final int REPORT_ARTICLE = 26;
    public static final int FAVORITE_LIST = 27;
    public static final int FRIEND_ARTICLE_LIST = 28;
    public static final int CONTRIBUTE_ARTICLE_LIST = 29; //投稿列表
    public static final int MY_ARTICLE_LIST = 30; //我的文库列表
    public static final int FAVORITE_STATUS = 31;
    public static final int ARTICLE_FAVORITE = 32;
    public static final int DISLIKE_MAP = 33;
    public static final int ATTENTION_STATUS = 34;
    public static final int CLOUD_COIN_COUNT = 35; //查询云币账户余额
    public static final int PRESENT_CLOUD_COIN = 36; //赠送云币

    public static final int LOAD_RESOURCE_ZIP = 37;
    public static final int ADD_COMMENT_OLD = 38;
    public static final int GET_COMMENT_LIST = 39;

    /**
     * The values here are not in declaration order: ADD_COLLECT is 43 while ADD_ATTENTION and
     * CANCEL_ATTENTION are 41 and 42. Across the class the codes cover 1 to 56 with each value
     * used once, so check any new code against the whole list, not just the last line.
     */
    public static final int CANCEL_COLLECT = 40;
    public static final int ADD_COLLECT = 43;
    public static final int ADD_ATTENTION = 41;
    public static final int CANCEL_ATTENTION = 42;
    public static final int DEL_OWNER_RES = 44;
    public static final int QUERY_ADMIRE_STATUS_AND_COUNT = 45;
    public static final int QUERY_COLLECT_STATUS = 46;
    public static final int QUERY_RESOURCE_DETAIL = 47;
    public static final int QUERY_TA_ARTICLE_LIST = 48;
    public static final int EDIT_OR_ADD_DRAFT = 49;//发布草稿
    public static final int QUERY_DRAFT_LIST = 50;//草稿列表
    public static final int QUERY_STUDIO_ARTICLE_DETAIL = 51;//课程文库文章详情
    public static final int GET_SID_COMMENT = 52;//课程文库文章评论列表
    public static final int ADD_COMMENT = 53;//课程文库文章添加评论
    public static final int STUDIO_ARTICLE_LIKE = 54;//课程文库文章点赞和取消赞
    public static final int STUDIO_ARTICLE_LIKE_STATUS = 55;//课程文库文章点赞状态
    public static final int IS_FRIEND = 56;

    /**
     * Read once from application storage under the key eyu.user while the instance is being
     * created, before either constructor body runs, so getAccessTokenAndSession already sees it.
     * It is never reloaded, so a presenter built before login keeps a null user for its lifetime.
     * Methods that read the user id, name, URLs or cached token need a stored user.
     */
    JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    /**
     * Held for the presenter's lifetime and passed to the BaseSubscriber constructors that accept
     * a context. Calls that build a BaseSubscriber with no arguments do not use it.
     */
    private Context context;

    /**
     * The token fetch started here is asynchronous. A call made right after construction may still
     * read an empty token from EyuPreference if none was cached before.
     */
    public ArticlePresenter(Context context) {
        this.context = context;
        getAccessTokenAndSession();
    }

    /**
     * getActivity() is read only once, here, so the fragment must already be attached. A detached
     * fragment leaves context null for every later subscriber.
     */
    public ArticlePresenter(Fragment context) {
        this.context = context.getActivity();
        getAccessTokenAndSession();
    }

    /**
     * Prepares the credentials the other methods read. It returns early when no user is stored. An
     * empty session id is not fetched here; the method posts a flagged Bundle on the default
     * EventBus for a subscriber elsewhere to act on. An empty cached space token starts a
     * background request to the user's space URL.
     */
    private void getAccessTokenAndSession() {
        if (jyUser == null) {
            Log.e("ArticlePresenter", "getAccessTokenAndSession jyUser is null");
            return;
        }

        String session = EyuPreference.I().getString("usessionid", "");
        if (TextUtils.isEmpty(session)) {
            Bundle bundle = new Bundle();
            // The Bundle carries only this boolean flag. Subscribers receiving Bundle events tell
            // this request apart by the key.
            bundle.putBoolean("HANDLER_MESSAGE_REFRESH_USESESSIONID", true);
            EventBus.getDefault().post(bundle);
        }

        // The key is the person id followed by _space_token; for person id p1 it is
        // p1_space_token. Every method here that needs a token rebuilds this same key, so a change
        // to the format must be made in all of them.
        String saveToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        // Runs on the io scheduler with no observeOn, so doOnNext runs off the main thread. That
        // is acceptable because it only writes preferences and never touches the view.
        if (TextUtils.isEmpty(saveToken)) {
            //获取accessToken
            HttpApi.Instanse().getArticleService(jyUser.getSpaceUrl()).getAccessToken()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                        @Override
                        public void doOnNext(HashMap<String, Object> stringObjectHashMap) {
                            // Only a response whose code reads 000000 and whose data is a map
                            // holding access_token stores anything. In every other case the cache
                            // stays empty, and the next presenter construction requests a token
                            // again.
                            if (stringObjectHashMap != null && "000000".equals(stringObjectHashMap.get("code").toString())) {
                                Object data = stringObjectHashMap.get("data");
                                if (data != null && data instanceof Map) {
                                    Map<String, Object> result = (Map) data;
                                    if (result.get("access_token") != null) {
                                        // The same token is written under two keys,
                                        // personid_space_token and personid followed by token.
                                        // Only the first is read in this class.
                                        EyuPreference.I().putString(jyUser.getPersonid() + "_space_token", result.get("access_token").toString());
                                        EyuPreference.I().putString(jyUser.getPersonid() + "token", result.get("access_token").toString());
                                    }
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Checks that the local file exists, builds an upload URL from the cached token, user id and
     * file details, then compresses the image with Luban. On success the compressed bytes go to
     * startBinaryLoadForFile. A missing file only logs and returns, so the view gets no callback
     * for that request.
     */
    public void uploadPostPhoto(String filePath, int what) {
        // Reads the token synchronously. An empty cache yields an empty access_token parameter in
        // the URL rather than an error here.
        String saveToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        final String accessToken = saveToken;
        final String userId = jyUser.getPersonid();

        File oldFile = new File(filePath);
        if (!oldFile.exists()) {
            Log.e("peng", "filePath=" + filePath + ", not exists");
            return;
        }

        // Ampersands and spaces are replaced so the name cannot split or break the query string.
        // For example, my photo&1.jpg becomes my_photo_1.jpg. Other reserved URL characters are
        // left untouched.
        String fileName = oldFile.getName().toString().replace("&", "_").replace(" ", "_");

        try {
            final StringBuilder urlSB = new StringBuilder();
            urlSB.append(HttpActions.ARTICLE + "index.php?r=openapi/post/upload")
                    .append("&access_token=")
                    .append(accessToken)
                    .append("&userid=")
                    .append(userId)
                    .append("&name=")
                    .append(fileName)
                    .append("&size=")
                    .append(oldFile.length())
                    .append("&type=")
                    .append("image/*");

            // Compression is asynchronous. launch() returns at once, and the result arrives later
            // in onSuccess or onError, so the surrounding try only catches failures raised while
            // the request is being set up.
            Luban.with(EyuApplication.I)
                    .load(new File(filePath))                     //要压缩的图片
                    .ignoreBy(300)                                    //忽略不压缩图片的大小
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Paths for which this returns false are excluded from compression: an
                            // empty path, or one ending in .gif in any letter case. Images smaller
                            // than the ignoreBy threshold of 300 are also left as they are.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // A null or missing output file is dropped without any view callback.
                            // Only an existing file is read fully into memory and posted.
                            if (file != null && file.exists()) {
                                byte[] b = FileUtil.getFileToByte(file);
                                startBinaryLoadForFile(urlSB.toString(), b, what);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure reports the exception message with the
                            // caller's what code, so the view can clear any upload state for that
                            // request.
                            if (getView() != null) {
                                getView().onFail(e.getMessage(), what);
                            }
                        }
                    }).launch();


        } catch (Exception e) {
            // Catches exceptions thrown while the URL or the Luban request is being built. Errors
            // during compression itself go to onError above.
            if (getView() != null) {
                getView().onFail(e.getMessage(), what);
            }
        }
    }

    private void startBinaryLoadForFile(String filePath, byte[] btFile, final int requestCode) {
        if (btFile != null) {
            try {
                ByteArrayEntity bae = new ByteArrayEntity(btFile);
                FinalHttp fh = new FinalHttp();
                // FinalHttp delivers the reply through AjaxCallBack. onSuccess receives the raw
                // response text, and onFailure receives the throwable, an error number and a
                // message.
                fh.post(filePath, bae, "image/*", new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);

                        try {
                            // The reply is parsed in two layers. paserBean reads the outer text,
                            // and its result field is itself a JSON string whose info object holds
                            // the photo fields read by SpatialPostPhotoBean.paserBean.
                            SpatialRequestBean request = SpatialRequestBean.paserBean(s);
                            String info = request.result;
                            JSONObject obj = new JSONObject(info);
                            JSONObject positionInfo = obj.optJSONObject("info");
                            SpatialPostPhotoBean spatialPostPhotoBean = SpatialPostPhotoBean
                                    .paserBean(positionInfo);
                            // A null bean and any parsing exception both lead to the same fixed
                            // failure message, so the view cannot tell a malformed reply from a
                            // rejected upload.
                            if (spatialPostPhotoBean != null) {
                                if (getView() != null) {
                                    getView().onSuccess(spatialPostPhotoBean, requestCode);
                                }
                            } else {
                                if (getView() != null) {
                                    getView().onFail("上传图片失败", requestCode);
                                }
                            }
                        } catch (Exception e) {
                            if (getView() != null) {
                                getView().onFail("上传图片失败", requestCode);
                            }
                        }


                    }//s为服务器返回的报文

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Forwards the library's own message string, which may be empty or null
                        // depending on the failure, as the failure text.
                        super.onFailure(t, errorNo, strMsg);
                        if (getView() != null) {
                            getView().onFail(strMsg, requestCode);
                        }
                    }

                });
                // the upload URL carries the access token, which must not reach the log
                Log.i("yang", filePath.replaceAll("access_token=[^&]*", "access_token=***"));
            } catch (Exception e1) {
                if (getView() != null) {
                    getView().onFail(e1.getMessage(), requestCode);
                }
            }
        }
    }

    /**
     * Publishes a template-based article. The BaseSubscriber is given context, a fixed Chinese
     * progress message and true, and the overrides below add the view's onLoad and onComplete
     * around the base dialog behaviour. A failure is left to BaseSubscriber, because no onError
     * override is added here.
     */
    public void submitArticle(final TemplateArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).addArticle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SubmitArticleResult>(context, "正在发布", true) {
                    @Override
                    public void doOnNext(SubmitArticleResult result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }

                    // super runs first so the base dialog behaviour happens before the view
                    // reacts. Calling onLoad here lets the view keep its own progress state in
                    // step with the dialog.
                    @Override
                    protected void showDialog() {
                        super.showDialog();
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as the TemplateArticleRequest overload. The compile-time type of the argument
     * decides which addArticle service method is used.
     */
    public void submitArticle(final PostArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).addArticle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SubmitArticleResult>(context, "正在发布", true) {
                    @Override
                    public void doOnNext(SubmitArticleResult result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * Saves a draft for either request type. The runtime type picks the operateDraft overload. A
     * null request, or one of any other type, leaves the Flowable null, so nothing is sent and the
     * view gets no callback. Unlike submitArticle, this subscriber overrides onError and forwards
     * the error message with the what code.
     */
    public void submitDraft(Object request, final int what) {
        Flowable<HashMap<String, Object>> submitArticleResultFlowable = null;
        if (request != null) {
            if (request instanceof TemplateArticleRequest) {
                TemplateArticleRequest templateArticleRequest = (TemplateArticleRequest) request;
                submitArticleResultFlowable = HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).operateDraft(templateArticleRequest);
            }
        }

        // Two separate instanceof checks are used. If a class ever matched both types the
        // PostArticleRequest branch would run second and win, but the two request types as
        // declared here do not overlap.
        if (request != null) {
            if (request instanceof PostArticleRequest) {
                PostArticleRequest postArticleRequest = (PostArticleRequest) request;
                submitArticleResultFlowable = HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).operateDraft(postArticleRequest);
            }
        }

        if (submitArticleResultFlowable != null) {
            submitArticleResultFlowable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {
                        @Override
                        public void doOnNext(HashMap<String, Object> result) {
                            if (getView() != null) {
                                getView().onSuccess(result, what);
                            }
                        }

                        @Override
                        protected void showDialog() {
                            super.showDialog();
                            if (getView() != null) {
                                getView().onLoad();
                            }
                        }

                        // super.onError runs first so the base error handling still happens. The
                        // view then receives the throwable's message, which may be null.
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (getView() != null) {
                                getView().onFail(t.getMessage(), what);
                            }
                        }

                        @Override
                        protected void disMissDialog() {
                            super.disMissDialog();
                            if (getView() != null) {
                                getView().onComplete();
                            }
                        }
                    });
        }

    }

    /**
     * Edits an existing template article. It uses the context-only BaseSubscriber constructor,
     * without the progress message used by submitArticle, and forwards dialog events to onLoad and
     * onComplete.
     */
    public void editArticle(final TemplateArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).editArticle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SubmitArticleResult>(context) {
                    @Override
                    public void doOnNext(SubmitArticleResult result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * PostArticleRequest counterpart of the editArticle above. It hits the matching editArticle
     * service overload and delivers the same SubmitArticleResult type.
     */
    public void editArticle(final PostArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).editArticle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SubmitArticleResult>(context) {
                    @Override
                    public void doOnNext(SubmitArticleResult result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * Fetches the music list with the cached space token. The showDialog override only calls
     * super, so this request has the base dialog behaviour and no view onLoad or onComplete
     * callbacks.
     */
    public void loadMusicList(final int what) {
        String saveToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getMusicList(saveToken)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MusicListResponse>(context) {
                    @Override
                    public void doOnNext(MusicListResponse result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                    }
                });
    }

    /**
     * Loads the current user's article catalogue, sending both the cached token and the person id.
     * Progress handling is the base behaviour only.
     */
    public void getArticleCatalogList(final int what) {
        String saveToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getArticleCatalog(saveToken, jyUser.getPersonid())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetArticleCatalogResponse>(context) {
                    @Override
                    public void doOnNext(GetArticleCatalogResponse result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                    }
                });
    }

    /**
     * The showDialog argument goes straight to BaseSubscriber with a null message, so callers such
     * as a pull-to-refresh can decide whether this contribution-column request shows a dialog.
     */
    public void loadColumnList(ArticleContributeRequest request, final int what, boolean showDialog) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).contributeArticle(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArticleContributeResponse>(context, null, showDialog) {
                    @Override
                    public void doOnNext(ArticleContributeResponse response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                    }
                });
    }

    /**
     * Loads the article templates with the cached token. There are no dialog overrides, so the
     * base subscriber's defaults apply.
     */
    public void getTemplateList(final int what) {
        String saveToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getTemplateList(saveToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArticleTemplateResponse>(context) {
                    @Override
                    public void doOnNext(ArticleTemplateResponse result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    /**
     * Receives the raw response body so it can read fields twice. Gson fills
     * ArticleDetailResponse, then org.json reads the same text again for content and cover, whose
     * shape differs by article type. An empty body delivers nothing. A code other than 000000
     * delivers the Gson result unchanged.
     */
    public void getArticleDetail(String resourceId, final int what) {
        String saveToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getArticleDetail(saveToken, resourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // string() consumes the body, so the text is kept in res and reused
                            // for both parsers below instead of being read again.
                            String res = result.string();
                            if (!TextUtils.isEmpty(res)) {
                                ArticleDetailResponse response = new Gson().fromJson(res, ArticleDetailResponse.class);
                                if ("000000".equals(response.getCode())) {
                                    JSONObject responseJson = new JSONObject(res);
                                    // optJSONObject returns null when result or info is missing,
                                    // so the next call then throws. The catch below only prints
                                    // the stack trace, and the view gets neither onSuccess nor
                                    // onFail for this request.
                                    JSONObject info = responseJson.optJSONObject("result").optJSONObject("info");
                                    String type = info.optString("type");
                                    // Template articles store content as an array of blocks. Any
                                    // other type stores it as a single string that is copied as it
                                    // is.
                                    if ("template".equals(type)) {
                                        JSONArray json = info.optJSONArray("content");
                                        List<Article> articleList = new ArrayList();
                                        if (json != null) {
                                            // Each block becomes an Article. For example
                                            // {"html":"<p>a</p>","img":"x.jpg","order":1} gives
                                            // text <p>a</p>, image x.jpg and order 1; missing keys
                                            // become an empty string, or 0 for order, through the
                                            // opt defaults. A null array leaves the list empty.
                                            for (int i = 0; i < json.length(); i++) {
                                                JSONObject js = json.getJSONObject(i);
                                                Article article = new Article();
                                                article.setText(js.optString("html"));
                                                article.setImageUrl(js.optString("img"));
                                                article.setOrder(js.optInt("order"));
                                                article.setLinkDesc(js.optString("link_desc"));
                                                article.setLink(js.optString("link"));
                                                article.setLocaleVideoUrl(js.optString("video_thumbnail"));
                                                article.setVideoUrl(js.optString("video_url"));

                                                articleList.add(article);
                                            }
                                        }
                                        // The parsed list is stored in two forms, re-serialised as
                                        // JSON in article_content and as the list itself, so
                                        // readers of either field see the same blocks.
                                        response.getResult().getInfo().setArticle_content(new Gson().toJson(articleList));
                                        response.getResult().getInfo().setArticleList(articleList);
                                    } else {
                                        // For non-template articles the raw content string goes
                                        // into both article_content and content.
                                        response.getResult().getInfo().setArticle_content(info.optString("content"));
                                        response.getResult().getInfo().setContent(info.optString("content"));
                                    }

                                    // Copies the music title into musicname so the view can show
                                    // it without reading the nested music object.
                                    if (response.getResult().getInfo().getMusic() != null) {
                                        String musicname = response.getResult().getInfo().getMusic().getTitle();
                                        response.getResult().getInfo().setMusicname(musicname);
                                    }
                                    // cover may come back as a plain string or as a map. A string
                                    // is used directly as cover_image. A map supplies app_thumb,
                                    // or an empty string when it is absent, plus app_offset only
                                    // when that key holds a value. For example {app_thumb: a.jpg,
                                    // app_offset: 0.5} gives cover_image a.jpg and app_offset 0.5.
                                    if (response.getResult().getInfo().getCover() != null) {
                                        Object coverObj = response.getResult().getInfo().getCover();
                                        if (coverObj instanceof String) {
                                            response.getResult().getInfo().setCover_image(coverObj.toString());
                                        } else if (coverObj instanceof Map) {
                                            Map<String, Object> cover = (Map) coverObj;
                                            response.getResult().getInfo().setCover_image(cover.get("app_thumb") == null ? "" : cover.get("app_thumb").toString());
                                            if (cover.containsKey("app_offset") && cover.get("app_offset") != null) {
                                                response.getResult().getInfo().setApp_offset(cover.get("app_offset").toString());
                                            }
                                        }
                                    }
                                }
                                // Sits outside the code check, so a response with a non-matching
                                // code still reaches onSuccess, just without the enrichment above.
                                if (getView() != null) {
                                    getView().onSuccess(response, what);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Overload for a parameter declared as Map. Java picks the more specific HashMap overload
     * further down whenever the argument's static type is HashMap, so a HashMap variable ends up
     * at the resource comment endpoint, not this article one. The showDialog override skips super,
     * so only the view's onLoad marks progress.
     */
    public void getCommentList(Map<String, Object> params, final int what) {

        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getCommentList(params)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommentListResponse>(context) {
                    @Override
                    public void doOnNext(CommentListResponse result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }


    /**
     * Fills username and usertype from the stored user into the caller's request object before
     * sending, so the caller does not supply them. The request is changed in place.
     */
    public void submitComment(final SubmitCommentRequest request, final int what) {
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).submitComment(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SubmitCommentResponse>() {
                    @Override
                    public void doOnNext(SubmitCommentResponse result) {
                        // The request's commentConfig is copied onto the response, so the view
                        // gets back the same configuration it sent along with the server's result.
                        result.setCommentConfig(request.getCommentConfig());
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }


    /**
     * Deletes a comment and, like submitComment, echoes the request's commentConfig onto the
     * response. The no-argument BaseSubscriber is used, so no context is passed.
     */
    public void deleteComment(final SubmitCommentRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).deleteComment(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SubmitCommentResponse>() {
                    @Override
                    public void doOnNext(SubmitCommentResponse result) {
                        result.setCommentConfig(request.getCommentConfig());
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    /**
     * Queries the like status. The view receives a BaseResult whose generic result is typed as an
     * Integer.
     */
    public void getLikeStatus(Map<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getLikeStatus(params)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult<Integer>>(context) {
                    @Override
                    public void doOnNext(BaseResult<Integer> result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    /**
     * Adds username and usertype to the caller's params map before sending, so that map is
     * modified in place. A map that does not accept puts, such as an immutable one, fails here.
     */
    public void submitLike(Map<String, Object> params, final int what) {
        params.put("username", jyUser.getName());
        params.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).submitLike(params)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArticleLikeResponse>() {
                    @Override
                    public void doOnNext(ArticleLikeResponse result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    /**
     * Adds an article category. The response receives the request's config, so the view can match
     * the result to the category it acted on.
     */
    public void addCategory(final CategoryRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).addCategory(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ManageCategoryResponse>(context) {
                    @Override
                    public void doOnNext(ManageCategoryResponse result) {
                        // The same echo of config is done by delCategory and editCategory. Only
                        // the value from the request is returned; the server does not supply it.
                        result.setConfig(request.getConfig());
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    public void delCategory(final CategoryRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).delCategory(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ManageCategoryResponse>(context) {
                    @Override
                    public void doOnNext(ManageCategoryResponse result) {
                        result.setConfig(request.getConfig());
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    public void editCategory(final CategoryRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).editCategory(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ManageCategoryResponse>(context) {
                    @Override
                    public void doOnNext(ManageCategoryResponse result) {
                        result.setConfig(request.getConfig());
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    /**
     * Deletes an article and forwards a raw BaseResult with no post-processing.
     */
    public void delArticle(PostArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).delArticle(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult>(context) {
                    @Override
                    public void doOnNext(BaseResult result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    /**
     * Updates an article's attributes and forwards the plain BaseResult.
     */
    public void updateAttribute(EditArticleAttributeRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).updateAttribute(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult>(context) {
                    @Override
                    public void doOnNext(BaseResult result) {
                        if (getView() != null) {
                            getView().onSuccess(result, what);
                        }
                    }
                });
    }

    /**
     * Loads the JDX category list using the contribution request and response types shared with
     * loadColumnList.
     */
    public void getJDXCategory(ArticleContributeRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getJDXCategory(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArticleContributeResponse>(context) {
                    @Override
                    public void doOnNext(ArticleContributeResponse response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * Studio counterpart of getJDXCategory, using the same request and response types against the
     * studio endpoint.
     */
    public void getStudioCategory(ArticleContributeRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getStudioCategory(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArticleContributeResponse>(context) {
                    @Override
                    public void doOnNext(ArticleContributeResponse response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * Syncs an article to a studio. Before delivery the response's result is overwritten with the
     * request's position, so the view learns which list row the sync was for. For example, a
     * request with position 3 arrives with result 3, whatever the server returned in that field.
     */
    public void syncStudio(final SyncArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).syncStudio(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult<Integer>>(context) {
                    @Override
                    public void doOnNext(BaseResult<Integer> response) {
                        response.setResult(request.getPosition());
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * Same as syncStudio but against the JDX endpoint. The result is again replaced by the request
     * position.
     */
    public void syncJDX(final SyncArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).syncJDX(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult<Integer>>(context) {
                    @Override
                    public void doOnNext(BaseResult<Integer> response) {
                        response.setResult(request.getPosition());
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * Loads the studio list for a SyncArticleRequest and forwards the response unchanged.
     */
    public void getStudioList(SyncArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getStudioList(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<StudioListResponse>(context) {
                    @Override
                    public void doOnNext(StudioListResponse response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * Loads the JDX list and forwards the typed response unchanged.
     */
    public void getJDXList(SyncArticleRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getJDXList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<JDXListResponse>(context) {
                    @Override
                    public void doOnNext(JDXListResponse response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * Copies an article and forwards the raw BaseResult.
     */
    public void copyArticle(CopyRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).copyArticle(request)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult>(context) {
                    @Override
                    public void doOnNext(BaseResult response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * Sends the dislike or report request to the ARTICLE_UNLIKE base URL rather than the article
     * base used by most calls.
     */
    public void dislikeArticle(ReportRequest reportRequest, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE_UNLIKE).dislikeArticle(reportRequest)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ReportResponse>(context) {
                    @Override
                    public void doOnNext(ReportResponse response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }
                });
    }

    /**
     * The favourite list arrives as a raw body so build can parse per-item content the same way
     * getArticleDetail does. The dialog overrides skip super, so the view's onLoad and onComplete
     * replace the base dialog entirely.
     */
    public void getFavoriteList(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getFavoriteList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody responseJson) {
                        // build may return null when parsing fails early, so the view can receive
                        // onSuccess with a null result.
                        ArticleListResult response = build(responseJson);
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * Friend article list, with the same raw-body parsing through build and the same view-only
     * progress callbacks as getFavoriteList.
     */
    public void getFriendArticleList(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getFriendArticleList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody responseJson) {
                        ArticleListResult response = build(responseJson);
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * Draft list. It parses each item through build, like the other article lists.
     */
    public void getDraftList(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getDraftList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody responseJson) {
                        ArticleListResult response = build(responseJson);
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * The current user's own article list. It shares build and the view-only progress callbacks
     * with the other list calls.
     */
    public void getMineArticleList(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getMineArticleList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody responseJson) {
                        ArticleListResult response = build(responseJson);
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * Calls the same getMineArticleList service method as getMineArticleList, and the params
     * decide the search. Unlike that method, it calls super in both dialog overrides, so the base
     * dialog behaviour runs here as well.
     */
    public void searchArticleList(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getMineArticleList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody responseJson) {
                        ArticleListResult response = build(responseJson);
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * The contribution list is parsed directly into ContributeListResult by the service, without
     * the raw-body enrichment done by build.
     */
    public void getContributeArticleList(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getContributeList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ContributeListResult>(context) {
                    @Override
                    public void doOnNext(ContributeListResult response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * Turns a raw list response into ArticleListResult. Gson fills the typed list first, then
     * org.json walks the same JSON, and each item's content, music title and cover are set onto
     * the model at the same index. Any exception is logged and the response is returned as it
     * stands, partly filled or null.
     */
    private ArticleListResult build(ResponseBody responseJson) {
        ArticleListResult response = null;
        String res = null;
        try {
            // string() consumes the body, and an empty text makes Gson return null; the code check
            // that follows then throws into the catch and null is returned.
            res = responseJson.string();
            response = new Gson().fromJson(res, ArticleListResult.class);
            // Only a matching code triggers enrichment. Other codes come back exactly as Gson
            // parsed them.
            if ("000000".equals(response.code)) {
                JSONObject js = new JSONObject(res);
                JSONObject result = js.optJSONObject("result");
                JSONArray ar = result.optJSONArray("list");
                // The loop trusts that the raw list and the Gson list have the same order and
                // length. The item at index j in the JSON is written onto
                // response.result.list.get(j).
                for (int j = 0; j < ar.length(); j++) {
                    JSONObject info = ar.getJSONObject(j);
                    String type = info.optString("type");
                    // A null raw list or a shorter Gson list throws here. The catch then returns
                    // the response with only the earlier items enriched.
                    ArticleDetail model = response.result.list.get(j);
                    // Template items keep content as an array of blocks, each mapped to an
                    // Article. The list is then stored both as a list and re-serialised into
                    // article_content.
                    if ("template".equals(type)) {
                        JSONArray json = info.optJSONArray("content");
                        List<Article> articleList = new ArrayList();
                        if (json != null) {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject js1 = json.getJSONObject(i);
                                Article article = new Article();
                                article.setText(js1.optString("html"));
                                article.setImageUrl(js1.optString("img"));
                                article.setOrder(js1.optInt("order"));
                                article.setLinkDesc(js1.optString("link_desc"));
                                article.setLink(js1.optString("link"));
                                article.setLocaleVideoUrl(js1.optString("video_thumbnail"));
                                article.setVideoUrl(js1.optString("video_url"));

                                articleList.add(article);
                            }
                        }
                        model.setArticleList(articleList);
                        model.setArticle_content(new Gson().toJson(articleList));
                    } else {
                        // Non-template items copy the raw content string into both content and
                        // article_content.
                        model.setContent(info.optString("content"));
                        model.setArticle_content(info.optString("content"));
                    }
                    if (model.getMusic() != null) {
                        String musicname = model.getMusic().getTitle();
                        model.setMusicname(musicname);
                    }
                    // Cover handling matches getArticleDetail: a string is used directly, and a
                    // map gives app_thumb, or an empty string, plus app_offset when that key is
                    // present and not null.
                    if (model.getCover() != null) {
                        Object cover = model.getCover();
                        if (cover instanceof String) {
                            model.setCover_image(cover.toString());
                        } else if (cover instanceof Map) {
                            Map<String, Object> map = (Map) cover;
                            model.setCover_image(map.get("app_thumb") == null ? "" : map.get("app_thumb").toString());
                            if (map.containsKey("app_offset") && map.get("app_offset") != null) {
                                model.setApp_offset(map.get("app_offset").toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Uses the app's own log class, not android.util.Log, and does not report to the view.
            // The caller only sees the returned value.
            net.cylalix.app.eyu.log.Log.d("lucifer", "e===" + e);
        }
        return response;

    }

    /**
     * Asks whether the current user has favourited contentId, sending the cached token and the
     * person id. It overrides onComplete rather than disMissDialog to notify the view when the
     * stream ends.
     */
    public void favoriteStatus(String contentId, final int what) {
        String saveToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).favoriteStatus(saveToken, contentId, jyUser.getPersonid())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, String>>(context) {
                    @Override
                    public void doOnNext(HashMap<String, String> baseResult) {
                        if (getView() != null) {
                            getView().onSuccess(baseResult, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getView() != null) {
                            super.onComplete();
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * Toggles or adds a favourite using a string map built here: cached token, content id and the
     * stored user's id, name and type.
     */
    public void favorite(String id, final int what) {
        HashMap<String, String> param = new HashMap<>();
        // An empty cache still sends the key with an empty string as the token.
        param.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        param.put("id", id);

        param.put("userid", jyUser.getPersonid());
        param.put("username", jyUser.getName());
        param.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).favorite(param)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, String>>(context) {
                    @Override
                    public void doOnNext(HashMap<String, String> baseResult) {
                        if (getView() != null) {
                            getView().onSuccess(baseResult, what);
                        }
                    }

                    @Override
                    protected void showDialog() {
                        super.showDialog();
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }

                    // super.onComplete runs before the view is told, so base completion handling
                    // is not skipped when the view has detached.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * The dictionary type is appended to a fixed relative path on the ARTICLE_UNLIKE base without
     * any encoding, so type must already be a valid path segment.
     */
    public void getDislikeMap(String type, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE_UNLIKE)
                .getDislikeMap("ers-api/operation/dictionaries/list/" + type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DislikeResponse>() {
                    @Override
                    public void doOnNext(DislikeResponse baseResult) {
                        if (getView() != null) {
                            getView().onSuccess(baseResult, what);
                        }
                    }

                });
    }


    /**
     * Attention status is queried on the user's own aamif URL taken from the stored user, not on a
     * fixed HttpActions base.
     */
    public void attentionStatus(BaseRequest request, final int what) {
        HttpApi.Instanse().getArticleService(jyUser.getAamifUrl()).attentionStatus(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, String>>() {
                    @Override
                    public void doOnNext(HashMap<String, String> baseResult) {
                        if (getView() != null) {
                            getView().onSuccess(baseResult, what);
                        }
                    }

                });
    }

    /**
     * Queries the cloud-coin balance. The login platform code is appended as a query parameter to
     * a fixed relative path on the CLOUD_COIN base.
     */
    public void getUserAccount(AdmireRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN)
                .getUserAccount("cloudcoin/gateway/v3/queryCloudCoinBalance?loginplatformcode=" + jyUser.getLoginPlatformCode(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {
                    @Override
                    public void doOnNext(HashMap<String, Object> baseResult) {
                        if (getView() != null) {
                            getView().onSuccess(baseResult, what);
                        }
                    }
                });

    }

    /**
     * Sends cloud coins using the same base and query parameter pattern as getUserAccount, with
     * the request object as the body.
     */
    public void presentCloudCoin(AdmireRequest request, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN)
                .presentCloudCoin("cloudcoin/gateway/v3/saveCloudCoin?loginplatformcode=" + jyUser.getLoginPlatformCode(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {
                    @Override
                    public void doOnNext(HashMap<String, Object> baseResult) {
                        if (getView() != null) {
                            getView().onSuccess(baseResult, what);
                        }
                    }
                });
    }

    /**
     * Builds one ResourceDetailResult from five parallel requests: resource comments, related
     * recommendations, attention status, the user's admire status and the admire count.
     * Flowable.zip waits for one item from each, so the view gets a single result. If any of the
     * five fails, the zipped stream fails and no result is built.
     */
    public void getVideoDetail(HashMap<String, Object> params, int what) {
        BaseRequest request = new BaseRequest();
        request.personid = jyUser.getPersonid();
        // params must contain userId. A missing key makes toString throw before any request
        // starts.
        request.objectid = params.get("userId").toString();

        HashMap<String, Object> queryParams = new HashMap<>();
        // The admire-status query uses the stored user's own id as userId, while the attention
        // request's objectid comes from params userId, so the two ids come from different sources.
        queryParams.put("userId", jyUser.getPersonid());
        queryParams.put("resId", params.get("resId"));

        // The admire list only needs resId, so it gets its own map instead of the full params.
        HashMap<String, Object> admireListParams = new HashMap<>();
        admireListParams.put("resId", params.get("resId"));
        // The same params map is passed to both the comment and recommendation calls, so it must
        // hold whatever keys both endpoints read.
        Flowable.zip(HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).getResourceComment(params),
                HttpApi.Instanse().getArticleService(HttpActions.ARTICLE_UNLIKE).relatedRecommend(params),
                HttpApi.Instanse().getArticleService(jyUser.getAamifUrl()).attentionStatus(request),
                HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN).queryResIsAdmire(queryParams),
                HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN).queryResAdmireList(admireListParams), new Function5<ResourceCommentResponse, RecommendResponse, HashMap<String, String>, QueryAdmireStatusResponse, QueryAdmireListResponse, ResourceDetailResult>() {
                    @Override
                    public ResourceDetailResult apply(@NonNull ResourceCommentResponse resourceCommentResponse, @NonNull RecommendResponse recommendResponse, @NonNull HashMap<String, String> stringStringHashMap, @NonNull QueryAdmireStatusResponse stringMap, @NonNull QueryAdmireListResponse stringMap2) throws Exception {
                        ResourceDetailResult resourceDetailResult = new ResourceDetailResult();
                        ResourceDetail detail = new ResourceDetail();
                        resourceDetailResult.detail = detail;
                        // Each of the five parts is applied only when its own result reads 000000.
                        // A failing part leaves its fields at their defaults: null lists, zero
                        // counts and false flags.
                        if ("000000".equals(resourceCommentResponse.result)) {
                            Map<String, String> pageInfo = resourceCommentResponse.data.page;
                            // A missing page object counts as zero comments instead of failing the
                            // whole detail.
                            if (pageInfo == null) {
                                resourceDetailResult.commentCount = 0;
                            } else {
                                try {
                                    // For example, totalCount 15 gives commentCount 15, while a
                                    // non-numeric or null value gives 0 through the catch, since
                                    // parseInt rejects null as well.
                                    resourceDetailResult.commentCount = Integer.parseInt(pageInfo.get("totalCount"));
                                } catch (NumberFormatException nfe) {
                                    resourceDetailResult.commentCount = 0;
                                }
                            }
                            // The comment list is taken as it is from the response, and may be
                            // null even when the code matched.
                            resourceDetailResult.commentList = resourceCommentResponse.data.commentList;
                        }

                        if ("000000".equals(recommendResponse.result)) {
                            resourceDetailResult.recommends = recommendResponse.related;
                        }

                        // The attention map is read only for its result key. A matching code alone
                        // sets attentionFlag, and nothing else in that map is looked at.
                        if ("000000".equals(stringStringHashMap.get("result"))) {
                            resourceDetailResult.detail.attentionFlag = true;
                        }

                        // isAdmire is parsed from its string form, so only a value whose text is
                        // true in any case gives true. A missing value keeps false.
                        if ("000000".equals(stringMap.result)) {
                            boolean isAdmire = false;
                            if (stringMap.data != null && stringMap.data.get("isAdmire") != null) {
                                isAdmire = Boolean.parseBoolean(stringMap.data.get("isAdmire").toString());
                            }
                            resourceDetailResult.detail.admireFlag = isAdmire;
                        }

                        // total is parsed as a double and then truncated, because a number held in
                        // a generic map may print as 7.0. For example, 7.0 becomes 7. A
                        // non-numeric value is printed and leaves the count at 0.
                        if ("000000".equals(stringMap2.result)) {
                            int total = 0;
                            if (stringMap2.data != null && stringMap2.data.get("total") != null) {
                                try {
                                    total = (int) Double.parseDouble(stringMap2.data.get("total").toString());

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }
                            resourceDetailResult.detail.admireCount = total;
                        }
                        return resourceDetailResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResourceDetailResult>() {
                    @Override
                    public void doOnNext(ResourceDetailResult resourceDetailResult) {
                        if (getView() != null) {
                            getView().onSuccess(resourceDetailResult, what);
                        }
                    }

                    // Only the dismiss path is forwarded to the view. The no-argument
                    // BaseSubscriber is used, so no context is passed.
                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });

    }

    /**
     * Adds a comment through the CMS gateway base and forwards the raw result map.
     */
    public void addCommentOld(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .addCommentOld(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }

    /**
     * The HashMap overload of getCommentList. A HashMap-typed argument lands here and queries
     * resource comments on the CMS gateway, not the article comment endpoint of the Map overload.
     */
    public void getCommentList(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).getResourceComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResourceCommentResponse>(context) {
                    @Override
                    public void doOnNext(ResourceCommentResponse resourceCommentResponse) {
                        if (getView() != null) {
                            getView().onSuccess(resourceCommentResponse, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * Fetches studio article comments from the article base, delivering SidCommentResp and calling
     * the view's onComplete when the dialog is dismissed.
     */
    public void getSidCommentList(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getSidComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SidCommentResp>(context) {
                    @Override
                    public void doOnNext(SidCommentResp resourceCommentResponse) {
                        if (getView() != null) {
                            getView().onSuccess(resourceCommentResponse, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }
    /**
     * Despite its name, it posts a new studio article comment rather than a list, and delivers the
     * same SidCommentResp type as getSidCommentList.
     */
    public void addSidCommentList(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).addSidComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SidCommentResp>(context) {
                    @Override
                    public void doOnNext(SidCommentResp resourceCommentResponse) {
                        if (getView() != null) {
                            getView().onSuccess(resourceCommentResponse, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        super.disMissDialog();
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }



    /**
     * Removes a collect entry through the CMS gateway and forwards the raw result map.
     */
    public void cancelCollect(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).cancelCollect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {
                    @Override
                    public void doOnNext(HashMap<String, Object> stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }

    /**
     * Adds a collect entry, the counterpart of cancelCollect on the same gateway.
     */
    public void addCollect(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {
                    @Override
                    public void doOnNext(HashMap<String, Object> stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }

    /**
     * The access token travels in the relative path's query string, not in params. It is read from
     * the cache at call time.
     */
    public void addAttention(HashMap<String, Object> params, int what) {

        // An empty cached token produces a URL ending in access_token=, which the server receives
        // as an empty token.
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).addAttention("index.php?r=openapi/friendship/addattention&access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }

    /**
     * Mirrors addAttention, building the cancel path with the same query-string token.
     */
    public void cancelAttention(HashMap<String, Object> params, int what) {

        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).cancelAttention("index.php?r=openapi/friendship/cancelattention&access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }

    /**
     * Deletes the user's own resource on the CMS gateway and forwards the raw map.
     */
    public void delOwnerRes(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).delOwnerRes(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {
                    @Override
                    public void doOnNext(HashMap<String, Object> stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }

    /**
     * Combines the admire status and the admire count for one resource into a map with status and
     * total keys. zip delivers only after both requests return. A key is present only when its
     * request's result reads 000000, so the view must handle a map that lacks either key.
     */
    public void getAdmireStatusAndCount(HashMap<String, Object> params, int what) {
        // The same params map goes to both cloud-coin requests, unlike getVideoDetail, which
        // builds separate maps.
        Flowable.zip(HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN).queryResIsAdmire(params),
                HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN).queryResAdmireList(params), new BiFunction<QueryAdmireStatusResponse, QueryAdmireListResponse, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(@NonNull QueryAdmireStatusResponse stringMap, @NonNull QueryAdmireListResponse stringMap2) throws Exception {
                        Map<String, Object> map = new HashMap<>();
                        // When the code matches but isAdmire is absent, status is written as false
                        // rather than left out.
                        if ("000000".equals(stringMap.result)) {
                            if (stringMap.data != null && stringMap.data.get("isAdmire") != null) {
                                map.put("status", Boolean.parseBoolean(stringMap.data.get("isAdmire").toString()));
                            } else {
                                map.put("status", false);
                            }
                        }

                        if ("000000".equals(stringMap2.result)) {
                            int total = 0;
                            if (stringMap2.data != null && stringMap2.data.get("total") != null) {
                                // Unlike getVideoDetail, there is no catch here. A non-numeric
                                // total throws inside the zip function and ends the stream with an
                                // error instead of a map. A value of 12.0 becomes 12.
                                total = (int) Double.parseDouble(stringMap2.data.get("total").toString());
                            }
                            map.put("total", total);
                        }
                        return map;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, Object>>(context) {
                    @Override
                    public void doOnNext(Map<String, Object> map) {
                        if (getView() != null) {
                            getView().onSuccess(map, what);
                        }
                    }

                });
    }

    /**
     * Queries whether the resource is collected and forwards the raw map. The no-argument
     * subscriber is used.
     */
    public void queryResCollectStatus(HashMap<String, Object> params, int what) {
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).queryResCollectStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }


    /**
     * The id is appended to the relative path without encoding, so it must be a plain path
     * segment.
     */
    public void getResourceDetail(String id, int what) {
        String str = "cms-gateway/resourceDetail/" + id;
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).getResourceDetail(str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResourceDetailResponse>() {
                    @Override
                    public void doOnNext(ResourceDetailResponse stringStringHashMap) {
                        if (getView() != null) {
                            getView().onSuccess(stringStringHashMap, what);
                        }
                    }
                });
    }

    /**
     * Loads another user's article list as a raw body and enriches it through build, like the
     * user's own lists.
     */
    public void getTaArticleList(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getTaArticleList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody responseJson) {
                        ArticleListResult response = build(responseJson);
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * The studio article detail comes back as a generic map and is forwarded unchanged. The view's
     * onLoad and onComplete replace the base dialog behaviour.
     */
    public void  getStudioArticleDetail(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getStudioArticleDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, Object>>(context) {
                    @Override
                    public void doOnNext(Map<String, Object> response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * Likes or unlikes a studio article. The params decide which, and the reply map is forwarded
     * unchanged.
     */
    public void studioArticleLike(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).studioArticleLike(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, Object>>(context) {
                    @Override
                    public void doOnNext(Map<String, Object> response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * Reads the like status of a studio article, with the same view-only progress callbacks as
     * studioArticleLike.
     */
    public void studioArticleLikeStatus(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).studioArticleLikeStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, Object>>(context) {
                    @Override
                    public void doOnNext(Map<String, Object> response) {
                        if (getView() != null) {
                            getView().onSuccess(response, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }

    /**
     * Checks the friend relation on the stored user's aamif URL. The no-argument subscriber is
     * used, so the view's onLoad and onComplete are the only progress signals.
     */
    public void isFriend(HashMap<String, Object> params, final int what) {
        HttpApi.Instanse().getArticleService(jyUser.getAamifUrl()).isFriend(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, String>>() {
                    @Override
                    public void doOnNext(HashMap<String, String> map) {
                        if (getView() != null) {
                            getView().onSuccess(map, what);
                        }
                    }

                    @Override
                    protected void disMissDialog() {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        if (getView() != null) {
                            getView().onLoad();
                        }
                    }
                });
    }
}
