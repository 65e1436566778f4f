/*
 * Feeds a decoded QR result straight into the scanner activity, so no camera frame is involved,
 * and checks that it starts StudioArticleDetailActivity. The post is then built from that intent
 * and must show its title, its one comment and a like count of zero. A like and a new comment must
 * each change what the screen shows. Camera permission and a silent ringer are set before the
 * scanner is built.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.net.URLEncoder;
import java.util.Arrays;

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
 * A studio post's QR code opens the post with its comment; the teacher likes it and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioArticleDetailActivityTest {

    @Test
    public void scannedStudioPostShowsCommentsAndTakesLikeAndComment() throws Exception {
        TestLogin.as("teacher39");
        // Granted before the scanner is built, so the scanner's setup does not meet a missing
        // camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // no scan beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureZbarActivity scanner = Robolectric.buildActivity(CaptureZbarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureZbarActivity.class)).setup().get();
        String code = "{\"t\":1,\"id\":\"39401\",\"sid\":\"39201\",\"code\":\"330000\",\"aid\":\"1\",\"name\":\"韩老师名师工作室\"}";
        // The scanned text is the fixed prefix followed by the URL-encoded JSON; the raw bytes,
        // the result points and the second argument are passed as null.
        scanner.handleDecode(new Result("WHTYQRCodeArticle_" + URLEncoder.encode(code, "UTF-8"), null, null, BarcodeFormat.QR_CODE), null);

        // The intent is consumed here and replayed into the post screen below.
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(StudioArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        StudioArticleDetailActivity post = Robolectric.buildActivity(StudioArticleDetailActivity.class, opened).setup().get();
        // All three must show before the wait ends: the title, the existing comment and the like
        // label at zero.
        waitFor(() -> Screen.shows(post, "名师课堂实录：浮力") && Screen.shows(post, "受益匪浅") && Screen.shows(post, "赞 0"));
        // Texts are gathered from the whole decor view, so views outside the list count too, and
        // containsAll ignores their order.
        assertTrue(Views.texts(post.getWindow().getDecorView()).containsAll(
                Arrays.asList("韩老师名师工作室", "韩老师", "这节课从一个鸡蛋开始。", "评论（1）")));

        post.findViewById(R.id.like).performClick();
        // The like label must change from "赞 0" to "已赞 1" once the like is sent.
        waitFor(() -> Screen.shows(post, "已赞 1"));
        ((EditText) post.findViewById(R.id.comment_edit)).setText("学到了导入的办法。");
        post.findViewById(R.id.comment_send).performClick();
        // The comment count rising from 1 to 2 marks the new comment as shown; its text and the
        // commenter's name must then appear.
        waitFor(() -> Screen.shows(post, "评论（2）"));
        assertTrue(Screen.shows(post, "学到了导入的办法。") && Screen.shows(post, "沈老师"));
    }
}
