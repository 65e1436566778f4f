/*
 * Shows the growth-record web page in a child X5BrowserFragment under a title bar. The plus button
 * opens the main menu, and the network tip opens system settings.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.gateway.X5BrowserFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 成长记录页：标题栏加一个网页（成长记录 H5）。视图由 GrowingRecordsFragment_ViewBinding 绑定，
 * 所以字段不加注解。
 */
public class GrowingRecordsFragment extends BaseFragment {

    View m_browserFragment;
    Button networkTip;
    ImageView add;
    TitleActionBar actionBar;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_growing_records, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The browser is added only when the container is empty. After a recreate the child
        // manager has already restored the browser, and replacing it would discard the restored
        // page.
        if (getChildFragmentManager().findFragmentById(R.id.m_browserFragment) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.m_browserFragment, X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN + "growRecord?inhome=1"))
                    .commit();
        }
        return view;
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // The menu drops down from the whole title bar rather than from the plus icon.
                AddPopWindowUtils.getInstance(getActivity(), EyuApplication.I.getJyUser()).showMainPopupWindow(actionBar);
                break;
            case R.id.networkTip:
                // Opens the device's main Settings screen, not a network-specific page.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds once and clears the handle, so a second call does nothing and the fragment drops
        // its references to the destroyed views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
