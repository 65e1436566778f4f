package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 查询个人网盘（personalDisk）的请求体。
 */
public class PersonalDiskBody implements Serializable {
}
