/*
 * Lets a user record, row by row, how much of one material was received and returned for a
 * material receive record, and lets them attach scanned labels to each row. loadReceiveInfo
 * fetches the data for the current materialReceiveId and materialId, then fills the header views
 * and the adapter rows. It also draws a total line from the row values through updateTotalInfo and
 * setTotalInfoText. A row scan runs handleScannedLabel, then checkoutLabel, then scanLabel, and
 * then opens GF_MaterialBarCodeActivity with request code 1; an OK result from it reloads the
 * data. Saving posts the adapter's JSON and then either closes with RESULT_OK or moves materialId
 * to the next entry of prepareList and reloads.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ScanMaterialEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialCheckEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialReceiveForPrepareInfoAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareAddEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareInfoAddEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import app.span.SpannedText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;

import scanner.ScanResult;

/**
 * 领料 备料 详情 新增页
 */
public class GF_MaterialReceiveForPrepareInfoAddActivity extends BaseOrientationActivity {

    /**
     * View references are bound in initView, and initData and the request callbacks use them
     * afterwards, so initView has to run before either.
     */
    private TitleBar titleBar;
    private TextView saveView;
    private TextView nextView;

    private TextView nameAndNoView;
    private TextView requireNoView;
    private TextView receiveNoView;
    private EditText locationEdit;
    private AdapterView adapterView;
    private LazyColumn lazyColumn;
    private TextView totalInfoView;

