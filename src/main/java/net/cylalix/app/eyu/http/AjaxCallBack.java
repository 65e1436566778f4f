package net.cylalix.app.eyu.http;

/**
 * FinalHttp 请求的回调。所有方法都在主线程调用：先 onStart，读取响应体时 onLoading，
 * 最后 onSuccess（HTTP 2xx，参数是响应体文本）或 onFailure 之一。
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * @param count   响应体总长度，服务器没有给出长度时为 -1
     * @param current 已读取的字节数
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param t       失败原因，始终不为 null
     * @param errorNo HTTP 状态码；连接、超时等网络错误时为 0
     * @param strMsg  错误说明（状态行或异常信息）
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
