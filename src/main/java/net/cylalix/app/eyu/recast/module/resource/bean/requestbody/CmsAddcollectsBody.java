package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 收藏他人资源到网盘（addOwnerCollects）的请求体。
 */
public class CmsAddcollectsBody implements Serializable {
}
