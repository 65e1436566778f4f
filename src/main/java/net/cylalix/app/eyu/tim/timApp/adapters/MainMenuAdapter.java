/*
 * Binds a mixed list of MenuMain and MyChannel items into one MenuItemBinding row layout, giving
 * each row the total item count. MenuMain rows route by type to the notify center, the
 * habit-develop screen or the classification screen. MyChannel rows split long names across two
 * text views and open the micro app through static helpers on MainNewFragmentV6.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.MenuItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.MenuMain;
import net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivity;
import net.cylalix.app.eyu.tim.timApp.ui.MessageHabitDevelopActivity;
import net.cylalix.app.eyu.tim.timApp.ui.NewNotifyCenterActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

public class MainMenuAdapter extends JBaseDataBindingAdapter<Object, MenuItemBinding> {


    @NonNull
    @Override
    public JDataBindingViewHolder<MenuItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(MenuItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<MenuItemBinding> holder, int position) {
        Object o = list.get(position);
        // Every row receives the total item count, whatever kind of item it shows.
        holder.getBinding().setCount(list.size());
        if (o instanceof MenuMain) {
            MenuMain item = (MenuMain) list.get(position);
            holder.getBinding().setMenu(item);
            holder.getBinding().executePendingBindings();
            Context context = holder.getBinding().getRoot().getContext();
            holder.getBinding().getRoot().setOnClickListener(v -> {
                // TZGG opens the notify center, and PTHD, RCDK and ZYTX open the habit-develop
                // screen. Every other type opens the classification screen, and each screen
                // receives the type.
                if (item.getType() == MsgListUtils.TZGG) {
                    NewNotifyCenterActivity.launch(context, item.getType());
                } else if (item.getType() != MsgListUtils.PTHD && item.getType() != MsgListUtils.RCDK && item.getType() != MsgListUtils.ZYTX) {
                    MessageClassificationActivity.launch(context, item.getType());
                } else {
                    MessageHabitDevelopActivity.launch(context, item.getType());
                }
            });
        } else if (o instanceof MyChannel) {
            MyChannel item = (MyChannel) list.get(position);
            holder.getBinding().setMychannel(item);
            holder.getBinding().executePendingBindings();
            // Casting the row context to BaseActivity requires the list to be inflated with a
            // BaseActivity context.
            BaseActivity context = (BaseActivity) holder.getBinding().getRoot().getContext();
            TextView textView = holder.getBinding().getRoot().findViewById(R.id.tv_first);
            TextView tex2 = holder.getBinding().getRoot().findViewById(R.id.tv_second);
            // Names longer than four characters are split, with the first four in tv_first and the
            // rest in a visible tv_second; a six-character name gives 4 + 2. Shorter or empty
            // names stay whole and hide tv_second.
            if (!TextUtils.isEmpty(item.name) && item.name.length() > 4) {
                tex2.setVisibility(View.VISIBLE);
                textView.setText(item.name.substring(0, 4));
                tex2.setText(item.name.substring(4, item.name.length()));
            } else {
                tex2.setVisibility(View.GONE);
                textView.setText(item.name);
            }
            holder.getBinding().getRoot().setOnClickListener(v -> {
                // Records the action key MICROAPP- followed by the channel id before launching.
                BaseActivity.addAction("MICROAPP-" + item.id);
                // An empty strategyid opens appportalurl directly, 1 fetches a jump url, and 0
                // fetches a login token first. Any other value opens nothing, though
                // addThirdAppEvent still runs.
                if (TextUtils.isEmpty(item.strategyid)) {
                    MainNewFragmentV6.enterX5Broaser(context, item.appportalurl, EyuApplication.I.getJyUser(), item.name);
                } else if ("1".equals(item.strategyid)) {
                    MainNewFragmentV6.getSSoundJumpUrl(context, item);
                } else if ("0".equals(item.strategyid)) {
                    MainNewFragmentV6.getLoginToken(context, item.appportalurl, item.name);
                }
                MainNewFragmentV6.addThirdAppEvent(context, item.name);
            });
        }
    }
}
