/*
 * Tests the comment screen for a resource. The screen is started with a ResourcesBean parsed from
 * JSON and loads that resource's comments from the test server into its ListView. The test then
 * adds a comment through the edit box and the send button. The adapter's count is what each wait
 * polls: 2 after loading and 3 after sending. The new comment is expected last, carrying the
 * logged-in account's real name.
 */
package net.cylalix.app.eyu.ui.resource_module;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The resource viewer's comment button: the resource's comments, and a new one joins them. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailsActivityTest {

    @Test
    public void listsCommentsAndAddsOne() throws Exception {
        // teacher3's login supplies the name that the new comment carries.
        StandInLogin.login("teacher3", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailsActivity.class);
        // Only resId and title are set; resId r1 decides whose comments the server returns.
        intent.putExtra("resourceInfo", new Gson().fromJson("{\"resId\":\"r1\",\"title\":\"古诗朗读.mp4\"}", ResourcesBean.class));
        CommentDetailsActivity activity = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.comment_list);
        // The server holds two comments for r1; the first one holds the text checked next.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("孩子们很喜欢这段朗读", ((CommentBean) list.getAdapter().getItem(0)).getCommentContent());

        ((EditText) activity.findViewById(R.id.comment_edit)).setText("下节课就用它");
        activity.findViewById(R.id.comment_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals(3, list.getAdapter().getCount());
        // The sent comment is appended at position 2, after the two loaded ones.
        CommentBean comment = (CommentBean) list.getAdapter().getItem(2);
        assertEquals("赵老师", comment.getRealName());
        assertEquals("下节课就用它", comment.getCommentContent());
        // The edit box is emptied after a successful send.
        assertEquals("", ((EditText) activity.findViewById(R.id.comment_edit)).getText().toString());
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
