/*
 * Handles the discussion record fetched after a successful self-info lookup. A found record is
 * saved through the activity's saveOrUpdateClassMessage, using the task's DAO and a listener
 * carrying a data_update_finish notice for the group id. A null record sends empty message 104 to
 * the activity's handler.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

class HWPushDiscussionCallBack implements ChatUtils.CallBack<ClassMessageBean> {
    final HWPushGroupSelfInfoCallBack outer;

    HWPushDiscussionCallBack(HWPushGroupSelfInfoCallBack outer) {
        this.outer = outer;
    }

    @Override
    public void doNext(ClassMessageBean classMessageBean) {
        if (classMessageBean != null) {
            this.outer.task.activity.saveOrUpdateClassMessage(classMessageBean, this.outer.task.dao,
                    this.outer.task.activity.new OnDealFinishListenerInstance(new NotifyBean("data_update_finish", this.outer.task.id)));
        } else {
            this.outer.task.activity.handler.sendEmptyMessage(104);
        }
    }
}
