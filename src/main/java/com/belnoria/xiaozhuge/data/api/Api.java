/*
 * Builds and caches the Retrofit service objects the app uses to talk to its backends, with one
 * static slot per service interface. Each getter creates its service lazily, using double-checked
 * locking on Api.class. The matching clear method empties the slot, so the next call rebuilds the
 * service from whatever server address and session values are current then. Every build makes its
 * own OkHttp client with 20-second timeouts, a log interceptor and, in API-notice debug mode, a
 * notice interceptor; most builds also add a global-parameter interceptor. The Api1 and CncApi
 * builds pick a sub-interface at build time from the session's business type.
 */
package com.belnoria.xiaozhuge.data.api;

import com.belnoria.base.net.interceptor.CustomConverterFactory;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.interceptor.GlobalParamInterceptor;
import com.belnoria.xiaozhuge.data.api.interceptor.LogInterceptor;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import screen.ScreenUtils2;

import ui.ApiNoticeInterceptor;

public class Api {
    /**
     * Seconds, used for the read, write and connect timeouts of every client built here. A change
     * only reaches clients built afterwards, so cached services keep the old value until they are
     * cleared.
     */
    public static final int TIME_OUT = 20;
    /**
     * Each slot is volatile so that a service assigned inside the lock is seen fully built by
     * threads that read it outside the lock, in the first null check.
     */
    private static volatile RegisterApi registerApi;
    private static volatile Api1 api1;
    private static volatile CncApi cncApi;
    private static volatile AssembleApi assembleApi;
    private static volatile FactoryApi factoryApi;
    private static volatile CommonApi commonApi;
    private static volatile FlutterApi flutterApi;

    /**
     * The clear methods take no lock, so a getter racing with a clear may still return the old
     * instance. After a clear, the next getter rebuilds the service and picks up a changed server
     * address, user key or business type, because those values are read only at build time.
     */
    public static void clearFlutterApi() {
        flutterApi = null;
    }

    public static void clearRegisterApi() {
        registerApi = null;
    }

    public static void clearApi1() {
        api1 = null;
    }

    public static void clearCncApi() {
        cncApi = null;
    }

    public static void clearAssembleApi() {
        assembleApi = null;
    }

    public static void clearFactoryApi() {
        factoryApi = null;
    }

    public static void clearCommonApi() {
        commonApi = null;
    }

    /**
     * Unlike the other services, this one is built inline. It adds the global-parameter
     * interceptor with no extra parameters and takes its address from
     * SwitchServerUtils.getServerIp given a fixed URL, not from the no-argument form.
     */
    public static RegisterApi getRegisterApi() {
        if (registerApi == null) {
            synchronized (Api.class) {
                if (registerApi == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(null);
                    builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .addInterceptor(new GlobalParamInterceptor())
                            .addInterceptor(new LogInterceptor());

                    // ApiNoticeInterceptor is added last, so it runs after the global-parameter
                    // and log interceptors. The debug mode is checked only when the client is
                    // built, so toggling it takes effect only after the service is cleared.
                    if (UserUtils.isApiNoticeDebugMode()) {
                        builder.addInterceptor(new ApiNoticeInterceptor(R.mipmap.app_icon, "xiaozhuge-api",
                                ScreenUtils2.getString(R.string.app_name), "com.alibaba.android.rimet"));
                    }

                    OkHttpClient okHttpClient = builder.build();
                    // Each build here installs a new accept-all CookieManager as the process-wide
                    // default CookieHandler. Cookies held by the previous default manager are then
                    // no longer reachable through it.
                    CookieHandler.setDefault(getCookieManager());
                    // All services here share the same converter and the RxJava 3 call adapter, so
                    // interface methods can return RxJava 3 types.
                    registerApi = new Retrofit.Builder()
                            .client(okHttpClient)
                            .addConverterFactory(CustomConverterFactory.create())
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .baseUrl(SwitchServerUtils.getServerIp("https://api.service.example/app/"))
                            .build().create(RegisterApi.class);
                }
            }
        }
        return registerApi;
    }

    public static Api1 getApi1() {
        if (api1 == null) {
            synchronized (Api.class) {
                if (api1 == null) {
                    // The result of the no-argument getServerIp is passed as baseUrl, so newApi1
                    // only appends a trailing slash when it is missing. The null branch there is
                    // reached only if that call returns null.
                    api1 = newApi1(SwitchServerUtils.getServerIp());
                }
            }
        }
        return api1;
    }

