package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.R;

/**
 * 活动广场消息的一页（参数 "position" 为所在页序号）
 */
public class EventSquareFragment extends MsgPageFragment {

    public EventSquareFragment() {
        super(R.layout.fragment_event_square);
    }

    public static EventSquareFragment getInstance(int position) {
        return withPosition(new EventSquareFragment(), position);
    }
}
