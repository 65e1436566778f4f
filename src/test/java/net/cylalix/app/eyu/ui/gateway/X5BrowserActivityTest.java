package net.cylalix.app.eyu.ui.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class X5BrowserActivityTest {
    private static final String PAGE = "<html><head><title>扫码签到</title></head>"
            + "<body><script>jslistener.startPageScanning()</script></body></html>";
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A page opened the way the app tab opens it gets its title shown, and its scan call opens the scanner. */
    @Test
    public void pageTitleShownAndBridgeOpensScanner() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sign.html", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        JyUser user = new JyUser();
        user.setPersonid("p100");
        user.setPlatformCode("410000");
        EyuApplication.I.setJyUser(user);

        // As MainNewFragmentV6.enterX5BrowserActivity builds it
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sign.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", true);
        X5BrowserActivity activity = Robolectric.buildActivity(X5BrowserActivity.class, intent).setup().get();

        X5WebView x5 = activity.findViewById(R.id.webView);
        android.webkit.WebView web = (android.webkit.WebView) x5.getView();
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(url, shadowWeb.getLastLoadedUrl());

        // The engine fetches the page, reports its title and runs its script against the bridge
        String html;
        try (InputStream in = new URL(shadowWeb.getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        shadowWeb.getWebChromeClient().onReceivedTitle(web, title.group(1));
        assertEquals("扫码签到", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        Matcher call = Pattern.compile("jslistener\\.(\\w+)\\(\\)").matcher(html);
        assertTrue(call.find());
        Object bridge = shadowWeb.getJavascriptInterface("jslistener");
        assertNotNull(bridge);
        Method method = bridge.getClass().getMethod(call.group(1));
        assertNotNull(method.getAnnotation(JavascriptInterface.class));
        method.setAccessible(true);
        method.invoke(bridge);

        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureZbarActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(15, scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra("h5_forword", false));
    }
}
