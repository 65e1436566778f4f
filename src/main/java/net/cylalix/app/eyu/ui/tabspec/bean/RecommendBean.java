/*
 * Both lists start null until assigned, so check them before iterating.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐/课程列表：置顶内容和推荐内容。
 */
public class RecommendBean implements Serializable {

    public List<Goods> topList;
    public List<Goods> rcmds;
}
