/*
 * Shows one studio article with its like count and comments. onCreate fires three presenter
 * requests that all carry the same params built from the intent extras and current user. Each
 * reply lands in onSuccess and is routed by what: comment-list and add-comment replies are typed
 * SidCommentResp and redraw the whole comment section, while detail and like replies arrive as raw
 * maps whose result fills the article views or the like label. The click handler reuses params for
 * liking and adds content when posting, so a successful post redraws comments from its own reply.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.moudle.SidCommentResp;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 工作室文章详情（扫码打开）：名师工作室 name 里文章的标题、作者、时间和内容，点赞，评论（列表、发表）。
 */
public class StudioArticleDetailActivity extends BaseArticleActivity implements View.OnClickListener {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_AID = "aid";
    public static final String EXTRA_NAME = "name";

    private JyUser jyUser;
    private TextView like;
    private LinearLayout commentList;
    private EditText commentEdit;

    /**
     * 打开名师工作室（扫码得到的 sid、code、aid、name）中的文章 id。
     */
    public static void launchSelf(Context context, String id, String sid, String code, String aid, String name) {
        Intent intent = new Intent(context, StudioArticleDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_SID, sid);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_AID, aid);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_article_detail);
        jyUser = EyuApplication.I.getJyUser();
        like = (TextView) findViewById(R.id.like);
        commentList = (LinearLayout) findViewById(R.id.comment_list);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        // The title is replaced only for a non-empty name; otherwise the layout's title stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NAME))) {
            ((TextView) findViewById(R.id.tv_screen_title)).setText(getIntent().getStringExtra(EXTRA_NAME));
        }
        findViewById(R.id.back).setOnClickListener(this);
        like.setOnClickListener(this);
        findViewById(R.id.comment_send).setOnClickListener(this);
        // Each reply is handled by its what code alone, so none of these three requests depends on
        // another.
        getPresenter().getStudioArticleDetail(params(), ArticlePresenter.QUERY_STUDIO_ARTICLE_DETAIL);
        getPresenter().studioArticleLikeStatus(params(), ArticlePresenter.STUDIO_ARTICLE_LIKE_STATUS);
        getPresenter().getSidCommentList(params(), ArticlePresenter.GET_SID_COMMENT);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    /** 文章（id、sid、aid）和当前用户 */
    private HashMap<String, Object> params() {
        // A new map on each call, so the content added for a comment does not carry into later
        // requests.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra(EXTRA_ID));
        params.put("sid", getIntent().getStringExtra(EXTRA_SID));
        params.put("aid", getIntent().getStringExtra(EXTRA_AID));
        params.put("userid", jyUser.getPersonid());
        params.put("username", jyUser.getName());
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.like) {
            // The reply goes through the map branch of onSuccess and, not being the detail what,
            // is drawn as like status, e.g. status 1 with count 5 shows the liked label with 5.
            getPresenter().studioArticleLike(params(), ArticlePresenter.STUDIO_ARTICLE_LIKE);
        } else {
            // The text is trimmed, and blank input sends nothing and shows no message.
            String content = commentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                HashMap<String, Object> params = params();
                params.put("content", content);
                getPresenter().addSidCommentList(params, ArticlePresenter.ADD_COMMENT);
            }
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        if (what == ArticlePresenter.GET_SID_COMMENT || what == ArticlePresenter.ADD_COMMENT) {
            SidCommentResp response = (SidCommentResp) object;
            if (ArticleService.RESPONSE_OK.equals(response.getCode())) {
                if (what == ArticlePresenter.ADD_COMMENT) {
                    // Input is cleared only after the server accepts the comment, so the text
                    // survives a failed post.
                    commentEdit.setText("");
                }
                ((TextView) findViewById(R.id.comment_title)).setText(getString(R.string.article_page_comments,
                        response.getResult().getList().size()));
                // The comment rows are redrawn from the full list in the reply by
                // ArticleDetailActivity.showComments into commentList.
                ArticleDetailActivity.showComments(this, commentList, response.getResult().getList());
            } else {
                ToastUtil.showToast(this, response.getMessage());
            }
            return;
        }
        // Detail and like replies are untyped maps, so numbers are read as Number and text through
        // String.valueOf, which shows "null" for a missing key.
        Map<String, Object> response = (Map<String, Object>) object;
        if (!ArticleService.RESPONSE_OK.equals(response.get("code"))) {
            ToastUtil.showToast(this, String.valueOf(response.get("message")));
            return;
        }
        Map<String, Object> result = (Map<String, Object>) response.get("result");
        if (what == ArticlePresenter.QUERY_STUDIO_ARTICLE_DETAIL) {
            ((TextView) findViewById(R.id.article_title)).setText(String.valueOf(result.get("title")));
            ((TextView) findViewById(R.id.article_author)).setText(String.valueOf(result.get("username")));
            ((TextView) findViewById(R.id.article_info)).setText(ArticleDetailActivity.date(String.valueOf(result.get("datetime"))));
            ((TextView) findViewById(R.id.article_content)).setText(ArticleDetailActivity.html(String.valueOf(result.get("content"))));
        } else {
            // Only status 1 counts as liked; any other number shows the plain label. Both labels
            // take count as their argument, e.g. count 3 fills 3 into the text.
            boolean liked = ((Number) result.get("status")).intValue() == 1;
            like.setText(getString(liked ? R.string.article_page_liked : R.string.article_page_like,
                    ((Number) result.get("count")).intValue()));
        }
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
