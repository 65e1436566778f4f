/*
 * Holds public fields only, with no logic; related stays null unless something assigns it, so
 * check it before iterating.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 相关推荐的返回：related 为推荐项。
 */
public class RecommendResponse implements Serializable {

    public String result;
    public List<Goods> related;
}
