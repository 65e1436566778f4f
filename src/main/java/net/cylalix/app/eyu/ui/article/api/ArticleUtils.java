/*
 * Connects article screens to local draft storage and to the article detail endpoint. Drafts are
 * saved, loaded and deleted by three small task classes; each opens a fresh greenDAO session and
 * reports back through one shared DraftCallBack interface. getArticleDetail fetches an article
 * through ArticleService and normalizes its content, music title and cover into the ArticleDetail
 * model. It then hands the result to a CallBack on the main thread. saveArticleIntoDB repeats
 * saveDraft every ten seconds until the given lifecycle ends.
 */
package net.cylalix.app.eyu.ui.article.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.LifecycleProvider;

import edu.cylalix.net.article.models.Article;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ArticleDetailDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetailResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleUtils {

    /**
     * Writes one draft with insertOrReplace, so saving a detail whose key already exists
     * overwrites that row instead of adding another. Only params[0] is stored, which matches the
     * single argument saveDraft passes.
     */
    static class SaveDraftTask extends AsyncTask<ArticleDetail, Void, Long> {

        private DraftCallBack callBack;

        public SaveDraftTask(DraftCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Long doInBackground(ArticleDetail... params) {
            ArticleDetailDao detailDao = DbManager.getDaoMaster(EyuApplication.context)
                    .newSession().getArticleDetailDao();
            // greenDAO's insertOrReplace returns the row id, and that id is the value later given
            // to saveFinish.
            Long id = detailDao.insertOrReplace(params[0]);
            return id;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // The callback is optional; with null the save still happens but nobody is notified.
            if (callBack != null) {
                callBack.saveFinish(aLong);
            }
        }
    }


    /**
     * Loads every stored draft with no filtering. The list given to read holds all rows in the
     * table.
     */
    static class readDraftTask extends AsyncTask<Void, Void, List<ArticleDetail>> {

        private DraftCallBack callBack;

        public readDraftTask(DraftCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected List<ArticleDetail> doInBackground(Void... params) {
            ArticleDetailDao detailDao = DbManager.getDaoMaster(EyuApplication.context)
                    .newSession().getArticleDetailDao();
            List<ArticleDetail> articleDetails = detailDao.loadAll();
            return articleDetails;
        }

        @Override
        protected void onPostExecute(List<ArticleDetail> result) {
            super.onPostExecute(result);
            if (callBack != null) {
                callBack.read(result);
            }
        };
    }

    /**
     * Deletes one draft by its key, passed as the single execute argument.
     */
    static class deleteDraftTask extends AsyncTask<Long, Void, Void> {

        private DraftCallBack callBack;

        public deleteDraftTask(DraftCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Void doInBackground(Long... params) {
            ArticleDetailDao detailDao = DbManager.getDaoMaster(EyuApplication.context)
                    .newSession().getArticleDetailDao();
            // Any exception from the delete is printed and swallowed, so deleteFinish is still
            // called even when the row was not removed.
            try {
                detailDao.deleteByKey(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (callBack != null) {
                callBack.deleteFinish();
            }
        };
    }

    /**
     * One callback type serves all three tasks. Each task calls only its own method, so an
     * implementer can leave the other two empty.
     */
    public interface DraftCallBack {
        void saveFinish(Long result);
        void read(List<ArticleDetail> result);
        void deleteFinish();
    }
    /**
     * One-shot result callback; getArticleDetail uses it to deliver the parsed ArticleDetail.
     */
    public interface CallBack<T>{
        void doNext(T t);
    }

    /**
     * EmptyUtils treats a null detail as empty, so no task runs and saveFinish is never called.
     */
    public static void saveDraft(ArticleDetail articleDetail, DraftCallBack callBack) {
        if (!EmptyUtils.isEmpty(articleDetail)) {
            SaveDraftTask task = new SaveDraftTask(callBack);
            task.execute(articleDetail);
        }
    }

    public static void readDraft(DraftCallBack callBack) {
        readDraftTask task = new readDraftTask(callBack);
        task.execute();
    }

    public static void deleteDraft(Long id, DraftCallBack callBack) {
        deleteDraftTask task = new deleteDraftTask(callBack);
        task.execute(id);
    }
    /**
     * Reads the user object stored under eyu.user and the token saved under personid +
     * "_space_token". A missing token falls back to an empty string, and the request is still
     * sent. The call runs on the io scheduler and the reply is handled on the main thread, so
     * doNext also runs there.
     */
    public static void getArticleDetail(String article_id, CallBack<ArticleDetail> callBack) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String accessToken = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getArticleDetail(accessToken, article_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            if (!TextUtils.isEmpty(json)) {
                                // Gson parses the whole reply for the code and the typed fields.
                                // The same JSON is then reparsed with org.json because
                                // info.content is an array of blocks for template articles and
                                // plain text otherwise.
                                ArticleDetailResponse flag = new Gson().fromJson(json, ArticleDetailResponse.class);
                                if (ArticleService.RESPONSE_OK.equals(flag.getCode())){
                                    JSONObject jobj = new JSONObject(json);
                                    // If result or info is absent, optJSONObject yields null and
                                    // the next call throws. The catch below absorbs that, and the
                                    // callback is not called.
                                    JSONObject artileObj = jobj.optJSONObject("result").optJSONObject("info");
                                    String type = artileObj.optString("type");
                                    if ("template".equals(type)) {
                                        // Each content block becomes one Article, and missing keys
                                        // give empty strings and order 0 through optString and
                                        // optInt. For example,
                                        // [{"html":"<p>a</p>","img":"x.jpg","order":2}] gives one
                                        // Article with text <p>a</p>, image x.jpg and order 2.
                                        JSONArray contents = artileObj.optJSONArray("content");
                                        List<Article> articles = new ArrayList<>();
                                        if (contents != null) {
                                            for (int i = 0; i < contents.length(); i++) {
                                                JSONObject content = contents.getJSONObject(i);
                                                Article article = new Article();
                                                article.setText(content.optString("html"));
                                                article.setImageUrl(content.optString("img"));
                                                article.setOrder(content.optInt("order"));
                                                article.setLinkDesc(content.optString("link_desc"));
                                                article.setLink(content.optString("link"));
                                                // The video_thumbnail value is stored through
                                                // setLocaleVideoUrl, while video_url goes to
                                                // setVideoUrl.
                                                article.setLocaleVideoUrl(content.optString("video_thumbnail"));
                                                article.setVideoUrl(content.optString("video_url"));
                                                articles.add(article);
                                            }

                                        }
                                        // The block list is serialized back to JSON for
                                        // article_content, and the list object itself is also kept
                                        // through setArticleList.
                                        flag.getResult().getInfo().setArticle_content(new Gson().toJson(articles));
                                        flag.getResult().getInfo().setArticleList(articles);
                                    } else {
                                        // Non-template articles keep content as a string in both
                                        // article_content and content. A missing content key gives
                                        // an empty string.
                                        flag.getResult().getInfo().setArticle_content(artileObj.optString("content"));
                                        flag.getResult().getInfo().setContent(artileObj.optString("content"));
                                    }
                                    // Copies the music title into musicname only when a music
                                    // object was present in the reply.
                                    if (flag.getResult().getInfo().getMusic() != null){
                                        String musicname = flag.getResult().getInfo().getMusic().getTitle();
                                        flag.getResult().getInfo().setMusicname(musicname);
                                    }
                                    // Gson leaves cover as a String when the JSON holds a string
                                    // and as a Map when it holds an object. For
                                    // {"app_thumb":"t.jpg","app_offset":"10"}, cover_image becomes
                                    // t.jpg and app_offset becomes 10. A missing app_thumb sets an
                                    // empty string, and a missing app_offset leaves the earlier
                                    // value untouched.
                                    if (flag.getResult().getInfo().getCover() != null){
                                        Object obj = flag.getResult().getInfo().getCover();
                                        if (obj instanceof String) {
                                            flag.getResult().getInfo().setCover_image(obj.toString());
                                        } else if (obj instanceof Map){
                                            Map<String, Object> map = (Map) obj;
                                            flag.getResult().getInfo().setCover_image(map.get("app_thumb") == null ? "" : map.get("app_thumb").toString());
                                            if (map.containsKey("app_offset") && map.get("app_offset") != null) {
                                                flag.getResult().getInfo().setApp_offset(map.get("app_offset").toString());
                                            }
                                        }
                                    }
                                    if (callBack != null){
                                        callBack.doNext(flag.getResult().getInfo());
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Body-reading, JSON and cast errors all end here. They are printed
                            // and the callback is skipped, so the caller receives nothing at all.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Observable.interval first emits after ten seconds and then every ten seconds on the io
     * scheduler. bindToLifecycle ends the stream when the provider's lifecycle unbinds, and no
     * Disposable is kept, so that is how it stops. Each tick saves the same detail instance, so
     * changes made to that object between ticks get written, and saveFinish fires once per tick.
     */
    public static void saveArticleIntoDB(LifecycleProvider provider, ArticleDetail detail, DraftCallBack callBack) {
        Observable.interval(10, TimeUnit.SECONDS, Schedulers.io())
                .compose(provider.bindToLifecycle())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Each tick starts a new SaveDraftTask for the same detail, so a save is
                        // requested every ten seconds.
                        ArticleUtils.saveDraft(detail, callBack);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
