package net.cylalix.app.eyu.recast.module.resource.bean;

import java.io.Serializable;

/**
 * 扫描到的新资源（相册、QQ 图片）的结果。
 */
public class ScanNewResourcesResult implements Serializable {
}
