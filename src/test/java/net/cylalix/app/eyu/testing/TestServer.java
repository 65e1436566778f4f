package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.function.BooleanSupplier;

/** Pieces the tests' local school servers share: read the request, answer it, wait on the main looper. */
public final class TestServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private TestServer() {
    }

    /** The whole request body as UTF-8 text. */
    public static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        return new String(body.toByteArray(), UTF_8);
    }

    /** Answers 200 with the text as UTF-8 and closes the response. */
    public static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] out = text.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Runs the main looper until done holds, for at most about five seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
