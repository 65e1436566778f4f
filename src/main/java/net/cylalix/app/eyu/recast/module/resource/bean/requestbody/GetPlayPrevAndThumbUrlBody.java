package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 取资源播放/预览地址和缩略图（getPlayPrevAndThumbUrl）的请求体。
 */
public class GetPlayPrevAndThumbUrlBody implements Serializable {
}
