/*
 * Wraps one of several kinds of file reference in a single Parcelable value: a local path, an
 * Android content Uri, an http(s) URL or an OSS object key. Size, name and mime are filled in as
 * they become known. The companion factories and parse choose a type and call one of two private
 * constructors. The path constructor fills what it can at once and then invokes the callback,
 * while OSS keys and Android content Uris defer to the async query methods, which fill the fields
 * and then call back. toString writes a scheme-prefixed string that parse reads back.
 */
package com.belnoria.base.uri

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils

import androidx.annotation.IntDef
import androidx.annotation.WorkerThread

import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.belnoria.base.GlobalParamUtils
import com.belnoria.base.Logger
import com.belnoria.base.mime.MimeUtils
import com.belnoria.base.oss.OSS

import java.io.File
import java.util.regex.Pattern

import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 可以表示文件本地路径，文件Android路径，Net路径，OSS文件路径
 */
@SuppressLint("ParcelCreator")
class Uri : Parcelable {
    companion object {
        /**
         * 本地文件路径
         */
        @JvmStatic
        fun fromFile(path: String?) = Uri(path, TYPE_FILE)

        /**
         * Android文件路径
         */
        @JvmStatic
        fun fromAndroidUri(uri: android.net.Uri?): Uri {
            // Only the file scheme becomes a plain path. Any other scheme, or a null uri, is kept
            // as an Android Uri, and no query starts because no callback is passed.
            return if (uri != null && "file" == uri.scheme) {
                Uri(uri.path, TYPE_FILE)
            } else {
                Uri(uri, null)
            }
        }

        /**
         * Android文件路径
         */
        @JvmStatic
        fun fromAndroidUri(uri: android.net.Uri?, queryCallback: QueryCallback) =
            if (uri != null && "file" == uri.scheme) {
                // With a callback, a file-scheme path gets its callback synchronously from the
                // path constructor, while other uris get it after the background query.
                Uri(uri.path, TYPE_FILE, queryCallback)
            } else {
                Uri(uri, queryCallback)
            }

        /**
         * 网络路径
         */
        @JvmStatic
        fun fromUrl(path: String?) = Uri(path, TYPE_NET)

        /**
         * OSS文件路径
         */
        @JvmStatic
        fun fromOSS(path: String?) = Uri(path, TYPE_OSS)

        /**
         * OSS文件路径
         */
        @JvmStatic
        fun fromOSS(path: String?, callback: QueryCallback) = Uri(path, TYPE_OSS, callback)

        /**
         * 解析uri字符串，这里兼容的字符串格式可详见[toString]
         * 注意：
         * 1.对特殊字符不支持编码处理，传进来之前请进行编码
         * 2.通过[Uri.parse]解析后，中文等特殊字符会转码
         */
        @JvmStatic
        fun parse(path: String?): Uri {
            return if (path.isNullOrEmpty()) {
                Uri(null, TYPE_FILE)
            } else if (path.startsWith(HTTP_SCHEME) || path.startsWith(HTTPS_SCHEME)) {
                Uri(path, TYPE_NET)
            } else if (path.startsWith(OSS_SCHEME)) {
                Uri(path.substring(OSS_SCHEME.length), TYPE_OSS)
            } else if (path.startsWith(FILE_SCHEME)) {
                Uri(path.substring(FILE_SCHEME.length), TYPE_FILE)
            } else {
                // A string with no colon is treated as a bare path. An existing local file becomes
                // TYPE_FILE, and a missing one is taken as an OSS key. A SecurityException gives
                // TYPE_FILE with a null path.
                if (Pattern.matches("^((?!:).)*$", path)) {
                    val isExit = try {
                        File(path).exists()
                    } catch (e: SecurityException) {
                        Logger.printStackTrace(e)
                        null
                    }
                    val realPath = if (isExit == null) {
                        null
                    } else {
                        path
                    }

                    if (isExit == false) {
                        Uri(path, TYPE_OSS)
                    } else {
                        Uri(realPath, TYPE_FILE)
                    }
                } else {
                    // A string with a colon but none of the known prefixes, such as a content uri,
                    // goes to the Android parser, and no query is started.
                    Uri(android.net.Uri.parse(path), null)
                }
            }
        }

        /**
         * Marks an unknown size. Lookups that read a non-positive size store this value instead.
         */
        const val INVALID_VALUE = -1

        /**
         * These are the values of uriType. An Android content Uri also uses TYPE_FILE and differs
         * only by having a non-null androidUri.
         */
        const val TYPE_FILE = 0
        const val TYPE_NET = 1
        const val TYPE_OSS = 2

        /**
         * Delegates to the Parcel constructor, which must read fields in the same order that
         * writeToParcel writes them.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Uri> {
            override fun createFromParcel(source: Parcel): Uri {
                return Uri(source)
            }

            override fun newArray(size: Int): Array<Uri?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * These prefixes are shared by parse and toString, so strings built by toString are
         * recognised by parse.
         */
        private const val HTTP_SCHEME = "http://"
        private const val HTTPS_SCHEME = "https://"
        private const val OSS_SCHEME = "oss://"
        private const val FILE_SCHEME = "file://"
    }

