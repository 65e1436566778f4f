package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.R;

/**
 * 习惯养成消息的一页（参数 "position" 为所在页序号）
 */
public class MsgHabitDevelopFragment extends MsgPageFragment {

    public MsgHabitDevelopFragment() {
        super(R.layout.fragment_msg_habit_develop);
    }

    public static MsgHabitDevelopFragment getInstance(int position) {
        return withPosition(new MsgHabitDevelopFragment(), position);
    }
}
