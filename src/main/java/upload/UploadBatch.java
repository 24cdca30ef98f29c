/*
 * Uploads lists of files to OSS on a pool thread or synchronously, compressing each file, and maps
 * every local source to the OSS Uri it produced so a repeated source is not uploaded again.
 * uploadList does the per-file work and feeds both the per-call UploadResult and the running
 * succeededUris and failedUris lists. boundUris holds every uploaded Uri plus whatever was set as
 * pending. cleanupAsync deletes from OSS those bound uploads that are no longer in pendingUris, so
 * set the keep set (setPendingUris, setPendingLists or restoreSucceeded) before cleaning up. Async
 * listeners are called on the worker thread.
 */
package upload;

import com.belnoria.base.ImageUtils;
import com.belnoria.base.oss.OSS;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.common.utils.ContentResolverUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 简单批量上传工具
 */
public class UploadBatch {
    /**
     * These lists accumulate across uploadList calls until the next sync upload or pending reset;
     * restoreSucceeded reads succeededUris.
     */
    private final List<Uri> succeededUris = new ArrayList<>();
    private final List<Uri> failedUris = new ArrayList<>();
    /**
     * The set kept during cleanup; the upload methods take their own lists and never read this
     * field.
     */
    private final List<Uri> pendingUris = new ArrayList<>();
    /**
     * A synchronized set, shared by uploads on pool threads and by cleanup; iteration still needs
     * the explicit lock on the set.
     */
    private final Set<Uri> boundUris;

    public UploadBatch() {
        this(null);
    }

    public UploadBatch(List<Uri> initialPending) {
        if (initialPending != null) {
            pendingUris.addAll(initialPending);
        }
        boundUris = Collections.synchronizedSet(new HashSet<>());
        boundUris.addAll(pendingUris);
    }

    /**
     * The parameter shadows the field; the list passed here is the one that gets uploaded.
     */
    public final void uploadListAsync(String subDir, ResultListener listener, List<Uri> pendingUris) {
        ThreadPoolManager.getCachedExecutor().execute(() -> uploadOneAndNotify(subDir, pendingUris, listener));
    }

    public final void uploadUrisAsync(String subDir, ResultListener listener, Uri... pendingUris) {
        List<Uri> list = null;
        if (pendingUris != null) {
            // A null varargs array becomes a null list, which uploadList treats as empty, so the
            // listener gets two empty lists.
            list = Arrays.asList(pendingUris);
        }
        uploadListAsync(subDir, listener, list);
    }

    public final void uploadBatchAsync(String subDir, BatchResultListener listener,
                                       List<List<Uri>> pendingLists) {
        ThreadPoolManager.getCachedExecutor().execute(() -> uploadBatchAndNotify(subDir, pendingLists, listener));
    }

    @SafeVarargs
    public final void uploadBatchesAsync(String subDir, BatchResultListener listener,
                                         List<Uri>... pendingLists) {
        uploadBatchAsync(subDir, listener, Arrays.asList(pendingLists));
    }

    private void uploadOneAndNotify(String subDir, List<Uri> pendingUris,
                                    ResultListener listener) {
        UploadResult result = uploadListSync(subDir, pendingUris);
        if (listener != null) {
            listener.onResult(result.getSucceededUris(), result.getFailedUris());
        }
    }

    private void uploadBatchAndNotify(String subDir, List<List<Uri>> pendingLists,
                                      BatchResultListener listener) {
        List<UploadResult> results = uploadBatchSync(subDir, pendingLists);
        if (listener != null) {
            listener.onBatchResult(results);
        }
    }

    public void cleanupAsync() {
        ThreadPoolManager.getCachedExecutor().execute(this::deletePendingStale);
    }

