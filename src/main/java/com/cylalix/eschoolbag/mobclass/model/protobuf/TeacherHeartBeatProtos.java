package com.cylalix.eschoolbag.mobclass.model.protobuf;

import java.io.IOException;

/**
 * 教师机心跳的消息类（本应由教师端的 .proto 生成）。
 * 那份 .proto 不在本应用里，消息各字段的编号无从得知，所以 parseFrom 不解析、一律抛出 IOException：
 * 收到的心跳都当作无法识别，不会发现课堂。
 */
public final class TeacherHeartBeatProtos {

    private TeacherHeartBeatProtos() {
    }

    public static final class TeacherHeartBeat {

        private String classId;
        private String interactiveId;
        private int remoteControlType;

        private TeacherHeartBeat() {
        }

        public static TeacherHeartBeat parseFrom(byte[] data) throws IOException {
            throw new IOException("TeacherHeartBeat: message schema is not available, " + data.length + " bytes not parsed");
        }

        public String getClassId() {
            return classId;
        }

        public String getInteractiveId() {
            return interactiveId;
        }

        public int getRemoteControlType() {
            return remoteControlType;
        }
    }
}
