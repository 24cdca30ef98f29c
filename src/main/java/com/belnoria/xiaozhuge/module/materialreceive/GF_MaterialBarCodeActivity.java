/*
 * Shows the labels of one material and lets the user add, edit, delete and save them. Intent
 * extras supply the starting rows and the material, task and receive ids. A footer click starts a
 * scan, and handleScannedCode sorts the code. checkLabel asks the server to check it, and
 * CheckLabelObserver may confirm it before scanLabel3 sends the scan request. Raw codes are
 * completed in GF_MaterialInfoActivity, and its result returns through onActivityResult, which
 * appends or replaces a row. Saving posts the whole adapter list as JSON. The labelAdded flag
 * decides whether leaving reports RESULT_OK to the caller.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.net.interceptor.GlobalGson;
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
import com.belnoria.xiaozhuge.module.materialbinding.GF_LabelCodeActivity;
import com.belnoria.xiaozhuge.module.materialbinding.GF_MaterialInfoActivity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialBarCodeAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

public class GF_MaterialBarCodeActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private View footerView;
    private MaterialBarCodeAdapter adapter;
    private List<MaterialEntity.LabelListEntity> labelList;
    private TextView saveButton;
    /**
     * This is set when a row comes back from the info screen or from a successful scan request,
     * and it is read by both back paths.
     */
    private boolean labelAdded = false;
    private String materialName;
    private String materialId;
    private String materialNo;
    private String unit;
    private String taskNo;
    private String receiveId;
    /**
     * When false, the screen is read-only: the scan footer and the save button are hidden.
     */
    private boolean canEdit;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_bar_code;
    }

    /**
     * This uses recyclerView and saveButton, so initView must already have run. initEvent uses the
     * adapter and footer created here, so it must run afterwards.
     */
    @Override
    public void initData() {
        labelList = getIntent().getParcelableArrayListExtra("data");
        materialName = getIntent().getStringExtra("materialName");
        materialId = getIntent().getStringExtra("materialId");
        materialNo = getIntent().getStringExtra("materialNo");
        unit = getIntent().getStringExtra("unit");
        taskNo = getIntent().getStringExtra("taskNo");
        receiveId = getIntent().getStringExtra("receiveId");
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        String notSystemContent = getIntent().getStringExtra("notSystemContent");
        // The footer is inflated with the list as parent but not attached, so it gets list layout
        // parameters and is added only through setFooterView.
        footerView = LayoutInflater.from(context).inflate(R.layout.rv_foot_material_bar_code_scan_add, recyclerView, false);
        ScreenUtils2.scaleView(footerView);
        adapter = new MaterialBarCodeAdapter(null, canEdit);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
        adapter.setList(labelList);

        // GF_MaterialDetailActivity opens this screen with canEdit false, which hides both the way
        // to add labels and the way to save.
        footerView.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        // A raw code passed in opens the info screen at once to build a new row from it.
        // onActivityResult treats an editPosition of -1 as a new row to append.
        if (!TextUtils.isEmpty(notSystemContent)) {
            MaterialEntity.LabelListEntity entity = new MaterialEntity.LabelListEntity();
            entity.setScanContent(notSystemContent);
            entity.setSystem(true);
            entity.setMaterialName(materialName);
            entity.setMaterialId(materialId);
            entity.setMaterialNo(materialNo);
            entity.setUnit(unit);
            GF_MaterialInfoActivity.launch(this, false, -1, entity, null, null, 0,
                    1);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        saveButton = findViewById(R.id.tv_save);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemChildClickListener(this::onChildClick);
        footerView.setOnClickListener(this::onScanAddClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    /**
     * This matches onBackPressed, so the title-bar back button and the system back key report
     * changes the same way.
     */
    private void onBackClick(View v) {
        if (labelAdded) {
            setResult(Activity.RESULT_OK);
        }
        closeAct();
    }

    /**
     * The position indexes the adapter's data list directly. Each branch is chosen by the id of
     * the clicked child view.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        MaterialEntity.LabelListEntity item =
                this.adapter.getData().get(position);
        if (id == R.id.iv_delete) {
            // Only the list in memory changes here, and it is sent to the server only on save. A
            // deletion does not set labelAdded.
            this.adapter.getData().remove(position);
            this.adapter.notifyItemRemoved(position);
        } else if (id == R.id.iv_pic) {
            Intent intent = new Intent(this, GF_LabelCodeActivity.class);
            // The cast is needed because the item is passed as a Parcelable extra.
            intent.putExtra("labelData", (Parcelable) item);
            startActWithIntent(intent);
        } else if (id == R.id.iv_edit) {
            // This passes the row's position, unlike the -1 used for new rows, so the returned
            // entry replaces this row.
            GF_MaterialInfoActivity.launch(this, true, position, item, null, null, 0, 1);
        }
    }

    private void onScanAddClick(View v) {
        ScanNavigator.scanAny(context, this::onScanResult);
    }

    private void onSaveClick(View v) {
        saveMaterialLabels();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and request code 1 are handled. labelAdded is set even when
        // no data intent comes back.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    MaterialEntity.LabelListEntity labelData =
                            data.getParcelableExtra("labelData");
                    int editPosition = data.getIntExtra("editPosition", -1);
                    // Copying the scanned content into the label code gives rows from the info
                    // screen a code, which CheckLabelObserver compares to spot duplicates.
                    labelData.setPageAmount(labelData.getAmount());
                    labelData.setLabelCode(labelData.getScanContent());
                    // For example, an editPosition of 2 replaces the third row and refreshes only
                    // that item. An editPosition of -1 appends the row and refreshes the whole
                    // list.
                    if (editPosition == -1) {
                        adapter.getData().add(labelData);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.getData().set(editPosition, labelData);
                        adapter.notifyItemChanged(editPosition);
                    }
                }
                labelAdded = true;
            }
        }
    }

    private void onScanResult(ScanResult result) {
        // A cancelled scan is dropped without any toast.
        if (result.isCancelled()) {
            return;
        }
        String scanContent = result.getContent();
        // Only a false return shows the can't-parse toast. Every other outcome handles its own
        // feedback or sends a request.
        boolean returnValue = handleScannedCode(scanContent);
        if (!returnValue) {
            ToastUtils.showNormalToast(
                    getString(R.string.can_not_parse_this_code_please_try_again));
        }
    }

    /**
     * This returns true when the code was handled, even if only by showing a specific toast. It
     * returns false when the generic parse-failure toast should be shown.
     */
    private boolean handleScannedCode(String scanContent) {
        ScanMaterialEntity scanMaterialEntity = QrCodeParser.parseMaterialEntity(scanContent);
        // A code the parser cannot turn into an entity is checked as raw content, with no id or
        // page.
        if (scanMaterialEntity == null) {
            checkLabel(null, scanContent);
            return true;
        }

        // A parsed code with no system type is accepted silently: no request is sent and no toast
        // is shown.
        if (scanMaterialEntity.getSystemType() == null) {
            return true;
        }

        // When the code's system type does not match the session's business key, a known type gets
        // its own hint. For example, a key of CNC with a scanned type of IMM shows the IMM hint
        // and returns true. An unknown type returns false.
        if (!StringUtils.equalsWithEmptyResult(
                UserSession.getBusinessKey(), scanMaterialEntity.getSystemType(), false)) {
            switch (scanMaterialEntity.getSystemType()) {
                case "IMM":
                    ToastUtils.showNormalToast(
                            ScreenUtils2.getString(R.string.can_not_binding_imm_mode_hint));
                    break;
                case "CNC":
                    ToastUtils.showNormalToast(
                            ScreenUtils2.getString(R.string.can_not_binding_cnc_mode_hint));
                    break;
                case "ASSEMBLY":
                    ToastUtils.showNormalToast(
                            ScreenUtils2.getString(R.string.can_not_binding_assy_mode_hint));
                    break;
                default:
                    return false;
            }
            return true;
        }

        // A matching code without an id cannot be looked up, so it falls back to the generic
        // parse-failure toast.
        if (TextUtils.isEmpty(scanMaterialEntity.getId())) {
            return false;
        }

        // Exactly one of the entity and the raw content is non-null on each call from
        // handleScannedCode, and the observer passes both on unchanged.
        checkLabel(scanMaterialEntity, null);
        return true;
    }

    private void checkLabel(ScanMaterialEntity scanMaterialEntity, String scanContent) {
        // The request is sent off the main thread, and the answer arrives on the main thread
        // through ioToMain. It sends the entity's id and page, or the raw content, together with
        // the material id of this screen.
        Api.getApi1()
                .checkoutLabel(
                        UserUtils.getKey(),
                        scanMaterialEntity == null ? null : scanMaterialEntity.getId(),
                        scanMaterialEntity == null ? null : scanMaterialEntity.getPage(),
                        scanContent,
                        materialId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new CheckLabelObserver(
                                        this,
                                        this,
                                        getString(R.string.response_error),
                                        scanMaterialEntity,
                                        scanContent)
                                .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * This is reached only through scanLabelOnConfirm, after a label check has passed. The
     * entity's amount goes along with its id and page.
     */
    private void scanLabel3(ScanMaterialEntity scanMaterialEntity, String scanContent) {
        Api.getApi1()
                .scanLabel(
                        UserUtils.getKey(),
                        scanMaterialEntity == null ? null : scanMaterialEntity.getId(),
                        scanMaterialEntity == null ? null : scanMaterialEntity.getPage(),
                        scanContent,
                        scanMaterialEntity == null ? null : scanMaterialEntity.getMount(),
                        "1")
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<MaterialEntity.LabelListEntity>(
                                this, ResourceUtils.getResponseErrorText()) {

                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void dispose(
                                    int resultCode, @Nullable MaterialEntity.LabelListEntity data) {
                                super.dispose(resultCode, data);
                                if (resultCode < 1) {
                                    return;
                                }

                                // For raw content the returned data is not used. Instead the info
                                // screen opens, and its result adds the row later through
                                // onActivityResult. For a parsed entity, the returned row is
                                // appended here.
                                if (scanContent != null) {
                                    MaterialEntity.LabelListEntity entity =
                                            new MaterialEntity.LabelListEntity();
                                    entity.setScanContent(scanContent);
                                    entity.setSystem(true);
                                    entity.setMaterialName(materialName);
                                    entity.setMaterialId(materialId);
                                    entity.setMaterialNo(materialNo);
                                    entity.setUnit(unit);
                                    GF_MaterialInfoActivity.launch(GF_MaterialBarCodeActivity.this,
                                            false,
                                            -1,
                                            entity,
                                            null,
                                            null,
                                            0,
                                            1);
                                } else {
                                    if (data != null) {
                                        adapter.getData().add(data);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // This is set even when the server returns no row.
                                    labelAdded = true;
                                }
                            }
                        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * The whole adapter list is sent as one Gson JSON string, along with the receive id, task
     * number and material id from the intent. Only a successful result closes the screen with
     * RESULT_OK. A failed save keeps the screen open.
     */
    private void saveMaterialLabels() {
        Api.getApi1()
                .saveMaterialLabel(
                        UserUtils.getKey(),
                        receiveId,
                        taskNo,
                        materialId,
                        GlobalGson.GSON.toJson(adapter.getData()))
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int resultCode, @Nullable Object data) {
                                super.dispose(resultCode, data);
                                if (resultCode < 1) {
                                    return;
                                }
                                ToastUtils.showNormalToast(getString(R.string.do_ok));
                                setResult(Activity.RESULT_OK);
                                closeAct();
                            }
                        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public void onBackPressed() {
        if (labelAdded) {
            setResult(Activity.RESULT_OK);
        }
        closeAct();
    }

    /**
     * This gives CheckLabelObserver in the same package read access to the private adapter, for
     * the duplicate check.
     */
    static MaterialBarCodeAdapter getAdapter(GF_MaterialBarCodeActivity activity) {
        return activity.adapter;
    }

    /**
     * This lets the observer and BindConfirmListener start the private scanLabel3 request on the
     * given activity.
     */
    static void scanLabelOnConfirm(
            GF_MaterialBarCodeActivity activity, ScanMaterialEntity scanEntity, String scanContent) {
        activity.scanLabel3(scanEntity, scanContent);
    }
}
