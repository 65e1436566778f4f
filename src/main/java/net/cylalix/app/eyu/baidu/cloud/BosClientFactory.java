/*
 * Lazily builds one BosClient shared by all callers. The endpoint and credentials are chosen from
 * the eyu.server system property at the moment the client is first created.
 */
package net.cylalix.app.eyu.baidu.cloud;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;

/**
 * 全应用共用的百度云存储（BOS）客户端，第一次使用时创建。
 * 访问 BOS 需要百度云账号的 AK/SK，本工程中没有，所以客户端的凭据为空，BOS 会拒绝它的请求。
 * 设置了 eyu.server（本机学校服务替身的地址）时，BOS 的地址改为替身的存储 server + "/storage/bos"，
 * 凭据为替身的（它不核对签名，但空密钥无法签名）。
 */
public class BosClientFactory {
    /** BOS 北京区域的服务地址 */
    private static final String ENDPOINT = "bj.bcebos.com";
    private static final String ACCESS_KEY_ID = "";
    private static final String SECRET_ACCESS_KEY = "";

    private static BosClient sClient;

    /**
     * synchronized makes concurrent first calls create only one client.
     */
    public static synchronized BosClient getBosClient() {
        if (sClient == null) {
            BosClientConfiguration config = new BosClientConfiguration();
            String server = System.getProperty("eyu.server");
            // The property is read only while sClient is still null, so setting eyu.server after
            // the first call has no effect on the cached client.
            if (server != null) {
                config.setCredentials(new DefaultBceCredentials("school-server", "school-server"));
                config.setEndpoint(server + "/storage/bos");
            } else {
                config.setCredentials(new DefaultBceCredentials(ACCESS_KEY_ID, SECRET_ACCESS_KEY));
                config.setEndpoint(ENDPOINT);
            }
            sClient = new BosClient(config);
        }
        return sClient;
    }
}
