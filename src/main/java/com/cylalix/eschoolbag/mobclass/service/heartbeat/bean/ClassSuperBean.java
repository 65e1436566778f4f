/*
 * Serializable record of a discovered class. It copies its values out of a parsed heartbeat and
 * keeps no reference to it. The teacher IP and last heartbeat time are filled later by setters.
 * Every field except interactiveId has a setter, so interactiveId keeps the value from the first
 * heartbeat.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;

import java.io.Serializable;

/**
 * 局域网里发现的一个课堂（教师端心跳）：班级、互动课堂 ID、教师机 IP、遥控方式和最后一次收到心跳的时间。
 */
public class ClassSuperBean implements Serializable {

    private String classId;
    private String interactiveId;
    /**
     * null until setClassIp is called.
     */
    private String classIp;
    private int remoteControlType;
    /**
     * 0 until setLastLiveTime is called.
     */
    private long lastLiveTime;

    /**
     * 由收到的教师心跳生成；教师机 IP 另由 setClassIp 填入。
     */
    public ClassSuperBean(TeacherHeartBeatProtos.TeacherHeartBeat heartBeat) {
        // A null heartBeat throws NullPointerException here.
        this.classId = heartBeat.getClassId();
        this.interactiveId = heartBeat.getInteractiveId();
        this.remoteControlType = heartBeat.getRemoteControlType();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public String getClassIp() {
        return classIp;
    }

    public void setClassIp(String classIp) {
        this.classIp = classIp;
    }

    public int getRemoteControlType() {
        return remoteControlType;
    }

    public void setRemoteControlType(int remoteControlType) {
        this.remoteControlType = remoteControlType;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    /**
     * Holds the time of the last heartbeat for this class; it stays 0 until the first call.
     */
    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }
}
