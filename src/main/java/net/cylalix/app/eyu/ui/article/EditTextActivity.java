/*
 * Edits text in one of two modes, chosen by the "type" extra. In template mode, it edits one
 * block's text, link and link description, and "done" returns them through setResult to whoever
 * started it for a result. In post mode, it shows a title field and hides the link fields, and
 * "done" validates, converts the text into paragraph HTML, writes it into the ArticleDetail from
 * the "article" extra, and opens ArticlePreviewActivity. Cancel just finishes, so no result data
 * is returned.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 编辑文章的一段文字（extras：type、content、pos、link、linkDesc、article）。
 * type 为模板（"template"）时编辑一段的文字和链接，“完成”把 txt、link、linkDesc 交回；
 * 为普通文章（"post"，编辑页“切换编辑器”打开）时写整篇文章的标题和正文，“完成”进入预览。
 */
public class EditTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 从本页打开图片选择时的来源标记
     */
    public static final String COME_FROM = "EditTextActivity";

    /**
     * True in post mode; it decides both the field layout in onCreate and what "done" does.
     */
    private boolean post;
    private EditText articleTitle;
    private EditText text;
    private EditText link;
    private EditText linkDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        // Any type other than the post constant, including a missing extra, falls into template
        // mode.
        post = EditArticleActivity.ARTICLE_TYPE_POST.equals(getIntent().getStringExtra("type"));
        articleTitle = (EditText) findViewById(R.id.edit_article_title);
        text = (EditText) findViewById(R.id.edit_text);
        link = (EditText) findViewById(R.id.edit_link);
        linkDesc = (EditText) findViewById(R.id.edit_link_desc);
        // The body field is filled in both modes; in post mode, "content" is the plain text that
        // ArticlePreviewActivity derived from the HTML.
        text.setText(getIntent().getStringExtra("content"));
        if (post) {
            ((TextView) findViewById(R.id.tv_screen_title)).setText(R.string.edit_text_post_title);
            // Post mode requires the "article" extra; its title seeds the title field, and
            // preview() later writes back into a fresh copy of it.
            ArticleDetail detail = (ArticleDetail) getIntent().getSerializableExtra("article");
            articleTitle.setText(detail.getTitle());
            articleTitle.setVisibility(View.VISIBLE);
            link.setVisibility(View.GONE);
            linkDesc.setVisibility(View.GONE);
        } else {
            link.setText(getIntent().getStringExtra("link"));
            linkDesc.setText(getIntent().getStringExtra("linkDesc"));
        }
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In post mode, "done" never sets a result; it goes to preview, which finishes this page
        // itself.
        if (v.getId() == R.id.done && post) {
            preview();
            return;
        }
        // In template mode, only "done" returns data; cancel falls through to finish() with no
        // result, which the caller sees as cancelled.
        if (v.getId() == R.id.done) {
            Intent data = new Intent();
            // The block text keeps its whitespace and line breaks, while the link and description
            // are trimmed.
            data.putExtra("txt", text.getText().toString());
            data.putExtra("link", link.getText().toString().trim());
            data.putExtra("linkDesc", linkDesc.getText().toString().trim());
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /** 普通文章：正文每段为一个 &lt;p&gt;，带着编辑页的封面等进入预览。 */
    private void preview() {
        // Both values are trimmed first, so input made only of spaces or newlines counts as empty
        // and stops at the toast.
        String title = articleTitle.getText().toString().trim();
        String content = text.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.edit_text_post_empty);
            return;
        }
        // The article is read again from the intent extra, so each tap on "done" starts from the
        // editor's cover, id and other fields.
        ArticleDetail detail = (ArticleDetail) getIntent().getSerializableExtra("article");
        StringBuilder html = new StringBuilder();
        // Each non-blank line becomes one <p> with HTML-escaped text. For example, "Hi\n\n a<b"
        // gives "Hi", "" and " a<b", which produce <p>Hi</p><p>a&lt;b</p>.
        for (String paragraph : content.split("\n")) {
            if (!TextUtils.isEmpty(paragraph.trim())) {
                html.append("<p>").append(TextUtils.htmlEncode(paragraph.trim())).append("</p>");
            }
        }
        detail.setTitle(title);
        detail.setType(EditArticleActivity.ARTICLE_TYPE_POST);
        detail.setArticle_content(html.toString());
        // The block list is cleared because a post carries its body only in article_content, which
        // the preview and publish code read.
        detail.setArticleList(null);
        // The editor finishes after launching, and the preview's back action reopens this page
        // with the same article.
        ArticlePreviewActivity.launchSelf(this, new Gson().toJson(detail));
        finish();
    }
}