    public static CncApi getCncApi() {
        if (cncApi == null) {
            synchronized (Api.class) {
                if (cncApi == null) {
                    cncApi = newCncApi(SwitchServerUtils.getServerIp());
                }
            }
        }
        return cncApi;
    }

    public static AssembleApi getAssembleApi() {
        if (assembleApi == null) {
            synchronized (Api.class) {
                if (assembleApi == null) {
                    assembleApi = newAssembleApi(SwitchServerUtils.getServerIp());
                }
            }
        }
        return assembleApi;
    }

    public static FactoryApi getFactoryApi() {
        if (factoryApi == null) {
            synchronized (Api.class) {
                if (factoryApi == null) {
                    factoryApi = newFactoryApi(SwitchServerUtils.getServerIp());
                }
            }
        }
        return factoryApi;
    }

    public static CommonApi getCommonApi() {
        if (commonApi == null) {
            synchronized (Api.class) {
                if (commonApi == null) {
                    commonApi = newCommonApi(SwitchServerUtils.getServerIp());
                }
            }
        }
        return commonApi;
    }

    public static FlutterApi getFlutterApi() {
        if (flutterApi == null) {
            synchronized (Api.class) {
                if (flutterApi == null) {
                    // Takes the Flutter server address from UserSession instead of
                    // SwitchServerUtils. If building throws, flutterApi stays null and the next
                    // call tries again.
                    flutterApi = newFlutterApi(UserSession.getFlutterServerIp());
                }
            }
        }
        return flutterApi;
    }

