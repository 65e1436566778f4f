// Stand-in for ShareSDK (cn.sharesdk): Platform. Sharing and login go through the other app's SDK, which is not here.
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * One platform (QQ, WeChat, ...). Whether its app is installed is checked for real; sharing and
 * fetching the user (which need that app's own SDK) end in onError with ACTION_SHARE or
 * ACTION_USER_INFOR, on the main thread.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform() {
    }

    /** The platform's app package, to check it is installed. */
    protected abstract String getClientPackage();

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** True when the platform's app is installed. */
    public boolean isClientValid() {
        Context context = ActivityThread.currentApplication();
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True while a login is stored. */
    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR, "log in to " + getName());
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE, "share to " + getName());
    }

    private void fail(final int action, final String what) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new IllegalStateException(
                        "cannot " + what + ": the platform's SDK is not available on this device"));
            }
        });
    }

    /** What to share. */
    public static class ShareParams {

        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String imagePath;
        private int shareType;

        public ShareParams() {
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
