package net.cylalix.app.eyu.tencent.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cos.xml.transfer.COSXMLTask;

import java.io.IOException;

/**
 * 腾讯云对象存储（COS）的上传与地址处理。COS 的存储桶与临时密钥来自腾讯云服务，
 * 这里没有该服务：上传任务开始后以失败结束（fail），地址按原样使用，不做签名。
 * 播放或下载 COS 上的文件时，调用方据 isTencentCloudUrl 加上 Referer 请求头。
 */
public class TencentCloudUploadUtils {

    /** COS 对象地址的域名后缀 */
    private static final String COS_HOST_SUFFIX = ".myqcloud.com";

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
        if (TextUtils.isEmpty(url)) {
            return false;
        }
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
        upload(path, null, listener);
    }

    /**
     * 上传本地文件，tag 在 success 中原样交回，便于调用方知道是哪一个文件；type 为存储目录的类别。
     */
    public static void uploadFile(String path, Object tag, Context context, CosXmlListener listener, String type) {
        upload(path, tag, listener);
    }

    private static void upload(final String path, Object tag, final CosXmlListener listener) {
        final COSXMLTask task = new COSXMLTask();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.start(task);
                listener.fail(new IOException("腾讯云存储服务不可用，未能上传 " + path));
                listener.complete();
            }
        });
    }
}
