/*
 * Holds constants and static helpers for resource screens. It defines format codes, list, source
 * and edit mode ints, and a lookup from file extension to icon resource. A span builder appends a
 * tag image to a name, and several launchers open picker activities. The launchers differ in their
 * intent action and extras, but each puts a limit extra of 9. No state is kept; every member is
 * static.
 */
package net.cylalix.app.eyu.recast.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;

public class Resources {

    /**
     * Format codes are strings; the URL format is "0" rather than an FMT code.
     */
    public static final String FORMAT_URL = "0";
    public static final String FORMAT_OFFICE = "FMT01";
    public static final String FORMAT_IMAGE = "FMT02";
    public static final String FORMAT_AUDIO = "FMT03";
    public static final String FORMAT_VIDEO = "FMT04";
    public static final String FORMAT_ANIMATION = "FMT05";
    public static final String FORMAT_OTHER = "FMT06";
    public static final String FORMAT_ZIP = "FMT07";

    public static final int SUB_TYPR_RECENT= 0;
    public static final int SUB_TYPR_MY_RESOURCE = 1;

    public static final int RESOURCE_TYPR_NETDISK= 0;
    public static final int RESOURCE_TYPR_MY_TEXTBOOK = 1;
    public static final int RESOURCE_TYPR_SHARE= 2;
    public static final int RESOURCE_TYPR_BOUTIQUE = 3;
    public static final int RESOURCE_TYPR_PROVINCIAL = 4;
    public static final int RESOURCE_TYPE_OTHER = 6;
    public static final int RESOURCE_TYPE_CIRCLE = 7;

    public static final int EDIT_NO = 0;
    public static final int EDIT_LABEL = 1;

    /**
     * Matches the lowercased extension by exact equality, so a leading dot or a full file name
     * such as "a.doc" falls through to the default other icon, as does null. For example, "DOCX"
     * lowercases to "docx" and gives guidance_icon_doc.
     */
    public static int getResourceIcon(String type) {
        int resId = R.mipmap.icon_work_extra_other;
        if(type != null) {
            String file_ext = type.toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx") ) {
                resId = R.mipmap.guidance_icon_doc;
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                resId = R.mipmap.icon_work_extra_ppt;
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                resId = R.mipmap.icon_work_extra_xls;
            } else if (file_ext.equals("mp3")) {
                resId = R.mipmap.icon_work_extra_audio;
            } else if (file_ext.equals("mp4") || file_ext.equals("avi")) {
                resId = R.mipmap.icon_work_extra_video;
            } else if (file_ext.equals("pdf")) {
                resId = R.mipmap.icon_work_extra_pdf;
            } else if (file_ext.equals("png") || file_ext.equals("bmp")
                    || file_ext.equals("gif") || file_ext.equals("jpg")
                    || file_ext.equals("jpeg") || file_ext.equals("image")) {
                resId = R.mipmap.icon_work_extra_image;
            } else if (file_ext.equals("txt") ) {
                resId = R.mipmap.icon_work_extra_txt;
            } else if (file_ext.equals("html")) {
                resId = R.mipmap.icon_work_extra_html;
            } else if (file_ext.equals("tir")) {
                resId = R.mipmap.icon_work_extra_courseware;
            } else if (file_ext.equals("url")) {
                resId = R.mipmap.icon_work_extra_link;
            }else if (file_ext.equals("zip")) {
                resId = R.mipmap.icon_work_extra_zip;
            }
        }
        return resId;
    }


    public static CharSequence addCollectTag(Context context, String name){
        ImageSpan imgspan = new ImageSpan(context, R.drawable.collect_tag, ImageSpan.ALIGN_BASELINE);
        // Two spaces are appended: the first separates the name from the tag, and the image span
        // is drawn over the second. For the name "ab", content is "ab  " with length 4, and the
        // span covers index 3 to 4.
        String content = name + "  ";
        int textLength = content.length();
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(imgspan, textLength - 1, textLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // subSequence over the full length returns a spanned copy, so the image span is kept.
        return spannableString.subSequence(0, textLength);
    }



    public static void openCustomGalleryFromTextbookRes(Context context,String UserId,String courseChapterId,String courseChapterName) {
        // Launches by implicit action, so it resolves only if an activity declares a matching
        // intent filter; with none, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_henan");
        intent.putExtra("limit", 9);

        intent.putExtra("UserId",UserId);
        intent.putExtra("courseChapterIdcourseChapterId",courseChapterId);
        intent.putExtra("courseChapterName",courseChapterName);
        context.startActivity(intent);
    }

    /**
     * Video counterpart of the gallery launcher; the textbook chapter id and name go in as extras.
     */
    public static void openVideoChooseFromTextbookRes(Context context,String UserId,String courseChapterId,String courseChapterName) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_henan");
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", UserId);
        intent.putExtra("courseChapterId", courseChapterId);
        intent.putExtra("courseChapterName", courseChapterName);
        context.startActivity(intent);
    }

    /**
     * The netdisk variants carry parentCatalogId instead of chapter data.
     */
    public static void openCustomGalleryFromNetdiskRes(Context context,String UserId,String parentCatalogId) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan");
        intent.putExtra("limit", 9);
        intent.putExtra("UserId",UserId);
        intent.putExtra("parentCatalogId",parentCatalogId);
        context.startActivity(intent);
    }

    public static void openVideoChooseFromNetdiskRes(Context context,String UserId,String parentCatalogId) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan");
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", UserId);
        intent.putExtra("parentCatalogId", parentCatalogId);
        context.startActivity(intent);
    }

    /**
     * Uses an explicit component with an action set, and startActivityForResult, so the result
     * returns to the given Activity's onActivityResult with request_code.
     */
    public static void openSelectedVideoChoose(Activity view, int request_code) {
        Intent intent = new Intent(view, VideoChooseActivity.class);
        intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");
        intent.putExtra("limit", 9);
        view.startActivityForResult(intent, request_code);
    }

}
