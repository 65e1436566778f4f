/*
 * Makes local message ids from the clock times 1000, bumping by one whenever that would not exceed
 * the last id. Ids from one process therefore strictly increase.
 */
package net.cylalix.app.eyu.tim.common;

/**
 * 生成本地消息ID：毫秒时间戳后接三位序号，同一进程内单调递增、不重复
 */
public class MessageIdHelper {
    private static final MessageIdHelper ME = new MessageIdHelper();

    private long lastId;

    private MessageIdHelper() {
    }

    public static MessageIdHelper getMe() {
        return ME;
    }

    public synchronized long getLongId() {
        // At time 5 ms the first id is 5000, a second call in the same millisecond gives 5001, and
        // a call at 6 ms gives 6000.
        long id = System.currentTimeMillis() * 1000;
        // This also covers the clock moving backwards; more than 1000 calls in one millisecond
        // just run ahead of the clock.
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }

    public String getStringId() {
        return String.valueOf(getLongId());
    }
}
