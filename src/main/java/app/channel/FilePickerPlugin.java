/*
 * Serves a Flutter method channel through which Dart can pick files, pick images or take a photo,
 * and answers each call with a map of code, msg and, where present, data describing each file.
 * Picking runs through FilePicker and replies through the Result captured in its callback. Photo
 * capture spans several callbacks: requestCameraPermission stores the Result and quality in
 * fields, takePhoto starts the camera with a FileProvider URI, and onActivityResult later reads
 * takePhotoPath and answers through replyResult. Every path reads the activity from pluginBinding,
 * which onAttachedToActivity sets and a lifecycle observer clears on ON_DESTROY.
 */
package app.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;


import com.google.gson.Gson;
import com.belnoria.base.GlobalParamUtils;
import com.belnoria.base.ImageUtils;
import com.belnoria.base.Logger;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.filepicker.DefaultFilePickerStrings;
import com.belnoria.filepicker.FilePicker;
import com.belnoria.filepicker.FilePickerStrings;

import config.TakePhotoConfig;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permission.PermissionInterceptor;
import permission.PermissionListener;
import permission.PermissionRequest;
import permission.PermissionRequester;

import org.jetbrains.annotations.NotNull;

import res.StringIds;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

/**
 * 文件/图片选择插件
 */
public class FilePickerPlugin extends MethodChannel {
    /**
     * Source of the activity used for dialogs, pickers, string lookup and startActivityForResult;
     * set by onAttachedToActivity and set to null by onLifecycleEvent on ON_DESTROY.
     */
    private ActivityPluginBinding pluginBinding;
    /**
     * Absolute path of the temp JPEG handed to the camera, read when request code 4097 comes back
     * to build the reply.
     */
    private String takePhotoPath = null;
    /**
     * Quality for the pending photo reply, kept in a field because the camera result arrives in a
     * later callback; replyResult resets it to null after each answer.
     */
    private Integer compressQuality;
    /**
     * Result of the takePhoto call still awaiting an answer; only replyResult answers it, and it
     * clears the field after success so the same Result is not answered twice.
     */
    private MethodChannel.Result pendingResult;
    /**
     * Kept so that attaching to another activity registers the same listener instance instead of
     * building a new lambda.
     */
    private PluginRegistry.ActivityResultListener activityResultListener;

    /**
     * Binds the channel name on the given messenger and installs the call handler at construction
     * time.
     */
    public FilePickerPlugin(@NonNull BinaryMessenger messenger) {
        super(messenger, "flutter.belnoria.com/filePicker");
        registerMethodHandler();
    }

    private void registerMethodHandler() {
        setMethodCallHandler((MethodCall call, MethodChannel.Result result) -> onMethodCall(call, result));
    }

