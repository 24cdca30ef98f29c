/*
 * An abstract activity base that follows the display's actual rotation while a sensor-driven
 * orientation is requested, shifts the content root's side padding on notch screens, and tells
 * registered listeners about each change. The requested orientation decides whether the
 * OrientationEventListener runs: setRequestedOrientation and onResume re-check it, and onPause and
 * onDestroy switch it off. currentOrientation is written by the sensor callback and read by
 * isLandscapeDialog, which sizes the choose dialog. For album picks, choosePhoto stores a count
 * that goAlbumView passes to FilePicker; the chosen images are compressed on a pool thread and
 * each result is reported on the UI thread. RxJava disposables registered here are cancelled in
 * onDestroy.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.belnoria.base.ImageUtils;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.XBaseActivity;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.filepicker.FilePicker;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.FlowItemMultiChooseRvAdapter;
import com.belnoria.xiaozhuge.data.api.model.FlowItemListResult;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import listener.OnOrientationChangeListener;

import java.util.ArrayList;
import java.util.List;

import holder.ActivityContextHolder;
import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * Subclasses add OnOrientationChangeListener instances to orientationListeners and may override
 * initViews and setupStatusBar.
 */
public abstract class BaseOrientationActivity extends XBaseActivity {
    /**
     * Set to the activity itself when the field is initialised; used to inflate the dialog and to
     * open FilePicker.
     */
    protected Context context = this;

    /**
     * Holds only non-null, not yet disposed handles; each is cancelled and the list cleared in
     * onDestroy.
     */
    private final List<Disposable> disposables = new ArrayList<>();
    private OrientationEventListener orientationListener;
    /**
     * -1 matches none of the four values the sensor callback assigns, so the first usable reading
     * always dispatches a change.
     */
    private int currentOrientation = -1;
    protected final List<OnOrientationChangeListener> orientationListeners = new ArrayList<>();
    /**
     * Set to at least 1 by choosePhoto, or to 1 by takePhoto; goAlbumView reads it as the picker's
     * limit.
     */
    private int maxPhotoCount;

    /**
     * 更新方向监听
     */
    private void updateOrientationListener(int orientation) {
        // Only the five sensor-driven modes need rotation tracking; any fixed request such as
        // PORTRAIT switches the listener off and leaves currentOrientation as it was.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR
                && orientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            disableOrientationListener();
            return;
        }

        if (orientationListener == null) {
            // Created lazily once and reused on later resumes; onDestroy drops it.
            createOrientationListener();
        }

