/*
 * Request body for deleting a netdisk resource.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 删除网盘资源（delDiskRes）的请求体：资源的 contentId、resId，以及所属用户。
 */
public class DelDiskResBody implements Serializable {

    public String contentId;
    public String resId;
    public String userId;

    /**
     * Both ids come from the bean, while the user id is passed separately. The bean must not be
     * null.
     */
    public DelDiskResBody(ResourcesBean bean, String userId) {
        this.contentId = bean.getContentId();
        this.resId = bean.getResId();
        this.userId = userId;
    }
}