    /**
     * Returns a fresh manager with an empty in-memory store on every call. ACCEPT_ALL stores
     * cookies from any host, not only from the server that set them.
     */
    private static CookieManager getCookieManager() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        return cookieManager;
    }

    // ---------------------------------------------以下为生成新的Api---------------------------------------------------------------------

    /**
     * 根据不同的业务 获得对应service
     *
     * @param baseUrl 服务地址，为空时则使用系统当前配置
     */
    private static Api1 newApi1(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(null);
        // OkHttp runs application interceptors in the order they are added. The global-parameter
        // interceptor, carrying systemType from the session's business key, therefore acts on the
        // request before the log interceptor sees it.
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new GlobalParamInterceptor().addGlobalParam("systemType", UserSession.getBusinessKey()))
                .addInterceptor(new LogInterceptor());

        if (UserUtils.isApiNoticeDebugMode()) {
            builder.addInterceptor(new ApiNoticeInterceptor(R.mipmap.app_icon, "xiaozhuge-api",
                    ScreenUtils2.getString(R.string.app_name), "com.alibaba.android.rimet"));
        }

        OkHttpClient okHttpClient = builder.build();
        CookieHandler.setDefault(getCookieManager());
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        // Retrofit rejects a base URL that does not end in '/', so a given address is normalized;
        // for example, '…/app' becomes '…/app/'. The null fallback is used as returned, without
        // that check.
        if (baseUrl == null) {
            baseUrl = SwitchServerUtils.getServerIp();
        } else {
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl.concat("/");
            }
        }
        Retrofit build = retrofitBuilder.baseUrl(baseUrl).build();
        // The service type is chosen once, at build time. CNC is tested before assembly, so a
        // session that reports both gets Api2. Api2 and Api3 must extend Api1 for these returns to
        // compile, and callers that need the specific subtype must cast.
        if (UserSession.isCnc()) {
            return build.create(Api2.class);
        } else if (UserSession.isAssembly()) {
            return build.create(Api3.class);
        }
        return build.create(Api1.class);
    }

    /**
     * 根据不同的业务 获得对应service
     *
     * @param baseUrl 服务地址，为空时则使用系统当前配置
     */
    private static CncApi newCncApi(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(null);
        // Besides systemType, these clients send the user key read at build time. A later key
        // change reaches requests only after clearCncApi.
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new GlobalParamInterceptor().addGlobalParam("key", UserUtils.getKey()).
                        addGlobalParam("systemType", UserSession.getBusinessKey()))
                .addInterceptor(new LogInterceptor());

        if (UserUtils.isApiNoticeDebugMode()) {
            builder.addInterceptor(new ApiNoticeInterceptor(R.mipmap.app_icon, "xiaozhuge-api",
                    ScreenUtils2.getString(R.string.app_name), "com.alibaba.android.rimet"));
        }
        OkHttpClient okHttpClient = builder.build();
        CookieHandler.setDefault(getCookieManager());
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        if (baseUrl == null) {
            baseUrl = SwitchServerUtils.getServerIp();
        } else {
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl.concat("/");
            }
        }
        Retrofit retrofit = retrofitBuilder.baseUrl(baseUrl).build();
        // In an assembly session the CNC slot holds an AssembleByCncApi, a CncApi subtype, so the
        // same getter serves both businesses.
        if (UserSession.isAssembly()) {
            return retrofit.create(AssembleByCncApi.class);
        } else {
            return retrofit.create(CncApi.class);
        }
    }

    /**
     * 根据不同的业务 获得对应service
     *
     * @param baseUrl 服务地址，为空时则使用系统当前配置
     */
    private static AssembleApi newAssembleApi(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(null);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new GlobalParamInterceptor().addGlobalParam("key", UserUtils.getKey()).
                        addGlobalParam("systemType", UserSession.getBusinessKey()))
                .addInterceptor(new LogInterceptor());

        if (UserUtils.isApiNoticeDebugMode()) {
            builder.addInterceptor(new ApiNoticeInterceptor(R.mipmap.app_icon, "xiaozhuge-api",
                    ScreenUtils2.getString(R.string.app_name), "com.alibaba.android.rimet"));
        }
        OkHttpClient okHttpClient = builder.build();
        CookieHandler.setDefault(getCookieManager());
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        if (baseUrl == null) {
            baseUrl = SwitchServerUtils.getServerIp();
        } else {
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl.concat("/");
            }
        }
        // Assembly clients send the same key and systemType parameters as the CNC and common
        // clients, but always return the plain AssembleApi with no session-based subtype.
        return retrofitBuilder.baseUrl(baseUrl).build().create(AssembleApi.class);
    }

    /**
     * 根据不同的业务 获得对应service
     *
     * @param baseUrl 服务地址，为空时则使用系统当前配置
     */
    public static FactoryApi newFactoryApi(String baseUrl) {
        // Public and uncached: each direct call returns a new instance, while getFactoryApi caches
        // one. This client has no global-parameter interceptor and leaves the default
        // CookieHandler as it is.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(null);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor());

        if (UserUtils.isApiNoticeDebugMode()) {
            builder.addInterceptor(new ApiNoticeInterceptor(R.mipmap.app_icon, "xiaozhuge-api",
                    ScreenUtils2.getString(R.string.app_name), "com.alibaba.android.rimet"));
        }

        OkHttpClient okHttpClient = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        if (baseUrl == null) {
            baseUrl = SwitchServerUtils.getServerIp();
        } else {
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl.concat("/");
            }
        }
        return retrofitBuilder.baseUrl(baseUrl).build().create(FactoryApi.class);
    }

    /**
     * 根据不同的业务 获得对应service
     *
     * @param baseUrl 服务地址，为空时则使用系统当前配置
     */
    private static CommonApi newCommonApi(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(null);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new GlobalParamInterceptor().addGlobalParam("key", UserUtils.getKey()).
                        addGlobalParam("systemType", UserSession.getBusinessKey()))
                .addInterceptor(new LogInterceptor());

        if (UserUtils.isApiNoticeDebugMode()) {
            builder.addInterceptor(new ApiNoticeInterceptor(R.mipmap.app_icon, "xiaozhuge-api",
                    ScreenUtils2.getString(R.string.app_name), "com.alibaba.android.rimet"));
        }
        OkHttpClient okHttpClient = builder.build();
        CookieHandler.setDefault(getCookieManager());
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        if (baseUrl == null) {
            baseUrl = SwitchServerUtils.getServerIp();
        } else {
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl.concat("/");
            }
        }
        // Like the assembly build, this one always returns the plain interface, whatever the
        // business type.
        return retrofitBuilder.baseUrl(baseUrl).build().create(CommonApi.class);
    }

    /**
     * Also public and uncached, with the same interceptors as newFactoryApi and no cookie handler
     * change. baseUrl must be non-null because there is no fallback here, and endsWith throws
     * NullPointerException on null.
     */
    public static FlutterApi newFlutterApi(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(null);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor());

        if (UserUtils.isApiNoticeDebugMode()) {
            builder.addInterceptor(new ApiNoticeInterceptor(R.mipmap.app_icon, "xiaozhuge-api",
                    ScreenUtils2.getString(R.string.app_name), "com.alibaba.android.rimet"));
        }

        OkHttpClient okHttpClient = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl.concat("/");
        }
        return retrofitBuilder.baseUrl(baseUrl).build().create(FlutterApi.class);
    }
}
