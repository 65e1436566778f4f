package net.cylalix.app.eyu.ui.classinfo.api;

/**
 * 联系人数据加载回调：开始时 onStart，结束时 onEnd 带回结果（失败为 null）
 */
public interface ContactCallBack<T> {
    void onStart();

    void onEnd(T t);
}
