/*
 * Wraps the Alibaba OSS Android client in a singleton object that deletes, downloads, checks
 * existence of, reads metadata of and uploads objects in one bucket, each in a synchronous and an
 * asynchronous form. init must run first: it builds the client from an endpoint, a key pair and a
 * configuration, and stores a bucket-name supplier. Every operation reaches checkInit before the
 * client is used, and evaluates the supplier when it builds its request. Synchronous methods catch
 * ClientException and ServiceException, log them through Logger and return false or null.
 * Asynchronous methods return the SDK's OSSAsyncTask and translate its completion into the nested
 * callback interfaces.
 */
package com.belnoria.base.oss

import android.graphics.Bitmap
import android.net.Uri

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.DeleteObjectResult
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.HeadObjectRequest
import com.alibaba.sdk.android.oss.model.HeadObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.belnoria.base.GlobalParamUtils
import com.belnoria.base.ImageUtils
import com.belnoria.base.Logger

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * oss 工具类
 */
@Suppress("unused")
object OSS {

    /**
     * Set only by init, which replaces it on each call; checkInit treats null as "not
     * initialised".
     */
    private var mOSSClient: OSSClient? = null

    /**
     * Replaced by init and invoked afresh each time a request is built, so the supplier may return
     * a different bucket on different calls.
     */
    private var bucketNameBuilder: () -> String = { "" }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 同步删除文件
     *
     * @param objectKey  objectKey
     * @return 是否删除成功
     */
    @JvmStatic
    fun delete(objectKey: String?): Boolean {
        // Throws NullPointerException if init has not run, so the call below does not silently do
        // nothing.
        checkInit()
        val deleteObject = DeleteObjectRequest(bucketNameBuilder(), objectKey)
        var isDelete = false
        try {
            mOSSClient?.deleteObject(deleteObject)
            // Reached only when deleteObject returned without throwing, so true means the SDK
            // reported no error; either exception leaves false.
            isDelete = true
        } catch (e: ClientException) {
            Logger.printStackTrace(e)
        } catch (e: ServiceException) {
            Logger.printStackTrace(e)
        }
        return isDelete

    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 异步删除文件
     *
     * @param objectKey objectKey
     * @param callback     回调
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDelete(objectKey: String?, callback: DeleteCompletedCallback?): OSSAsyncTask<*> {
        checkInit()
        val request = DeleteObjectRequest(bucketNameBuilder(), objectKey)
        // The non-null assertion relies on checkInit having thrown for a missing client.
        return mOSSClient!!.asyncDeleteObject(request,
                object : OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> {
                    override fun onSuccess(request: DeleteObjectRequest?, result: DeleteObjectResult?) {
                        callback?.let {
                            // A success report without a result object is passed on as a failure
                            // with a null exception, so callers need not handle a null result.
                            if (result != null) {
                                it.onSuccess(result)
                            } else {
                                it.onFailure(null)
                            }
                        }
                    }

                    override fun onFailure(request: DeleteObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                        // Prefers the client-side exception and falls back to the service
                        // exception; if the SDK supplies neither, onFailure receives null.
                        callback?.onFailure(clientException ?: serviceException)
                    }
                })
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 同步从OSS下载文件
     *
     * @param objectKey  objectKey
     * @param process      qos操作
     * @return 返回文件下载结果
     */
    @JvmStatic
    @JvmOverloads
    fun downLoad(objectKey: String?, process: String? = null): GetObjectResult? {
        checkInit()
        val getObjectRequest = GetObjectRequest(bucketNameBuilder(), objectKey)
        // Both null and an empty string leave xOssProcess unset, so the object is fetched
        // unprocessed.
        if (!process.isNullOrEmpty()) {
            getObjectRequest.xOssProcess = process
        }
        var result: GetObjectResult? = null
        try {
            // Returns null when either exception is caught, so a null result does not distinguish
            // a missing object from a network or service error.
            result = mOSSClient?.getObject(getObjectRequest)
        } catch (e: ClientException) {
            Logger.printStackTrace(e)
        } catch (e: ServiceException) {
            Logger.printStackTrace(e)
        }
        return result
    }

    /**
     * 异步从OSS下载文件
     *
     * @param objectKey  objectKey
     * @param callback     回调
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoad(objectKey: String?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Delegates with no process string and no progress listener.
        return asyncDownLoad(objectKey, null, null, callback)
    }

    /**
     * 异步从OSS下载文件
     *
     * @param objectKey  obj
     * @param process      qos操作
     * @param callback     callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoad(objectKey: String?, process: String?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Delegates with no progress listener.
        return asyncDownLoad(objectKey, process, null, callback)
    }

    /**
     * 异步从OSS下载文件
     *
     * @param objectKey       objectKey
     * @param progressCallback progressCallback
     * @param callback        回调
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoad(objectKey: String?, progressCallback: OSSProgressCallback<GetObjectRequest>?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Delegates with no process string.
        return asyncDownLoad(objectKey, null, progressCallback, callback)
    }

    /**
     * 异步从OSS下载文件
     *
     * @param objectKey       obj
     * @param process           qos操作
     * @param progressCallback progressCallback
     * @param callback        回调
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoad(objectKey: String?, process: String?, progressCallback: OSSProgressCallback<GetObjectRequest>?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        checkInit()
        val getObjectRequest = GetObjectRequest(bucketNameBuilder(), objectKey)
        // Set even when null, which leaves the request without a progress listener.
        getObjectRequest.progressListener = progressCallback
        // Unlike downLoad, only null is skipped here, so an empty string is still assigned as
        // xOssProcess.
        if (process != null) {
            getObjectRequest.xOssProcess = process
        }
        return mOSSClient!!.asyncGetObject(getObjectRequest, object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
            override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
                callback?.let {
                    if (result != null) {
                        // The GetObjectResult is handed over as is; reading and closing its
                        // content is left to the callback.
                        it.onSuccess(result)
                    } else {
                        it.onFailure(null)
                    }
                }
            }

            override fun onFailure(request: GetObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // Same exception choice as the other async paths: client exception first, else
                // service exception, else null.
                callback?.onFailure(clientException ?: serviceException)
            }
        })
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 文件是否存在
     *
     * @param objectKey  objectKey
     * @return 文件是否存在
     */
    @JvmStatic
    fun isFileExist(objectKey: String?): Boolean {
        checkInit()
        return try {
            // Comparing with true turns a null from the safe call into false.
            mOSSClient?.doesObjectExist(bucketNameBuilder(), objectKey) == true
        } catch (e: ClientException) {
            Logger.printStackTrace(e)
            // Errors also yield false, so false covers both "does not exist" and "could not
            // check".
            false
        } catch (e: ServiceException) {
            Logger.printStackTrace(e)
            false
        }

    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 获取文件的一些属性
     *
     * @param objectKey  objectKey
     * @return objectMetadata
     */
    @JvmStatic
    fun queryMetadata(objectKey: String?): ObjectMetadata? {
        checkInit()
        val head = HeadObjectRequest(bucketNameBuilder(), objectKey)

        try {
            val result = mOSSClient?.headObject(head)
            // Null is returned both when the HEAD response has no metadata and, below, when either
            // exception was caught.
            return if (result != null && result.metadata != null) {
                result.metadata
            } else null
        } catch (e: ClientException) {
            Logger.printStackTrace(e)
        } catch (e: ServiceException) {
            Logger.printStackTrace(e)
        }

        return null
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 获取文件的一些属性
     *
     * @param objectKey  objectKey
     * @param callback     callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncQueryMetadata(objectKey: String?, callback: QueryMetadataCallback?): OSSAsyncTask<*> {
        checkInit()
        val headObjectRequest = HeadObjectRequest(bucketNameBuilder(), objectKey)
        return mOSSClient!!.asyncHeadObject(headObjectRequest, object : OSSCompletedCallback<HeadObjectRequest, HeadObjectResult> {
            override fun onSuccess(request: HeadObjectRequest?, result: HeadObjectResult?) {
                callback?.let {
                    // Also requires a non-null request; any missing piece is reported as
                    // onFailure(null).
                    if (request != null && result != null && result.metadata != null) {
                        it.onSuccess(result.metadata)
                    } else {
                        it.onFailure(null)
                    }

                }
            }

            override fun onFailure(request: HeadObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                callback?.onFailure(clientException ?: serviceException)
            }
        })
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 同步上传文件
     *
     * @param objectKey objectKey
     * @param uri          资源
     * @param metadata     metadata
     * @return 是否上传成功
     */
    @JvmStatic
    @JvmOverloads
    fun upload(objectKey: String?, uri: Uri?, metadata: ObjectMetadata? = null): Boolean {
        checkInit()
        // PutObjectRequest is given the Uri form here; with @JvmOverloads, Java also gets a
        // two-argument form without metadata.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, uri, metadata)
        var isUpload = false
        try {
            mOSSClient?.putObject(request)
            isUpload = true
        } catch (e: ClientException) {
            Logger.printStackTrace(e)
        } catch (e: ServiceException) {
            Logger.printStackTrace(e)
        }

        return isUpload
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 同步上传文件
     *
     * @param objectKey objectKey
     * @param metadata     metadata
     * @param filePath     filePath
     * @return 是否上传成功
     */
    @JvmStatic
    @JvmOverloads
    fun upload(objectKey: String?, filePath: String?, metadata: ObjectMetadata? = null): Boolean {
        checkInit()
        // Same as the Uri overload but with a file path. Success means putObject returned without
        // throwing.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, filePath, metadata)
        var isUpload = false
        try {
            mOSSClient?.putObject(request)
            isUpload = true
        } catch (e: ClientException) {
            Logger.printStackTrace(e)
        } catch (e: ServiceException) {
            Logger.printStackTrace(e)
        }

        return isUpload
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 异步上传文件
     *
     * @param objectKey objectKey
     * @param uri          资源
     * @param callback     callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncUpload(objectKey: String?, uri: Uri?, callback: UploadCompletedCallback?): OSSAsyncTask<*> {
        // No checkInit here; it runs inside asyncUploadInner, after the bucket supplier has
        // already been called for this request.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, uri)
        return asyncUploadInner(request, null, callback)
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 异步上传文件
     *
     * @param objectKey       objectKey
     * @param filePath         filePath
     * @param callback        callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncUpload(objectKey: String?, filePath: String?, callback: UploadCompletedCallback?): OSSAsyncTask<*> {
        // Same flow as the Uri overload, with a file path and no metadata or progress listener.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, filePath)
        return asyncUploadInner(request, null, callback)
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 异步上传文件
     *
     * @param objectKey       objectKey
     * @param uri                资源
     * @param metadata           metadata
     * @param callback           callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncUpload(objectKey: String?, uri: Uri?, metadata: ObjectMetadata?, callback: UploadCompletedCallback?): OSSAsyncTask<*> {
        // Uri upload with metadata and no progress listener.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, uri, metadata)
        return asyncUploadInner(request, null, callback)
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 异步上传文件
     *
     * @param objectKey       objectKey
     * @param filePath         filePath
     * @param metadata         objectMetadata
     * @param callback         callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncUpload(objectKey: String?, filePath: String?, metadata: ObjectMetadata?, callback: UploadCompletedCallback?): OSSAsyncTask<*> {
        // File-path upload with metadata and no progress listener.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, filePath, metadata)
        return asyncUploadInner(request, null, callback)
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 异步上传文件
     *
     * @param objectKey       objectKey
     * @param filePath         filePath
     * @param metadata         metadata
     * @param progressCallback   progressListener
     * @param uploadCallback     callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncUpload(objectKey: String?, filePath: String?, metadata: ObjectMetadata?, progressCallback: OSSProgressCallback<PutObjectRequest>?, uploadCallback: UploadCompletedCallback?): OSSAsyncTask<*> {
        // File-path upload carrying a progress listener, which asyncUploadInner attaches to the
        // request.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, filePath, metadata)
        return asyncUploadInner(request, progressCallback, uploadCallback)
    }

    /**
     * 使用此方法前必须调用至少一次init方法
     *
     * 异步上传文件
     *
     * @param objectKey       objectKey
     * @param uri                资源
     * @param metadata           metadata
     * @param progressCallback   progressListener
     * @param uploadCallback     callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncUpload(objectKey: String?, uri: Uri?, metadata: ObjectMetadata?, progressCallback: OSSProgressCallback<PutObjectRequest>?, uploadCallback: UploadCompletedCallback?): OSSAsyncTask<*> {
        // Uri upload carrying a progress listener, which asyncUploadInner attaches to the request.
        val request = PutObjectRequest(bucketNameBuilder(), objectKey, uri, metadata)
        return asyncUploadInner(request, progressCallback, uploadCallback)
    }

    /**
     * 异步上传
     */
    private fun asyncUploadInner(request: PutObjectRequest, progressCallback: OSSProgressCallback<PutObjectRequest>?,
                                 uploadCallback: UploadCompletedCallback?): OSSAsyncTask<*> {
        // Shared tail of every asyncUpload overload: it checks the client, attaches the optional
        // progress listener and maps the SDK callback.
        checkInit()
        request.progressCallback = progressCallback
        return mOSSClient!!.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                uploadCallback?.let {
                    if (result != null) {
                        // A null PutObjectResult is turned into onFailure(null), matching the
                        // other async wrappers.
                        it.onSuccess(result)
                    } else {
                        it.onFailure(null)
                    }
                }
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                uploadCallback?.onFailure(clientException ?: serviceException)
            }
        })
    }

    /**
     * 下载图片
     *
     * 使用此方法前必须调用至少一次init方法
     *
     * @param objectKey 图片路径
     * @param quality 图片质量
     * @param width  图片宽度
     * @param height 图片高度
     * @param mode  图片处理方式
     * @return Bitmap
     */
    @JvmStatic
    @JvmOverloads
    fun downLoadImage(objectKey: String?, width: Int? = null, height: Int? = null, quality: Int? =
            null, mode: String? = null): Bitmap? {
        checkInit()
        // Missing size defaults to 4096 and missing mode to fill; for example, width 200, no
        // height and quality 80 give "image/resize,m_fill,w_200,h_4096/quality,Q_80".
        var process = "image/resize,m_${if (mode.isNullOrEmpty()) "fill" else mode},w_${width
                ?: 4096},h_${height ?: 4096}"
        // The quality segment is added only for values 0 to 100; for example, 150 or null leave
        // the string as resize only.
        if (quality != null && quality >= 0 && quality <= 100) {
            process += "/quality,Q_$quality"
        }
        val getObjectRequest = GetObjectRequest(bucketNameBuilder(), objectKey)
        getObjectRequest.xOssProcess = process

        try {
            val result = mOSSClient?.getObject(getObjectRequest)
            // Only ClientException and ServiceException are caught; anything thrown while
            // converting the stream propagates to the caller.
            return ImageUtils.inputStream2Bitmap(result?.objectContent)
        } catch (e: ClientException) {
            Logger.printStackTrace(e)
        } catch (e: ServiceException) {
            Logger.printStackTrace(e)
        }

        return null
    }

    /**
     * 下载图片
     *
     * 使用此方法前必须调用至少一次init方法
     *
     * @param objectKey 图片路径
     * @param width     图片宽度
     * @param height    图片高度
     * @param quality 图片质量
     * @param callback  callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoadImage(objectKey: String?, width: Int, height: Int, quality: Int, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Passing null for mode makes the six-argument overload use fill.
        return asyncDownLoadImage(objectKey, width, height, quality, null, callback)
    }

    /**
     * 下载图片
     *
     * 使用此方法前必须调用至少一次init方法
     *
     * @param objectKey 图片路径
     * @param width     图片宽度
     * @param height    图片高度
     * @param callback  callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoadImage(objectKey: String?, width: Int, height: Int, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // The null argument selects the overload taking a String mode, so no quality segment is
        // added.
        return asyncDownLoadImage(objectKey, width, height, null, callback)
    }

    /**
     * 下载图片
     *
     * 使用此方法前必须调用至少一次init方法
     *
     * @param objectKey 图片路径
     * @param width     图片宽度
     * @param height    图片高度
     * @param mode      图片处理方式
     * @param callback  callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoadImage(objectKey: String?, width: Int, height: Int, mode: String?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Width and height are always written; for example, 100, 50 and mode "lfit" give
        // "image/resize,m_lfit,w_100,h_50".
        return asyncDownLoad(objectKey, "image/resize,m_" +
                "${if (mode.isNullOrEmpty()) "fill" else mode},w_${width},h_${height}", callback)
    }

    /**
     * 下载图片
     *
     * 使用此方法前必须调用至少一次init方法
     *
     * @param objectKey 图片路径
     * @param quality 图片质量
     * @param width  图片宽度
     * @param height 图片高度
     * @param mode  图片处理方式
     * @param callback  callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoadImage(objectKey: String?, width: Int, height: Int, quality: Int,
                           mode: String?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Quality is appended without the 0 to 100 check that downLoadImage applies, so any Int
        // reaches the process string.
        return asyncDownLoad(objectKey, "image/resize,m_${if (mode.isNullOrEmpty()) "fill" else mode}," +
                "w_${width},h_${height}/quality,Q_$quality", callback)
    }

    /**
     * 下载图片
     *
     * 使用此方法前必须调用至少一次init方法
     *
     * @param objectKey 图片路径
     * @param callback  callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoadImage(objectKey: String?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Resolves to the mode overload with null, giving fill at 4096 by 4096.
        return asyncDownLoadImage(objectKey, null, callback)
    }

    /**
     * 下载图片
     *
     * 使用此方法前必须调用至少一次init方法
     *
     * @param objectKey 图片路径
     * @param mode  图片处理方式
     * @param callback  callback
     * @return OSSAsyncTask
     */
    @JvmStatic
    fun asyncDownLoadImage(objectKey: String?, mode: String?, callback: DownLoadCompletedCallback?): OSSAsyncTask<*> {
        // Always bounds the image by 4096 by 4096, using the given mode or fill.
        return asyncDownLoad(objectKey, "image/resize,m_" +
                "${if (mode.isNullOrEmpty()) "fill" else mode},w_4096,h_4096", callback)
    }

    fun init(endPoint: String, accessKeyId: String, secretKey: String,
             configuration: ClientConfiguration? = null, bucketNameBuilder: () -> String) {
        this.bucketNameBuilder = bucketNameBuilder
        // Builds a credential provider that holds the access key id and secret as given.
        val credentialProvider = OSSPlainTextAKSKCredentialProvider(accessKeyId, secretKey)
        // When a configuration is supplied, it is used unchanged and none of the defaults below
        // apply.
        var conf = configuration
        // 配置类如果不初始化，配置的均为默认值
        if (conf == null) {
            conf = ClientConfiguration()
            // Timeouts are in milliseconds: 15 * 1000 is 15 seconds for connecting and for socket
            // reads.
            conf.connectionTimeout = 15 * 1000
            conf.socketTimeout = 15 * 1000
            // Allows up to 10 requests at once and retries a failed request up to 2 times.
            conf.maxConcurrentRequest = 10
            conf.maxErrorRetry = 2
        }

        // The client is bound to the application context that GlobalParamUtils returns, together
        // with the endpoint, credentials and configuration.
        mOSSClient = OSSClient(GlobalParamUtils.requireApplicationContext(),
                endPoint, credentialProvider, conf)
    }

    /**
     * Called at the start of every public operation (for asyncUpload, through asyncUploadInner),
     * so using the object before init fails immediately.
     */
    private fun checkInit() {
        if (mOSSClient == null) {
            throw NullPointerException("call this method must call init method before")
        }
    }

    /**
     * Used by asyncDelete. onFailure may receive null when the SDK reported success without a
     * result or gave no exception.
     */
    interface DeleteCompletedCallback {

        /**
         * 成功
         *
         * @param result 返回的结果
         */
        fun onSuccess(result: DeleteObjectResult)

        /**
         * 失败
         *
         * @param exception 失败原因
         */
        fun onFailure(exception: Exception?)
    }

    /**
     * Used by asyncQueryMetadata. onSuccess gets only the metadata, never the full HEAD result.
     */
    interface QueryMetadataCallback {

        /**
         * 成功
         *
         * @param metadata 属性
         */
        fun onSuccess(metadata: ObjectMetadata)

        /**
         * 失败
         *
         * @param exception 失败原因
         */
        fun onFailure(exception: Exception?)
    }

    /**
     * Shared by asyncDownLoad and every asyncDownLoadImage overload, so image requests also
     * receive a raw GetObjectResult.
     */
    interface DownLoadCompletedCallback {

        /**
         * 成功
         *
         * @param result 返回的结果
         */
        fun onSuccess(result: GetObjectResult)

        /**
         * 失败
         *
         * @param exception 失败原因
         */
        fun onFailure(exception: Exception?)
    }

    /**
     * Used by every asyncUpload overload through asyncUploadInner; onFailure(null) signals a
     * success report without a result.
     */
    interface UploadCompletedCallback {

        /**
         * 成功
         *
         * @param result 返回的结果
         */
        fun onSuccess(result: PutObjectResult)

        /**
         * 失败
         *
         * @param exception 失败原因
         */
        fun onFailure(exception: Exception?)
    }
}
