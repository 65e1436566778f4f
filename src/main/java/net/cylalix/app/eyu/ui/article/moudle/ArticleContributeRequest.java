package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 稿件栏目分类 / 贡献稿件的请求。
 */
public class ArticleContributeRequest implements Serializable {
}
