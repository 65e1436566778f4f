package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.testing.WebPage;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the homework screens' tests share: logging in through the login screen, the web bridge that opens work,
 * finding views by their text, answering with a recording from the device.
 */
public final class WorkTesting {

    private WorkTesting() {
    }

    /** Logs in on the real login screen against the stand-in (password 123456), takes the main screen it starts off the queue and answers the stored user. */
    public static JyUser login(String account) throws InterruptedException {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        return EyuApplication.I.getJyUser();
    }

    /** Calls a method of the web page bridge (jslistener) of the in-app browser and answers the screen it starts. */
    public static Intent bridge(String method, String... args) throws Exception {
        X5BrowserActivity browser = WebPage.open("/work.html");
        WebPage.call(browser, method, (Object[]) args);
        return shadowOf(browser).getNextStartedActivity();
    }

    /** The views under root whose text starts with text, in layout order. */
    public static List<TextView> find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** Whether the screen shows a text starting with text. */
    public static boolean shows(Activity activity, String text) {
        return !find(activity.getWindow().getDecorView(), text).isEmpty();
    }

    /** Clicks the index-th view whose text is text. */
    public static void click(Activity activity, String text, int index) {
        List<TextView> views = find(activity.getWindow().getDecorView(), text);
        views.removeIf(view -> !view.getText().toString().equals(text));
        views.get(index).performClick();
    }

    /** Waits until the screen shows text, then says whether it does. */
    public static boolean waitShows(Activity activity, String text) throws InterruptedException {
        waitFor(() -> shows(activity, text));
        return shows(activity, text);
    }

    /**
     * The screen has just opened the audio picker for a result: the device holds one recording (name, 20 s);
     * it is picked and uploaded, and the picker's result goes back to the screen. Answers the picker's intent.
     */
    public static Intent answerWithAudio(Activity screen, String name) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE});
        rows.addRow(new Object[]{1, 1, name, name, 20000, "", audio.getAbsolutePath(), 4});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(rows));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(20000, 0));

        UploadAudioFrequencyActivity picker = Robolectric.buildActivity(UploadAudioFrequencyActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.music_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list, 0, 0);
        picker.findViewById(R.id.done).performClick();
        waitFor(picker::isFinishing);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return pick.intent;
    }
}
