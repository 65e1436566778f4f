/*
 * Wraps one nested MicroAdBean whose image and link addresses have getters only; microAd and
 * either address may be null.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 闪屏/弹窗广告（microAd/findForApp）：图片地址和点击后打开的网页地址。
 */
public class AdvertiseBean implements Serializable {

    private MicroAdBean microAd;

    public MicroAdBean getMicroAd() {
        return microAd;
    }

    public static class MicroAdBean implements Serializable {
        private String imgurl;
        private String url;

        public String getImgurl() {
            return imgurl;
        }

        public String getUrl() {
            return url;
        }
    }
}
