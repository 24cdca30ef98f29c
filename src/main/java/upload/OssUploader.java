/*
 * Uploads one file to OSS under a generated key, posts progress and completion to the main looper,
 * and remembers each successful key so uploads that end up unused can be deleted later. upload
 * checks the source, wraps the listeners in OSS callbacks, then calls the Android-URI or the path
 * overload of OSS.asyncUpload. Successful keys collect in uploadedUris, which is guarded by its
 * own monitor. scheduleDeleteUnlisted later compares those keys against a keep list on a pool
 * thread.
 */
package upload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnoria.base.oss.OSS;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 通用的上传 OSS封装，支持进度和完成回调，并自动记录已上传项以便后续批量删除未使用资源。
 */
public class OssUploader {
    /**
     * Keys recorded by successful uploads; the record is made inside the completion callback, so
     * it is only filled when an upload listener was passed.
     */
    private final List<Uri> uploadedUris = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    public OSSAsyncTask upload(@NonNull String objectKey,
                               @NonNull Uri localUri,
                               ObjectMetadata objectMetadata,
                               ProgressListener progressListener,
                               UploadListener uploadListener) {
        // Sources that are invalid or not of type 0 are rejected here: the failure callback runs
        // synchronously on the caller's thread rather than through the handler, and no task is
        // returned.
        if (!localUri.isValid() || localUri.getUriType() != 0) {
            if (uploadListener != null) {
                uploadListener.onFailure2();
            }
            return null;
        }
        // The caller's key only becomes the suffix, e.g. "a.pdf" yields
        // "<factoryId>/cloud/<uuid>&3.1.3&a.pdf", so uploads with the same name do not collide.
        objectKey = buildObjectKey(objectKey);
        OSSProgressCallback<PutObjectRequest> progressCallback = null;
        if (progressListener != null) {
            progressCallback = (request, currentSize, totalSize) ->
                    postProgress(progressListener, request, currentSize, totalSize);
        }
        OSS.UploadCompletedCallback completedCallback = null;
        if (uploadListener != null) {
            // objectKey is reassigned above, so it is not effectively final and the anonymous
            // class needs this copy.
            String finalObjectKey = objectKey;
            completedCallback = new OSS.UploadCompletedCallback() {
                @Override
                public void onSuccess(@NonNull PutObjectResult result) {
                    synchronized (uploadedUris) {
                        uploadedUris.add(Uri.fromOSS(finalObjectKey));
                    }
                    // The key is recorded before the listener is posted, and the listener then
                    // runs on the main thread.
                    mainHandler.post(() -> uploadListener.onSuccess2(Uri.fromOSS(finalObjectKey)));
                }

                @Override
                public void onFailure(Exception e) {
                    mainHandler.post(uploadListener::onFailure2);
                }
            };
        }
        if (localUri.getAndroidUri() != null) {
            return OSS.asyncUpload(objectKey, localUri.getAndroidUri(), objectMetadata, progressCallback, completedCallback);
        } else {
            return OSS.asyncUpload(objectKey, localUri.getPath(), objectMetadata, progressCallback, completedCallback);
        }
    }

    private static void notifyProgress(ProgressListener progressListener, long currentSize, long totalSize) {
        progressListener.onProgress(currentSize, totalSize);
    }

    private void postProgress(ProgressListener progressListener, PutObjectRequest request, long currentSize, long totalSize) {
        mainHandler.post(() -> notifyProgress(progressListener, currentSize, totalSize));
    }

    /**
     * Does nothing until some upload has succeeded; otherwise the comparison and the deletes run
     * off the calling thread.
     */
    public void scheduleDeleteUnlisted(List<Uri> keepList) {
        if (uploadedUris.size() == 0) {
            return;
        }
        ThreadPoolManager.getCachedExecutor().execute(() -> deleteUnlisted(keepList));
    }

    private String buildObjectKey(String subDir) {
        return UserSession.getFactoryId() + "/cloud/" + UUID.randomUUID().toString() + "&3.1.3&" + subDir;
    }

    private void deleteUnlisted(List keepList) {
        List<Uri> snapshot;
        synchronized (uploadedUris) {
            // The copy is taken under the lock, so the deletes below iterate without holding it
            // while new uploads can still add keys.
            snapshot = new ArrayList<>(uploadedUris);
        }
        for (Uri uploadedUri : snapshot) {
            // A null keep list deletes every recorded upload; matching uses Uri equality.
            if (keepList == null || !keepList.contains(uploadedUri)) {
                OSS.asyncDelete(uploadedUri.getPath(), null);
            }
        }
    }

    public interface ProgressListener {

        void onProgress(long currentSize, long totalSize);
    }

    public interface UploadListener {

        void onSuccess2(Uri uri);

        void onFailure2();
    }
}
