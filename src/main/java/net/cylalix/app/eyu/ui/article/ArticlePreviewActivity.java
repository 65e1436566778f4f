/*
 * Previews an article before publishing it and sends it to the server. The article arrives as an
 * ArticleDetail JSON string, is shown read-only, and the publish button builds a request that
 * matches the article type. An ordinary post sends its HTML body as a single string. A template
 * article sends its body as a list of Article blocks, with music and category. A successful reply
 * opens the published article and closes this page. Going back reopens the matching editor with
 * the same detail, because the editor finished itself when it opened this preview.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.Cover;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.api.ArticleUtils;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 文章预览（articleJson 为 ArticleDetail 的 JSON）：显示文章，“发布”后打开发布的文章；
 * “返回修改”（或返回键）回到编辑（模板文章回编辑页，普通文章回文字编辑）。
 */
public class ArticlePreviewActivity extends BaseArticleActivity implements View.OnClickListener {

    /**
     * Intent key for the ArticleDetail JSON; launchSelf fills it, and onCreate needs it to be
     * present and parseable.
     */
    public static final String EXTRA_ARTICLE_JSON = "articleJson";

    private ArticleDetail detail;
    private JyUser jyUser;

    /**
     * Callers serialize the article with Gson first, as EditTextActivity.preview does.
     */
    public static void launchSelf(Context context, String articleJson) {
        Intent intent = new Intent(context, ArticlePreviewActivity.class);
        intent.putExtra(EXTRA_ARTICLE_JSON, articleJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_preview);
        jyUser = EyuApplication.I.getJyUser();
        // The JSON is parsed into a fresh object, so any edits made here stay local until the
        // article is sent or handed back to an editor.
        detail = new Gson().fromJson(getIntent().getStringExtra(EXTRA_ARTICLE_JSON), ArticleDetail.class);
        ((TextView) findViewById(R.id.article_title)).setText(detail.getTitle());
        ((TextView) findViewById(R.id.article_author)).setText(detail.getUsername());
        // Reuses the detail page's renderer, so the preview lays out blocks the same way the
        // published article will.
        ArticleDetailActivity.showContent(this, (LinearLayout) findViewById(R.id.article_content), detail);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only back and publish have listeners, so any click other than back is a publish.
        if (v.getId() == R.id.back) {
            backToEditor();
        } else if (EditArticleActivity.ARTICLE_TYPE_POST.equals(detail.getType())) {
            PostArticleRequest request = new PostArticleRequest();
            request.setId(detail.getId());
            request.setAccess_token(token());
            request.setUserid(jyUser.getPersonid());
            request.setUsername(jyUser.getName());
            request.setUsertype(jyUser.getUsertype());
            request.setTitle(detail.getTitle());
            request.setType(detail.getType());
            request.setContent(detail.getArticle_content());
            request.setCover(cover());
            getPresenter().submitArticle(request, ArticlePresenter.ADD_ARTICLE);
        } else {
            TemplateArticleRequest request = new TemplateArticleRequest();
            request.setId(detail.getId());
            request.setAccess_token(token());
            request.setUserid(jyUser.getPersonid());
            request.setUsername(jyUser.getName());
            request.setUsertype(jyUser.getUsertype());
            request.setTitle(detail.getTitle());
            request.setType(detail.getType());
            request.setMusicid(detail.getMusicid());
            request.setCategoryid(detail.getCategoryid());
            // For template articles, article_content holds a JSON array of blocks; it is turned
            // back into List<Article> because the template request carries typed blocks, not a
            // string.
            List<Article> blocks = new Gson().fromJson(detail.getArticle_content(), new TypeToken<List<Article>>() {
            }.getType());
            request.setContent(blocks);
            request.setCover(cover());
            getPresenter().submitArticle(request, ArticlePresenter.ADD_ARTICLE);
        }
    }

    /**
     * Reads the per-user token stored under "<personid>_space_token"; it falls back to an empty
     * string when nothing is stored.
     */
    private String token() {
        return EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
    }

    /**
     * The server takes the cover as an object, so the single cover image path is wrapped in a
     * Cover's app_thumb.
     */
    private Cover cover() {
        Cover cover = new Cover();
        cover.setApp_thumb(detail.getCover_image());
        return cover;
    }

    @Override
    public void onBackPressed() {
        backToEditor();
    }

    /** 编辑页打开预览时已关闭，回去时带着这篇文章重新打开。 */
    private void backToEditor() {
        // Posts go back to the plain-text editor, and templates go back to the block editor; the
        // second argument true matches how HarvestFragment reopens drafts.
        if (EditArticleActivity.ARTICLE_TYPE_POST.equals(detail.getType())) {
            Intent intent = new Intent(this, EditTextActivity.class);
            intent.putExtra("article", detail);
            intent.putExtra("type", EditArticleActivity.ARTICLE_TYPE_POST);
            // Html.fromHtml turns the <p> markup back into text with line breaks between
            // paragraphs, and EditTextActivity splits on those breaks again when previewing.
            intent.putExtra("content", Html.fromHtml(detail.getArticle_content()).toString().trim());
            startActivity(intent);
        } else {
            EditArticleActivity.launchSelf(this, detail, true);
        }
        // The preview finishes in both branches, so the back stack never holds both the preview
        // and the reopened editor.
        finish();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        // The cast relies on the presenter delivering a SubmitArticleResult for ADD_ARTICLE, the
        // only request this page makes.
        SubmitArticleResult result = (SubmitArticleResult) object;
        if (ArticleService.RESPONSE_OK.equals(result.getCode())) {
            // Broadcasts "article_publish" so that other subscribed screens can refresh their
            // lists.
            EventBusWrapper.post("article_publish");
            // An article previewed from a draft carries its draftId; the draft is deleted only
            // after a successful publish, so a failed send keeps it.
            if (detail.getDraftId() != null) {
                ArticleUtils.deleteDraft(detail.getDraftId(), null);
            }
            // Opens the server-assigned id from the reply rather than detail.getId(), because a
            // new article only has an id once it is saved.
            ArticleDetailActivity.launchSelf(this, result.getResult().getInfo().getId(), jyUser.getPlatformCode());
            finish();
        } else {
            // A reply with a non-OK code keeps the user on the preview and shows the server's
            // message.
            ToastUtil.showToast(this, result.getMessage());
        }
    }

    @Override
    public void onFail(String msg, int what) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onComplete() {
    }
}
