/*
 * Runnable that starts the group lookup chain by asking the IM SDK for the current user's self
 * info in the group with this id. It holds the activity, the id and both DAOs, which the callbacks
 * reach through their task reference.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;

class HWPushGroupLookupTask implements Runnable {
    final HWPushCustomActivity activity;
    final ClassMessageBeanDao dao;
    final String id;
    final CommonGroupBeanDao groupBeanDao;

    HWPushGroupLookupTask(HWPushCustomActivity activity, String id, CommonGroupBeanDao groupBeanDao, ClassMessageBeanDao dao) {
        this.activity = activity;
        this.id = id;
        this.groupBeanDao = groupBeanDao;
        this.dao = dao;
    }

    @Override
    public void run() {
        TIMGroupManagerExt.getInstance().getSelfInfo(this.id, new HWPushGroupSelfInfoCallBack(this));
    }
}
