/*
 * Shows a list of Organize items as group rows, a teacher header or person rows, and lets the user
 * pick them. Every pick toggles the item's choose flag and mirrors it into the ChooseManager
 * singleton. The pick then redraws that row and posts an EventBus string so other screens can
 * react. An unchosen group row can instead open StudentAndParentActivity with its member list.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.StudentAndParentActivity;
import net.cylalix.app.eyu.utils.HttpActions;

public class SomeClassAdapter extends BaseMultiItemQuickAdapter<Organize, BaseViewHolder> {

    public SomeClassAdapter(Activity activity, @Nullable List<Organize> data, String className) {
        super(data);

        this.activity = activity;
        manager = ChooseManager.getInstance();
        // The view-type keys 0, 1 and 2 must match the values returned by getDefItemViewType, or
        // rows get the wrong layout.
        addItemType(0, R.layout.item_choose_class);
        addItemType(1, R.layout.item_notify_head);
        addItemType(2, R.layout.item_some_class);
        this.className = className;
    }

    @Override
    protected int getDefItemViewType(int position) {
        Organize organize = getItem(position);
        // isLabel is checked first, so an item flagged both label and person becomes a header
        // (type 1).
        return organize.isLabel ? 1 : (organize.isPerson ? 2 : 0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Organize item) {
		switch (helper.getItemViewType()) {
		case 0:
			// Names containing "家长" or "学生" are shortened to that word; a name containing both
			// shows "家长" because it is tested first.
			if(item.organizeName.contains("家长")){
				helper.setText(R.id.tv_name, "家长");
			}else if(item.organizeName.contains("学生")){
				helper.setText(R.id.tv_name, "学生");
			}else{
				helper.setText(R.id.tv_name, item.organizeName);
			}
			// For example, a list of 3 members shows "(3人)"; a null or empty list clears the text
			// so a recycled row does not keep an old count.
			if (item.list != null && item.list.size() > 0)
				helper.setText(R.id.tv_count, "(" + item.list.size() + "人)");
			else
				helper.setText(R.id.tv_count, "");
			// The tick and the ll_lower area always take opposite selected states.
			helper.getView(R.id.iv_choose).setSelected(item.choose);
			helper.getView(R.id.ll_lower).setSelected(!item.choose);
			// Listeners are set again on every bind so they capture this row's item rather than a
			// recycled one.
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					revertChoose(helper, item);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			helper.getView(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Unchosen groups open the member list; chosen ones are toggled off
					if (!item.choose) {
						Intent intent = new Intent(mContext, StudentAndParentActivity.class);
						// item.list must be an ArrayList at runtime for this cast to succeed.
						intent.putExtra("datas", (ArrayList) item.list);
						intent.putExtra("className", className);
						intent.putExtra("subTitle", item.organizeName);
						intent.putExtra("organizeId", item.organizeId);
						intent.putExtra("parentId", item.parentId);
						intent.putExtra("parentName", item.parentName);
						mContext.startActivity(intent);
					} else {
						revertChoose(helper, item);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			break;
		case 1:
			// The header text is fixed and ignores the item's own fields.
			helper.setText(R.id.tv_group, "老师");
			break;
		case 2:
			helper.getView(R.id.ll_lower).setSelected(item.choose);
			// The avatar URL is QUERYHEADBYID followed by the organizeId; a failed load shows the
			// default user icon.
			Glide.with(mContext)
					.load(HttpActions.QUERYHEADBYID + item.organizeId)
					.error(R.drawable.ico_user_default_small)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into((ImageView) helper.getView(R.id.icon));
			// A person row toggles from both the whole row and ll_lower.
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
                    revertChoose(helper, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			helper.setText(R.id.tv_name, item.organizeName);
			helper.getView(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
                    revertChoose(helper, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			break;
		default:
		    break;
		}
	}

    /**
     * Keeps the item flag and the manager in step: the flag is flipped first, and its new value
     * decides between add and remove.
     */
    private void revertChoose(BaseViewHolder helper, Organize item) {
        item.choose = !item.choose;
        if (item.choose) {
			manager.addOrganise(item);
		} else {
			manager.removeOrganize(item);
		}
        // Uses the holder's current adapter position so the rebind redraws the new selected state.
        notifyItemChanged(helper.getAdapterPosition());
        EventBus.getDefault().post("action_choose_change");
    }

    Activity activity;
	ChooseManager manager;
	String className;

}
