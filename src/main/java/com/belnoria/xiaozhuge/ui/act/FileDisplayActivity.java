/*
 * Previews a single file, named either by a parcelable Uri extra or by a document id and
 * attachment id, inside this screen. initData first looks for a local or cached copy and otherwise
 * downloads one: source type 2 through OSSDownloader, anything else through an OkGo GET. Either
 * download is written under a per-server preview cache dir. showFile then puts images in the
 * PhotoView and other types in a TbsReaderView, with an external-app fallback when the reader
 * can't open them. Each downloaded file is remembered in SpUtil for 24 hours under an MD5-based
 * key, and that entry and file are deleted before each reload and on destroy when nothing was
 * shown. readIntentExtras writes the title into titleView, so initViews must run before initData.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonSyntaxException;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.FileTypeUtils;
import com.belnoria.base.MD5Utils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ParamUtils;
import com.belnoria.xiaozhuge.common.utils.ServerConfig;
import com.belnoria.xiaozhuge.common.utils.Uri;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.FileUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.oss.OSSDownloader;
import com.belnoria.xiaozhuge.common.utils.oss.OSSGlide;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.ui.widget.X5CoreLoadWebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.UUID;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import me.zhouzhuo810.magpiex.utils.ScreenSizeUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * TBS浏览文件Activity
 *
 */

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class FileDisplayActivity extends BaseActivity implements TbsReaderView.ReaderCallback {
    // Fallback charset for decoding a JSON error body whose Content-Type carries no charset, or
    // when the header is missing or unparsable.
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    private Uri fileUri;
    private TitleBar titleBar;
    private TextView titleView;
    private TextView statusText;
    private TextView openWithAppButton;
    private TextView reloadCoreButton;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private X5CoreLoadWebView webView;
    private TbsReaderView readerView;
    private RelativeLayout readerContainer;
    // Root for downloaded previews and for the cache keys built in getCacheFilePath; it is only
    // set in initData, after the intent has named a valid target.
    private File cacheDir;
    private String docId;
    private String attachFileId;
    // Set once the reader has reported operation code 19 with a nonzero argument, so the
    // external-app fallback in onCallBackAction runs at most once per reader instance;
    // releaseReaderView clears it.
    private boolean readerOpened = false;
    // Handle of the pending OSS download, kept so onDestroy can cancel it while it is neither
    // cancelled nor completed.
    private OSSAsyncTask downloadTask;
    // True only while a file is shown or judged showable; onDestroy deletes the cache entry when
    // it is false, so a file that failed to display is not reused next time.
    private boolean loaded = false;
    // When true, initData skips any cached copy and downloads again.
    private boolean forceRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_display;
    }

    // Caches the title bar, status, progress, image, web and reader-container views that the rest
    // of the class uses.
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleView = titleBar.getTvTitle();
        // 跑马灯
        titleView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        // A marquee only scrolls while the TextView is focused or selected, so focusability and
        // single-line mode are set along with the ellipsize mode.
        titleView.setFocusable(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine();
        titleView.setFocusableInTouchMode(true);
        statusText = findViewById(R.id.tv_download);

        progressBar = findViewById(R.id.progressBar_download);
        readerContainer = findViewById(R.id.rl_tbsView);
        photoView = findViewById(R.id.photoView);
        openWithAppButton = findViewById(R.id.tv_use_third_app_open);
        webView = findViewById(R.id.web);
        reloadCoreButton = findViewById(R.id.tv_reload_core);
    }

    @Override
    public void initListeners() {

        // The right-hand title-bar action reloads. For a valid source-type-0 Uri the path is a
        // file on disk, so the reader is dropped and the same file is reopened; if that file is
        // missing, nothing happens. Every other source is downloaded again, and that discards the
        // previous cached copy.
        titleBar.getLlLeft().setOnClickListener(v -> goBack());

        titleBar.getLlRight().setOnClickListener(v -> {
            // 本地文件直接重新打开，否则重新下载
            if (fileUri != null && fileUri.isValid() && fileUri.getSourceType() == 0) {
                File file = getLocalFile();
                if (isFileReady(file)) {
                    releaseReaderView();
                    showFile(file);
                }
            } else {
                loadRemoteFile();
            }
        });

        // Hands the current local or cached file to another app through an ACTION_VIEW intent.
        openWithAppButton.setOnClickListener(v -> {
            showLocalFile();
        });

        // Asks the X5 web view to load its core again; the button is only made visible when QbSdk
        // reports X5 as disabled.
        reloadCoreButton.setOnClickListener(v -> {
            ToastUtils.showNormalToast(getString(R.string.please_wait));
            webView.loadCore();
        });

    }

    // Entry point after the views exist. It needs a valid Uri or a non-empty doc id or attachment
    // id. With && binding tighter than ||, a missing Uri still passes when either id is present.
    // Anything else shows a path error and loads nothing.
    @Override
    public void initData() {
        readIntentExtras();
        if (fileUri != null && fileUri.isValid() || !TextUtils.isEmpty(docId) || !TextUtils.isEmpty(attachFileId)) {
            // 预览文件的缓存
            String key = ServerConfig.getCacheKey();
            // The server cache key separates previews per server, for example preview/abc. With no
            // key, everything shares preview.
            String cacheDirName = TextUtils.isEmpty(key) ? "preview" : "preview/" + key;
            cacheDir = new File(getCacheDir(), cacheDirName);
            // If the cache dir can neither be found nor created, there is nowhere to store a
            // download, so a storage hint is shown and loading stops.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.store_size_ot_enough));
                return;
            }
            if (forceRefresh) {
                loadRemoteFile();
            } else {
                File file = getLocalFile();
                // A cached copy is only used if it exists and is non-empty; otherwise it downloads
                // afresh, and loadRemoteFile clears the stale entry first.
                if (isFileReady(file) && file.length() > 0) {
                    showFile(file);
                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                } else {
                    loadRemoteFile();
                }
            }
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.file_path_error));
        }
    }

    // Reads the keys written by the static start helpers: uri, docId, attachFileId, title and
    // forceRefresh. A missing boolean extra defaults to false, so the cache is used.
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.fileUri = intent.getParcelableExtra("uri");
        docId = intent.getStringExtra("docId");
        attachFileId = intent.getStringExtra("attachFileId");
        String title = intent.getStringExtra("title");
        titleView.setText(title);
        forceRefresh = intent.getBooleanExtra("forceRefresh", false);
    }

    // Puts the screen back into its loading state before a new download: it drops the reader,
    // hides the image and reload action, and shows the progress UI.
    private void resetState() {
        releaseReaderView();
        loaded = false;
        titleBar.getLlRight().setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        openWithAppButton.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        photoView.setImageDrawable(null);
        statusText.setText(getString(R.string.file_start_load_label));
        // Deleting the previous cache entry here means an interrupted or failed download leaves no
        // stale pointer for getLocalFile to follow.
        deleteCache();
    }

    // Chooses the download path. With a valid Uri, source type 2 goes to OSS, type 1 fetches the
    // Uri path directly, and type 0 reopens the file on disk. Without a valid Uri, it requests the
    // attachment endpoint with the document ids.
    private void loadRemoteFile() {
        resetState();
        if (fileUri != null && fileUri.isValid()) {
            if (fileUri.getSourceType() == 2) {
                downloadFile();
            } else if (fileUri.getSourceType() == 1) {
                GetRequest<File> request = OkGo.a(fileUri.getPath());
                downloadWithRequest(request);
            } else if (fileUri.getSourceType() == 0) {
                // Type 0 needs no network, so the reload action is shown at once and the path is
                // displayed directly.
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                showFile(getLocalFile());
            }
        } else {
            // 网络文件或文档id和文档附件id
            String url;
            if (fileUri != null && fileUri.isValid() && fileUri.getSourceType() == 1) {
                url = fileUri.getPath();
            } else {
                // The endpoint path depends on ServerConfig.isHighnet(), and both are appended to
                // the host from SwitchServerUtils.
                url = ServerConfig.isHighnet() ? SwitchServerUtils.getServerIp() + "highnet_cnc_info_manage/v1/cnc/GET/downloadTdDocAttachment" : SwitchServerUtils.getServerIp() + "v2/GET/downloadTdDocAttachment";
            }
            // Cancels any earlier request carrying this class's tag so that two downloads never
            // race into the same cache dir.
            OkGo.i().cancelTag(FileDisplayActivity.class.getSimpleName());
            GetRequest<File> request = OkGo.a(url);
            request.params("type", "Android")
                    .params("language", ParamUtils.getLanguage())
                    .params("key", ParamUtils.getKey());
            // docId is sent only alongside attachFileId, the same rule getCacheFilePath uses to
            // build its key, so requests and cache keys stay consistent.
            if (!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(attachFileId)) {
                request.params("docId", docId);
            }
            if (!TextUtils.isEmpty(attachFileId)) {
                request.params("attachFileId", attachFileId);
            }
            downloadWithRequest(request);
        }
    }

    // Displays a ready file. It first hides the progress UI, then rejects missing or zero-length
    // files with a toast and loaded=false. The MIME type, judged from the file name, decides
    // between the image viewer and the TBS reader.
    private void showFile(File file) {
        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (file == null || !file.exists()) {
            ToastUtils.showNormalToast(getString(R.string.file_preview_failed_hint));
            loaded = false;
            return;
        }
        if (file.length() == 0) {
            ToastUtils.showNormalToast(getString(R.string.preview_file_is_empty_hint));
            loaded = false;
            return;
        }
        String mimeType = FileTypeUtils.helper.getMimeType(file.getName());
        if (FileTypeUtils.helper.isImageMimeType(mimeType)) {
            photoView.setVisibility(View.VISIBLE);
            loaded = true;
            OSSGlide glide = OSSGlide.with(this);
            glide.load(file.getPath());
            // The image is decoded at the screen size rather than its full resolution.
            glide.size(ScreenSizeUtil.getScreenWidth(), ScreenSizeUtil.getScreenHeight());
            glide.error(R.drawable.datupian);
            // loaded is cleared only when the listener reports both flags false, and it then leads
            // onDestroy to delete the cache entry.
            glide.listener((res, fromCache) -> {
                if (!res && !fromCache) {
                    loaded = false;
                }

            });
            glide.into(photoView);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", file.getPath());
            // The reader receives the app cache dir as its scratch path, separate from the preview
            // cache that holds the file itself.
            bundle.putString("tempPath", getCacheDir().getPath());
            String ext = FileTypeUtils.helper.getExtension(file.getName());
            // A file with no extension counts as not loaded, so its cache entry is discarded on
            // destroy.
            loaded = !TextUtils.isEmpty(ext);
            ensureReaderView();
            // preOpen decides, by extension, whether the reader can open the file. Only then is
            // the view attached and the file opened; otherwise the external-app button appears,
            // plus the core-reload button when X5 is disabled.
            if (readerView.preOpen(ext, false)) {
                addReaderView();
                readerView.openFile(bundle);
            } else {
                ToastUtils.showNormalToast(getString(R.string.not_support_file_preview_format_label));
                openWithAppButton.setVisibility(View.VISIBLE);
                if (QbSdk.isX5DisabledSync(context)) {
                    reloadCoreButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Creates the reader lazily, with this activity as its callback. Because releaseReaderView
    // nulls it, each reopen gets a fresh instance.
    private void ensureReaderView() {
        if (readerView != null) {
            return;
        }
        readerView = new TbsReaderView(this, this);
    }

    // The -1, -1 layout params are MATCH_PARENT for both sides. The parent check keeps a view that
    // is already attached from being added twice, which would throw.
    private void addReaderView() {
        if (readerView != null && readerView.getParent() == null) {
            readerContainer.addView(readerView, new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    // Stops and detaches the reader and resets readerOpened, so the next reader can trigger the
    // external-app fallback again.
    private void releaseReaderView() {
        readerOpened = false;
        if (readerView != null) {
            readerView.onStop();
            readerContainer.removeView(readerView);
            readerView = null;
        }
    }

    // Checks only existence, not size; showFile rejects empty files on its own.
    private boolean isFileReady(File file) {
        return file != null && file.exists();
    }

    // Downloads source type 2 with OSSDownloader. It streams the object into cacheDir, then shows
    // it and records it in the cache. UI updates are posted with runOnUiThread.
    private void downloadFile() {
        downloadTask = OSSDownloader.getInstance().download(fileUri.getPath(),
                (request, currentSize, totalSize) -> runOnUiThread(() -> {
                    // Percentage rounded half up, for example 512 of 2048 bytes gives 25.0 and so
                    // 25, and 1 of 3 gives 33.33 and so 33. The label shows both sizes through
                    // formatSize.
                    double progress = currentSize * 100.0 / totalSize;
                    String textWithProgress = String.format(getString(R.string.loading_with_progress_label),
                            formatSize(currentSize), formatSize(totalSize));
                    statusText.setText(textWithProgress);
                    progressBar.setProgress((int) (progress + 0.5));

                }), new OSSDownloader.Callback() {
                    @Override
                    public void onSuccess(GetObjectResult result) {
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        try {
                            inputStream = result.getObjectContent();
                            if (inputStream != null) {
                                ObjectMetadata metadata = result.getMetadata();
                                // The metadata's content type supplies an extension in case the
                                // Uri's file name lacks one.
                                String ext = FileTypeUtils.helper.getExtensionFromMime(metadata == null ? null : metadata.getContentType());
                                // toFileName strips any directory parts; with no usable name, a
                                // random UUID names the file.
                                String name = toFileName(fileUri.getFileName());
                                if (TextUtils.isEmpty(name)) {
                                    name = UUID.randomUUID().toString();
                                }
                                String extension = FileTypeUtils.helper.getExtension(name);
                                // Appends the MIME-derived extension only when the name has none,
                                // for example report plus image/png becomes report.png when that
                                // MIME maps to png.
                                if (extension == null && !TextUtils.isEmpty(ext)) {
                                    name = name + "." + ext;
                                }
                                // The copy loop reads 2048 bytes at a time until the stream ends,
                                // then flushes before the file is shown.
                                File file = new File(cacheDir.getAbsolutePath(), name);
                                outputStream = new FileOutputStream(file);
                                byte[] buffer = new byte[2048];
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                                outputStream.flush();
                                // The reload action is made visible even on failure, so the user
                                // can retry.
                                runOnUiThread(() -> {
                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                    if (isFileReady(file)) {
                                        showFile(file);
                                        saveCacheEntry(file);
                                    } else {
                                        String hint = getString(R.string.file_load_failed_hint);
                                        statusText.setText(hint);
                                        ToastUtils.showNormalToast(hint);
                                    }
                                });
                            } else {
                                // A result with no content stream counts as a failure.
                                onFailure();
                            }
                        } catch (Exception e) {
                            LogUtils.logExceptionDefault(e);
                            onFailure();
                        } finally {
                            // Both streams are closed on every path, including after an exception.
                            FileUtils.closeQuietly(inputStream);
                            FileUtils.closeQuietly(outputStream);
                        }
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(() -> {
                            titleBar.getLlRight().setVisibility(View.VISIBLE);
                            String hint = getString(R.string.file_load_failed_hint);
                            statusText.setText(hint);
                            ToastUtils.showNormalToast(hint);
                        });
                    }
                });
    }

    // Forgets the last download for the current target. It removes the SpUtil entry and deletes
    // the file it points to, if that entry is still within 24 hours. Source-type-0 Uris are
    // skipped because their file is the user's own, not a cached copy.
    private void deleteCache() {
        if (fileUri == null || !fileUri.isValid() || fileUri.getSourceType() != 0) {
            CacheEntry ce = parseCacheEntry(getCacheFilePath());
            if (ce != null) {
                SpUtil.remove(ce.cacheKey);
                if (TextUtils.isEmpty(ce.filePath)) {
                    return;
                }
                File f = new File(ce.filePath);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    // Records a download so that a later visit within 24 hours can open it without the network.
    // Targets with no cache key are not recorded.
    private void saveCacheEntry(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        String cacheKey = getCacheFilePath();
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        // The stored value has the form millis&absolutePath, for example
        // 1700000000000&/data/.../preview/a.pdf, which parseCacheEntry splits again.
        SpUtil.putString(cacheKey, System.currentTimeMillis() + "&" + file.getAbsolutePath());
    }

    // Turns a stored value back into an entry. Anything that is absent, empty, not exactly two
    // parts around '&', or older than 24 hours yields null, and callers treat null as no cached
    // copy.
    private CacheEntry parseCacheEntry(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        String cacheValue = SpUtil.getString(cacheKey);
        if (TextUtils.isEmpty(cacheValue)) {
            return null;
        }
        String[] split = cacheValue.split("&");
        if (split.length != 2) {
            return null;
        }
        // An unparsable timestamp becomes 0, which is always expired.
        long lastTime = NumberFormatUtils.parseLongOrDefault(split[0], 0);
        long current = System.currentTimeMillis();
        // 24 × 60 × 60 × 1000 = 86,400,000 ms. An entry saved at time T is valid until T +
        // 86,400,000; after that it is ignored but not removed here.
        long valid = 24 * 60 * 60 * 1000;

        if (lastTime + valid < current) {
            return null;
        }
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.cacheKey = cacheKey;
        cacheEntry.filePath = split[1];
        return cacheEntry;
    }

    // Builds the SpUtil key as cacheDir plus the MD5 of either the Uri's toString or
    // docId+attachFileId. docId counts only when attachFileId is set, and null means there is
    // nothing to key on. cacheDir must already be set by initData.
    @Nullable
    private String getCacheFilePath() {
        if (fileUri != null && fileUri.isValid()) {
            return cacheDir.getAbsolutePath() + File.separator + MD5Utils.encode(fileUri.toString());
        }
        String str = "";
        if (!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(attachFileId)) {
            str += docId;
        }
        if (!TextUtils.isEmpty(attachFileId)) {
            str += attachFileId;
        }
        if (TextUtils.isEmpty(str)) return null;
        return cacheDir.getAbsolutePath() + File.separator + MD5Utils.encode(str);
    }

    // Opens the current file in another app after the same null and empty checks as showFile. A
    // path that doesn't exist reports length 0, so it gets the empty-file hint.
    private void showLocalFile() {
        File file = getLocalFile();
        if (file == null) {
            ToastUtils.showNormalToast(getString(R.string.file_preview_failed_hint));
            loaded = false;
            return;
        }
        if (file.length() == 0) {
            ToastUtils.showNormalToast(getString(R.string.preview_file_is_empty_hint));
            loaded = false;
            return;
        }
        String mimeType = FileTypeUtils.helper.getMimeType(file.getName());
        openWithOtherApp(mimeType, file);
    }

    // Resolves the file to show without downloading. A non-null but invalid Uri gives null. Source
    // type 0 uses the Uri path as given, even if no such file exists. Every other case, including
    // a null Uri with document ids, follows an unexpired cache entry.
    @Nullable
    private File getLocalFile() {
        if (fileUri != null && !fileUri.isValid()) {
            return null;
        }
        File file = null;
        if (fileUri != null && fileUri.getSourceType() == 0) {
            file = new File(fileUri.getPath());
        } else {
            CacheEntry ce = parseCacheEntry(getCacheFilePath());
            if (ce == null) {
                return null;
            }
            if (TextUtils.isEmpty(ce.filePath)) {
                return null;
            }
            file = new File(ce.filePath);
        }
        return file;
    }

    // Launches ACTION_VIEW on a FileProvider content URI with read permission. If no activity
    // resolves, a toast is shown. If starting fails, it retries once with the wildcard MIME type;
    // that second call ends with a toast instead of recursing again.
    private void openWithOtherApp(String mimeType, File file) {
        openWithAppButton.setVisibility(View.VISIBLE);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        android.net.Uri fileUri;

        // FileProvider throws IllegalArgumentException when the file lies outside the roots
        // configured for that authority, so such files can't be shared.
        try {
            fileUri = FileProvider.getUriForFile(context, "com.belnoria.xiaozhuge.provider", file);
        } catch (IllegalArgumentException e) {
            ToastUtils.showNormalToast(getString(R.string.not_allow_third_app_open_file_hint));
            return;
        }

        it.setDataAndType(fileUri, mimeType);

        // resolveActivity returning null means no installed app handles this URI and type, so
        // startActivity is not attempted.
        boolean usable = it.resolveActivity(getPackageManager()) != null;
        if (!usable) {
            ToastUtils.showNormalToast(getString(R.string.no_valid_third_app_for_file_preview_hint));
            return;
        }

        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(it);
        } catch (Exception e) {
            if ("*/*".equals(mimeType)) {
                ToastUtils.showNormalToast(getString(R.string.file_preview_failed_hint));
            } else {
                openWithOtherApp("*/*", file);
            }
        }
    }

    // Runs an OkGo GET tagged with this class's name, which is what the cancelTag calls match on.
    // The anonymous callback turns the response into a cache file and drives the progress and
    // result UI.
    private void downloadWithRequest(GetRequest<File> request) {
        request.tag(FileDisplayActivity.class.getSimpleName()).execute(new AbsCallback<File>() {
            @Override
            public File convertResponse(com.belnoria.xiaozhuge.data.api.model.Response response) throws Throwable {
                // A missing or unparsable Content-Type gives a null MediaType, and typeToString
                // then gives null.
                MediaType mediaType = parseMediaType(response.header("Content-Type"));
                String stringType = typeToString(mediaType);
                // A JSON or untyped response may be a server error rather than the file.
                // parseErrorBody throws with the server message when the code isn't "1", and that
                // aborts before anything is written.
                if (TextUtils.isEmpty(stringType) || "application/json".equals(stringType)) {
                    parseErrorBody(response, mediaType);
                }
                // 解析文件名
                String contentDisposition = response.header("Content-Disposition");
                String filename = null;
                if (contentDisposition != null && !contentDisposition.isEmpty()) {
                    String[] split = contentDisposition.split(";");
                    for (String item : split) {
                        if (item.contains("filename")) {
                            // Skips "filename" plus one more character (the '='), e.g. "
                            // filename=a.pdf" yields "a.pdf". Any quotes around the value are
                            // removed.
                            filename = item.substring(item.indexOf("filename") + 9);
                            if (filename.length() >= 2 && filename.startsWith("\"") && filename.endsWith("\"")) {
                                filename = filename.substring(1, filename.length() - 1);
                            }
                            break;
                        }
                    }
                }

                // For direct URL downloads with no Content-Disposition name, the Uri's file name
                // is used, and the MIME type is guessed from it if the header gave none.
                if (TextUtils.isEmpty(filename) && fileUri != null && fileUri.isValid() && fileUri.getSourceType() == 1) {
                    filename = fileUri.getFileName();
                    if (TextUtils.isEmpty(stringType)) {
                        stringType = FileTypeUtils.helper.getMimeType(filename);
                    }
                }

                // The name is reduced to its last path segment. An empty result becomes a UUID,
                // and a name without a dot gets an extension from the MIME type, for example data
                // plus application/pdf becomes data.pdf when that MIME maps to pdf.
                filename = toFileName(filename);
                if (filename == null || filename.isEmpty()) {
                    filename = UUID.randomUUID().toString();
                }
                //处理可能没有文件类型的情况
                if (filename.lastIndexOf(".") == -1) {
                    String extensionFromMime = FileTypeUtils.helper.getExtensionFromMime(stringType);
                    if (!TextUtils.isEmpty(extensionFromMime)) {
                        filename = filename + "." + extensionFromMime;
                    }
                }
                // FileConvert writes the body into cacheDir under the chosen name; this callback
                // is passed to it so that it can report progress.
                FileConvert fileDownloader = new FileConvert(cacheDir.getAbsolutePath(), filename);
                fileDownloader.setCallback(this);
                File file = fileDownloader.convertResponse(response);
                response.close();
                return file;
            }

            // Drops parameters, so text/html; charset=utf-8 becomes text/html for the comparisons
            // above.
            private String typeToString(MediaType mediaType) {
                if (mediaType != null) {
                    return mediaType.type() + "/" + mediaType.subtype();
                }
                return null;
            }

            // Returns true when the text parses as a Response whose code is "1", and false when it
            // doesn't parse. Any other code throws a RuntimeException carrying the server's
            // message.
            private boolean handleJsonResponse(String responseJson) throws RuntimeException {
                Response response = null;
                try {
                    response = GlobalGson.GSON.fromJson(responseJson, Response.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.logExceptionDefault(e);
                }
                if (response != null) {
                    if ("1".equals(response.getCode())) {
                    } else {
                        throw new RuntimeException(response.getMsg());
                    }
                    return true;
                }
                return false;
            }

            // Peeks at up to 512 bytes. Cloning the buffer leaves the body unread for FileConvert,
            // which would otherwise lose those bytes. A null body throws with no message, so the
            // failure handler falls back to the generic hint.
            private void parseErrorBody(com.belnoria.xiaozhuge.data.api.model.Response response, MediaType mediaType) throws Exception {
                ResponseBody body = response.a();
                if (body != null) {
                    BufferedSource source = body.source();
                    source.request(512);
                    String responseJson = source.getBuffer().clone().readString(getCharset(mediaType));
                    LogUtils.logInfo(FileDisplayActivity.class.getSimpleName(), "responseJson:" + responseJson);
                    if (!responseJson.isEmpty()) {
                        if (!handleJsonResponse(responseJson)) {
                            // A body longer than 512 bytes is cut off mid-JSON, so it is trimmed
                            // at the last comma and closed with }. For example
                            // {"code":"0","msg":"x","data":[1 becomes {"code":"0","msg":"x"}.
                            int i = responseJson.lastIndexOf(",");
                            if (i != -1) {
                                responseJson = responseJson.substring(0, i);
                            }
                            responseJson += "}";
                            handleJsonResponse(responseJson);
                        }
                    }
                } else {
                    throw new RuntimeException();
                }
            }

            // Returns null for an absent or malformed header instead of throwing, and the
            // exception is logged.
            private MediaType parseMediaType(String contentType) {
                MediaType mediaType = null;
                if (contentType != null && !contentType.isEmpty()) {
                    try {
                        mediaType = MediaType.get(contentType);
                    } catch (IllegalArgumentException exception) {
                        LogUtils.logExceptionDefault(exception);
                    }
                }
                return mediaType;
            }

            // Takes the charset parameter of the Content-Type, for example GBK from text/plain;
            // charset=GBK, and falls back to UTF-8 when it is absent.
            private Charset getCharset(MediaType mediaType) {
                return mediaType != null ? mediaType.charset(DEFAULT_CHARSET) : DEFAULT_CHARSET;
            }

            // Shows download progress from the Progress object with the same half-up rounding as
            // the OSS path, for example 3 MB of 4 MB gives 75.
            @Override
            @SuppressLint("SetTextI18n")
            public void b(Progress progress) {
                super.b(progress);
                long currentSize = progress.currentSize;
                long totalSize = progress.totalSize;
                double value = currentSize * 100.0 / totalSize;
                String textWithProgress = String.format(getString(R.string.loading_with_progress_label),
                        formatSize(currentSize), formatSize(totalSize));
                statusText.setText(textWithProgress);
                progressBar.setProgress((int) (value + 0.5));
            }

            // Takes the File from the response, or null when the response itself is null. A file
            // that exists is shown and recorded in the cache; otherwise the failure hint appears.
            @Override
            public void b(com.belnoria.xiaozhuge.data.api.model.Response<File> response) {
                File file;
                if (response == null) {
                    file = null;
                } else {
                    file = response.a();
                }
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                if (isFileReady(file)) {
                    showFile(file);
                    saveCacheEntry(file);
                } else {
                    String hint = getString(R.string.file_load_failed_hint);
                    statusText.setText(hint);
                    ToastUtils.showNormalToast(hint);
                }
            }

            // Shows the failure hint in the status text. The toast prefers the message of the
            // Throwable from the response, such as the server message thrown in
            // handleJsonResponse, and uses the hint when that message is empty.
            @Override
            public void a(com.belnoria.xiaozhuge.data.api.model.Response<File> response) {
                super.a(response);
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                String hint = getString(R.string.file_load_failed_hint);
                statusText.setText(hint);
                Throwable throwable = response.c();
                String msg = throwable == null ? null : throwable.getMessage();
                ToastUtils.showNormalToast(TextUtils.isEmpty(msg) ? hint : msg);
            }
        });
    }

    // Keeps only the last path segment after turning backslashes into slashes, so dir\sub/a.pdf
    // gives a.pdf. A bare . or .. gives an empty string, which callers replace with a UUID.
    @Nullable
    private static String toFileName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    // Formats with binary units and two decimals. For example 1536 gives 1.50KB, 1048576 gives
    // 1.00MB, 500 gives 500B, and 0 or a negative size gives 0B.
    private String formatSize(long size) {
        StringBuilder s = new StringBuilder();
        DecimalFormat df = new DecimalFormat("###.00");
        if (size >= 1073741824) {
            s.append(df.format(size / 1073741824.0));
            s.append("GB");
        } else if (size >= 1048576) {
            s.append(df.format(size / 1048576.0));
            s.append("MB");
        } else if (size >= 1024) {
            s.append(df.format(size / 1024.0));
            s.append("KB");
        } else if (size <= 0) {
            s.append("0B");
        } else {
            s.append((int) size);
            s.append("B");
        }
        return s.toString();
    }

    // Logs every reader callback. Before the reader is marked open, operation code 19 with a
    // nonzero Integer first argument hides the reader and hands the file to another app;
    // readerOpened makes this happen only once.
    @Override
    public void onCallBackAction(Integer operationCode, Object o1, Object o2) {
        String str = "";
        if (operationCode != null) {
            str += "operation code:" + operationCode;
        }
        if (o1 != null) {
            str += " Object o:" + o1.toString();
        }
        if (o2 != null) {
            str += " Object o1:" + o2.toString();
        }
        LogUtils.logInfo(FileDisplayActivity.class.getSimpleName(), str);

        if (!readerOpened) {
            if (operationCode != null && operationCode == 19) {
                if (o1 != null && o1 instanceof Integer) {
                    if ((Integer) o1 != 0) {
                        readerOpened = true;
                        readerView.setVisibility(View.INVISIBLE);
                        showLocalFile();
                    }
                }
            }
        }
    }

    // Passes the display's real size to the reader on rotation, since the reader does not resize
    // itself; with no reader there is nothing to resize.
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (readerView == null) {
            return;
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        // 进行横竖屏切换
        readerView.onSizeChanged(point.x, point.y);
    }

    // Deletes the cache entry when nothing displayed, then cancels the tagged OkGo request and any
    // running OSS task so their callbacks don't touch a destroyed screen, and stops the reader.
    @Override
    protected void onDestroy() {
        if (!loaded) {
            deleteCache();
        }

        OkGo.i().cancelTag(FileDisplayActivity.class.getSimpleName());

        if (downloadTask != null && !downloadTask.isCanceled() && !downloadTask.isCompleted()) {
            downloadTask.cancel();
        }
        if (readerView != null) {
            readerView.onStop();
        }
        super.onDestroy();
    }

    // Pairs a SpUtil key with the cached file path parsed from its value, so the entry and its
    // file can be removed together.
    private static class CacheEntry {
        String cacheKey;
        String filePath;
    }

    // Opens a preview for a Uri and uses an unexpired cached copy when one exists.
    public static void start(Context context, String title, Uri uri) {
        startWithRefresh(context, title, uri, false);
    }

    // Builds the intent with the extras readIntentExtras reads. A BaseActivity context starts it
    // through its own launch method, and any other context uses plain startActivity.
    public static void startWithRefresh(Context context, String title, Uri uri, boolean forceRefresh) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("uri", uri);
        intent.putExtra("forceRefresh", forceRefresh);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).launch(intent);
        } else {
            context.startActivity(intent);
        }
    }

    // Opens a document attachment by ids and uses an unexpired cached copy when one exists.
    public static void startWithDocId(Context context, String title, String docId, String docAttachId) {
        startWithDocIdRefresh(context, title, docId, docAttachId, false);
    }

    // Same as startWithRefresh, but keyed by document id and attachment id; docAttachId lands in
    // the attachFileId extra.
    public static void startWithDocIdRefresh(Context context, String title, String docId, String docAttachId, boolean forceRefresh) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("docId", docId);
        intent.putExtra("attachFileId", docAttachId);
        intent.putExtra("forceRefresh", forceRefresh);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).launch(intent);
        } else {
            context.startActivity(intent);
        }
    }
}
