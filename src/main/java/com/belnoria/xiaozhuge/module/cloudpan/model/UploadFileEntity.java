/*
 * Tracks one file chosen for upload: its Uri, whether it is an image, upload progress in bytes,
 * status flags and the OSS upload task. The constructor sets the file type from the Uri's MIME
 * type. For Uri type 2 it does this only when an asynchronous OSS metadata query returns, and that
 * callback may also fill in the sizes. Callers then update progress and flags through the setters
 * and keep the upload's OSSAsyncTask here.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.belnoria.base.mime.MimeUtils;
import com.belnoria.base.uri.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UploadFileEntity {
    private final Uri uri;
    private boolean uploading;
    private boolean uploadSuccess;
    private long currentSize;
    private long totalSize;

    private boolean fileSizeOver;

    public static final String FILE_TYPE_IMAGE = "0";
    public static final String FILE_TYPE_OTHER = "1";
    @FileType
    private String fileType = FILE_TYPE_OTHER;

    /**
     * Transient, so serialization of this entity skips the task handle.
     */
    private transient OSSAsyncTask mOSSAsyncTask;

    public UploadFileEntity(@NonNull Uri uri) {
        this.uri = uri;
        // OSS 文件异步查询元数据，查询完成前类型可能尚未确定
        if (uri.getUriType() == 2) {
            uri.asyncQueryOssMetadata(result -> {
                // An empty MIME type counts as other; only types that MimeUtils.isImage accepts
                // become FILE_TYPE_IMAGE.
                fileType = TextUtils.isEmpty(uri.getMime()) ? FILE_TYPE_OTHER :
                        (MimeUtils.isImage(uri.getMime()) ? FILE_TYPE_IMAGE : FILE_TYPE_OTHER);
                // A total already set through setTotalSize is kept. Otherwise total and current
                // both take the queried size, for example 2048 and 2048.
                if (totalSize == 0) {
                    totalSize = uri.getSize();
                    currentSize = totalSize;
                }
            });
        } else {
            fileType = TextUtils.isEmpty(uri.getMime()) ? FILE_TYPE_OTHER :
                    (MimeUtils.isImage(uri.getMime()) ? FILE_TYPE_IMAGE : FILE_TYPE_OTHER);
        }
    }

    public long getCurrentSize() {
        return currentSize;
    }

    @Nullable
    public @FileType String getFileType() {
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

    public boolean isUploading() {
        return uploading;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setFileSizeOver(boolean fileSizeOver) {
        this.fileSizeOver = fileSizeOver;
    }

    public void setOSSAsyncTask(OSSAsyncTask OSSAsyncTask) {
        this.mOSSAsyncTask = OSSAsyncTask;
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

    /**
     * Lint limits fileType to the two constants, and source retention leaves nothing at runtime.
     */
    @StringDef(value = {FILE_TYPE_IMAGE, FILE_TYPE_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    private @interface FileType {

    }
}
