package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 复制文章的请求。
 */
public class CopyRequest implements Serializable {
}
