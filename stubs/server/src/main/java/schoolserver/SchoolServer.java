package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school platform's servers (messenger, eduopen, aamif, cms-gateway and cms-ft,
 * IM relation/authority, coursecenter, space, article, object storage …), which can't be reached
 * here. One program on 127.0.0.1 plays all of them on one port, routing by path: the app's hosts
 * all point here (system property "eyu.server", read by EyuApplication) and keep their paths.
 * Answers come from an in-memory store seeded from school.json; writes change the store. An
 * unknown path answers 404 and is logged. Each area's endpoints live in their own class.
 *
 * Run on its own: {@code java schoolserver.SchoolServer [port]} (classpath: test classes and
 * org.json); the tests start it through their run listener.
 */
public final class SchoolServer {

    /** One endpoint: answers a request from the store. */
    public interface Handler {
        /** JSONObject/JSONArray/String answer 200; a Reply says more; null answers 404. */
        Object handle(Request request) throws Exception;
    }

    /** One area of the platform: registers its endpoints. */
    public interface Area {
        void register(SchoolServer server);
    }

    /** An answer with its own status, type or bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public final Store store;
    private final HttpServer http;
    private final String base;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    private SchoolServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(base);
        http.createContext("/", this::serve);
        for (Area area : areas()) {
            area.register(this);
        }
    }

    private static List<Area> areas() {
        List<Area> areas = new ArrayList<>();
        areas.add(new StorageArea());
        areas.add(new LoginArea());
        areas.add(new MainArea());
        areas.add(new ChatArea());
        areas.add(new ClassArea());
        areas.add(new ContactArea());
        areas.add(new WorkArea());
        areas.add(new ArticleArea());
        areas.add(new ArticlePageArea());
        areas.add(new SpaceArea());
        areas.add(new DiskArea());
        areas.add(new WebArea());
        areas.add(new ImArea());
        return areas;
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port). */
    public static SchoolServer start(int port) throws IOException, JSONException {
        SchoolServer server = new SchoolServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:port", what the app's hosts are pointed at. */
    public String base() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers the path exactly (after "//" → "/"); an index.php route is "/index.php?r=route". */
    public void on(String path, Handler handler) {
        if (exact.put(path, handler) != null) {
            throw new IllegalStateException("two areas answer " + path);
        }
    }

    /** Answers every path that starts with prefix (path parameters follow it). */
    public void onPrefix(String prefix, Handler handler) {
        if (prefixes.put(prefix, handler) != null) {
            throw new IllegalStateException("two areas answer " + prefix);
        }
    }

    private Handler find(String key) {
        Handler handler = exact.get(key);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = new Request(exchange);
            Handler handler = find(request.key);
            Object answer;
            synchronized (store) {
                answer = handler == null ? null : handler.handle(request);
            }
            if (answer == null) {
                System.out.println("[school-server] 404 " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Reply) {
                reply = (Reply) answer;
            } else if (answer instanceof byte[]) {
                reply = new Reply(200, "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof JSONObject || answer instanceof JSONArray) {
                reply = new Reply(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply = Reply.text(answer.toString());
            }
        } catch (Exception e) {
            System.out.println("[school-server] 500 " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace(System.out);
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    public static void main(String[] args) throws IOException, JSONException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("school-server stand-in on " + server.base() + " (start the app with -Deyu.server=" + server.base() + ")");
    }
}
