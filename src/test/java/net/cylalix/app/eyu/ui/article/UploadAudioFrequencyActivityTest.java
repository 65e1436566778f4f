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

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;
import org.junit.After;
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
 * WorkGuidanceDetailAnswerManager sends the answer to the homework server; its "000000" closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAudioFrequencyActivityTest {
    private HttpServer server;
    private volatile String answer;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void commitGuidanceAgainUploadsAudioAndSendsAnswer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String reply;
            if (path.equals("/cms-ft/uploadify") && body.contains("a1.mp3")) {
                reply = "{\"fid\":\"fid-a1\",\"md5\":\"m5\"}";
            } else if (path.equals("/coursecenter_api/guidance/addAnswer")) {
                answer = body;
                reply = "{\"result\":\"000000\",\"desc\":\"ok\"}";
            } else {
                reply = "{\"result\":\"404\"}";
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpActions.NETDISK_CMS_FT = base;
        HttpActions.init_NETDISK_CMS_FT();
        HttpActions.HOST_WORK = base + "/";
        HttpActions.init();

        JyUser user = new JyUser();
        user.setAccount("stu1");
        user.setPersonid("p1");
        user.setName("小明");
        user.setPlatformCode("pc1");
        EyuApplication.I.setJyUser(user);

        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music/a1.mp3");
        audio.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(audio);
        fos.write(new byte[]{1, 2, 3});
        fos.close();
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE});
        cursor.addRow(new Object[]{1, 7, "a1", "a1.mp3", 30000, "me", audio.getAbsolutePath(), 3});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(cursor));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadAudioFrequencyActivity.class);
        intent.setAction("STUDENT_COMMIT_GUIDANCE_AGAIN");
        intent.putExtra("Pid", "g7");
        UploadAudioFrequencyActivity activity = Robolectric.buildActivity(UploadAudioFrequencyActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.music_list);
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list, 0, 0);
        activity.findViewById(R.id.done).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject sent = new JSONObject(answer);
        assertEquals("g7", sent.getString("guidanceId"));
        assertEquals("p1", sent.getString("userId"));
        JSONObject file = sent.getJSONArray("fileList").getJSONObject(0);
        assertEquals("fid-a1", file.getString("fid"));
        assertEquals("mp3", file.getString("ext"));
        assertEquals("pc1", file.getString("platformCode"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        return new String(body.toByteArray(), "UTF-8");
    }
}
