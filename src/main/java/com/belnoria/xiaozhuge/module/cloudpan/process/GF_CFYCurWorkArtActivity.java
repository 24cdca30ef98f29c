/*
 * Displays one device's current injection-process parameters as a grid of cells built in code,
 * lets the user edit them when the screen is opened in edit mode, and turns the edited grid into
 * JSON for a submit screen. initView builds every section and keeps its value cells in a
 * per-section group object. initData reads the intent extras and requests the data; showResult
 * writes the result into those cells, and each group binds its cells to edit dialogs that write
 * back into the same node objects. buildWorkArtJson later reads the cell text back, using
 * reflection on each node's bigType and chName. A separate upload-status dialog polls a
 * flow-status endpoint every five seconds and moves through five step icons until a final status
 * closes it.
 */
package com.belnoria.xiaozhuge.module.cloudpan.process;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
import com.belnoria.xiaozhuge.data.api.model.CurrentProcessCFYResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.ServerBackupBoxDataFlowStatusResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.GF_SubmitCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkImgFileActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * SetTextI18n is suppressed because setText receives joined strings and plain strings. One example
 * is the title, which joins the device name with two string resources.
 */
@SuppressLint("SetTextI18n")
public class GF_CFYCurWorkArtActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Gets each section's header (icon plus bold title) and one label cell per value row. Its
     * children therefore stack in step with the rows that the builders add to
     * horizontalScrollRoot, normalModeLayout or smartModeLayout.
     */
    private LinearLayout fixRootLayout;
    /**
     * Gets the value rows of the injection, switch-mode/pressure-keeping, temperature, storage,
     * die entry, die retreat and custom sections. The two mold sections add their rows to
     * normalModeLayout or smartModeLayout instead.
     */
    private LinearLayout horizontalScrollRoot;
    /**
     * Visible only outside edit mode. Tapping it shows openDetailLayout, and tapping closeLayout
     * hides it again.
     */
    private LinearLayout openLayout;
    private RelativeLayout openDetailLayout;
    private RelativeLayout closeLayout;
    private TextView macNameText;
    private TextView closeMoldQtyText;
    private TextView moldNameText;
    private TextView productNameText;
    /**
     * showResult keeps exactly one of these two visible, chosen by result.isSmartMode(). A null
     * result shows the normal layout.
     */
    private LinearLayout normalModeLayout;
    private LinearLayout smartModeLayout;
    /**
     * Each group holds the value cells of one section. showResult fills the cells,
     * bindClickListeners makes them editable and putFields reads them back. Combined/open mold
     * share ModelGroup, smart close/open share SmartModeGroup, and die entry/retreat share
     * DieMoveGroup.
     */
    private ModelGroup openMoldGroup;
    private ModelGroup combinedModelGroup;
    private SmartModeGroup smartOpenGroup;
    private SmartModeGroup smartCloseGroup;
    private DieMoveGroup dieEntryGroup;
    private DieMoveGroup dieRetreatGroup;
    private ShootOutGroup shootOutGroup;
    private PressurePreservingGroup pressurePreservingGroup;
    private StorageMaterialGroup storageMaterialGroup;
    private TemperatureGroup temperatureGroup;
    /**
     * The result last passed to showResult, which may be null. Edit dialogs write into its nodes,
     * buildWorkArtJson serializes it, and openSubmitActivity and the image viewer read its other
     * info and images.
     */
    private CurrentProcessCFYResult currentResult;
    /**
     * The custom section's label column. Its first child is the title cell from
     * buildCustomSection, which fillCustomOptions keeps when it rebuilds. customParamContent holds
     * the matching name/value row pairs.
     */
    private LinearLayout customParamHeader;
    private LinearLayout customParamContent;
    private ImageView uploadIcon;

    /**
     * Non-null when a saved backup is being viewed. It hides the upload icon, titles the screen
     * with the backup file name and turns the right title button into an image viewer.
     */
    private String backupId;
    private String deviceId;
    private String deviceName;
    /**
     * Read once from the intent. Only when it is true do the section groups and custom value cells
     * get click listeners, and the right title button submits instead of reopening this screen in
     * edit mode.
     */
    private boolean editMode;
    /**
     * Upload-status dialog. It is created on the first showStatusDialog call and reused
     * afterwards. The five icon fields below come from its layout and stay null until then.
     */
    private AlertDialog loadingDialog;
    private ImageView connectServerIcon;
    private ImageView wakeDeviceIcon;
    private ImageView encryptionIcon;
    private ImageView sendDataIcon;
    private ImageView receiveAnalysisIcon;
    /**
     * Set when the user confirms the upload hint, or when the first status check finds a flow
     * already under way. Once set, a tap on the upload icon opens the status dialog directly. It
     * is cleared by the dialog's cancel button and by statuses 5, 6 and 7.
     */
    private boolean uploadAllowed;
    /**
     * The five-second status poll. It is kept so startPolling does not start a second interval,
     * and so cancelPolling and onDestroy can stop it.
     */
    private Disposable pollDisposable;
    /**
     * The last flow status applied to the icons. updateStatusIcons ignores a repeat of it, so the
     * spinning animation is not restarted on every poll.
     */
    private String currentStep;
    /**
     * Suppresses the hint toast in onStatusDialogDismiss. It is set when the dialog's cancel
     * button closes it, or when status 5 or 6 ends the flow.
     */
    private boolean switchedToBack;
    /**
     * Also suppresses the dismiss hint toast. It is set when status 7 ends the flow, and reset
     * when opening the dialog finds no flow running.
     */
    private boolean backDialogShown;
    /**
     * The one icon rotation that is running. It is replaced whenever another step icon starts
     * spinning, and cancelled when the dialog is dismissed.
     */
    private RotateAnimation rotateAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cfy_cur_work_art;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        // Only pull-to-refresh is used, and it reloads the process data through onRefresh.
        refreshLayout.setEnableLoadMore(false);
        fixRootLayout = findViewById(R.id.ll_fix_root);
        horizontalScrollRoot = findViewById(R.id.ll_h_scroll_root);
        openLayout = findViewById(R.id.ll_open);
        openDetailLayout = findViewById(R.id.rl_open_detail);
        closeLayout = findViewById(R.id.rl_close);
        macNameText = findViewById(R.id.tv_mac_name);
        closeMoldQtyText = findViewById(R.id.tv_current_close_mold_qty);
        moldNameText = findViewById(R.id.tv_mold_name);
        productNameText = findViewById(R.id.tv_product_name);
        normalModeLayout = findViewById(R.id.ll_normal);
        smartModeLayout = findViewById(R.id.ll_smart);
        uploadIcon = findViewById(R.id.iv_upload);
        // The sections must be built here, before initData runs. initData's request callbacks and
        // showResult write straight into the group cells these builders create, and would hit null
        // groups otherwise.
        buildAllSections();
    }

    /**
     * The call order sets the order in which each builder appends its header and label cells to
     * fixRootLayout and its rows to its target layout. Reordering these calls changes how both
     * columns stack.
     */
    private void buildAllSections() {
        buildModelSection();
        buildKaiMoSection();
        buildHeMoSection();
        buildPoMoSection();
        buildInjectionSection();
        buildSwitchModeSection();
        buildTemperatureSection();
        buildStorageSection();
        buildDieEntrySection();
        buildDieRetreatSection();
        buildCustomSection();
    }

    /**
     * Reads the launch extras and sets up the title bar for one of three cases: backup, named
     * device or plain. It then starts two separate requests: the process data, and a first
     * flow-status check that reopens the upload dialog if a flow is already running.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        backupId = intent.getStringExtra("backupId");
        deviceName = intent.getStringExtra("deviceName");
        editMode = intent.getBooleanExtra("editMode", false);
        // The upload icon is shown only when neither editing nor viewing a backup.
        uploadIcon.setVisibility((editMode || backupId != null) ? View.GONE : View.VISIBLE);
        macNameText.setText(deviceName);
        // In edit mode the right title button shows its icon instead of its text, and the
        // open/detail toggle is hidden.
        if (editMode) {
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.GONE);
        } else {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
        }
        String backupFileName = intent.getStringExtra("backupFileName");
        // Backup viewing overrides the setup above. The title becomes the file name, the right
        // icon becomes the image-viewer icon, and the whole right area stays hidden until
        // showResult finds images.
        if (backupId != null) {
            titleBar.getTvTitle().setText(backupFileName);
            titleBar.getIvRight().setImageResource(R.drawable.ic_yunpan_cakan);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getLlRight().setVisibility(View.GONE);
        } else if (deviceName != null) {
            // The title is deviceName followed by the R.string.of and R.string.cur_work_art texts.
            titleBar.getTvTitle().setText(deviceName + getString(R.string.of) + getString(R.string.cur_work_art));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.cur_work_art));
        }
        // Both requests run independently and may finish in either order. The status callback only
        // touches the dialog, and the process callback only touches the grid.
        loadCurrentProcess();
        requestFlowStatus(true, false);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imgvLeft, MarkView mrkLeft, TextView txtvLeft) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView txvRight) {
            }

            @Override
            public void onRightClick(ImageView imgvRight, MarkView mrkRight, TextView txvRight) {
                // In backup mode the button opens the image viewer with currentResult's imgs
                // value. If no result has loaded yet, the extra is null.
                if (backupId != null) {
                    Intent intent = new Intent(context, GF_WorkImgFileActivity.class);
                    intent.putExtra("imgUrls", currentResult == null ? null : currentResult.getImgs());
                    startActWithIntent(intent);
                    return;
                }
                // In edit mode the button submits. Otherwise it restarts this activity with its
                // own intent plus editMode=true, so deviceId, backupId and deviceName carry over
                // to the editable copy.
                if (editMode) {
                    uploadWorkArt();
                } else {
                    // getIntent() is this activity's own intent, so the extra is added to the
                    // intent this instance was started with. initData has already read editMode,
                    // so the current screen keeps its mode.
                    Intent intent = getIntent();
                    intent.putExtra("editMode", true);
                    intent.setClass(context, GF_CFYCurWorkArtActivity.class);
                    startActWithIntent(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        closeLayout.setOnClickListener(this::hideOpenDetail);
        openLayout.setOnClickListener(this::showOpenDetail);
        uploadIcon.setOnClickListener(this::onUploadClick);
    }

    private void hideOpenDetail(View v) {
        openDetailLayout.setVisibility(View.GONE);
    }

    private void showOpenDetail(View v) {
        openDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The first tap asks for confirmation. Only that dialog's right button sets uploadAllowed and
     * opens the status dialog, so later taps go straight to the dialog until uploadAllowed is
     * cleared again.
     */
    private void onUploadClick(View v) {
        if (uploadAllowed) {
            showStatusDialog();
        } else {
            showMessageDialogWithTitleCancelable(null, getString(R.string.confirm_upload_cur_work_hint), false,
                    new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            uploadAllowed = true;
                            showStatusDialog();
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    });
        }
    }

    /**
     * Pull-to-refresh reloads the full process, including the custom-node fill step.
     */
    private void onRefresh(RefreshLayout refresh) {
        loadCurrentProcess();
    }

    /**
     * Runs as a map step on the process response. When a successful response (code "1") has no
     * custom options and the screen is editing a live device, it fetches the techCustomColumn
     * definitions. It then turns them into blank Custom nodes for the user to fill in. In every
     * other case, including a null or empty definition list, the response passes through
     * unchanged.
     */
    private Response<CurrentProcessCFYResult> fillCustomNodesFromServer(Response<CurrentProcessCFYResult> response) throws Throwable {
        if ("1".equals(response.getCode()) && response.getData() != null) {
            List<CurrentProcessCFYResult.Node> mCustomOptions = response.getData().getCustomOptions();
            if (mCustomOptions == null || mCustomOptions.isEmpty()) {
                // Viewing a backup, or viewing without editing, keeps the custom section empty.
                // Only the editable live screen gets blank template nodes.
                if (backupId != null || !editMode) {
                    return response;
                }
                // get() blocks until the definitions arrive, so the main response is not emitted
                // until this nested request finishes or throws. A throw fails the whole load.
                Response<List<CustomDataEntity>> customResp = Requester.request(
                        Api.getApi1().getEntryCustom(UserUtils.getKey(), "techCustomColumn")).get();
                if (customResp == null || customResp.getData() == null || customResp.getData().size() <= 0) {
                    return response;
                }
                List<CurrentProcessCFYResult.Node> nodeList = new ArrayList<>();
                for (CustomDataEntity ce : customResp.getData()) {
                    CurrentProcessCFYResult.Node node = new CurrentProcessCFYResult.Node();
                    node.setBigType("Custom");
                    // Definition types are mapped onto the node types the click handlers
                    // understand. Type 2 becomes "0" (numeric input), 3 becomes "1" (pick from a
                    // list) and any other becomes "2" (free text). For example, a type-3
                    // definition with two values gives a node whose tap lists those two values.
                    if (ce.getType() == 2) {
                        node.setType("0");
                    } else if (ce.getType() == 3) {
                        node.setType("1");
                    } else {
                        node.setType("2");
                    }
                    // Only the title is set. The value stays unset, so the cell starts empty and
                    // the parameter is left out of the JSON until the user enters something.
                    node.setTitle(ce.getName());

                    List<CustomDataEntity.Values> values = ce.getValues();
                    if (values != null && values.size() > 0) {
                        List<CurrentProcessCFYResult.Option> optionList = new ArrayList<>();
                        // Each allowed value becomes an option whose title and value are the same
                        // string.
                        for (CustomDataEntity.Values v : values) {
                            CurrentProcessCFYResult.Option option = new CurrentProcessCFYResult.Option();
                            option.setTitle(v.getValue());
                            option.setValue(v.getValue());
                            optionList.add(option);
                        }
                        node.setOptions(optionList);
                    }
                    nodeList.add(node);
                }

                // The generated nodes are stored on the response itself, so showResult, the edit
                // dialogs and buildWorkArtJson treat them like custom options sent by the server.
                response.getData().setCustomOptions(nodeList);
            }
        }

        return response;
    }

    /**
     * Fetches the process for deviceId, or for backupId when a backup is viewed, and adds custom
     * template nodes if needed. A code below 1 clears the whole grid through showResult(null)
     * instead of keeping the previous values.
     */
    private void loadCurrentProcess() {
        Api.getApi1().getCurrentProcessCFY(UserUtils.getKey(), deviceId, backupId)
                .map(this::fillCustomNodesFromServer)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CurrentProcessCFYResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CurrentProcessCFYResult data) {
                        if (code < 1) {
                            showResult(null);
                            return;
                        }

                        showResult(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Builds the JSON off the main thread and opens the submit screen with it. If buildWorkArtJson
     * throws a RuntimeException, for example for a custom parameter that has a value but no name,
     * showUploadError shows its message as a toast. Both paths cancel the delayed progress dialog.
     */
    @SuppressLint("CheckResult")
    private void uploadWorkArt() {
        delayShowPd(getString(R.string.please_wait));
        Observable.create(this::emitWorkArtJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openSubmitActivity, this::showUploadError);
    }

    /**
     * RxJava refuses null items, so a null JSON (no result loaded) is sent as the empty string.
     * openSubmitActivity turns it back into a null extra.
     */
    private void emitWorkArtJson(ObservableEmitter<String> emitter) throws Throwable {
        String json = buildWorkArtJson();
        emitter.onNext(json == null ? "" : json);
        emitter.onComplete();
    }

    private void showUploadError(Throwable error) throws Throwable {
        cancelDelayShowPd();
        ToastUtils.showNormalToast(error.getMessage());
    }

    /**
     * Passes the device, the serialized grid, and the mold and product details from otherInfo when
     * present. Request code 1 lets onActivityResult close this screen once the submit screen
     * returns RESULT_OK.
     */
    private void openSubmitActivity(String workArtJson) throws Throwable {
        cancelDelayShowPd();
        Intent intent = new Intent(context, GF_SubmitCurWorkArtActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("workArtData", TextUtils.isEmpty(workArtJson) ? null : workArtJson);
        CurrentProcessCFYResult.OtherInfoEntity otherInfo = currentResult == null ? null : currentResult.getOtherInfo();
        if (otherInfo != null) {
            intent.putExtra("currentCloseMoldQty", otherInfo.getMoldQty());
            intent.putExtra("moldId", otherInfo.getMoldId());
            intent.putExtra("moldNo", otherInfo.getMoldNo());
            intent.putExtra("moldName", otherInfo.getMoldName());
            // The cast only works if getProduct() returns an ArrayList at run time, because
            // putParcelableArrayListExtra takes that type. Another List implementation would throw
            // ClassCastException here.
            intent.putParcelableArrayListExtra("productData", (ArrayList<? extends Parcelable>) otherInfo.getProduct());
        }
        startActWithIntentForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the submit screen started with request code 1 closes this
        // screen. Cancelling there keeps the edited grid.
        if (resultCode == RESULT_OK && requestCode == 1) {
            closeAct();
        }
    }

    /**
     * The one place that pushes a result, or null, into every section. It picks the normal or
     * smart layout and fills the header texts. For each section it then either writes each node
     * into its cell or blanks the cells, and rebinds that section's listeners so edits reach the
     * new node objects.
     */
    private void showResult(CurrentProcessCFYResult result) {
        currentResult = result;
        // With a backup, the right title area is shown only when the result carries a non-empty
        // imgs string.
        if (backupId != null) {
            if (result == null || TextUtils.isEmpty(result.getImgs())) {
                titleBar.getLlRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            }
        }

        // Smart mode also shows the pressure label cells that the two ModelGroup builders added
        // hidden to the fixed column.
        if (result != null && result.isSmartMode()) {
            normalModeLayout.setVisibility(View.GONE);
            smartModeLayout.setVisibility(View.VISIBLE);
            combinedModelGroup.pressureView.setVisibility(View.VISIBLE);
            openMoldGroup.pressureView.setVisibility(View.VISIBLE);
        } else {
            normalModeLayout.setVisibility(View.VISIBLE);
            smartModeLayout.setVisibility(View.GONE);
            combinedModelGroup.pressureView.setVisibility(View.GONE);
            openMoldGroup.pressureView.setVisibility(View.GONE);
        }

        // Header texts come from otherInfo. When it is missing they are cleared, so values from an
        // earlier result do not stay on screen.
        if (result != null && result.getOtherInfo() != null) {
            CurrentProcessCFYResult.OtherInfoEntity otherInfo = result.getOtherInfo();
            macNameText.setText(otherInfo.getDeviceName());
            closeMoldQtyText.setText(otherInfo.getMoldQty());
            moldNameText.setText(otherInfo.getMoldName());
            productNameText.setText(firstProductName(otherInfo.getProduct()));
        } else {
            macNameText.setText("");
            closeMoldQtyText.setText("");
            moldNameText.setText("");
            productNameText.setText("");
        }

        // With no result every cell is blanked. The last position cell of each smart group gets
        // the mokuai_shenlan background it was built with, and the rest get mokuai_qianlan. Die
        // pressure rows are hidden and the custom section collapses. bindClickListeners(null)
        // removes listeners, but only in edit mode.
        if (result == null) {
            setTextViewsUnset(combinedModelGroup.positionViews);
            setTextViewsUnset(combinedModelGroup.speedViews);
            setTextViewsEmpty(false, combinedModelGroup.summaryView);
            combinedModelGroup.bindClickListeners(null);

            setTextViewsUnset(openMoldGroup.positionViews);
            setTextViewsUnset(openMoldGroup.speedViews);
            openMoldGroup.bindClickListeners(null);

            for (int i = 0; i < smartCloseGroup.positionViews.length; i++) {
                if (i < smartCloseGroup.positionViews.length - 1) {
                    setTextViewsUnset(smartCloseGroup.positionViews[i]);
                } else {
                    setTextViewsEmpty(false, smartCloseGroup.positionViews[i]);
                }
            }
            setTextViewsUnset(smartCloseGroup.pressureViews);
            setTextViewsUnset(smartCloseGroup.speedViews);
            smartCloseGroup.bindClickListeners(null);

            for (int i = 0; i < smartOpenGroup.positionViews.length; i++) {
                if (i < smartOpenGroup.positionViews.length - 1) {
                    setTextViewsUnset(smartOpenGroup.positionViews[i]);
                } else {
                    setTextViewsEmpty(false, smartOpenGroup.positionViews[i]);
                }
            }
            setTextViewsUnset(smartOpenGroup.pressureViews);
            setTextViewsUnset(smartOpenGroup.speedViews);
            smartOpenGroup.bindClickListeners(null);

            setTextViewsUnset(dieRetreatGroup.positionViews);
            setTextViewsUnset(dieRetreatGroup.speedViews);
            setTextViewsUnset(dieRetreatGroup.pressureViews);
            dieRetreatGroup.pressureLabel.setVisibility(View.GONE);
            dieRetreatGroup.groupLayout.setVisibility(View.GONE);
            dieRetreatGroup.bindClickListeners(null);

            setTextViewsUnset(dieEntryGroup.positionViews);
            setTextViewsUnset(dieEntryGroup.speedViews);
            setTextViewsUnset(dieEntryGroup.pressureViews);
            dieEntryGroup.pressureLabel.setVisibility(View.GONE);
            dieEntryGroup.groupLayout.setVisibility(View.GONE);
            dieEntryGroup.bindClickListeners(null);

            setTextViewsUnset(shootOutGroup.positionViews);
            setTextViewsUnset(shootOutGroup.speedViews);
            setTextViewsUnset(shootOutGroup.pressureView);
            shootOutGroup.bindClickListeners(null);

            setTextViewsUnset(pressurePreservingGroup.timeViews);
            setTextViewsUnset(pressurePreservingGroup.pressureViews);
            setTextViewsUnset(pressurePreservingGroup.changeStyleView, pressurePreservingGroup.changePositionView,
                    pressurePreservingGroup.changeTimeView, pressurePreservingGroup.productColdTimeView);
            pressurePreservingGroup.bindClickListeners(null);

            setTextViewsUnset(storageMaterialGroup.positionViews);
            setTextViewsUnset(storageMaterialGroup.pressureViews);
            setTextViewsUnset(storageMaterialGroup.speedViews);
            setTextViewsUnset(storageMaterialGroup.backPressureViews);
            setTextViewsUnset(storageMaterialGroup.retreatSpeedView, storageMaterialGroup.retreatTimeView,
                    storageMaterialGroup.retreatPositionView);
            storageMaterialGroup.bindClickListeners(null);

            setTextViewsUnset(temperatureGroup.setTempViews);
            setTextViewsUnset(temperatureGroup.curTempViews);
            temperatureGroup.bindClickListeners(null);

            fillCustomOptions(null);
            return;
        }

        // Result type "1" is the only case that shows the pressure label and row of both die
        // sections. DieMoveGroup.putFields and bindClickListeners check that row's visibility, so
        // it has to be set here before those groups are bound below.
        if ("1".equals(result.getType())) {
            dieRetreatGroup.pressureLabel.setVisibility(View.VISIBLE);
            dieRetreatGroup.groupLayout.setVisibility(View.VISIBLE);
            dieEntryGroup.pressureLabel.setVisibility(View.VISIBLE);
            dieEntryGroup.groupLayout.setVisibility(View.VISIBLE);
        } else {
            dieRetreatGroup.pressureLabel.setVisibility(View.GONE);
            dieRetreatGroup.groupLayout.setVisibility(View.GONE);
            dieEntryGroup.pressureLabel.setVisibility(View.GONE);
            dieEntryGroup.groupLayout.setVisibility(View.GONE);
        }

        // The cells are filled by fixed index: positionViews[0..5] and speedViews[0..5] hold
        // position1..6 and speed1..6 from left to right in this section.
        CurrentProcessCFYResult.ModelEntity combined = result.getCombinedModel();
        if (combined == null) {
            setTextViewsUnset(combinedModelGroup.positionViews);
            setTextViewsUnset(combinedModelGroup.speedViews);
        } else {
            showNodeValue(combinedModelGroup.positionViews[0], combined.getPosition1());
            showNodeValue(combinedModelGroup.positionViews[1], combined.getPosition2());
            showNodeValue(combinedModelGroup.positionViews[2], combined.getPosition3());
            showNodeValue(combinedModelGroup.positionViews[3], combined.getPosition4());
            showNodeValue(combinedModelGroup.positionViews[4], combined.getPosition5());
            showNodeValue(combinedModelGroup.positionViews[5], combined.getPosition6());
            showNodeValue(combinedModelGroup.speedViews[0], combined.getSpeed1());
            showNodeValue(combinedModelGroup.speedViews[1], combined.getSpeed2());
            showNodeValue(combinedModelGroup.speedViews[2], combined.getSpeed3());
            showNodeValue(combinedModelGroup.speedViews[3], combined.getSpeed4());
            showNodeValue(combinedModelGroup.speedViews[4], combined.getSpeed5());
            showNodeValue(combinedModelGroup.speedViews[5], combined.getSpeed6());
        }
        combinedModelGroup.bindClickListeners(combined);

        // buildKaiMoSection filled these arrays right to left, so position1 lands in the rightmost
        // position cell. The combined section's summary cell shows this section's position6 with
        // the mokuai_shenlan background, and is blanked when there is no open-mold data.
        CurrentProcessCFYResult.ModelEntity openMold = result.getOpenMold();
        if (openMold == null) {
            setTextViewsUnset(openMoldGroup.positionViews);
            setTextViewsUnset(openMoldGroup.speedViews);
            setTextViewsEmpty(false, combinedModelGroup.summaryView);
        } else {
            showNodeValue(openMoldGroup.positionViews[0], openMold.getPosition1());
            showNodeValue(openMoldGroup.positionViews[1], openMold.getPosition2());
            showNodeValue(openMoldGroup.positionViews[2], openMold.getPosition3());
            showNodeValue(openMoldGroup.positionViews[3], openMold.getPosition4());
            showNodeValue(openMoldGroup.positionViews[4], openMold.getPosition5());
            showNodeValue(openMoldGroup.positionViews[5], openMold.getPosition6());
            showNodeValue(openMoldGroup.speedViews[0], openMold.getSpeed1());
            showNodeValue(openMoldGroup.speedViews[1], openMold.getSpeed2());
            showNodeValue(openMoldGroup.speedViews[2], openMold.getSpeed3());
            showNodeValue(openMoldGroup.speedViews[3], openMold.getSpeed4());
            showNodeValue(openMoldGroup.speedViews[4], openMold.getSpeed5());
            showNodeValue(openMoldGroup.speedViews[5], openMold.getSpeed6());
            showNodeValueStyled(combinedModelGroup.summaryView, openMold.getPosition6(), false);
        }
        openMoldGroup.bindClickListeners(openMold);

        // positionViews[3] is the last cell of the smart close row. It is shown without highlight
        // and is not bound to an editor. The other cells use the highlighted background.
        CurrentProcessCFYResult.SmartCloseModelEntity smartClose = result.getSmartCloseModel();
        if (smartClose == null) {
            for (int i = 0; i < smartCloseGroup.positionViews.length; i++) {
                if (i < smartCloseGroup.positionViews.length - 1) {
                    setTextViewsUnset(smartCloseGroup.positionViews[i]);
                } else {
                    setTextViewsEmpty(false, smartCloseGroup.positionViews[i]);
                }
            }
            setTextViewsUnset(smartCloseGroup.pressureViews);
            setTextViewsUnset(smartCloseGroup.speedViews);
        } else {
            showNodeValue(smartCloseGroup.positionViews[0], smartClose.getPosition1());
            showNodeValue(smartCloseGroup.positionViews[1], smartClose.getPosition2());
            showNodeValue(smartCloseGroup.positionViews[2], smartClose.getPosition3());
            showNodeValueStyled(smartCloseGroup.positionViews[3], smartClose.getPosition4(), false);
            showNodeValue(smartCloseGroup.pressureViews[0], smartClose.getPressure1());
            showNodeValue(smartCloseGroup.pressureViews[1], smartClose.getPressure2());
            showNodeValue(smartCloseGroup.speedViews[0], smartClose.getSpeed1());
            showNodeValue(smartCloseGroup.speedViews[1], smartClose.getSpeed2());
            showNodeValue(smartCloseGroup.speedViews[2], smartClose.getSpeed3());
        }
        smartCloseGroup.bindClickListeners(smartClose);

        // As above, the second position cell of the smart open row is shown without highlight.
        CurrentProcessCFYResult.SmartOpenModelEntity smartOpen = result.getSmartOpenModel();
        if (smartOpen == null) {
            for (int i = 0; i < smartOpenGroup.positionViews.length; i++) {
                if (i < smartOpenGroup.positionViews.length - 1) {
                    setTextViewsUnset(smartOpenGroup.positionViews[i]);
                } else {
                    setTextViewsEmpty(false, smartOpenGroup.positionViews[i]);
                }
            }
            setTextViewsUnset(smartOpenGroup.pressureViews);
            setTextViewsUnset(smartOpenGroup.speedViews);
        } else {
            showNodeValue(smartOpenGroup.positionViews[0], smartOpen.getPosition1());
            showNodeValueStyled(smartOpenGroup.positionViews[1], smartOpen.getPosition2(), false);
            showNodeValue(smartOpenGroup.pressureViews[0], smartOpen.getPressure1());
            showNodeValue(smartOpenGroup.speedViews[0], smartOpen.getSpeed1());
            showNodeValue(smartOpenGroup.speedViews[1], smartOpen.getSpeed2());
        }
        smartOpenGroup.bindClickListeners(smartOpen);

        // All nine retreat cells are filled even while the pressure row is hidden, so the row
        // already has values if it is shown for a type-"1" result.
        CurrentProcessCFYResult.TuoMoEntity retreat = result.getDieRetreat();
        if (retreat == null) {
            setTextViewsUnset(dieRetreatGroup.positionViews);
            setTextViewsUnset(dieRetreatGroup.speedViews);
            setTextViewsUnset(dieRetreatGroup.pressureViews);
        } else {
            showNodeValue(dieRetreatGroup.positionViews[0], retreat.getPosition1());
            showNodeValue(dieRetreatGroup.positionViews[1], retreat.getPosition2());
            showNodeValue(dieRetreatGroup.positionViews[2], retreat.getPosition3());
            showNodeValue(dieRetreatGroup.speedViews[0], retreat.getSpeed1());
            showNodeValue(dieRetreatGroup.speedViews[1], retreat.getSpeed2());
            showNodeValue(dieRetreatGroup.speedViews[2], retreat.getSpeed3());
            showNodeValue(dieRetreatGroup.pressureViews[0], retreat.getPressure1());
            showNodeValue(dieRetreatGroup.pressureViews[1], retreat.getPressure2());
            showNodeValue(dieRetreatGroup.pressureViews[2], retreat.getPressure3());
        }
        dieRetreatGroup.bindClickListeners(retreat);

        CurrentProcessCFYResult.TuoMoEntity entry = result.getDieEntry();
        if (entry == null) {
            setTextViewsUnset(dieEntryGroup.positionViews);
            setTextViewsUnset(dieEntryGroup.speedViews);
        } else {
            showNodeValue(dieEntryGroup.positionViews[0], entry.getPosition1());
            showNodeValue(dieEntryGroup.positionViews[1], entry.getPosition2());
            showNodeValue(dieEntryGroup.positionViews[2], entry.getPosition3());
            showNodeValue(dieEntryGroup.speedViews[0], entry.getSpeed1());
            showNodeValue(dieEntryGroup.speedViews[1], entry.getSpeed2());
            showNodeValue(dieEntryGroup.speedViews[2], entry.getSpeed3());
            showNodeValue(dieEntryGroup.pressureViews[0], entry.getPressure1());
            showNodeValue(dieEntryGroup.pressureViews[1], entry.getPressure2());
            showNodeValue(dieEntryGroup.pressureViews[2], entry.getPressure3());
        }
        dieEntryGroup.bindClickListeners(entry);

        // The injection section has six positions, six speeds and one pressure cell. The pressure
        // cell sits under position1 in the layout.
        CurrentProcessCFYResult.ShootOutEntity shootOut = result.getShootOut();
        if (shootOut == null) {
            setTextViewsUnset(shootOutGroup.positionViews);
            setTextViewsUnset(shootOutGroup.speedViews);
            setTextViewsUnset(shootOutGroup.pressureView);
        } else {
            showNodeValue(shootOutGroup.positionViews[0], shootOut.getPosition1());
            showNodeValue(shootOutGroup.positionViews[1], shootOut.getPosition2());
            showNodeValue(shootOutGroup.positionViews[2], shootOut.getPosition3());
            showNodeValue(shootOutGroup.positionViews[3], shootOut.getPosition4());
            showNodeValue(shootOutGroup.positionViews[4], shootOut.getPosition5());
            showNodeValue(shootOutGroup.positionViews[5], shootOut.getPosition6());
            showNodeValue(shootOutGroup.speedViews[0], shootOut.getSpeed1());
            showNodeValue(shootOutGroup.speedViews[1], shootOut.getSpeed2());
            showNodeValue(shootOutGroup.speedViews[2], shootOut.getSpeed3());
            showNodeValue(shootOutGroup.speedViews[3], shootOut.getSpeed4());
            showNodeValue(shootOutGroup.speedViews[4], shootOut.getSpeed5());
            showNodeValue(shootOutGroup.speedViews[5], shootOut.getSpeed6());
            showNodeValue(shootOutGroup.pressureView, shootOut.getPressure());
        }
        shootOutGroup.bindClickListeners(shootOut);

        // Besides four pressures and four times, pressure keeping owns the switch style, switch
        // position, switch time and cooling-time cells in the rows around it.
        CurrentProcessCFYResult.PressurePreservingEntity preserving = result.getPressurePreserving();
        if (preserving == null) {
            setTextViewsUnset(pressurePreservingGroup.timeViews);
            setTextViewsUnset(pressurePreservingGroup.pressureViews);
            setTextViewsUnset(pressurePreservingGroup.changeStyleView, pressurePreservingGroup.changePositionView,
                    pressurePreservingGroup.changeTimeView, pressurePreservingGroup.productColdTimeView);
        } else {
            showNodeValue(pressurePreservingGroup.pressureViews[0], preserving.getPressure1());
            showNodeValue(pressurePreservingGroup.pressureViews[1], preserving.getPressure2());
            showNodeValue(pressurePreservingGroup.pressureViews[2], preserving.getPressure3());
            showNodeValue(pressurePreservingGroup.pressureViews[3], preserving.getPressure4());
            showNodeValue(pressurePreservingGroup.timeViews[0], preserving.getTime1());
            showNodeValue(pressurePreservingGroup.timeViews[1], preserving.getTime2());
            showNodeValue(pressurePreservingGroup.timeViews[2], preserving.getTime3());
            showNodeValue(pressurePreservingGroup.timeViews[3], preserving.getTime4());
            showNodeValue(pressurePreservingGroup.changeStyleView, preserving.getChangeStyle());
            showNodeValue(pressurePreservingGroup.changePositionView, preserving.getChangePosition());
            showNodeValue(pressurePreservingGroup.changeTimeView, preserving.getChangeTime());
            showNodeValue(pressurePreservingGroup.productColdTimeView, preserving.getProductColdTime());
        }
        pressurePreservingGroup.bindClickListeners(preserving);

        // The storage section holds positions, speeds, pressures and back pressures (three each),
        // plus the three retreat cells in its last row.
        CurrentProcessCFYResult.StorageMaterialEntity storage = result.getStorageMaterial();
        if (storage == null) {
            setTextViewsUnset(storageMaterialGroup.positionViews);
            setTextViewsUnset(storageMaterialGroup.pressureViews);
            setTextViewsUnset(storageMaterialGroup.speedViews);
            setTextViewsUnset(storageMaterialGroup.backPressureViews);
            setTextViewsUnset(storageMaterialGroup.retreatSpeedView, storageMaterialGroup.retreatTimeView,
                    storageMaterialGroup.retreatPositionView);
        } else {
            showNodeValue(storageMaterialGroup.positionViews[0], storage.getPosition1());
            showNodeValue(storageMaterialGroup.positionViews[1], storage.getPosition2());
            showNodeValue(storageMaterialGroup.positionViews[2], storage.getPosition3());
            showNodeValue(storageMaterialGroup.speedViews[0], storage.getSpeed1());
            showNodeValue(storageMaterialGroup.speedViews[1], storage.getSpeed2());
            showNodeValue(storageMaterialGroup.speedViews[2], storage.getSpeed3());
            showNodeValue(storageMaterialGroup.pressureViews[0], storage.getPressure1());
            showNodeValue(storageMaterialGroup.pressureViews[1], storage.getPressure2());
            showNodeValue(storageMaterialGroup.pressureViews[2], storage.getPressure3());
            showNodeValue(storageMaterialGroup.backPressureViews[0], storage.getBackpressure1());
            showNodeValue(storageMaterialGroup.backPressureViews[1], storage.getBackpressure2());
            showNodeValue(storageMaterialGroup.backPressureViews[2], storage.getBackpressure3());
            showNodeValue(storageMaterialGroup.retreatSpeedView, storage.getRetreatSpeed());
            showNodeValue(storageMaterialGroup.retreatPositionView, storage.getRetreatPosition());
            showNodeValue(storageMaterialGroup.retreatTimeView, storage.getRetreatTime());
        }
        storageMaterialGroup.bindClickListeners(storage);

        // Eight set temperatures and eight current temperatures. The current-temperature row is
        // built hidden but is still filled and serialized.
        CurrentProcessCFYResult.TemperatureEntity temp = result.getTemperature();
        if (temp == null) {
            setTextViewsUnset(temperatureGroup.setTempViews);
            setTextViewsUnset(temperatureGroup.curTempViews);
        } else {
            showNodeValue(temperatureGroup.setTempViews[0], temp.getSetTemp1());
            showNodeValue(temperatureGroup.setTempViews[1], temp.getSetTemp2());
            showNodeValue(temperatureGroup.setTempViews[2], temp.getSetTemp3());
            showNodeValue(temperatureGroup.setTempViews[3], temp.getSetTemp4());
            showNodeValue(temperatureGroup.setTempViews[4], temp.getSetTemp5());
            showNodeValue(temperatureGroup.setTempViews[5], temp.getSetTemp6());
            showNodeValue(temperatureGroup.setTempViews[6], temp.getSetTemp7());
            showNodeValue(temperatureGroup.setTempViews[7], temp.getSetTemp8());
            showNodeValue(temperatureGroup.curTempViews[0], temp.getCurTemp1());
            showNodeValue(temperatureGroup.curTempViews[1], temp.getCurTemp2());
            showNodeValue(temperatureGroup.curTempViews[2], temp.getCurTemp3());
            showNodeValue(temperatureGroup.curTempViews[3], temp.getCurTemp4());
            showNodeValue(temperatureGroup.curTempViews[4], temp.getCurTemp5());
            showNodeValue(temperatureGroup.curTempViews[5], temp.getCurTemp6());
            showNodeValue(temperatureGroup.curTempViews[6], temp.getCurTemp7());
            showNodeValue(temperatureGroup.curTempViews[7], temp.getCurTemp8());
        }
        temperatureGroup.bindClickListeners(temp);

        // Custom options are drawn last. A null or empty list hides the custom section.
        fillCustomOptions(result.getCustomOptions());
    }

    /**
     * Clears each cell's text and resets its background: highlight true gives mokuai_qianlan and
     * false gives mokuai_shenlan. This also replaces the ic_hui_work_art background that a
     * disabled node may have left.
     */
    private static void setTextViewsEmpty(boolean highlight, TextView... views) {
        for (TextView v : views) {
            v.setText("");
            if (highlight) {
                v.setBackgroundResource(R.drawable.mokuai_qianlan);
            } else {
                v.setBackgroundResource(R.drawable.mokuai_shenlan);
            }
        }
    }

    /**
     * The usual blanking for editable value cells, with the highlighted background.
     */
    private static void setTextViewsUnset(TextView... views) {
        setTextViewsEmpty(true, views);
    }

    /**
     * Null-tolerant read of a node's value. It is used for the text of cells whose node is known
     * to be enabled.
     */
    @Nullable
    private String nodeValueOrNull(CurrentProcessCFYResult.Node node) {
        if (node == null) {
            return null;
        }
        return node.getValue();
    }

    /**
     * Only the first product's name is shown. An empty or null list gives null, which the TextView
     * shows as empty.
     */
    @Nullable
    private String firstProductName(List<SubmitWorkArtProductEntity> products) {
        if (CollectionUtils.isEmpty(products)) {
            return null;
        }
        return products.get(0).getProductName();
    }

    /**
     * Default display: highlighted background unless the node is disabled.
     */
    private void showNodeValue(TextView view, CurrentProcessCFYResult.Node node) {
        showNodeValueStyled(view, node, true);
    }

    /**
     * A disabled node shows no text and the ic_hui_work_art background, whatever highlight says.
     * Otherwise the background follows highlight and the text is the node value. The node must not
     * be null here, since isDisabled() is called on it first.
     */
    private void showNodeValueStyled(TextView view, CurrentProcessCFYResult.Node node, boolean highlight) {
        if (node.isDisabled()) {
            view.setText(null);
            view.setBackgroundResource(R.drawable.ic_hui_work_art);
        } else {
            if (highlight) {
                view.setBackgroundResource(R.drawable.mokuai_qianlan);
            } else {
                view.setBackgroundResource(R.drawable.mokuai_shenlan);
            }
            view.setText(nodeValueOrNull(node));
        }
    }

    /**
     * Opens the upload-status dialog, creating it on first use, at 80% of the screen width. It
     * shows the pending step, or step "0", and starts polling. switchedToBack is reset so a later
     * plain dismissal shows the hint toast again.
     */
    private void showStatusDialog() {
        switchedToBack = false;
        // The dialog and its icon views are created once and kept. Later calls only re-show the
        // same dialog.
        if (loadingDialog == null) {
            View pop = LayoutInflater.from(this).inflate(R.layout.pop_cur_work_refresh, null);
            ScreenUtils2.scaleView(pop);
            connectServerIcon = pop.findViewById(R.id.iv_start_connect_server);
            wakeDeviceIcon = pop.findViewById(R.id.iv_start_wake_device_send_data);
            encryptionIcon = pop.findViewById(R.id.iv_start_encryption);
            sendDataIcon = pop.findViewById(R.id.iv_start_send_data);
            receiveAnalysisIcon = pop.findViewById(R.id.iv_start_receive_analysis_data);
            View cancel = pop.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(this::onStatusDialogConfirm);
            loadingDialog = new AlertDialog.Builder(context, R.style.transparentWindow)
                    .setCancelable(true)
                    .setView(pop)
                    .create();
            // The dismiss listener runs for every way the dialog closes: the cancel button, Back,
            // a tap outside, and the dismiss() calls in requestFlowStatus.
            loadingDialog.setOnDismissListener(this::onStatusDialogDismiss);
        }
        // The width is applied on every show, not only when the dialog is created.
        Window window = loadingDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        loadingDialog.show();

        // updateStatusIcons skips a status equal to currentStep, so a step stored by the first
        // status check is moved into tmp and currentStep is cleared before applying it. Otherwise
        // a stored "3" would match itself, and no icon would be shown or spin.
        if (currentStep != null) {
            String tmp = currentStep;
            currentStep = null;
            updateStatusIcons(tmp);
        } else {
            updateStatusIcons("0");
        }
        // Polling starts after the icons are set, because updateStatusIcons does nothing until the
        // dialog is showing.
        startPolling();
    }

    /**
     * Handles the dialog's cancel button. It marks the close as intentional so no hint toast
     * appears, stops polling and sends requestBackBoxData with "1". When that succeeds,
     * currentStep is cleared, so the next showStatusDialog starts again from step "0".
     */
    private void onStatusDialogConfirm(View v) {
        switchedToBack = true;
        uploadAllowed = false;
        loadingDialog.dismiss();
        cancelPolling();
        requestBackBoxData(true);
    }

    /**
     * Stops the icon rotation on every dismissal. Only a dismissal not marked by switchedToBack or
     * backDialogShown, such as Back or a tap outside the cancelable dialog, shows the
     * switch_to_back_hint toast. Polling is not stopped here, so status updates keep arriving
     * after such a dismissal.
     */
    private void onStatusDialogDismiss(DialogInterface dialog) {
        stopRotateAnimation();
        if (!switchedToBack && !backDialogShown) {
            ToastUtils.showNormalToast(getString(R.string.switch_to_back_hint));
        }
    }

    /**
     * Every call makes one status request right away with needPoll=true. The interval is created
     * only when none is running, so reopening the dialog does not stack timers. The first tick
     * comes five seconds after creation and then every five seconds; an error is logged and ends
     * the interval.
     */
    private void startPolling() {
        requestFlowStatus(false, true);
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            return;
        }
        pollDisposable = Observable.interval(5L, 5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onPollTick, LogUtils::logExceptionDefault);
    }

    /**
     * Ticks pass needPoll=false, so only the first request after opening the dialog can ask the
     * server to start a flow.
     */
    private void onPollTick(Long tick) throws Throwable {
        requestFlowStatus(false, false);
    }

    private void cancelPolling() {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    /**
     * Cancelling and dropping the reference means a later startBlinkAnimation has no old animation
     * left to cancel.
     */
    private void stopRotateAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    /**
     * Asks the server for the device's flow status and reacts in one of three modes. isFirst is
     * the check when the screen starts, needPoll is the first request after the dialog opens, and
     * the rest are plain poll ticks. Failed responses and null data are ignored.
     */
    private void requestFlowStatus(boolean isFirst, boolean needPoll) {
        Api.getApi1().getServerBackupBoxDataFlowStatus(UserUtils.getKey(), deviceId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ServerBackupBoxDataFlowStatusResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable ServerBackupBoxDataFlowStatusResult data) {
                        if (code < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        // On the first check, statuses 0, 5, 6 and 7 leave the screen alone. Any
                        // other status means a flow is under way, so uploading is marked allowed
                        // and the dialog opens at that step. For example, "2" opens with the first
                        // two icons ticked and the third spinning.
                        if (isFirst) {
                            if ("0".equals(data.getFlowStatus())
                                    || "5".equals(data.getFlowStatus())
                                    || "6".equals(data.getFlowStatus())
                                    || "7".equals(data.getFlowStatus())) {
                                return;
                            }
                            uploadAllowed = true;
                            currentStep = data.getFlowStatus();
                            showStatusDialog();
                            return;
                        }

                        // When opening the dialog finds no flow running (0, 5, 6 or 7), it asks
                        // the server to start one with requestBackBoxData("0") and shows step "0".
                        // When that request succeeds, the icons move to "1". backDialogShown is
                        // reset so a later plain dismissal warns again.
                        if (needPoll && ("0".equals(data.getFlowStatus())
                                || "7".equals(data.getFlowStatus())
                                || "5".equals(data.getFlowStatus())
                                || "6".equals(data.getFlowStatus()))) {
                            backDialogShown = false;
                            requestBackBoxData(false);
                            updateStatusIcons("0");
                        } else if ("5".equals(data.getFlowStatus()) || "6".equals(data.getFlowStatus())) {
                            // On ticks, 5 and 6 end the flow. switchedToBack is set before
                            // dismiss() so the dismiss listener skips its hint, polling stops and
                            // the toast text depends on which status arrived.
                            switchedToBack = true;
                            uploadAllowed = false;
                            currentStep = null;
                            cancelPolling();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if ("5".equals(data.getFlowStatus())) {
                                ToastUtils.showNormalToast(getString(R.string.device_disconnect_can_not_upload_cur_work));
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.request_overtime_retry));
                            }
                        } else if (!TextUtils.isEmpty(data.getFlowStatus())) {
                            if ("7".equals(data.getFlowStatus())) {
                                // backDialogShown is set before dismiss() so the dismiss listener
                                // skips its hint. The process is then reloaded so the grid shows
                                // the newly uploaded values.
                                backDialogShown = true;
                                uploadAllowed = false;
                                currentStep = null;
                                cancelPolling();
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtils.showNormalToast(getString(R.string.upload_cur_work_finish));
                                loadCurrentProcess();
                            } else {
                                updateStatusIcons(data.getFlowStatus());
                            }
                        }
                    }
                });
    }

    /**
     * Spins the icon one full turn every 1000 ms around its centre, without end. The previous
     * rotation is cancelled first, so rotateAnimation holds at most one running animation.
     */
    private void startBlinkAnimation(ImageView imageView) {
        stopRotateAnimation();
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Maps statuses "0" to "4" onto five step icons. Each step before the status shows gou, the
     * status's own step shows deng and spins, and later steps are invisible. For example, "3"
     * ticks connect, wake and encryption, spins sendData and hides receiveAnalysis. Nothing
     * changes, currentStep included, while the dialog is not showing.
     */
    private void updateStatusIcons(String status) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }
        // A repeated status returns here without restarting the rotation of the icon that is
        // already spinning.
        if (currentStep != null && currentStep.equals(status)) {
            return;
        }
        currentStep = status;
        switch (status) {
            case "0":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.INVISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.deng);
                startBlinkAnimation(connectServerIcon);
                break;
            case "1":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.deng);
                startBlinkAnimation(wakeDeviceIcon);
                break;
            case "2":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.deng);
                startBlinkAnimation(encryptionIcon);
                break;
            case "3":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.deng);
                startBlinkAnimation(sendDataIcon);
                break;
            case "4":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveAnalysisIcon.setVisibility(View.VISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.gou);
                receiveAnalysisIcon.setImageResource(R.drawable.deng);
                startBlinkAnimation(receiveAnalysisIcon);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll interval so its ticks do not keep firing requests after the screen is
        // gone.
        cancelPolling();
    }

    /**
     * Builds JSON shaped as {bigType: {name: value}} from the current result. Custom nodes come
     * first, then either the normal pair of mold sections or the smart pair depending on
     * isSmartMode, then the other sections and every field of the segment entity. Section values
     * come from the cell text shown; segment values come from the nodes themselves.
     */
    private String buildWorkArtJson() {
        if (currentResult == null) {
            return null;
        }

        JSONObject root = new JSONObject();
        List<CurrentProcessCFYResult.Node> customOptions = currentResult.getCustomOptions();
        if (customOptions != null && customOptions.size() > 0) {
            for (int i = 0; i < customOptions.size(); i++) {
                CurrentProcessCFYResult.Node node = customOptions.get(i);
                // A custom parameter with a value but no name stops the whole build. The
                // input_param_name_hint message reaches the user through showUploadError in
                // uploadWorkArt.
                if (TextUtils.isEmpty(node.getTitle()) && !TextUtils.isEmpty(node.getValue())) {
                    throw new RuntimeException(getString(R.string.input_param_name_hint));
                }
                putCustomNode(root, node);
            }
        }
        // Only the pair of mold sections matching the current mode is serialized. The hidden
        // pair's cells are left out even though they may hold text.
        if (!currentResult.isSmartMode()) {
            combinedModelGroup.putFields(root, currentResult.getCombinedModel());
            openMoldGroup.putFields(root, currentResult.getOpenMold());
        } else {
            smartCloseGroup.putFields(root, currentResult.getSmartCloseModel());
            smartOpenGroup.putFields(root, currentResult.getSmartOpenModel());
        }
        dieEntryGroup.putFields(root, currentResult.getDieEntry());
        dieRetreatGroup.putFields(root, currentResult.getDieRetreat());
        shootOutGroup.putFields(root, currentResult.getShootOut());
        pressurePreservingGroup.putFields(root, currentResult.getPressurePreserving());
        storageMaterialGroup.putFields(root, currentResult.getStorageMaterial());
        temperatureGroup.putFields(root, currentResult.getTemperature());

        CurrentProcessCFYResult.SegmentEntity segment = currentResult.getSegment();
        if (segment != null) {
            // Every declared field of SegmentEntity is tried. A field whose value is null, or an
            // object without bigType, chName and value fields, is skipped by putSegmentField.
            Field[] fields = CurrentProcessCFYResult.SegmentEntity.class.getDeclaredFields();
            for (Field field : fields) {
                putSegmentField(root, segment, field);
            }
        }
        return root.toString();
    }

    // Looks up the node field by name and stores the view's text under its bigType / chName
    private void putNamedField(JSONObject json, Object owner, String fieldName, TextView view) {
        // The owner's field named fieldName should hold an object that declares bigType and
        // chName. A missing field, a null node or a null name is skipped, and reflection or JSON
        // errors are only logged, so one bad entry does not stop the rest. Nodes that share a
        // bigType share one nested object, and a repeated chName overwrites the earlier value.
        try {
            Field field = owner.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object nodeObj = field.get(owner);
            if (nodeObj == null) {
                return;
            }

            Field bigTypeField = nodeObj.getClass().getDeclaredField("bigType");
            bigTypeField.setAccessible(true);
            String bigType = (String) bigTypeField.get(nodeObj);
            Field chNameField = nodeObj.getClass().getDeclaredField("chName");
            chNameField.setAccessible(true);
            String chName = (String) chNameField.get(nodeObj);
            if (bigType == null || chName == null) {
                return;
            }

            JSONObject section;
            if (!json.has(bigType)) {
                section = new JSONObject();
                json.put(bigType, section);
            } else {
                section = json.getJSONObject(bigType);
            }
            // The value stored is the cell's current text. After an edit it equals the node value,
            // because applyInputValue and showOptionsDialog write both. A disabled node's cell was
            // cleared, so it is stored as an empty string.
            section.put(chName, view.getText().toString());
        } catch (NoSuchFieldException | IllegalAccessException | JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Skips a node whose title and value are both empty. Otherwise it stores the value (null
     * becomes "") under node.getBigType() and the title. buildWorkArtJson has already rejected a
     * value without a title, so the title used as key is non-empty.
     */
    private void putCustomNode(JSONObject json, CurrentProcessCFYResult.Node node) {
        if (node != null && (!TextUtils.isEmpty(node.getTitle()) || !TextUtils.isEmpty(node.getValue()))) {
            String bigType = node.getBigType();
            try {
                JSONObject section;
                if (!json.has(bigType)) {
                    section = new JSONObject();
                    json.put(bigType, section);
                } else {
                    section = json.getJSONObject(bigType);
                }
                section.put(node.getTitle(), node.getValue() == null ? "" : node.getValue());
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
    }

    /**
     * Works like putNamedField, but the Field is given directly and the value is read from the
     * node's own value field instead of a cell. JSONObject.put with a null value removes the key,
     * so a node with no value leaves no entry under its name.
     */
    private void putSegmentField(JSONObject json, Object owner, Field field) {
        try {
            field.setAccessible(true);
            Object nodeObj = field.get(owner);
            if (nodeObj == null) {
                return;
            }

            Field bigTypeField = nodeObj.getClass().getDeclaredField("bigType");
            bigTypeField.setAccessible(true);
            String bigType = (String) bigTypeField.get(nodeObj);
            Field chNameField = nodeObj.getClass().getDeclaredField("chName");
            chNameField.setAccessible(true);
            String chName = (String) chNameField.get(nodeObj);
            Field valueField = nodeObj.getClass().getDeclaredField("value");
            valueField.setAccessible(true);
            String value = (String) valueField.get(nodeObj);
            if (bigType == null || chName == null) {
                return;
            }

            JSONObject section;
            if (!json.has(bigType)) {
                section = new JSONObject();
                json.put(bigType, section);
            } else {
                section = json.getJSONObject(bigType);
            }
            section.put(chName, value);
        } catch (NoSuchFieldException | IllegalAccessException | JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Sends "1" when the user leaves the dialog and "0" when opening the dialog asks for a new
     * flow. On success, the first case clears currentStep and the second moves the icons to step
     * "1". Failure codes are ignored.
     */
    private void requestBackBoxData(boolean backToOpen) {
        Api.getApi1().requestServerBackBoxData(UserUtils.getKey(), deviceId, backToOpen ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        if (code < 1) {
                            return;
                        }
                        if (backToOpen) {
                            currentStep = null;
                        } else {
                            updateStatusIcons("1");
                        }
                    }
                });
    }

    /**
     * Builds the combined mold section. Its header and labels go in the fixed column, with the
     * pressure label hidden until smart mode. Three rows go into normalModeLayout: headers, then a
     * row whose first cell is summaryView followed by position1..6, then a speed row. The speed
     * row starts with a half-width spacer, so speeds sit half a cell to the right.
     */
    private void buildModelSection() {
        // The shared cell width, derived from 220 by ScreenUtils2 like every other size on this
        // screen.
        int cellWidth = ScreenUtils2.getScaledValue(220);
        combinedModelGroup = new ModelGroup();
        combinedModelGroup.namePrefix = getString(R.string.cur_work_he_mo);
        String[] headers = {"", getString(R.string.one_position_label), getString(R.string.two_position_label),
                getString(R.string.three_position_label), getString(R.string.four_position_label),
                getString(R.string.five_position_label), getString(R.string.end_position_label)};
        // Four fixed-column cells line up with the section's rows: the header beside the header
        // row, position beside the positions, the pressure label (hidden), and speed beside the
        // speeds.
        for (int col = 0; col < 4; col++) {
            if (col == 0) {
                LinearLayout header = createSectionHeader(R.drawable.gm, getString(R.string.cur_work_he_mo));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                if (col == 1) {
                    cell.setText(getString(R.string.position_label));
                } else if (col == 2) {
                    cell.setText(getString(R.string.pressure_label));
                    cell.setVisibility(View.GONE);
                    combinedModelGroup.pressureView = cell;
                } else if (col == 3) {
                    cell.setText(getString(R.string.speed_label));
                }
                fixRootLayout.addView(cell);
            }
        }
        combinedModelGroup.positionViews = new TextView[6];
        combinedModelGroup.speedViews = new TextView[6];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            normalModeLayout.addView(rowLayout);
            for (int col = 0; col < headers.length; col++) {
                TextView cell;
                if (row == 0) {
                    int bg = col == 0 ? 0 : R.drawable.mokuai_title_m;
                    cell = createTextView(bg, cellWidth);
                    cell.setText(headers[col]);
                } else if (row == 1) {
                    // Row 1: column 0 becomes the summary cell and the last column becomes
                    // position6, both with mokuai_shenlan. Columns 1 to 5 are position1..5 with
                    // mokuai_qianlan.
                    if (col == 0 || col == headers.length - 1) {
                        cell = createTextView(R.drawable.mokuai_shenlan, cellWidth);
                        if (col == 0) {
                            combinedModelGroup.summaryView = cell;
                        } else {
                            combinedModelGroup.positionViews[col - 1] = cell;
                        }
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        combinedModelGroup.positionViews[col - 1] = cell;
                    }
                } else {
                    // Row 2: column 0 is the half-width spacer and columns 1..6 are speed1..6.
                    if (col == 0) {
                        cell = createTextView(0, cellWidth / 2);
                    } else if (col == headers.length - 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        combinedModelGroup.speedViews[col - 1] = cell;
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        combinedModelGroup.speedViews[col - 1] = cell;
                    }
                }
                rowLayout.addView(cell);
            }
        }
    }

    /**
     * Builds the open mold section as a mirror of the combined one. Headers run from end to one,
     * so the arrays are filled right to left, and the position row has no summary cell.
     */
    private void buildKaiMoSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        openMoldGroup = new ModelGroup();
        openMoldGroup.namePrefix = getString(R.string.cur_work_kai_mo);
        String[] headers = {getString(R.string.end_position_label), getString(R.string.five_position_label),
                getString(R.string.four_position_label), getString(R.string.three_position_label),
                getString(R.string.two_position_label), getString(R.string.one_position_label), ""};
        for (int col = 0; col < 4; col++) {
            if (col == 0) {
                LinearLayout header = createSectionHeader(R.drawable.km, getString(R.string.cur_work_kai_mo));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                if (col == 1) {
                    cell.setText(getString(R.string.position_label));
                } else if (col == 2) {
                    cell.setText(getString(R.string.pressure_label));
                    cell.setVisibility(View.GONE);
                    openMoldGroup.pressureView = cell;
                } else if (col == 3) {
                    cell.setText(getString(R.string.speed_label));
                }
                fixRootLayout.addView(cell);
            }
        }
        openMoldGroup.positionViews = new TextView[6];
        openMoldGroup.speedViews = new TextView[6];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            normalModeLayout.addView(rowLayout);
            for (int col = 0; col < headers.length; col++) {
                TextView cell;
                if (row == 0) {
                    // The last header column is blank with no background. Row 1 stops one column
                    // early, so the six positions sit under the six labels.
                    int bg = col == headers.length - 1 ? 0 : R.drawable.mokuai_title_m;
                    cell = createTextView(bg, cellWidth);
                    cell.setText(headers[col]);
                    rowLayout.addView(cell);
                } else if (row == 1) {
                    // Position cells are stored reversed. Column 0 (end label) becomes
                    // positionViews[5] and column 5 becomes positionViews[0].
                    if (col < headers.length - 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        openMoldGroup.positionViews[openMoldGroup.positionViews.length - 1 - col] = cell;
                        rowLayout.addView(cell);
                    }
                } else {
                    // Row 2 starts with a half-width spacer. Column 6 is speedViews[0], and
                    // columns 1..5 map to speedViews[6 - col], so column 1 holds speed6 and column
                    // 5 holds speed2.
                    if (col == 0) {
                        cell = createTextView(0, cellWidth / 2);
                        rowLayout.addView(cell);
                    } else if (col == headers.length - 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        openMoldGroup.speedViews[0] = cell;
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        openMoldGroup.speedViews[openMoldGroup.speedViews.length - col] = cell;
                    }
                }
            }
        }
    }

    /**
     * Builds the injection section with headers from six down to one. Positions and speeds are
     * stored right to left, and a separate row holds the single pressure cell.
     */
    private void buildInjectionSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        shootOutGroup = new ShootOutGroup();
        // The fixed column gets the header and then position, speed and pressure labels, one for
        // each of the four rows below.
        for (int col = 0; col < 4; col++) {
            if (col == 0) {
                LinearLayout header = createSectionHeader(R.drawable.sc, getString(R.string.injection_text));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                cell.setText(col == 1 ? getString(R.string.position_label)
                        : col == 2 ? getString(R.string.speed_label)
                        : getString(R.string.pressure_label));
                fixRootLayout.addView(cell);
            }
        }
        String[] headers = {"", getString(R.string.six_position_label), getString(R.string.five_position_label),
                getString(R.string.four_position_label), getString(R.string.three_position_label),
                getString(R.string.two_position_label), getString(R.string.one_position_label), ""};
        shootOutGroup.positionViews = new TextView[6];
        shootOutGroup.speedViews = new TextView[6];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);
            for (int col = 0; col < headers.length; col++) {
                TextView cell;
                // Every row starts with a half-width spacer in column 0, so the whole block is
                // shifted half a cell.
                if (col == 0) {
                    cell = createTextView(0, cellWidth / 2);
                    rowLayout.addView(cell);
                } else if (row == 0) {
                    if (col < headers.length - 1) {
                        cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                        cell.setText(headers[col]);
                        rowLayout.addView(cell);
                    }
                } else if (row == 1) {
                    // Columns 1..6 map to positionViews[6 - col]. Column 1 (six) holds position6
                    // and column 6 (one) holds position1.
                    if (col < headers.length - 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        shootOutGroup.positionViews[headers.length - 2 - col] = cell;
                        rowLayout.addView(cell);
                    }
                } else {
                    // Row 2 adds a second half-width spacer in column 1. Column 7 is speed1 and
                    // columns 2..6 map to speedViews[7 - col], so column 2 holds speed6.
                    if (col == 1) {
                        cell = createTextView(0, cellWidth / 2);
                        rowLayout.addView(cell);
                    } else if (col == headers.length - 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        shootOutGroup.speedViews[0] = cell;
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        shootOutGroup.speedViews[headers.length - 1 - col] = cell;
                    }
                }
            }
        }
        LinearLayout pressureRow = createRowLayout();
        pressureRow.setGravity(Gravity.CENTER_VERTICAL);
        horizontalScrollRoot.addView(pressureRow);
        // The 5.5-cell spacer equals the half-cell spacer plus the five cells ahead of position1
        // in row 1, so the pressure cell sits directly under position1.
        TextView spacer = createTextView(0, (int) (cellWidth * 5.5));
        pressureRow.addView(spacer);
        TextView pressureCell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
        pressureRow.addView(pressureCell);
        shootOutGroup.pressureView = pressureCell;
    }

    /**
     * Builds the smart close section in smartModeLayout: four positions in row 1, two pressures in
     * row 2 and three speeds in row 3. It adds no fixed-column cells.
     */
    private void buildHeMoSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        smartCloseGroup = new SmartModeGroup();
        String[] headers = {"", getString(R.string.cur_work_he_mo), getString(R.string.low_pressure_label),
                getString(R.string.high_pressure_label)};
        smartCloseGroup.positionViews = new TextView[4];
        smartCloseGroup.pressureViews = new TextView[2];
        smartCloseGroup.speedViews = new TextView[3];
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            smartModeLayout.addView(rowLayout);
            for (int col = 0; col < headers.length; col++) {
                TextView cell;
                if (row == 0) {
                    int bg = col == 0 ? 0 : R.drawable.mokuai_title_m;
                    cell = createTextView(bg, cellWidth);
                    cell.setText(headers[col]);
                    rowLayout.addView(cell);
                } else if (row == 1) {
                    // Column 0 of row 1 adds a half-width spacer before its cell, which shifts the
                    // four position cells half a cell to the right of the headers. The last cell
                    // uses mokuai_shenlan, matching how showResult shows it without highlight.
                    if (col == 0) {
                        cell = createTextView(0, cellWidth / 2);
                        rowLayout.addView(cell);
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                    } else {
                        int bg = col == headers.length - 1 ? R.drawable.mokuai_shenlan : R.drawable.mokuai_qianlan;
                        cell = createTextView(bg, cellWidth);
                    }
                    rowLayout.addView(cell);
                    smartCloseGroup.positionViews[col] = cell;
                } else if (row == 2) {
                    // Two blank full cells put pressure1 and pressure2 under the low and high
                    // pressure headers.
                    if (col < 2) {
                        cell = createTextView(0, cellWidth);
                        rowLayout.addView(cell);
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        smartCloseGroup.pressureViews[col - 2] = cell;
                    }
                } else {
                    // One blank cell puts speed1..3 under the last three header columns.
                    if (col == 0) {
                        cell = createTextView(0, cellWidth);
                        rowLayout.addView(cell);
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        smartCloseGroup.speedViews[col - 1] = cell;
                    }
                }
            }
        }
    }

    /**
     * Builds the smart open section: two positions, one pressure and two speeds, aligned under the
     * kai_mo and po_mo headers.
     */
    private void buildPoMoSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        smartOpenGroup = new SmartModeGroup();
        String[] headers = {"", "", getString(R.string.cur_work_kai_mo), getString(R.string.cur_work_po_mo)};
        smartOpenGroup.positionViews = new TextView[2];
        smartOpenGroup.pressureViews = new TextView[1];
        smartOpenGroup.speedViews = new TextView[2];
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            smartModeLayout.addView(rowLayout);
            for (int col = 0; col < headers.length; col++) {
                TextView cell;
                if (row == 0) {
                    int bg = col < 2 ? 0 : R.drawable.mokuai_title_m;
                    cell = createTextView(bg, cellWidth);
                    cell.setText(headers[col]);
                    rowLayout.addView(cell);
                } else if (row == 1) {
                    if (col == 0) {
                        // Blanks of 1.5 and 1 cells shift the two position cells half a cell right
                        // of their headers. This matches the half-cell shift of the smart close
                        // position row above.
                        cell = createTextView(0, (int) (cellWidth * 1.5f));
                    } else if (col == 1) {
                        cell = createTextView(0, cellWidth);
                    } else {
                        int bg = col == headers.length - 1 ? R.drawable.mokuai_shenlan : R.drawable.mokuai_qianlan;
                        cell = createTextView(bg, cellWidth);
                        rowLayout.addView(cell);
                        smartOpenGroup.positionViews[col - 2] = cell;
                        // continue skips the shared addView below, because this branch has already
                        // added its cell.
                        continue;
                    }
                    rowLayout.addView(cell);
                } else if (row == 2) {
                    // Three blanks put the single pressure cell under the po_mo header.
                    if (col < 3) {
                        cell = createTextView(0, cellWidth);
                        rowLayout.addView(cell);
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        smartOpenGroup.pressureViews[0] = cell;
                    }
                } else {
                    if (col < 2) {
                        cell = createTextView(0, cellWidth);
                        rowLayout.addView(cell);
                    } else {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        smartOpenGroup.speedViews[col - 2] = cell;
                    }
                }
            }
        }
    }

    /**
     * Builds the pressure-keeping block. It has a switch row (style, V/P switch position and
     * switch time), four pressure-keeping positions stored right to left, and a cooling-time row.
     */
    public void buildSwitchModeSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        pressurePreservingGroup = new PressurePreservingGroup();
        LinearLayout switchRow = createRowLayout();
        switchRow.setGravity(Gravity.CENTER_VERTICAL);
        horizontalScrollRoot.addView(switchRow);
        TextView label = createTextView(R.drawable.mokuai_title_m, cellWidth);
        label.setText(getString(R.string.switch_mode_label));
        switchRow.addView(label);
        TextView styleCell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
        switchRow.addView(styleCell);
        pressurePreservingGroup.changeStyleView = styleCell;

        // Labels in the switch and cooling rows are 1.5 cells wide to fit longer texts.
        int wideWidth = (int) (cellWidth * 1.5f);
        TextView posLabel = createTextView(R.drawable.mokuai_title_m, wideWidth);
        posLabel.setText(getString(R.string.vp_switch_position_label));
        switchRow.addView(posLabel);
        TextView posCell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
        switchRow.addView(posCell);
        pressurePreservingGroup.changePositionView = posCell;

        TextView timeLabel = createTextView(R.drawable.mokuai_title_m, wideWidth);
        timeLabel.setText(getString(R.string.vp_switch_time_label));
        switchRow.addView(timeLabel);
        TextView timeCell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
        switchRow.addView(timeCell);
        pressurePreservingGroup.changeTimeView = timeCell;

        // Five fixed-column cells for the five rows: a blank beside the switch row, the header
        // beside the position headers, the pressure and time labels, and a blank beside the
        // cooling row.
        for (int col = 0; col < 5; col++) {
            if (col == 1) {
                LinearLayout header = createSectionHeader(R.drawable.by, getString(R.string.cur_work_bao_ya));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                if (col == 2) {
                    cell.setText(getString(R.string.pressure_keep_label));
                } else if (col == 3) {
                    cell.setText(getString(R.string.pressure_keep_time_label));
                }
                fixRootLayout.addView(cell);
            }
        }

        String[] headers = {getString(R.string.four_position_label), getString(R.string.three_position_label),
                getString(R.string.two_position_label), getString(R.string.one_position_label)};
        pressurePreservingGroup.timeViews = new TextView[4];
        pressurePreservingGroup.pressureViews = new TextView[4];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);
            for (int col = 0; col < headers.length; col++) {
                TextView cell;
                if (row == 0) {
                    cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                    cell.setText(headers[col]);
                } else {
                    cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                    if (row == 1) {
                        // Headers run from four down to one, so column 0 is stored at index 3
                        // (pressure4 or time4) and column 3 at index 0.
                        pressurePreservingGroup.pressureViews[headers.length - 1 - col] = cell;
                    } else {
                        pressurePreservingGroup.timeViews[headers.length - 1 - col] = cell;
                    }
                }
                rowLayout.addView(cell);
            }
        }

        // The cooling-time row comes after the time row and ends the block.
        LinearLayout coldRow = createRowLayout();
        coldRow.setGravity(Gravity.CENTER_VERTICAL);
        horizontalScrollRoot.addView(coldRow);
        TextView coldLabel = createTextView(R.drawable.mokuai_title_m, wideWidth);
        coldLabel.setText(getString(R.string.mold_cool_time_label));
        coldRow.addView(coldLabel);
        TextView coldCell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
        coldRow.addView(coldCell);
        pressurePreservingGroup.productColdTimeView = coldCell;
    }

    /**
     * Builds the die entry section with left-to-right positions, speeds and pressures. The
     * pressure label and pressure row start hidden and are shown only for a result of type "1".
     */
    private void buildDieEntrySection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        dieEntryGroup = new DieMoveGroup();
        dieEntryGroup.namePrefix = getString(R.string.tuo_jin_text);
        for (int col = 0; col < 4; col++) {
            if (col == 0) {
                LinearLayout header = createSectionHeader(R.drawable.sj, getString(R.string.tuo_jin_text));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                if (col == 1) {
                    cell.setText(getString(R.string.position_label));
                } else if (col == 2) {
                    cell.setText(getString(R.string.speed_label));
                } else if (col == 3) {
                    cell.setText(getString(R.string.pressure_label));
                    cell.setVisibility(View.GONE);
                    dieEntryGroup.pressureLabel = cell;
                }
                fixRootLayout.addView(cell);
            }
        }
        String[] headers = {getString(R.string.one_position_label), getString(R.string.two_position_label),
                getString(R.string.end_position_label)};
        dieEntryGroup.positionViews = new TextView[3];
        dieEntryGroup.speedViews = new TextView[3];
        dieEntryGroup.pressureViews = new TextView[3];
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);
            // Row 3 is the pressure row. Keeping it as groupLayout lets showResult toggle it and
            // lets the group check its visibility.
            if (row == 3) {
                dieEntryGroup.groupLayout = rowLayout;
                rowLayout.setVisibility(View.GONE);
            }
            // The loop runs headers.length + 4 = 7 columns, but only the first three or four make
            // cells.
            for (int col = 0; col < headers.length + 4; col++) {
                TextView cell;
                if (row == 0) {
                    if (col < headers.length) {
                        cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                        cell.setText(headers[col]);
                        rowLayout.addView(cell);
                    }
                } else if (row == 1) {
                    // Row 1 starts with a half-width spacer before position1..3. Speed and
                    // pressure rows have no spacer, so they sit half a cell to the left.
                    if (col == 0) {
                        cell = createTextView(0, cellWidth / 2);
                        rowLayout.addView(cell);
                    } else if (col < headers.length + 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        dieEntryGroup.positionViews[col - 1] = cell;
                    }
                } else {
                    // Rows 2 and 3 map column c straight to index c (speed and pressure 1..3).
                    if (col < headers.length) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        if (row == 2) {
                            dieEntryGroup.speedViews[col] = cell;
                        } else {
                            dieEntryGroup.pressureViews[col] = cell;
                        }
                        rowLayout.addView(cell);
                    }
                }
            }
        }
    }

    /**
     * Builds the die retreat section with headers from end to one, so positions and pressures are
     * stored right to left. The speed row is the one shifted half a cell.
     */
    private void buildDieRetreatSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        dieRetreatGroup = new DieMoveGroup();
        dieRetreatGroup.namePrefix = getString(R.string.tuo_tui_text);
        for (int col = 0; col < 4; col++) {
            if (col == 0) {
                LinearLayout header = createSectionHeader(R.drawable.tmt, getString(R.string.tuo_tui_text));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                if (col == 1) {
                    cell.setText(getString(R.string.position_label));
                } else if (col == 2) {
                    cell.setText(getString(R.string.speed_label));
                } else if (col == 3) {
                    cell.setText(getString(R.string.pressure_label));
                    cell.setVisibility(View.GONE);
                    dieRetreatGroup.pressureLabel = cell;
                }
                fixRootLayout.addView(cell);
            }
        }
        String[] headers = {getString(R.string.end_position_label), getString(R.string.two_position_label),
                getString(R.string.one_position_label)};
        dieRetreatGroup.positionViews = new TextView[3];
        dieRetreatGroup.speedViews = new TextView[3];
        dieRetreatGroup.pressureViews = new TextView[3];
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);
            if (row == 3) {
                dieRetreatGroup.groupLayout = rowLayout;
                rowLayout.setVisibility(View.GONE);
            }
            for (int col = 0; col < headers.length + 4; col++) {
                TextView cell;
                if (row == 0) {
                    if (col < headers.length) {
                        cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                        cell.setText(headers[col]);
                        rowLayout.addView(cell);
                    }
                } else if (row == 1 || row == 3) {
                    // In rows 1 and 3, columns 0..2 map to index 2 - col, so the end column holds
                    // position3 or pressure3.
                    if (col < headers.length) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        if (row == 1) {
                            dieRetreatGroup.positionViews[headers.length - 1 - col] = cell;
                        } else {
                            dieRetreatGroup.pressureViews[headers.length - 1 - col] = cell;
                        }
                        rowLayout.addView(cell);
                    }
                } else {
                    // Row 2 starts with a half-width spacer. Columns 1..3 map to speedViews[3 -
                    // col], so column 1 holds speed3 and column 3 holds speed1.
                    if (col == 0) {
                        cell = createTextView(0, cellWidth / 2);
                        rowLayout.addView(cell);
                    } else if (col < headers.length + 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        dieRetreatGroup.speedViews[dieRetreatGroup.speedViews.length - col] = cell;
                    }
                }
            }
        }
    }

    /**
     * Builds the storage section: positions, speeds, pressures and back pressures in three
     * columns, plus a retreat row with labelled position, time and speed cells.
     */
    private void buildStorageSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        storageMaterialGroup = new StorageMaterialGroup();
        // Six fixed-column cells, one for each of the six rows: header, position, speed, pressure,
        // back pressure and the shoot-back label beside the retreat row.
        for (int col = 0; col < 6; col++) {
            if (col == 0) {
                LinearLayout header = createSectionHeader(R.drawable.cl, getString(R.string.cur_work_chu_liao));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                if (col == 1) {
                    cell.setText(getString(R.string.position_label));
                } else if (col == 2) {
                    cell.setText(getString(R.string.speed_label));
                } else if (col == 3) {
                    cell.setText(getString(R.string.pressure_label));
                } else if (col == 4) {
                    cell.setText(getString(R.string.back_pressure_label));
                } else if (col == 5) {
                    cell.setText(getString(R.string.shoot_back_label));
                }
                fixRootLayout.addView(cell);
            }
        }
        String[] headers = {getString(R.string.one_position_label), getString(R.string.two_position_label),
                getString(R.string.three_position_label)};
        storageMaterialGroup.positionViews = new TextView[3];
        storageMaterialGroup.pressureViews = new TextView[3];
        storageMaterialGroup.speedViews = new TextView[3];
        storageMaterialGroup.backPressureViews = new TextView[3];
        for (int row = 0; row < 6; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);
            for (int col = 0; col < headers.length + 4; col++) {
                TextView cell;
                if (row == 0) {
                    if (col < headers.length) {
                        cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                        cell.setText(headers[col]);
                        rowLayout.addView(cell);
                    }
                } else if (row == 1) {
                    if (col == 0) {
                        cell = createTextView(0, cellWidth / 2);
                        rowLayout.addView(cell);
                    } else if (col < headers.length + 1) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        rowLayout.addView(cell);
                        storageMaterialGroup.positionViews[col - 1] = cell;
                    }
                } else if (row == 5) {
                    // Row 5 uses seven columns (0..6) that alternate between label cells and value
                    // cells for retreat position, time and speed.
                    switch (col) {
                        case 0:
                            cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                            cell.setText(getString(R.string.position_label));
                            break;
                        case 1:
                            cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                            storageMaterialGroup.retreatPositionView = cell;
                            break;
                        case 2:
                            cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                            cell.setText(getString(R.string.time_label));
                            break;
                        case 3:
                            cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                            storageMaterialGroup.retreatTimeView = cell;
                            break;
                        case 4:
                            // An invisible cell that still takes up space, keeping a one-cell gap
                            // between the time pair and the speed pair.
                            cell = createTextView(R.drawable.mokuai_shenlan, cellWidth);
                            cell.setText("0.0");
                            cell.setVisibility(View.INVISIBLE);
                            break;
                        case 5:
                            cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                            cell.setText(getString(R.string.speed_label));
                            break;
                        case 6:
                            cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                            storageMaterialGroup.retreatSpeedView = cell;
                            break;
                        default:
                            cell = createTextView(0, cellWidth);
                            break;
                    }
                    rowLayout.addView(cell);
                } else {
                    // Rows 2, 3 and 4 give speed, pressure and back pressure 1..3 in that order,
                    // with no half-cell shift.
                    if (col < headers.length) {
                        cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                        if (row == 2) {
                            storageMaterialGroup.speedViews[col] = cell;
                        } else if (row == 3) {
                            storageMaterialGroup.pressureViews[col] = cell;
                        } else {
                            storageMaterialGroup.backPressureViews[col] = cell;
                        }
                        rowLayout.addView(cell);
                    }
                }
            }
        }
    }

    /**
     * Builds the temperature section with eight columns. The current-temperature row and its label
     * are built hidden, and only the set temperatures are visible.
     */
    private void buildTemperatureSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        temperatureGroup = new TemperatureGroup();
        for (int col = 0; col < 3; col++) {
            if (col == 0) {
                LinearLayout header = createSectionHeader(R.drawable.wd, getString(R.string.cur_work_wen_du));
                fixRootLayout.addView(header);
            } else {
                TextView cell = createValueTextView(cellWidth);
                if (col == 1) {
                    cell.setText(getString(R.string.set_temperature_label));
                } else if (col == 2) {
                    cell.setText(getString(R.string.current_temperature_label));
                    cell.setVisibility(View.GONE);
                }
                fixRootLayout.addView(cell);
            }
        }
        String[] headers = {getString(R.string.one_position_label), getString(R.string.two_position_label),
                getString(R.string.three_position_label), getString(R.string.four_position_label),
                getString(R.string.five_position_label), getString(R.string.six_position_label),
                getString(R.string.seven_position_label), getString(R.string.eight_position_label)};
        temperatureGroup.setTempViews = new TextView[8];
        temperatureGroup.curTempViews = new TextView[8];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            if (row == 2) {
                rowLayout.setVisibility(View.GONE);
            }
            horizontalScrollRoot.addView(rowLayout);
            for (int col = 0; col < headers.length; col++) {
                TextView cell;
                if (row == 0) {
                    cell = createTextView(R.drawable.mokuai_title_m, cellWidth);
                    cell.setText(headers[col]);
                } else if (row == 1) {
                    cell = createTextView(R.drawable.mokuai_qianlan, cellWidth);
                    temperatureGroup.setTempViews[col] = cell;
                } else {
                    cell = createTextView(R.drawable.mokuai_shenlan, cellWidth);
                    temperatureGroup.curTempViews[col] = cell;
                }
                rowLayout.addView(cell);
            }
        }
    }

    /**
     * Builds empty containers for the custom section. fillCustomOptions fills them for each
     * result.
     */
    private void buildCustomSection() {
        int cellWidth = ScreenUtils2.getScaledValue(220);
        customParamHeader = new LinearLayout(context);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        customParamHeader.setLayoutParams(headerParams);
        customParamHeader.setOrientation(LinearLayout.VERTICAL);
        fixRootLayout.addView(customParamHeader);

        TextView headerCell = createValueTextView(cellWidth);
        headerCell.setText(getString(R.string.custom_text));
        customParamHeader.addView(headerCell);

        customParamContent = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 100-unit top margin matches the height of the title cell in the label column, so the
        // first name row lines up with its label.
        contentParams.topMargin = ScreenUtils2.getScaledValue(100);
        customParamContent.setLayoutParams(contentParams);
        customParamContent.setOrientation(LinearLayout.VERTICAL);
        horizontalScrollRoot.addView(customParamContent);
    }

    /**
     * Rebuilds the custom section from the node list. Options are placed eight per row pair, with
     * a name row above a value row.
     */
    private void fillCustomOptions(List<CurrentProcessCFYResult.Node> options) {
        if (options == null || options.size() == 0) {
            customParamHeader.setVisibility(View.GONE);
            customParamContent.setVisibility(View.GONE);
            return;
        }
        // Keeps the first header child (the custom_text title) and removes the row labels of the
        // previous result. The content column is rebuilt from scratch.
        customParamHeader.removeViews(1, customParamHeader.getChildCount() - 1);
        customParamContent.removeAllViews();
        customParamHeader.setVisibility(View.VISIBLE);
        customParamContent.setVisibility(View.VISIBLE);

        int cellWidth = ScreenUtils2.getScaledValue(220);
        LinearLayout contentRow = null;
        LinearLayout headerRow = null;
        for (int i = 0; i < options.size(); i++) {
            // start a new pair of rows every 8 options
            if (i % 8 == 0) {
                contentRow = null;
                headerRow = null;
            }

            // Each new row pair adds two label cells to the header column. With 10 options, the
            // first pair holds 8 and the second holds 2, and the header column ends with the title
            // plus four labels.
            if (contentRow == null) {
                TextView nameHeader = createTextView(R.drawable.border_rect_gray_shape, cellWidth);
                nameHeader.setText(getString(R.string.param_name_label));
                customParamHeader.addView(nameHeader);
                TextView valueHeader = createTextView(R.drawable.border_rect_gray_shape, cellWidth);
                valueHeader.setText(getString(R.string.param_value_label));
                customParamHeader.addView(valueHeader);
                headerRow = createRowLayout();
                customParamContent.addView(headerRow);
                contentRow = createRowLayout();
                customParamContent.addView(contentRow);
            }

            final CurrentProcessCFYResult.Node node = options.get(i);
            TextView nameCell = createTextView(R.drawable.mokuai_title_m, cellWidth);
            nameCell.setText(node.getTitle());
            headerRow.addView(nameCell);

            boolean disabled = node.isDisabled();
            // A disabled node shows the ic_hui_work_art background with no text and never gets a
            // listener. An enabled one is clickable only in edit mode.
            TextView valueCell = createTextView(disabled ? R.drawable.ic_hui_work_art : R.drawable.mokuai_qianlan, cellWidth);
            if (!disabled) {
                valueCell.setText(node.getValue());
                if (editMode) {
                    valueCell.setOnClickListener(createNodeClickListener(node, node.getTitle()));
                }
            }
            contentRow.addView(valueCell);
        }
    }

    /**
     * Uses no decimal limit.
     */
    private View.OnClickListener createNodeClickListener(final CurrentProcessCFYResult.Node node, final String title) {
        return createNodeClickListener(node, title, -1);
    }

    /**
     * Returns null for a missing or disabled node, so setOnClickListener(null) leaves the cell
     * inert. Type "1" opens the option list, type "2" opens free text, and any other type opens
     * numeric input.
     */
    private View.OnClickListener createNodeClickListener(final CurrentProcessCFYResult.Node node,
                                                         final String title, final int decimalLimit) {
        if (node == null || node.isDisabled()) {
            return null;
        }

        return view -> {
            if ("1".equals(node.getType())) {
                showOptionsDialog(node, (TextView) view, null);
            } else {
                showNodeEditDialog(title, node, "2".equals(node.getType()),
                        (TextView) view, null, decimalLimit);
            }
        };
    }

    /**
     * One listener serves a whole array of cells. When a cell is clicked, its tag picks which
     * numbered field of the captured owner is edited, so each cell reaches its own node.
     */
    private View.OnClickListener createFieldClickListener(final Object owner, final int maxIndex,
                                                          final String prefix, final String namePrefix,
                                                          final String groupName,
                                                          final TextView syncedView, final boolean prevOnly) {
        return v -> editFieldNode(owner, prefix, syncedView, prevOnly, maxIndex, namePrefix, groupName, v);
    }

    // The clicked view's tag is the 1-based index appended to the field prefix
    private void editFieldNode(Object owner, String prefix, TextView syncedView, boolean prevOnly,
                               int maxIndex, String namePrefix, String groupName, View clickedView) {
        int index = (Integer) clickedView.getTag();
        CurrentProcessCFYResult.Node node = null;
        try {
            // prefix + index names a field such as position3 or setTemp8 on owner. A missing field
            // or a wrong type is logged and leaves node null, and then the click does nothing.
            Field field = owner.getClass().getDeclaredField(prefix + index);
            field.setAccessible(true);
            node = (CurrentProcessCFYResult.Node) field.get(owner);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }
        if (node == null || node.isDisabled()) {
            return;
        }

        if ("1".equals(node.getType())) {
            showOptionsDialog(node, (TextView) clickedView, syncedView);
            return;
        }

        // With prevOnly, the last index is titled with the end-position label instead of its
        // number. For a six-cell ModelGroup, index 6 gives namePrefix + position_label +
        // end_position_label. A ShootOutGroup (prevOnly false) titles its index 6 with
        // six_position_label instead.
        if (prevOnly && index == maxIndex) {
            showNodeEditDialog(namePrefix + groupName + getString(R.string.end_position_label),
                    node, "2".equals(node.getType()), (TextView) clickedView, syncedView);
            return;
        }

        // The lookup covers labels one to eight, so index must be between 1 and 8. The longest
        // tagged arrays, the temperature rows, have eight cells.
        String positionName = new String[]{getString(R.string.one_position_label),
                getString(R.string.two_position_label),
                getString(R.string.three_position_label),
                getString(R.string.four_position_label),
                getString(R.string.five_position_label),
                getString(R.string.six_position_label),
                getString(R.string.seven_position_label),
                getString(R.string.eight_position_label)}[index - 1];
        showNodeEditDialog(namePrefix + groupName + positionName,
                node, "2".equals(node.getType()), (TextView) clickedView, syncedView);
    }

    private void showNodeEditDialog(String title, CurrentProcessCFYResult.Node node, boolean fullInput,
                                    TextView view, TextView summaryView) {
        showNodeEditDialog(title, node, fullInput, view, summaryView, -1);
    }

    private void showNodeEditDialog(String title, CurrentProcessCFYResult.Node node, boolean fullInput,
                                    TextView v, TextView summaryView, int decimalLimit) {
        // Builds a fresh dialog for every click. The node, target cell and synced cell are
        // captured in the OK handler.
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_edit_cur_work_param, null);
        ScreenUtils2.scaleView(pop);
        TextView label = pop.findViewById(R.id.tv_label);
        label.setText(title);
        GExtendEditText editText = pop.findViewById(R.id.et_content);
        editText.setInputType(fullInput ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // The field starts empty and shows the current value only as a hint. Confirming without
        // typing therefore stores an empty value.
        editText.setHint(node.getValue());
        // A decimal limit applies only to numeric input and only when it is 0 or more. The switch
        // time, switch position and cooling time editors pass 1.
        if (!fullInput && decimalLimit >= 0) {
            editText.setDecimalLimit(decimalLimit);
        }

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.transparentWindow)
                .setView(pop)
                .setCancelable(true)
                .create();
        pop.findViewById(R.id.tv_cancel).setOnClickListener(view -> dismissDialog(dialog, view));
        pop.findViewById(R.id.tv_ok).setOnClickListener(view ->
                applyInputValue(editText, dialog, node, v, summaryView, view));
        dialog.show();

        // The window width is set after show(), at 80% of the screen width like the status dialog.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Trims the input and rejects more than 50 characters with a toast, leaving the dialog open.
     * Otherwise it closes the dialog and writes the text into the node, the clicked cell and the
     * synced cell, so a later buildWorkArtJson sees the edit.
     */
    private void applyInputValue(GExtendEditText editText, AlertDialog dialog,
                                 CurrentProcessCFYResult.Node node, TextView v,
                                 TextView summaryView, View clickView) {
        String input = editText.getText().toString().trim();
        if (input.length() > 50) {
            ToastUtils.showErrorToast(getString(R.string.max_input_text_length_50_hint));
            return;
        }

        dialog.dismiss();
        node.setValue(input);
        if (v != null) {
            v.setText(input);
        }
        if (summaryView != null) {
            summaryView.setText(input);
        }
    }

    /**
     * Lists the node's options. Picking one stores its value in the node and copies it to the cell
     * and the optional synced cell, just as applyInputValue does.
     */
    private void showOptionsDialog(CurrentProcessCFYResult.Node node, TextView view, TextView summaryView) {
        List<CurrentProcessCFYResult.Option> options = node.getOptions();
        DialogUtils.showListDialogAuto(context, options, (position, option) -> {
            node.setValue(option.getValue());
            if (view != null) {
                view.setText(option.getValue());
            }
            if (summaryView != null) {
                summaryView.setText(option.getValue());
            }
        });
    }

    /**
     * Both helper calls pass MATCH_PARENT (-1) as the background argument, which the helpers treat
     * as no background. The icon is 63 scaled units wide and the label WRAP_CONTENT wide.
     */
    private LinearLayout createSectionHeader(int iconRes, String title) {
        LinearLayout header = createBorderedLayout(ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView icon = createIconView(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.getScaledValue(63));
        icon.setImageResource(iconRes);
        header.addView(icon);

        TextView label = createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label.setText(title);
        label.setTypeface(null, Typeface.BOLD);
        label.setTextColor(ContextCompat.getColor(context, R.color.bg_color_blue));
        header.addView(label);
        return header;
    }

    /**
     * Horizontal row of the shared 100-unit height. Its width wraps the cells added to it.
     */
    private LinearLayout createRowLayout() {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.getScaledValue(100)));
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Single-line centred cell of the shared 100-unit height. backgroundRes -1 leaves the
     * background unchanged. 0 goes to setBackgroundResource(0), which removes it, and that is how
     * blank spacer cells are made.
     */
    private TextView createTextView(int backgroundRes, int width) {
        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getScaledValue(37));
        textView.setGravity(Gravity.CENTER);
        if (backgroundRes != -1) {
            textView.setBackgroundResource(backgroundRes);
        }
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, ScreenUtils2.getScaledValue(100)));
        return textView;
    }

    /**
     * Same -1 rule as createTextView. The icon has the same 100-unit height as the rows.
     */
    private ImageView createIconView(int backgroundRes, int width) {
        ImageView icon = new ImageView(context);
        if (backgroundRes != -1) {
            icon.setBackgroundResource(backgroundRes);
        }
        icon.setLayoutParams(new LinearLayout.LayoutParams(width, ScreenUtils2.getScaledValue(100)));
        return icon;
    }

    /**
     * Gray-bordered horizontal container that centres its children. It holds the icon and title of
     * a section header.
     */
    private LinearLayout createBorderedLayout(int width) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ScreenUtils2.getScaledValue(100));
        layout.setBackgroundResource(R.drawable.border_rect_gray_shape);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    /**
     * Label cell for the fixed column, with a gray border. Unlike createTextView it does not limit
     * the text to one line.
     */
    private TextView createValueTextView(int width) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getScaledValue(37));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.border_rect_gray_shape);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, ScreenUtils2.getScaledValue(100)));
        return textView;
    }

    /**
     * Removing listeners from every given view makes cells inert when a section has no data in
     * edit mode.
     */
    private void clearClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(null);
        }
    }

    /**
     * Cells of one normal-mode mold section: six positions, six speeds, a fixed-column pressure
     * label shown only in smart mode, and, in the combined group only, the summary cell.
     * namePrefix begins the edit-dialog titles.
     */
    private class ModelGroup {
        TextView[] positionViews;
        TextView[] speedViews;
        TextView pressureView;
        TextView summaryView;
        String namePrefix;

        /**
         * Writes position1..6 and speed1..6 of model, each read from its matching cell. A null
         * model adds nothing.
         */
        void putFields(JSONObject json, CurrentProcessCFYResult.ModelEntity model) {
            if (model == null) {
                return;
            }
            for (int i = 0; i < positionViews.length; i++) {
                putNamedField(json, model, "position" + (i + 1), positionViews[i]);
            }
            for (int i = 0; i < speedViews.length; i++) {
                putNamedField(json, model, "speed" + (i + 1), speedViews[i]);
            }
        }

        /**
         * Does nothing outside edit mode. With a model, one position listener and one speed
         * listener are shared by all cells, each tagged 1..6. summaryView is passed as the synced
         * view, and it is null for the open-mold group because buildKaiMoSection never sets it.
         */
        void bindClickListeners(CurrentProcessCFYResult.ModelEntity model) {
            if (!editMode) {
                return;
            }
            if (model == null) {
                clearClickListeners(positionViews);
                clearClickListeners(speedViews);
                return;
            }

            View.OnClickListener positionListener = createFieldClickListener(model, positionViews.length, "position",
                    namePrefix, getString(R.string.position_label), summaryView, true);
            for (int i = 0; i < positionViews.length; i++) {
                positionViews[i].setTag(i + 1);
                positionViews[i].setOnClickListener(positionListener);
            }

            View.OnClickListener speedListener = createFieldClickListener(model, speedViews.length, "speed",
                    namePrefix, getString(R.string.speed_label), summaryView, true);
            for (int i = 0; i < speedViews.length; i++) {
                speedViews[i].setTag(i + 1);
                speedViews[i].setOnClickListener(speedListener);
            }
        }
    }

    /**
     * Cells of a smart-mode section. It is used for closing (4 positions, 2 pressures, 3 speeds)
     * and for opening (2, 1, 2), and the model's class decides the bindings.
     */
    private class SmartModeGroup {
        TextView[] positionViews;
        TextView[] pressureViews;
        TextView[] speedViews;

        /**
         * The array lengths decide the field names tried, for example position1..4 for closing and
         * position1..2 for opening.
         */
        void putFields(JSONObject json, Object model) {
            if (model == null) {
                return;
            }
            for (int i = 0; i < positionViews.length; i++) {
                putNamedField(json, model, "position" + (i + 1), positionViews[i]);
            }
            for (int i = 0; i < pressureViews.length; i++) {
                putNamedField(json, model, "pressure" + (i + 1), pressureViews[i]);
            }
            for (int i = 0; i < speedViews.length; i++) {
                putNamedField(json, model, "speed" + (i + 1), speedViews[i]);
            }
        }

        void bindClickListeners(Object model) {
            if (!editMode) {
                return;
            }
            if (model == null) {
                clearClickListeners(positionViews);
                clearClickListeners(speedViews);
                clearClickListeners(pressureViews);
                return;
            }

            // Listeners are bound per node with fixed titles, not through tags. Smart close binds
            // only the first three position cells and smart open only the first, so the
            // unhighlighted last position cell of each group gets no editor.
            if (model instanceof CurrentProcessCFYResult.SmartCloseModelEntity) {
                CurrentProcessCFYResult.SmartCloseModelEntity closeModel = (CurrentProcessCFYResult.SmartCloseModelEntity) model;
                positionViews[0].setOnClickListener(createClickListener(closeModel.getPosition1(),
                        getString(R.string.kai_mo_trip_label)));
                positionViews[1].setOnClickListener(createClickListener(closeModel.getPosition2(),
                        getString(R.string.smart_he_mo_end_pos_label)));
                positionViews[2].setOnClickListener(createClickListener(closeModel.getPosition3(),
                        getString(R.string.guan_mo_low_pressure_start_pos_label)));
                pressureViews[0].setOnClickListener(createClickListener(closeModel.getPressure1(),
                        getString(R.string.guan_mo_low_pressure_label)));
                pressureViews[1].setOnClickListener(createClickListener(closeModel.getPressure2(),
                        getString(R.string.guan_mo_high_pressure_label)));
                speedViews[0].setOnClickListener(createClickListener(closeModel.getSpeed1(),
                        getString(R.string.smart_he_mo_speed_label)));
                speedViews[1].setOnClickListener(createClickListener(closeModel.getSpeed2(),
                        getString(R.string.guan_mo_low_pressure_speed_label)));
                speedViews[2].setOnClickListener(createClickListener(closeModel.getSpeed3(),
                        getString(R.string.guan_mo_high_pressure_speed_label)));
            } else if (model instanceof CurrentProcessCFYResult.SmartOpenModelEntity) {
                CurrentProcessCFYResult.SmartOpenModelEntity openModel = (CurrentProcessCFYResult.SmartOpenModelEntity) model;
                positionViews[0].setOnClickListener(createClickListener(openModel.getPosition1(),
                        getString(R.string.kai_mo_end_pos_one_label)));
                pressureViews[0].setOnClickListener(createClickListener(openModel.getPressure1(),
                        getString(R.string.po_mo_pressure_label)));
                speedViews[0].setOnClickListener(createClickListener(openModel.getSpeed1(),
                        getString(R.string.smart_kai_mo_speed_label)));
                speedViews[1].setOnClickListener(createClickListener(openModel.getSpeed2(),
                        getString(R.string.po_mo_speed_label)));
            }
        }

        /**
         * Same behaviour as the outer createNodeClickListener, with no decimal limit.
         */
        private View.OnClickListener createClickListener(CurrentProcessCFYResult.Node node, String title) {
            if (node == null || node.isDisabled()) {
                return null;
            }
            return view -> {
                if ("1".equals(node.getType())) {
                    showOptionsDialog(node, (TextView) view, null);
                } else {
                    showNodeEditDialog(title, node, "2".equals(node.getType()), (TextView) view, null);
                }
            };
        }
    }

    /**
     * Cells of a die entry or retreat section. pressureLabel and groupLayout are the
     * hidden-by-default pressure label and row that showResult toggles by result type.
     */
    private class DieMoveGroup {
        TextView[] positionViews;
        TextView[] speedViews;
        TextView[] pressureViews;
        TextView pressureLabel;
        LinearLayout groupLayout;
        String namePrefix;

        /**
         * Pressures are written only while the pressure row is visible, which means showResult
         * last handled a result of type "1". The loop bound speedViews.length equals
         * pressureViews.length (3).
         */
        void putFields(JSONObject json, CurrentProcessCFYResult.TuoMoEntity model) {
            if (model == null) {
                return;
            }
            for (int i = 0; i < positionViews.length; i++) {
                putNamedField(json, model, "position" + (i + 1), positionViews[i]);
            }
            for (int i = 0; i < speedViews.length; i++) {
                putNamedField(json, model, "speed" + (i + 1), speedViews[i]);
            }
            if (groupLayout.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < speedViews.length; i++) {
                    putNamedField(json, model, "pressure" + (i + 1), pressureViews[i]);
                }
            }
        }

        /**
         * Position and speed cells always get shared listeners in edit mode. Pressure cells get
         * one only while their row is visible, so bindClickListeners must run after showResult
         * sets that visibility.
         */
        void bindClickListeners(CurrentProcessCFYResult.TuoMoEntity model) {
            if (!editMode) {
                return;
            }
            if (model == null) {
                clearClickListeners(positionViews);
                clearClickListeners(speedViews);
                clearClickListeners(pressureViews);
                return;
            }

            View.OnClickListener positionListener = createFieldClickListener(model, positionViews.length, "position",
                    namePrefix, getString(R.string.position_label), null, true);
            for (int i = 0; i < positionViews.length; i++) {
                positionViews[i].setTag(i + 1);
                positionViews[i].setOnClickListener(positionListener);
            }

            View.OnClickListener speedListener = createFieldClickListener(model, speedViews.length, "speed",
                    namePrefix, getString(R.string.speed_label), null, true);
            for (int i = 0; i < speedViews.length; i++) {
                speedViews[i].setTag(i + 1);
                speedViews[i].setOnClickListener(speedListener);
            }

            if (groupLayout.getVisibility() == View.VISIBLE) {
                View.OnClickListener pressureListener = createFieldClickListener(model, pressureViews.length, "pressure",
                        namePrefix, getString(R.string.pressure_label), null, true);
                for (int i = 0; i < pressureViews.length; i++) {
                    pressureViews[i].setTag(i + 1);
                    pressureViews[i].setOnClickListener(pressureListener);
                }
            }
        }
    }

    /**
     * Injection cells: six positions, six speeds and one pressure. namePrefix is read from
     * resources when the group is constructed in buildInjectionSection.
     */
    private class ShootOutGroup {
        TextView[] positionViews;
        TextView[] speedViews;
        TextView pressureView;
        String namePrefix = getString(R.string.injection_text);

        /**
         * The single pressure is stored under the field named exactly "pressure", with no number.
         */
        void putFields(JSONObject json, CurrentProcessCFYResult.ShootOutEntity model) {
            if (model == null) {
                return;
            }
            for (int i = 0; i < positionViews.length; i++) {
                putNamedField(json, model, "position" + (i + 1), positionViews[i]);
            }
            for (int i = 0; i < speedViews.length; i++) {
                putNamedField(json, model, "speed" + (i + 1), speedViews[i]);
            }
            putNamedField(json, model, "pressure", pressureView);
        }

        /**
         * prevOnly is false here, so index 6 is titled with six_position_label instead of the end
         * label.
         */
        void bindClickListeners(CurrentProcessCFYResult.ShootOutEntity model) {
            if (!editMode) {
                return;
            }
            if (model == null) {
                clearClickListeners(positionViews);
                clearClickListeners(speedViews);
                clearClickListeners(pressureView);
                return;
            }

            View.OnClickListener positionListener = createFieldClickListener(model, positionViews.length, "position",
                    namePrefix, getString(R.string.position_label), null, false);
            for (int i = 0; i < positionViews.length; i++) {
                positionViews[i].setTag(i + 1);
                positionViews[i].setOnClickListener(positionListener);
            }

            View.OnClickListener speedListener = createFieldClickListener(model, speedViews.length, "speed",
                    namePrefix, getString(R.string.speed_label), null, false);
            for (int i = 0; i < speedViews.length; i++) {
                speedViews[i].setTag(i + 1);
                speedViews[i].setOnClickListener(speedListener);
            }

            // The pressure cell has no tag and is edited through createNodeClickListener with its
            // own fixed title.
            CurrentProcessCFYResult.Node node = model.getPressure();
            pressureView.setOnClickListener(createNodeClickListener(node,
                    getString(R.string.injection_text) + getString(R.string.pressure_label)));
        }
    }

    /**
     * Pressure-keeping cells: four times, four pressures, and the switch style, switch time,
     * switch position and cooling-time cells placed in the rows around them.
     */
    private class PressurePreservingGroup {
        TextView[] timeViews;
        TextView[] pressureViews;
        TextView changeStyleView;
        TextView changeTimeView;
        TextView changePositionView;
        TextView productColdTimeView;
        String namePrefix = getString(R.string.cur_work_bao_ya);

        /**
         * All eight numbered fields plus the four named ones are written. A null model adds
         * nothing.
         */
        void putFields(JSONObject json, CurrentProcessCFYResult.PressurePreservingEntity model) {
            if (model == null) {
                return;
            }
            for (int i = 0; i < timeViews.length; i++) {
                putNamedField(json, model, "time" + (i + 1), timeViews[i]);
            }
            for (int i = 0; i < pressureViews.length; i++) {
                putNamedField(json, model, "pressure" + (i + 1), pressureViews[i]);
            }
            putNamedField(json, model, "changeStyle", changeStyleView);
            putNamedField(json, model, "changeTime", changeTimeView);
            putNamedField(json, model, "changePosition", changePositionView);
            putNamedField(json, model, "productColdTime", productColdTimeView);
        }

        /**
         * The numbered cells use tagged shared listeners. The four named cells get one listener
         * per node, and switch time, switch position and cooling time are limited to one decimal.
         */
        void bindClickListeners(CurrentProcessCFYResult.PressurePreservingEntity model) {
            if (!editMode) {
                return;
            }
            if (model == null) {
                clearClickListeners(timeViews);
                clearClickListeners(pressureViews);
                clearClickListeners(changeStyleView, changeTimeView, changePositionView, productColdTimeView);
                return;
            }

            View.OnClickListener timeListener = createFieldClickListener(model, timeViews.length, "time",
                    namePrefix, getString(R.string.time_label), null, false);
            for (int i = 0; i < timeViews.length; i++) {
                timeViews[i].setTag(i + 1);
                timeViews[i].setOnClickListener(timeListener);
            }

            View.OnClickListener pressureListener = createFieldClickListener(model, pressureViews.length, "pressure",
                    namePrefix, getString(R.string.pressure_label), null, false);
            for (int i = 0; i < pressureViews.length; i++) {
                pressureViews[i].setTag(i + 1);
                pressureViews[i].setOnClickListener(pressureListener);
            }

            CurrentProcessCFYResult.Node node = model.getChangeStyle();
            changeStyleView.setOnClickListener(createNodeClickListener(node,
                    namePrefix + getString(R.string.switch_mode_label)));

            node = model.getChangeTime();
            changeTimeView.setOnClickListener(createNodeClickListener(node,
                    namePrefix + getString(R.string.vp_switch_time_label), 1));

            node = model.getChangePosition();
            changePositionView.setOnClickListener(createNodeClickListener(node,
                    namePrefix + getString(R.string.vp_switch_position_label), 1));

            node = model.getProductColdTime();
            productColdTimeView.setOnClickListener(createNodeClickListener(node,
                    namePrefix + getString(R.string.mold_cool_time_label), 1));
        }
    }

    /**
     * Storage cells: three each of positions, pressures, speeds and back pressures, plus the three
     * retreat cells in its last row.
     */
    private class StorageMaterialGroup {
        TextView[] positionViews;
        TextView[] pressureViews;
        TextView[] speedViews;
        TextView[] backPressureViews;
        TextView retreatPositionView;
        TextView retreatTimeView;
        TextView retreatSpeedView;
        String namePrefix = getString(R.string.cur_work_chu_liao);

        /**
         * The back-pressure fields are looked up as backpressure1..3, all lower case, to match the
         * model's field names.
         */
        void putFields(JSONObject json, CurrentProcessCFYResult.StorageMaterialEntity model) {
            if (model == null) {
                return;
            }
            for (int i = 0; i < positionViews.length; i++) {
                putNamedField(json, model, "position" + (i + 1), positionViews[i]);
            }
            for (int i = 0; i < pressureViews.length; i++) {
                putNamedField(json, model, "pressure" + (i + 1), pressureViews[i]);
            }
            for (int i = 0; i < speedViews.length; i++) {
                putNamedField(json, model, "speed" + (i + 1), speedViews[i]);
            }
            for (int i = 0; i < backPressureViews.length; i++) {
                putNamedField(json, model, "backpressure" + (i + 1), backPressureViews[i]);
            }
            putNamedField(json, model, "retreatPosition", retreatPositionView);
            putNamedField(json, model, "retreatTime", retreatTimeView);
            putNamedField(json, model, "retreatSpeed", retreatSpeedView);
        }

        /**
         * Four tagged arrays share one listener each. The three retreat cells each get their own
         * listener and a title built from namePrefix, the cur_work_she_tui text and the value
         * label.
         */
        void bindClickListeners(CurrentProcessCFYResult.StorageMaterialEntity model) {
            if (!editMode) {
                return;
            }
            if (model == null) {
                clearClickListeners(positionViews);
                clearClickListeners(pressureViews);
                clearClickListeners(speedViews);
                clearClickListeners(backPressureViews);
                clearClickListeners(retreatPositionView, retreatTimeView, retreatSpeedView);
                return;
            }

            View.OnClickListener positionListener = createFieldClickListener(model, positionViews.length, "position",
                    namePrefix, getString(R.string.position_label), null, false);
            for (int i = 0; i < positionViews.length; i++) {
                positionViews[i].setTag(i + 1);
                positionViews[i].setOnClickListener(positionListener);
            }

            View.OnClickListener pressureListener = createFieldClickListener(model, pressureViews.length, "pressure",
                    namePrefix, getString(R.string.pressure_label), null, false);
            for (int i = 0; i < pressureViews.length; i++) {
                pressureViews[i].setTag(i + 1);
                pressureViews[i].setOnClickListener(pressureListener);
            }

            View.OnClickListener speedListener = createFieldClickListener(model, speedViews.length, "speed",
                    namePrefix, getString(R.string.speed_label), null, false);
            for (int i = 0; i < speedViews.length; i++) {
                speedViews[i].setTag(i + 1);
                speedViews[i].setOnClickListener(speedListener);
            }

            View.OnClickListener backPressureListener = createFieldClickListener(model, backPressureViews.length, "backpressure",
                    namePrefix, getString(R.string.back_pressure_label), null, false);
            for (int i = 0; i < backPressureViews.length; i++) {
                backPressureViews[i].setTag(i + 1);
                backPressureViews[i].setOnClickListener(backPressureListener);
            }

            CurrentProcessCFYResult.Node node = model.getRetreatPosition();
            retreatPositionView.setOnClickListener(createNodeClickListener(node,
                    namePrefix + getString(R.string.cur_work_she_tui) + getString(R.string.position_label)));

            node = model.getRetreatTime();
            retreatTimeView.setOnClickListener(createNodeClickListener(node,
                    namePrefix + getString(R.string.cur_work_she_tui) + getString(R.string.time_label)));

            node = model.getRetreatSpeed();
            retreatSpeedView.setOnClickListener(createNodeClickListener(node,
                    namePrefix + getString(R.string.cur_work_she_tui) + getString(R.string.speed_label)));
        }
    }

    /**
     * Set and current temperature cells, eight each. The empty namePrefix makes edit titles start
     * with the temperature label itself.
     */
    private class TemperatureGroup {
        TextView[] setTempViews;
        TextView[] curTempViews;
        String namePrefix = "";

        /**
         * Writes setTemp1..8 and curTemp1..8. The hidden current row is included.
         */
        void putFields(JSONObject json, CurrentProcessCFYResult.TemperatureEntity model) {
            if (model == null) {
                return;
            }
            for (int i = 0; i < setTempViews.length; i++) {
                putNamedField(json, model, "setTemp" + (i + 1), setTempViews[i]);
            }
            for (int i = 0; i < curTempViews.length; i++) {
                putNamedField(json, model, "curTemp" + (i + 1), curTempViews[i]);
            }
        }

        /**
         * Both rows get tagged shared listeners in edit mode. Index 8 uses the eighth position
         * label, since prevOnly is false.
         */
        void bindClickListeners(CurrentProcessCFYResult.TemperatureEntity model) {
            if (!editMode) {
                return;
            }
            if (model == null) {
                clearClickListeners(setTempViews);
                clearClickListeners(curTempViews);
                return;
            }

            View.OnClickListener setTempListener = createFieldClickListener(model, setTempViews.length, "setTemp",
                    namePrefix, getString(R.string.set_temperature_label), null, false);
            for (int i = 0; i < setTempViews.length; i++) {
                setTempViews[i].setTag(i + 1);
                setTempViews[i].setOnClickListener(setTempListener);
            }

            View.OnClickListener curTempListener = createFieldClickListener(model, curTempViews.length, "curTemp",
                    namePrefix, getString(R.string.current_temperature_label), null, false);
            for (int i = 0; i < curTempViews.length; i++) {
                curTempViews[i].setTag(i + 1);
                curTempViews[i].setOnClickListener(curTempListener);
            }
        }
    }
}
