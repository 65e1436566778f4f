/*
 * Builds object names from the current date and time. Two names differ as long as they are
 * generated in different milliseconds or for different file names.
 */
package net.cylalix.app.eyu.baidu.cloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 百度云存储（BOS）对象名的生成。
 */
public class BosUtils {

    /**
     * 上传文件在存储桶中的对象名：按日期分目录，文件名前加时间戳，避免同名文件互相覆盖，
     * 例如 "2019/05/12/1557623400000_a.mp4"。
     */
    public static String getCloudDirPath(String fileName) {
        // The date and the millisecond stamp come from the device clock, so the directory follows
        // the device's local date.
        String dir = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());
        return dir + "/" + System.currentTimeMillis() + "_" + fileName;
    }
}
