// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): MiPushCommandMessage, the result of a command such as "register".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /** 0 is success. */
    public long getResultCode() {
        return resultCode;
    }
}
