package com.cylalix.app.utils;

/**
 * 基础库里的服务地址，与应用的 net.cylalix.app.eyu.utils.HttpActions 是同一套
 * （如 HOME_WORK_DETAIL_T），地址随应用的服务环境一起初始化。
 */
public class HttpActions extends net.cylalix.app.eyu.utils.HttpActions {
}
