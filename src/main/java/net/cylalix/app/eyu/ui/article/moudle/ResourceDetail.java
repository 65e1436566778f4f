/*
 * Holds public fields only, with no logic.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 视频资源详情页头部：标题、播放次数、赞赏数及是否赞赏、关键词（以逗号分隔）、上传者及是否已关注。
 */
public class ResourceDetail implements Serializable {

    public String title;
    public String playCount;
    /**
     * This field is boxed and may be null, while the two flags default to false when unset and
     * playCount is text.
     */
    public Integer admireCount;
    public boolean admireFlag;
    public String keyword;
    public String creatorId;
    public String userName;
    public String createTime;
    public boolean attentionFlag;
}
