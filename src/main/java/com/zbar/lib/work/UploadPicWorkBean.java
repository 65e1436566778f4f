/*
 * Holds the submit fields for a photo answer: the user, the lesson, page and question, the class,
 * and the list of uploaded picture entries.
 */
package com.zbar.lib.work;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交扫码作业（图片答案）的请求体，由 Gson 转成 JSON。
 */
public class UploadPicWorkBean implements Serializable {
    public String userId;
    public String userName;
    public String platformCode;
    public String lessonId;
    public String pageId;
    public String queId;
    public String classId;
    public String className;
    public ArrayList<PictureBean> answerValueList;
}
