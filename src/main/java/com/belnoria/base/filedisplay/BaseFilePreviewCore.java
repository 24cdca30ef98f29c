/*
 * Shows one file inside a FrameLayout that stacks an image view, a web view, a message view and a
 * progress bar, and showOnly keeps at most one of them visible. preview runs on the main thread: a
 * local file is displayed at once, while an HTTP or OSS file is first downloaded on a background
 * thread into the subclass's cache dir, and the result is posted back to the main thread. display
 * then shows a bitmap for image MIME types, else the subclass's web URL, else hands the file to
 * another app. The destroyed flag, set on ON_DESTROY, stops late callbacks from touching the
 * views.
 */
package com.belnoria.base.filedisplay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.belnoria.base.IOUtils;
import com.belnoria.base.MD5Utils;
import com.belnoria.base.mime.MimeUtils;
import com.belnoria.base.oss.OSS;
import com.belnoria.base.uri.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件预览: 网络/OSS 文件先下载到 {@link #getCacheDir()}, 图片直接显示, 其他类型用
 * {@link #loadWebUrl} 给出的在线预览地址打开, 没有地址时交给其他应用打开
 */
public abstract class BaseFilePreviewCore {

    /**
     * 加载开始与结束
     */
    public interface PreviewLoadListener {
        void onStart();

        void onEnd();
    }

    /**
     * 在线预览地址
     */
    public interface WebLoadListener {
        /**
         * @param url 在线预览地址, 没有时为null
         */
        void onLoad(@Nullable String url);
    }

    /**
     * One OkHttpClient for every instance, so all previews share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs downloads one at a time, in the order preview submits them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final FrameLayout rootView;
    private final ImageView imageView;
    private final WebView webView;
    private final TextView messageView;
    private final ProgressBar progressBar;
    private PreviewLoadListener previewLoadListener;
    /**
     * Holds the most recent HTTP call so that destroy can cancel a download in progress; it is
     * written on the download thread.
     */
    private Call call;
    private boolean destroyed;

    public BaseFilePreviewCore(Context context, Lifecycle lifecycle) {
        this.context = context;
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        rootView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // All four views start hidden until preview shows the progress bar.
        showOnly(null);
        if (lifecycle != null) {
            // Tying destroy to ON_DESTROY cancels the download and frees the WebView without the
            // caller doing it; with a null lifecycle, this class never calls destroy.
            lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    destroy();
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return 预览内容的根视图, 由界面添加
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * The display size changed (e.g. after rotation): lay the preview out at the new size.
     */
    public void onSizeChanged(int width, int height) {
        // Reuses the current layout params, and their width and height replace the MATCH_PARENT
        // values set in the constructor.
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = width;
        params.height = height;
        rootView.setLayoutParams(params);
        rootView.requestLayout();
    }

        public void setPreviewLoadListener(PreviewLoadListener listener) {
        previewLoadListener = listener;
    }

    /**
     * 预览文件
     *
     * @param forceRefresh true:忽略已下载的缓存, 重新下载
     */
    public void preview(Uri uri, boolean forceRefresh) {
        // onStart fires before any checks, so even a null uri gets a matching onEnd through
        // showError.
        if (previewLoadListener != null) {
            previewLoadListener.onStart();
        }
        showOnly(progressBar);
        if (uri == null || uri.getPath() == null) {
            showError(null);
            return;
        }
        // A local file skips the cache and the executor, and uses uri.getMime() as given, with no
        // fallback from the name.
        if (uri.getUriType() == Uri.TYPE_FILE) {
            display(new File(uri.getPath()), uri.getMime());
            return;
        }
        executor.execute(() -> {
            try {
                File file = download(uri, forceRefresh);
                // With no MIME type on the uri, it is looked up from the name's extension, e.g.
                // "report.pdf" gives the system type for "pdf"; an unknown extension leaves it
                // null, so the file is not treated as an image.
                String mime = uri.getMime() != null ? uri.getMime() : MimeUtils.getFileMimeFromUrl(uri.getName());
                // Views may only be touched on the main thread, so both outcomes are posted there;
                // display and showError recheck destroyed because the post can run after destroy.
                mainHandler.post(() -> display(file, mime));
            } catch (Exception e) {
                mainHandler.post(() -> showError(e.getMessage()));
            }
        });
    }

    private File download(Uri uri, boolean forceRefresh) throws Exception {
        File dir = new File(getCacheDir());
        // The "cache dir" message reaches showError when the directory neither exists nor can be
        // created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cache dir");
        }
        String name = uri.getName();
        String extension = MimeUtils.getFileExtensionFromUri(name);
        // The cache name is MD5Utils.encode of the remote path plus the known extension, so the
        // same path maps to the same file on every call.
        File file = new File(dir, MD5Utils.encode(uri.getPath()) + (extension == null ? "" : "." + extension));
        // A non-empty cached file is reused unless forceRefresh is set; an empty one is downloaded
        // again.
        if (file.exists() && file.length() > 0 && !forceRefresh) {
            return file;
        }
        InputStream input = null;
        Response response = null;
        try {
            if (uri.getUriType() == Uri.TYPE_OSS) {
                input = OSS.downLoad(uri.getPath()).getObjectContent();
            } else {
                // Stored in call before execute, so destroy on the main thread can cancel it while
                // it blocks.
                call = CLIENT.newCall(new Request.Builder().url(uri.getPath()).build());
                response = call.execute();
                ResponseBody body = response.body();
                // A failed status or a missing body becomes an exception, and showError shows its
                // message, the HTTP reason phrase.
                if (!response.isSuccessful() || body == null) {
                    throw new IllegalStateException(response.message());
                }
                MediaType contentType = body.contentType();
                // Runs before the body is streamed, so a subclass can reject an error reply, e.g.
                // JSON instead of a file, before anything is written to the cache.
                checkDownloadResult(response, contentType);
                input = body.byteStream();
            }
            writeTo(input, file);
            return file;
        } finally {
            // Both are closed whether writing succeeded or threw; in the OSS branch response stays
            // null.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(response);
        }
    }

    private static void writeTo(InputStream input, File file) throws Exception {
        // Bytes go to a ".tmp" sibling and are renamed only after the whole stream is copied, so
        // an interrupted download never sits under the cache name that the next call's
        // exists-and-non-empty check would accept.
        File temp = new File(file.getPath() + ".tmp");
        OutputStream output = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            IOUtils.closeQuietly(output);
        }
        // A failed rename throws, so preview posts showError instead of displaying a file that was
        // not moved into place.
        if (!temp.renameTo(file)) {
            throw new IllegalStateException("rename");
        }
    }

    private void display(File file, String mime) {
        // Posted from the download thread, this can run after destroy; returning here keeps it
        // away from a destroyed WebView.
        if (destroyed) {
            return;
        }
        if (!file.exists()) {
            showError(null);
            return;
        }
        if (MimeUtils.isImage(mime)) {
            // decodeFile returns null when the bytes are not a decodable image, e.g. when the MIME
            // type was wrong, and the error view is shown instead.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                showError(null);
                return;
            }
            imageView.setImageBitmap(bitmap);
            showOnly(imageView);
            end();
            return;
        }
        // The subclass may answer later, so destroyed is checked again inside the callback.
        loadWebUrl(url -> {
            if (destroyed) {
                return;
            }
            if (url != null) {
                webView.loadUrl(url);
                showOnly(webView);
                end();
            } else {
                // With no web URL, the file is handed to another app through a content URI.
                openWithOtherApp(file, mime);
            }
        });
    }

    private void openWithOtherApp(File file, String mime) {
        try {
            // FileProvider throws IllegalArgumentException when the file lies outside the paths
            // configured for that authority; the catch below shows it as an error.
            android.net.Uri contentUri = FileProvider.getUriForFile(context, getProviderAuthorities(), file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri, mime == null ? "*/*" : mime);
            // The read grant lets the receiving app open the content URI, and NEW_TASK lets a
            // non-Activity context start it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            showOnly(null);
            end();
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            showError(e.getMessage());
        }
    }

    private void showError(String message) {
        if (destroyed) {
            return;
        }
        // A null message leaves the text empty, so only the subclass's error drawable, if any, is
        // shown.
        messageView.setText(message);
        Drawable drawable = getErrorDrawable();
        messageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        showOnly(messageView);
        end();
    }

    private void end() {
        if (previewLoadListener != null) {
            previewLoadListener.onEnd();
        }
    }

    /**
     * Passing null hides all four views; passing one of them shows it and hides the other three.
     */
    private void showOnly(View shown) {
        imageView.setVisibility(shown == imageView ? View.VISIBLE : View.GONE);
        webView.setVisibility(shown == webView ? View.VISIBLE : View.GONE);
        messageView.setVisibility(shown == messageView ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(shown == progressBar ? View.VISIBLE : View.GONE);
    }

    private void destroy() {
        destroyed = true;
        if (call != null) {
            call.cancel();
        }
        // shutdownNow interrupts the running download and drops queued ones; a canceled call makes
        // execute throw, and the posted showError then returns because destroyed is already set.
        executor.shutdownNow();
        webView.destroy();
    }

    /**
     * 检查下载接口的返回, 不是文件而是错误信息时抛出异常(消息用于提示)
     */
    public abstract void checkDownloadResult(Response response, MediaType contentType) throws Exception;

    /**
     * @return 下载文件的缓存目录
     */
    @NonNull
    public abstract String getCacheDir();

    @Nullable
    public abstract Drawable getErrorDrawable();

    /**
     * 获取非图片文件的在线预览地址
     */
    public abstract void loadWebUrl(WebLoadListener listener);

    /**
     * @return FileProvider 的 authorities, 交给其他应用打开时使用
     */
    public abstract String getProviderAuthorities();
}
