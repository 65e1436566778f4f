/*
 * Drives the personal-space screens end to end under Robolectric. Each step clicks the view that
 * launches the next screen, reads the Intent the shadow recorded, and builds the target activity
 * from that Intent. Content from the server arrives asynchronously, so every check on loaded text
 * or adapter counts is preceded by waitFor. The two helpers are used throughout. post climbs from
 * a matched text to its RecyclerView row so that row buttons can be clicked. answer fills and
 * confirms whichever AlertDialog was shown last, so it must come right after the click that opens
 * the input dialog.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpatialHomeActivityTest {

    /**
     * A class member's page → Ta的空间: the colleague's feed, album and message board; the visit is
     * counted, and the teacher leaves a message, praises and comments on a post.
     */
    @Test
    public void memberPageOpensTheirSpace() throws Exception {
        // Logs in as the teacher before any activity is built, then looks up class c1 with that
        // login.
        ClassEntity c1 = ClassTab.classOf(TestLogin.as("teacher"), "c1");
        Contact contact = new Contact();
        contact.setPersonId("pt2");
        contact.setName("李老师");
        // A bare Activity serves only as the launcher, so its shadow records the Intent that
        // enterIn starts.
        Activity members = Robolectric.buildActivity(Activity.class).setup().get();
        ClassUserInfoActivity.enterIn(members, contact, c1); // as ClassDetailMemberActivity's row does
        ClassUserInfoActivity info = Robolectric.buildActivity(ClassUserInfoActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        View zone = info.findViewById(R.id.zone_layout);
        // The click listener is attached only after loading. Clicking earlier would start nothing,
        // and open would then be null, failing at getComponent.
        waitFor(zone::hasOnClickListeners);
        zone.performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(SpatialFriendsActivity.class.getName(), open.getComponent().getClassName());

        SpatialFriendsActivity space = Robolectric.buildActivity(SpatialFriendsActivity.class, open).setup().get();
        RecyclerView album = space.findViewById(R.id.rv_spatial_photos);
        // the album's photos are fetched only once the album list has come
        waitFor(() -> Screen.shows(space, "带孩子们放风筝") && Screen.shows(space, "访客 2")
                && Screen.shows(space, "张小明家长：李老师辛苦了！") && album.getAdapter().getItemCount() == 1);
        // Reached only after the wait, so the album title and the single photo are already loaded.
        assertTrue(Screen.shows(space, "春游"));
        assertEquals(1, album.getAdapter().getItemCount());
        // The publish-photo label must be absent here, because only one's own space offers
        // uploading.
        assertFalse(Screen.shows(space, space.getString(R.string.title_spatial_publish_photo)));

        ((EditText) space.findViewById(R.id.et_spatial_message)).setText("风筝做得真好");
        space.findViewById(R.id.tv_spatial_send_message).performClick();
        // The message shows prefixed with the sender's name, 王老师, taken from the login.
        waitFor(() -> Screen.shows(space, "王老师：风筝做得真好"));

        // The row is looked up again after each wait, so the click lands on the view the list
        // shows now.
        post(space, "带孩子们放风筝").findViewById(R.id.praise_count).performClick();
        // The praise count moves to 2, one above the count shown before the click.
        waitFor(() -> Screen.shows(space, "赞 2"));
        post(space, "带孩子们放风筝").findViewById(R.id.comment_count).performClick();
        // Must follow the comment click directly, because answer takes the latest AlertDialog.
        answer("放得真高");
        waitFor(() -> Screen.shows(space, "王老师：放得真高"));
        assertTrue(Screen.shows(space, "评论 2"));
    }

    /** A post forwarded from a contact's space shows in one's own space, where it can be deleted. */
    @Test
    public void forwardedPostShowsInOwnSpaceAndIsDeleted() throws Exception {
        TestLogin.as("teacher3");
        Contact contact = new Contact();
        contact.setPersonId("pt2");
        contact.setName("李老师");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressBookUtil.gotoSpatial(host, contact);
        SpatialFriendsActivity space = Robolectric.buildActivity(SpatialFriendsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The title is built from the contact's name passed to gotoSpatial.
        assertEquals("李老师的空间", ((TextView) space.findViewById(R.id.tv_screen_title)).getText().toString());
        waitFor(() -> Screen.shows(space, "春游的照片"));
        // Deleting is hidden on another person's post.
        assertEquals(View.GONE, post(space, "春游的照片").findViewById(R.id.delete).getVisibility());
        post(space, "春游的照片").findViewById(R.id.forward).performClick();
        answer("大家一起看");
        // Forwarding is confirmed only by the toast, so the own space is opened after it.
        waitFor(() -> ShadowToast.showedToast("已转发"));

        // Built fresh after the forward, so its first load already includes the forwarded post.
        SpatialHomeActivity mine = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        // The format is the forwarder's words, then //@, the author, ：, and the original text.
        String forwarded = "大家一起看//@李老师：春游的照片";
        waitFor(() -> Screen.shows(mine, forwarded));
        // The forwarded post keeps the original post's image.
        assertEquals(View.VISIBLE, post(mine, forwarded).findViewById(R.id.image).getVisibility());
        post(mine, forwarded).findViewById(R.id.delete).performClick();
        // The delete confirmation is read as a plain Dialog through its confirm view, not through
        // an AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !Screen.shows(mine, forwarded));
        assertFalse(Screen.shows(mine, forwarded));
    }

    /** One's own space → 上传照片 → two photos picked → uploaded to the default album: they show in the album and the feed. */
    @Test
    public void ownSpacePublishesTwoPhotos() throws Exception {
        TestLogin.as("teacher10");
        // The photo files go under the app cache's DCIM folder.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        // Both JPEGs are created and handed to Gallery.photos before the picker opens.
        Gallery.photos(Gallery.jpeg(new File(dir, "spring1.jpg")), Gallery.jpeg(new File(dir, "spring2.jpg")));

        SpatialHomeActivity home = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_spatial_publish_photo).performClick();
        ImagesSelectorActivity picker = Gallery.picker(shadowOf(home).getNextStartedActivity(), 2);
        RecyclerView grid = picker.findViewById(R.id.image_recycerview);
        // Adapter positions 1 and 2 are clicked to select two photos.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        picker.findViewById(R.id.confirm_linear).performClick();

        Intent publishing = shadowOf(home).getNextStartedActivity();
        // Both picked paths reach the publishing screen through EXTRA_PATHS.
        assertEquals(2, publishing.getStringArrayListExtra(SpatialPublishPhotoActivity.EXTRA_PATHS).size());
        SpatialPublishPhotoActivity publish = Robolectric.buildActivity(SpatialPublishPhotoActivity.class, publishing).setup().get();
        waitFor(() -> Screen.shows(publish, "相册：手机相册")); // made for a space without albums
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("校园的春天");
        publish.findViewById(R.id.tv_publish_upload).performClick();
        // Uploading ends by finishing the screen with RESULT_OK.
        waitFor(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // Robolectric does not pass results between separately built activities, so the home
        // screen gets the publish result by hand.
        shadowOf(home).receiveResult(publishing, Activity.RESULT_OK, null);
        RecyclerView album = home.findViewById(R.id.rv_spatial_photos);
        // Both photos are counted in the album, and the caption shows in the feed.
        waitFor(() -> album.getAdapter().getItemCount() == 2 && Screen.shows(home, "校园的春天"));
        assertEquals(2, album.getAdapter().getItemCount());
        assertTrue(Screen.shows(home, "手机相册"));
        assertEquals(View.VISIBLE, post(home, "校园的春天").findViewById(R.id.image).getVisibility());
    }

    /** The feed row that shows text. */
    private static View post(Activity space, String text) {
        // Lays out the window first, so the list's rows exist when the text is searched.
        Screen.layout(space);
        View view = Screen.find(space.getWindow().getDecorView(), text);
        // Climbs until the parent is the RecyclerView, so the returned view is the whole row. The
        // text must sit inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Types text into the input dialog that is up and confirms it. */
    private static void answer(String text) {
        // Takes the most recently shown AlertDialog, whose custom view is the EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The positive button submits the typed text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
