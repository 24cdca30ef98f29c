/*
 * Shows the server-side details of one material label and lets the user edit only its count,
 * returning that count to the calling screen. The caller enters through start(), which packs the
 * label, its list position and the task number into the intent. initView binds and styles the
 * views, then initData reads those extras back and fires loadLabelInfo, whose callback fills the
 * fields. onClickSave checks the count and finishes with RESULT_OK, echoing editPosition so the
 * caller can update the matching row.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.HtmlSizeTagHandler;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.GetLabelInfoEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity.LabelListEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_MaterialSysInfoActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private GExtendChooseItemView materialChooseView;
    private GExtendEditItemView numEditView;
    private GExtendEditItemView batchNoEditView;
    private GExtendEditItemView supplierEditView;
    private GExtendEditItemView noteEditView;
    private Button saveButton;

    /**
     * Set from the launch intent in initData; loadLabelInfo reads its ids and temp amount, so it
     * must be set before the request runs.
     */
    private LabelListEntity labelEntity;
    private int editPosition;
    private String taskNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_sys_info;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            labelEntity = (LabelListEntity) getIntent().getSerializableExtra("labelData");
            // Defaults to 0 when the extra is absent; it is passed back unchanged in the result.
            editPosition = getIntent().getIntExtra("editPosition", 0);
            taskNo = getIntent().getStringExtra("taskNo");
        }

        // Runs after the extras are read because the request is built from labelEntity and taskNo.
        loadLabelInfo();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onClickBack);

        saveButton.setOnClickListener(this::onClickSave);

    }

    private void onClickBack(View view) {
        closeAct();
    }


    private void onClickSave(View view) {
        // An empty count is rejected with a toast and the screen stays open.
        if (TextUtils.isEmpty(numEditView.getText())) {
            ToastUtils.showNormalToast(getString(R.string.please_input_count_hint));
            return;
        }

        // This is a string comparison, so it matches only the exact text "0".
        if ("0".equals(numEditView.getText())) {
            ToastUtils.showNormalToast(getString(R.string.please_input_positive_number));
            return;
        }

        Intent intent = new Intent();
        // The count goes back as the raw text from the field, not as a parsed number.
        intent.putExtra("newNumber", numEditView.getText());
        intent.putExtra("editPosition", editPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        materialChooseView = findViewById(R.id.civ_material);
        numEditView = findViewById(R.id.eiv_num);
        batchNoEditView = findViewById(R.id.eiv_batch_no);
        supplierEditView = findViewById(R.id.eiv_supplier);
        noteEditView = findViewById(R.id.eiv_note);
        saveButton = findViewById(R.id.btn_save);

        // The count field is left out of this styling; it is the only field whose text onClickSave
        // reads.
        materialChooseView.setNormalShowStyle(true, false);
        batchNoEditView.setNormalShowStyle(true, false);
        supplierEditView.setNormalShowStyle(true, false);
        noteEditView.setNormalShowStyle(true, false);
    }


    private void loadLabelInfo() {
        // The second query argument is passed as null; the label is identified by its detail id,
        // label id and the task number.
        Requester.request(Api.getApi1().getLabelInfo(UserUtils.getKey(), null, labelEntity.getMaterialLabelDetailId(),
                        labelEntity.getMaterialLabelId(), this.taskNo)).
                subscribe(new ResponseObserver<GetLabelInfoEntity>(context, getString(R.string.response_error)) {
            @Override
            public void dispose(int type, @Nullable GetLabelInfoEntity responseData) {
                super.dispose(type, responseData);
                // Only a type of 1 or more fills the views; for lower types nothing is shown
                // beyond what super.dispose handles.
                if (type >= 1) {

                    if (responseData != null) {
                        materialChooseView.setText(responseData.getMaterialName());
                        String unit = responseData.getUnit();
                        numEditView.getTvUnit().setText(unit);
                        // The unit label is hidden when the server sends no unit, so an empty unit
                        // takes no space.
                        numEditView.getTvUnit().setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);

                        // The bound count and page amount are formatted into the string resource,
                        // then parsed as HTML with a size tag handler built with 31, giving a
                        // styled title.
                        numEditView.setTitle(Html.fromHtml(String.format(getString(R.string.sys_material_info_edit_text), responseData.getBindedCount(),
                                        responseData.getPageAmount()), null,
                                        new HtmlSizeTagHandler(31)));

                        // A local temporary amount on the label wins over the server value: a temp
                        // of "5" shows 5, while an empty temp shows the server's binding count.
                        numEditView.setText(TextUtils.isEmpty(labelEntity.getTempBindedAmount()) ? responseData.
                                getBindingCount() : labelEntity.getTempBindedAmount());
                        batchNoEditView.setText(responseData.getBatchNo());
                        supplierEditView.setText(responseData.getSupplier());
                        noteEditView.setText(responseData.getRemark());

                    }
                }
            }
        }.setLoadingView(getString(R.string.please_wait)));

    }


    /**
     * Launches for a result; the caller matches requestCode and reads "newNumber" and
     * "editPosition" from the returned intent.
     */
    public static void start(BaseOrientationActivity activity, int position, LabelListEntity labelListEntity,
                             String taskNo, int requestCode) {
        Intent intent = new Intent(activity, GF_MaterialSysInfoActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("labelData", (Parcelable) labelListEntity);
        intent.putExtra("editPosition", position);
        intent.putExtra("taskNo", taskNo);
        activity.startActWithIntentForResult(intent, requestCode);
    }


}
