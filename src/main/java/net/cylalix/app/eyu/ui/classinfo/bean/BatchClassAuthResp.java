package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 批量查询班级权限的返回：每个班级是否允许发消息
 */
public class BatchClassAuthResp implements Serializable {
    public String result;
    public List<ClassAuth> batchAuthVOList;

    public static class ClassAuth implements Serializable {
        public String classId;
        /**
         * A primitive boolean, so it is false unless the reply sets it.
         */
        public boolean ableSendMessage;
    }
}
