package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 编辑稿件属性的请求。
 */
public class EditArticleAttributeRequest implements Serializable {
}
