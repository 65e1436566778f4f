/*
 * Builds paths under one root on external storage and does file chores around them: copying,
 * deleting, reading whole files into bytes or Base64, downscaling images before encoding, writing
 * Base64 images back to disk, and opening a file in another app. Each path getter calls ensureDir
 * first. Reading helpers report failure as null or an empty string instead of throwing. Every
 * stream is closed through close(), which swallows errors on close.
 */
package net.cylalix.app.eyu.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 应用在外部存储上的目录，以及文件读写、编码、打开等操作。
 * 目录都在 BASEPATH 之下，取路径时目录不存在会先建好。
 */
public class FileUtil {

    /**
     * Read once when the class loads, so it holds the external storage directory as it was at that
     * moment.
     */
    public static final String BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eyu";

    private static final String APK = BASEPATH + "/apk/";
    private static final String RESOURCES = BASEPATH + "/resources";
    private static final String AUDIO = BASEPATH + "/audio";
    private static final String AUDIO_CACHE = BASEPATH + "/cache/audio";
    private static final String VOICE_CACHE = BASEPATH + "/cache/voice";
    private static final String CACHE = BASEPATH + "/cache";

    /** 超过这个边长的图片先缩小再编码 */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Creates the directory and any missing parents when it is absent. The mkdirs result is not
     * checked, so callers get the path even if creation failed.
     */
    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getBasePath() {
        return ensureDir(BASEPATH);
    }

    /** 下载安装包的目录，以 "/" 结尾 */
    public static String getApkFilePath() {
        // APK already ends in a slash, so callers can append a file name directly. The other
        // getters return paths with no trailing separator.
        ensureDir(APK);
        return APK;
    }

    public static String getResourcesFilePath() {
        return ensureDir(RESOURCES);
    }

    public static String getAudioFilePath() {
        return ensureDir(AUDIO);
    }

    public static String getAudioCacheFilePath() {
        return ensureDir(AUDIO_CACHE);
    }

    /**
     * 语音消息的缓存文件路径（文件名为 name）。
     */
    public static String getVoiceCacheFile(String name) {
        return ensureDir(VOICE_CACHE) + File.separator + name;
    }

    /**
     * 缓存目录下名为 fileName 的文件路径。
     */
    public static String getCacheFilePath(String fileName) {
        return ensureDir(CACHE) + File.separator + fileName;
    }

    /**
     * BASEPATH 下 dirName 目录里新建一个以当前时间命名的文件（还没有内容）。
     */
    public static File saveFileWithPath(String dirName) {
        String dir = ensureDir(BASEPATH + File.separator + dirName);
        // The name is the current time in milliseconds plus .jpg, whatever the content will be.
        // Two calls in the same millisecond return the same file.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 扩展名（不含点），没有扩展名时返回原串。
     */
    public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            // Uses the last dot, so archive.tar.gz gives gz. A trailing dot, as in "name.", fails
            // the second test and the whole name comes back, as does null or empty input.
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 文档类扩展名（office、pdf、文本）。
     */
    public static boolean isDoc(String ext) {
        if (ext == null) {
            return false;
        }
        String e = ext.toLowerCase(Locale.getDefault());
        return e.equals("doc") || e.equals("docx") || e.equals("xls") || e.equals("xlsx")
                || e.equals("ppt") || e.equals("pptx") || e.equals("pdf") || e.equals("txt")
                || e.equals("wps");
    }

    /**
     * 字节数写成 B、KB、MB、GB。
     */
    public static String formatFileSize(long size) {
        // The #.00 pattern always shows two decimals, and the decimal separator follows the
        // default locale. For example, 1536 gives 1.50KB and 1048576 gives 1.00MB. Counts below
        // 1024 skip the formatter and print as a plain integer.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        return df.format((double) size / (1024L * 1024 * 1024)) + "GB";
    }

    /**
     * 复制文件。rewrite 为 false 时目标已存在就不复制。返回目标文件是否已就位。
     */
    public static boolean copyfile(File fromFile, File toFile, boolean rewrite) {
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
            return false;
        }
        // With rewrite false, an existing target counts as success without comparing contents.
        if (toFile.exists()) {
            if (!rewrite) {
                return true;
            }
            // The delete result is ignored. If the delete fails, FileOutputStream below truncates
            // the old file anyway.
            toFile.delete();
        }
        if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            // On a read or write error, the partly written target is left in place and false is
            // returned.
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 删除文件或整个目录；路径不存在时返回 false。
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDirectory(path);
        }
        return file.delete();
    }

    /**
     * 删除目录及其下所有内容。
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        // listFiles returns null on an I/O error. In that case only the final delete is attempted,
        // and it fails if the directory is not empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Child delete results are ignored. Any child that survives makes the final
                    // dir.delete() fail, and that result is what the method reports.
                    deleteDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Reads the whole file into memory. Returns null when the file cannot be opened or read, and
     * getFileBase64 turns that into an empty string.
     */
    public static byte[] getFileToByte(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 文件内容的 MD5（32 位小写）；读不了返回 null。
     */
    public static String getFileMD5(File file) {
        return MD5.getFileMD5String(file);
    }

    /**
     * 文件内容的 Base64；读不了返回 ""。
     */
    public static String getFileBase64(String path) {
        byte[] bytes = getFileToByte(new File(path));
        return bytes == null ? "" : android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /** 录音文件的 Base64 */
    public static String getMicBase64(String path) {
        return getFileBase64(path);
    }

    /** 视频文件的 Base64 */
    public static String getVideoBase64(String path) {
        return getFileBase64(path);
    }

    /** 图片原文件的 Base64，不压缩 */
    public static String getImageBase64WithoutCompress(String path) {
        return getFileBase64(path);
    }

    /**
     * 图片缩到最长边不超过 1280 像素，再按 JPEG 质量 80 压缩后的 Base64；解码不了返回 ""。
     */
    public static String getImageBase64(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions, without allocating pixels. If it fails, both
        // sizes are set to -1, the loop below never runs, and the full decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longest side fits. A 4000x3000 photo tries 1 (4000),
        // then 2 (2000), then 4 (1000), and decodes at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /**
     * 把 Base64 编码的图片（可带 "data:image/...;base64," 前缀）解码保存到 imgFilePath。
     */
    public static boolean GenerateImage(String imgStr, String imgFilePath) {
        if (imgStr == null) {
            return false;
        }
        // Everything up to and including the first "base64," marker is dropped, so both data URIs
        // and bare Base64 are accepted.
        int comma = imgStr.indexOf("base64,");
        if (comma >= 0) {
            imgStr = imgStr.substring(comma + "base64,".length());
        }
        OutputStream out = null;
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException. The catch below turns
            // that into false, and it also covers a file that cannot be created.
            byte[] bytes = android.util.Base64.decode(imgStr, android.util.Base64.DEFAULT);
            File file = new File(imgFilePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 用系统里能处理该类型的应用打开文件；没有这样的应用时提示。
     */
    public static void openFile(Context context, File file) {
        String ext = getExtensionName(file.getName());
        // A name with no extension comes back whole from getExtensionName. It usually has no MIME
        // mapping, so the type falls back to the wildcard.
        String type = ext == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.getDefault()));
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required when the context is not an activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
