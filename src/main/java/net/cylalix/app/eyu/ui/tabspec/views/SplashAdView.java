/*
 * showSplashAdView adds a full-screen instance to the activity's decor view and starts a
 * countdown. The image click, the skip button and the end of the countdown all go through dismiss,
 * which acts once: it cancels the timer, removes the view and notifies the listener.
 * updateSplashData stores the action url at once, then downloads the image on a background thread
 * to a temporary file. On success it renames that file over the cached one and records the image
 * url. The image shown is whatever file exists when the view is built, so a newly downloaded image
 * appears only on a later showing.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.io.File;

import net.cylalix.app.eyu.ui.archives.utils.DownloadImgUtils;

/**
 * 闪屏广告：盖在当前界面最上层，显示已缓存的广告图（没有缓存时显示默认图），右上角“跳过”倒计时。
 * 广告数据由 updateSplashData 保存：地址存入 SPUtils（"splash_img_url"、"splash_act_url"），
 * 图片下载到应用文件目录，供下次启动时显示。
 */
public class SplashAdView extends FrameLayout {

    /**
     * Keys shared by updateSplashData, which writes them, and the constructor, which reads the
     * action url.
     */
    public static final String KEY_IMG_URL = "splash_img_url";
    public static final String KEY_ACT_URL = "splash_act_url";
    /**
     * File name under getFilesDir(). Downloads go to this name plus ".tmp" first.
     */
    private static final String SPLASH_FILE = "splash_ad_img";

    public interface OnSplashAdViewActionListener {
        /** 点击广告图，参数为广告的跳转地址 */
        void onSplashImageClick(String actionUrl);

        /** 广告关闭；initiativeDismiss 为 true 表示用户主动跳过或点击了广告，false 表示倒计时结束 */
        void onSplashAdViewDismiss(boolean initiativeDismiss);
    }

    private final TextView skipView;
    private final OnSplashAdViewActionListener listener;
    private CountDownTimer timer;
    /**
     * Makes dismiss act once, even if a tap and onFinish both fire.
     */
    private boolean dismissed = false;

    /**
     * Private, so instances come only from showSplashAdView, which also starts the timer.
     */
    private SplashAdView(Activity activity, int seconds, int defaultResId, OnSplashAdViewActionListener listener) {
        super(activity);
        this.listener = listener;
        setBackgroundColor(Color.WHITE);
        // Clickable, so touches on blank areas are consumed and do not reach the screen
        // underneath.
        setClickable(true);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = null;
        File file = getSplashFile(activity);
        // decodeFile returns null for an unreadable file, which falls back to defaultResId below.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultResId);
        }
        // Read once at construction. A later updateSplashData does not change the url this view
        // passes on.
        final String actionUrl = SPUtils.getInstance().getString(KEY_ACT_URL);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SplashAdView.this.listener != null) {
                    SplashAdView.this.listener.onSplashImageClick(actionUrl);
                }
                // Counts as a user dismissal, after the listener has already received the url.
                dismiss(true);
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        skipView = new TextView(activity);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x80000000);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        skipView.setPadding(pad * 2, pad, pad * 2, pad);
        // Shows the full count before the first tick arrives.
        skipView.setText("跳过 " + seconds);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.topMargin = pad * 4;
        lp.rightMargin = pad * 2;
        addView(skipView, lp);

        // Ticks every second for seconds times 1000 ms. The long literal keeps the product from
        // overflowing int.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up. For example, 4200 ms left shows 5 and 800 ms shows
                // 1.
                skipView.setText("跳过 " + ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                dismiss(false);
            }
        };
    }

    /**
     * 在 activity 上显示闪屏广告，seconds 秒后自动关闭。
     */
    public static void showSplashAdView(Activity activity, int seconds, int defaultResId, OnSplashAdViewActionListener listener) {
        // The decor view is the window's root, so the ad covers everything the activity draws.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SplashAdView view = new SplashAdView(activity, seconds, defaultResId, listener);
        decor.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The timer starts only once the view is attached.
        view.timer.start();
    }

    /**
     * 保存新的广告数据并在后台下载图片；imgUrl 为空时清除已保存的广告。
     */
    public static void updateSplashData(Activity activity, final String imgUrl, final String actionUrl) {
        final File file = getSplashFile(activity);
        if (TextUtils.isEmpty(imgUrl)) {
            // An empty url clears both keys and the cached file, so the next showing uses the
            // default image.
            SPUtils.getInstance().put(KEY_IMG_URL, "");
            SPUtils.getInstance().put(KEY_ACT_URL, "");
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        // The action url is stored right away, even while its image is still downloading.
        SPUtils.getInstance().put(KEY_ACT_URL, actionUrl == null ? "" : actionUrl);
        // Skips the download when this url is already recorded and its file still exists.
        if (imgUrl.equals(SPUtils.getInstance().getString(KEY_IMG_URL)) && file.exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloads to a temporary file and then renames it, so an incomplete download
                // never replaces the cached image.
                File tmp = new File(file.getParentFile(), SPLASH_FILE + ".tmp");
                if (DownloadImgUtils.downloadImgByUrl(imgUrl, tmp) && tmp.renameTo(file)) {
                    // The url is recorded only after a successful rename, so a failed download is
                    // retried on the next update.
                    SPUtils.getInstance().put(KEY_IMG_URL, imgUrl);
                }
            }
        }).start();
    }

    private static File getSplashFile(Context context) {
        return new File(context.getFilesDir(), SPLASH_FILE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the countdown however the view leaves the window, so onFinish cannot fire
        // afterwards.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void dismiss(boolean initiative) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (timer != null) {
            timer.cancel();
        }
        // Removal triggers onDetachedFromWindow, whose second cancel of the stopped timer has no
        // further effect.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onSplashAdViewDismiss(initiative);
        }
    }
}