    /**
     * Only entries carrying a bind Uri are candidates, and uploadList sets one on each Uri it
     * uploads. Example: with bound {A, B} and pending [A], B is deleted on OSS and dropped from
     * the set while A stays. Entries without a bind Uri are never deleted.
     */
    private void deletePendingStale() {
        synchronized (boundUris) {
            if (boundUris.size() > 0) {
                Iterator<Uri> iterator = boundUris.iterator();
                while (iterator.hasNext()) {
                    Uri uri = iterator.next();
                    if (uri.getBindUri() != null) {
                        if (pendingUris.size() > 0 && pendingUris.contains(uri)) {
                            continue;
                        }
                        OSS.asyncDelete(uri.getPath(), null);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Replaces the keep set, skipping nulls, and adds the new entries to boundUris so findBoundUri
     * can reuse them; the running result lists are reset.
     */
    public void setPendingUris(Uri... uris) {
        pendingUris.clear();
        if (uris != null && uris.length > 0) {
            for (Uri uri : uris) {
                if (uri != null) {
                    pendingUris.add(uri);
                }
            }
            boundUris.addAll(pendingUris);
        }
        succeededUris.clear();
        failedUris.clear();
    }

    public void setPendingUris(List<Uri> uris) {
        setPendingUris(uris == null ? null : uris.toArray(new Uri[0]));
    }

    @SafeVarargs
    public final void setPendingLists(List<Uri>... pendingLists) {
        // Same as setPendingUris, but flattens several lists; null or empty lists are skipped.
        pendingUris.clear();
        if (pendingLists != null && pendingLists.length > 0) {
            for (List<Uri> list : pendingLists) {
                if (list != null && list.size() > 0) {
                    pendingUris.addAll(list);
                }
            }
            boundUris.addAll(pendingUris);
        }
        succeededUris.clear();
        failedUris.clear();
    }


    /**
     * The running lists are cleared first, so afterwards they reflect only this call.
     */
    public final UploadResult uploadListSync(String subDir, List<Uri> pendingUris) {
        succeededUris.clear();
        failedUris.clear();
        return uploadList(subDir, pendingUris);
    }

    /**
     * Returns one UploadResult per input list, in the same order; the running lists collect all of
     * them.
     */
    public final List<UploadResult> uploadBatchSync(String subDir, List<List<Uri>> pendingLists) {
        succeededUris.clear();
        failedUris.clear();
        List<UploadResult> newResult = new ArrayList<>();
        if (pendingLists == null || pendingLists.size() == 0) {
            return newResult;
        }
        for (List<Uri> pending : pendingLists) {
            newResult.add(uploadList(subDir, pending));
        }
        return newResult;
    }


    /**
     * Keeps everything uploaded in the last run, so a following cleanupAsync deletes only bound
     * uploads outside it.
     */
    public void restoreSucceeded() {
        pendingUris.clear();
        pendingUris.addAll(succeededUris);
    }

    public interface ResultListener {
        void onResult(List<Uri> succeededUris, List<Uri> failedUris);
    }

    public interface BatchResultListener {
        void onBatchResult(List<UploadResult> results);
    }

    /**
     * Handles each file in turn: null entries are skipped, invalid ones fail, entries not of type
     * 0 pass through as already succeeded, sources uploaded before reuse their OSS Uri, and the
     * rest are compressed and uploaded synchronously.
     */
    private UploadResult uploadList(String subDir, List<Uri> list) {
        UploadResult result = new UploadResult();
        if (list == null || list.size() == 0) {
            return result;
        }
        for (Uri uri : list) {
            if (uri == null) {
                continue;
            }
            if (!uri.isValid()) {
                result.getFailedUris().add(uri);
                continue;
            }
            if (uri.getUriType() != 0) {
                result.getSucceededUris().add(uri);
                continue;
            }
            Uri bindUri = findBoundUri(uri);
            if (bindUri != null) {
                result.getSucceededUris().add(bindUri);
                continue;
            }
            String objectKey = buildObjectKey(subDir);
            Uri compressedUri = ImageUtils.compressImage(uri, 1024);
            boolean uploaded = compressedUri.getAndroidUri() != null
                    ? OSS.upload(objectKey, compressedUri.getAndroidUri())
                    : OSS.upload(objectKey, compressedUri.getPath());
            if (uploaded) {
                Uri ossUri = Uri.fromOSS(objectKey);
                // The result is bound to the original source, not to the compressed copy, so
                // findBoundUri recognises that source later and cleanup can tell uploads apart.
                ossUri.setBindUri(uri);
                result.getSucceededUris().add(ossUri);
                boundUris.add(ossUri);
            } else {
                result.getFailedUris().add(uri);
            }
            // A compressed copy that differs from the source is removed whether or not the upload
            // succeeded.
            if (!uri.equals(compressedUri)) {
                deleteLocalFile(compressedUri);
            }
        }
        succeededUris.addAll(result.getSucceededUris());
        failedUris.addAll(result.getFailedUris());
        return result;
    }

    /**
     * 如果对应文件之前有上传过，复用其绑定的URI，不重复上传
     *
     * @param uri 要上传的文件对应URI
     * @return 已获得的上传URI
     */
    private Uri findBoundUri(Uri uri) {
        if (boundUris == null || boundUris.size() == 0) {
            return null;
        }
        synchronized (boundUris) {
            for (Uri saveUri : boundUris) {
                // A linear scan, so the cost grows with every upload this batch has recorded.
                if (saveUri.getBindUri() != null && saveUri.getBindUri().equals(uri)) {
                    return saveUri;
                }
            }
        }
        return null;
    }

    /**
     * For example, subDir "order" gives "<factoryId>/order/<uuid>&3.1.3.png"; the .png suffix is
     * fixed whatever the source file is.
     */
    private String buildObjectKey(String subDir) {
        return UserSession.getFactoryId() + "/" + subDir + "/"
                + UUID.randomUUID().toString() + "&3.1.3.png";
    }

    private void deleteLocalFile(Uri uri) {
        if (uri == null || !uri.isValid() || uri.getUriType() != 0) {
            return;
        }
        // Android URIs are removed through the content resolver; plain paths fall back to
        // File.delete, and its result is ignored.
        if (uri.getAndroidUri() != null) {
            ContentResolverUtils.deleteUri(uri.getAndroidUri());
            return;
        }
        if (uri.getPath() != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    LogUtils.logExceptionDefault(e);
                }
            }
        }
    }
}
