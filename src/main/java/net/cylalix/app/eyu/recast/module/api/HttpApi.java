/*
 * A lazily created singleton holds one OkHttpClient and a map of built Retrofit service proxies.
 * Every getter funnels into create(), which normalizes the base URL, looks up a proxy by interface
 * name plus URL, and builds a Retrofit instance only on a miss. Instanse() and create() are both
 * synchronized, so concurrent first calls still end with one instance and one proxy per key.
 * Getters without arguments read HttpActions fields at call time, so a changed field produces a
 * new proxy under a new key while the old proxy stays cached.
 */
package net.cylalix.app.eyu.recast.module.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.api.service.CourseCenterService;
import net.cylalix.app.eyu.recast.module.api.service.DeptService;
import net.cylalix.app.eyu.recast.module.api.service.GatewayService;
import net.cylalix.app.eyu.recast.module.api.service.NeedDealService;
import net.cylalix.app.eyu.recast.module.api.service.RegisterService;
import net.cylalix.app.eyu.recast.module.api.service.RegisterService2;
import net.cylalix.app.eyu.recast.module.api.service.SSoundService;
import net.cylalix.app.eyu.recast.module.api.service.SearchService;
import net.cylalix.app.eyu.tim.api.ITimService;
import net.cylalix.app.eyu.ui.app.choose.ChooseAPi;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.DongTaiService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.FindService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.FlowerService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.MicroAppService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.UserLevelService;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口的统一入口：所有服务共用一个 OkHttpClient，每个 (接口, 基地址) 只创建一次。
 * 返回的 Flowable 在订阅时才发请求，响应 JSON 由 Gson 映射到返回类型（ResponseBody 原样返回）。
 * 基地址取自 HttpActions（登录后按用户的服务地址改写的那些字段）或调用方传入的地址，
 * 不以 "/" 结尾的地址会补上 "/"。
 */
public class HttpApi {
    /**
     * The value is in seconds and is applied separately to connect, read and write, so each phase
     * of a call may take up to this long.
     */
    private static final int TIMEOUT = 30;

    private static HttpApi sInstance;

    private final OkHttpClient mClient;
    /**
     * Entries are never removed, so the map grows by one proxy for each distinct interface and
     * base URL pair used during the process.
     */
    private final Map<String, Object> mServices = new HashMap<String, Object>();

    private HttpApi() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads making the first call cannot construct two clients.
     */
    public static synchronized HttpApi Instanse() {
        if (sInstance == null) {
            sInstance = new HttpApi();
        }
        return sInstance;
    }

    /**
     * 以 baseUrl 为基地址的 service 接口实现。baseUrl 必须是完整的 http/https 地址。
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T create(Class<T> service, String baseUrl) {
        // Retrofit rejects a base URL that does not end in a slash, hence the append. A URL given
        // with and without the trailing slash maps to the same cache entry, and a null baseUrl
        // throws NullPointerException here.
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // With base B, a service is cached under its full class name, then "@", then B. The same B
        // with a different interface gets its own entry.
        String key = service.getName() + "@" + base;
        Object api = mServices.get(key);
        if (api == null) {
            // Each miss builds its own Retrofit instance but passes the shared client, so every
            // service uses the same timeouts and connection pool.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            api = retrofit.create(service);
            mServices.put(key, api);
        }
        // This unchecked cast matches because each key embeds the class name that was used to
        // create the stored proxy.
        return (T) api;
    }

    public ArticleService getArticleService(String baseUrl) {
        return create(ArticleService.class, baseUrl);
    }

    public ITimService getTimService(String baseUrl) {
        return create(ITimService.class, baseUrl);
    }

    /**
     * 组织机构/班级接口，基地址为用户的 aamif 地址加 HttpActions.AAM_DEPT_QUERY（/aamif/rest/）。
     */
    public ChooseAPi getChooseApi(JyUser user) {
        // user is dereferenced without a check, so a null user throws; the base URL is rebuilt
        // from the user's aamif address on every call.
        return create(ChooseAPi.class, user.getAamifUrl() + HttpActions.AAM_DEPT_QUERY);
    }

    public RegisterService getRegisterService(String baseUrl) {
        return create(RegisterService.class, baseUrl);
    }

    public RegisterService2 getRegisterService2(String baseUrl) {
        return create(RegisterService2.class, baseUrl);
    }

    /**
     * 网盘/资源网关，基地址为用户的 cms 网关（HttpActions.NETDISK_CMS_GATEWAY）。
     */
    public GatewayService getCmsGatewayService() {
        return create(GatewayService.class, HttpActions.NETDISK_CMS_GATEWAY);
    }

    public DeptService getDeptApi() {
        return create(DeptService.class, HttpActions.AAM_URL);
    }

    public NeedDealService createNeedDealService() {
        return create(NeedDealService.class, HttpActions.GATEWAY_URL);
    }

    public SearchService getSearchService() {
        return create(SearchService.class, HttpActions.FIND_URL);
    }

    public SSoundService getsSoundService() {
        return create(SSoundService.class, HttpActions.SOUND);
    }

    public CourseCenterService getCourseCenterService() {
        return create(CourseCenterService.class, HttpActions.HOST_WORK);
    }

    public UserLevelService getUserLevelService() {
        // Shares HttpActions.USER_LEVEL with getFlowerService; the two still get separate proxies
        // because their keys differ by interface name.
        return create(UserLevelService.class, HttpActions.USER_LEVEL);
    }

    public FlowerService getFlowerService() {
        return create(FlowerService.class, HttpActions.USER_LEVEL);
    }

    /**
     * 发现栏目（HttpActions.COLUMN_URL，登录后为用户的门户地址）。
     */
    public FindService getFindService() {
        return create(FindService.class, HttpActions.COLUMN_URL);
    }

    public DongTaiService getDongTaiService() {
        return create(DongTaiService.class, HttpActions.SPATIAL);
    }

    public MicroAppService getMicroAppService() {
        return create(MicroAppService.class, HttpActions.HOME_APP);
    }
}
