/*
 * Holds the state of one file in an upload list: its Uri, whether it counts as an image or another
 * file, its byte sizes, the upload task handle and the progress flags. The constructor decides the
 * file type. For most Uris it uses the mime type at once. For Uri type 2 it waits for an
 * asynchronous metadata callback, which also supplies the sizes. Until that callback runs,
 * getFileType and getTotalSize may return the defaults. Callers move the upload forward through
 * the setters, which do no checks of their own.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.belnoria.base.mime.MimeUtils;
import com.belnoria.base.uri.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CNCUploadFileEntity {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FILE_TYPE_IMAGE, FILE_TYPE_OTHER})
    private @interface FileType {
    }

    /**
     * These string codes are the only values the source-level FileType annotation accepts for
     * fileType; the field starts at the "other" code until a mime type is known.
     */
    public static final String FILE_TYPE_IMAGE = "0";

    public static final String FILE_TYPE_OTHER = "1";

    private long totalSize;

    private long currentSize;

    private final Uri uri;

    @FileType
    private String fileType = FILE_TYPE_OTHER;

    /**
     * Because it is transient, Java serialization skips the live task handle, and so does any
     * serializer that honours the modifier.
     */
    private transient OSSAsyncTask mOSSAsyncTask;

    /**
     * 是否正在上传
     */
    private boolean uploading;

    /**
     * 上传是否成功
     */
    private boolean uploadSuccess;

    /**
     * 文件大小超过限制
     */
    private boolean fileSizeOver;

    public CNCUploadFileEntity(@NonNull Uri uri) {
        this.uri = uri;
        // 类型 2 的 Uri 需异步查询元数据后才能得知类型和大小
        if (uri.getUriType() == 2) {
            // The callback assigns fields after construction has returned, so reads made before it
            // runs can still see FILE_TYPE_OTHER and zero sizes.
            uri.asyncQueryOssMetadata(metadataUri -> {
                if (TextUtils.isEmpty(metadataUri.getMime())) {
                    fileType = FILE_TYPE_OTHER;
                } else {
                    fileType = MimeUtils.isImage(metadataUri.getMime()) ? FILE_TYPE_IMAGE : FILE_TYPE_OTHER;
                }

                // The metadata size is applied only while no size has been set. A value set
                // earlier through setTotalSize is kept: setTotalSize(500) followed by metadata
                // reporting 800 leaves 500. Otherwise both the total and current sizes become 800.
                if (totalSize == 0) {
                    totalSize = metadataUri.getSize();
                    currentSize = totalSize;
                }
            });
        } else {
            // A null or empty mime type falls back to FILE_TYPE_OTHER; an image mime type gives
            // FILE_TYPE_IMAGE and any other gives FILE_TYPE_OTHER.
            if (TextUtils.isEmpty(uri.getMime())) {
                fileType = FILE_TYPE_OTHER;
            } else {
                fileType = MimeUtils.isImage(uri.getMime()) ? FILE_TYPE_IMAGE : FILE_TYPE_OTHER;
            }
        }
    }

    public long getCurrentSize() {
        return currentSize;
    }

    @Nullable
    public String getFileType() {
        return fileType;
    }

    public OSSAsyncTask getOSSAsyncTask() {
        return mOSSAsyncTask;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public boolean isFileSizeOver() {
        return fileSizeOver;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setFileSizeOver(boolean fileSizeOver) {
        this.fileSizeOver = fileSizeOver;
    }

    public void setOSSAsyncTask(OSSAsyncTask OSSAsyncTask) {
        mOSSAsyncTask = OSSAsyncTask;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
