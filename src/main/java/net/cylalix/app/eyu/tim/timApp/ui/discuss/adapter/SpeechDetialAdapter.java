/*
 * Renders a sectioned list in which each SpeechSectionEntity is either a header or a person, using
 * one layout that holds both. convert hides whichever half does not apply, then fills the header
 * text and remind button, or the person's name, state, avatar, indent and expand arrow. Clicks on
 * remind_btn, item_expnd_iv and root are only registered as child clicks; the owner's
 * OnItemChildClickListener decides what they do.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.SpeechSectionEntity;
import net.cylalix.app.eyu.tim.timApp.model.SpeechStatisticsBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.LoadImageUtil;

/**
 * 讨论统计名单（type 0 查看统计，type 1 发言统计）。分组标题行显示"未查看 / 已查看 n人"，管理员在
 * 需要提醒的分组上看到提醒按钮（remind_btn）；人员行点开个人资料（root），有关联家长的学生行可展开
 * （item_expnd_iv），家长行缩进显示。三个子控件的点击交给 OnItemChildClickListener。
 */
public class SpeechDetialAdapter extends BaseQuickAdapter<SpeechSectionEntity, BaseViewHolder> {
    /**
     * Type 1 selects the spoken / not-spoken strings; any other value selects viewed / not-viewed.
     */
    private final int type;
    private final boolean isAdmin;

    public SpeechDetialAdapter(List<SpeechSectionEntity> data, int type, boolean isAdmin) {
        super(R.layout.item_speech_statistics, data);
        this.type = type;
        this.isAdmin = isAdmin;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeechSectionEntity item) {
        // Both visibilities are set on every bind because views are recycled: a view last used for
        // a header can come back as a person row, and the reverse.
        helper.setGone(R.id.header_layout, item.isHeader);
        helper.setGone(R.id.root, !item.isHeader);
        if (item.isHeader) {
            helper.setText(R.id.header_tv, mContext.getString(R.string.speech_section_header, item.header, item.count));
            helper.setGone(R.id.remind_btn, isAdmin && item.showRemind);
            // It is registered even when the button is gone; a gone view takes no clicks, so
            // non-admins never trigger it.
            helper.addOnClickListener(R.id.remind_btn);
            return;
        }
        // A person row carries its SpeechStatisticsBean in the entity's t field.
        SpeechStatisticsBean bean = item.t;
        helper.setText(R.id.name_tv, DataBindUtil.getUserName(bean.getPersonName(), bean.getUsertype()));
        int state;
        if (type == 1) {
            // The same isView flag drives both modes, so its meaning depends on the type the list
            // was built for.
            state = bean.isView() ? R.string.speech_state_spoken : R.string.speech_state_not_spoken;
        } else {
            state = bean.isView() ? R.string.speech_state_viewed : R.string.speech_state_not_viewed;
        }
        helper.setText(R.id.state_tv, state);
        LoadImageUtil.load((ImageView) helper.getView(R.id.head_iv), DataBindUtil.getHeadUrl(bean.getPersonId()));
        // Padding is reset to 0 on non-child rows so that a recycled indented view loses its
        // indent. This call also clears any top, right and bottom padding set in the layout.
        helper.getView(R.id.root).setPadding(item.isChild ? mContext.getResources().getDimensionPixelSize(R.dimen.speech_child_indent) : 0, 0, 0, 0);
        // Only top-level rows with at least one linkInfos entry show the arrow, and child rows
        // never do, so nesting stops at one level. For example, a student with two linked parents
        // gets the arrow, but neither parent row does.
        boolean expandable = !item.isChild && bean.getLinkInfos() != null && bean.getLinkInfos().size() > 0;
        helper.setGone(R.id.item_expnd_iv, expandable);
        // The arrow is flipped 180 degrees while expand is set and put back to 0 otherwise, so
        // recycled views never keep a stale rotation.
        helper.getView(R.id.item_expnd_iv).setRotation(item.expand ? 180 : 0);
        helper.addOnClickListener(R.id.item_expnd_iv);
        helper.addOnClickListener(R.id.root);
    }
}
