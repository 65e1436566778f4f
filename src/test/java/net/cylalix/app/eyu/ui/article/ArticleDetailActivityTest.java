/*
 * Opens an article page as a logged-in teacher and waits for its seeded content. It then likes,
 * collects, follows and comments, waiting after each tap for the matching label to change. A
 * second page for the same id must show every change, so the state is read back anew rather than
 * kept in the first page. The open helper builds each page the same way, and shown collects all
 * visible texts.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A teacher reads a colleague's article: its paragraph, likes, admirers and comment; likes it,
 * collects it, follows its author and comments, and finds all of it again when opening it later.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    /** The article page as the harvest lists open it. */
    private static ArticleDetailActivity open(String id) {
        // The article id and platform code both travel as extras; every page in the test uses the
        // same platform code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID, id)
                .putExtra(ArticleDetailActivity.EXTRA_PLATFORM_CODE, "330000");
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static List<String> shown(ArticleDetailActivity page) {
        // The page is laid out before reading, so newly added rows are among the collected texts.
        Screen.layout(page);
        return Views.texts(page.getWindow().getDecorView());
    }

    @Test
    public void readerLikesCollectsFollowsAndComments() throws Exception {
        TestLogin.as("teacher39");
        ArticleDetailActivity page = open("39001");
        List<String> seeded = Arrays.asList("课堂上的小实验", "韩老师", "把鸡蛋放进盐水里，它浮起来了。", "赞 1", "收藏", "关注",
                "1 人赞赏", "评论（1）", "这个实验孩子们一定喜欢！");
        waitFor(() -> shown(page).containsAll(seeded));
        List<String> first = shown(page);
        assertTrue(first.toString(), first.containsAll(seeded));
        assertFalse(first.contains("更多")); // not the author

        page.findViewById(R.id.like).performClick();
        // The seeded label is 赞 1; a successful like turns it into 已赞 2, one more than before.
        waitFor(() -> shown(page).contains("已赞 2"));
        page.findViewById(R.id.favorite).performClick();
        waitFor(() -> shown(page).contains("取消收藏"));
        page.findViewById(R.id.attention).performClick();
        waitFor(() -> shown(page).contains("取消关注"));
        ((EditText) page.findViewById(R.id.comment_edit)).setText("我们班明天也试试。");
        page.findViewById(R.id.comment_send).performClick();
        waitFor(() -> shown(page).contains("评论（2）"));

        // A fresh page instance loads everything again, so the kept labels and the new comment
        // show that the changes were stored, not just drawn on the first page.
        ArticleDetailActivity again = open("39001");
        List<String> kept = Arrays.asList("已赞 2", "取消收藏", "取消关注", "评论（2）", "我们班明天也试试。", "沈老师");
        waitFor(() -> shown(again).containsAll(kept));
        assertTrue(shown(again).toString(), shown(again).containsAll(kept));
    }
}