    /**
     * Dispatches on the method name. maxCount defaults to 1 when Dart omits it, while an omitted
     * compress stays null, which buildFileInfo treats as no compression.
     */
    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "pickFiles" -> {
                Integer maxCount = (Integer) call.argument("maxCount");
                Integer compressQuality = (Integer) call.argument("compress");
                @SuppressWarnings("unchecked")
                List<String> extensions = (List<String>) call.argument("extensions");
                if (maxCount == null) {
                    maxCount = 1;
                }
                // stringRes is an optional JSON object whose keys match the PickerStrings field
                // names; a missing value makes Gson return null, and unparsable JSON is swallowed,
                // so both leave pickerStrings null.
                String stringResJson = (String) call.argument("stringRes");
                FilePickerStrings pickerStrings = null;
                try {
                    pickerStrings = new Gson().fromJson(stringResJson, PickerStrings.class);
                } catch (Exception ignored) {
                }
                // Falls back to an empty PickerStrings, whose getters then all return empty text.
                pickFiles(result, extensions, maxCount, compressQuality, pickerStrings == null ? new PickerStrings() : pickerStrings);
            }
            case "pickImages" -> {
                Integer maxCount = (Integer) call.argument("maxCount");
                Integer compressQuality = (Integer) call.argument("compress");
                if (maxCount == null) {
                    maxCount = 1;
                }
                pickImages(result, maxCount, compressQuality);
            }
            // Only this branch replies through the stored pendingResult; the answer comes later
            // from a permission or activity-result callback.
            case "takePhoto" -> {
                Integer compressQuality = (Integer) call.argument("compress");
                requestCameraPermission(result, compressQuality);
            }
            default -> {
                result.notImplemented();
            }
        }
    }

    /**
     * Asks for CAMERA and MANAGE_EXTERNAL_STORAGE together. The interceptor first shows a
     * rationale dialog: the left button replies code 2, and only the right button starts the real
     * request with the same interceptor and listener. Each refusal path ends in replyResult with
     * code 2 and no data.
     */
    private void requestCameraPermission(MethodChannel.Result result, Integer compressQuality) {
        this.pendingResult = result;
        this.compressQuality = compressQuality;
        PermissionRequest.with(pluginBinding.getActivity())
                .permission(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor() {
                    @Override
                    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> permissions, @Nullable PermissionListener listener) {
                        // Captured because inside the anonymous dialog listener below, this refers
                        // to the listener rather than the interceptor.
                        PermissionInterceptor interceptor = this;
                        DialogUtils.showMsgDialog(pluginBinding.getActivity(), pluginBinding.getActivity().getString(StringIds.permissionRationale), false, new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {
                                replyResult(2, "未授予权限", null);
                            }

                            @Override
                            public void onRightClick() {
                                PermissionRequester.request(activity, new ArrayList<>(permissions), interceptor, listener);
                            }
                        });
                    }
                })
                .request(new PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean neverAsk) {
                        // When neverAsk is true the system prompt will not be shown again, so the
                        // user is offered the permission settings screen, whose outcome returns as
                        // request code 4099 and is re-checked in onActivityResult.
                        if (neverAsk) {
                            DialogUtils.showMsgDialog(pluginBinding.getActivity(), pluginBinding.getActivity().getString(StringIds.permissionSettingsHint), false, new OnTwoBtnClickListener() {
                                @Override
                                public void onLeftClick() {
                                    replyResult(2, "未授予权限", null);
                                }

                                @Override
                                public void onRightClick() {
                                    PermissionRequest.startPermissionActivity(pluginBinding.getActivity(), deniedPermissions, 4099);
                                }
                            });
                        } else {
                            replyResult(2, "未授予权限", null);
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean all) {
                        // all is true only when every requested permission was granted; a partial
                        // grant is answered the same way as a denial.
                        if (all) {
                            takePhoto();
                        } else {
                            replyResult(2, "未授予权限", null);
                        }
                    }
                });
    }

    /**
     * The cache directory comes from the activity when it implements TakePhotoConfig, otherwise
     * from GlobalParamUtils. It is created on demand, and if it is absent and mkdirs fails, the
     * reply is code 0.
     */
    private void takePhoto() {
        String rootCacheDir = GlobalParamUtils.getTakePhotoCachePath();
        if (pluginBinding.getActivity() instanceof TakePhotoConfig) {
            rootCacheDir = ((TakePhotoConfig) pluginBinding.getActivity()).getCachePath();
        }
        File rootFile = new File(rootCacheDir);
        if (!rootFile.exists() && !rootFile.mkdirs()) {
            replyResult(0, pluginBinding.getActivity().getString(StringIds.createFileFailed), null);
            return;
        }
        // createTempFile puts a generated number between this millisecond prefix and .jpg, so two
        // captures started in the same millisecond still get distinct files.
        String fileName = String.valueOf(System.currentTimeMillis());
        File tempFile;
        try {
            tempFile = File.createTempFile(fileName, ".jpg", rootFile);
        } catch (IOException e) {
            Logger.printStackTrace(e);
            replyResult(0, pluginBinding.getActivity().getString(StringIds.createFileFailed), null);
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE, and
        // that case is answered with code 0 instead of launching.
        if (captureIntent.resolveActivity(pluginBinding.getActivity().getPackageManager()) != null) {
            // The authority is resolved the same way as the cache directory: the TakePhotoConfig
            // value wins unless it is null.
            String authority = null;
            if (pluginBinding.getActivity() instanceof TakePhotoConfig) {
                authority = ((TakePhotoConfig) pluginBinding.getActivity()).getFileProviderAuthorities();
            }
            if (authority == null) {
                authority = GlobalParamUtils.getFileProviderAuthorities();
            }
            // The camera app writes the full-size image through this content URI; FileProvider
            // throws IllegalArgumentException when the authority's configured paths do not cover
            // the temp file's directory.
            android.net.Uri contentUri = FileProvider.getUriForFile(pluginBinding.getActivity(), authority, tempFile);
            if (contentUri != null) {
                // The path is stored right before launching, so that when request code 4097
                // returns, onActivityResult knows where the image was written.
                takePhotoPath = tempFile.getAbsolutePath();
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                pluginBinding.getActivity().startActivityForResult(captureIntent, 4097);
            } else {
                replyResult(0, "找不到图片", null);
            }
        } else {
            replyResult(0, "找不到相机", null);
        }
    }

    /**
     * Returns true for the two request codes this class issues, which tells Flutter the result was
     * consumed, and false for any other code. 4099 re-checks both permissions after the settings
     * screen, and 4097 is the camera capture.
     */
    private boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4099) {
            if (PermissionRequest.isGranted(pluginBinding.getActivity(), Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                takePhoto();
            } else {
                replyResult(2, "未授予权限", null);
            }
            return true;
        }
        if (requestCode == 4097) {
            // Any result other than RESULT_OK, such as the user backing out of the camera, replies
            // code 2.
            if (resultCode == Activity.RESULT_OK) {
                if (takePhotoPath != null) {
                    // The stored path is wrapped so buildFileInfo can query name, size and mime
                    // and, when pendingResult's quality is positive, compress it.
                    Uri uri = Uri.fromFile(takePhotoPath);
                    Map<String, Object> fileInfo = buildFileInfo(uri, compressQuality);
                    replyResult(1, "拍照成功", fileInfo);
                } else {
                    replyResult(0, "图片路径错误", null);
                }
            } else {
                replyResult(2, "拍照取消", null);
            }
            return true;
        }
        return false;
    }

    /**
     * The callback captures this call's Result and quality directly, so file picking never touches
     * pendingResult or the compressQuality field. A null or empty extensions list skips
     * setFileExtensions.
     */
    private void pickFiles(MethodChannel.Result result, List<String> extensions, Integer maxCount, Integer compressQuality, FilePickerStrings filePickerStrings) {
        FilePicker.setDefaultStrings(filePickerStrings);
        FilePicker picker = FilePicker.from(pluginBinding.getActivity()).setMaxChooseCount(maxCount);
        if (extensions != null && !extensions.isEmpty()) {
            picker.setFileExtensions(CollectionUtils.toArray(extensions));
        }
        // The picker hands back the chosen URIs, or null, and replyPickedFiles turns them into the
        // reply.
        picker.show(list -> replyPickedFiles(result, compressQuality, list));
    }

    /**
     * Limits the choice to png, jpeg, jpg, webp and gif. isImageFile does not list gif, so a gif
     * picked here is returned uncompressed even when a quality is given.
     */
    private void pickImages(MethodChannel.Result result, Integer maxCount, Integer compressQuality) {
        FilePicker.from(pluginBinding.getActivity())
                .setMaxChooseCount(maxCount)
                .setFileExtensions("png", "jpeg", "jpg", "webp", "gif")
                .setDefaultOpenPath("2")
                .show(list -> replyPickedImages(result, compressQuality, list));
    }

    /**
     * A null list from the picker means nothing was chosen and replies code 2. Otherwise each URI
     * becomes one fileInfo map, kept in the order the picker returned them, and the list is sent
     * with code 1.
     */
    private void replyPickedFiles(MethodChannel.Result result, Integer compressQuality, List<android.net.Uri> list) {
        if (list == null) {
            replyWithCode(result, 2, "用户已取消");
        } else {
            List<Map<String, Object>> dataList = new ArrayList<>();
            for (android.net.Uri uri : list) {
                Map<String, Object> map = buildFileInfo(Uri.fromAndroidUri(uri), compressQuality);
                dataList.add(map);
            }

            replyWithData(result, "选择成功", dataList);
        }
    }

    /**
     * Builds the same reply as replyPickedFiles for the image picker's result.
     */
    private void replyPickedImages(MethodChannel.Result result, Integer compressQuality, List<android.net.Uri> list) {
        if (list == null) {
            replyWithCode(result, 2, "用户已取消");
        } else {
            List<Map<String, Object>> dataList = new ArrayList<>();
            for (android.net.Uri uri : list) {
                Map<String, Object> map = buildFileInfo(Uri.fromAndroidUri(uri), compressQuality);
                dataList.add(map);
            }
            replyWithData(result, "选择成功", dataList);
        }
    }

    /**
     * Reply for the picker paths without data: a null Result is ignored, and the map carries only
     * code and msg.
     */
    private void replyWithCode(MethodChannel.Result result, int code, String msg) {
        if (result == null) {
            return;
        }
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", code);
        resultMap.put("msg", msg);

        result.success(resultMap);
    }

    /**
     * Success reply for the picker paths: code 1 with msg, and data holding the list of fileInfo
     * maps.
     */
    private void replyWithData(MethodChannel.Result result, String msg, Object data) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", 1);
        resultMap.put("msg", msg);
        resultMap.put("data", data);

        result.success(resultMap);
    }

    /**
     * Reply for the photo path. It answers pendingResult at most once and clears it only after
     * success returns. It resets compressQuality even when no Result is pending. Every caller
     * passes null data except the successful capture.
     */
    private void replyResult(int code, String message, Map<String, Object> data) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", code);
        resultMap.put("msg", message);
        resultMap.put("data", data);
        if (pendingResult != null) {
            try {
                pendingResult.success(resultMap);
                pendingResult = null;
            } catch (Exception ignored) {
            }
        }
        this.compressQuality = null;
    }

    /**
     * Decides whether a file may be compressed from its name suffix, ignoring case. A null name,
     * gif, or any other suffix returns false, so those files are reported as they are.
     */
    private boolean isImageFile(Uri uri) {
        String name = uri.getName();
        if (name == null) return false;
        name = name.toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp");
    }

    /**
     * Queries the URI's metadata first, so getName, getPath, getSize and getMime have values.
     * fileName is taken before compression, so Dart keeps the original name while filePath,
     * fileLength and mime describe the compressed copy, which is re-queried only when it has a
     * bound Android URI.
     */
    private Map<String, Object> buildFileInfo(Uri uri, Integer compressQuality) {
        Map<String, Object> map = new HashMap<>();
        uri.queryAndroidInfo();
        String name = uri.getName();
        // Compression needs a quality above zero and an image name; null, zero or negative quality
        // leaves the original file in place.
        if (compressQuality != null && compressQuality > 0 && isImageFile(uri)) {
            uri = ImageUtils.compressImage(uri, compressQuality);
            if (uri.getBindUri() != null) {
                uri.queryAndroidInfo();
            }
        }

        map.put("fileName", name);
        map.put("filePath", uri.getPath());
        map.put("fileLength", uri.getSize());
        String mime = uri.getMime();
        map.put("mime", mime);
        if (name != null && !name.isEmpty()) {
            int index = name.lastIndexOf('.');
            if (index != -1) {
                String suffix = name.substring(index);
                map.put("suffix", suffix);
                if (mime == null || mime.isEmpty()) {
                    map.put("mime", getMimeType(suffix));
                }
            }
        }

        return map;
    }

    /**
     * Dropping the binding on ON_DESTROY stops the plugin from holding the destroyed activity.
     */
    private void onLifecycleEvent(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            pluginBinding = null;
        }
    }


    /**
     * Stores the binding, then observes the lifecycle only for a ComponentActivity. Since only
     * DESTROYED is below INITIALIZED, a destroyed activity makes the method return before the
     * observer and the result listener are added. Otherwise the listener created on the first
     * attach is registered again on later attaches.
     */
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity activity = binding.getActivity();
        pluginBinding = binding;
        if (activity instanceof ComponentActivity componentActivity) {
            Lifecycle lifecycle = componentActivity.getLifecycle();
            if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                return;
            }
            lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> onLifecycleEvent(owner, event));
        }
        if (activityResultListener != null) {
            binding.addActivityResultListener(activityResultListener);
        } else {
            binding.addActivityResultListener(activityResultListener = (requestCode, resultCode, data) -> onActivityResult(requestCode, resultCode, data));
        }
    }

    /**
     * Gson fills these fields by name from the stringRes JSON. Each getter returns its field, or
     * an empty text when it is unset. The picker of this version reads none of them: it shows the
     * DefaultFilePickerStrings texts.
     */
    public static class PickerStrings extends DefaultFilePickerStrings {
        private String titleText;

        private String nameText;

        private String errorText;

        private String allText;

        private String cancelText;

        private String chooseFileText;

        private String cameraText;

        private String confirmText;

        private String galleryText;

        private String loadingText;

        private String chooseImageText;

        private String noneText;

        private String selectText;

        private String hintText;

        private String searchText;

        private String backText;

        private String toastText;

        private String folderText;

        private String emptyText;

        private String permissionText;

        private String doneText;

        private String unitText;

        @NotNull
        public String getBackText() {
            return backText == null ? "" : backText;
        }

        @NotNull
        public String getDoneText() {
            return doneText == null ? "" : doneText;
        }

        @NotNull
        public String getNoneText() {
            return noneText == null ? "" : noneText;
        }

        @NotNull
        public String getUnitText() {
            return unitText == null ? "" : unitText;
        }

        @NotNull
        public String getChooseFileText() {
            return chooseFileText == null ? "" : chooseFileText;
        }

        @NotNull
        public String getAllText() {
            return allText == null ? "" : allText;
        }

        @NotNull
        public String getConfirmText() {
            return confirmText == null ? "" : confirmText;
        }

        @NotNull
        public String getToastText() {
            return toastText == null ? "" : toastText;
        }

        @NotNull
        public String getGalleryText() {
            return galleryText == null ? "" : galleryText;
        }

        @NotNull
        public String getFolderText() {
            return folderText == null ? "" : folderText;
        }

        @NotNull
        public String getTitleText() {
            return titleText == null ? "" : titleText;
        }

        @NotNull
        public String getPermissionText() {
            return permissionText == null ? "" : permissionText;
        }

        @NotNull
        public String getEmptyText() {
            return emptyText == null ? "" : emptyText;
        }

        @NotNull
        public String getChooseImageText() {
            return chooseImageText == null ? "" : chooseImageText;
        }

        @NotNull
        public String getSearchText() {
            return searchText == null ? "" : searchText;
        }

        @NotNull
        public String getNameText() {
            return nameText == null ? "" : nameText;
        }

        @NotNull
        public String getErrorText() {
            return errorText == null ? "" : errorText;
        }

        @NotNull
        public String getCameraText() {
            return cameraText == null ? "" : cameraText;
        }

        @NotNull
        public String getLoadingText() {
            return loadingText == null ? "" : loadingText;
        }

        @NotNull
        public String getCancelText() {
            return cancelText == null ? "" : cancelText;
        }

        @NotNull
        public String getSelectText() {
            return selectText == null ? "" : selectText;
        }

        @NotNull
        public String getHintText() {
            return hintText == null ? "" : hintText;
        }
    }

    public String getMimeType(String suffix) {
        if (suffix == null) {
            return "application/octet-stream";
        }
        return switch (suffix.toLowerCase()) {
            // Images
            case ".jpg", ".png", ".jpeg" -> "image/*";
            // Documents
            case ".pdf" -> "application/pdf";
            case ".doc" -> "application/msword";
            case ".docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case ".xls" -> "application/vnd.ms-excel";
            case ".xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case ".ppt" -> "application/mspowerpoint";
            case ".pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            // Archives
            case ".zip" -> "application/zip";
            default -> // Default MIME type for unknown file types
                    "application/octet-stream";
        };
    }
}
