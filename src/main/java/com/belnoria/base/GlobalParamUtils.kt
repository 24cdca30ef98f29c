/*
 * Holds process-wide configuration and forwards one-time setup calls to other modules of the app.
 * initApplication must run first: it stores the Application that the require methods hand out, and
 * it records the debug flag, the FileProvider authorities and the cache directory. It also
 * initializes the activity holder and the scan result helper, and sets debug mode for permissions
 * and logging. The other init and set methods only pass their arguments on to the cache database,
 * OSS, the X5 core, the data cache key builder or the photo preview helper. The image paths are
 * rebuilt from cacheDirPath on each read: for "/sdcard/app" they are "/sdcard/app/Image" and
 * "/sdcard/app/Image/Scale", and before init both begin at the bare separator.
 */
package com.belnoria.base

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.belnoria.base.cache.CacheConfig
import com.belnoria.base.cache.CacheDatabase
import com.belnoria.base.cache.DataCacheUtils
import com.belnoria.base.oss.OSS
import com.belnoria.base.photopreview.PhotoPreviewHelper
import com.tencent.smtt.sdk.QbSdk
import java.io.File
import java.util.HashMap
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import permission.PermissionRequest
import scanner.ScanResult
import builder.KeyBuilder
import holder.ActivityContextHolder

object GlobalParamUtils {

    /**
     * Null until initApplication runs; the get methods return it as it is, while the require
     * methods throw.
     */
    private var mApplication: Application ?= null
    
    /**
     * 初始化Application，必须调用
     * @param application 添加一些属性
     */
    @JvmStatic
    fun initApplication(application: Application, isDebug: Boolean, fileProviderAuthorities: String, cacheDirPath: String) {
        this.mApplication = application
        this.debugMode = isDebug
        fileProviderAuthorities.also { authorities -> this.fileProviderAuthorities = authorities }
        this.cacheDirPath = cacheDirPath

        // Runs after the fields above are set, so the stored values are already in place when
        // these helpers are initialized.
        ActivityContextHolder.init(application)
        ScanResult.init(application)

        PermissionRequest.setDebug(isDebug)
        Logger.debug(isDebug)
    }

    /**
     * 初始数据缓存库
     * @param config 配置
     */
    @JvmStatic
    fun initCacheDataBase(config: CacheConfig? = null) {
        // A null config is passed straight through to CacheDatabase.
        CacheDatabase.init(config)
    }

    /**
     * 用于上传OSS的配置
     * @param endPoint OSS配置
     * @param accessKeyId OSS配置
     * @param secretKey OSS配置
     * @param configuration OSS配置
     * @param bucketNameBuilder bucket名称构建者
     */
    @JvmStatic
    @JvmOverloads
    fun initOss(endPoint: String,
                accessKeyId: String,
                secretKey: String,
                configuration: ClientConfiguration? = null,
                bucketNameBuilder: KeyBuilder<String>) {
        OSS.init(endPoint, accessKeyId, secretKey, configuration, bucketNameBuilder)
    }

    /**
     * 初始化X5内核
     * @param downloadWithoutWifi 非WiFi环境下是否允许下载内核
     */
    @JvmStatic
    @JvmOverloads
    fun initX5(context: Context, downloadWithoutWifi: Boolean = true) {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        // The callback only logs whether the X5 view finished with the X5 core; completion of the
        // core itself is ignored.
        val callback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(isX5: Boolean) {
                Logger.d("QbSdk", "TBS X5 onViewInitFinished is $isX5")
            }

            override fun onCoreInitFinished() {}
        }
        QbSdk.setTbsLogClient(TbsLogClient(context))
        QbSdk.setDownloadWithoutWifi(downloadWithoutWifi)
        // The environment is initialized with the application context, while the log client above
        // receives the context exactly as it was passed.
        QbSdk.initX5Environment(context.applicationContext, callback)
    }

    /**
     * 设置全局数据缓存key构建器
     */
    @JvmStatic
    fun setGlobalCacheKeyBuilder(keyBuilder: KeyBuilder<String>?) {
        DataCacheUtils.globalCacheKeyBuilder = keyBuilder
    }

    /**
     * 设置PhotoPreview加载图片失败Drawable
     */
    @JvmStatic
    fun setPhotoPreviewErrorDrawableResId(resId: Int) {
        PhotoPreviewHelper.errorDrawableResId = resId
    }

    /**
     * 设置PhotoPreview加载图片失败Drawable
     */
    @JvmStatic
    fun setPhotoPreviewErrorDrawable(errorDrawable: Drawable?) {
        PhotoPreviewHelper.errorDrawable = errorDrawable
    }


    /**
     * Debug模式下，输出调试日志
     * Release模式下不输出日志
     */
    @JvmStatic
    var debugMode: Boolean = false
        /**
         * Written only by initApplication, which switches PermissionRequest and Logger to the same
         * mode at the same time.
         */
        private set

    /**
     * FileProvider 配置的 authorities
     */
    @JvmStatic
    var fileProviderAuthorities: String = ""
        private set

    /**
     * 请求的超时时间
     */
    @JvmStatic
    var requestTimeOut: Long = 20

    /**
     * 应用需要读写的文件目录，也是存放相机拍照照片的根目录
     */
    @JvmStatic
    var cacheDirPath: String = ""
        /**
         * Set only by initApplication; the photo and scaled-image paths follow it, so they change
         * if initApplication runs again.
         */
        private set

    /**
     * 获取Application对象
     */
    @JvmStatic
    fun getApplication(): Application? {
        return mApplication
    }

    /**
     * 获取Application的Context
     */
    @JvmStatic
    fun getApplicationContext(): Context? {
        return mApplication
    }

    /**
     * 获取Application对象
     * @throws NullPointerException
     */
    @JvmStatic
    fun requireApplication(): Application {
        // Both require methods return the same Application object; the Context variant only
        // narrows the declared type.
        return mApplication ?: throw NullPointerException(
                "must call init method before")
    }

    /**
     * 获取Application的Context
     * @throws NullPointerException
     */
    @JvmStatic
    fun requireApplicationContext(): Context {
        return mApplication ?: throw NullPointerException(
                "must call init method before")
    }

    /**
     * 获取缩放后的图片路径
     */
    @JvmStatic
    val scaleImgCachePath: String
        get() = cacheDirPath + File.separator + "Image" + File.separator + "Scale"

    /**
     * 获取拍照的地址
     */
    @JvmStatic
    val takePhotoCachePath: String
        get() = cacheDirPath + File.separator + "Image"
}
