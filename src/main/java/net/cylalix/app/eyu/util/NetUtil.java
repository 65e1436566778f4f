package net.cylalix.app.eyu.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 从链接里取出查询参数。
 */
public class NetUtil {

    /**
     * "?" 之后的参数，参数名转为小写（如 articleid、platformcode）。
     */
    public static Map<String, String> URLRequest(String url) {
        return parse(query(url, url.indexOf('?')), true);
    }

    /**
     * "?" 之后的参数，参数名保持原样（如 classType、classCode）。
     */
    public static Map<String, String> URLRequest2(String url) {
        return parse(query(url, url.indexOf('?')), false);
    }

    /**
     * 最后一个 "?" 之后的参数（页面路由里 "#/...?" 带的参数），参数名保持原样。
     * 其后的 "#" 属于参数值（群号 "@TYGP#…" 原样写在群二维码里），不截断。
     */
    public static Map<String, String> URLRequest3(String url) {
        int index = url.lastIndexOf('?');
        return parse(index < 0 ? "" : url.substring(index + 1), false);
    }

    private static String query(String url, int index) {
        if (url == null || index < 0) {
            return "";
        }
        String q = url.substring(index + 1);
        int hash = q.indexOf('#');
        return hash >= 0 ? q.substring(0, hash) : q;
    }

    private static Map<String, String> parse(String query, boolean lowerCaseKey) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
            }
            map.put(lowerCaseKey ? key.toLowerCase() : key, value);
        }
        return map;
    }
}
