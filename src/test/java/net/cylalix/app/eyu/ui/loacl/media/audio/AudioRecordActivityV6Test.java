/*
 * Drives the audio recorder from launch to result under Robolectric. A bare host activity starts
 * it through its enter helper, and the test builds the recorder from the intent that helper
 * started. The single action button is then tapped to record, stop and play, with the status text
 * checked after each step, before upload finishes with a result. The recording is found in the
 * app's audio folder and checked by its first two bytes. Playback is only tried after
 * Robolectric's ShadowMediaPlayer has been given media info for that file.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The web page's "record" opens the recorder: a tap records (the host's microphone gives silence),
 * a second tap after three seconds stops into an MP3 file, a third plays it, and "上传" hands the
 * file and its length back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityV6Test {

    @Test
    public void recordsStopsPlaysAndReturnsMp3() throws Exception {
        // Both permissions are granted before launch so the recorder's permission checks see them
        // as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecordActivityV6.enter(page, 60, false);
        // The intent enter started is replayed, so the recorder receives the same extras (60 and
        // false) it would get from the page.
        Intent intent = shadowOf(page).getNextStartedActivity();
        ActivityController<AudioRecordActivityV6> controller =
                Robolectric.buildActivity(AudioRecordActivityV6.class, intent).setup();
        AudioRecordActivityV6 activity = controller.get();
        TextView status = activity.findViewById(R.id.tv_audio_status);

        activity.findViewById(R.id.iv_audio_act).performClick();
        assertEquals("点击停止录音", status.getText().toString());
        // The real sleep gives background work wall-clock time, while idleFor moves the main
        // looper's clock three seconds ahead so timed main-thread tasks fire as if three seconds
        // had passed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        activity.findViewById(R.id.iv_audio_act).performClick();
        // Runs whatever the stop tap posted to the main looper before the status and the file are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("点击播放", status.getText().toString());
        // The folder must hold exactly one take, so it has to be empty before this test.
        File[] takes = new File(net.cylalix.app.eyu.utils.FileUtil.getAudioFilePath()).listFiles();
        assertEquals(1, takes.length);
        File mp3 = takes[0];
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(mp3);
        assertEquals(2, in.read(head));
        in.close();
        // An MPEG audio frame begins with eleven set bits: the whole first byte and the top three
        // bits of the second, which the 0xE0 mask keeps.
        assertEquals(0xFF, head[0] & 0xFF); // an MPEG audio frame
        assertEquals(0xE0, head[1] & 0xE0);

        // Registers a 3000 ms duration with no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.findViewById(R.id.iv_audio_act).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击停止播放", status.getText().toString());

        activity.findViewById(R.id.tv_record_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(mp3.getAbsolutePath(), result.getStringExtra("musicUrls"));
        // The three simulated seconds amount to 3000 in milliseconds, which is the lower bound
        // asserted for the returned length.
        assertTrue(result.getLongExtra("duration", 0) >= 3000);
        controller.destroy();
    }
}
