/*
 * Receives the IM SDK's self-info result for the task's group and reports through the activity's
 * handler. On success it branches on group type: an ordinary group fetches its group bean, a
 * discussion fetches its class message record, and any other id does nothing further.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.MainActivity;

class HWPushGroupSelfInfoCallBack implements TIMValueCallBack<TIMGroupSelfInfo> {
    final HWPushGroupLookupTask task;

    HWPushGroupSelfInfoCallBack(HWPushGroupLookupTask task) {
        this.task = task;
    }

    @Override
    public void onError(int i, String s) {
        // Codes 10010 and 10007 send 103 and code 6014 sends 102. Every other code sends 101, the
        // same what value the group-bean path uses on success.
        if (i != 10010 && i != 10007) {
            if (i == 6014) {
                this.task.activity.handler.sendEmptyMessage(102);
            } else {
                this.task.activity.handler.sendEmptyMessage(101);
            }
        } else {
            this.task.activity.handler.sendEmptyMessage(103);
        }

    }

    @Override
    public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
        if (GroupUtils.isOrdinaryGroup(this.task.id)) {
            MainActivity.getCommonGroupBeanByGroupId(this.task.id, new HWPushCommonGroupCallBack(this));
        } else if (GroupUtils.isDiscussion(this.task.id)) {
            MainActivity.getClassMessageBeanByGroupId(this.task.id, new HWPushDiscussionCallBack(this));
        }

    }
}