        // Without a usable sensor the listener is never enabled, so no orientation change is
        // dispatched.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * 适配方向改变时刘海屏两边内边距
     *
     * @param orientation 方向
     */
    private void applyNotchPadding(int orientation) {
        // Screens without a notch keep their padding unchanged.
        if (ImmersionBar.hasNotchScreen(this)) {
            FrameLayout decor = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            if (decor == null) {
                return;
            }

            // Child 0 of the content frame is the root view set by setContentView; before it
            // exists there is nothing to pad.
            View rootView = decor.getChildAt(0);
            if (rootView == null) {
                return;
            }

            // The tags record the padding this method added last time, so that amount is
            // subtracted before new padding is applied and repeated rotations never stack it.
            Integer paddingLeft = (Integer) rootView.getTag(R.id.notch_landscape_paddingLeft);
            Integer paddingRight = (Integer) rootView.getTag(R.id.notch_landscape_paddingRight);

            if (paddingLeft == null) {
                paddingLeft = 0;
            }

            if (paddingRight == null) {
                paddingRight = 0;
            }

            // When no notch height is reported (0 or less), the status bar height is used instead.
            int notchHeight = ImmersionBar.getNotchHeight(this);
            if (notchHeight <= 0) {
                notchHeight = ImmersionBar.getStatusBarHeight(this);
            }

            int notchPadding = notchHeight + ScreenUtils2.scaleSize(10);

            // For portrait, only the padding added earlier is removed. Example: base left 16 with
            // tag 90 gives 106 in landscape and back to 16 here, with both tags reset to 0.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                if (paddingLeft != 0 || paddingRight != 0) {
                    rootView.setPadding(rootView.getPaddingLeft() - paddingLeft, rootView.getPaddingTop(),
                            rootView.getPaddingRight() - paddingRight, rootView.getPaddingBottom());
                    rootView.setTag(R.id.notch_landscape_paddingLeft, 0);
                    rootView.setTag(R.id.notch_landscape_paddingRight, 0);
                }
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // Landscape puts the notch padding on the left and removes any that was on the
                // right; the tags are updated to match.
                rootView.setPadding(rootView.getPaddingLeft() - paddingLeft + notchPadding, rootView.getPaddingTop(),
                        rootView.getPaddingRight() - paddingRight, rootView.getPaddingBottom());
                rootView.setTag(R.id.notch_landscape_paddingLeft, notchPadding);
                rootView.setTag(R.id.notch_landscape_paddingRight, 0);
            } else {
                // Reverse landscape, and any other value, puts the padding on the right side
                // instead.
                rootView.setPadding(rootView.getPaddingLeft() - paddingLeft, rootView.getPaddingTop(),
                        rootView.getPaddingRight() - paddingRight + notchPadding, rootView.getPaddingBottom());
                rootView.setTag(R.id.notch_landscape_paddingLeft, 0);
                rootView.setTag(R.id.notch_landscape_paddingRight, notchPadding);
            }
        }
    }

    /**
     * 禁用方向监听
     */
    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * 创建方向监听
     */
    private void createOrientationListener() {
        // The angle argument is used only to skip unknown readings; the decision comes from the
        // display's current rotation, so events fire only when the screen has actually rotated.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported when the device lies flat or no angle can be
                // read.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                int reqOrientation = getRequestedOrientation();

                int rotation;
                // From API 30 the activity's own display is queried; older releases use the
                // deprecated default display.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    rotation = getDisplay().getRotation();
                } else {
                    rotation = getWindowManager().getDefaultDisplay().getRotation();
                }

                // Each branch dispatches only when the value changes, so the steady stream of
                // sensor events for the same rotation causes no repeated work.
                if (rotation == Surface.ROTATION_0) {
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        dispatchOrientationChanged(currentOrientation);
                    }
                } else if (rotation == Surface.ROTATION_90) {
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        dispatchOrientationChanged(currentOrientation);
                    }
                } else if (rotation == Surface.ROTATION_180) {
                    // Upside-down portrait only counts under FULL_SENSOR or SENSOR_PORTRAIT;
                    // otherwise the reading is ignored and currentOrientation keeps its previous
                    // value.
                    if ((reqOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                            && reqOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)) {
                        return;
                    }

                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        dispatchOrientationChanged(currentOrientation);
                    }
                } else if (rotation == Surface.ROTATION_270) {
                    // Under SENSOR_PORTRAIT a 270-degree rotation is ignored; other modes record
                    // it as reverse landscape.
                    if (reqOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                        return;
                    }

                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        dispatchOrientationChanged(currentOrientation);
                    }
                }
            }
        };
    }

    /**
     * 是否支持输入法调起时自动调节整个视图的尺寸
     */
    private boolean isAdjustResize() {
        // Only the adjust bits of softInputMode are compared, so state flags in the same field do
        // not affect the result.
        int softInputMode = getWindow().getAttributes().softInputMode;
        int adjustResize = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        return (softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == adjustResize;
    }

    /**
     * Called on the UI thread for each compressed album image and forwarded to onPhotoChosen.
     */
    private void dispatchPhotoChosen(@NonNull Uri imgUri) {
        // 上报图片
        onPhotoChosen(imgUri);
    }

    /**
     * 压缩照片
     *
     * @param chosenImgList 需要压缩的图片
     */
    private void compressChosenImages(List<android.net.Uri> chosenImgList) {
        // Runs on a pool thread and handles the images one by one, in list order; each result is
        // posted to the UI thread as soon as it is ready.
        for (android.net.Uri uri : chosenImgList) {
            // 处理选取的图片
            Uri srcUri = Uri.fromAndroidUri(uri);

            // Uses the same 2048 limit that takePhoto passes to the base class.
            Uri imgUri = ImageUtils.compressImage(srcUri, 2048);
            imgUri.queryAndroidInfo();

            // imgUri is a new local in each iteration, so every posted lambda reports its own
            // image.
            runOnUiThread(() -> dispatchPhotoChosen(imgUri));

        }

        // Posted after the per-image posts, so the pending progress hint is cancelled only after
        // every image has been reported.
        runOnUiThread(this::cancelDelayShowPd);
    }

    /**
     * 异步压缩照片
     *
     * @param chosenImgList 需要压缩的图片
     */
    private void compressImagesAsync(List<android.net.Uri> chosenImgList) {
        // A null or empty pick returns at once, so no progress hint is shown.
        if (chosenImgList == null || chosenImgList.size() <= 0) {
            return;
        }

        // 处理选择的图片
        delayShowPd(getString(R.string.base_please_wait_hint), 300L);

        // The delayed progress hint is requested before the work is queued; compressChosenImages
        // cancels it when it finishes.
        ThreadPoolManager.getCachedExecutor().execute(() -> compressChosenImages(chosenImgList));
    }

    @Override
    public void choosePhoto(int maxCount) {
        // Clamped to at least 1. Example: choosePhoto(0) or choosePhoto(-3) stores 1, and
        // choosePhoto(9) stores 9.
        this.maxPhotoCount = Math.max(1, maxCount);

        // The base class receives 0; the real limit is kept in maxPhotoCount for goAlbumView.
        super.choosePhoto(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause disabled the listener, so it is re-enabled here if the current request is still
        // sensor-driven.
        updateOrientationListener(getRequestedOrientation());
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableOrientationListener();
    }

    protected void setupStatusBar() {
        // Keyboard handling is turned on only when the window uses adjustResize.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .navigationBarColor(R.color.bg_color_white)
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(isAdjustResize())
                .init();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        // Each new request starts or stops rotation tracking at once, not only on the next resume.
        updateOrientationListener(requestedOrientation);
    }

    @Override
    public boolean isLandscapeDialog() {
        // Under SENSOR or FULL_SENSOR the answer follows the sensed rotation, so it stays false
        // until the first reading. Otherwise only the fixed landscape requests count. Example:
        // FULL_SENSOR with currentOrientation REVERSE_LANDSCAPE gives true, and SENSOR_LANDSCAPE
        // gives true whatever was sensed.
        int reqOrientation = getRequestedOrientation();
        if ((reqOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                || reqOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)) {
            return currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        return reqOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || reqOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || reqOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || reqOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    /**
     * 适配刘海屏内边距并通知屏幕方向改变事件
     *
     * @param orientation 方向
     */
    protected void dispatchOrientationChanged(int orientation) {
        // Padding is adjusted before listeners run, so they see the updated layout.
        applyNotchPadding(orientation);

        for (OnOrientationChangeListener listener : orientationListeners) {
            listener.onOrientationChanged(orientation);
        }
    }

    public void addDisposable(Disposable disposable) {
        // Null or already disposed handles are not stored, so onDestroy only cancels live ones.
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public Dialog showMessageDialog(String msg, OnTwoBtnClickListener listener) {
        return DialogUtils.showMsgDialog(this, msg, listener);
    }

    public Dialog showMessageDialogWithTitle(String title, String msg, OnTwoBtnClickListener listener) {
        return DialogUtils.showMsgDialog(this, title, msg, listener);
    }

    public Dialog showMessageDialogWithTitleCancelable(String title, String msg, boolean cancelable, OnTwoBtnClickListener listener) {
        return DialogUtils.showMsgDialog(this, title, msg, cancelable, listener);
    }

    public Dialog showMessageDialogCancelable(String msg, boolean cancelable, OnTwoBtnClickListener listener) {
        return DialogUtils.showMsgDialog(this, msg, cancelable, listener);
    }

    /**
     * 显示单选对话框
     *
     * @param title            对话框标题
     * @param destroy          为true时未选择任何项则提示emptyHint且不关闭对话框
     * @param dataList         对话框列表数据源
     * @param cancelBtnText    取消按钮的文字
     * @param confirmBtnText   确定按钮的文字
     * @param emptyHint        多选空数据提示
     * @param canceledOnTocuch 触摸空白区域是否可取消
     * @param listener         回调
     * @return 对话框Diaog
     */
    public Dialog showSingleChooseDialog(String title, boolean destroy, List<FlowItemListResult.DataEntity> dataList, String cancelBtnText, String confirmBtnText,
                                         String emptyHint, boolean canceledOnTocuch, OnSingleChooseListener listener) {
        // Inflated with no parent; the dialog window supplies the layout parameters.
        // scaleSize-based adaptation is applied before sizing.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_single_choose_dialog, null);
        ScreenUtils2.adaptView(view);

        Dialog dialog = new DialogWrapper(context, R.style.transparentWindow);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(canceledOnTocuch);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 50% of the screen in landscape and 75% otherwise. Example: a
            // 1080-pixel-wide screen gives 540 or 810.
            float widthPercent = this.isLandscapeDialog() ? 0.5f : 0.75f;
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * widthPercent);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        RecyclerView rvSingleChoose = view.findViewById(R.id.rv_single_choose);
        // Change animations are turned off so the notifyItemChanged call on each toggle redraws
        // the row without a cross-fade.
        if (rvSingleChoose.getItemAnimator() != null) {
            ((SimpleItemAnimator) rvSingleChoose.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        rvSingleChoose.setLayoutManager(new LinearLayoutManager(BaseOrientationActivity.this));
        // Tapping a row flips only that row and never clears the others, so several entries can be
        // chosen at once.
        FlowItemMultiChooseRvAdapter adapter = new FlowItemMultiChooseRvAdapter(dataList);
        adapter.setOnItemClickListener((baseQuickAdapter, view2, position) -> toggleItemChoose(adapter, baseQuickAdapter, view2, position));

        rvSingleChoose.setAdapter(adapter);
        // A null title hides the title view; an empty string still shows it.
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        // Null button texts keep the labels defined in the layout.
        if (cancelBtnText != null) {
            tvCancel.setText(cancelBtnText);
        }

        TextView tvConfirm = view.findViewById(R.id.tv_ok);
        if (confirmBtnText != null) {
            tvConfirm.setText(confirmBtnText);
        }

        tvCancel.setOnClickListener((View view1) -> onDialogCancel(dialog, listener, view1));
        tvConfirm.setOnClickListener((View view1) -> onDialogConfirm(adapter, destroy, emptyHint, dialog, listener, view1));


        dialog.show();

        return dialog;
    }

    /**
     * Flips the tapped entry's choose flag in the adapter's data and rebinds only that row.
     */
    private static void toggleItemChoose(FlowItemMultiChooseRvAdapter adapter, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        List<FlowItemListResult.DataEntity> data = adapter.getData();
        FlowItemListResult.DataEntity dataEntity = data.get(position);
        data.get(position).setChoose(!dataEntity.isChoose());
        adapter.notifyItemChanged(position);
    }

    /**
     * The dialog is dismissed before onCancel runs; a null listener just closes it.
     */
    private static void onDialogCancel(Dialog dialog, OnSingleChooseListener listener, View view) {
        dialog.dismiss();

        if (listener != null) {
            listener.onCancel();
        }
    }

    private static void onDialogConfirm(FlowItemMultiChooseRvAdapter adapter, boolean destroy, String emptyHint, Dialog dialog, OnSingleChooseListener listener, View view) {
        String selectedIds = adapter.getSelectedIds();
        String selectedNames = adapter.getSelectedNames();
        // With destroy set and nothing selected (null ids), the empty hint is shown as a toast and
        // the dialog stays open. With destroy clear, the dialog confirms with null ids.
        if (selectedIds == null && destroy) {
            ToastUtils.showNormalToast(emptyHint);
            return;
        }

        dialog.dismiss();

        if (listener != null) {
            listener.onConfirm(selectedIds, selectedNames);
        }
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return true;
    }

    @Override
    public void goAlbumView() {
        // The picker shows common image extensions in a 3-column grid, up to maxPhotoCount files;
        // its result list goes to compressImagesAsync.
        FilePicker.from(context)
                .setMaxChooseCount(maxPhotoCount)
                .setFileExtensions("png", "jpg", "webp", "gif", "jpeg", "bmp")
                .setDefaultOpenPath("2")
                .setSpanCount(3)
                .setPreferredLayout("2")
                .show(this::compressImagesAsync);
    }

    /**
     * 单选对话框的监听器
     */
    public interface OnSingleChooseListener {
        /**
         * 点击确定回调
         *
         * @param selectedIds   选中的id字符串,未选择时为null
         * @param selectedNames 选中的名字字符串
         */
        void onConfirm(String selectedIds, String selectedNames);

        /**
         * 点击取消回调
         */
        void onCancel();
    }


    /**
     * Runs in onCreate after super.onCreate and before setupStatusBar, so views made here exist
     * when the status bar is set up.
     */
    protected void initViews() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On a restore, control passes to ActivityContextHolder.handleStateRestore and the method
        // returns before super.onCreate, initViews and setupStatusBar.
        if (savedInstanceState != null) {
            ActivityContextHolder.handleStateRestore();
            return;
        }
        // null is passed, so no saved state reaches the base class on this path.
        super.onCreate(null);

        initViews();

        setupStatusBar();

    }

    @Override
    protected void onDestroy() {
        // The listener is disabled before it is dropped, so no sensor callback arrives after
        // teardown.
        disableOrientationListener();
        orientationListener = null;

        orientationListeners.clear();

        hideListDialog();

        // Every stored handle is cancelled before the list is emptied and before the base class is
        // destroyed.
        for (Disposable disposable : disposables) {
            cancelDisposable(disposable);
        }

        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void takePhoto(int compressLimit) {
        // A photo taken with the camera is a single image. The caller's compressLimit is not
        // forwarded; the base class always receives 2048.
        this.maxPhotoCount = 1;

        super.takePhoto(2048);
    }

    /**
     * Passes the camera result straight to the base class, unlike album picks, which arrive
     * through dispatchPhotoChosen.
     */
    @Override
    public void onPhotoTaken(@NonNull Uri imgUri) {
        // 上报图片
        super.onPhotoTaken(imgUri);
    }

    /**
     * Receives each compressed album image on the UI thread and forwards it to the base class.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri imgUri) {
        // 上报图片
        super.onPhotoChosen(imgUri);
    }
}
