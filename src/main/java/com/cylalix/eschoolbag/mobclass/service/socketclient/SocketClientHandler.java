package com.cylalix.eschoolbag.mobclass.service.socketclient;

import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.util.CCLog;

/**
 * 与教师机的课堂连接。连接由课堂模块（com.MobClass）建立，它不在本应用里，
 * 所以这里没有连接：收不到答题结果，命令也发不出去。
 */
public class SocketClientHandler {

    private static final String TAG = SocketClientHandler.class.getSimpleName();

    /**
     * 最近一次收到的答题结果；还没有收到时为 null。
     */
    public static AnswerResultInfo answerResultInfo;

    /**
     * 把一条命令发给教师机；没有课堂连接时丢弃并记日志。
     */
    public static void sendData(byte[] data) {
        CCLog.d(TAG, "sendData: no class connection, " + data.length + " bytes dropped");
    }
}
