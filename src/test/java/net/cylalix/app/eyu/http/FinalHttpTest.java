package net.cylalix.app.eyu.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * FinalHttp sends a real request to a local server and reports the reply on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FinalHttpTest {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes "METHOD|content-type|header|body"; /missing answers 404.
        server.createContext("/", exchange -> {
            int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "|" + exchange.getRequestHeaders().getFirst("platformCodeUser")
                    + "|" + new String(body.toByteArray(), UTF_8)).getBytes(UTF_8);
            exchange.sendResponseHeaders(code, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static class Recorder extends AjaxCallBack<String> {
        String success;
        int errorNo = -1;
        boolean started;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(String s) {
            success = s;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            this.errorNo = errorNo;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && success == null && errorNo == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void postSendsFormParamsAndHeader() throws Exception {
        FinalHttp http = new FinalHttp();
        http.addHeader("platformCodeUser", "p1");
        AjaxParams params = new AjaxParams();
        params.put("name", "张三");
        params.put("type", "91");
        Recorder recorder = new Recorder();

        http.post(base + "/login", params, recorder);
        recorder.await();

        assertEquals(true, recorder.started);
        assertEquals("POST|application/x-www-form-urlencoded|p1|name=%E5%BC%A0%E4%B8%89&type=91", recorder.success);
    }

    @Test
    public void httpErrorReachesOnFailureWithStatus() throws Exception {
        Recorder recorder = new Recorder();

        new FinalHttp().get(base + "/missing", recorder);
        recorder.await();

        assertEquals(404, recorder.errorNo);
    }
}
