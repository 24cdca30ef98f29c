/*
 * Drives an in-app APK update. create shows an update dialog, its confirm button asks for storage
 * permission, and a grant either installs an already complete file or starts an OkGo download
 * tagged with this class's simple name. ApkDownloadCallback shows and updates a one-button
 * progress dialog, and on success records the file size and installs through ApkInstallUtils. The
 * preference sp_key_of_apk_size holds the expected size of a finished file, with -1 meaning none;
 * findDownloadedApk accepts a file only when its length reaches that value, and cleanUp resets it.
 * The cancelled flag tells a user cancel apart from a real failure in onError, and ON_DESTROY
 * makes later callbacks return early.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.UpdateCheckEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import callback.FileDownloadCallback;

import config.Constants;

import me.zhouzhuo810.magpiex.ui.dialog.OneBtnProgressDialog;
import me.zhouzhuo810.magpiex.ui.dialog.TwoBtnTextDialog;

import app.net.ApiResult;

import com.lzy.okgo.OkGo;

import permission.PermissionListener;
import permission.PermissionRequest;

import tools.ApkInstallUtils;
import toolkit.SpUtils;

import java.io.File;
import java.util.List;

public class ApkDownloadUtils {

    private BaseOrientationActivity  activity;
    private UpdateCheckEntity        updateInfo;
    /**
     * Set by the progress dialog's cancel button so that a following onError is treated as a
     * cancel; onError then clears it.
     */
    private boolean cancelled;
    private boolean destroyed;

    private ApkDownloadUtils(BaseOrientationActivity activity, UpdateCheckEntity updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.destroyed = false;

        LifecycleObserver lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                // Cancelling every request tagged with the class name stops the download. The
                // nulled fields make isInvalid true for any callback that is still queued.
                destroyed = true;
                OkGo.getInstance().cancelTag(ApkDownloadUtils.class.getSimpleName());
                ApkDownloadUtils.this.activity = null;
                ApkDownloadUtils.this.updateInfo = null;
            }
        };

        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Checked at each entry point that reaches the activity or updateInfo.
     */
    private boolean isInvalid() {
        return destroyed || activity == null;
    }

    private void requestStoragePermission() {
        if (isInvalid()) {
            return;
        }
        PermissionRequest.with(activity)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(new PermissionListener() {
                    @Override
                    public void onDenied(List<String> permissions, boolean granted) {
                        if (granted) {
                            String apkFilePath = ApkDownloadUtils.this.findDownloadedApk();
                            // The message choice depends only on whether a complete APK is already
                            // on disk.
                            String contentString = apkFilePath != null ? activity.getString(R.string.need_storage_permission_with_set_and_install_hint) : activity.getString(R.string.need_storage_permission_with_set_hint);
                            DialogUtils.showMsgDialog(activity, ResourceUtils.getString(R.string.permission_set),
                                    contentString, false, new SimpleTwoBtnClickListener() {
                                        @Override
                                        public void onRightClick() {
                                            // Opens the permission settings screen with the denied
                                            // list and request code 136.
                                            PermissionRequest.startPermissionActivity(activity, permissions, 136);
                                        }
                                    });
                        } else {
                            String apkFilePath = ApkDownloadUtils.this.findDownloadedApk();
                            String contentString = apkFilePath != null ? activity.getString(R.string.need_storage_permission_install) : activity.getString(R.string.need_storage_permission);
                            DialogUtils.showMsgDialog(activity, ResourceUtils.getString(R.string.permission_apply),
                                    contentString, false, new SimpleTwoBtnClickListener() {
                                        @Override
                                        public void onRightClick() {
                                            // A retry re-enters the whole permission request,
                                            // which can lead back to this same dialog.
                                            ApkDownloadUtils.this.requestStoragePermission();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onGranted(List<String> allPermissions, boolean all) {
                        // A partial grant does nothing.
                        if (all) {
                            String alreadyDownloadedApkFilePath = ApkDownloadUtils.this.findDownloadedApk();
                            if (alreadyDownloadedApkFilePath != null) {
                                String apkFileName = ApkDownloadUtils.this.buildApkFileName();
                                // Installs by directory plus a rebuilt file name rather than the
                                // returned path. Both name the same file, because
                                // findDownloadedApk builds its path from buildApkFileName.
                                ApkInstallUtils.install(activity, "com.belnoria.xiaozhuge.provider", Constants.DOWNLOAD_DIR, apkFileName);
                            } else {
                                ApkDownloadUtils.this.startDownload();
                            }
                        }
                    }
                });
    }

    /**
     * Deleting the whole download directory and storing -1 make findDownloadedApk report no file
     * until a new download completes.
     */
    private void cleanUp() {
        OkGo.getInstance().cancelTag(ApkDownloadUtils.class.getSimpleName());
        CloseUtils.deleteDir(Constants.DOWNLOAD_DIR);
        SpUtils.putLong("sp_key_of_apk_size", -1L);
    }

    public static ApkDownloadUtils create(BaseOrientationActivity activity, UpdateCheckEntity updateInfo) {
        if (activity == null || updateInfo == null) {
            // Fails fast on null arguments, because the constructor dereferences activity to
            // register its observer.
            throw new IllegalArgumentException("activity and entity could not be null");
        }
        ApkDownloadUtils apkDownloadUtils = new ApkDownloadUtils(activity, updateInfo);
        // Building the helper shows the dialog at once, so the caller needs no further call.
        apkDownloadUtils.showUpdateDialog();
        return apkDownloadUtils;
    }

    private void startDownload() {
        if (isInvalid()) {
            return;
        }

        String apkUrl = updateInfo.getApkUrl();

        // A null or empty URL stops with a toast before any directory work is done.
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtils.showErrorToast(activity.getString(R.string.download_addr_not_ok));
            return;
        }

        File dirFile = new File(Constants.DOWNLOAD_DIR);

        // If mkdirs returns false, the download is abandoned with a toast rather than written into
        // a missing directory.
        if (!dirFile.exists()) {
            boolean isMkdirSuccess = dirFile.mkdirs();
            if (!isMkdirSuccess) {
                ToastUtils.showErrorToast(activity.getString(R.string.make_apk_dir_error));
                return;
            }
        }

        String downloadUrl = apkUrl;
        String savedFileName = buildApkFileName();
        downloadApk(downloadUrl, savedFileName);
    }

    /**
     * Returns the fallback for null or empty input, and otherwise returns s unchanged.
     */
    private String nonEmptyOr(String s, String fallback) {
        if (TextUtils.isEmpty(s)) {
            return fallback;
        }
        return s;
    }

    @NonNull
    private String buildApkFileName() {
        String versionName = updateInfo.getVersionName();
        // Example: version 2.3.1 gives xiaozhuge_2.3.1.apk. A null version gives xiaozhuge_.apk,
        // so every build without a version name maps to that one file.
        return "xiaozhuge_" + (versionName != null ? versionName : "") + ".apk";
    }

    private String findDownloadedApk() {
        String apkFileName = buildApkFileName();
        File dirFile = new File(Constants.DOWNLOAD_DIR);
        // Creates the directory as a side effect. If creation fails, no file can exist there, so
        // the method returns null.
        if (!dirFile.exists()) {
            boolean isMkdirSuccess = dirFile.mkdirs();
            if (!isMkdirSuccess) {
                return null;
            }
        }

        File apkFile = new File(Constants.DOWNLOAD_DIR + File.separator + apkFileName);
        long tmpSize = SpUtils.getLong("sp_key_of_apk_size", -1L);
        // The length check rejects a partial file left by an interrupted download. Example: a
        // stored size of 5242880 and a file length of 5242880 return the path, while a stored -1
        // or a 3000000-byte file returns null.
        if (apkFile.exists() && tmpSize > 0 && apkFile.length() >= tmpSize) {
            return Constants.DOWNLOAD_DIR + File.separator + apkFileName;
        }

        return null;
    }

    private void showUpdateDialog() {
        if (isInvalid()) {
            return;
        }
        String apkFilePath = this.findDownloadedApk();

        String title = activity.getString(R.string.app_update);

        String tmp = updateInfo.getVersionName();
        // Example: version 2.3.1 makes the title the app_update text followed by " v2.3.1".
        if (!TextUtils.isEmpty(tmp)) {
            title += " v" + tmp;
        }

        // A custom note takes precedence over the version note; if both are empty, the
        // empty_apk_version_info text is shown.
        String tmp2 = TextUtils.isEmpty(updateInfo.getCustomNote()) ? updateInfo.getVersionNote() : updateInfo.getCustomNote();
        String content = nonEmptyOr(tmp2, activity.getString(R.string.empty_apk_version_info));

        String cancelStr = activity.getString(R.string.next_to_say);
        String okStr;
        if (apkFilePath != null) {
            // A complete file switches the title suffix and the confirm label to install.
            // Confirming still goes through the permission request, whose grant handler does the
            // install.
            title += activity.getString(R.string.downloaded_text);
            okStr = activity.getString(R.string.install_now);
        } else {
            okStr = activity.getString(R.string.download_now);
        }

        // The sixth argument is true only when a custom note is present, and the left button only
        // dismisses the dialog.
        activity.showTwoBtnTextDialog(title, content, cancelStr, okStr, false, !TextUtils.isEmpty(updateInfo.getCustomNote()), null, new TwoBtnTextDialog.OnTwoBtnClickListener() {
            @Override
            public void onRightClick(TextView textView) {
                ApkDownloadUtils.this.requestStoragePermission();
            }

            @Override
            public void onLeftClick(TextView textView) {
                //do nothing
            }
        });
    }

    private void downloadApk(final String downloadUrl, String cachedFileName) {
        if (isInvalid()) {
            return;
        }
        OkGo.getInstance().cancelTag(this);
        GetRequest<File> builder;
        // Absolute http or https URLs are used as given. Anything else is appended to
        // SwitchServerUtils.getServerIp(); for example, /apk/app.apk becomes the server address
        // followed by /apk/app.apk.
        if (downloadUrl.startsWith("http")) {
            builder = OkGo.get(downloadUrl);
        } else {
            builder = OkGo.get(SwitchServerUtils.getServerIp() + downloadUrl);
        }

        ((GetRequest) builder.tag(ApkDownloadUtils.class.getSimpleName()))
                .execute(new ApkDownloadCallback(this, Constants.DOWNLOAD_DIR, cachedFileName, cachedFileName));
    }

    /**
     * Static nested class, so it reaches the owner's private state only through the package-level
     * static accessors at the end of ApkDownloadUtils.
     */
    static class ApkDownloadCallback extends FileDownloadCallback {
        private ProgressBar progressBar;
        private TextView textView;
        final ApkDownloadUtils owner;
        final String apkFileName;

        ApkDownloadCallback(ApkDownloadUtils utils,
                            String filePath,
                            String fileName,
                            String fileName2) {
            // The directory and the first name go to FileDownloadCallback, and the second name is
            // kept for locating the finished file. downloadApk passes the same name for both.
            super(filePath, fileName);
            this.owner = utils;
            this.apkFileName = fileName2;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void downloadProgress(Progress progress) {
            super.downloadProgress(progress);

            double current = progress.currentSize;
            double total = progress.totalSize;
            // Gives a rounded percentage: 2500000 of 10000000 bytes gives 25.0, and adding 0.5
            // then truncating gives 25. For 2549000 bytes, 25.49 becomes 25.99, which truncates to
            // 25.
            double result = current * 100.0f / total;
            int realProgress = (int) (result + 0.5);

            ProgressBar pb = this.progressBar;
            // The views stay null until DownloadDialogListener.onViewsCreated supplies them, so
            // early progress events update nothing on screen.
            if (pb != null) {
                pb.setProgress(realProgress);
            }

            TextView tv = this.textView;
            if (tv != null) {
                tv.setText(ApkDownloadUtils.getActivity(owner).getString(R.string.download_progress) + realProgress + "%");
            }

            // Records the expected size once the last bytes arrive; findDownloadedApk later
            // compares file lengths against this value.
            if (progress.totalSize > 0 && progress.currentSize >= progress.totalSize) {
                SpUtils.putLong("sp_key_of_apk_size", progress.totalSize);
            }
        }

        @Override
        public void onError(ApiResult<File> response) {
            super.onError(response);
            // After destroy, the callback stops here.
            if (ApkDownloadUtils.isInvalid(owner)) {
                return;
            }
            ApkDownloadUtils.getActivity(owner).hideOneBtnProgressDialog();
            // A cancel click has already run cleanUp, so only the flag is reset. A genuine failure
            // deletes the partial download, resets the stored size and shows an error toast.
            if (!ApkDownloadUtils.isCancelled(owner)) {
                ApkDownloadUtils.cleanUp(owner);
                ToastUtils.showErrorToast(ApkDownloadUtils.getActivity(owner).getString(R.string.download_error_hint));
            } else {
                ApkDownloadUtils.setCancelled(owner, false);
            }
        }

        @Override
        public void onStart(Request<File, ? extends Request> request) {
            super.onStart(request);
            // Starts the dialog at 0% with a cancel button wired to DownloadDialogListener, which
            // also hands the dialog's views back to this callback.
            ApkDownloadUtils.getActivity(owner).showOneBtnProgressDialog(ApkDownloadUtils.getActivity(owner).getString(R.string.app_update), ApkDownloadUtils.getActivity(owner).getString(R.string.download_progress) + 0 + "%", ApkDownloadUtils.getActivity(owner).getString(R.string.cancel_text), false, null, new DownloadDialogListener(this));
        }

        @Override
        public void onSuccess(ApiResult<File> response) {

            if (ApkDownloadUtils.isInvalid(owner)) {
                return;
            }
            ApkDownloadUtils.getActivity(owner).hideOneBtnProgressDialog();

            File downloadedFile = new File(Constants.DOWNLOAD_DIR, apkFileName);
            if (downloadedFile.exists()) {
                // Overwrites the stored size with the actual file length so that
                // findDownloadedApk's length check passes for this file.
                SpUtils.putLong("sp_key_of_apk_size", downloadedFile.length());
            }
            // Running the size check again confirms the file before installing; if the check
            // fails, an error toast is shown instead.
            String apkFilePath = ApkDownloadUtils.findDownloadedApk(owner);
            if (apkFilePath != null) {
                ApkInstallUtils.install(
                        ApkDownloadUtils.getActivity(owner),
                        "com.belnoria.xiaozhuge.provider",
                        Constants.DOWNLOAD_DIR,
                        apkFileName
                );
            } else {
                ToastUtils.showErrorToast(ApkDownloadUtils.getActivity(owner).getString(R.string.download_error_hint));
            }
        }

        static class DownloadDialogListener implements OneBtnProgressDialog.OnProgressListener {
            final ApkDownloadCallback callback;

            DownloadDialogListener(ApkDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onButtonClick() {
                // The flag is set before cleanUp cancels the request, so an onError caused by that
                // cancel sees it and skips the error toast.
                ApkDownloadUtils.setCancelled(callback.owner, true);
                ApkDownloadUtils.cleanUp(callback.owner);
            }

            @Override
            public void onViewsCreated(ProgressBar progressBar, TextView progressTv, TextView titleTv) {
                callback.textView = progressTv;
                callback.progressBar = progressBar;
            }
        }
    }

    /**
     * Package-level static accessors let the nested static callback classes read or call the
     * owner's private members.
     */
    static BaseOrientationActivity getActivity(ApkDownloadUtils utils) {
        return utils.activity;
    }

    static boolean isCancelled(ApkDownloadUtils utils) {
        return utils.cancelled;
    }

    static void setCancelled(ApkDownloadUtils utils, boolean cancelled) {
        utils.cancelled = cancelled;
    }

    static boolean isInvalid(ApkDownloadUtils utils) {
        return utils.isInvalid();
    }

    static void cleanUp(ApkDownloadUtils utils) {
        utils.cleanUp();
    }

    static String findDownloadedApk(ApkDownloadUtils utils) {
        return utils.findDownloadedApk();
    }
}