    /**
     * Android original [android.net.Uri]
     * with file or media scheme
     */
    var androidUri: android.net.Uri? = null
        private set

    /**
     * 不一定有该值
     */
    var path: String? = null
        /**
         * The path constructor clears this when the local file is missing or a net path lacks an
         * http(s) prefix. queryAndroidInfo may fill it from the DATA column.
         */
        private set

    /**
     * 文件大小
     */
    var size = -1L

    /**
     * 文件名称，带后缀名
     */
    var name: String? = null

    /**
     * Mime类型，如：image/jpeg
     */
    var mime: String? = null

    /**
     * 自由设置的绑定对象
     */
    var bindUri: Uri? = null

    /**
     * 是否已查询Android Uri的相关信息
     */
    var isQueryAndroidUriInfo = false
        /**
         * Set once queryAndroidInfo ends, even if it threw or found no row.
         */
        private set

    /**
     * 是否已查询OSS的元数据信息
     */
    var isQueryOSSInfo = false
        /**
         * Set after an OSS lookup ends, whether the metadata was found or not.
         */
        private set


    /**
     * Fixed at construction and restored as the first int of the parcel.
     */
    @Type
    val uriType: Int

    /**
     * A null or empty path fires the callback at once, with only path and type set.
     */
    private constructor(path: String?, @Type uriType: Int, queryCallback: QueryCallback? = null) {
        this.path = path
        this.uriType = uriType
        if (path.isNullOrEmpty()) {
            queryCallback?.onCallback(this)
            return
        }
        when (uriType) {
            // The name is the last path segment, with no extension check. Metadata is fetched only
            // when a callback is given, and that callback then fires from the async query instead
            // of the constructor's end.
            TYPE_OSS -> {
                size = -1
                name = getFileNameFromPath(path, false)
                // 回调由OSS元数据查询结束后触发
                if (queryCallback != null) {
                    asyncQueryOssMetadata(queryCallback)
                }
                return
            }

            TYPE_FILE -> {
                val file = File(path)
                if (file.exists()) {
                    // The size is read only for an existing file, and an empty file keeps -1.
                    size = if (file.length() > 0) {
                        file.length()
                    } else {
                        -1
                    }
                    name = file.name
                    mime = MimeUtils.getFileMimeFromUrl(name)
                } else {
                    this.path = null
                }
            }

            TYPE_NET -> {
                // The name is kept only when MimeUtils.hasExtension accepts its extension.
                if (path.startsWith(HTTP_SCHEME) || path.startsWith(HTTPS_SCHEME)) {
                    name = getFileNameFromPath(path, true)
                    mime = MimeUtils.getFileMimeFromUrl(name)
                } else {
                    this.path = null
                }
            }
        }
        queryCallback?.onCallback(this)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either side requires
     * changing both.
     */
    protected constructor(parcel: Parcel) {
        uriType = parcel.readInt()
        androidUri = parcel.readParcelable(android.net.Uri::class.java.classLoader)
        path = parcel.readString()
        size = parcel.readLong()
        name = parcel.readString()
        mime = parcel.readString()
        bindUri = parcel.readParcelable(Uri::class.java.classLoader)
        isQueryAndroidUriInfo = parcel.readByte() != 0.toByte()
        isQueryOSSInfo = parcel.readByte() != 0.toByte()
    }

    /**
     * Path, name, size and mime stay unset until a query runs, and a query starts here only when a
     * callback is supplied.
     */
    private constructor(uri: android.net.Uri?, queryCallback: QueryCallback?) {
        this.androidUri = uri
        this.uriType = TYPE_FILE
        queryCallback?.let {
            asyncQueryAndroidInfo(it)
        }
    }

    private fun getFileNameFromPath(path: String?, checkExtension: Boolean): String? {
        if (path.isNullOrEmpty()) {
            return null
        }

        var realName: String = path

        // 首先检测是否包含#号，有则截取
        val endIndex = realName.indexOf('#')
        if (endIndex > 0) {
            realName = realName.substring(0, endIndex)
        }

        // 其次检测是否包含？号，有则截取
        val paramsIndex = realName.indexOf('?')
        if (paramsIndex > 0) {
            realName = realName.substring(0, paramsIndex)
        }

        // 查找最后一个/
        val lastSlashIndex = realName.lastIndexOf('/')
        if (lastSlashIndex >= 0) {
            realName = realName.substring(lastSlashIndex + 1)
        }

        if (!checkExtension) {
            return realName
        }

        // 验证文件后缀名是否合法，不合法则返回null
        if (realName.isNotEmpty()) {
            // The extension starts at the last dot, so "a.tar.gz" is checked as "gz".
            val filter = realName.lastIndexOf('.')
            if (filter >= 0) {
                val extension = realName.substring(filter + 1)
                if (MimeUtils.hasExtension(extension)) {
                    return realName
                }
            }
        }

        return null
    }

    /**
     * A blocking ContentResolver lookup, which asyncQueryAndroidInfo runs on the IO dispatcher. It
     * reads the first row's DATA, DISPLAY_NAME, MIME_TYPE and SIZE, skipping any column the
     * provider lacks, then fills gaps from the local file at DATA. Exceptions are logged, and the
     * done flag is still set.
     */
    @WorkerThread
    fun queryAndroidInfo() {
        val uri = androidUri
        if (uri == null) {
            isQueryAndroidUriInfo = true
            return
        }

        try {
            val cr = GlobalParamUtils.requireApplicationContext().contentResolver
            val projection = arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.SIZE
            )
            // A null cursor or an empty result leaves every field unchanged.
            cr.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    val nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                    val mimeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)
                    val sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)
                    if (pathIndex != -1) {
                        path = cursor.getString(pathIndex)
                    }
                    if (mimeIndex != -1) {
                        mime = cursor.getString(mimeIndex)
                    }
                    if (sizeIndex != -1) {
                        size = cursor.getLong(sizeIndex)
                    }

