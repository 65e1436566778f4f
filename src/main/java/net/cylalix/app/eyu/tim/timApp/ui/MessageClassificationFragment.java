package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.R;

/**
 * 分类消息的一页（进行中 / 已结束）（参数 "position" 为所在页序号）
 */
public class MessageClassificationFragment extends MsgPageFragment {

    public MessageClassificationFragment() {
        super(R.layout.fragment_message_classification);
    }

    public static MessageClassificationFragment getInstance(int position) {
        return withPosition(new MessageClassificationFragment(), position);
    }
}
