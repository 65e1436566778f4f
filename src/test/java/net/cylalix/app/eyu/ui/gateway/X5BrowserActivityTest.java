/*
 * Drives X5BrowserActivity's JavaScript bridge under Robolectric against a running server whose
 * base address comes from the eyu.server system property. A typical test logs in and stores an
 * HTML page on the server with an HTTP PUT. It then opens the browser on that page as the app tab
 * does and calls a bridge method by reflection, as the page's script would. The test reads what
 * the activity started from the shadow's queues and plays the started screen or returns a result
 * through receiveResult. Finally it checks the script the browser loaded or evaluated in reply.
 * forgetStarted empties those queues wherever earlier steps may have left entries.
 */
package net.cylalix.app.eyu.ui.gateway;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.app.WorksUploadCreateActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImagePraiseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.app.choose.StudentAndParentActivity;
import net.cylalix.app.eyu.ui.app.choose.TeacherChooseActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForTearcherActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class X5BrowserActivityTest {
    /**
     * Null when the eyu.server property is unset. Every page, file and banner address in these
     * tests is built on it.
     */
    private static final String BASE = System.getProperty("eyu.server");

    /** The teacher logs in on the login screen, as before any page of the app. */
    private static Activity login() throws Exception {
        // Logs in through the real login screen and returns it, so callers can later launch from
        // it or drain its queue.
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText("teacher");
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.loginBtn).performClick();
        // waitFor polls until the login screen has started something, which marks the login
        // request as finished.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // One plain start and one start for result are popped so later checks on this activity do
        // not see them.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        return activity;
    }

    /** The screens the login opened are not the page's. */
    private static void forgetStarted(Activity activity) {
        // The || short-circuits, so the result queue is popped only once the plain queue is empty.
        // The loop ends on the first pass where both are empty.
        while (shadowOf(activity).getNextStartedActivity() != null || shadowOf(activity).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    /** A micro-app page, put into the stand-in's storage as the platform serves its pages. */
    private static String page(String name, String html) throws Exception {
        // Stores the page under /storage/pages/name as UTF-8 HTML and returns that same address,
        // so the browser loads exactly what was stored.
        HttpURLConnection put = (HttpURLConnection) new URL(BASE + "/storage/pages/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "text/html; charset=utf-8");
        try (OutputStream out = put.getOutputStream()) {
            out.write(html.getBytes(StandardCharsets.UTF_8));
        }
        // Any response other than 200 fails the test before the browser is opened.
        assertEquals(200, put.getResponseCode());
        return BASE + "/storage/pages/" + name;
    }

    private static X5BrowserActivity open(String url) {
        // As MainNewFragmentV6.enterX5BrowserActivity builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is built on the application context
        // rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        // showTitle true is what lets the page title reach R.id.title in
        // pageTitleShownAndBridgeOpensScanner.
        intent.putExtra("showTitle", true);
        return Robolectric.buildActivity(X5BrowserActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(X5BrowserActivity activity) {
        // X5WebView wraps a platform WebView, and its getView is cast so the Robolectric shadow
        // can report loaded URLs, evaluated script and registered interfaces.
        X5WebView x5 = activity.findViewById(R.id.webView);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    /** The page calls jslistener.name(args) as its script would. */
    private static void call(X5BrowserActivity activity, String name, Object... args) throws Exception {
        // The bridge is the object registered on the WebView under the name jslistener.
        Object bridge = web(activity).getJavascriptInterface("jslistener");
        // Takes the first public method with a matching name and argument count, so overloads of
        // the same arity are not told apart. Boxed arguments such as the Integer 2 are unboxed by
        // reflection for int parameters.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                // A match without @JavascriptInterface is not callable from a page, so it fails
                // the test instead of being invoked.
                assertNotNull(method.getAnnotation(JavascriptInterface.class));
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        // Reached when no method matches both name and argument count, for example when one
        // argument too many is passed.
        throw new AssertionError("no bridge method " + name);
    }

    /** A page opened the way the app tab opens it gets its title shown, and its scan call opens the scanner. */
    @Test
    public void pageTitleShownAndBridgeOpensScanner() throws Exception {
        login();
        String url = page("sign.html", "<html><head><title>扫码签到</title></head>"
                + "<body><script>jslistener.startPageScanning()</script></body></html>");
        X5BrowserActivity activity = open(url);
        ShadowWebView shadowWeb = web(activity);
        // Here the URL is loaded unchanged. In expiredSessionLogsInAgainAndOpensPage session
        // parameters are appended to it instead.
        assertEquals(url, shadowWeb.getLastLoadedUrl());

        // The engine fetches the page, reports its title and runs its script against the bridge
        String html;
        // The shadow WebView fetches nothing, so the test reads the page itself. The \A delimiter
        // makes next() return the whole stream.
        try (InputStream in = new URL(shadowWeb.getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        X5WebView x5 = activity.findViewById(R.id.webView);
        // The title goes through the activity's own WebChromeClient, as the engine would deliver
        // it, and the activity copies it into R.id.title.
        shadowWeb.getWebChromeClient().onReceivedTitle((android.webkit.WebView) x5.getView(), title.group(1));
        assertEquals("扫码签到", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The first jslistener.x() call in the script names the bridge method, here
        // startPageScanning, which is invoked with no arguments.
        Matcher script = Pattern.compile("jslistener\\.(\\w+)\\(\\)").matcher(html);
        assertTrue(script.find());
        call(activity, script.group(1));

        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureZbarActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(15, scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra("h5_forword", false));
    }

    /**
     * A page that needs the session: an expired session fails the heartbeat, the app logs in again
     * with the stored account and opens the page with the new session; the page's own
     * updateusessionid call gets the session handed to reflushusessionid.
     */
    @Test
    public void expiredSessionLogsInAgainAndOpensPage() throws Exception {
        Activity from = login();
        // Overwrites the session the login stored, so the session-pt1 asserted below can only come
        // from a fresh login.
        EyuPreference.I().putString("usessionid", "session-expired");
        String url = page("notice.html", "<html><head><title>通知</title></head></html>");

        // launchSelf only queues an intent on from. The activity is then built from that very
        // intent, so it sees whatever launchSelf put in it.
        X5BrowserActivity.launchSelf(from, url, true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        X5BrowserActivity activity = Robolectric.buildActivity(X5BrowserActivity.class, intent).setup().get();
        ShadowWebView shadowWeb = web(activity);
        // Nothing is loaded until the new login finishes, so the test waits for any load at all.
        waitFor(() -> shadowWeb.getLastLoadedUrl() != null);

        // u carries the new session and userId the account id, session-pt1 and pt1 for this
        // teacher.
        assertEquals(url + "?u=session-pt1&userId=pt1", shadowWeb.getLastLoadedUrl());
        assertEquals("session-pt1", EyuPreference.I().getString("usessionid", ""));

        call(activity, "updateusessionid");
        waitFor(() -> shadowWeb.getLastLoadedUrl().startsWith("javascript:"));
        // The session is passed as a double-quoted string, and the exact match also pins the space
        // before the parenthesis.
        assertEquals("javascript:reflushusessionid (\"session-pt1\")", shadowWeb.getLastLoadedUrl());
    }

    /** getLocalFileBase64 hands the page the file's content under the type the page asked for. */
    @Test
    public void localFileBase64HasItsType() throws Exception {
        login();
        X5BrowserActivity activity = open(page("record.html", "<html></html>"));
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp3");
        // The content only has to be known bytes, because it is compared after Base64 encoding.
        byte[] bytes = "ID3 recorded answer".getBytes(StandardCharsets.UTF_8);
        Files.write(audio.toPath(), bytes);

        // Arguments are the file path, the page's flag id and the type the page expects echoed
        // back.
        call(activity, "getLocalFileBase64", audio.getPath(), "f1", "audio");

        String js = web(activity).getLastEvaluatedJavascript();
        // The reply is one single-quoted JSON argument to mothed.setPicture. The greedy group
        // reaches the last quote and parenthesis in the script.
        Matcher arg = Pattern.compile("mothed\\.setPicture\\('(.*)'\\)").matcher(js);
        assertTrue(js, arg.find());
        JSONObject sent = new JSONObject(arg.group(1));
        assertEquals("audio", sent.getString("fileType"));
        assertEquals("f1", sent.getString("flagId"));
        // pic is an array whose first entry must equal the NO_WRAP encoding. These 19 bytes would
        // not wrap, but past 57 bytes the DEFAULT flag would insert newlines and the strings would
        // differ.
        assertEquals(Base64.encodeToString(bytes, Base64.NO_WRAP), sent.getJSONArray("pic").getString(0));
    }

    /** The page's 拍摄 without camera permission asks for it; once it is granted the camera opens for the page. */
    @Test
    public void shootingOpensCameraOncePermitted() throws Exception {
        login();
        X5BrowserActivity activity = open(page("shoot.html", "<html></html>"));

        // The bridge answers with a dialog, and its 拍摄 entry is tapped through the text's parent
        // view.
        call(activity, "TakephotoShooting", 0, 0, 1);
        ((View) Views.inDialog("拍摄").getParent()).performClick();
        // With no permission granted, the tap records a permission request instead of starting the
        // camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Earlier starts are dropped, so the next result request can only come from the permission
        // callback.
        forgetStarted(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not call back by itself. The result is delivered by hand with a
        // zero-filled array, and 0 is PackageManager.PERMISSION_GRANTED for each permission.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(16, camera.requestCode);
    }

    /**
     * chooseFileUpload hands the pickers the limit and duration under the keys and types they read,
     * and uploadVideo's picker action is one the manifest declares.
     */
    @Test
    public void pickersGetWhatTheyRead() throws Exception {
        login();
        X5BrowserActivity activity = open(page("upload.html", "<html></html>"));

        // A first argument of 1 leads to the video picker here, and 2 to the audio recorder below.
        // The fifth argument is the limit and the last is the duration.
        call(activity, "chooseFileUpload", 1, 0, 0, 0L, 3, 0, 30L);
        Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoChooseActivity.class.getName(), video.getComponent().getClassName());
        // The defaults 1 and -1 differ from the expected values, so a missing extra, or one stored
        // under another type, fails instead of passing by default.
        assertEquals(3, video.getIntExtra("limit", 1));
        assertEquals(30L, video.getLongExtra("maxLength", -1));

        call(activity, "chooseFileUpload", 2, 0, 0, 0L, 1, 0, 45L);
        Intent audio = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecordActivityV6.class.getName(), audio.getComponent().getClassName());
        // The recorder reads maxRecordTime as an int from the bundle, so the long 45 from the page
        // must arrive as an int.
        assertEquals(45, audio.getExtras().getInt("maxRecordTime", 60));

        call(activity, "uploadVideo", 60L);
        Intent local = shadowOf(activity).getNextStartedActivity();
        // The intent is resolved through the package manager. resolveActivity returns null when no
        // manifest entry matches, and the dereference then fails the test.
        assertEquals(VideoChooseActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(local, 0).activityInfo.name);
        // UserId must carry the logged-in teacher's id, pt1.
        assertEquals("pt1", local.getStringExtra("UserId"));
    }

    /**
     * A picture chosen for chooseFileUpload (CMS, no progress dialog) is uploaded to cms-ft and the
     * page gets it through setUploadFile with its fid and address.
     */
    @Test
    public void uploadWithoutProgressTellsPage() throws Exception {
        login();
        X5BrowserActivity activity = open(page("homework.html", "<html></html>"));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.jpg");
        byte[] bytes = "JPEG answer sheet".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);

        // The third argument 0 is the location, which uploadToCosTellsPage sets to 2 for COS. The
        // size cap is 1024 × 1024 = 1048576 bytes.
        call(activity, "chooseFileUpload", 0, 0, 0, 1024L * 1024, 1, 1, 0L);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picture.getPath());
        // The picker's result is built by hand: a urls list holding the one cached file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));

        ShadowWebView shadowWeb = web(activity);
        // The upload runs asynchronously. String.valueOf turns a still-null script into "null", so
        // the wait never throws.
        waitFor(() -> String.valueOf(shadowWeb.getLastEvaluatedJavascript()).contains("setUploadFile"));
        Matcher arg = Pattern.compile("mothed\\.setUploadFile\\('(.*)'\\)").matcher(shadowWeb.getLastEvaluatedJavascript());
        assertTrue(shadowWeb.getLastEvaluatedJavascript(), arg.find());
        JSONArray files = new JSONArray(arg.group(1));
        assertEquals(1, files.length());
        JSONObject file = files.getJSONObject(0);
        assertEquals("answer.jpg", file.getString("fileName"));
        // The file must get a fid, and its fileUrl must serve back exactly the uploaded bytes.
        assertFalse(file.toString(), file.getString("fid").isEmpty());
        try (InputStream in = new URL(file.getString("fileUrl")).openStream()) {
            assertEquals("JPEG answer sheet", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * uploadImage and uploadVoice of a new user go to Baidu BOS (the stand-in's storage): each
     * uploaded file is handed to the page's fixResId with its fid and address.
     */
    @Test
    public void uploadImageAndVoiceThroughBos() throws Exception {
        login();
        X5BrowserActivity activity = open(page("answer.html", "<html></html>"));
        ShadowWebView shadowWeb = web(activity);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page1.jpg");
        Files.write(picture.toPath(), "JPEG page one".getBytes(StandardCharsets.UTF_8));
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reading.mp3");
        Files.write(voice.toPath(), "ID3 reading".getBytes(StandardCharsets.UTF_8));

        call(activity, "uploadImage", 10L);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picture.getPath());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        // These replies arrive through loadUrl with a javascript: URL rather than
        // evaluateJavascript, so getLastLoadedUrl is the value watched.
        waitFor(() -> String.valueOf(shadowWeb.getLastLoadedUrl()).startsWith("javascript:fixResId"));
        JSONObject image = fixResId(shadowWeb.getLastLoadedUrl());
        // resType tells the kinds apart: 5 for this picture and 6 for the voice below.
        assertEquals(5, image.getInt("resType"));
        assertTrue(image.getBoolean("isBaiduCloud"));
        assertEquals(picture.getPath(), image.getString("localpath"));
        try (InputStream in = new URL(image.getString("downUrl")).openStream()) {
            assertEquals("JPEG page one", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        call(activity, "uploadVoice", 60000L);
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivityV6.class.getName(), record.intent.getComponent().getClassName());
        // The recorder's result carries a single path under musicUrls, not a list.
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("musicUrls", voice.getPath()));
        // The wait keys on the file name because the last loaded URL stays the picture's fixResId
        // call until the voice upload ends.
        waitFor(() -> shadowWeb.getLastLoadedUrl().contains("reading.mp3"));
        JSONObject audio = fixResId(shadowWeb.getLastLoadedUrl());
        assertEquals(6, audio.getInt("resType"));
        // Different fids show that each file was uploaded on its own.
        assertFalse(audio.getString("fid").equals(image.getString("fid")));
    }

    /** A file chosen for chooseFileUpload to Tencent COS (fileLocation 2) reaches the page with its address. */
    @Test
    public void uploadToCosTellsPage() throws Exception {
        login();
        X5BrowserActivity activity = open(page("album.html", "<html></html>"));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(picture.toPath(), "JPEG class photo".getBytes(StandardCharsets.UTF_8));

        // Only the third argument, 2, and the sixth argument, 0, differ from the CMS call in
        // uploadWithoutProgressTellsPage.
        call(activity, "chooseFileUpload", 0, 0, 2, 1024L * 1024, 1, 0, 0L);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picture.getPath());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));

        ShadowWebView shadowWeb = web(activity);
        waitFor(() -> String.valueOf(shadowWeb.getLastEvaluatedJavascript()).contains("setUploadFile"));
        // String.valueOf guards the matcher against a null script, as in the wait above.
        Matcher arg = Pattern.compile("mothed\\.setUploadFile\\('(.*)'\\)").matcher(String.valueOf(shadowWeb.getLastEvaluatedJavascript()));
        assertTrue(arg.find());
        JSONObject file = new JSONArray(arg.group(1)).getJSONObject(0);
        assertEquals("photo.jpg", file.getString("fileName"));
        try (InputStream in = new URL(file.getString("fileUrl")).openStream()) {
            assertEquals("JPEG class photo", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The object handed to the page's fixResId, with a fid. */
    private static JSONObject fixResId(String js) throws Exception {
        // The match is anchored at both ends and pins the space before the parenthesis. The
        // captured text must be valid JSON with a non-empty fid.
        Matcher arg = Pattern.compile("^javascript:fixResId \\('(.*)'\\)$").matcher(js);
        assertTrue(js, arg.find());
        JSONObject res = new JSONObject(arg.group(1));
        assertFalse(res.toString(), res.getString("fid").isEmpty());
        return res;
    }

    /** previewFile of a file known only by its extension opens the resource screen with it. */
    @Test
    public void previewFileOpensResource() throws Exception {
        login();
        X5BrowserActivity activity = open(page("files.html", "<html></html>"));

        // Arguments are the name, the size in bytes, the extension and the download address. The
        // extension is the only hint of the file's kind.
        call(activity, "previewFile", "朗读.mp3", 2048L, "mp3", BASE + "/storage/files/read.mp3");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourcesDetailDefaultActivity.class.getName(), next.getComponent().getClassName());
        // The resource travels as a Serializable ResourcesBean under resourceInfo.
        ResourcesBean bean = (ResourcesBean) next.getSerializableExtra("resourceInfo");
        assertEquals("朗读.mp3", bean.getTitle());
        assertEquals(BASE + "/storage/files/read.mp3", bean.getDownUrl());
    }

    /** The range the page's chooseRangeFinish gets: the range as JSON and the names it shows. */
    private static String[] chosenRange(X5BrowserActivity activity) {
        String js = web(activity).getLastLoadedUrl();
        // Both arguments are single-quoted. The first group is greedy, so the split falls at the
        // last ',' in the script.
        Matcher range = Pattern.compile("^javascript:chooseRangeFinish \\('(.*)','(.*)'\\)$").matcher(js);
        assertTrue(js, range.find());
        return new String[]{range.group(1), range.group(2)};
    }

    /** The ids of a list of the chosen range. */
    private static List<String> ids(JSONObject range, String list) throws Exception {
        List<String> ids = new ArrayList<>();
        // optJSONArray returns null for a missing key, so a list the range leaves out yields an
        // empty id list instead of an exception.
        JSONArray items = range.optJSONArray(list);
        for (int i = 0; items != null && i < items.length(); i++) {
            ids.add(items.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /**
     * The level-8 range picker lists the teacher's classes (WorkArea's getClassMemberList), all
     * chosen; the teacher takes the class out, picks one of its students and a colleague instead,
     * and the page gets those two people.
     */
    @Test
    public void teacherRangePicksStudentAndColleague() throws Exception {
        // Logs in through TestLogin rather than the login screen.
        TestLogin.withClassMembers("teacher");
        X5BrowserActivity activity = open(page("send.html", "<html></html>"));
        // Whatever the browser started on opening is dropped, so the next result request is the
        // range picker's.
        forgetStarted(activity);

        call(activity, "loadRangeChoose", "8", "");
        // The picker starts only after a delay, so the test waits until a result request is
        // queued. peek leaves it in place for the pop below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult range = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseRangeForTearcherActivity.class.getName(), range.intent.getComponent().getClassName());
        assertEquals(11, range.requestCode);
        ChooseRangeForTearcherActivity picker = Robolectric.buildActivity(ChooseRangeForTearcherActivity.class, range.intent).setup().get();
        // The class arrives already chosen and shows its member count.
        assertTrue(Screen.shows(picker, "三年级一班"));
        assertTrue(Screen.shows(picker, "(5人)"));

        // Tapping the class takes it out of the range, which is why the classes list ends up empty
        // below.
        Screen.tap(picker, "三年级一班");
        Screen.tap(picker, "成员 >");
        Intent members = shadowOf(picker).getNextStartedActivity();
        assertEquals(StudentAndParentActivity.class.getName(), members.getComponent().getClassName());
        StudentAndParentActivity people = Robolectric.buildActivity(StudentAndParentActivity.class, members).setup().get();
        assertTrue(Screen.shows(people, "张小明家长"));
        Screen.tap(people, "张小明");
        Screen.tap(people, "联系人  >");
        // No result from this screen is passed to the picker, yet the student ps1 is expected in
        // the final range.
        assertTrue(people.isFinishing());

        picker.findViewById(R.id.tv_colleague).performClick();
        Intent colleagues = shadowOf(picker).getNextStartedActivity();
        assertEquals(TeacherChooseActivity.class.getName(), colleagues.getComponent().getClassName());
        TeacherChooseActivity teachers = Robolectric.buildActivity(TeacherChooseActivity.class, colleagues).setup().get();
        ListView list = teachers.findViewById(R.id.lv_group);
        waitFor(() -> list.getCount() > 0);
        // the school's teachers, scrolled until 李老师 shows
        for (int i = 0; i < list.getCount() && !Screen.shows(teachers, "李老师"); i++) {
            list.setSelection(i);
        }
        Screen.tap(teachers, "李老师");
        teachers.findViewById(R.id.tv_ok).performClick();

        // Confirming the colleague list also finishes the range picker, so its result can be read
        // at once.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(range.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String[] chosen = chosenRange(activity);
        JSONObject json = new JSONObject(chosen[0]);
        // People keep the order they were picked in: the student ps1, then the colleague pt2. The
        // names are joined with 、 in the same order.
        assertEquals(Arrays.asList("ps1", "pt2"), ids(json, "peoples"));
        assertTrue(ids(json, "classes").isEmpty());
        assertEquals("张小明、李老师", chosen[1]);
    }

    /** The level-5 picker lists the school's grades and classes (liveClassList); a whole grade and one class reach the page. */
    @Test
    public void managerRangePicksGradeAndClass() throws Exception {
        login();
        X5BrowserActivity activity = open(page("school-notice.html", "<html></html>"));

        call(activity, "loadRangeChoose", "5", "");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult range = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseRangeForManagerActivity.class.getName(), range.intent.getComponent().getClassName());
        assertEquals(12, range.requestCode);
        ChooseRangeForManagerActivity picker = Robolectric.buildActivity(ChooseRangeForManagerActivity.class, range.intent).setup().get();

        // Tapping the whole grade 三年级 is sent as its classes c1 and c2, and 五年级二班 adds c5. The
        // names list shows the grade, not its classes.
        Screen.tap(picker, "三年级");
        Screen.tap(picker, "五年级二班");
        picker.findViewById(R.id.tv_ok).performClick();

        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(range.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String[] chosen = chosenRange(activity);
        assertEquals(Arrays.asList("c1", "c2", "c5"), ids(new JSONObject(chosen[0]), "classes"));
        assertEquals("三年级、五年级二班", chosen[1]);
    }

    /**
     * The level-3 picker of a city's administrator lists the city's areas (getAreasOrSchools) with
     * their schools; a whole area, one school of another and one of the city's own reach the page.
     * The level-4 picker of an area's administrator lists the area's schools; a chosen one is sent
     * under the administrator's own area.
     */
    @Test
    public void adminRangesPickAreasAndSchools() throws Exception {
        // TestLogin.as switches the logged-in account without the login screen. The second half of
        // the test switches again, to the area administrator.
        TestLogin.as("cityadmin41");
        X5BrowserActivity activity = open(page("city-notice.html", "<html></html>"));
        forgetStarted(activity);

        call(activity, "loadRangeChoose", "3", "");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult range = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseRangeForCityManagerActivity.class.getName(), range.intent.getComponent().getClassName());
        assertEquals(13, range.requestCode);
        ChooseRangeForCityManagerActivity picker = Robolectric.buildActivity(ChooseRangeForCityManagerActivity.class, range.intent).setup().get();
        // The areas and their schools load asynchronously, so all three school names must show
        // before anything is tapped.
        waitFor(() -> Screen.shows(picker, "示范新区第一中学") && Screen.shows(picker, "示范实验小学") && Screen.shows(picker, "示范市第一中学"));
        assertTrue(Screen.shows(picker, "市直属"));

        // 示范区 is taken whole, 示范新区第一中学 singly from another area, and 示范市第一中学 from the city's own
        // schools.
        Screen.tap(picker, "示范区");
        Screen.tap(picker, "示范新区第一中学");
        Screen.tap(picker, "示范市第一中学");
        picker.findViewById(R.id.tv_ok).performClick();

        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(range.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String[] chosen = chosenRange(activity);
        JSONObject json = new JSONObject(chosen[0]);
        assertEquals(Arrays.asList("area41a"), ids(json, "areas"));
        assertEquals(Arrays.asList("school41d", "school41b"), ids(json, "schools"));
        // the city's own schools (all of 市直属) under the city's code
        assertEquals("410100", json.getJSONArray("schools").getJSONObject(0).getString("areaCode"));
        assertEquals("示范新区", json.getJSONArray("schools").getJSONObject(1).getString("areaName"));
        // The names show 市直属 in place of the single city school tapped, and list it before the
        // area.
        assertEquals("市直属、示范区、示范新区第一中学", chosen[1]);

        // The city administrator's browser queue is emptied before the account switch, and the new
        // browser's queue is emptied again once it opens.
        forgetStarted(activity);
        TestLogin.as("areaadmin41");
        X5BrowserActivity area = open(page("area-notice.html", "<html></html>"));
        forgetStarted(area);
        call(area, "loadRangeChoose", "4", "");
        waitFor(() -> shadowOf(area).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult schools = shadowOf(area).getNextStartedActivityForResult();
        // The level-4 request opens the same picker class as level 3. Its request code is not
        // checked here.
        ChooseRangeForCityManagerActivity schoolPicker = Robolectric.buildActivity(ChooseRangeForCityManagerActivity.class, schools.intent).setup().get();
        Screen.tap(schoolPicker, "示范新区第二小学");
        schoolPicker.findViewById(R.id.tv_ok).performClick();
        shadowOf(area).receiveResult(schools.intent, shadowOf(schoolPicker).getResultCode(), shadowOf(schoolPicker).getResultIntent());
        JSONObject school = new JSONObject(chosenRange(area)[0]).getJSONArray("schools").getJSONObject(0);
        assertEquals("school41c", school.getString("id"));
        assertEquals("示范新区", school.getString("areaName"));
        // The school carries the administrator's own area, 示范新区 with code 410103, rather than the
        // city's code.
        assertEquals("410103", school.getString("areaCode"));
    }

    /** A page's openImage shows its pictures, one under the other. */
    @Test
    public void openImageShowsPictures() throws Exception {
        login();
        X5BrowserActivity activity = open(page("growth.html", "<html></html>"));

        // Two addresses are passed as one comma-separated string, and each becomes one row.
        call(activity, "openImage", BASE + "/storage/banner/1.png," + BASE + "/storage/banner/2.png");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchivesImagePraiseActivity.class.getName(), next.getComponent().getClassName());
        ArchivesImagePraiseActivity pictures = Robolectric.buildActivity(ArchivesImagePraiseActivity.class, next).setup().get();
        RecyclerView list = pictures.findViewById(R.id.rv_images);
        // Laying out the decor view makes the RecyclerView bind its rows, so both children exist
        // before they are counted.
        Views.layout(pictures.getWindow().getDecorView());
        assertEquals(2, list.getChildCount());
        ImageView first = (ImageView) list.getChildAt(0);
        // the picture itself, not the error placeholder (a shape)
        waitFor(() -> first.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(first.getDrawable() instanceof GlideBitmapDrawable);
    }

    /** A page's uploadwork: the pictures picked for the activity's work are uploaded, and the page refreshes. */
    @Test
    public void uploadWorkSendsPicturesAndRefreshesPage() throws Exception {
        login();
        X5BrowserActivity activity = open(page("opus.html", "<html></html>"));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawing.jpg");
        Files.write(picture.toPath(), "JPEG drawing".getBytes(StandardCharsets.UTF_8));
        // The file is registered through Gallery before the picker opens, so the picker below can
        // list it.
        Gallery.photos(picture);

        // Arguments are the work id, the tip text the create screen shows, and the allowed
        // extensions.
        call(activity, "uploadwork", "w41", "请上传绘画作品", "jpg,png");
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WorksUploadCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(14, create.requestCode);
        WorksUploadCreateActivity works = Robolectric.buildActivity(WorksUploadCreateActivity.class, create.intent).setup().get();
        assertEquals("请上传绘画作品", ((TextView) works.findViewById(R.id.tv_tips)).getText().toString());

        works.findViewById(R.id.btn_pick).performClick();
        // The intent is resolved through the manifest. A copy goes to Gallery.picker and the
        // original is kept for receiveResult.
        Intent pick = shadowOf(works).getNextStartedActivityForResult().intent;
        assertEquals(ImagesSelectorActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        ImagesSelectorActivity picker = Gallery.picker(new Intent(pick), 1);
        ((RecyclerView) picker.findViewById(R.id.image_recycerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.next).performClick();
        shadowOf(works).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(Views.texts(works.findViewById(R.id.ll_files)).contains("drawing.jpg"));

        works.findViewById(R.id.btn_upload).performClick();
        // The upload runs asynchronously, and the create screen finishes when it is done.
        waitFor(works::isFinishing);
        assertTrue(works.isFinishing());
        shadowOf(activity).receiveResult(create.intent, shadowOf(works).getResultCode(), shadowOf(works).getResultIntent());
        // On the create screen's result, the browser asks the page to refresh by loading
        // javascript:Refresh().
        assertEquals("javascript:Refresh()", web(activity).getLastLoadedUrl());
    }

    /** A page's startPageByClassName opens the app's public start screen, but none of its inner screens. */
    @Test
    public void pageOpensOnlyPublicScreens() throws Exception {
        // The login's queued starts are dropped first, so a null next start below proves the
        // page's call started nothing.
        forgetStarted(login());
        X5BrowserActivity activity = open(page("portal.html", "<html></html>"));

        // A refused class name starts nothing and shows a toast naming the class.
        call(activity, "startPageByClassName", SettingsActivity.class.getName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("找不到页面：" + SettingsActivity.class.getName()));

        call(activity, "startPageByClassName", LaunchActivity.class.getName());
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
