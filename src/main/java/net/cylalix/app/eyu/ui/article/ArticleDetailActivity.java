/*
 * Shows one article together with its social actions. onCreate binds the views and the click
 * listener, then fetches the detail through ArticleUtils. show() fills the header and body, reads
 * the like count and sends status requests: like, favorite, comments, admire count and, for other
 * users' articles, attention. Every presenter reply comes back to onSuccess, which switches on the
 * request code and updates the cached flags and views. Clicks other than back do nothing until the
 * detail has arrived.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.tools.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.api.ArticleUtils;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleLikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.BaseRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CommentListResponse;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 文章详情：标题、作者、时间、阅读数和内容（模板文章按段显示图片、文字和链接，普通文章为 HTML），
 * 点赞、收藏、赞赏人数和评论（列表、发表）。别人的文章可以关注作者；自己的文章在“更多”里同步（SyncManageActivity）。
 */
public class ArticleDetailActivity extends BaseArticleActivity implements View.OnClickListener {

    public static final String EXTRA_ARTICLE_ID = "articleId";
    public static final String EXTRA_PLATFORM_CODE = "platformCode";

    /**
     * The current user from the application. Its person id goes with every request and is compared
     * with the author's id to detect the user's own articles.
     */
    private JyUser jyUser;
    private String articleId;
    /**
     * Null until the detail arrives; onClick checks it before any action.
     */
    private ArticleDetail detail;
    private TextView like;
    private TextView favorite;
    private TextView attention;
    private TextView commentTitle;
    private LinearLayout commentList;
    private EditText commentEdit;
    /**
     * liked, likeCount, favorited and attended mirror the server. They change only when a reply
     * arrives, never at the moment of a click.
     */
    private boolean liked;
    private int likeCount;
    private boolean favorited;
    private boolean attended;

