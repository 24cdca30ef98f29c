/*
 * Loads a bitmap into an ImageView or a Glide Target from one of three kinds of source: a local
 * Android URI or file, a path given to Glide as a string, or an object downloaded through OSS.
 * Callers use with(context), then the setters, then into(...), which runs load(). load() works out
 * the transformations and resize mode, then hands local sources to Glide through setImage and
 * intoTarget. For OSS sources it first looks for a file named by an MD5 cache key under the app
 * cache's image_manager_disk_cache folder. If there is none, loadOssPic downloads the bytes, shows
 * them through Glide, and writes them to that file. A lifecycle observer and
 * OnLoadFailedListener/OnLoadSuccessListener share the builder's fields.
 */
package com.belnoria.base.oss;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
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
import com.belnoria.base.IOUtils;
import com.belnoria.base.ImageUtils;
import com.belnoria.base.Logger;
import com.belnoria.base.MD5Utils;
import com.belnoria.base.R;
import com.belnoria.base.uri.Uri;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.load.MultiTransformation;

import util.TransitionHelper;

/**
 * Builder holding one load's settings; into() may be called again, since it cancels the builder's
 * own pending OSS task first. After either into(), at most one of mBitmapTarget and
 * mImageViewWeakReference is set, so loadFailed normally reports through one branch only.
 */
public class OSSGlide {

    /**
     * Main-looper handler used by toMainThread when the context is not an Activity; post() always
     * queues the runnable.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Set only for AppCompatActivity contexts; loadComplete unregisters it and onDestroy nulls it.
     */
    private LifecycleObserver mLifecycleObserver;
    /**
     * Held weakly so a pending download does not keep the view alive; a null get() is treated as
     * "no view" everywhere.
     */
    private WeakReference<ImageView> mImageViewWeakReference;
    private Drawable mPlaceholder;
    private Drawable mErrorDrawable;
    private Context mContext;
    private Uri mUri;
    /**
     * Null until override() is called; both overloads set mWidth and mHeight together, each
     * clamped to 1..4096, so mHeight is non-null whenever mWidth is.
     */
    private Integer mWidth;
    private Integer mHeight;
    /**
     * Set only by the three-argument override(), clamped to 0..100, so a non-null quality implies
     * a non-null width.
     */
    private Integer mQuality;
    /**
     * Resize mode string passed to OSS.asyncDownLoadImage and appended to the cache key; null
     * means load() derives it from the view's scale type.
     */
    private String mScaleType;
    /**
     * Computed in load() just before the download and reused in onSuccess as the file name, so
     * both sides agree on the cached file.
     */
    private String mCacheKey;
    private Target<Bitmap> mBitmapTarget;
    /**
     * Pending OSS download, cancelled by a later into() or by the lifecycle observer.
     */
    private OSSAsyncTask mOSSAsyncTask;
    private BitmapTransitionOptions mBitmapTransitionOptions;
    private BitmapTransformation[] mBitmapTransformations;
    private OnLoadFailedListener mOnLoadFailedListener;
    private OnLoadSuccessListener mOnLoadSuccessListener;