                    var displayName: String? = null
                    if (nameIndex != -1) {
                        displayName = cursor.getString(nameIndex)
                    }

                    // The file is kept only if it exists. A null path becomes File(""), which does
                    // not exist, so it is dropped.
                    var localFile: File? = null
                    try {
                        localFile = File(path ?: "")
                    } catch (e: Exception) {
                        Logger.printStackTrace(e)
                    }

                    try {
                        if (localFile?.exists() == false) {
                            localFile = null
                        }
                    } catch (e: Exception) {
                        Logger.printStackTrace(e)
                    }

                    if (TextUtils.isEmpty(displayName) && localFile != null) {
                        displayName = localFile.name
                    }

                    if (TextUtils.isEmpty(mime)) {
                        mime = MimeUtils.getFileMimeFromUrl(displayName)
                    }

                    // Falls back to the file length only while size is still -1. A zero length
                    // keeps -1.
                    if (size == INVALID_VALUE.toLong() && localFile != null) {
                        size = if (localFile.length() > 0) {
                            localFile.length()
                        } else {
                            INVALID_VALUE.toLong()
                        }
                    }

                    // When getFileExtensionFromUri finds no extension in the display name, one
                    // derived from the mime type is appended. For example, "photo" with a jpeg
                    // mime becomes "photo.jpg" if MimeUtils maps that type to jpg.
                    if (!TextUtils.isEmpty(displayName)) {
                        val extensionFromUri = MimeUtils.getFileExtensionFromUri(displayName)
                        if (extensionFromUri == null) {
                            val extensionFromMimeType = MimeUtils.getExtensionFromMimeType(mime)
                            if (!TextUtils.isEmpty(extensionFromMimeType)) {
                                displayName += ".$extensionFromMimeType"
                            }
                        }
                    }
                    name = displayName
                }
            }
        } catch (e: Exception) {
            Logger.printStackTrace(e)
        }
        isQueryAndroidUriInfo = true
    }

    /**
     * 在后台线程查询[androidUri]的相关信息，完成后回调
     */
    fun asyncQueryAndroidInfo(queryCallback: QueryCallback) {
        // Without an androidUri, the callback runs synchronously on the caller's thread. Otherwise
        // it runs on an IO dispatcher thread after the query, in a GlobalScope job not tied to any
        // lifecycle.
        if (androidUri == null) {
            isQueryAndroidUriInfo = true
            queryCallback.onCallback(this)
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            queryAndroidInfo()
            queryCallback.onCallback(this@Uri)
        }
    }

    @WorkerThread
    fun queryOssMetadata() {
        // Non-OSS Uris return without setting isQueryOSSInfo.
        if (uriType != TYPE_OSS) {
            return
        }
        val metadata = OSS.queryMetadata(path)
        // Null metadata leaves size and mime unchanged but still marks the query done.
        if (metadata != null) {
            size = metadata.contentLength
            size = if (size <= 0) -1 else size
            mime = metadata.contentType
        }
        isQueryOSSInfo = true
    }

    fun asyncQueryOssMetadata(queryCallback: QueryCallback?) {
        // For non-OSS Uris, the callback is never invoked.
        if (uriType != TYPE_OSS) {
            return
        }
        OSS.asyncQueryMetadata(path, object : OSS.QueryMetadataCallback {
            // Success and failure both set isQueryOSSInfo before invoking the callback. On
            // failure, size and mime keep their earlier values.
            override fun onSuccess(metadata: ObjectMetadata) {
                size = metadata.contentLength
                size = if (size <= 0) -1 else size
                mime = metadata.contentType
                isQueryOSSInfo = true
                queryCallback?.onCallback(this@Uri)
            }

            override fun onFailure(e: Exception?) {
                isQueryOSSInfo = true
                queryCallback?.onCallback(this@Uri)
            }
        })
    }

    /**
     * 是否有效，文件路径，网络路径，OSS路径，[androidUri]中只要存在一个就是有效的
     */
    fun isValid(): Boolean {
        // A missing local file or a malformed net URL clears path in the constructor, so such a
        // Uri is invalid unless it has an androidUri.
        return path.isNullOrEmpty().not() || androidUri != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Uri) return false
        if (uriType != other.uriType) return false
        // Equality needs equal androidUri and an equal non-null path. Two distinct instances whose
        // path is null therefore never compare equal.
        return if (androidUri == other.androidUri) {
            (path != null && path == other.path)
        } else {
            false
        }
    }

    /**
     * Hashes the same three fields that equals compares, so equal Uris produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = uriType
        result = 31 * result + (androidUri?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        return result
    }

    /**
     * 三种模式
     */
    override fun toString(): String {
        if (isValid().not()) return ""
        return when (uriType) {
            TYPE_NET -> {
                path ?: ""
            }

            TYPE_OSS -> {
                "$OSS_SCHEME${(path ?: "")}"
            }

            else -> {
                androidUri?.toString() ?: "$FILE_SCHEME${(path ?: "")}"
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as single bytes. bindUri is nested through its own writeToParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uriType)
        dest.writeParcelable(androidUri, flags)
        dest.writeString(path)
        dest.writeLong(size)
        dest.writeString(name)
        dest.writeString(mime)
        dest.writeParcelable(bindUri, flags)
        dest.writeByte(if (isQueryAndroidUriInfo) 1 else 0)
        dest.writeByte(if (isQueryOSSInfo) 1 else 0)
    }

    /**
     * Source-retained annotation that limits uriType and the constructor argument to the three
     * TYPE constants.
     */
    @IntDef(TYPE_FILE, TYPE_NET, TYPE_OSS)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class Type

}
