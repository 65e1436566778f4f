/*
 * Request body with one public personId field naming the account's owner.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 查询账户、赠送云币的请求：账户所属的人（personId）。
 */
public class AdmireRequest implements Serializable {

    public String personId;
}
