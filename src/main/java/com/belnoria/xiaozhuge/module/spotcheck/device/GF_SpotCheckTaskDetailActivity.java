/*
 * Shows one equipment spot-check task: a header with device picture, names, template, progress and
 * inspector, followed by the list of check items, and lets the user open items, finish, review,
 * mark as waste or delete the task. initView builds the views, initData reads the intent and calls
 * loadDetail, and initEvent wires the clicks; every later change reloads through loadDetail, which
 * also decides which title-bar action and buttons are shown. Conclusions edited in the list are
 * held by the adapter until a save request runs, so back, refresh, item clicks and finishing each
 * save pending edits first. A static LiveData of ScanState is shared with other screens: it is
 * created lazily, updated here from the loaded task and cleared in onDestroy.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.SpotCheckItemListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

/**
 * Results sent back with setResult tell the caller to reload; the "dataChangeType" extra is 0
 * after a delete and 1 after finishing.
 */
public class GF_SpotCheckTaskDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View headerView;
    private ImageView picView;
    private Button finishButton;
    private TextView macNameView;
    private TextView templateView;
    private ZzHorizontalProgressBar progressBar;
    private TextView progressView;
    private TextView personView;
    private TextView timeView;
    private TextView checkTypeView;
    private TextView checkPassView;
    private LinearLayout allDeviceLayout;
    private ImageView wasteIcon;
    private ImageView errorIcon;
    /**
     * URL of the single device's picture, or null when the task has zero or several devices;
     * onPicClick previews this value.
     */
    private String devicePic;
    private SpotCheckItemListAdapter adapter;
    /**
     * Devices from the last successful load, passed whole to the device list page; null after an
     * empty load.
     */
    private List<SpotCheckTaskDetailResult.DevicesEntity> devices;
    /**
     * Starts as the intent extra, then is replaced by the id the server returns and by any id the
     * device list page sends back.
     */
    private String spotCheckId;
    /**
     * Kept only to forward to the device list page, together with templateName.
     */
    private String checkType;
    private String templateName;
    /**
     * Read in onMoreClick to decide whether the right title action deletes the task when status is
     * not 2.
     */
    private boolean isManual;
    /**
     * Taken from the intent and never changed in this class; status 2 hides the finish button,
     * turns off adapter edit mode and switches the right title action to review or waste.
     */
    private int checkStatus;
    /**
     * True only after a load with status 2 where the task is not wasted and the server allows a
     * check; selects the popup menu over the direct waste prompt.
     */
    private boolean canCheck;

    /**
     * These three flags start false and are set by initViews from the button permission lookup;
     * when no permission functions exist they stay false.
     */
    private boolean hasDeletePermission;
    private boolean hasWastePermission;
    private boolean hasCheckPermission;
    /**
     * Recreated on each showPopupMenu call; the menu handlers dismiss it before doing anything
     * else.
     */
    private PopupWindow popupMenu;
    // 扫码状态
    private static MutableLiveData<ScanState> stateLiveData;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_device_spot_check_task_detail;
    }

    /**
     * The header is inflated without a parent because the adapter adds it itself as its header
     * view.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        finishButton = findViewById(R.id.btn_finish);

        // The right title action stays hidden until loadDetail knows the task state.
        titleBar.getLlRight().setVisibility(View.GONE);
        // Only pull-to-refresh is used; the whole list comes from one detail request.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        headerView = LayoutInflater.from(context).inflate(R.layout.header_device_spot_check_detail, null);
        ScreenUtils2.scaleView(headerView);
        picView = headerView.findViewById(R.id.iv_pic);
        macNameView = headerView.findViewById(R.id.tv_mac_name);
        templateView = headerView.findViewById(R.id.tv_template);
        progressBar = headerView.findViewById(R.id.progressBar);
        progressView = headerView.findViewById(R.id.tv_progress);
        personView = headerView.findViewById(R.id.tv_person);
        timeView = headerView.findViewById(R.id.tv_time);
        checkTypeView = headerView.findViewById(R.id.tv_check_type);
        checkPassView = headerView.findViewById(R.id.tv_check_pass);
        allDeviceLayout = headerView.findViewById(R.id.ll_all_device);
        wasteIcon = headerView.findViewById(R.id.iv_waste);
        errorIcon = headerView.findViewById(R.id.iv_error);
    }

    @Override
    public void initData() {
        spotCheckId = getIntent().getStringExtra("spotCheckId");
        checkStatus = getIntent().getIntExtra("checkStatus", 0);
        // This only sets the first state; a successful load sets the layout's visibility again
        // from the device count.
        if (checkStatus == 0) {
            allDeviceLayout.setVisibility(View.GONE);
        }

        // Starts with no data; loadDetail fills it with setList.
        adapter = new SpotCheckItemListAdapter(this, null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        adapter.setHeaderView(headerView);
        // Items are editable for every status except 2.
        adapter.setEditMode(checkStatus != 2);
        recyclerView.setAdapter(adapter);

        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        finishButton.setOnClickListener(this::onFinishClick);
        allDeviceLayout.setOnClickListener(this::onDeviceListClick);
        picView.setOnClickListener(this::onPicClick);
    }

    private void onBackClick(View view) {
        saveAndExit();
    }

    /**
     * Status 2 with canCheck opens the check/waste popup, status 2 without it asks to mark as
     * waste, a manual task at any other status asks to delete, and otherwise nothing happens.
     */
    private void onMoreClick(View view) {
        if (checkStatus == 2) {
            // 可检验时显示弹框菜单，否则直接标废
            if (canCheck) {
                showPopupMenu();
            } else {
                // A true result from the permission helper ends the flow, so the confirmation
                // dialog is only shown when the waste permission is held.
                if (ButtonPermissionUtils.showNoPermissionHint(hasWastePermission)) {
                    return;
                }
                showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        markWaste();
                    }
                });
            }

        } else if (isManual) {
            if (ButtonPermissionUtils.showNoPermissionHint(hasDeletePermission)) {
                return;
            }
            showMessageDialog(getString(R.string.confirm_delete_spot_check_hint), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    deleteTask();
                }
            });
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        saveThenRefresh();
    }

    /**
     * A pending edit for the clicked item is saved with one save-all request before leaving, and
     * the item page opens when that request completes, whatever its result; for other items the
     * adapter's own saveUnsavedConclusions runs and the page opens at once.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckItemEntity item = this.adapter.getData().get(position);
        if (this.adapter.hasPendingEdit(item.getItemId())) {
            // 尚有待保存的结论，先保存再跳转
            Requester.request(this.adapter.buildSaveAllRequest())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int success, @Nullable Object events) {
                            super.dispose(success, events);
                            openItemPage(item);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            this.adapter.saveUnsavedConclusions();
            openItemPage(item);
        }
    }

    /**
     * Both pages use request code 1, so an OK result from either reloads the detail and passes OK
     * on to this screen's caller.
     */
    private void openItemPage(SpotCheckItemEntity item) {
        if (item.getHasChild()) {
            Intent intent = new Intent(context, GF_SpotCheckItemActivity.class);
            intent.putExtra("title", item.getCheckContent());
            intent.putExtra("pid", item.getItemId());
            intent.putExtra("pointCheckId", spotCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        } else {
            Intent intent = new Intent(context, GF_SpotCheckItemDetailActivity.class);
            // The whole current item list is sent as a parcelable ArrayList, so the adapter's data
            // must be an ArrayList whose items are Parcelable for this cast and extra to work.
            intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>)
                    adapter.getData());
            intent.putExtra("data", item);
            intent.putExtra("recordId", spotCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    private void onFinishClick(View view) {
        showMessageDialog(getString(R.string.confirm_finish_spot_check_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                finishCheck();
            }
        });
    }

    /**
     * 打开点检设备列表
     */
    private void onDeviceListClick(View view) {
        Intent intent = new Intent(context, GF_ChildSpotTaskActivity.class);
        intent.putExtra("spotCheckId", spotCheckId);
        intent.putExtra("checkType", checkType);
        // The device list is editable only when status is 1; other statuses send no "isEdit"
        // extra.
        if (checkStatus == 1) {
            intent.putExtra("isEdit", true);
        }
        intent.putExtra("templateName", templateName);
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) devices);
        // Request code 2 is handled separately in onActivityResult, where a delete of all devices
        // closes this screen.
        startActWithIntentForResult(intent, 2);
    }

    private void onPicClick(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(devicePic)
                .setPlaceholder(R.drawable.shebei_pic_big_v1)
                .showFromView(picView);
    }


    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean permission = ButtonPermissionUtils.getFunctions();
        if (permission == null) {
            return;
        }
        final String waste = permission.getPointCheckDevice().getWaste();
        final String check = permission.getPointCheckDevice().getCheck();
        final String delete = permission.getPointCheckDevice().getDelete();
        ButtonPermissionUtils.hasPermission(this, res -> {
            if (ButtonPermissionUtils.hasPermissionInResult(waste, res)) {
                hasWastePermission = true;
            }
            // Unlike the other two flags, this one is assigned directly, so a later callback with
            // a negative result clears it.
            hasCheckPermission = ButtonPermissionUtils.hasPermissionInResult(check, res);
            if (ButtonPermissionUtils.hasPermissionInResult(delete, res)) {
                hasDeletePermission = true;
            }

        }, waste, check, delete);
    }

    /**
     * The response first passes through processDetailResponse to adjust conclusion types, then
     * runs on the schedulers from RxSchedulers; a failed result (success below 1) leaves the
     * screen as it was.
     */
    public void loadDetail() {
        Api.getApi1().getPointCheckTaskDetail(UserUtils.getKey(), spotCheckId)
                .map(this::processDetailResponse)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SpotCheckTaskDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int success, @Nullable SpotCheckTaskDetailResult data) {
                        if (success < 1) {
                            return;
                        }
                        // A successful call with no data clears the list, hides the actions and
                        // forgets the cached devices, type and template, so the device list page
                        // cannot be opened with stale values.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            adapter.setHeaderWithEmptyEnable(false);
                            adapter.setList(null);
                            finishButton.setVisibility(View.GONE);
                            titleBar.getLlRight().setVisibility(View.GONE);
                            devices = null;
                            checkType = null;
                            templateName = null;
                            return;
                        }
                        // Only an existing scan state is updated, taking the first device's id;
                        // when no ScanState value exists yet this step is skipped.
                        ScanState value = getStateLiveData().getValue();
                        if (value != null) {
                            List<SpotCheckTaskDetailResult.DevicesEntity> devices = data.getDevices();
                            if (devices != null && devices.size() > 0) {
                                value.setDeviceId(devices.get(0).getDeviceId());
                            }
                        }
                        // Tasks that need no scan are marked as scanned at once, which also
                        // creates the shared state if it was missing.
                        if (!data.isNeedScanCode()) {
                            setScannedState(true);
                        }
                        // 已完成的隐藏结束点检按钮，其他状态显示
                        if (checkStatus == 2) {
                            finishButton.setVisibility(View.GONE);
                        } else {
                            finishButton.setVisibility(View.VISIBLE);
                        }
                        isManual = data.isManual();
                        canCheck = false;
                        // With status 2 the right action is the "more" icon when checking is
                        // allowed, the waste text when it is not, and hidden once the task is
                        // wasted; with other statuses only manual tasks show the delete icon.
                        if (checkStatus == 2) {
                            if (!data.isWasted()) {
                                // 检验未被标废的显示右上角的更多按钮
                                if (data.canCheck()) {
                                    canCheck = true;
                                    titleBar.getIvRight().setVisibility(View.VISIBLE);
                                    titleBar.getTvRight().setVisibility(View.GONE);
                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                    titleBar.getIvRight().setImageResource(R.drawable.more);
                                } else {
                                    // 显示标废按钮
                                    titleBar.getIvRight().setVisibility(View.GONE);
                                    titleBar.getTvRight().setVisibility(View.VISIBLE);
                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                }
                            } else {
                                titleBar.getLlRight().setVisibility(View.GONE);
                            }
                        } else if (isManual) {
                            titleBar.getIvRight().setVisibility(View.VISIBLE);
                            titleBar.getTvRight().setVisibility(View.GONE);
                            titleBar.getLlRight().setVisibility(View.VISIBLE);
                            titleBar.getIvRight().setImageResource(R.drawable.ic_delete_20_white);
                        } else {
                            titleBar.getLlRight().setVisibility(View.GONE);
                        }

                        // The picture is loaded only for exactly one device, at a square size and
                        // corner radius both scaled by ScreenUtils2; with zero or several devices
                        // the placeholder is shown and devicePic is cleared.
                        if (data.getDevices() != null && data.getDevices().size() == 1) {
                            int size = ScreenUtils2.scaleValue(115);
                            devicePic = data.getDevices().get(0).getDevicePic();
                            OSSGlide.with(context)
                                    .load(devicePic)
                                    .override(size, size)
                                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleValue(10)))
                                    .placeholder(R.drawable.shebei_pic_yuanjiao_v1)
                                    .into(picView);
                        } else {
                            devicePic = null;
                            picView.setImageResource(R.drawable.shebei_pic_yuanjiao_v1);
                        }
                        // The server's id replaces the current one, so later review, finish, waste
                        // and delete calls use the id from the latest load.
                        spotCheckId = data.getPointCheckId();
                        wasteIcon.setVisibility(data.isWasted() ? View.VISIBLE : View.GONE);
                        errorIcon.setVisibility(data.isError() ? View.VISIBLE : View.GONE);
                        adapter.setHeaderWithEmptyEnable(true);

                        devices = data.getDevices();
                        // The device list entry appears only for two or more devices; for example
                        // three devices show it along with the name text "A、B、C".
                        if (devices == null || devices.size() <= 1) {
                            allDeviceLayout.setVisibility(View.GONE);
                        } else {
                            allDeviceLayout.setVisibility(View.VISIBLE);
                        }
                        macNameView.setText(joinDeviceNames(devices));
                        checkType = data.getCheckType();
                        // Only the text before the first "班" is shown; when the type has no such
                        // character the whole string is kept.
                        checkTypeView.setText(data.getCheckType().split("班")[0]);
                        checkPassView.setVisibility(data.getReviewType() == 1 ? View.VISIBLE : View.GONE);
                        templateName = data.getTemplateName();
                        templateView.setText(data.getTemplateName());
                        // The bar's maximum is the total item count and its progress is the
                        // inspected count, so 3 inspected of 10 fills it 3/10, and the text is
                        // built from the format string with the same two numbers.
                        progressBar.setMax(data.getTotalQtyTestItems());
                        progressBar.setProgress(data.getQtyInspected());
                        String format = context.getString(R.string.inspection_process_format_without_term);
                        progressView.setText(String.format(format, data.getQtyInspected(), data.getTotalQtyTestItems()));
                        personView.setText(data.getLastProsecutor());
                        timeView.setText(data.getCheckTime());
                        adapter.setList(data.getCheckItem());
                    }
                }.setLoadingView(refreshLayout));


    }

    /**
     * Works on a copy of the response; only when the code is "1" and data is present are the check
     * items rewritten, and the same data object is then set on the copy.
     */
    private Response<SpotCheckTaskDetailResult> processDetailResponse(@NonNull Response<SpotCheckTaskDetailResult> response) throws Throwable {
        Response<SpotCheckTaskDetailResult> result = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            SpotCheckTaskDetailResult data = response.getData();
            updateConclusionTypes(data.getCheckItem());
            result.setData(data);
        }
        return result;
    }

    /**
     * An item whose conclusion type is "0" is changed to "4" when it has one to three options
     * whose names, joined, measure at most 12, where each char above 255 counts twice; for example
     * "OK"+"NG" measures 4 and three two-character Chinese names measure 12, so both change, while
     * four options never do.
     */
    private void updateConclusionTypes(List<SpotCheckItemEntity> checkItem) {
        for (SpotCheckItemEntity bean : checkItem) {
            if ("0".equals(bean.getConclusionType())) {
                List<SpotCheckItemEntity.OptListConclusionEntity> conclusions = bean.getOptListConclusion();
                StringBuilder sb = new StringBuilder();
                if (conclusions != null && conclusions.size() > 0 && conclusions.size() <= 3) {
                    for (SpotCheckItemEntity.OptListConclusionEntity conclusion : conclusions) {
                        sb.append(conclusion.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        int count = sb.length();
                        // The starting count is the char length, and each char above 255 adds one
                        // more.
                        for (int i = 0; i < sb.length(); i++) {
                            if (sb.charAt(i) > 255) {
                                // 中文字符
                                count++;
                            }
                        }
                        if (count <= 12) {
                            bean.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    /**
     * 检验菜单点击
     */
    private void onCheckMenuClick(View view) {
        popupMenu.dismiss();
        if (!hasCheckPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        confirmCheckPass();
    }


    /**
     * 标废
     */
    private void onWasteMenuClick(View view) {
        popupMenu.dismiss();
        if (!hasWastePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                markWaste();
            }

        });
    }

    /**
     * Passing review sends a null remark with pass set to true; submitReview turns the flag into
     * "1" or "0".
     */
    private void confirmCheckPass() {
        showMessageDialog(getString(R.string.confirm_check_pass_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                submitReview(spotCheckId, null, true);
            }

        });
    }

    /**
     * 审核接口
     *
     * @param spotCheckId 点检id
     * @param remark      备注
     * @param pass        是否通过
     */
    private void submitReview(String spotCheckId, String remark, boolean pass) {
        // On success the caller is told to reload and this screen reloads itself, so the title
        // actions are recalculated from the new task state.
        Api.getApi1().deviceSpotCheckReview(UserUtils.getKey(), spotCheckId, pass ? "1" : "0", remark)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int success, @Nullable Object events) {
                        super.dispose(success, events);
                        if (success < 1) {
                            return;
                        }
                        setResult(Activity.RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        loadDetail();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Only RESULT_OK is handled; canceled returns change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(Activity.RESULT_OK);
                    loadDetail();
                    break;
                case 2:
                    // When the device list page deleted every device, this screen closes with
                    // dataChangeType 0 instead of reloading a task that has no devices left.
                    if (data != null && data.getBooleanExtra("isDeleteAll", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("dataChangeType", 0);
                        setResult(Activity.RESULT_OK, intent);
                        closeAct();
                    } else {
                        if (data != null) {
                            // An empty or missing id keeps the current spotCheckId before the
                            // reload.
                            String spotCheckId = data.getStringExtra("spotCheckId");
                            if (!TextUtils.isEmpty(spotCheckId)) {
                                this.spotCheckId = spotCheckId;
                            }
                        }
                        setResult(Activity.RESULT_OK);
                        loadDetail();
                    }

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    /**
     * 保存所有未保存的点检结论，保存成功（全部）后退出；保存失败弹确认框。
     */
    private void saveAndExit() {
        if (!adapter.hasPendingEdits()) {
            // 无待保存的结论
            closeAct();
            return;
        }
        adapter.requestSaveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int success, @Nullable Response<Object> response) {
                super.dispose(success, response);
                if (success < 1) {
                    // 保存失败，弹确认框
                    showUnsavedDialog();
                    return;
                }
                // 全部保存成功，退出
                setResult(Activity.RESULT_OK);
                closeAct();
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * 保存全部待保存结论后刷新界面
     */
    private void saveThenRefresh() {
        // Refresh saves pending edits first so the reload does not drop them; the reload runs
        // whether or not the save succeeded, and the result is only written to the log.
        if (!adapter.hasPendingEdits()) {
            loadDetail();
            return;
        }
        adapter.requestSaveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int success, @Nullable Response<Object> response) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (success < 1 ? "false" : "success"));
                loadDetail();
            }
        }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
    }

    /**
     * The left button leaves without saving and the right button retries through saveAndExit.
     */
    private void showUnsavedDialog() {
        DialogUtils.showMsgDialog(context,
                getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        saveAndExit();
                    }
                });
    }

    /**
     * With pending edits, the save-all request and the finish request run as one chain through
     * buildFinishRequest; otherwise only the finish request is sent. Either way one observer
     * handles the final response, and success closes the screen with dataChangeType 1.
     */
    private void finishCheck() {
        // 有待保存结论时先保存再结束；无则直接结束
        Observable<Response<Object>> request = adapter.hasPendingEdits()
                ? adapter.buildSaveAllRequest()
                .flatMap(response -> buildFinishRequest(response))
                : Api.getApi1().finishPointCheck(UserUtils.getKey(), spotCheckId);
        Requester.request(request)
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int success, @Nullable Object events) {
                        super.dispose(success, events);
                        if (success < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.finish_spot_check_success));
                        Intent intent = new Intent();
                        intent.putExtra("dataChangeType", 1);
                        setResult(Activity.RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 结论保存成功后结束点检；保存失败则返回失败结果
     */
    private ObservableSource<Response<Object>> buildFinishRequest(Response response) throws Throwable {
        // When the save response is not valid, finishing is skipped and a response with code "0"
        // and a save-failed message is emitted in its place, so the observer reports failure and
        // the task stays open.
        if (!response.isValid()) {
            Response<Object> failed = new Response<>();
            failed.setCode("0");
            failed.setMsg(getString(R.string.point_conclusion_save_failed_hint));
            return Observable.just(failed);
        }
        return Api.getApi1().finishPointCheck(UserUtils.getKey(), spotCheckId);
    }

    /**
     * 字符串用顿号连接起来
     *
     * @param devices 设备列表
     * @return 连接后的设备名称
     */
    @Nullable
    private String joinDeviceNames(List<SpotCheckTaskDetailResult.DevicesEntity> devices) {
        // Null or empty lists give null, one device gives its name unchanged, and several are
        // joined in list order with "、" between names.
        if (devices == null || devices.size() == 0) {
            return null;
        } else if (devices.size() == 1) {
            return devices.get(0).getDeviceName();
        } else {
            // The builder is created on the first device, so no separator comes before the first
            // name.
            StringBuilder builder = null;
            for (SpotCheckTaskDetailResult.DevicesEntity deviceName : devices) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(deviceName.getDeviceName());
                } else {
                    builder.append("、").append(deviceName.getDeviceName());
                }
            }
            return builder.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static state before the super call makes the next access build a new
        // LiveData seeded from GF_ScanDeviceOperationActivity.dataLoaded; observers of the old
        // instance receive no further values.
        stateLiveData = null;
        super.onDestroy();
    }

    /**
     * Each row's look follows its permission flag, but both rows keep their click handlers, which
     * check the permission again; the window is focusable and shown below the right title icon.
     */
    private void showPopupMenu() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_menu_spot_check_detail, null);
        ScreenUtils2.scaleView(popupView);
        LinearLayout checkPopupLayout = popupView.findViewById(R.id.ll_check);
        TextView checkPopupLabel = popupView.findViewById(R.id.tv_check);
        checkPopupLabel.setText(getString(R.string.check_label));
        ButtonPermissionUtils.setViewGroupChildEnable(checkPopupLayout, R.color.text_color_333, R.color.black, hasCheckPermission);
        LinearLayout wastePopupLayout = popupView.findViewById(R.id.ll_waste);
        ButtonPermissionUtils.setViewGroupChildEnable(wastePopupLayout, R.color.text_color_333, R.color.black, hasWastePermission);
        popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        checkPopupLayout.setOnClickListener(v -> onCheckMenuClick(v));
        wastePopupLayout.setOnClickListener(v -> onWasteMenuClick(v));
        popupMenu.setContentView(popupView);
        popupMenu.setFocusable(true);
        // The popup gets an empty ColorDrawable as its background drawable.
        popupMenu.setBackgroundDrawable(new ColorDrawable());
        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 标记已废
     */
    private void markWaste() {
        // On success the caller gets RESULT_OK without a dataChangeType extra and the screen
        // closes.
        Api.getApi1().invalidMacCheck(UserUtils.getKey(), spotCheckId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.waste_fail)) {
                    @Override
                    public void dispose(int success, @Nullable Object events) {
                        super.dispose(success, events);
                        if (success < 1) {
                            return;
                        }
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * On success the caller gets dataChangeType 0, the same value as deleting all devices from the
     * device list page.
     */
    private void deleteTask() {
        Api.getApi1().deletePointCheckTask(UserUtils.getKey(), spotCheckId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int success, @Nullable Object events) {
                        super.dispose(success, events);
                        if (success < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        Intent intent = new Intent();
                        intent.putExtra("dataChangeType", 0);
                        setResult(Activity.RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The scanned flag has a private setter, so outside this class it is read-only and changes
     * only through setScannedState; the device id can be set from anywhere.
     */
    public static class ScanState {
        private boolean scanned;

        private String deviceId;

        private void setScanned(boolean scanned) {
            this.scanned = scanned;
        }

        public String getDeviceId3() {
            return deviceId;
        }

        public boolean isScanned() {
            return scanned;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * The field is assigned before setScannedState runs, so the nested call back into this method
     * finds it non-null and returns instead of creating another LiveData; the lock is re-entrant,
     * so that nested call does not block.
     */
    private static synchronized MutableLiveData<ScanState> getOrCreateState() {
        if (stateLiveData == null) {
            stateLiveData = new MutableLiveData<>();
            setScannedState(GF_ScanDeviceOperationActivity.dataLoaded);
        }
        return stateLiveData;
    }

    /**
     * Returns false when no ScanState value has been set yet.
     */
    public static boolean isCurrentScanned() {
        ScanState value = getStateLiveData().getValue();
        return value != null && value.isScanned();
    }

    @NonNull
    public static LiveData<ScanState> getStateLiveData() {
        return getOrCreateState();
    }

    /**
     * Returns null both when no state exists and when no device id was stored.
     */
    public static String getCurrentDeviceId() {
        ScanState value = getStateLiveData().getValue();
        return value == null ? null : value.getDeviceId3();
    }

    /**
     * The existing ScanState is changed in place and set again, so observers are notified with the
     * same object; because it uses LiveData.setValue, this must be called on the main thread.
     */
    public static void setScannedState(boolean scanned) {
        ScanState scanState = getStateLiveData().getValue();
        if (scanState == null) {
            scanState = new ScanState();
        }
        scanState.setScanned(scanned);
        getOrCreateState().setValue(scanState);
    }

}
