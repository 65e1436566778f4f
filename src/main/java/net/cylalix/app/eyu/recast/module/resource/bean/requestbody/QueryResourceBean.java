package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 查询他人公开资源（queryResources）的请求体。
 */
public class QueryResourceBean implements Serializable {
}
