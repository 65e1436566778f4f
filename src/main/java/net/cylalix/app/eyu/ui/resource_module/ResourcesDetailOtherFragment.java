/*
 * Shows a placeholder for a resource that has no in-app viewer: its icon, its title and, when
 * known, its size, inflated from resources_detail_other_fragment. As in the other detail
 * fragments, newInstance writes the ResourcesBean into the arguments and onCreateView casts it
 * back, so instances must be created through newInstance.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * 资源详情：其他文件。只显示图标、文件名和大小；打开/下载由页面底部的按钮负责。
 */
public class ResourcesDetailOtherFragment extends Fragment {

    private static final String KEY_RESOURCE = "resourceInfo";

    public static ResourcesDetailOtherFragment newInstance(ResourcesBean resourceInfo) {
        ResourcesDetailOtherFragment fragment = new ResourcesDetailOtherFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_RESOURCE, resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resources_detail_other_fragment, container, false);
        ResourcesBean resourceInfo = (ResourcesBean) getArguments().getSerializable(KEY_RESOURCE);
        ((ImageView) view.findViewById(R.id.other_icon)).setImageResource(resourceInfo.getResourceIcon());
        ((TextView) view.findViewById(R.id.other_name)).setText(resourceInfo.getTitle());
        // A length of zero or less is treated as unknown, so the size view keeps the layout's own
        // text instead of showing a zero size; only a positive length is formatted by FileUtil.
        if (resourceInfo.getFileLength() > 0) {
            ((TextView) view.findViewById(R.id.other_size)).setText(FileUtil.formatFileSize(resourceInfo.getFileLength()));
        }
        return view;
    }
}
