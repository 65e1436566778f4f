/*
 * Lists the comments of one resource and posts new ones through ArticlePresenter. onCreate reads
 * the ResourcesBean extra, binds the shared comments list to CommentDetailsAdapter and starts a
 * load. Each request carries resId and the current user's personid from params(). Replies come
 * back in onSuccess keyed by the what code: a list reply replaces the list, and a post reply
 * clears the input and reloads.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.BaseArticleActivity;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCommentResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.adapter.CommentDetailsAdapter;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 资源的评论（extra：resourceInfo 为 ResourcesBean）：全部评论，底部输入框发表评论。
 */
public class CommentDetailsActivity extends BaseArticleActivity implements View.OnClickListener {

    /**
     * Shared with the adapter, so changing this list in place and calling notifyDataSetChanged is
     * how the screen refreshes.
     */
    private final List<CommentBean> comments = new ArrayList<>();
    private CommentDetailsAdapter adapter;
    private ResourcesBean resourceInfo;
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
        adapter = new CommentDetailsAdapter(this, comments);
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        edit = (EditText) findViewById(R.id.comment_edit);
        findViewById(R.id.comment_send).setOnClickListener(this);
        loadComments();
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    /**
     * Builds a new map on each call, so the content added for a post does not carry into later
     * list requests.
     */
    private HashMap<String, Object> params() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("resId", resourceInfo.getResId());
        params.put("userId", jyUser.getPersonid());
        return params;
    }

    private void loadComments() {
        getPresenter().getCommentList(params(), ArticlePresenter.GET_COMMENT_LIST);
    }

    @Override
    public void onClick(View v) {
        String content = edit.getText().toString().trim();
        // The text is trimmed first, so blank or whitespace-only input is rejected before any
        // request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入评论内容");
            return;
        }
        HashMap<String, Object> params = params();
        params.put("content", content);
        getPresenter().addCommentOld(params, ArticlePresenter.ADD_COMMENT_OLD);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        if (what == ArticlePresenter.GET_COMMENT_LIST) {
            ResourceCommentResponse response = (ResourceCommentResponse) object;
            // The list is cleared even when the reply is not a success, so a failed reload shows
            // an empty list.
            comments.clear();
            if ("000000".equals(response.result) && response.data.commentList != null) {
                comments.addAll(response.data.commentList);
            }
            adapter.notifyDataSetChanged();
        } else if (what == ArticlePresenter.ADD_COMMENT_OLD) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;
            // String.valueOf turns a missing result into "null", which counts as a failure.
            if ("000000".equals(String.valueOf(result.get("result")))) {
                edit.setText("");
                // After a successful post the whole list is fetched again rather than the new
                // comment being appended locally.
                loadComments();
            } else {
                ToastUtil.showToast(this, "评论失败");
            }
        }
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
