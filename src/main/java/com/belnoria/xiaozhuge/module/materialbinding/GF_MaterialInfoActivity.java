/*
 * Android screen for entering or editing one sub-layer material label and handing the result back
 * to the screen that opened it. launch packs the caller's values into intent extras, and initData
 * reads them and fills the form from the passed label. In edit mode, initData also refreshes the
 * form from the server using the label's scan content. Tapping the material row opens a chooser
 * whose pick arrives in onActivityResult. Saving checks the quantity, posts every field to the
 * server, and on success returns the updated label, its list position and the edit flag with
 * RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.GetLabelInfoEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.GF_ChooseMaterialActivity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 次层物料编辑
 */

public class GF_MaterialInfoActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendChooseItemView scanContentItem;
    private GExtendChooseItemView materialItem;
    private GExtendEditItemView numItem;
    private GExtendEditItemView batchNoItem;
    private GExtendEditItemView supplierItem;
    private GExtendEditItemView noteItem;
    private Button saveButton;
    /**
     * Material id and number are not shown in any view, so they are kept here; they come from the
     * passed label, the server lookup or the chooser, whichever ran last, and are sent on save.
     */
    private String materialId;
    private String materialNo;
    /**
     * When true, the form is reloaded from the server on open, and the flag is echoed back to the
     * caller so it can tell an edit from a new entry.
     */
    private boolean editMode;
    /**
     * Defaults to 1 when the extra is absent; only the value 1 turns on the material row's normal
     * show style.
     */
    private int forWho;
    private String taskNo;
    private String produceId;
    /**
     * The label being edited, or null for a new one; on a successful save it is filled with the
     * form values and returned to the caller.
     */
    private MaterialEntity.LabelListEntity labelEntity;
    /**
     * The caller's list index for this label, returned unchanged on save; it defaults to 0 when
     * not supplied.
     */
    private int editPosition;


    /**
     * Asks the server for the label behind a scan content within the current task, and overwrites
     * the form with the answer.
     */
    private void loadLabelInfo(String scanContent) {
        Requester.request(Api.getApi1().getLabelInfo(UserUtils.getKey(), scanContent, null, null, taskNo))
                .subscribe(new ResponseObserver<GetLabelInfoEntity>(context, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int type, @Nullable GetLabelInfoEntity data) {
                        super.dispose(type, data);
                        // A type of 1 or more counts as success; on failure or null data the form
                        // keeps what initData already put in it.
                        if (type >= 1 && data != null) {
                            materialId = data.getMaterialId();
                            materialNo = data.getMaterialNo();
                            materialItem.setText(data.getMaterialName());
                            String unit = data.getUnit();
                            numItem.getTvUnit().setText(unit);
                            // The unit label is hidden when the unit is empty so no blank suffix
                            // appears next to the quantity.
                            numItem.getTvUnit().setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
                            numItem.setText(data.getPageAmount());
                            batchNoItem.setText(data.getBatchNo());
                            supplierItem.setText(data.getSupplier());
                            noteItem.setText(data.getRemark());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    @Override
    public void initData() {
        // Each extra falls back to a default when missing: false for isEdit, 1 for forWho, 0 for
        // editPosition, and null for the strings and the label.
        if (getIntent() != null) {
            editMode = getIntent().getBooleanExtra("isEdit", false);
            labelEntity = (MaterialEntity.LabelListEntity) getIntent().getSerializableExtra("labelData");
            taskNo = getIntent().getStringExtra("taskNo");
            produceId = getIntent().getStringExtra("produceId");
            forWho = getIntent().getIntExtra("forWho", 1);
            editPosition = getIntent().getIntExtra("editPosition", 0);
        }

        // This uses the views found in initView, so those must be bound before this runs; with no
        // label the form starts empty.
        if (labelEntity != null) {
            materialId = labelEntity.getMaterialId();
            materialNo = labelEntity.getMaterialNo();
            String unit = labelEntity.getUnit();
            numItem.getTvUnit().setText(unit);
            numItem.getTvUnit().setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
            materialItem.setText(labelEntity.getMaterialName());
            scanContentItem.setText(labelEntity.getScanContent());
            materialItem.setNormalShowStyle(1 == forWho);

            // The fields shown above come from the cached label, and the server reply then
            // replaces them, including the material id and number.
            if (editMode) {
                loadLabelInfo(labelEntity.getScanContent());
            }
        }

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        materialItem.setOnClickListener(this::chooseMaterial);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }


    private void chooseMaterial(View view) {
        Intent intent = new Intent(this, GF_ChooseMaterialActivity.class);
        // Request code 3 is the code onActivityResult checks to apply the chosen material.
        intent.putExtra("tag_for_who", 0);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("produceId", produceId);
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Only the quantity is checked; scan content and material may be empty when sent.
     */
    private void onSaveClick(View view) {
        String count = numItem.getText();
        if (TextUtils.isEmpty(count)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_count_hint));
            return;
        }
        // Only the exact text "0" is rejected here, so a value such as "5" passes and is sent as
        // typed.
        if ("0".equals(numItem.getText())) {
            ToastUtils.showNormalToast(getString(R.string.please_input_positive_number));
            return;
        }
        String scanContent = scanContentItem.getText();
        String materialName = materialItem.getText();
        // The unit is read from the visible unit label, so it reflects whichever source last set
        // it.
        String unit = numItem.getTvUnit().getText().toString();
        String remark = noteItem.getText();
        String batchNo = batchNoItem.getText();
        String supplier = supplierItem.getText();
        String pageAmount = numItem.getText();

        addMaterialLabel(scanContent, materialId, materialNo, materialName, unit, remark, batchNo, supplier,
                pageAmount);
    }

    /**
     * Posts the label to the server on a background scheduler, and only on success builds the
     * result and closes the screen.
     */
    private void addMaterialLabel(final String scanContent,
                                  String materialId,
                                  String materialNo,
                                  String materialName,
                                  String unit,
                                  String remark,
                                  String batchNo,
                                  String supplier,
                                  String pageAmount) {
        Api.getApi1().addMaterialLabelForNotSystem(UserUtils.getKey(),
                scanContent,
                materialId,
                materialNo,
                materialName,
                unit,
                remark,
                batchNo,
                supplier,
                pageAmount
        )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int type, @Nullable String data) {
                        super.dispose(type, data);
                        // A type below 1 leaves the screen open with the form unchanged, so the
                        // user can try again.
                        if (type >= 1) {
                            Intent intent = new Intent();
                            intent.putExtra("editPosition", GF_MaterialInfoActivity.this.editPosition);
                            intent.putExtra("isEdit", GF_MaterialInfoActivity.this.editMode);
                            // A new entry has no label yet, so one is created here to carry the
                            // values back.
                            if (labelEntity == null) {
                                labelEntity = new MaterialEntity.LabelListEntity();
                            }
                            labelEntity.setScanContent(scanContent);
                            labelEntity.setMaterialId(materialId);
                            labelEntity.setMaterialNo(materialNo);
                            labelEntity.setMaterialName(materialName);
                            labelEntity.setUnit(unit);
                            labelEntity.setRemark(remark);
                            labelEntity.setBatchNo(batchNo);
                            labelEntity.setSupplier(supplier);
                            // The entered quantity is copied into the amount, page amount and
                            // bound amount, so a count of 12 sets all three to "12".
                            labelEntity.setAmount(pageAmount);
                            labelEntity.setPageAmount(pageAmount);
                            labelEntity.setBindedAmount(pageAmount);
                            // The label code is the scan content itself, and the spec is the
                            // string the server returned.
                            labelEntity.setLabelCode(scanContent);
                            labelEntity.setSpec(data);
                            intent.putExtra("labelData", (Parcelable) labelEntity);
                            setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Opens this screen for a result under the caller's reqCode; the extra keys must match those
     * read in initData.
     */
    public static void launch(BaseOrientationActivity activity,
                              boolean edit,
                              int position,
                              MaterialEntity.LabelListEntity entity,
                              String taskNo,
                              String produceId,
                              int forWho,
                              int reqCode) {
        Intent intent = new Intent(activity, GF_MaterialInfoActivity.class);
        intent.putExtra("isEdit", edit);
        intent.putExtra("labelData", (Parcelable) entity);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("forWho", forWho);
        intent.putExtra("editPosition", position);
        intent.putExtra("produceId", produceId);
        activity.startActWithIntentForResult(intent, reqCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        scanContentItem = (GExtendChooseItemView) findViewById(R.id.civ_scan_content);
        materialItem = (GExtendChooseItemView) findViewById(R.id.civ_material);
        numItem = (GExtendEditItemView) findViewById(R.id.eiv_num);
        batchNoItem = (GExtendEditItemView) findViewById(R.id.eiv_batch_no);
        supplierItem = (GExtendEditItemView) findViewById(R.id.eiv_supplier);
        noteItem = (GExtendEditItemView) findViewById(R.id.eiv_note);
        saveButton = (Button) findViewById(R.id.btn_save);

    }

    /**
     * Only a successful result with data from request 3 is handled; a cancelled pick keeps the
     * current material.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 3) {
                // A chosen material replaces the id, number, name and unit but leaves quantity,
                // batch, supplier and note as entered.
                this.materialId = data.getStringExtra("materialId");
                this.materialNo = data.getStringExtra("materialNo");
                this.materialItem.setText(data.getStringExtra("materialName"));
                String unit = data.getStringExtra("unit");
                this.numItem.getTvUnit().setText(unit);
                this.numItem.getTvUnit().setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
