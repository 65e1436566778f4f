package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 把上传的文件登记到网盘（createDiskResource）的请求体。
 */
public class CreateDiskResourceBody implements Serializable {
}
