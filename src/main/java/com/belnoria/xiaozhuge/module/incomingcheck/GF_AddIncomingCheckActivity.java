/*
 * Collects a new incoming material check: a check number (typed, or fetched from the server), a
 * date and time that defaults to now, a material chosen in GF_ChooseMaterialActivity (which also
 * supplies the unit), a quantity and optional text fields. The form is then posted to the server.
 * initViews looks up the edit permission asynchronously into hasAddPermission. After a successful
 * save, that flag decides whether to open the detail screen under request 0x02 or to return
 * RESULT_OK to the caller at once. onActivityResult handles the picker reply (0x01) and forwards
 * the detail screen's reply (0x02) to this screen's caller.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.model.AddSuccessEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_AddIncomingCheckActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditText checkNoEdit;
    private TextView checkNoButton;
    private GExtendChooseItemView checkDateItem;
    private GExtendChooseItemView materialItem;
    private GExtendEditText incomingQtyEdit;
    private TextView unitText;
    private GExtendEditItemView batchNoItem;
    private GExtendEditItemView supplierItem;
    private GExtendEditItemView locationNoItem;
    private GExtendEditText noteEdit;
    private TextView saveText;
    /**
     * Set only from the material picker's reply. submitForm checks the material label text, not
     * this field.
     */
    private String materialId;
    /**
     * Created in initData and then changed in place by the date picker, so submitForm always
     * formats the latest choice.
     */
    private Calendar checkDate;
    /**
     * Stays false until the permission callback sets it. A save that completes first, or a missing
     * function list, is handled as having no permission.
     */
    private boolean hasAddPermission = false;

    private void addMaterialCheck(String checkNo, String checkDate, String materialId, String incomingQty, String batchNo,
                                  String supplier, String locationNo, String note) {
        // ioToMain runs the request off the main thread and delivers dispose on the main thread,
        // so the views can be updated there.
        Api.getApi1().addMaterialCheck(UserUtils.getKey(), checkNo, checkDate, materialId, incomingQty, batchNo,
                supplier, locationNo, note).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AddSuccessEntity>(GF_AddIncomingCheckActivity.this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int resultCode, @Nullable AddSuccessEntity result) {
                        super.dispose(resultCode, result);
                        // A resultCode below 1 counts as failure. The form stays open with its
                        // input intact, so the user can save again.
                        if (resultCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        if (hasAddPermission) {
                            Intent intent = new Intent(GF_AddIncomingCheckActivity.this, GF_IncomingCheckDetailActivity.class);
                            // A null result sends a null checkId rather than throwing.
                            intent.putExtra("checkId", result == null ? null : result.getCheckId());
                            intent.putExtra("status", 0);
                            intent.putExtra("canDelete", true);
                            // Request 0x02 routes the detail screen's reply to the forwarding
                            // branch in onActivityResult.
                            startActWithIntentForResult(intent, 0x02);
                        } else {
                            ButtonPermissionUtils.showNoPermissionHint();
                            // Without permission, the caller still receives RESULT_OK with
                            // isOperated true and returnStatus 0, then this screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("isOperated", true);
                            intent.putExtra("returnStatus", 0);
                            setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }


    /**
     * Checks the check number, material and quantity in that order and stops at the first empty
     * one, showing a toast made of a prompt plus that field's label. The batch number, supplier,
     * location and note may be empty strings.
     */
    private void submitForm() {
        if (TextUtils.isEmpty(checkNoEdit.getText().toString().trim())) {
            ToastUtils.showNormalToast(getString(R.string.please_input) + getString(R.string.check_no_label));
            return;
        }
        if (TextUtils.isEmpty(materialItem.getText().trim())) {
            ToastUtils.showNormalToast(getString(R.string.please_choose) + getString(R.string.material_label));
            return;
        }
        if (TextUtils.isEmpty(incomingQtyEdit.getText().toString().trim())) {
            ToastUtils.showNormalToast(getString(R.string.please_input) + getString(R.string.incoming_qty_label));
            return;
        }
        String checkNo = checkNoEdit.getText().toString().trim();
        // Uses the same formatter as the date label, so the submitted text matches what the user
        // sees.
        String checkDate = DateTimeUtils.formatDateTime(this.checkDate.getTime());
        String incomingQty = incomingQtyEdit.getText().toString().trim();
        String batchNo = batchNoItem.getText().trim();
        String supplier = supplierItem.getText().trim();
        String locationNo = locationNoItem.getText().trim();
        String note = noteEdit.getText().toString().trim();
        addMaterialCheck(checkNo, checkDate, materialId, incomingQty, batchNo, supplier, locationNo, note);

    }

    private void generateCheckNo() {
        Api.getApi1().generateMaterialCheckoutNo(UserUtils.getKey()).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int resultCode, @Nullable String checkNo) {
                        super.dispose(resultCode, checkNo);
                        if (resultCode < 1) {
                            return;
                        }
                        // A successful reply with a null number keeps the current text; a non-null
                        // one replaces whatever the user typed.
                        if (checkNo != null) {
                            checkNoEdit.setText(checkNo);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public void initData() {
        // The default check time is the moment the screen opens.
        checkDate = Calendar.getInstance();
        checkDateItem.setText(DateTimeUtils.formatDateTime(checkDate.getTime()));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        checkNoButton.setOnClickListener(this::onGenerateNoClick);
        checkDateItem.setOnClickListener(this::onDateClick);
        materialItem.setOnClickListener(this::onMaterialClick);
        saveText.setOnClickListener(this::onSaveClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        checkNoEdit = (GExtendEditText) findViewById(R.id.et_check_no);
        checkNoButton = (TextView) findViewById(R.id.btn_get_check_no);
        checkDateItem = (GExtendChooseItemView) findViewById(R.id.civ_check_date);
        materialItem = (GExtendChooseItemView) findViewById(R.id.civ_material);
        incomingQtyEdit = (GExtendEditText) findViewById(R.id.et_incoming_qty);
        unitText = (TextView) findViewById(R.id.tv_incoming_unit);
        batchNoItem = (GExtendEditItemView) findViewById(R.id.eiv_batch_no);
        supplierItem = (GExtendEditItemView) findViewById(R.id.eiv_supplier);
        locationNoItem = (GExtendEditItemView) findViewById(R.id.eiv_location_no);
        noteEdit = (GExtendEditText) findViewById(R.id.et_note);
        saveText = (TextView) findViewById(R.id.tv_save);
    }

    private void onBackClick(View v) {
        closeAct();
    }


    private void onGenerateNoClick(View v) {
        generateCheckNo();
    }

    private void onDateClick(View v) {
        Calendar startCalendar = Calendar.getInstance();
        // Calendar months count from 0, so this is 1 January 2000. The picker range runs from then
        // to the current moment and opens at checkDate.
        startCalendar.set(2000, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        DialogUtils.showYMDHMTimePop(context, startCalendar, endCalendar, checkDate, date -> {
            // Both the Calendar and the label are updated, so the display and the submitted value
            // stay in step.
            checkDate.setTime(date);
            checkDateItem.setText(DateTimeUtils.formatDateTime(date));
        });
    }

    private void onMaterialClick(View v) {
        Intent intent = new Intent(GF_AddIncomingCheckActivity.this, GF_ChooseMaterialActivity.class);
        intent.putExtra("tag_for_who", 0x01);
        startActWithIntentForResult(intent, 0x01);
    }


    private void onSaveClick(View v) {
        submitForm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled replies are ignored, so backing out of the picker or the detail screen leaves
        // the form as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0X01:
                    if (data != null) {
                        String newMaterialId = data.getStringExtra("materialId");
                        String materialName = data.getStringExtra("materialName");
                        // If the picked material differs from the previous one, as
                        // StringUtils.equalsWithEmptyResult decides, the quantity is cleared,
                        // because the unit shown next to it changes too.
                        if (!StringUtils.equalsWithEmptyResult(this.materialId, newMaterialId, false)) {
                            incomingQtyEdit.setText("");
                        }
                        this.materialId = newMaterialId;
                        materialItem.setText(materialName);
                        String unit = data.getStringExtra("unit");
                        unitText.setText(unit);
                        // The unit label is hidden when the picker returns no unit.
                        unitText.setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
                    }
                    break;
                case 0x02:
                    // Any OK reply from the detail screen closes this form with RESULT_OK.
                    // returnStatus is forwarded and defaults to 0, and if the reply has no data
                    // the caller gets an empty intent without isOperated.
                    Intent backData = new Intent();
                    if (data != null) {
                        backData.putExtra("returnStatus", data.getIntExtra("returnStatus", 0));
                        backData.putExtra("isOperated", true);
                    }
                    setResult(RESULT_OK, backData);
                    closeAct();
                    break;
            }

        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function list, the lookup is skipped and hasAddPermission stays false.
        if (functions == null) {
            return;
        }
        // The incoming-check edit permission is the one that gates opening the detail screen after
        // an add.
        String editPermission = functions.getIncomingCheck().getEdit();
        ButtonPermissionUtils.hasPermission(this,
                permissions -> updatePermission(editPermission, permissions),
                editPermission);
    }


    private void updatePermission(String permission, List permissions) {
        // The permission list is untyped and is passed through as received to
        // hasPermissionInResult.
        hasAddPermission = ButtonPermissionUtils.hasPermissionInResult(permission, permissions);

    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_incoming_check;
    }
}
