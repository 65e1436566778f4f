/*
 * Handles the group bean fetched after a successful self-info lookup. A found bean is saved to the
 * local group table, broadcast on EventBus, and sent to the activity's handler as message 101
 * carrying the bean. A null bean sends empty message 104.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Message;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

class HWPushCommonGroupCallBack implements ChatUtils.CallBack<CommonGroupBean> {
    /**
     * Link back to the self-info callback, through whose task it reaches the DAO and activity.
     */
    final HWPushGroupSelfInfoCallBack outer;

    HWPushCommonGroupCallBack(HWPushGroupSelfInfoCallBack outer) {
        this.outer = outer;
    }

    @Override
    public void doNext(CommonGroupBean commonGroupBean) {
        if (commonGroupBean != null) {
            this.outer.task.groupBeanDao.insertOrReplace(commonGroupBean);
            EventBus.getDefault().post(new EventMsg(commonGroupBean, "common_group_insert_or_update"));
            Message msg = Message.obtain();
            msg.what = 101;
            msg.obj = commonGroupBean;
            this.outer.task.activity.handler.sendMessage(msg);
        } else {
            this.outer.task.activity.handler.sendEmptyMessage(104);
        }

    }
}
