/*
 * Loads images into an ImageView through Glide using a fluent builder: with() creates an instance
 * and hooks an AppCompatActivity's lifecycle, the setters fill fields, and into() starts the work.
 * loadImage() turns those fields into Glide RequestOptions, picks transformations and an OSS scale
 * mode, then routes by source type. Local Uris, files and plain URLs go straight to Glide. OSS
 * objects are read from a private cache file, or else downloaded through OssManager, written to
 * that file and decoded from bytes. Failures show the error or placeholder drawable and report
 * through LoadListener.
 */
package com.belnoria.xiaozhuge.common.utils.oss;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.base.MD5Utils;
import com.belnoria.xiaozhuge.common.utils.CloseUtils;
import com.belnoria.xiaozhuge.common.utils.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OSSGlide {

    /**
     * Used by postToUi when the context is not an Activity, so results still reach the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private Uri uri;
    private Drawable placeholderDrawable;
    private Drawable errorDrawable;
    /**
     * Width and height are set together by size() and clamped to 1..4096; a null width means no
     * size override, no size in the cache key and no size in the OSS request.
     */
    private Integer width;
    private Integer height;
    /**
     * Appended to the cache key whenever set, but passed to OSS only together with a width.
     */
    private Integer quality;
    /**
     * One of the OSScaleType strings; if still null at load time, loadImage fills it from the
     * ImageView's scale type, so it then also shapes the cache key and the OSS request.
     */
    private String scaleMode;
    private BitmapTransformation[] transformations;
    /**
     * MD5 name of the cache file for an OSS image, computed in loadImage before the download so
     * onSuccess writes to the same file that the next load checks.
     */
    private String cacheKey;
    /**
     * Pending OSS download; cancelled by into() and by the lifecycle observer on destroy.
     */
    private OSSAsyncTask downloadTask;
    private LoadListener loadListener;
    private SuccessListener successListener;
    private LifecycleObserver lifecycleObserver;
    /**
     * Held weakly so a pending download does not keep the view, and with it the activity, alive.
     */
    private WeakReference<ImageView> targetView;
    /**
     * Non-view destination; into() resets it to null, and applyTarget uses it only when there is
     * no live ImageView.
     */
    private Target<Bitmap> target;

    /**
     * isError is true when the load could not start (bad context, null view, no destination); the
     * fallback paths and Glide failures report false. isViewInvisible tells whether the
     * destination or the context was gone when reporting.
     */
    public interface LoadListener {
        @MainThread
        void onResult(boolean isError, boolean isViewInvisible);
    }

    public interface SuccessListener {
        @MainThread
        void onSuccess();
    }

    private OSSGlide() {
    }

    /**
     * Only an AppCompatActivity exposes a Lifecycle here; on destroy the observer cancels the
     * download and drops the view and target references so late callbacks find nothing to draw
     * into.
     */
    private void registerLifecycle() {
        if (context instanceof AppCompatActivity) {
            lifecycleObserver = new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (downloadTask != null && !downloadTask.isCanceled()) {
                        downloadTask.cancel();
                        downloadTask = null;
                    }
                    if (targetView != null) {
                        targetView.clear();
                        targetView = null;
                    }
                    target = null;
                    lifecycleObserver = null;
                }
            };
            ((AppCompatActivity) context).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Joins the source with size, quality and scale mode, then hashes the result, so each variant
     * of one object gets its own cache file. Example: width 200, height 100 and scaleMode mfit
     * give the source followed by _W200_H100_Mmfit before hashing.
     */
    private String buildCacheKey() {
        if (uri == null || !uri.isValid()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(uri.toString());
        if (width != null) {
            // height cannot be null here because size() always sets both.
            sb.append("_").append("W").append(width).append("_").append("H").append(height);
        }

        if (quality != null) {
            sb.append("_").append("Q").append(quality);
        }

        if (scaleMode != null) {
            sb.append("_").append("M").append(scaleMode);
        }

        return MD5Utils.encode(sb.toString());
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Runs on the caller's thread from into(); an invalid uri goes straight to the fallback
     * drawable.
     */
    private void loadImage() {
        if (uri == null || !uri.isValid()) {
            showFallback();
            return;
        }

        RequestOptions requestOptions =
                new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (placeholderDrawable != null) {
            requestOptions = requestOptions.placeholder(placeholderDrawable);
        }

        if (errorDrawable != null) {
            requestOptions = requestOptions.error(errorDrawable);
        }

        if (width != null) {
            requestOptions = requestOptions.override(width, height);
        }

        //设置降采样策略
        requestOptions = requestOptions.downsample(DownsampleStrategy.FIT_CENTER);

        // Base transformation first and user ones after, so user effects apply to the already
        // cropped or fitted bitmap.
        List<BitmapTransformation> transformationList = new ArrayList<>();
        ImageView imageView = targetView == null ? null : targetView.get();
        // Mapping example: a CENTER_CROP view gets mfit for OSS and CenterCrop locally, FIT_XY
        // gets fixed with FitCenter, and any unlisted type falls back to lfit with FitCenter. The
        // chosen mode is written to the field, so a reused instance keeps it.
        if (scaleMode == null && imageView != null) {
            ImageView.ScaleType scaleType = imageView.getScaleType();
            //imageView设置了scaleType,选择相近的scaleMode和bitmapTransformation
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                scaleMode = OSScaleType.MFIT;
                transformationList.add(new CenterCrop());
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                scaleMode = OSScaleType.LFIT;
                transformationList.add(new CenterInside());
            } else {
                transformationList.add(new FitCenter());
                if (scaleType == ImageView.ScaleType.FIT_XY) {
                    scaleMode = OSScaleType.FIXED;
                } else if (scaleType == ImageView.ScaleType.CENTER) {
                    scaleMode = OSScaleType.FILL;
                } else {
                    scaleMode = OSScaleType.LFIT;
                }
            }
        } else {
            //已指定scaleMode或没有imageView,选择与scaleMode相近的bitmapTransformation
            if (OSScaleType.MFIT.equals(scaleMode) || OSScaleType.FILL.equals(scaleMode)) {
                transformationList.add(new CenterCrop());
            } else {
                transformationList.add(new FitCenter());
            }
        }

        //添加用户指定的transformations
        if (transformations != null && transformations.length > 0) {
            transformationList.addAll(Arrays.asList(transformations));
        }

        requestOptions =
                requestOptions.transform(new MultiTransformation<>(transformationList));

        // Local and URL sources need nothing after Glide takes over, so the observer is removed
        // right away; the OSS branch keeps it until onSuccess or showFallback removes it.
        if (uri.getType() == 0) {
            //本地Uri或文件
            if (uri.getAndroidUri() != null) {
                loadUri(uri.getAndroidUri(), requestOptions);
            } else {
                String filePath = uri.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    // An empty path is still passed to Glide, as a null file, so the failure is
                    // handled by Glide rather than here.
                    loadFile(null, requestOptions);
                } else {
                    loadFile(new File(filePath), requestOptions);
                }
            }

            unregisterLifecycle();
        } else if (uri.getType() == 1) {
            //网络地址
            loadUrl(uri.getPath(), requestOptions);
            unregisterLifecycle();
        } else {
            //OSS图片,优先使用本地缓存
            cacheKey = buildCacheKey();
            // Must match the path onSuccess writes: cache dir, image_manager_disk_cache, then
            // cacheKey. A hit loads the file through Glide and skips the network.
            File file =
                    new File(context.getCacheDir() + File.separator + "image_manager_disk_cache" + File.separator + cacheKey);

            if (file.exists()) {
                loadFile(file, requestOptions);
            } else {
                loadFromOss(requestOptions);
            }
        }
    }

    private void unregisterLifecycle() {
        if (context instanceof AppCompatActivity) {
            if (lifecycleObserver != null) {
                ((AppCompatActivity) context).getLifecycle().removeObserver(lifecycleObserver);
            }
        }
    }

    /**
     * Shows errorDrawable, or placeholderDrawable when no error drawable is set, on the target and
     * on the view, hopping to the UI thread if needed. The posted code rechecks the context and
     * whether onDestroy cleared the reference in the meantime, reporting that as isViewInvisible.
     */
    private void showFallback() {
        if (target != null) {
            if (isMainThread()) {
                target.onLoadFailed(errorDrawable == null ? placeholderDrawable : errorDrawable);
                if (loadListener != null) {
                    loadListener.onResult(false, false);
                }
            } else {
                postToUi(() -> {
                    if (isContextValid()) {
                        if (target != null) {
                            target.onLoadFailed(errorDrawable == null ? placeholderDrawable : errorDrawable);
                        }

                        if (loadListener != null) {
                            loadListener.onResult(false, target == null);
                        }
                    }
                });
            }
        }

        ImageView imageView = targetView == null ? null : targetView.get();
        if (imageView != null) {
            if (isMainThread()) {
                imageView.setImageDrawable(errorDrawable == null ? placeholderDrawable :
                        errorDrawable);
                if (loadListener != null) {
                    loadListener.onResult(false, false);
                }
            } else {
                postToUi(() -> {
                    if (isContextValid()) {
                        if (targetView != null) {
                            imageView.setImageDrawable(errorDrawable == null ? placeholderDrawable :
                                    errorDrawable);
                        }

                        if (loadListener != null) {
                            loadListener.onResult(false, targetView == null);
                        }
                    }
                });
            }
        }

        // Nothing to draw into, yet the listener still hears once with isViewInvisible true.
        if (target == null && imageView == null) {
            if (loadListener != null) {
                loadListener.onResult(false, true);
            }
        }

        unregisterLifecycle();
    }

    public OSSGlide placeholder(Drawable drawable) {
        this.placeholderDrawable = drawable;
        return this;
    }

    /**
     * Resolved immediately from the context passed to with(), as is error(int).
     */
    public OSSGlide placeholder(@DrawableRes int resId) {
        this.placeholderDrawable = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /**
     * Side effect: each failing check notifies the listener with isError true, so a load checked
     * at several steps may report more than once.
     */
    private boolean isContextValid() {
        if (context == null) {
            if (loadListener != null) {
                loadListener.onResult(true, false);
            }
            return false;
        }
        boolean valid = !util.TransitionHelper.isInvalid(context);
        if (!valid && loadListener != null) {
            loadListener.onResult(true, true);
        }
        return valid;
    }

    /**
     * The constructor is private, so every load starts here; registering at once lets onDestroy
     * cancel work that into() starts later.
     */
    public static OSSGlide with(@NonNull Context context) {
        OSSGlide ossGlide = new OSSGlide();
        ossGlide.context = context;
        ossGlide.registerLifecycle();
        return ossGlide;
    }

    public OSSGlide load(String src) {
        this.uri = Uri.parse(src);
        return this;
    }

    public OSSGlide load(android.net.Uri uri) {
        this.uri = Uri.from(uri);
        return this;
    }

    public OSSGlide load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public OSSGlide error(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    public OSSGlide error(@DrawableRes int resId) {
        this.errorDrawable = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /**
     * Each side is clamped to 1..4096; for example size(0, 5000) stores width 1 and height 4096.
     */
    public OSSGlide size(int width, int height) {
        this.width = width;
        if (this.width < 1) {
            this.width = 1;
        } else if (this.width > 4096) {
            this.width = 4096;
        }
        this.height = height;
        if (this.height < 1) {
            this.height = 1;
        } else if (this.height > 4096) {
            this.height = 4096;
        }
        return this;
    }

    public OSSGlide transform(BitmapTransformation... transformations) {
        this.transformations = transformations;
        return this;
    }

    public OSSGlide listener(LoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }

    /**
     * Starts the load, so it must follow load() and the other setters on this instance.
     */
    public void into(ImageView imageView) {
        if (!isContextValid()) {
            return;
        }

        // Reusing this instance for a new view cancels its own earlier download first.
        if (downloadTask != null && !downloadTask.isCanceled()) {
            downloadTask.cancel();
            downloadTask = null;
        }

        this.target = null;

        if (imageView == null) {
            if (loadListener != null) {
                loadListener.onResult(true, false);
            }
            unregisterLifecycle();
            return;
        }

        // The view's tag holds a weak reference to the last OSS task started for it, so a recycled
        // view, as in a list, cancels a still-running download for its previous image before
        // loading the new one.
        WeakReference<OSSAsyncTask> taskWeakReference =
                (WeakReference<OSSAsyncTask>) imageView.getTag(R.id.oss_glide_oss_task_key);

        if (taskWeakReference != null) {
            OSSAsyncTask task = taskWeakReference.get();
            if (task != null && !task.isCanceled() && !task.isCompleted()) {
                task.cancel();
            }
            taskWeakReference.clear();
        }

        targetView = new WeakReference<>(imageView);
        loadImage();
    }

    /**
     * Relies on cacheKey having been set by loadImage just before.
     */
    private void loadFromOss(RequestOptions requestOptions) {
        final ImageView imageView = targetView == null ? null : targetView.get();
        // Without a destination the download is skipped entirely and the observer removed.
        if (imageView == null && target == null) {
            unregisterLifecycle();
            return;
        }

        OssManager.ImageCallback result = new OssManager.ImageCallback() {

            @Override
            public void onSuccess(GetObjectResult result) {
                if (result == null) {
                    showFallback();
                    return;
                }

                InputStream inputStream = result.getObjectContent();
                if (inputStream == null) {
                    showFallback();
                    return;
                }

                // The whole object is buffered in memory so it can both feed Glide and be written
                // to the cache file.
                byte[] imageBytes = StreamUtils.toByteArray(inputStream);

                CloseUtils.closeQuietly(inputStream);

                if (imageBytes == null) {
                    showFallback();
                    return;
                }

                // Only the Glide call is posted to the UI thread; reading the stream and writing
                // the file stay on the callback's thread. Glide's caches are turned off for these
                // bytes because the file written below serves as the cache, and later loads read
                // it through loadFile.
                postToUi(() -> {
                    RequestOptions options =
                            requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                    loadBytes(imageBytes, options);
                });

                unregisterLifecycle();

                File dir = new File(context.getCacheDir() + File.separator
                        + "image_manager_disk_cache");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                File cacheFile = new File(dir, cacheKey);

                FileOutputStream fos = null;
                try {
                    // Write failures are only printed; the bytes were already handed to Glide
                    // above.
                    fos = new FileOutputStream(cacheFile);
                    fos.write(imageBytes);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                CloseUtils.closeQuietly(fos);
            }

            @Override
            public void onFailure() {
                showFallback();
            }
        };
        // Overload chosen by which options are set: quality is sent only with a size, and
        // scaleMode is always passed, possibly null.
        if (width != null && quality != null) {
            downloadTask =
                    OssManager.getInstance().getImage(uri.getPath(), width, height, quality, scaleMode,
                            result);
        } else if (width != null) {
            downloadTask =
                    OssManager.getInstance().getImage(uri.getPath(), width, height, scaleMode, result);
        } else {
            downloadTask =
                    OssManager.getInstance().getImage(uri.getPath(), scaleMode, result);
        }

        // Tagging lets a later into() on this same view cancel this download.
        if (imageView != null) {
            imageView.setTag(R.id.oss_glide_oss_task_key, new WeakReference<>(downloadTask));
        }
    }

    /**
     * loadUri, loadFile and loadUrl differ only in the Glide model; each rechecks the context
     * since the activity may have gone, and turns a thrown exception into the fallback.
     */
    private void loadUri(android.net.Uri uri, RequestOptions options) {
        if (!isContextValid()) {
            return;
        }

        try {
            applyTarget(Glide.with(context).asBitmap().load(uri).apply(options), false);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            showFallback();
        }
    }

    private void loadFile(File file, RequestOptions options) {
        if (!isContextValid()) {
            return;
        }

        try {
            applyTarget(Glide.with(context).asBitmap().load(file).apply(options), false);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            showFallback();
        }
    }

    private void loadUrl(String url, RequestOptions options) {
        if (!isContextValid()) {
            return;
        }

        try {
            applyTarget(Glide.with(context).asBitmap().load(url).apply(options), false);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            showFallback();
        }
    }

    /**
     * Bytes from OSS; asks applyTarget for a BitmapImageViewTarget that waits for layout rather
     * than into(ImageView).
     */
    private void loadBytes(byte[] imageBytes, RequestOptions options) {
        if (!isContextValid()) {
            return;
        }

        try {
            applyTarget(Glide.with(context).asBitmap().load(imageBytes).apply(options),
                    true);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            showFallback();
        }
    }

    /**
     * A live ImageView takes precedence over target. The DelegatingTarget wrapper is used only
     * when a listener needs Glide's success or failure; with neither view nor target the listener
     * gets isError true and isViewInvisible true.
     */
    private void applyTarget(RequestBuilder<Bitmap> request, boolean needSimpleTarget) {
        ImageView imageView = targetView == null ? null : targetView.get();
        if (imageView != null) {
            if (loadListener != null || successListener != null) {
                request.into(new DelegatingTarget(new BitmapImageViewTarget(imageView)));
            } else {
                if (needSimpleTarget) {
                    BitmapImageViewTarget target = new BitmapImageViewTarget(imageView);
                    // Makes Glide wait for any pending layout pass before reading the view's size.
                    target.waitForLayout();
                    request.into(target);
                } else {
                    request.into(imageView);
                }
            }
        } else {
            if (target != null) {
                if (loadListener != null || successListener != null) {
                    request.into(new DelegatingTarget(target));
                } else {
                    request.into(target);
                }
            } else {
                if (loadListener != null) {
                    loadListener.onResult(true, true);
                }
            }
        }
    }

    /**
     * Activities run the task at once if already on the UI thread; other contexts always go
     * through the main Handler queue. An invalid context drops the task.
     */
    private void postToUi(Runnable runnable) {
        if (!isContextValid()) {
            return;
        }

        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).runOnUiThread(runnable);
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    // 包装目标,加载失败或成功时通知监听
    private class DelegatingTarget implements Target<Bitmap> {

        /**
         * Every Target call is forwarded to this wrapped target; as an inner class it reads the
         * outer listeners at callback time.
         */
        private final Target<Bitmap> delegate;

        public DelegatingTarget(Target<Bitmap> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (delegate != null) {
                delegate.onLoadFailed(errorDrawable);
            }
            // Glide failures report isError false, as showFallback does.
            if (loadListener != null) {
                loadListener.onResult(false, false);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable drawable) {
            if (delegate != null) {
                delegate.onLoadCleared(drawable);
            }
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> glideAnimation) {
            if (delegate != null) {
                delegate.onResourceReady(resource, glideAnimation);
            }
            if (successListener != null) {
                successListener.onSuccess();
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (delegate != null) {
                delegate.onLoadStarted(placeholder);
            }
        }

        @Override
        public void onStart() {
            if (delegate != null) {
                delegate.onStart();
            }
        }

        @Override
        public void onDestroy() {
            if (delegate != null) {
                delegate.onDestroy();
            }
        }

        @Override
        public void onStop() {
            if (delegate != null) {
                delegate.onStop();
            }
        }

        @Override
        public void setRequest(@Nullable Request request) {
            if (delegate != null) {
                delegate.setRequest(request);
            }
        }

        @Override
        @Nullable
        public Request getRequest() {
            if (delegate != null) {
                return delegate.getRequest();
            }
            return null;
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
            if (delegate != null) {
                delegate.removeCallback(cb);
            }
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            if (delegate != null) {
                // Size comes from the wrapped target, so a view target still measures the
                // ImageView.
                delegate.getSize(cb);
            }
        }
    }
}
