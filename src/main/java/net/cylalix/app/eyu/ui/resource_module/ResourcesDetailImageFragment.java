/*
 * Shows one resource as a picture in a bare ImageView built in code, with no layout file.
 * newInstance stores the ResourcesBean in the arguments under KEY_RESOURCE, and onCreateView casts
 * it back, so instances must come from newInstance. Glide loads the picture from the address given
 * by ResourcesDetailAudioFragment.getPlayUrl, and a tap is passed on to the host activity.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 资源详情：图片。点一下图片切换页面顶部标题栏的显示。
 */
public class ResourcesDetailImageFragment extends Fragment {

    private static final String KEY_RESOURCE = "resourceInfo";

    public static ResourcesDetailImageFragment newInstance(ResourcesBean resourceInfo) {
        ResourcesDetailImageFragment fragment = new ResourcesDetailImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_RESOURCE, resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourcesBean resourceInfo = (ResourcesBean) getArguments().getSerializable(KEY_RESOURCE);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cast means the host must be a ResourcesDetailDefaultActivity; any other host throws
        // ClassCastException on the first tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResourcesDetailDefaultActivity) getActivity()).onAttacher();
            }
        });
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops when
        // the fragment goes away.
        Glide.with(this).load(ResourcesDetailAudioFragment.getPlayUrl(resourceInfo)).fitCenter().into(imageView);
        return imageView;
    }
}
