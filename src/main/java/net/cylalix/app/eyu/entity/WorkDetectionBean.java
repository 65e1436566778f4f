package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作业检测任务列表（字段与 JSON 键同名）。
 */
public class WorkDetectionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一项作业检测任务。
         */
        public static class ListBean extends MsgHibitBean.PageVOBean.EntityListBean {
            private static final long serialVersionUID = 1L;
        }
    }
}
