/*
 * Turns a string into a Uri. Anything containing "://" is parsed as a URI, and anything else is
 * taken as a local file path, so "/sdcard/a.jpg" becomes a file Uri.
 */
package net.cylalix.app.eyu.utils;

import android.net.Uri;

import java.io.File;

public class UriHelper {

    /**
     * 带协议的地址（content://、file://、http://）直接解析，否则当作本地文件路径。
     */
    public static Uri getUri(String path) {
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }
}
