/*
 * Configures app-wide services once at process start, in onCreate, and holds the single
 * application instance for static access. onCreate runs the setup steps in a fixed order: night
 * mode, global params and cache key, refresh-layout defaults, database init on a background
 * thread, image loader, Glide view tag, Umeng pre-init, then WeChat registration. WeChat
 * registration and the privacy-consent check both read the same agreement flag from UserUtils. The
 * WeChat API object is created lazily by either getWxApi or registerWxApp and is then shared by
 * both.
 */
package com.belnoria.xiaozhuge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;

import com.belnoria.base.GlobalParamUtils;
import com.belnoria.base.cache.CacheConfig;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.db.Database;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LanguageUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import application.ActivityTracker;

import me.zhouzhuo.zzimagebox.ZzImageBox;

import app.function.FunctionSyncHelper;
import holder.ActivityContextHolder;
import config.Constants;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class GFApplication extends ActivityTracker {

    /**
     * Assigned at the start of onCreate, so getInstance returns null before that point.
     */
    private static GFApplication instance;

    public static GFApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return ActivityContextHolder.getContext();
    }

    private IWXAPI wxApi;

    /**
     * Built on first access by getLocaleMap and reused after that.
     */
    private Map<Integer, Locale> localeMap = null;

    @Override
    public Map<Integer, Locale> getLocaleMap() {
        // Built lazily so every call after the first returns the same three-entry map of integer
        // keys to locales.
        if (localeMap == null) {
            localeMap = new HashMap<>(2);
            localeMap.put(0, Locale.SIMPLIFIED_CHINESE);
            localeMap.put(2, Locale.ENGLISH);
            localeMap.put(4, new Locale("vi"));
        }
        return localeMap;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is attached before MultiDex installs the secondary
        // dex files.
        MultiDex.install(this);
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    protected boolean isPrivacyAgreed() {
        return UserUtils.isPrivacyAgreeNew();
    }

    @Override
    public boolean isSplashEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so code reached from the later init steps can already use
        // getInstance.
        instance = this;

        try {
            AppCompatDelegate.setDefaultNightMode(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initGlobalParams();

        initRefreshLayout();

        // Database init and the function sync run off the main thread, so the rest of onCreate
        // does not wait for them.
        ThreadPoolManager.getCachedExecutor().execute(GFApplication::initDatabase);

        initImageLoader();

        // Glide accepts this tag id only before its first request into a view, so it is set during
        // startup before any image loads.
        ViewTarget.setTagId(R.id.glide_request_task_key);

        initUmeng();

        // Does nothing until privacy is agreed, so it has to be called again once the user
        // accepts.
        registerWxApp();
    }

    public IWXAPI getWxApi() {
        // Creates the API object without calling registerApp; if the factory throws, the exception
        // is printed and null is returned.
        if (wxApi == null) {
            try {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wxApi;
    }

    public void registerWxApp() {
        if (!UserUtils.isPrivacyAgreeNew()) {
            return;
        }

        // A second call returns here, which stops a duplicate broadcast receiver from being
        // registered.
        if (wxApi != null) {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Each refresh broadcast registers the app again. wxApi is assigned before this receiver
        // exists, so onReceive never sees null.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void initUmeng() {
        // 关闭友盟日志
        UMConfigure.setLogEnabled(false);

        // 设置友盟渠道
        String value = "kq";
        // 预初始化友盟
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", value);
    }

    private void initImageLoader() {
        ZzImageBox.setGlobalOnLineImageLoader(GFApplication::loadOnlineImage);
    }

    private static void initDatabase() {
        // 初始化数据库
        Database.initialize();

        try {
            FunctionSyncHelper.syncAll();
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    private static void loadOnlineImage(Context context,
                                        ImageView imageView,
                                        String url,
                                        int errorDrawable,
                                        int placeDrawable) {
        // The placeholder is always the app's default drawable, whatever the caller passes.
        OSSGlide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_default)
                .into(imageView);
    }


    private void initRefreshLayout() {
        Resources res = getResources();
        // These static footer labels are read when a ClassicsFooter is built, so they are set
        // before any layout is inflated. They come from the application resources at startup.
        ClassicsFooter.REFRESH_FOOTER_PULLING = res.getString(R.string.refresh_footer_pullup);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = res.getString(R.string.refresh_footer_release);
        ClassicsFooter.REFRESH_FOOTER_LOADING = res.getString(R.string.refresh_footer_loading);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = res.getString(R.string.refresh_footer_refreshing);
        ClassicsFooter.REFRESH_FOOTER_FINISH = res.getString(R.string.refresh_footer_finish);
        ClassicsFooter.REFRESH_FOOTER_FAILED = res.getString(R.string.refresh_footer_failed);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = res.getString(R.string.refresh_footer_allloaded);
        // The initializer is applied to each SmartRefreshLayout created after this call.
        SmartRefreshLayout.setDefaultRefreshInitializer(GFApplication::applyRefreshConfig);
    }

    private static void applyRefreshConfig(Context context, RefreshLayout layout) {
        // 内容跟随移动
        layout.setEnableScrollContentWhenRefreshed(true);

        // 内容跟随移动
        layout.setEnableScrollContentWhenLoaded(true);

        // 列表数据过少时，加载更多Footer跟随移动
        layout.setEnableFooterFollowWhenNoMoreData(true);

        // 加载 刷新 数据过少内容无法填满屏幕时，禁用内容加载更多
        layout.setEnableLoadMoreWhenContentNotFull(false);

        // 刷新时禁用内容的交互触摸，防止误触产生错乱刷新问题
        layout.setDisableContentWhenRefresh(true);

        // 加载时禁用内容的交互触摸，防止误触产生错乱加载问题
        layout.setDisableContentWhenLoading(true);
    }

    private void initGlobalParams() {
        GlobalParamUtils.initApplication(
                this,
                false,
                "com.belnoria.xiaozhuge.provider",
                Constants.APP_CODE);

        // The key joins factory id, business key, phone and language with underscores. For example
        // F1, B2, 138 and en give F1_B2_138_en.
        GlobalParamUtils.setGlobalCacheKeyBuilder(GFApplication::buildCacheKey);

        // Cache database setup runs on the shared cached executor, not the main thread.
        ThreadPoolManager.getCachedExecutor().execute(() -> initCacheDatabase());
    }

    private static String buildCacheKey() {
        String cacheKey = UserSession.getFactoryId() + "_" + UserSession.getBusinessKey() + "_" + UserSession.getPhone() +
                "_" + LanguageUtils.getLanguageCode();

        // In test mode a non-empty server name is appended, so F1_B2_138_en with server dev
        // becomes F1_B2_138_en_dev. This keeps cached data apart for each server.
        if (UserUtils.isTestMode()) {
            // 如果是测试模式 需要拼接上使用测试的项目环境
            String server = SwitchServerUtils.getServer();
            if (!TextUtils.isEmpty(server)) {
                cacheKey += "_" + server;
            }
        }

        return cacheKey;
    }

    private static void initCacheDatabase() {
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.setDbName("data_cache");
        GlobalParamUtils.initCacheDataBase(cacheConfig);
    }
}
