/*
 * Lists the chosen items as a strip at the bottom of the choose screens. Tapping one clears its
 * choose flag, removes it from ChooseManager by organizeId, and posts an OrganizeMsg so open
 * screens re-sync their own rows and the strip.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.OrganizeMsg;

/**
 * 底部已选条：点一项即取消选择，并以 OrganizeMsg("action_delete") 通知各级界面
 */
public class BottomAdapter extends BaseQuickAdapter<Organize, BaseViewHolder> {

    public BottomAdapter(List<Organize> data) {
        super(R.layout.item_choose_bottom, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Organize item) {
        helper.setText(R.id.tv_name, item.organizeName);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the flag and the shared map are updated before the event, so
                // listeners that call setAllChoose see the item as removed.
                item.setChoose(false);
                ChooseManager.getInstance().removeOrganize(item);
                EventBus.getDefault().post(new OrganizeMsg("action_delete", item));
            }
        });
    }
}
