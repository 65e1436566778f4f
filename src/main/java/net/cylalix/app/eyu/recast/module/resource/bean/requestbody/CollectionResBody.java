/*
 * Request body for adding a textbook resource to the user's collection, built in one step from the
 * current user and the resource.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 收藏教材资源的请求体：当前用户和资源。
 */
public class CollectionResBody implements Serializable {

    public String userId;
    public String platformCode;
    public String resId;
    public String title;

    /**
     * Both arguments are read at once, so neither may be null. The values are copied at
     * construction, and later changes to the user or bean do not reach this body.
     */
    public CollectionResBody(JyUser jyUser, ResourcesBean bean) {
        this.userId = jyUser.getPersonid();
        this.platformCode = jyUser.getPlatformCode();
        this.resId = bean.getResId();
        this.title = bean.getTitle();
    }
}
