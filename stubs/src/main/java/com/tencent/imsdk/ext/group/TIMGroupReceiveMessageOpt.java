// Stand-in for the Tencent IM SDK (old TIM* API): how a member receives a group's messages (group extension package).
package com.tencent.imsdk.ext.group;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify(0), NotReceive(1), ReceiveNotNotify(2);

    private final long value;

    TIMGroupReceiveMessageOpt(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public static TIMGroupReceiveMessageOpt valueOf(long value) {
        for (TIMGroupReceiveMessageOpt o : values()) {
            if (o.value == value) return o;
        }
        return ReceiveAndNotify;
    }
}
