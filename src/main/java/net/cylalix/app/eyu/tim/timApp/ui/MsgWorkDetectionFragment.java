package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.R;

/**
 * 作业检测消息的一页（参数 "position" 为所在页序号）
 */
public class MsgWorkDetectionFragment extends MsgPageFragment {

    public MsgWorkDetectionFragment() {
        super(R.layout.fragment_msg_work_detection);
    }

    public static MsgWorkDetectionFragment getInstance(int position) {
        return withPosition(new MsgWorkDetectionFragment(), position);
    }
}
