package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 视频详情列表末尾的“加载中”项。
 */
public class VideoLoading implements Serializable {
}
