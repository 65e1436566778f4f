/*
 * Static helpers that turn chat and user data into display text: avatar URLs, role labels,
 * discussion settings, end times and status flags. They also open an attachment in the viewer that
 * matches its file extension. interceptHyperLink replaces a TextView's http and https link spans
 * with CustomUrlSpan.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.utils.HttpActions;

public class DataBindUtil {

    public static String getHeadUrl(String id) {
        // The id is appended to the endpoint prefix as given, without encoding; a null id yields
        // the text "null".
        return HttpActions.QUERYHEADBYID + id;
    }

    public static String getUserTypeName(String userType) {
        // TEACHER and EDUCATOR share the teacher label. Null or any other type gives the empty
        // string, and getUserName then leaves the name bare.
        String userTypes = "";
        if (UserType.TEACHER.toString().equals(userType)
                || UserType.EDUCATOR.toString().equals(userType)) {
            userTypes = "教师";
        } else if (UserType.PARENT.toString().equals(userType)) {
            userTypes = "家长";
        } else if (UserType.STUDENT.toString().equals(userType)) {
            userTypes = "学生";
        }
        return userTypes;
    }

    public static String getUserName(String name, String userType) {
        String userTypes = getUserTypeName(userType);
        if (!TextUtils.isEmpty(userTypes)) {
            name = name + "(" + userTypes + ")";
        }
        return name;
    }

    public static String formatStr(String str) {
        // Null or empty input comes back unchanged; "abc" becomes "(abc)".
        if (!EmptyUtils.isEmpty(str)) {
            str = "(" + str + ")";
        }
        return str;
    }

    public static String parseIn2String(int it) {
        return String.valueOf(it);
    }

    public static String getDiscussOpenStr(String isOpenDiscussion) {
        String discussOpenStr = "";
        // Only exactly "1" means visible; null or any other value gives the not-visible text.
        if ("1".equals(isOpenDiscussion)) {
            discussOpenStr = "发言相互可见";
        } else {
            discussOpenStr = "发言相互不可见";
        }
        return discussOpenStr;
    }

    public static String getDiscussEndTimeStr(String scheduledEndTime) {
        String endTime = "不限时";
        if (!TextUtils.isEmpty(scheduledEndTime)) {
            try {
                // The value is epoch milliseconds, formatted in the device's default time zone.
                // Empty, null or non-numeric input keeps the no-limit text. For example, "0" gives
                // "1970-01-01 00:00:00" when the zone is UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                endTime = sdf.format(Long.parseLong(scheduledEndTime));
            } catch (NumberFormatException e) {
            }
        }
        return endTime;
    }

    public static boolean sendSuccess(int status) {
        // True only for status 13.
        return status == 13 ? true : false;
    }

    public static boolean voiceComment(int type) {
        // True only for type 2.
        return type == 2 ? true : false;
    }


    public static void attachmentItemClick(Context context, List<MsgAttachmentBean> totalAttachmentBeans, int index) {
        // A null list, or an index outside it, does nothing.
        if (totalAttachmentBeans == null || index < 0 || index >= totalAttachmentBeans.size()) {
            return;
        }
        MsgAttachmentBean bean = totalAttachmentBeans.get(index);
        // Images and audio open a viewer over all attachments of that kind, positioned at the
        // clicked one; any other type opens on its own.
        if (MediaUtils.isSupportPic(bean.getFileExt())) {
            ArrayList<String> imageUrlArrayList = new ArrayList<>();
            int p = 0;
            int currentPosition = 0;
            for (MsgAttachmentBean msgAttachmentBean : totalAttachmentBeans) {
                if (MediaUtils.isSupportPic(msgAttachmentBean.getFileExt())) {
                    if (!TextUtils.isEmpty(msgAttachmentBean.getAttachUrl())) {
                        imageUrlArrayList.add(msgAttachmentBean.getAttachUrl());
                    }
                    // Matched by reference, so an attachment with equal content elsewhere in the
                    // list does not move the position. p counts earlier items of the same kind
                    // that have a URL: for [doc, img, audio, img], clicking index 3 gives 1.
                    if (msgAttachmentBean == bean) {
                        currentPosition = p;
                    } else if (!TextUtils.isEmpty(msgAttachmentBean.getAttachUrl())) {
                        p++;
                    }
                }
            }
            SpatialImagePreviewActivity.launch(context, imageUrlArrayList, currentPosition);
        } else if (MediaUtils.isSupportAudio(bean.getFileExt())) {
            ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
            int p = 0;
            int currentPosition = 0;
            for (MsgAttachmentBean msgAttachmentBean : totalAttachmentBeans) {
                if (MediaUtils.isSupportAudio(msgAttachmentBean.getFileExt())) {
                    Mp3Bean mp3Bean = new Mp3Bean();
                    mp3Bean.filePath = msgAttachmentBean.getAttachUrl();
                    if (!TextUtils.isEmpty(msgAttachmentBean.getAttachUrl())) {
                        mp3Bean.filePath = msgAttachmentBean.getAttachUrl();
                    }
                    mp3Bean.fileName = msgAttachmentBean.getAttachName();
                    mp3Beans.add(mp3Bean);
                    // Unlike images, every audio attachment is listed even when its URL is empty,
                    // so p counts every earlier audio item: for [img, audio, doc, audio], clicking
                    // index 3 gives 1.
                    if (msgAttachmentBean == bean) {
                        currentPosition = p;
                    } else {
                        p++;
                    }
                }
            }
            AudioRecordActivityV6.enterIn(context, mp3Beans, currentPosition);
        } else {
            // An extension of exactly "url" opens the address in the in-app browser.
            if ("url".equals(bean.getFileExt())) {
                X5BrowserActivity.launchSelf(context, bean.getAttachUrl(), bean.getAttachName(), true, false);
            } else {
                ResourcesBean item = new ResourcesBean();
                item.setTitle(bean.getAttachName());
                item.setFileExt(bean.getFileExt());
                long fileSeze = bean.getFileLength();
                // A zero or negative length is replaced by 5 × 1024 = 5120 bytes before the
                // resource page opens.
                if (fileSeze <= 0) {
                    fileSeze = 5 * 1024L;
                }
                item.setFileLength(fileSeze);
                item.setDownUrl(bean.getAttachUrl());
                item.setPrevUrl(bean.getAttachUrl());
                item.setLocalPath(bean.getLocalPath());
                // A null key becomes an empty resource id.
                item.setResId(bean.getKey() == null ? "" : bean.getKey());
                ResourcesDetailDefaultActivity.launchActivity(context, item);
            }
        }
    }

    public static void interceptHyperLink(TextView tv) {
        // The movement method and focus are set even when the text has no links, so existing
        // URLSpans stay clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setFocusable(true);
        CharSequence text = tv.getText();
        // Plain String text is left as it is; only Spannable text that holds URLSpans is rebuilt.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if(urls.length==0){
                return;
            }
            // The builder copies the existing spans; each http/https URLSpan is replaced by the
            // new span.
            SpannableStringBuilder style=new SpannableStringBuilder(text);

            for (URLSpan span : urls) {

                String url = span.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    CustomUrlSpan customUrlSpan = new CustomUrlSpan(tv.getContext(), url);
                    style.removeSpan(span);
                    // The offsets are read from the original text; the builder holds the same
                    // characters, so they line up.
                    style.setSpan(customUrlSpan, sp.getSpanStart(span),
                            sp.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Nothing changes on screen until the rebuilt text is set back.
            tv.setText(style);
        }
    }
}
