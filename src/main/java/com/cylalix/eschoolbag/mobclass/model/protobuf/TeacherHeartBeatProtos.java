/*
 * Hand-written reader for the teacher heartbeat message that decodes bytes with CodedInputStream.
 * Fields not in the data keep their defaults, so getters never return null. If a field number
 * repeats, the last value wins.
 */
package com.cylalix.eschoolbag.mobclass.model.protobuf;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * 教师机心跳的消息类（教师端 .proto 的 TeacherHeartBeat 消息）：
 * 1 classId（string）、2 interactiveId（string）、3 remoteControlType（int32），按 protobuf 编码读取；
 * 不认识的字段跳过。
 */
public final class TeacherHeartBeatProtos {

    private TeacherHeartBeatProtos() {
    }

    public static final class TeacherHeartBeat {

        /**
         * Defaults are "" and 0, so a heartbeat that lacks a field still gives empty values.
         */
        private String classId = "";
        private String interactiveId = "";
        private int remoteControlType;

        private TeacherHeartBeat() {
        }

        public static TeacherHeartBeat parseFrom(byte[] data) throws IOException {
            // Malformed or truncated bytes make the read calls throw IOException, which reaches
            // the caller.
            CodedInputStream input = CodedInputStream.newInstance(data);
            TeacherHeartBeat heartBeat = new TeacherHeartBeat();
            int tag;
            // readTag returns 0 at the end of input, which ends the loop.
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    // A tag is (field number << 3) | wire type; wire type 2 is length-delimited,
                    // so field 1 gives tag 10.
                    case (1 << 3) | 2:
                        heartBeat.classId = input.readString();
                        break;
                    // Field 2, length-delimited: tag 18.
                    case (2 << 3) | 2:
                        heartBeat.interactiveId = input.readString();
                        break;
                    // Field 3 with wire type 0 (varint): tag 24.
                    case 3 << 3:
                        heartBeat.remoteControlType = input.readInt32();
                        break;
                    default:
                        // Consumes unknown fields, including a known field number sent with a
                        // different wire type.
                        input.skipField(tag);
                        break;
                }
            }
            return heartBeat;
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