    /**
     * 打开平台 platformCode 上的文章 articleId。
     */
    public static void launchSelf(Context context, String articleId, String platformCode) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        intent.putExtra(EXTRA_PLATFORM_CODE, platformCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // A logged-in user is required, since show() and the request builders call getPersonid on
        // it.
        jyUser = EyuApplication.I.getJyUser();
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        like = (TextView) findViewById(R.id.like);
        favorite = (TextView) findViewById(R.id.favorite);
        attention = (TextView) findViewById(R.id.attention);
        commentTitle = (TextView) findViewById(R.id.comment_title);
        commentList = (LinearLayout) findViewById(R.id.comment_list);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        // One listener serves all six buttons, and onClick dispatches by view id.
        for (int id : new int[]{R.id.back, R.id.more, R.id.like, R.id.favorite, R.id.attention, R.id.comment_send}) {
            findViewById(id).setOnClickListener(this);
        }
        // The page stays empty until this callback delivers the detail.
        ArticleUtils.getArticleDetail(articleId, new ArticleUtils.CallBack<ArticleDetail>() {
            @Override
            public void doNext(ArticleDetail articleDetail) {
                show(articleDetail);
            }
        });
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    private void show(ArticleDetail articleDetail) {
        // Stored first, because onClick and the request builders read the author id from detail.
        detail = articleDetail;
        ((TextView) findViewById(R.id.article_title)).setText(detail.getTitle());
        ((TextView) findViewById(R.id.article_author)).setText(detail.getUsername());
        ((TextView) findViewById(R.id.article_info)).setText(getString(R.string.article_page_info,
                date(detail.getDatetime()), TextUtils.isEmpty(detail.getView_count()) ? "0" : detail.getView_count()));
        showContent(this, (LinearLayout) findViewById(R.id.article_content), detail);
        // An empty count reads as 0. A value that is not a number throws NumberFormatException.
        likeCount = TextUtils.isEmpty(detail.getLike_count()) ? 0 : Integer.parseInt(detail.getLike_count());
        showLike();
        // The article is the user's own when the author id equals the current person id. Only then
        // is More shown, and the attention query is skipped.
        boolean mine = jyUser.getPersonid().equals(detail.getUserid());
        findViewById(R.id.more).setVisibility(mine ? View.VISIBLE : View.GONE);

        // These requests all run at once, and their replies may arrive in any order. Each reply
        // updates its own view, so the order does not matter.
        getPresenter().getLikeStatus(likeParams(), ArticlePresenter.LIKE_STATUS);
        getPresenter().favoriteStatus(articleId, ArticlePresenter.FAVORITE_STATUS);
        loadComments();
        HashMap<String, Object> admire = new HashMap<>();
        admire.put("userId", jyUser.getPersonid());
        admire.put("resId", articleId);
        getPresenter().getAdmireStatusAndCount(admire, ArticlePresenter.QUERY_ADMIRE_STATUS_AND_COUNT);
        if (!mine) {
            BaseRequest request = new BaseRequest();
            request.personid = jyUser.getPersonid();
            request.objectid = detail.getUserid();
            getPresenter().attentionStatus(request, ArticlePresenter.ATTENTION_STATUS);
        }
    }

    private String token() {
        // The token is stored per user under the person id followed by _space_token. When none is
        // stored it is an empty string.
        return EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
    }

    private Map<String, Object> likeParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token());
        params.put("id", articleId);
        params.put("userid", jyUser.getPersonid());
        return params;
    }

    private void loadComments() {
        // 类型写作 Map，才走文章服务的评论列表（HashMap 的重载是资源评论）
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token());
        params.put("id", articleId);
        // Only the first page of 20 comments is requested, and no more pages are loaded.
        params.put("page", 1);
        params.put("pagesize", 20);
        getPresenter().getCommentList(params, ArticlePresenter.COMMENT_LIST);
    }

    private void showLike() {
        // The chosen format takes likeCount as its argument. For example, liked with 12 renders
        // the liked text with 12.
        like.setText(getString(liked ? R.string.article_page_liked : R.string.article_page_like, likeCount));
    }

    private HashMap<String, Object> attentionParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", jyUser.getPersonid());
        params.put("friendid", detail.getUserid());
        return params;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back works at any time. Every other button needs detail, so a tap on like before loading
        // is ignored.
        if (id == R.id.back) {
            finish();
        } else if (detail == null) {
            return;
        } else if (id == R.id.more) {
            DialogUtils.showListDialog(this, new DialogUtils.OnDialogItemClick() {
                @Override
                public void doClick(int position) {
                    // The dialog lists one entry, so any chosen position opens the sync page.
                    SyncManageActivity.launchSelf(ArticleDetailActivity.this, articleId);
                }
            }, Arrays.asList(getString(R.string.article_page_sync)));
        } else if (id == R.id.like) {
            // Sends the same parameters as the status query. The reply carries the new state and
            // count.
            getPresenter().submitLike(likeParams(), ArticlePresenter.SUBMIT_LIKE);
        } else if (id == R.id.favorite) {
            getPresenter().favorite(articleId, ArticlePresenter.ARTICLE_FAVORITE);
        } else if (id == R.id.attention) {
            // The request is chosen from the cached flag, which flips only when the reply reports
            // success.
            if (attended) {
                getPresenter().cancelAttention(attentionParams(), ArticlePresenter.CANCEL_ATTENTION);
            } else {
                getPresenter().addAttention(attentionParams(), ArticlePresenter.ADD_ATTENTION);
            }
        } else if (id == R.id.comment_send) {
            // The text is trimmed first, so blank input sends nothing.
            String content = commentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            SubmitCommentRequest request = new SubmitCommentRequest();
            request.setAccess_token(token());
            request.setId(articleId);
            request.setUserid(jyUser.getPersonid());
            request.setContent(content);
            getPresenter().submitComment(request, ArticlePresenter.SUBMIT_COMMENT);
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        switch (what) {
            case ArticlePresenter.LIKE_STATUS: {
                // Status 1 means liked. Null or any other value means not liked.
                Integer status = ((BaseResult<Integer>) object).getResult();
                liked = status != null && status == 1;
                showLike();
                break;
            }
            case ArticlePresenter.SUBMIT_LIKE: {
                ArticleLikeResponse response = (ArticleLikeResponse) object;
                if (ArticleService.RESPONSE_OK.equals(response.getCode())) {
                    // The server's reply sets both the state and the count, so the next tap
                    // toggles from the server's view.
                    liked = response.getResult().getStatus() == 1;
                    likeCount = response.getResult().getCount();
                    showLike();
                } else {
                    ToastUtil.showToast(this, response.getMessage());
                }
                break;
            }
            case ArticlePresenter.FAVORITE_STATUS:
            // The status query and the toggle reply share one shape, in which status "1" means
            // favorited.
            case ArticlePresenter.ARTICLE_FAVORITE: {
                Map<String, String> result = (Map<String, String>) object;
                if (ArticleService.RESPONSE_OK.equals(result.get("code"))) {
                    favorited = "1".equals(result.get("status"));
                    favorite.setText(favorited ? R.string.cancel_favorite_text : R.string.favorite_text);
                } else {
                    ToastUtil.showToast(this, result.get("message"));
                }
                break;
            }
            case ArticlePresenter.COMMENT_LIST: {
                CommentListResponse response = (CommentListResponse) object;
                if (ArticleService.RESPONSE_OK.equals(response.getCode())) {
                    // The title shows the server's total, which can exceed the 20 rows listed.
                    commentTitle.setText(getString(R.string.article_page_comments, response.getResult().getCount()));
                    showComments(this, commentList, response.getResult().getList());
                }
                break;
            }
            case ArticlePresenter.SUBMIT_COMMENT: {
                SubmitCommentResponse response = (SubmitCommentResponse) object;
                if (ArticleService.RESPONSE_OK.equals(response.getCode())) {
                    // Clears the box and reloads the first page so the new comment shows up.
                    commentEdit.setText("");
                    loadComments();
                } else {
                    ToastUtil.showToast(this, response.getMessage());
                }
                break;
            }
            case ArticlePresenter.QUERY_ADMIRE_STATUS_AND_COUNT: {
                // A missing total shows as 0. The cast expects an Integer value.
                Object total = ((Map<String, Object>) object).get("total");
                ((TextView) findViewById(R.id.admire_count)).setText(getString(R.string.admire_count,
                        total == null ? 0 : (Integer) total));
                break;
            }
            case ArticlePresenter.ATTENTION_STATUS: {
                // For this query the result field itself holds the OK code when the user already
                // follows the author.
                attended = ArticleService.RESPONSE_OK.equals(((Map<String, String>) object).get("result"));
                attention.setText(attended ? R.string.cancel_attention_ : R.string.attention);
                // The button is made visible only after its state is known.
                attention.setVisibility(View.VISIBLE);
                break;
            }
            case ArticlePresenter.ADD_ATTENTION:
            case ArticlePresenter.CANCEL_ATTENTION: {
                Map<String, Object> result = (Map<String, Object>) object;
                if (ArticleService.RESPONSE_OK.equals(result.get("code"))) {
                    // The request code tells which action succeeded: add sets the flag and cancel
                    // clears it.
                    attended = what == ArticlePresenter.ADD_ATTENTION;
                    attention.setText(attended ? R.string.cancel_attention_ : R.string.attention);
                } else {
                    // String.valueOf turns a missing message into the text "null".
                    ToastUtil.showToast(this, String.valueOf(result.get("message")));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFail(String msg, int what) {
        // A failure of any request, whatever its code, only shows the message.
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onComplete() {
    }

    /** 秒数的日期（yyyy-MM-dd），空时为空。 */
    static String date(String seconds) {
        // Seconds are multiplied by 1000 to get milliseconds, so "86400" gives 1970-01-02 in UTC.
        // The device time zone applies, and a value that is not a number throws.
        return TextUtils.isEmpty(seconds) ? "" : new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(seconds) * 1000);
    }

    /**
     * 把文章内容放进 container：模板文章按段显示图片（视频段为其封面，点开播放）、文字和链接，
     * 普通文章显示其 HTML。预览页也用它。
     */
    static void showContent(final Context context, LinearLayout container, ArticleDetail detail) {
        // Cleared first, so calling again replaces the content instead of adding to it.
        container.removeAllViews();
        // Any type other than the template constant, null included, is shown as a single HTML text
        // view.
        if (!EditArticleActivity.ARTICLE_TYPE_TEMPLATE.equals(detail.getType())) {
            TextView text = new TextView(context);
            text.setText(html(detail.getArticle_content()));
            container.addView(text);
            return;
        }
        List<Article> blocks = detail.getArticleList();
        // When no parsed list is supplied, the content string is parsed as a JSON array of Article
        // blocks.
        if (blocks == null && !TextUtils.isEmpty(detail.getArticle_content())) {
            blocks = new Gson().fromJson(detail.getArticle_content(), new TypeToken<List<Article>>() {
            }.getType());
        }
        // No blocks at all give an empty body.
        for (Article block : blocks == null ? new ArrayList<Article>() : blocks) {
            // A video block takes its picture from getLocaleVideoUrl and opens getVideoUrl on tap.
            // Other blocks use getImageUrl.
            String image = TextUtils.isEmpty(block.getVideoUrl()) ? block.getImageUrl() : block.getLocaleVideoUrl();
            if (!TextUtils.isEmpty(image)) {
                ImageView imageView = new ImageView(context);
                // Lets the view size itself to the image's aspect ratio.
                imageView.setAdjustViewBounds(true);
                Glide.with(context).load(image).into(imageView);
                if (!TextUtils.isEmpty(block.getVideoUrl())) {
                    openOnClick(context, imageView, block.getVideoUrl());
                }
                container.addView(imageView);
            }
            if (!TextUtils.isEmpty(block.getText())) {
                TextView text = new TextView(context);
                text.setText(html(block.getText()));
                container.addView(text);
            }
            if (!TextUtils.isEmpty(block.getLink())) {
                TextView link = new TextView(context);
                // The description is the link's label when present; otherwise the raw URL is
                // shown.
                link.setText(TextUtils.isEmpty(block.getLinkDesc()) ? block.getLink() : block.getLinkDesc());
                // A fixed colour marks the text as tappable.
                link.setTextColor(0xFF1E88E5);
                openOnClick(context, link, block.getLink());
                container.addView(link);
            }
        }
    }

    /** HTML 显示出的文字，去掉段落末尾的空行。 */
    static CharSequence html(String html) {
        // Null input counts as empty text.
        CharSequence text = Html.fromHtml(html == null ? "" : html);
        int end = text.length();
        // Trims trailing whitespace, so "<p>a</p>", which renders as "a" followed by newlines,
        // becomes just "a".
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /** 点了在应用内的浏览器打开 url。 */
    private static void openOnClick(final Context context, View view, final String url) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, X5BrowserActivity.class).putExtra("url", url));
            }
        });
    }

    /** 把评论（评论人、时间、内容）一条一行放进 container。工作室文章页也用它。 */
    static void showComments(Context context, LinearLayout container, List<CommentListResponse.Comment> comments) {
        container.removeAllViews();
        // Null or empty input shows a single placeholder line instead.
        if (comments == null || comments.isEmpty()) {
            TextView none = new TextView(context);
            none.setText(R.string.no_relate_comment);
            container.addView(none);
            return;
        }
        for (CommentListResponse.Comment comment : comments) {
            // The row is inflated against the container but not attached, so its layout params
            // resolve. It is then added with full width.
            View row = LayoutInflater.from(context).inflate(R.layout.item_article_comment, container, false);
            ((TextView) row.findViewById(R.id.comment_user)).setText(comment.getUsername());
            ((TextView) row.findViewById(R.id.comment_time)).setText(date(comment.getDatetime()));
            ((TextView) row.findViewById(R.id.comment_content)).setText(comment.getContent());
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
