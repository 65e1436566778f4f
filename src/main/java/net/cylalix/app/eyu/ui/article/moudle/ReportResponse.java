/*
 * result has a getter but no setter, so it stays null unless it is filled from outside this
 * class's methods.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * “不感兴趣”（ers-api）上报的返回。
 */
public class ReportResponse implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }
}
