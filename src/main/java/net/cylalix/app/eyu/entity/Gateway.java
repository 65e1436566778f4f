package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 网关信息的缓存对象 "eyu.gateway"（主页初始化时读取，不使用其中的字段）。
 */
public class Gateway implements Serializable {
}
