/*
 * IM constants: message direction values and the pusher account id whose one-to-one messages are
 * notices.
 */
package net.cylalix.app.eyu.tim.common;

/**
 * IM 相关常量
 */
public class Constant {

    /**
     * 消息方向（Message.fromOrTo）
     */
    public static class MsgWay {
        public static final int RECEIVE = 0; //收到的消息
        public static final int SEND = 1;    //发出的消息
    }

    /**
     * 公众号推送账号：这些账号发来的单聊消息是推送给用户的通知，不是聊天
     */
    public static class Pusher {
        public static final String CHANNEL = "pusher";

        public static boolean isChannel(String identifier) {
            // Calls equals on the constant, so a null identifier gives false instead of throwing.
            return CHANNEL.equals(identifier);
        }
    }
}
