/*
 * One class serves as both the response envelope (result plus the data list) and a single ad item.
 */
package net.cylalix.app.eyu.ui.tabspec;

import java.io.Serializable;
import java.util.List;

/**
 * 首页轮播广告（microAd/findForApp）：响应外层带 result 和 data，data 中每一项是一条广告。
 * 按 adSort 升序排列。
 */
public class AdBean implements Serializable, Comparable<AdBean> {

    public String result;
    public List<AdBean> data;

    public String adPicUrl;
    public String adJumpUrl;
    public int adSort;

    @Override
    public int compareTo(AdBean o) {
        // Compares without subtraction, so extreme adSort values cannot overflow. Equal values
        // return 0 and keep their list order under a stable sort such as Collections.sort.
        return adSort < o.adSort ? -1 : (adSort == o.adSort ? 0 : 1);
    }
}
