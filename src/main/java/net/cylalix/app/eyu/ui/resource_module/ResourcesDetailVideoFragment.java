/*
 * Plays a video resource in a JZVideoPlayerStandard from resources_detail_video_fragment, with its
 * own back button and an optional "more" button over the player. newInstance writes the
 * ResourcesBean and the showRightButton flag into the arguments. onCreateView reads both, sets up
 * the player with the getPlayUrl address and the title, and wires the buttons to the host
 * activity. onPause releases the players so that playback stops when the page leaves the
 * foreground.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 资源详情：视频。标题栏被隐藏，返回和管理按钮浮在播放器上。
 */
public class ResourcesDetailVideoFragment extends Fragment {

    private static final String KEY_RESOURCE = "resourceInfo";
    private static final String KEY_SHOW_RIGHT = "showRightButton";

    public static ResourcesDetailVideoFragment newInstance(ResourcesBean resourceInfo, boolean showRightButton) {
        ResourcesDetailVideoFragment fragment = new ResourcesDetailVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_RESOURCE, resourceInfo);
        args.putBoolean(KEY_SHOW_RIGHT, showRightButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resources_detail_video_fragment, container, false);
        // Declared final because the "more" click handler captures it.
        final ResourcesBean resourceInfo = (ResourcesBean) getArguments().getSerializable(KEY_RESOURCE);
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) view.findViewById(R.id.video_player);
        // SCREEN_WINDOW_NORMAL starts the player inline in this layout rather than full screen.
        player.setUp(ResourcesDetailAudioFragment.getPlayUrl(resourceInfo), JZVideoPlayer.SCREEN_WINDOW_NORMAL, resourceInfo.getTitle());
        view.findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        View more = view.findViewById(R.id.video_more);
        // The button is made visible and given a listener only when the flag is true; otherwise it
        // keeps the visibility set in the layout and has no click handler.
        if (getArguments().getBoolean(KEY_SHOW_RIGHT)) {
            more.setVisibility(View.VISIBLE);
            // The handler casts the host to ResourcesDetailDefaultActivity and passes it the
            // clicked view and the resource, so the host must be that activity.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ResourcesDetailDefaultActivity) getActivity()).showExpandDialog(v, resourceInfo);
                }
            });
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // releaseAllVideos is static and stops every JZVideoPlayer, not only the one in this
        // fragment.
        JZVideoPlayer.releaseAllVideos();
    }
}
