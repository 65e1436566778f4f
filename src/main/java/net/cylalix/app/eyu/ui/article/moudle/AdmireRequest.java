package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 查询账户、赠送云币的请求。
 */
public class AdmireRequest implements Serializable {
}
