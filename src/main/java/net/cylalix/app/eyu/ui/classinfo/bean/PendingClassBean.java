/*
 * Each entry exposes only its group id. The fields have getters but no setters or constructor, so
 * only field-level assignment such as reflective parsing fills them.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;

/**
 * 等待审核的入班申请
 */
public class PendingClassBean {
    private String result;
    private List<ApplylistBean> applylist;

    public String getResult() {
        return result;
    }

    public List<ApplylistBean> getApplylist() {
        return applylist;
    }

    public static class ApplylistBean {
        private String groupid;

        public String getGroupid() {
            return groupid;
        }
    }
}
