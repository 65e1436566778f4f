/*
 * Extracts the last segment of a slash-separated path.
 */
package edu.cylalix.net.article.tools;

/**
 * 文本工具。
 */
public class StringUtils {

    /**
     * 路径的最后一段，例如 "/sdcard/DCIM/Camera" 为 "Camera"；末尾的 "/" 不算。
     */
    public static String getLastPathSegment(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        // Strips trailing slashes but keeps a lone "/", which then yields an empty string. A path
        // without any slash is returned whole.
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        int index = p.lastIndexOf('/');
        return index >= 0 ? p.substring(index + 1) : p;
    }
}
