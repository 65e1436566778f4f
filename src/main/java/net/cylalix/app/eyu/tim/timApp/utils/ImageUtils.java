/*
 * Picks a list icon drawable for a file from the end of its name or extension, and falls back to
 * the undefined icon for empty input or no match.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.text.TextUtils;

import net.cylalix.app.eyu.R;

public class ImageUtils {

    //根据文件扩展名获取图标资源
    public static int getResourceByFileExt(String postfix) {
        int def_id = R.drawable.extra_undefine_list;
        if (!TextUtils.isEmpty(postfix)) {
            // Only jpg, png and webp count as images; names ending in gif or jpeg pass through
            // every check and get the undefined icon.
            if (postfix.endsWith("jpg") || postfix.endsWith("png")
                    || postfix.endsWith("webp")) {
                def_id = R.drawable.extra_img_list;
            } else if (postfix.endsWith("excl") || postfix.endsWith("xls") || postfix.endsWith("xlsx")) {
                def_id = R.drawable.extra_excel_list;
            } else if (postfix.endsWith("mp4")) {
                def_id = R.drawable.extra_video_list;
            } else if (postfix.endsWith("mp3")) {
                def_id = R.drawable.extra_voice_list;
            } else if (postfix.endsWith("word") || postfix.endsWith("doc") || postfix.endsWith("docx")) {
                def_id = R.drawable.extra_word_list;
            } else if (postfix.endsWith("ppt") || postfix.endsWith("pptx")) {
                def_id = R.drawable.extra_ppt_list;
            } else if (postfix.endsWith("txt")) {
                def_id = R.drawable.extra_txt_list;
            } else if (postfix.endsWith("tir")) {
                def_id = R.drawable.extra_tir_list;
            } else if (postfix.endsWith("pdf")) {
                def_id = R.drawable.extra_pdf_list;
            } else if (postfix.endsWith("html")) {
                def_id = R.drawable.extra_html_list;
            } else if (postfix.endsWith("swf")) {
                def_id = R.drawable.extra_swf_list;
            } else if (postfix.endsWith("zip")) {
                def_id = R.drawable.extra_zip_list;
            } else if (postfix.endsWith("url")) {
                def_id = R.drawable.extra_link_list;
            } else {
                def_id = R.drawable.extra_undefine_list;
            }
        }
        return def_id;
    }
}
