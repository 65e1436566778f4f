/*
 * Streams the body of a URL into a file over HttpURLConnection and returns whether the whole copy
 * succeeded. A status other than 200 returns false before the file is opened. Any exception
 * deletes the target file if it exists. The finally block always closes both streams and
 * disconnects.
 */
package net.cylalix.app.eyu.ui.archives.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片到指定文件（在后台线程调用）。
 */
public class DownloadImgUtils {

    public static boolean downloadImgByUrl(String urlStr, File file) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // The timeouts are 15 s to connect and 30 s between reads. When one expires, the
            // exception goes to the catch block and the method returns false.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            is = conn.getInputStream();
            // Opening the stream truncates any existing file at this path.
            fos = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a half-written file so no truncated image is left behind. It also removes a
            // file that was already there before the call.
            if (file != null && file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
