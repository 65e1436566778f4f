/*
 * Carries an event through EventBus: an action string and the item it affects, which subscribers
 * use to re-sync their rows.
 */
package net.cylalix.app.eyu.ui.app.choose;

import net.cylalix.app.eyu.entity.Organize;

/**
 * 选择结果变化的通知：msg 为动作（"action_delete" 表示从已选中移除），organize 为对应项
 */
public class OrganizeMsg {
    public String msg;
    public Organize organize;

    public OrganizeMsg(String msg, Organize organize) {
        this.msg = msg;
        this.organize = organize;
    }
}
