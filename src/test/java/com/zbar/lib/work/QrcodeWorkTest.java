/*
 * Drives the QR homework flow under Robolectric. The scan helper builds CaptureZbarActivity with
 * camera permission granted and the ringer silenced, and drops the intents started while it set
 * up. It then feeds a decoded Result into handleDecode and waits until the code's action starts a
 * screen. Each screen test logs an account in, scans a code, builds the started activity from that
 * intent, commits there, and checks the finish and toasts. The last test calls
 * CommintQrcodeWorkManager.uploadPicWork directly and inspects the JSON reply. Asynchronous work
 * is awaited by polling with waitFor.
 */
package com.zbar.lib.work;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.CommintQrcodeWorkManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrcodeWorkTest {

    /** Scans a printed homework code as the scanner starts it; answers what the code's action opens. */
    private static ShadowActivity scan(String code) throws Exception {
        // Granted before the activity is built, so setup() already runs with the camera permission
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureZbarActivity scanner = Robolectric.buildActivity(CaptureZbarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureZbarActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(scanner);
        // what the scanner asked for while starting (permissions) is not the code's screen
        while (shadow.getNextStartedActivityForResult() != null) {
            shadow.getNextStartedActivity();
        }
        // Only the decoded text and the QR_CODE format reach handleDecode; raw bytes, result
        // points and the image argument are all null.
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // peek does not consume the intent, so the caller can still take it with
        // getNextStartedActivity or getNextStartedActivityForResult.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow;
    }

    /**
     * Writes four bytes into the app's cache dir, so the path handed back as a camera or recorder
     * result names a real, non-empty file.
     */
    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    /** A student scans a photo-answer code, takes the picture and commits it. */
    @Test
    public void studentCommitsPhotoAnswerByScanning() throws Exception {
        login("student");
        ShadowActivity scanner = scan("30010001");
        // The photo-answer code first starts a screen for a result. Answering it with RESULT_OK
        // and image_path hands the written file back to the scanner, which then starts the preview
        // checked below.
        ShadowActivity.IntentForResult camera = scanner.getNextStartedActivityForResult();
        scanner.receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("image_path", file("answer.jpg").getAbsolutePath()));
        Intent preview = scanner.getNextStartedActivity();
        assertEquals(ImagePreviewQrcodeActivity.class.getName(), preview.getComponent().getClassName());

        ImagePreviewQrcodeActivity activity = Robolectric.buildActivity(ImagePreviewQrcodeActivity.class, preview).setup().get();
        assertTrue(shows(activity, "第3课 课后练习第1题（拍照作答）"));
        activity.findViewById(R.id.btn_commit).performClick();
        // The commit has not completed when performClick returns, so the test polls for finishing
        // before asserting it and the success toast.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("提交成功"));
    }

    /** A student scans a reading code, records on the recording screen and commits the recording. */
    @Test
    public void studentCommitsRecordingByScanning() throws Exception {
        login("student2");
        // Unlike the photo code, the reading code's first started intent is the recording screen
        // itself, with no result round trip.
        Intent record = scan("30010002").getNextStartedActivity();
        assertEquals(QrcodeAudioRecordActivity.class.getName(), record.getComponent().getClassName());

        QrcodeAudioRecordActivity activity = Robolectric.buildActivity(QrcodeAudioRecordActivity.class, record).setup().get();
        assertTrue(shows(activity, "第3课 朗读（录音作答）"));
        activity.findViewById(R.id.btn_record).performClick();
        // Tapping record starts AudioRecordActivityV6 for a result. The reply carries the audio
        // path under musicUrls, and the screen must then show the file's name.
        ShadowActivity.IntentForResult recorder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivityV6.class.getName(), recorder.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("musicUrls", file("reading.mp3").getAbsolutePath()));
        assertTrue(shows(activity, "reading.mp3"));
        activity.findViewById(R.id.btn_commit).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** A code of reading material opens its page. */
    @Test
    public void pageCodeOpensItsPage() throws Exception {
        login("student");
        Intent page = scan("30010003").getNextStartedActivity();
        assertEquals(QrcodeWorkDetailActivity.class.getName(), page.getComponent().getClassName());
        QrcodeWorkDetailActivity activity = Robolectric.buildActivity(QrcodeWorkDetailActivity.class, page).setup().get();
        // The detail screen loads its content into a WebView; the shadow's last loaded URL must
        // carry the resource id and description belonging to code 30010003.
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("/edu_messenger/answer/getResCodeInfo.action?resId=r3&resCodeDesc=第3课 课文朗读"));
    }

    /** A picture answer carries its picture once. */
    @Test
    public void pictureAnswerCarriesOnePicture() throws Exception {
        login("student2");
        // A one-slot array lets the anonymous callback store the reply, since it cannot assign a
        // local; waitFor polls until the slot is filled.
        JSONObject[] reply = new JSONObject[1];
        // Called without any screen, with fid-7 as the picture's file id and null in the argument
        // after it.
        new CommintQrcodeWorkManager().uploadPicWork("ps2", "刘小红", "410000", "l3", "pg12", "q1", "c1", "三年级一班",
                "fid-7", null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        reply[0] = net.cylalix.app.eyu.ui.work.WorkRows.json(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
        waitFor(() -> reply[0] != null);
        assertEquals("000000", reply[0].getString("result"));
        // One entry in answerValueList, whose picFid is the id passed in, shows the picture was
        // carried once and not duplicated.
        assertEquals(1, reply[0].getJSONObject("data").getJSONArray("answerValueList").length());
        assertEquals("fid-7", reply[0].getJSONObject("data").getJSONArray("answerValueList").getJSONObject(0).getString("picFid"));
    }
}
