/*
 * Sets up one local audio as a file, a media-store row and a known media-player duration. It then
 * opens the upload screen in its "hand in guidance again" mode for a given guidance id. The test
 * waits for the audio list to show that row, selects it and taps done, then polls until the screen
 * finishes and checks RESULT_OK.
 */
package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;


import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.MediaRowsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A student hands in a guidance answer again with a local audio: the file goes to the school CMS and
 * WorkGuidanceDetailAnswerManager sends the answer to the homework server; its "000000" closes the screen
 * with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAudioFrequencyActivityTest {
    @Test
    public void commitGuidanceAgainUploadsAudioAndSendsAnswer() throws Exception {
        StandInLogin.login("student", "123456");

        // The file lives under the app's own files directory, so writing it needs no storage
        // permission.
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music/a1.mp3");
        audio.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(audio);
        // Three bytes, matching the SIZE value of the cursor row below.
        fos.write(new byte[]{1, 2, 3});
        fos.close();
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE});
        // The values follow the columns above: id 1, album 7, title, display name, a duration of
        // 30000 ms, artist, the file's absolute path as DATA, and a size of 3.
        cursor.addRow(new Object[]{1, 7, "a1", "a1.mp3", 30000, "me", audio.getAbsolutePath(), 3});
        // Registered under the media store's authority, so queries on media URIs get this one-row
        // cursor through MediaRowsProvider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(cursor));
        // Robolectric's MediaPlayer shadow needs info for a data source before it can be prepared;
        // this gives the file a 30000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadAudioFrequencyActivity.class);
        // The action picks the screen's hand-in-again mode, and Pid names the guidance being
        // answered.
        intent.setAction("STUDENT_COMMIT_GUIDANCE_AGAIN");
        intent.putExtra("Pid", "g2");
        UploadAudioFrequencyActivity activity = Robolectric.buildActivity(UploadAudioFrequencyActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.music_list);
        // Polls at most 500 times, sleeping 10 ms and draining the main looper each time, so
        // roughly 5 s before the count assertion decides; the list is still empty when setup
        // returns.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());

        // Clicks position 0 to select the one audio, passing the list itself as the clicked view.
        list.performItemClick(list, 0, 0);
        activity.findViewById(R.id.done).performClick();
        // The same bounded poll, now for the screen to finish after the upload and the answer
        // request.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
