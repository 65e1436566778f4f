package net.cylalix.app.eyu.tim.timApp.model.intefac;

/**
 * 可归入消息分类菜单（待办/已完成）的数据
 */
public interface IMenu {
}
