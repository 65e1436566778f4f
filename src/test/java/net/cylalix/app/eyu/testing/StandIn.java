package net.cylalix.app.eyu.testing;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Asks the school-server stand-in (the address in "eyu.server") directly, as a check of what it now answers. */
public final class StandIn {

    private StandIn() {
    }

    /** The body of a GET of path (with its query) as UTF-8 text. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("eyu.server") + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The body of a POST of a JSON body to path, as UTF-8 text. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("eyu.server") + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
