// Stand-in for the Tencent IM SDK (old TIM* API): offline push settings of one message, kept as values.
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    private boolean enabled = true;
    private String descr = "";
    private byte[] ext = new byte[0];
    private AndroidSettings androidSettings = new AndroidSettings();

    public TIMMessageOfflinePushSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TIMMessageOfflinePushSettings setDescr(String descr) {
        this.descr = descr;
        return this;
    }

    public TIMMessageOfflinePushSettings setExt(byte[] ext) {
        this.ext = ext;
        return this;
    }

    public TIMMessageOfflinePushSettings setAndroidSettings(AndroidSettings settings) {
        this.androidSettings = settings;
        return this;
    }

    public enum NotifyMode {
        Normal, Custom
    }

    public static class AndroidSettings {
        private NotifyMode notifyMode = NotifyMode.Normal;
        private String title = "";

        public AndroidSettings setNotifyMode(NotifyMode mode) {
            this.notifyMode = mode;
            return this;
        }

        public AndroidSettings setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }
    }
}
