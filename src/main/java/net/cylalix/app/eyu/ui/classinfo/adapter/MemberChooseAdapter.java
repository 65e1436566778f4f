/*
 * Binds contact search results. The first match of keyWord in the name is colored, and the class
 * name hint shows when showHint is set and the contact has a class name. The avatar loads from the
 * personId. In SEARCH_CHOOSE mode a choose mark is shown; tapping it flips the contact's
 * isChecked, adds or removes it in the given ClassChooseManager and posts
 * "classInfo_choose_change".
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 联系人搜索结果：姓名中的关键字高亮，showHint 时显示所在班级；
 * SEARCH_CHOOSE 模式下显示勾选框，点选即加入或移出 ClassChooseManager
 */
public class MemberChooseAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

    private Context context;
    private String keyWord;
    private int chooseMode;
    private ClassChooseManager manager;
    private boolean showHint;
    /**
     * 搜索来源的群组标记，由 MemberSearchWindowUtils 传入
     */
    private int groupids;

    public MemberChooseAdapter(Context context, List<Contact> data, String keyWord, int chooseMode,
                               ClassChooseManager manager, boolean showHint, int groupids) {
        super(R.layout.item_member_search, data);
        this.context = context;
        this.keyWord = keyWord;
        this.chooseMode = chooseMode;
        this.manager = manager;
        this.showHint = showHint;
        this.groupids = groupids;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Contact item) {
        // A null name is treated as empty so the span and indexOf still work.
        String name = item.getName() == null ? "" : item.getName();
        SpannableString span = new SpannableString(name);
        if (!TextUtils.isEmpty(keyWord)) {
            // Only the first occurrence is colored. For example, the name "Zhang San" with keyword
            // "San" colors indices 6 to 9 (end exclusive).
            int index = name.indexOf(keyWord);
            if (index >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")), index, index + keyWord.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        helper.setText(R.id.tv_name, span);
        // BaseViewHolder.setGone takes "visible" as its flag, so true here shows the hint.
        helper.setGone(R.id.tv_hint, showHint && !TextUtils.isEmpty(item.className));
        // The text is set even when the hint is hidden, so a recycled row never keeps an old class
        // name.
        helper.setText(R.id.tv_hint, item.className == null ? "" : item.className);
        Glide.with(context)
                .load(HttpActions.QUERYHEADBYID + item.getPersonId())
                .error(R.drawable.ico_user_default_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) helper.getView(R.id.icon));
        // chooseMode is fixed by the constructor, so every row of one adapter takes the same
        // branch.
        boolean choose = chooseMode == MemberSearchWindowUtils.SEARCH_CHOOSE;
        helper.setGone(R.id.iv_choose, choose);
        // The selected state follows isChecked even outside choose mode, where the mark is hidden.
        helper.getView(R.id.iv_choose).setSelected(item.isChecked);
        if (choose) {
            helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isChecked = !item.isChecked;
                    if (item.isChecked) {
                        manager.add(item);
                    } else {
                        manager.remove(item);
                    }
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            });
        }
    }
}
