/*
 * Response model for the user's app list; the elements stay untyped Objects, so callers can count
 * them but not read their fields.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 用户已开通的应用列表（aam/user/getAppList），只用到条数。
 */
public class ApplistRespones implements Serializable {

    private List<Object> applist;

    public List<Object> getApplist() {
        return applist;
    }
}