    /**
     * Holds the task rows of the current material. It is created in initData, and initEvent
     * attaches the child-click listener to it, so initData must run before initEvent.
     */
    private MaterialReceiveForPrepareInfoAdapter adapter;
    /**
     * Read once from the intent and sent with every load and save request.
     */
    private String materialReceiveId;
    /**
     * Starts from the intent extra, and goToNextMaterial replaces it when the user moves on. It
     * selects which material loadReceiveInfo fetches and saveDetails writes.
     */
    private String materialId;
    /**
     * materialName, materialNo and unit are set from each load response, or from the next
     * prepareList entry. They are forwarded as extras to the barcode activity.
     */
    private String materialName;
    private String materialNo;
    private String unit;
    /**
     * When true, every row is flagged as scanned and its actual receive amount is rebuilt from its
     * labels' page amounts after each load.
     */
    private boolean scanMode;
    /**
     * The ordered material list that goToNextMaterial searches to find the entry after the current
     * materialId.
     */
    private List<MaterialReceiveForPrepareAddEntity> prepareList;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_rc_for_prepare_info_add;
    }

    /**
     * Pulls the receive id, material id, prepare list and scan flag from the launching intent,
     * attaches a new adapter to the list view, and starts the first load.
     */
    @Override
    public void initData() {
        if (getIntent() != null) {
            materialReceiveId = getIntent().getStringExtra("material_receive_id");
            materialId = getIntent().getStringExtra("material_id");
            prepareList = getIntent().getParcelableArrayListExtra("prepare_data");
            scanMode = getIntent().getBooleanExtra("scan_mode", false);
        }

        adapter = new MaterialReceiveForPrepareInfoAdapter();
        adapterView.setAdapter(adapter);
        loadReceiveInfo();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        nextView.setOnClickListener(this::onNextClick);
        saveView.setOnClickListener(this::onSaveClick);
        adapter.setOnItemChildClickListener(this::onChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        saveView = findViewById(R.id.tv_save);
        nextView = findViewById(R.id.tv_next);
        nameAndNoView = findViewById(R.id.tv_name_and_no);
        requireNoView = findViewById(R.id.tv_require_no);
        receiveNoView = findViewById(R.id.tv_receive_no);
        locationEdit = findViewById(R.id.et_location);
        adapterView = findViewById(R.id.rv);
        lazyColumn = findViewById(R.id.lc_content);
        totalInfoView = findViewById(R.id.tv_total_info);
    }

    /**
     * Both launches of the barcode activity use request code 1. An OK result from it reloads the
     * current material, so the label lists and counts come back from the server instead of being
     * patched locally.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadReceiveInfo();
        }
    }

    /**
     * Sums the actual receive and actual recycle strings over all adapter rows, skipping empty
     * ones. Two flags separate "no value entered" (shown blank) from "values sum to zero" (shown
     * "0"). For example, rows "2.5" and "" give 2.5, shown as "2.5". A row value that cannot be
     * parsed as a float throws, the catch swallows it, and the total line is left as it was.
     */
    private void updateTotalInfo(MaterialReceiveForPrepareInfoAddEntity entity) {
        try {
            //更新合计信息
            boolean actualReceiveIsEmpty = true;
            boolean backInventoryIsEmpty = true;
            float actualReceive = 0;
            float backInventory = 0;
            for (MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity taskInfoForMaterialVOSE : adapter.getData()) {
                if (!TextUtils.isEmpty(taskInfoForMaterialVOSE.getActualReceiveNum())) {
                    actualReceive += Float.parseFloat(taskInfoForMaterialVOSE.getActualReceiveNum());
                    actualReceiveIsEmpty = false;
                }
                if (!TextUtils.isEmpty(taskInfoForMaterialVOSE.getActualRecycleNum())) {
                    backInventory += Float.parseFloat(taskInfoForMaterialVOSE.getActualRecycleNum());
                    backInventoryIsEmpty = false;
                }
            }
            // "" + float goes through Float.toString, so a sum of 3 becomes "3.0", and
            // stripTrailingZeros with toPlainString turns it into "3"; 7.5 stays "7.5".
            String formattedActualReceive = actualReceive == 0 ? (actualReceiveIsEmpty ? "" : "0") :
                    new BigDecimal("" + actualReceive).stripTrailingZeros().toPlainString();

            String formattedBackInventory = backInventory == 0 ? (backInventoryIsEmpty ? "" : "0") :
                    new BigDecimal("" + backInventory).stripTrailingZeros().toPlainString();
            int actualReceiveColor;
            // The received total turns red only when an apply amount exists and the sum is below
            // it. For example, apply "10" with a sum of 3 gives red; a sum of 10 or more gives the
            // primary color.
            if (!TextUtils.isEmpty(entity.getApplyReceiveNum()) &&
                    actualReceive < Float.parseFloat(entity.getApplyReceiveNum())) {
                actualReceiveColor = ResourceUtils.getColor(com.belnoria.xiaozhuge.R.color.bg_color_red);
            } else {
                actualReceiveColor = ResourceUtils.getColor(com.belnoria.xiaozhuge.R.color.colorPrimary);
            }

            int backInventoryColor;
            if (!TextUtils.isEmpty(entity.getRecycleNum()) &&
                    backInventory < Float.parseFloat(entity.getRecycleNum())) {
                backInventoryColor = ResourceUtils.getColor(com.belnoria.xiaozhuge.R.color.bg_color_red);
            } else {
                backInventoryColor =
                        ResourceUtils.getColor(com.belnoria.xiaozhuge.R.color.text_color_999);
            }
            // The text is not applied here. It is posted to the calling thread's looper and set 50
            // ms later.
            new Handler(Looper.myLooper()).postDelayed(() ->
                    setTotalInfoText(formattedActualReceive, actualReceiveColor, entity, formattedBackInventory,
                            backInventoryColor), 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验条码
     */
    private void checkoutLabel(ScanMaterialEntity scanEntity, String scanContent,
                               MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity taskInfoForMaterialVOSE) {
        // Asks the server to check a label before it is attached. Either a parsed system code (its
        // id and page) or raw scanned content is passed, and the other is null. Nothing happens
        // when the response has no label code. A code already in this row's label list shows a
        // toast and stops. Otherwise the flow goes on to scanLabel.
        String key = UserUtils.getKey();
        Api.getApi1().checkoutLabel(key,
                scanEntity == null ? null : scanEntity.getId(),
                scanEntity == null ? null : scanEntity.getPage(),
                scanContent,
                taskInfoForMaterialVOSE.getMaterialId()).compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<MaterialCheckEntity>(this,
                        getString(com.belnoria.xiaozhuge.R.string.response_error)) {
                    @Override
                    public void dispose(int totalCount, @Nullable MaterialCheckEntity responseData) {
                        if (totalCount < 1 || responseData == null || TextUtils.isEmpty(responseData.getLabelCode())) {
                            return;
                        }

                        // 已添加过的码直接提示
                        if (taskInfoForMaterialVOSE.getMaterialLabelList() != null) {
                            for (MaterialEntity.LabelListEntity labelListEntity : taskInfoForMaterialVOSE.getMaterialLabelList()) {
                                if (StringUtils.equalsTreatingEmptyAsEqual(labelListEntity.getLabelCode(), responseData.getLabelCode())) {
                                    ToastUtils.showNormalToast(getString(R.string.material_label_has_added_text));
                                    return;
                                }
                            }
                        }

                        // A non-empty plan number goes into a confirmation dialog. Only the right
                        // button continues to scanLabel; the left one drops the scan.
                        if (!TextUtils.isEmpty(responseData.getPlanNo())) {
                            DialogUtils.showMsgDialog(context, String.format(getString(R.string.this_material_label_has_binded_text), responseData.getPlanNo()),
                                    new OnTwoBtnClickListener() {
                                        @Override
                                        public void onRightClick() {
                                            scanLabel(scanEntity, scanContent, taskInfoForMaterialVOSE);
                                        }

                                        @Override
                                        public void onLeftClick() {
                                        }
                                    });
                        } else {
                            scanLabel(scanEntity, scanContent, taskInfoForMaterialVOSE);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Returns true when the scan was dealt with here, either by a toast, a request, or quietly.
     * False tells handleScanResult to show the "cannot parse" toast. Content the parser cannot
     * turn into an entity is checked as raw content. An entity from another system type gets a
     * type-specific toast. A matching type without an id returns false, and a matching type with
     * an id is checked by entity.
     */
    private boolean handleScannedLabel(String content,
                                       MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity taskInfoForMaterialVOSE) {
        ScanMaterialEntity scanMaterialEntity = QrCodeParser.parseMaterialEntity(content);
        if (scanMaterialEntity == null) {
            checkoutLabel(null, content, taskInfoForMaterialVOSE);
            return true;
        }

        // An entity without a system type is treated as handled and ends quietly, with no toast.
        if (scanMaterialEntity.getSystemType() == null) {
            return true;
        }

        if (!StringUtils.equalsWithEmptyResult(UserSession.getBusinessKey(),
                scanMaterialEntity.getSystemType(), false)) {
            switch (scanMaterialEntity.getSystemType()) {
                case "CNC":
                    ToastUtils.showNormalToast(ScreenUtils.getString(R.string.can_not_binding_cnc_mode_hint));
                    break;
                case "IMM":
                    ToastUtils.showNormalToast(ScreenUtils.getString(R.string.can_not_binding_imm_mode_hint));
                    break;
                case "ASSEMBLY":
                    ToastUtils.showNormalToast(ScreenUtils.getString(R.string.can_not_binding_assy_mode_hint));
                    break;
                // A system type other than the three listed falls through to false, so the caller
                // shows its generic "cannot parse" toast instead.
                default:
                    return false;
            }
            return true;
        }

        // 是用户系统条码
        if (TextUtils.isEmpty(scanMaterialEntity.getId())) {
            return false;
        } else {
            //校验条码
            checkoutLabel(scanMaterialEntity, null, taskInfoForMaterialVOSE);
            return true;
        }
    }

    /**
     * Linear search that returns the position of the first entry whose material id matches, or -1
     * when none does.
     */
    private int indexOfMaterial(List<MaterialReceiveForPrepareAddEntity> data, String materialId) {
        int index = -1;

        for (int position = 0; position < data.size(); ++position) {
            if (StringUtils.equalsWithEmptyResult(data.get(position).getMaterialId(), materialId,
                    false)) {
                index = position;
                break;
            }
        }

        return index;
    }

    /**
     * Builds the total line: a label, the received amount in the color passed in, then the unit.
     * When recycleStat is "1" it appends a grey parenthesised part with the recycle amount in its
     * own color, for example "(… 2 kg)".
     */
    private void setTotalInfoText(String actualReceive, int actualReceiveColor, MaterialReceiveForPrepareInfoAddEntity info,
                                  String backInventory, int backInventoryColor) {
        SpannedText.SpanBuilder spanBuilder = SpannedText.EasySpanBuilder.create();
        spanBuilder.append(getString(com.belnoria.xiaozhuge.R.string.material_for_prepare_num_label))
                .append(" " + actualReceive + " ").setTextColor(actualReceiveColor)
                .append(info.getUnit());
        //如果包含工单退料标志才显示退料信息
        if ("1".equals(info.getRecycleStat())) {
            spanBuilder.append(" (" + getString(com.belnoria.xiaozhuge.R.string.include_material_format_label2))
                    .setTextColor(ResourceUtils.getColor(com.belnoria.xiaozhuge.R.color.text_color_999))
                    .append(" " + backInventory + " ").setTextColor(backInventoryColor)
                    .append(info.getUnit() + ")").setTextColor(ResourceUtils.getColor(com.belnoria.xiaozhuge.R.color.text_color_999));
        }
        spanBuilder.applyTo(totalInfoView);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Saves first; goToNextMaterial runs only after the save request succeeds.
     */
    private void onNextClick(View view) {
        saveDetails(true);
    }

    /**
     * Saves first; the screen closes with RESULT_OK only after the save succeeds.
     */
    private void onSaveClick(View view) {
        saveDetails(false);
    }

    /**
     * The scan icon always starts a scan for the tapped row. The binding area opens the row's
     * existing labels for editing when bindingNum is at least 1, and starts a scan otherwise.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity item =
                this.adapter.getData().get(position);

        if (view.getId() == R.id.iv_scan) {
            startScan(item);
        } else if (view.getId() == R.id.ll_binding) {
            if (item.getBindingNum() >= 1) {
                Intent intent = new Intent(this, GF_MaterialBarCodeActivity.class);
                intent.putParcelableArrayListExtra("data", (ArrayList) item.getMaterialLabelList());
                intent.putExtra("canEdit", true);
                intent.putExtra("taskNo", item.getTaskNo());
                intent.putExtra("receiveId", item.getReceiveId());
                intent.putExtra("materialName", materialName);
                intent.putExtra("materialNo", materialNo);
                intent.putExtra("materialId", materialId);
                intent.putExtra("unit", unit);

                // Request code 1 makes onActivityResult reload this material when the barcode
                // screen returns OK.
                startActWithIntentForResult(intent, 1);
            } else {
                startScan(item);
            }
        }
    }

    /**
     * A cancelled scan changes nothing. The label list is created if missing before handling,
     * because scanLabel later copies it with new ArrayList<>(labelList), which needs a non-null
     * list.
     */
    private void handleScanResult(MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity item, ScanResult it) {
        //若取消
        if (it.isCancelled()) {
            return;
        }

        if (item.getMaterialLabelList() == null) {
            item.setMaterialLabelList(new ArrayList<>());
        }

        if (handleScannedLabel(it.getContent(), item)) {
            return;
        }

        ToastUtils.showNormalToast(getString(com.belnoria.xiaozhuge.R.string.can_not_parse_this_code_please_try_again));
    }

    /**
     * Moves to the material after the current one in prepareList and reloads it. For example, with
     * [A, B, C] and current B (index 1, below size-1 = 2), the fields become C's. With current C,
     * or an id not found (-1), the "last item" toast is shown and nothing changes.
     */
    private void goToNextMaterial() {
        // 切换到下一个物料
        if (prepareList.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }

        // 找到当前物料的位置并跳转
        int index = indexOfMaterial(prepareList, materialId);
        if (index == -1 || index >= prepareList.size() - 1) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
        } else {
            materialId = prepareList.get(index + 1).getMaterialId();
            materialName = prepareList.get(index + 1).getMaterialName();
            materialNo = prepareList.get(index + 1).getMaterialNo();
            unit = prepareList.get(index + 1).getUnit();
            loadReceiveInfo();
        }
    }

    /**
     * Fetches the rows for the current receive id and material id. A response with no data returns
     * early and leaves every view and field as it was.
     */
    private void loadReceiveInfo() {
        String key = UserUtils.getKey();
        Api.getApi1().getReceiveInfoByTaskNo(key,
                materialReceiveId,
                materialId).compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<MaterialReceiveForPrepareInfoAddEntity>(this,
                        getString(com.belnoria.xiaozhuge.R.string.response_error)) {

                    private void showReceiveInfo(MaterialReceiveForPrepareInfoAddEntity entity) {
                        updateTotalInfo(entity);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int totalCount, @Nullable MaterialReceiveForPrepareInfoAddEntity responseData) {
                        if (totalCount < 1 || responseData == null) {
                            return;
                        }
                        // 重新加载数据，设置请求不滚动标志位
                        lazyColumn.requestNotScroll();

                        // 设置新数据
                        nameAndNoView.setText(StringUtils.concatWithSeparator(responseData.getMaterialName(),
                                responseData.getMaterialNo(), " | "));

                        // These fields are refreshed from the response so the extras later sent to
                        // the barcode activity describe the material on screen.
                        materialName = responseData.getMaterialName();
                        materialNo = responseData.getMaterialNo();
                        unit = responseData.getUnit();
                        SpannedText.EasySpanBuilder.create()
                                .append(getString(R.string.require_no_text))
                                .append(" " + responseData.getApplyReceiveNum() + " ")
                                .setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                .append(responseData.getUnit())
                                .applyTo(requireNoView);

                        // The recycle text is always built, but the view is shown only when
                        // recycleStat is "1".
                        String formattedRefund = String.format(getString(R.string.include_material_format_label),
                                responseData.getRecycleNum()) + " " + responseData.getUnit() + ")";
                        receiveNoView.setText(" (" + formattedRefund);

                        //如果包含工单退料标志才显示退料信息
                        if ("1".equals(responseData.getRecycleStat())) {
                            receiveNoView.setVisibility(View.VISIBLE);
                        } else {
                            receiveNoView.setVisibility(View.GONE);
                        }

                        locationEdit.setText(responseData.getLocation());

                        // Each row receives the current scanMode flag before it reaches the
                        // adapter.
                        if (responseData.getTaskInfoForMaterialVOS() != null) {
                            for (MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity vosEntity : responseData.getTaskInfoForMaterialVOS()) {
                                vosEntity.setScan(scanMode);
                            }
                        }

                        // In scan mode, each row's actual receive amount is replaced by the sum of
                        // its labels' page amounts, and its receive way is set to "1". For
                        // example, amounts "5" and "2.5" give "7.5". A row with no labels gets
                        // "0.0", which updateTotalInfo counts as entered and shows as "0".
                        if (responseData.getTaskInfoForMaterialVOS() != null && scanMode) {
                            for (MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity taskInfoForMaterialVOSE : responseData.getTaskInfoForMaterialVOS()) {
                                float actualNum = 0;
                                if (taskInfoForMaterialVOSE.getMaterialLabelList() != null) {
                                    for (MaterialEntity.LabelListEntity labelListEntity : taskInfoForMaterialVOSE.getMaterialLabelList()) {
                                        if (labelListEntity.getPageAmount() != null) {
                                            actualNum += Float.parseFloat(labelListEntity.getPageAmount());
                                        }
                                    }
                                }
                                taskInfoForMaterialVOSE.setActualReceiveNum(String.valueOf(actualNum));
                                taskInfoForMaterialVOSE.setReceiveWay("1");
                            }
                        }

                        // 设置单位
                        adapter.setUnit(responseData.getUnit());
                        adapter.setList(responseData.getTaskInfoForMaterialVOS());
                        // In scan mode the totals are computed at once. Otherwise the computation
                        // is deferred through runAfterLayout until the adapter has laid out the
                        // new list.
                        if (responseData.getTaskInfoForMaterialVOS() != null) {
                            // 扫码模式直接更新合计信息
                            if (scanMode) {
                                updateTotalInfo(responseData);
                            } else {
                                // 设置合计信息
                                adapter.runAfterLayout(() -> showReceiveInfo(responseData));
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Registers the label with the server and then opens the barcode screen with request code 1.
     * The screen receives a copy of the row's labels. For raw, non-system content that copy is
     * unchanged and the content travels as "notSystemContent". For a system code, the label the
     * server returns is appended to the copy.
     */
    private void scanLabel(ScanMaterialEntity scanMaterialEntity,
                           String content,
                           MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity item) {
        String key = UserUtils.getKey();
        Api.getApi1().scanLabel(key,
                scanMaterialEntity == null ? null : scanMaterialEntity.getId(),
                scanMaterialEntity == null ? null : scanMaterialEntity.getPage(),
                content,
                scanMaterialEntity == null ? null : scanMaterialEntity.getMount(), "1")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<MaterialEntity.LabelListEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int totalCount, @Nullable MaterialEntity.LabelListEntity labelListEntity) {
                        super.dispose(totalCount, labelListEntity);
                        // A response without data stops here, so the barcode screen is not opened.
                        if (totalCount < 1) {
                            return;
                        }

                        List<MaterialEntity.LabelListEntity> labelList = item.getMaterialLabelList();
                        // Copying keeps the row's own list unchanged; the row is refreshed by the
                        // reload that follows an OK result.
                        ArrayList<MaterialEntity.LabelListEntity> data = new ArrayList<>(labelList);

                        Intent intent;
                        if (content != null) {
                            intent = new Intent(context, GF_MaterialBarCodeActivity.class);
                            intent.putParcelableArrayListExtra("data", data);
                            intent.putExtra("canEdit", true);
                            intent.putExtra("taskNo", item.getTaskNo());
                            intent.putExtra("receiveId", item.getReceiveId());
                            intent.putExtra("materialName", materialName);
                            intent.putExtra("materialId", materialId);
                            intent.putExtra("materialNo", materialNo);
                            intent.putExtra("unit", unit);
                            intent.putExtra("notSystemContent", content);

                            startActWithIntentForResult(intent, 1);
                        } else {
                            if (labelListEntity != null) {
                                data.add(labelListEntity);
                            }

                            intent = new Intent(context, GF_MaterialBarCodeActivity.class);
                            intent.putParcelableArrayListExtra("data", data);
                            intent.putExtra("canEdit", true);
                            intent.putExtra("taskNo", item.getTaskNo());
                            intent.putExtra("receiveId", item.getReceiveId());
                            intent.putExtra("materialName", materialName);
                            intent.putExtra("materialId", materialId);
                            intent.putExtra("materialNo", materialNo);
                            intent.putExtra("unit", unit);

                            startActWithIntentForResult(intent, 1);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Sends the adapter's validated rows as JSON along with the location text as typed. A null
     * JSON ends the save before any request is made. On success it either moves to the next
     * material or sets RESULT_OK and closes, depending on goToNext.
     */
    private void saveDetails(boolean goToNext) {
        String data = this.adapter.getValidatedDataJson();
        if (data == null) return;

        String key = UserUtils.getKey();
        Api.getApi1().saveMaterialPrepareDetails(key,
                materialId,
                materialReceiveId,
                locationEdit.getText().toString(),
                data).compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(com.belnoria.xiaozhuge.R.string.response_error)) {
                    @Override
                    public void dispose(int totalCount, @Nullable Object responseData) {
                        if (totalCount < 1) {
                            return;
                        }

                        if (goToNext) {
                            goToNextMaterial();
                        } else {
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void startScan(MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity item) {
        // The result callback captures the tapped row, so the scan is applied to that row even
        // though the scanner returns asynchronously.
        ScanNavigator.scanAny(context, it -> handleScanResult(item, it));
    }

}
