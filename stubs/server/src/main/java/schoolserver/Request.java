package schoolserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school-server stand-in: one request as the endpoints read it. Parameters come from
 * the query, a form body, a JSON body or the fields of a multipart body, in that order; files of a
 * multipart body are in {@link #files} (and all of them, in order, in {@link #parts}).
 */
public final class Request {

    /** One uploaded file of a multipart body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    /** The path with "//" collapsed, e.g. "/edu_messenger/dataService/mockLogin.action". */
    public final String path;
    /** What the server routes by: the path, or "/index.php?r=route" for index.php. */
    public final String key;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    /** Every file of a multipart body in order, also several under one name. */
    public final List<Part> parts = new ArrayList<>();
    public final byte[] body;
    /** The body when it is a JSON object, else null. */
    public final JSONObject json;
    /** The body when it is a JSON array, else null. */
    public final JSONArray jsonArray;
    public final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException, org.json.JSONException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        java.net.URI uri = exchange.getRequestURI();
        path = uri.getRawPath().replaceAll("/{2,}", "/");
        decodeForm(exchange.getRequestURI().getRawQuery(), query);
        body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject object = null;
        JSONArray array = null;
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
        } else if (text.startsWith("{")) {
            object = parseObject(text);
        } else if (text.startsWith("[")) {
            array = new JSONArray(text);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(text, form);
        }
        json = object;
        jsonArray = array;
        String route = path.endsWith("/index.php") ? query.get("r") : null;
        key = route != null ? "/index.php?r=" + route : path;
    }

    private static JSONObject parseObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** A parameter from the query, form, JSON body or multipart fields; null when absent. */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        if (json != null && json.has(name) && !json.isNull(name)) {
            return String.valueOf(json.opt(name));
        }
        return null;
    }

    /** A parameter, or fallback when absent. */
    public String param(String name, String fallback) {
        String value = param(name);
        return value == null ? fallback : value;
    }

    /** The JSON body, or an empty object when the body is not JSON. */
    public JSONObject body() {
        return json != null ? json : new JSONObject();
    }

    /** The path's last segment, e.g. the id of ".../queryDiskResource/{id}". */
    public String lastSegment() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void decodeForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - headerEnd - 4)];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                String contentType = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        contentType = line.substring(13).trim();
                    }
                }
                Part part = new Part(name, fileName, contentType, data);
                files.put(name, part);
                parts.add(part);
            } else if (name != null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String attribute) {
        String marker = " " + attribute + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + attribute + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
