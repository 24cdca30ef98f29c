/*
 * Connects a Flutter method channel to the `OSS` storage helper for uploading files, uploading
 * picture lists, downloading objects, downloading resized images, deleting objects and looking up
 * cached images. Most replies are maps with "code" (1 on success, 0 on failure), "msg" and often
 * "data" holding the saved file's size, name and absolute path. Tagged uploads report progress
 * through the `OssStreamHandler` set by `setStreamHandler`, posted to the main thread. Resized
 * downloads with a tag are kept in `tasks` so `cancelDownload` can stop them. `queryCacheFile` and
 * `downloadResizedImage` build the same cache file name, so a finished resized download can later
 * be found without the network.
 */
package app.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnoria.base.GlobalParamUtils;
import com.belnoria.base.IOUtils;
import com.belnoria.base.mime.MimeUtils;
import com.belnoria.base.oss.OSS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import upload.PicUploader;
import flutterbridge.LoginListener;
import com.belnoria.xiaozhuge.common.utils.FileUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class OssPlugin extends MethodChannel {
    /**
     * Only read by "initOSS"; stays null until `setContext` is called.
     */
    private Context context;
    /**
     * Null until `setStreamHandler` is called; while null, upload progress events are dropped.
     */
    private OssStreamHandler streamHandler;
    /**
     * Replies and events from background threads or storage callbacks are posted through this
     * handler so they reach Flutter on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //download tag <-> task
    private final ConcurrentHashMap<String, OSSAsyncTask<?>> tasks = new ConcurrentHashMap<>();

    /**
     * The channel name must match the one used on the Dart side; the call handler is installed at
     * construction, so no further setup is needed before calls arrive.
     */
    public OssPlugin(@NonNull BinaryMessenger registrar) {
        super(registrar, "flutter.belnoria.com/oss");
        registerMethodHandler();
    }

    /**
     * Looks only at local storage; a null or empty key, or a missing file, answers with code 0 and
     * null data.
     */
    private void queryCacheFile(String ossKey, double width, double height, MethodChannel.Result result) {
        if (ossKey != null && !ossKey.isEmpty()) {
            // Must match the name built in `downloadResizedImage`; e.g. width 200.0, height -1 and
            // key "a/b.jpg" give "w_200_h_4096_a_b.jpg", because -1 stands for an absent size and
            // becomes 4096, and the cast truncates fractions.
            String fileName =
                    "w_" + (width != -1 ? (int) width : 4096) + "_h_" + (height != -1 ? (int) height : 4096) + "_" +
                            ossKey.replace("/", "_");
            String dirPath = GlobalParamUtils.getCacheDirPath();
            FileUtils.ensureDirectory(dirPath);
            File cacheFile = new File(dirPath, fileName);
            if (cacheFile.exists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("fileSize", cacheFile.length());
                map.put("fileName", cacheFile.getName());
                map.put("filePath", cacheFile.getAbsolutePath());

                Map<String, Object> map2 = new HashMap<>();
                map2.put("code", 1);
                map2.put("msg", "ok");
                map2.put("data", map);
                result.success(map2);
                return;
            }
        }
        Map<String, Object> map2 = new HashMap<>();
        map2.put("code", 0);
        map2.put("msg", ossKey + "没有缓存");
        map2.put("data", null);
        result.success(map2);
    }

    private void registerMethodHandler() {
        // Arguments come from Dart as a map; sizes arrive as `Double` and may be null, so they are
        // replaced with the -1 sentinel before use.
        setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "ossUploadFile"://上传文件
                    String ossKey1 = (String) call.argument("ossKey");
                    String filePath = (String) call.argument("filePath");
                    String mime = (String) call.argument("mime");
                    String tag1 = (String) call.argument("tag");
                    uploadFile(ossKey1, filePath, mime, tag1, result);
                    break;
                case "ossUploadPics"://上传图片列表
                    List ossKeyAndPaths = (List) call.argument("ossKeyAndPaths");
                    // `PicUploader` does the uploads and its answer is passed to Dart unchanged,
                    // so this case does not build a code/msg map.
                    new PicUploader().uploadPics(result::success, ossKeyAndPaths);
                    break;
                case "ossDownload"://下载文件
                    String ossKey2 = (String) call.argument("ossKey");
                    new Thread(() -> {
                        // Off the platform thread a throw would end the app rather than answer Dart.
                        Map<String, Object> callObjectResult = null;
                        try {
                            // The object is saved under a random UUID name; any exception, or a
                            // null result from `saveDownloadedObject`, gives code 0.
                            callObjectResult = saveDownloadedObject(OSS.downLoad(ossKey2), null);
                        } catch (Exception ignored) {
                        }
                        Map<String, Object> _map = new HashMap<>();
                        _map.put("code", callObjectResult != null ? 1 : 0);
                        _map.put("msg", callObjectResult != null ? "下载成功" : "下载失败");
                        _map.put("data", callObjectResult);
                        // The reply is built on the worker thread but delivered on the main
                        // thread.
                        mainHandler.post(() -> result.success(_map));
                    }).start();
                    break;
                case "ossDelete"://删除文件
                    String deleteKey = (String) call.argument("ossKey");
                    deleteObject(deleteKey, result);
                    break;
                case "ossDownloadImage"://下载图片
                    String ossKey4 = (String) call.argument("ossKey");
                    Double width = (Double) call.argument("width");
                    Double height = (Double) call.argument("height");
                    Double quality = (Double) call.argument("quality");
                    String scaleType = (String) call.argument("scaleType");
                    String tag2 = (String) call.argument("tag");
                    downloadResizedImage(ossKey4, width == null ? -1 : width, height == null ? -1 : height,
                            quality == null ? -1 : quality, scaleType, tag2, result);
                    break;
                case "ossCancelDownload"://取消下载
                    String tag3 = (String) call.argument("tag");
                    // The reply is code 1 even when no task was stored under the tag or it had
                    // already finished.
                    cancelDownload(tag3);
                    Map<String, Object> _map2 = new HashMap<>();
                    _map2.put("code", 1);
                    _map2.put("msg", "取消成功");
                    result.success(_map2);
                    break;
                case "getOssCacheFile"://获取缓存
                    String ossKey5 = (String) call.argument("ossKey");
                    Double width2 = (Double) call.argument("width");
                    Double height2 = (Double) call.argument("height");
                    queryCacheFile(ossKey5, width2 == null ? -1 : width2, height2 == null ? -1 : height2, result);
                    break;
                case "initOSS"://初始化OSS
                    String bucketName = (String) call.argument("bucketName");
                    // Dart gets its reply before `openSplash` runs, and the bucket name is only
                    // passed on when the context implements `LoginListener`.
                    result.success(null);
                    if (context != null && context instanceof LoginListener) {
                        ((LoginListener) context).openSplash(bucketName);
                    }
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }

    /**
     * Callers must make sure `streamHandler` is set; when Dart is not listening the sink is null
     * and the event is discarded.
     */
    private void sendEvent(HashMap event) {
        EventChannel.EventSink eventSink = streamHandler.getEventSink();
        if (eventSink != null) {
            eventSink.success(event);
        }
    }

    /**
     * Called on the upload's callback thread; the map is built there, and the send happens on the
     * main thread.
     */
    private void onUploadProgress(String tag, PutObjectRequest request, long currentSize, long totalSize) {
        if (streamHandler != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("tag", tag);
            map.put("currentSize", currentSize);
            map.put("totalSize", totalSize);
            mainHandler.post(() -> sendEvent(map));
        }
    }

    /**
     * Maps the scale type to an OSS image resize mode.
     */
    private String mapScaleType(String scaleType) {
        // Returns null for an empty or unknown type, which leaves the "m_" parameter out; e.g.
        // "cover" maps to "mfit", while "scaleDown" and "contain" both map to "lfit".
        if (TextUtils.isEmpty(scaleType)) {
            return null;
        }
        if ("cover".equals(scaleType)) {
            return "mfit";
        } else if ("fill".equals(scaleType)) {
            return "fixed";
        } else if ("scaleDown".equals(scaleType)) {
            return "lfit";
        } else if ("contain".equals(scaleType)) {
            return "lfit";
        }
        return null;
    }

    /**
     * Streams the downloaded object into the cache directory and returns a size/name/path map, or
     * null when there is no result, no content stream, the content is a GIF, or writing fails.
     */
    private Map<String, Object> saveDownloadedObject(@Nullable GetObjectResult result, String fileName) {
        if (result == null) {
            return null;
        }
        InputStream inputStream = result.getObjectContent();
        if (inputStream == null) {
            return null;
        }

        ObjectMetadata metadata = result.getMetadata();
        String mimeType = metadata == null ? null : metadata.getContentType();
        // The extension comes from the response's content type; it is used both to reject GIFs and
        // to name files that were given no name.
        String extension = MimeUtils.getExtensionFromMimeType(mimeType);
        if (extension != null && extension.equalsIgnoreCase("gif")) {
            return null;
        }
        if (fileName == null) {
            // Without a caller-supplied name, a random UUID plus the extension (if any) is used,
            // so repeated downloads of the same key never overwrite each other.
            fileName = UUID.randomUUID().toString() + (TextUtils.isEmpty(extension) ? "" : "." + extension);
        }

        String dirPath = GlobalParamUtils.getCacheDirPath();
        FileUtils.ensureDirectory(dirPath);
        File file = new File(dirPath, fileName);
        // A named cache file is replaced rather than appended to.
        if (file.exists()) {
            file.delete();
        }

        // Copies in 2048-byte chunks until `read` returns -1.
        byte[] buffer = new byte[2048];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            Map<String, Object> map = new HashMap<>();
            map.put("fileSize", file.length());
            map.put("fileName", file.getName());
            map.put("filePath", file.getAbsolutePath());
            return map;
        } catch (Exception e) {
            IOUtils.closeQuietly(fos);
            file.delete();
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);
        }

    }

    /**
     * Code 1 with a null message on success; code 0 with "删除失败：" plus the exception's localized
     * message (empty when there is no exception) on failure.
     */
    public void deleteObject(@Nullable String ossKey, @NonNull MethodChannel.Result result) {
        OSS.asyncDelete(ossKey, new OSS.DeleteCompletedCallback() {
            @Override
            public void onSuccess(@NonNull DeleteObjectResult result1) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 1);
                map.put("msg", null);
                result.success(map);
            }

            @Override
            public void onFailure(@Nullable Exception e) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("msg", "删除失败：" + (e == null ? "" : e.getLocalizedMessage()));
                result.success(map);
            }
        });
    }

    /**
     * An empty key fails at once; otherwise a server-side processing string is built. E.g. width
     * 300, height 200, scaleType "cover" and quality 80 give
     * "image/resize,w_300,h_200,m_mfit/quality,Q_80".
     */
    public void downloadResizedImage(@Nullable String ossKey, double width, double height, double quality,
                                     @Nullable String scaleType, @Nullable String tag,
                                     @NonNull MethodChannel.Result result) {
        if (ossKey == null || ossKey.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 0);
            map.put("msg", "下载失败：ossKey为空");
            map.put("data", null);
            result.success(map);
            return;
        }
        String process;
        // Explicit dimensions are used only when both are given; otherwise the resize falls back
        // to 4096 by 4096.
        if (width != -1 && height != -1) {
            process = "image/resize," + "w_" + (int) width + ",h_" + (int) height;
        } else {
            process = "image/resize," + "w_4096,h_4096";
        }
        String _scaleType = mapScaleType(scaleType);
        if (!TextUtils.isEmpty(_scaleType)) {
            process += ",m_" + _scaleType;
        }
        // A quality of -1 means none was supplied, and no quality step is added.
        if (quality != -1) {
            process += "/quality,Q_" + (int) quality;
        }
        String cacheFileName = "w_" + (width != -1 ? (int) width : 4096) + "_h_" + (height != -1 ? (int) height : 4096)
                + "_" + ossKey.replace("/", "_");
        // Each callback removes the task's tag before replying, so `tasks` does not keep finished
        // downloads.
        OSSAsyncTask task = OSS.asyncDownLoad(ossKey, process, null, new OSS.DownLoadCompletedCallback() {
            @Override
            public void onSuccess(@NonNull GetObjectResult result1) {
                if (tag != null) {
                    tasks.remove(tag);
                }
                // The file is saved under the cache name, which lets `queryCacheFile` find it with
                // the same key and sizes.
                Map<String, Object> map = saveDownloadedObject(result1, cacheFileName);
                Map<String, Object> _map = new HashMap<>();
                _map.put("code", map != null ? 1 : 0);
                _map.put("msg", map != null ? "下载成功" : "下载失败");
                _map.put("data", map);
                result.success(_map);
            }

            @Override
            public void onFailure(@Nullable Exception e) {
                if (tag != null) {
                    tasks.remove(tag);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("msg", "下载失败：" + (e == null ? null : e.getLocalizedMessage()));
                map.put("data", null);
                result.success(map);
            }
        });
        // The returned task is stored under the tag so `cancelDownload` can reach it; untagged
        // downloads cannot be cancelled.
        if (tag != null) {
            tasks.put(tag, task);
        }
    }

    /**
     * Fails with code 0 before contacting storage when the path is empty or the file does not
     * exist; the reply carries no data, only a code and message.
     */
    public void uploadFile(String ossKey, String filePath, String mime, String tag, MethodChannel.Result result) {
        if (StringUtils.isEmpty(filePath)) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 0);
            map.put("msg", "上传失败");
            result.success(map);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 0);
            map.put("msg", "上传失败");
            result.success(map);
            return;
        }

        final OSSProgressCallback<PutObjectRequest> callback;
        // Progress events are sent only for tagged uploads, because the tag is what lets Dart
        // match events to its upload.
        if (StringUtils.isEmpty(tag)) {
            callback = null;
        } else {
            callback = (request, currentSize, totalSize) -> onUploadProgress(tag, request, currentSize, totalSize);
        }

        OSS.UploadCompletedCallback uploadCallback = new OSS.UploadCompletedCallback() {
            @Override
            public void onFailure(Exception e) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("msg", "上传失败");
                result.success(map);
            }

            @Override
            public void onSuccess(@NonNull PutObjectResult result1) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 1);
                map.put("msg", "上传成功");
                result.success(map);
            }

        };

        // The content type is set only when a MIME string is given; otherwise the metadata is sent
        // empty.
        ObjectMetadata objectMetadata = new ObjectMetadata();
        if (!TextUtils.isEmpty(mime)) {
            objectMetadata.setContentType(mime);
        }

        OSS.asyncUpload(ossKey, filePath, objectMetadata, callback, uploadCallback);
    }

    /**
     * A null tag does nothing; otherwise a stored task that has not completed is cancelled, and
     * the tag's entry is always removed.
     */
    public void cancelDownload(@Nullable String tag) {
        if (tag == null) {
            return;
        }
        OSSAsyncTask task = tasks.get(tag);
        if (task != null && !task.isCompleted()) {
            if (!task.isCompleted()) {
                task.cancel();
            }
        }
        tasks.remove(tag);
    }

    /**
     * Must be called for "initOSS" to reach `openSplash`.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Must be called before tagged uploads if progress events are wanted.
     */
    public void setStreamHandler(OssStreamHandler streamHandler) {
        this.streamHandler = streamHandler;
    }
}
