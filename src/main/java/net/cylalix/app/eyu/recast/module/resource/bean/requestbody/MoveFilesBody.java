package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 移动网盘文件（moveFiles）的请求体。
 */
public class MoveFilesBody implements Serializable {
}
