/*
 * A Serializable holder for content shared to other apps, so it can be put into an Intent or
 * Bundle. The five-argument constructor fills only type and the four display fields. goods, resId
 * and platformCode stay null unless they are set directly.
 */
package net.cylalix.app.eyu.ui.contact.share;

import java.io.Serializable;

import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 分享到第三方应用的内容：标题、摘要、链接与图片；分享视频时带 goods，
 * 分享校园通知时带资源ID resId 与平台码 platformCode（用于积分上报）
 */
public class ShareBean implements Serializable {
    public int type;
    public String title;
    public String content;
    public String articleUrl;
    public String imgUrl;
    public Goods goods;
    public String resId;
    public String platformCode;

    public ShareBean() {
    }

    public ShareBean(int type, String title, String content, String articleUrl, String imgUrl) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.articleUrl = articleUrl;
        this.imgUrl = imgUrl;
    }
}
