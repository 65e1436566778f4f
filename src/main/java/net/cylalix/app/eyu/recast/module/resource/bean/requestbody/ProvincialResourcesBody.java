package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 查询省级资源（listZJResourcePage）的请求体。
 */
public class ProvincialResourcesBody implements Serializable {
}
