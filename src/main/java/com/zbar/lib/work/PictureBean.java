/*
 * Serializable holder for one entry in UploadPicWorkBean's answerValueList.
 */
package com.zbar.lib.work;

import java.io.Serializable;

/**
 * 扫码作业的一张图片答案，picFid 为上传后的文件 ID。
 */
public class PictureBean implements Serializable {
    public String picFid;
}
