/*
 * Serializable holder for one entry in UploadAudioWorkBean's answerValueList.
 */
package com.zbar.lib.work;

import java.io.Serializable;

/**
 * 扫码作业的一段录音答案，audioFid 为上传后的文件 ID。
 */
public class AudioBean implements Serializable {
    public String audioFid;
}
