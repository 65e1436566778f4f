/*
 * Reacts to a mark-as-read result. When true it posts set_message_read and then
 * refresh_unread_count on EventBus, in that order; false does nothing.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

class HWPushMessageReadCallBack implements ChatUtils.CallBack<Boolean> {
    final HWPushCustomActivity activity;

    HWPushMessageReadCallBack(HWPushCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doNext(Boolean aBoolean) {
        if (aBoolean.booleanValue()) {
            EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
        }
    }
}