    /**
     * Only AppCompatActivity contexts get a lifecycle observer; other contexts get no automatic
     * cancellation on destroy.
     */
    private OSSGlide(Context context) {
        mContext = context;
        if (mContext instanceof AppCompatActivity) {
            mLifecycleObserver = new LifecycleObserver() {

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // Cancels the download so onSuccess/onFailure for a destroyed activity does
                    // not run, then drops the view and target references.
                    if (mOSSAsyncTask != null && !mOSSAsyncTask.isCanceled()) {
                        mOSSAsyncTask.cancel();
                        mOSSAsyncTask = null;
                    }

                    if (mImageViewWeakReference != null) {
                        mImageViewWeakReference.clear();
                        mImageViewWeakReference = null;
                    }

                    mBitmapTarget = null;
                    mLifecycleObserver = null;
                }
            };

            ((AppCompatActivity) mContext).getLifecycle().addObserver(mLifecycleObserver);
        }
    }

    /**
     * Each call builds a fresh instance, registering a new observer when the context is an
     * AppCompatActivity.
     */
    public static OSSGlide with(@NonNull Context context) {
        return new OSSGlide(context);
    }

    @SuppressWarnings("unused")
    public OSSGlide onLoadFailedListener(@Nullable OnLoadFailedListener onLoadFailedListener) {
        mOnLoadFailedListener = onLoadFailedListener;
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide onLoadSuccessListener(@Nullable OnLoadSuccessListener onLoadSuccessListener) {
        mOnLoadSuccessListener = onLoadSuccessListener;
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide load(Uri uri) {
        mUri = uri;
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide load(android.net.Uri uri) {
        mUri = Uri.fromAndroidUri(uri);
        return this;
    }

    public OSSGlide load(String url) {
        mUri = Uri.parse(url);
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide placeholder(@DrawableRes int placeholder) {
        this.mPlaceholder = ContextCompat.getDrawable(mContext, placeholder);
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide placeholder(@Nullable Drawable drawable) {
        mPlaceholder = drawable;
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide errorDrawable(@DrawableRes int errorDrawable) {
        this.mErrorDrawable = ContextCompat.getDrawable(mContext, errorDrawable);
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide errorDrawable(@Nullable Drawable drawable) {
        mErrorDrawable = drawable;
        return this;
    }

    /**
     * Clamps both sides into 1..4096, e.g. override(5000, 0) stores width 4096 and height 1; any
     * quality set earlier is kept.
     */
    @SuppressWarnings("unused")
    public OSSGlide override(int width, int height) {
        mWidth = width;
        if (mWidth < 1) {
            mWidth = 1;
        } else if (mWidth > 4096) {
            mWidth = 4096;
        }

        mHeight = height;
        if (mHeight < 1) {
            mHeight = 1;
        } else if (mHeight > 4096) {
            mHeight = 4096;
        }

        return this;
    }

    /**
     * Same clamping as override(width, height), plus quality clamped to 0..100, e.g. 150 becomes
     * 100 and -5 becomes 0.
     */
    @SuppressWarnings("unused")
    public OSSGlide override(int width, int height, int quality) {
        mWidth = width;
        if (mWidth < 1) {
            mWidth = 1;
        } else if (mWidth > 4096) {
            mWidth = 4096;
        }

        mHeight = height;
        if (mHeight < 1) {
            mHeight = 1;
        } else if (mHeight > 4096) {
            mHeight = 4096;
        }

        mQuality = quality;
        if (mQuality < 0) {
            mQuality = 0;
        } else if (mQuality > 100) {
            mQuality = 100;
        }
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide transition(@Nullable BitmapTransitionOptions transitionOptions) {
        return this;
    }

    @SuppressWarnings("unused")
    public OSSGlide bitmapTransform(@Nullable BitmapTransformation... transformations) {
        this.mBitmapTransformations = transformations;
        return this;
    }

    /**
     * FIT_CENTER and any unlisted type map to "lfit", CENTER_CROP to "mfit", FIT_XY to "fixed";
     * "fill" comes only from a view's CENTER in load(). A null argument leaves the previous value.
     */
    @SuppressWarnings("unused")
    public OSSGlide scaleType(@Nullable ImageView.ScaleType scaleType) {
        if (scaleType != null) {
            if (ImageView.ScaleType.FIT_CENTER == scaleType) {
                mScaleType = "lfit";
            } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {
                mScaleType = "mfit";
            } else if (ImageView.ScaleType.FIT_XY == scaleType) {
                mScaleType = "fixed";
            } else {
                mScaleType = "lfit";
            }
        }
        return this;
    }

    /**
     * Order matters: the context is checked first, then this builder's own task and target are
     * reset, and then any task still tagged on the view is cancelled. That tagged task may belong
     * to another OSSGlide, and cancelling it stops a late download from overwriting the new image.
     */
    public void into(ImageView view) {
        if (!checkContextValid()) {
            return;
        }

        if (mOSSAsyncTask != null && !mOSSAsyncTask.isCanceled()) {
            mOSSAsyncTask.cancel();
            mOSSAsyncTask = null;
        }
        mBitmapTarget = null;

        // A null view is reported as onFailed(true, false) and the observer is released without
        // loading.
        if (null == view) {
            if (null != mOnLoadFailedListener) {
                mOnLoadFailedListener.onFailed(true, false);
            }

            loadComplete();
            return;
        }

        // The tag holds a WeakReference to an OSSAsyncTask, stored by loadOssPic; it is cancelled
        // only while still running, then the reference is cleared.
        WeakReference ossTask = (WeakReference) view.getTag(R.id.oss_glide_oss_task_key);
        if (null != ossTask) {
            OSSAsyncTask ossAsyncTask = (OSSAsyncTask) ossTask.get();
            if (null != ossAsyncTask && !ossAsyncTask.isCanceled() && !ossAsyncTask.isCompleted()) {
                ossAsyncTask.cancel();
            }
            ossTask.clear();
        }

        mImageViewWeakReference = new WeakReference<>(view);
        load();
    }

    /**
     * Switching this builder from a view to a Target also cancels the view's tagged task and
     * clears the tag, so the old view stops receiving the download.
     */
    public <Y extends Target<Bitmap>> void into(Y target) {
        if (!checkContextValid()) {
            return;
        }

        if (mOSSAsyncTask != null && !mOSSAsyncTask.isCanceled()) {
            mOSSAsyncTask.cancel();
            mOSSAsyncTask = null;
        }

        if (mImageViewWeakReference != null) {
            ImageView view = mImageViewWeakReference.get();
            if (view != null) {
                WeakReference ossTask = (WeakReference) view.getTag(R.id.oss_glide_oss_task_key);
                if (null != ossTask) {
                    OSSAsyncTask ossAsyncTask = (OSSAsyncTask) ossTask.get();
                    if (null != ossAsyncTask && !ossAsyncTask.isCanceled() && !ossAsyncTask.isCompleted()) {
                        ossAsyncTask.cancel();
                    }

                    ossTask.clear();
                }

                view.setTag(R.id.oss_glide_oss_task_key, null);
            }

            mImageViewWeakReference.clear();
            mImageViewWeakReference = null;
        }

        // A null target gets the same onFailed(true, false) report as a null view in
        // into(ImageView).
        if (null == target) {
            if (null != mOnLoadFailedListener) {
                mOnLoadFailedListener.onFailed(true, false);
            }
            loadComplete();
            return;
        }

        mBitmapTarget = target;
        load();
    }

    /**
     * Validates the URI, builds Glide options, resolves the crop and mode, then dispatches on the
     * URI type; any type other than 0 or 1 is fetched from OSS by mUri.getPath().
     */
    private void load() {
        if (null == mUri || !mUri.isValid()) {
            loadFailed();
            return;
        }

        // Cached-file and local loads may use both Glide caches; the byte path in onSuccess
        // overrides this to skip them.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (null != mPlaceholder) {
            requestOptions = requestOptions.placeholder(mPlaceholder);
        }
        if (null != mErrorDrawable) {
            requestOptions = requestOptions.error(mErrorDrawable);
        }
        // mHeight is safe to unbox here because override() always sets it together with mWidth.
        if (null != mWidth) {
            requestOptions = requestOptions.override(mWidth, mHeight);
        }

        requestOptions = requestOptions.downsample(DownsampleStrategy.FIT_CENTER);

        List<BitmapTransformation> transformationList = new ArrayList<>();
        ImageView imgView = null;
        if (null != mImageViewWeakReference) {
            imgView = mImageViewWeakReference.get();
        }

        // Resolving mScaleType here, before generateCacheKey at the OSS branch, makes the derived
        // mode part of the cache key and the download request. A view with CENTER_CROP yields
        // CenterCrop and "mfit". CENTER_INSIDE yields CenterInside and "lfit". Every other scale
        // type gets FitCenter, with "fixed" for FIT_XY, "fill" for CENTER and "lfit" otherwise.
        // With a Target and no scaleType() the mode stays null and FitCenter is used.
        if ((null == mScaleType) && (null != imgView)) {
            ImageView.ScaleType scaleType = imgView.getScaleType();
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                transformationList.add(new CenterCrop());
                mScaleType = "mfit";
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                transformationList.add(new CenterInside());
                mScaleType = "lfit";
            } else {
                transformationList.add(new FitCenter());
                if (scaleType == ImageView.ScaleType.FIT_XY) {
                    mScaleType = "fixed";
                } else if (scaleType == ImageView.ScaleType.CENTER) {
                    mScaleType = "fill";
                } else {
                    mScaleType = "lfit";
                }
            }
        } else if (("mfit".equals(mScaleType)) || ("fill".equals(mScaleType))) {
            transformationList.add(new CenterCrop());
        } else {
            transformationList.add(new FitCenter());
        }

        // Caller transformations are appended after the base crop, so MultiTransformation applies
        // the crop first and theirs in the given order.
        if ((null != mBitmapTransformations) && (mBitmapTransformations.length > 0)) {
            transformationList.addAll(Arrays.asList(mBitmapTransformations));
        }

        requestOptions = requestOptions.transform(new MultiTransformation<>(transformationList));

        if (mUri.getUriType() == 0) {
            // Android Uri or local file
            if (null != mUri.getAndroidUri()) {
                setImage(mUri.getAndroidUri(), requestOptions);
            } else {
                String path = mUri.getPath();
                if (TextUtils.isEmpty(path)) {
                    setImage((File) null, requestOptions);
                } else {
                    setImage(new File(path), requestOptions);
                }
            }
            loadComplete();
        } else if (mUri.getUriType() == 1) {
            // Path handed to Glide as a string
            setImage(mUri.getPath(), requestOptions);
            loadComplete();
        } else {
            // The key is built from the URI string, size, quality and resolved mode, so the same
            // object at another size gets its own file.
            mCacheKey = generateCacheKey();

            // Previously downloaded OSS images are cached in Glide's disk cache directory
            File file = new File(
                    mContext.getCacheDir() + File.separator + "image_manager_disk_cache"
                            + File.separator + mCacheKey);
            // A file stored by an earlier download is decoded by Glide directly, and no OSS
            // request is made.
            if (file.exists()) {
                setImage(file, requestOptions);
            } else {
                loadOssPic(requestOptions);
            }
        }
    }

    /**
     * Downloads the object and shows the bytes via Glide; the bytes are then saved under mCacheKey
     * for the file check in load().
     */
    private void loadOssPic(final RequestOptions options) {
        ImageView imgView = null;
        if (null != mImageViewWeakReference) {
            imgView = mImageViewWeakReference.get();
        }

        // With no live view and no target there is nothing to display, so only the observer is
        // released.
        if (null == imgView && null == mBitmapTarget) {
            loadComplete();
            return;
        }

        final ImageView finalImgView = imgView;
        OSS.DownLoadCompletedCallback callback =
                new OSS.DownLoadCompletedCallback() {
                    @Override
                    public void onSuccess(@NonNull GetObjectResult result) {
                        // loadFailed checks isMainThread itself, so this callback may call it from
                        // any thread.
                        InputStream inputStream = result.getObjectContent();
                        if (null == inputStream) {
                            loadFailed();
                            return;
                        }

                        // The whole object is read into memory, since the same bytes are both
                        // shown and written to disk.
                        byte[] imgData = ImageUtils.inputStream2ByteArray(inputStream);
                        IOUtils.closeQuietly(inputStream);

                        if (null == imgData) {
                            loadFailed();
                            return;
                        }

                        // Only the Glide request is posted to the main thread; releasing the
                        // observer and writing the file run on the callback's thread.
                        toMainThread(() -> {
                            RequestOptions requestOptions =
                                    options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                            setImage(imgData, requestOptions);
                        });
                        loadComplete();

                        File cacheDir = new File(
                                mContext.getCacheDir() + File.separator + "image_manager_disk_cache");
                        if (!cacheDir.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            cacheDir.mkdir();
                        }
                        // Same folder and name as the path checked in load(), so the next load
                        // with an equal key takes the cached-file branch.
                        File destDir = new File(cacheDir, mCacheKey);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(destDir);
                            fos.write(imgData);
                            fos.flush();
                        } catch (IOException e) {
                            Logger.printStackTrace(e);
                        }

                        IOUtils.closeQuietly(fos);
                    }

                    @Override
                    public void onFailure(@Nullable Exception exception) {
                        loadFailed();
                    }
                };

        // Picks the download overload from what override() set: size and quality, size only, or
        // neither; mScaleType may be null in every case.
        if (null != mWidth && null != mQuality) {
            mOSSAsyncTask =
                    OSS.asyncDownLoadImage(
                            mUri.getPath(), mWidth, mHeight, mQuality, mScaleType, callback);
        } else if (null != mWidth) {
            mOSSAsyncTask =
                    OSS.asyncDownLoadImage(mUri.getPath(), mWidth, mHeight, mScaleType, callback);
        } else {
            mOSSAsyncTask = OSS.asyncDownLoadImage(mUri.getPath(), mScaleType, callback);
        }

        // The placeholder is shown at once because Glide, which would normally set it, is only
        // involved once bytes arrive.
        if (null != finalImgView) {
            if (null != mPlaceholder) {
                finalImgView.setImageDrawable(mPlaceholder);
            }

            // Tagging the view with a weak reference to the task lets a later into() on the same
            // view cancel this download.
            finalImgView.setTag(R.id.oss_glide_oss_task_key, new WeakReference<>(mOSSAsyncTask));
        }
    }

    /**
     * Each setImage overload checks the context, builds a bitmap request from its source and
     * routes it through intoTarget. Any exception from Glide is logged and reported via
     * loadFailed.
     */
    private void setImage(android.net.Uri uri, RequestOptions options) {
        if (!checkContextValid()) {
            return;
        }

        try {
            RequestBuilder<Bitmap> requestBuilder =
                    Glide.with(mContext).asBitmap().load(uri).apply(options);
            intoTarget(requestBuilder, false);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            loadFailed();
        }
    }

    private void setImage(File file, RequestOptions options) {
        if (!checkContextValid()) {
            return;
        }

        try {
            RequestBuilder<Bitmap> requestBuilder =
                    Glide.with(mContext).asBitmap().load(file).apply(options);
            intoTarget(requestBuilder, false);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            loadFailed();
        }
    }

    private void setImage(byte[] data, RequestOptions options) {
        if (!checkContextValid()) {
            return;
        }

        try {
            RequestBuilder<Bitmap> requestBuilder =
                    Glide.with(mContext).asBitmap().load(data).apply(options);
            // Passes isDiskCache true, which makes intoTarget use waitForLayout() when no listener
            // is set.
            intoTarget(requestBuilder, true);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            loadFailed();
        }
    }

    private void setImage(String path, RequestOptions options) {
        if (!checkContextValid()) {
            return;
        }

        try {
            RequestBuilder<Bitmap> requestBuilder =
                    Glide.with(mContext).asBitmap().load(path).apply(options);
            intoTarget(requestBuilder, false);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            loadFailed();
        }
    }

    /**
     * Unregisters the lifecycle observer, after which destroying the activity no longer cancels
     * the OSS task or clears references.
     */
    private void loadComplete() {
        if (mContext instanceof AppCompatActivity && null != mLifecycleObserver) {
            ((AppCompatActivity) mContext).getLifecycle().removeObserver(mLifecycleObserver);
        }
    }

    /**
     * Reports onFailed(true, false) for a null context and onFailed(true, true) when
     * TransitionHelper.isInvalid says the context is invalid; callers abort on false.
     */
    private boolean checkContextValid() {
        if (null == mContext) {
            if (null != mOnLoadFailedListener) {
                mOnLoadFailedListener.onFailed(true, false);
            }
            return false;
        }

        boolean valid = !TransitionHelper.isInvalid(mContext);
        if (!valid && null != mOnLoadFailedListener) {
            mOnLoadFailedListener.onFailed(true, true);
        }

        return valid;
    }

    /**
     * runOnUiThread runs the runnable at once if already on the UI thread and queues it otherwise.
     * Nothing runs if the context is no longer valid.
     */
    private void toMainThread(Runnable runnable) {
        if (!checkContextValid()) {
            return;
        }

        if (mContext instanceof AppCompatActivity) {
            ((AppCompatActivity) OSSGlide.this.mContext).runOnUiThread(runnable);
        } else if (mContext instanceof Activity) {
            ((Activity) OSSGlide.this.mContext).runOnUiThread(runnable);
        } else {
            HANDLER.post(runnable);
        }
    }

    /**
     * Compares against the main looper's thread, so failure reporting can go direct or be posted.
     */
    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Shows the error drawable, or the placeholder if none was set, on whichever of target or view
     * is present. The listener is called on the main thread.
     */
    private void loadFailed() {
        if (null != mBitmapTarget) {
            if (isMainThread()) {
                mBitmapTarget.onLoadFailed(null == mErrorDrawable ? mPlaceholder : mErrorDrawable);
                if (null != mOnLoadFailedListener) {
                    mOnLoadFailedListener.onFailed(false, false);
                }
            } else {
                // Rechecks the context and mBitmapTarget inside the posted block because onDestroy
                // may have nulled the target while it was queued.
                toMainThread(() -> {
                    if (!checkContextValid()) {
                        return;
                    }

                    if (null != mBitmapTarget) {
                        mBitmapTarget.onLoadFailed(null == mErrorDrawable ? mPlaceholder : mErrorDrawable);
                    }
                    if (null != mOnLoadFailedListener) {
                        // The second flag is true when the target vanished before the posted block
                        // ran.
                        mOnLoadFailedListener.onFailed(false, null == mBitmapTarget);
                    }
                });
            }
        }

        // finalImageView is kept strongly for the posted block. The block checks
        // mImageViewWeakReference, which onDestroy sets to null, rather than the view itself.
        ImageView imageView = null;
        if (null != mImageViewWeakReference) {
            imageView = mImageViewWeakReference.get();
        }
        if (null != imageView) {
            final ImageView finalImageView = imageView;
            if (isMainThread()) {
                finalImageView.setImageDrawable(null == mErrorDrawable ? mPlaceholder : mErrorDrawable);
                if (null != mOnLoadFailedListener) {
                    mOnLoadFailedListener.onFailed(false, false);
                }
            } else {
                toMainThread(() -> {
                    if (!checkContextValid()) {
                        return;
                    }

                    if (null != mImageViewWeakReference) {
                        finalImageView.setImageDrawable(null == mErrorDrawable ? mPlaceholder : mErrorDrawable);
                    }

                    if (null != mOnLoadFailedListener) {
                        mOnLoadFailedListener.onFailed(false, null == mImageViewWeakReference);
                    }
                });
            }
        }

        // Neither a target nor a still-alive view means the failure had nowhere to display,
        // reported as onFailed(false, true).
        if (null == mBitmapTarget && null == imageView) {
            if (null != mOnLoadFailedListener) {
                mOnLoadFailedListener.onFailed(false, true);
            }
        }

        loadComplete();
    }

    /**
     * Example: URI string "u", width 200, height 100, quality 80, mode "mfit" gives
     * "u_W200_H100_Q80_Mmfit", which is then MD5-encoded. An invalid URI returns an empty string.
     */
    private String generateCacheKey() {
        if (null == mUri || !mUri.isValid()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(mUri.toString());
        if (null != mWidth) {
            builder.append("_")
                    .append("W")
                    .append(mWidth)
                    .append("_")
                    .append("H")
                    .append(mHeight);
        }

        if (null != mQuality) {
            builder.append("_").append("Q").append(mQuality);
        }

        if (null != mScaleType) {
            builder.append("_").append("M").append(mScaleType);
        }

        return MD5Utils.encode(builder.toString());
    }

    /**
     * Any listener forces a TargetWrapper so success and failure reach it. Without listeners, byte
     * data uses waitForLayout() and other sources go straight into the view. With no view, a
     * target is used if set. If neither exists, onFailed(true, true) is sent.
     */
    private void intoTarget(RequestBuilder<Bitmap> requestBuilder, boolean isDiskCache) {
        ImageView imgView = null;
        if (null != mImageViewWeakReference) {
            imgView = mImageViewWeakReference.get();
        }

        if (null != imgView) {
            if (null != mOnLoadFailedListener || null != mOnLoadSuccessListener) {
                requestBuilder.into(new TargetWrapper(new BitmapImageViewTarget(imgView)));
            } else if (isDiskCache) {
                requestBuilder.into(new BitmapImageViewTarget(imgView).waitForLayout());
            } else {
                requestBuilder.into(imgView);
            }
        } else {
            if (null != mBitmapTarget) {
                if (null != mOnLoadFailedListener || null != mOnLoadSuccessListener) {
                    requestBuilder.into(new TargetWrapper(mBitmapTarget));
                } else {
                    requestBuilder.into(mBitmapTarget);
                }
            } else if (null != mOnLoadFailedListener) {
                mOnLoadFailedListener.onFailed(true, true);
            }
        }
    }

    /**
     * Flag pairs sent: (true, false) for a null view, target or context; (true, true) for an
     * invalid context or no target in intoTarget. Display failures send (false, false), and a
     * failure with no target or view sends (false, true).
     */
    @SuppressWarnings("unused")
    public interface OnLoadFailedListener {
        @MainThread
        void onFailed(boolean isInterrupt, boolean isNoTarget);
    }

    @SuppressWarnings("unused")
    public interface OnLoadSuccessListener {
        @MainThread
        void onSuccess();
    }

    /**
     * Forwards every Target call to the wrapped target, ignoring a null one, and adds the listener
     * calls in onLoadFailed and onResourceReady.
     */
    private class TargetWrapper implements Target<Bitmap> {
        private final Target<Bitmap> target;

        public TargetWrapper(Target<Bitmap> target) {
            this.target = target;
        }

        @Override
        @Nullable
        public Request getRequest() {
            return target != null ? target.getRequest() : null;
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            if (target != null) {
                target.getSize(cb);
            }
        }

        @Override
        public void onDestroy() {
            if (target != null) {
                target.onDestroy();
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (target != null) {
                target.onLoadCleared(placeholder);
            }
        }

        /**
         * The wrapped target shows the error drawable before the listener learns of the failure.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (target != null) {
                target.onLoadFailed(errorDrawable);
            }
            if (null != mOnLoadFailedListener) {
                mOnLoadFailedListener.onFailed(false, false);
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (target != null) {
                target.onLoadStarted(placeholder);
            }
        }

        @Override
        public void onStart() {
            if (target != null) {
                target.onStart();
            }
        }

        @Override
        public void onStop() {
            if (target != null) {
                target.onStop();
            }
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
            if (target != null) {
                target.removeCallback(cb);
            }
        }

        @Override
        public void setRequest(@Nullable Request request) {
            if (target != null) {
                target.setRequest(request);
            }
        }

        /**
         * The success listener fires only after the wrapped target has received the bitmap.
         */
        @Override
        public void onResourceReady(
                @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (target != null) {
                target.onResourceReady(resource, transition);
            }
            if (null != mOnLoadSuccessListener) {
                mOnLoadSuccessListener.onSuccess();
            }
        }
    }
}
