/*
 * Uploads a local file by HTTP PUT to the server named by the eyu.server system property, under
 * /storage/cos/<type>/<random UUID>/<encoded name>. Every listener call runs on the main thread:
 * start is posted first, then progress per chunk, then success or fail, then complete. When the
 * property is empty, the upload fails at once without starting a thread. isTencentCloudUrl checks
 * only the host suffix, so callers can decide on extra request headers.
 */
package net.cylalix.app.eyu.tencent.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cos.xml.transfer.COSXMLTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * 腾讯云对象存储（COS）的上传与地址处理。COS 的存储桶与临时密钥来自腾讯云服务，这里没有该服务：
 * 设置了 eyu.server（学校服务器替身的地址）时，文件以 PUT 存到替身的对象存储
 * （/storage/cos/类别/唯一文件名），success 交回该地址；没有该设置时上传以失败结束（fail）。
 * 地址按原样使用，不做签名。
 * 播放或下载 COS 上的文件时，调用方据 isTencentCloudUrl 加上 Referer 请求头。
 */
public class TencentCloudUploadUtils {

    /** COS 对象地址的域名后缀 */
    private static final String COS_HOST_SUFFIX = ".myqcloud.com";

    /**
     * One main-looper handler for every callback; posts run in the order given, so start always
     * comes before progress and the result.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 上传过程的回调，都在主线程调用：start（拿到可取消的任务）→ progress… → success 或 fail → complete。
     */
    public interface CosXmlListener {
        void start(COSXMLTask task);

        void progress(long progress, long max);

        /**
         * @param fileName 上传后文件的访问地址
         * @param obj      调用 uploadFile 时传入的 tag
         */
        void success(String fileName, Object obj);

        void fail(Throwable cause);

        void complete();
    }

    /**
     * 地址是否指向腾讯云对象存储。
     */
    public static boolean isTencentCloudUrl(String url) {
        // Null and empty strings are not COS addresses.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL without a host, such as a relative path, gives a null host and so false.
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(COS_HOST_SUFFIX);
    }

    /**
     * COS 私有读文件的带签名地址。签名需要腾讯云下发的密钥，没有该服务时返回原地址。
     */
    public static String getSignUrl(Context context, String url) {
        return url;
    }

    /**
     * 上传本地文件，type 为存储目录的类别（如 "group"）。
     */
    public static void uploadFile(String path, Context context, String type, CosXmlListener listener) {
        upload(path, null, type, listener);
    }

    /**
     * 上传本地文件，tag 在 success 中原样交回，便于调用方知道是哪一个文件；type 为存储目录的类别。
     */
    public static void uploadFile(String path, Object tag, Context context, CosXmlListener listener, String type) {
        upload(path, tag, type, listener);
    }

    private static void upload(final String path, final Object tag, final String type, final CosXmlListener listener) {
        final COSXMLTask task = new COSXMLTask();
        final String server = System.getProperty("eyu.server");
        // Posted before the server check, so the listener gets the task and can cancel it before
        // any data is sent.
        sMainHandler.post(() -> listener.start(task));
        if (TextUtils.isEmpty(server)) {
            finish(listener, null, tag, new IOException("腾讯云存储服务不可用，未能上传 " + path));
            return;
        }
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                File file = new File(path);
                // The random UUID folder keeps two uploads of the same file name apart. The name
                // is URL-encoded, so spaces and non-ASCII characters are safe in the path.
                String url = server + "/storage/cos/" + type + "/" + UUID.randomUUID() + "/" + Uri.encode(file.getName());
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                // Falls back to a generic binary type when the extension is not recognised.
                connection.setRequestProperty("Content-Type", contentType == null ? "application/octet-stream" : contentType);
                final long total = file.length();
                // Streams the body without buffering it in memory; the bytes written must equal
                // the file length.
                connection.setFixedLengthStreamingMode(total);
                long sent = 0;
                // Closing the output stream here ends the request body, which must happen before
                // the response code is read.
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Cancellation is checked before each chunk and becomes an IOException, so
                        // it is reported through fail.
                        if (task.isCanceled()) {
                            throw new IOException("上传已取消");
                        }
                        out.write(buffer, 0, n);
                        sent += n;
                        final long progress = sent;
                        // For a 20000-byte file the posted progress is 8192, 16384, then 20000,
                        // each out of 20000.
                        sMainHandler.post(() -> listener.progress(progress, total));
                    }
                }
                int code = connection.getResponseCode();
                connection.disconnect();
                // Any status outside 200 to 299, such as 404 (404/100 = 4), is turned into a
                // failure that includes the code.
                if (code / 100 != 2) {
                    throw new IOException("上传失败（" + code + "）");
                }
                finish(listener, url, tag, null);
            } catch (IOException e) {
                // I/O errors, cancellation and bad status codes all end here as fail.
                finish(listener, null, tag, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    /** 在主线程报告结果：url 非空为成功，否则以 cause 失败；随后 complete。 */
    private static void finish(final CosXmlListener listener, final String url, final Object tag, final IOException cause) {
        // Success and failure go through one post, so complete runs right after either one, in the
        // same message.
        sMainHandler.post(() -> {
            if (url != null) {
                listener.success(url, tag);
            } else {
                listener.fail(cause);
            }
            listener.complete();
        });
    }
}
