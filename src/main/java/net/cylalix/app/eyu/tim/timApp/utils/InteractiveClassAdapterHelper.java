/*
 * Data-binding adapters for interactive class video items: one sets up the video player from a
 * bean and hides its back button, and the other shows a duration in seconds as text.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.nicevideoplayer.NiceVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean;

public class InteractiveClassAdapterHelper {
    @BindingAdapter("initVideoPlayer")
    public static void initVideoPlayer(NiceVideoPlayer nvp_video, InteractiveClassVideoBean bean) {
        nvp_video.setUp(bean.getVideoUrl(), bean.getVideoThumb(), "", null);
        nvp_video.hideBackBtn();
    }

    @BindingAdapter("setVideoTime")
    public static void setVideoTime(TextView tv_video_time, String duration) {
        try {
            if (!EmptyUtils.isEmpty(duration)) {
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                int seconds = Integer.valueOf(duration);
                String dateString = formatter.format(Integer.valueOf(seconds * 1000 - TimeZone.getDefault().getRawOffset()));
                if (seconds >= 3600) {
                    dateString = seconds / 3600 + ":" + dateString;
                }
                tv_video_time.setText(dateString);
                tv_video_time.setVisibility(View.VISIBLE);
            } else {
                tv_video_time.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tv_video_time.setVisibility(View.GONE);
        }
    }
}
